/*
 * Stand-in for the Tapjoy SDK's connection (the offer wall service is not rebuilt here). It keeps the
 * player's balance: showOffers stands for the player finishing one offer on the wall, worth
 * OFFER_POINTS; getTapPoints answers on the main thread with the balance and, where the balance grew
 * since its last answer, tells the earned-points notifier the difference.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TapjoyConnect {

	static final int OFFER_POINTS = 10;
	private static TapjoyConnect instance;

	private int balance;
	private int answeredBalance;
	private TapjoyEarnedPointsNotifier earnedPointsNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (TapjoyLog.logging) {
			Log.d("TapjoyConnect", "connect " + appId);
		}
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints("points", balance);
				if (balance > answeredBalance && earnedPointsNotifier != null) {
					earnedPointsNotifier.earnedTapPoints(balance - answeredBalance);
				}
				answeredBalance = balance;
			}
		});
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}

	public void showOffers() {
		balance += OFFER_POINTS;
	}
}
