/*
 * Holds static ad settings shared across the app: fixed IDs and timing constants, mutable state
 * such as currentSize that VponAdapter reads, and parallel per-slot arrays indexed by INDEX_Main,
 * INDEX_Menu and INDEX_Store.
 */
package com.evvoria;

import java.util.ArrayList;

public class ADSettings {

	public static final String AppName = "Richman_Android";
	public static final String AdMob_ID = "YOUR_ADMOB_ID";
	public static final String AdMob_MediationID = "YOUR_ADMOB_MEDIATION_ID";

	public static final String TapJoy_APPID = "YOUR_TAPJOY_APP_ID";
	public static final String TapJoy_SECRETKEY = "YOUR_TAPJOY_SECRET_KEY";

	/**
	 * Milliseconds per second, so SHOWTIME values are in milliseconds, e.g. 2 * 60 * SEC = 120000.
	 */
	public static final int SEC = 1000;
	public static final int AD_Count = 3;

	/**
	 * VponAdapter compares this with "MR"; any other value takes its 320x50 banner path.
	 */
	public static String currentSize = "";
	public static ArrayList<ADConfig> ADConfigArray = null;

	public static final int INDEX_Main = 0;
	public static final int INDEX_Menu = 1;
	public static final int INDEX_Store = 2;

	/**
	 * These arrays, through IS_BTNSHOW, each hold AD_Count entries, one per slot index.
	 */
	public static final String[] POS = { "Play", "EVENT", "Store" };
	public static final String[] SIZE = { "SB", "MR", "WL" };
	public static final String[] AGENT = { "AdMob", "AdMob", "Tapjoy" };
	public static final String[] TYPE = { "eCPM", "eCPM", "CPI" };
	public static final int[] SHOWTIME = { 2 * 60 * SEC, 1 * 60 * SEC,
			1 * 60 * SEC };
	public static final boolean[] IS_ADSHOW = { true, true, true };
	public static final boolean[] IS_BTNSHOW = { true, true, true };

	public static String[] PUT_POS = { "tc", "cc", "bc" };
	public static int[] PUT_POINT = { 0, 0, 0, 0, 30, 0 };


}
