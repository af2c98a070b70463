/*
 * Bridges a Unity game to the Tapjoy SDK. The constructor stores the host activity. init saves the
 * app ID, secret key and Unity receiver name in static fields, then on the UI thread connects and
 * calls refreshPoints. refreshPoints does nothing until a connect instance exists; after that it
 * asks for the point balance, which is only logged, and registers a notifier that forwards each
 * earned amount to Unity. The constructor must run before init or showOfferWall, because both post
 * their work through mActivity.
 */
package com.pritara.plugin;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.unity3d.player.UnityPlayer;

public class TapjoyPlugin {
	public static String TapJoy_SECRETKEY  = "";
	public static String TapJoy_APPID  = "";
	public static String unityClassName = "";

	/**
	 * Static, so each constructor call replaces the activity used by every instance.
	 */
	static Activity mActivity;
	public TapjoyPlugin(Activity currentActivity){
		Log.i("Alert","Constructor called with currentActivity = " + currentActivity);
		this.mActivity = currentActivity;
	}

	public void init(final String tapjoyAppId,final String tapjoyAppSecret, final String unityClassName){ 
		TapJoy_APPID = tapjoyAppId;
		TapJoy_SECRETKEY = tapjoyAppSecret;
		TapjoyPlugin.unityClassName = unityClassName;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				TapjoyLog.enableLogging(true);
				TapjoyConnect.requestTapjoyConnect(mActivity, TapJoy_APPID, TapJoy_SECRETKEY);
				// This is to initialize Tap Points
				refreshPoints();

			}
		});

	}

	public void refreshPoints(){
		if(TapjoyConnect.getTapjoyConnectInstance()!=null){
			// This is to initialize Tap Points
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier(){
				public void getUpdatePoints(String currencyName, int pointTotal){
					Log.d("TapjoyPlugin", "getUpdatePoints" + pointTotal + currencyName);
				}
				public void getUpdatePointsFailed(String error){
					Log.d("TapjoyPlugin", "getUpdatePointsFailed:" + error);
				}
				});

			// This is to award tap points	        	
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(new TapjoyEarnedPointsNotifier()
			{
				public void earnedTapPoints(int amount)
				{
					Log.d("TapjoyPlugin", "You've just earned " + amount + "points....");
					// Unity messages carry strings, so an award of 25 reaches the
					// TapjoyCurrencyEarned method of the object named unityClassName as "25".
					String inst = String.valueOf(amount);
					Log.d("TapjoyPlugin", "UnitySendMessage...." + TapjoyPlugin.unityClassName);
					UnityPlayer.UnitySendMessage(TapjoyPlugin.unityClassName, "TapjoyCurrencyEarned", inst);
				}
			});

		}		
	}

	public void showOfferWall(){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				
				if(TapjoyConnect.getTapjoyConnectInstance()!=null){
					TapjoyConnect.getTapjoyConnectInstance().showOffers();			
				// Runs only when an instance exists, so the earned-points notifier is registered
				// again after the offer wall opens.
				refreshPoints();
				}
			}
		});

	}



}
