/*
 * Stand-in for the reward SDK's entry point (the reward service is not rebuilt here). initialize
 * takes its receiver and finishes. launchOfferWall stands for the player finishing one offer of
 * that app: the receiver gets retrieve with it, and finalizeOnError where retrieve returns false.
 * sendAction, checkInvitation and runInstallReport log the call.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Factory {

	static final String TAG = "CyvenorSDK";
	static final int REWARD_FOR_USER = 100;
	static final int REWARD_FOR_MEDIA = 10;

	private static Receiver receiver;
	private static boolean initialized;

	public static void initialize(Activity activity, Receiver receiver, String appId, String appKey,
			String publisherKey, int sdkMode) {
		Factory.receiver = receiver;
		initialized = true;
		Log.d(TAG, "initialize " + appId + " " + appKey + " " + publisherKey + " mode " + sdkMode);
	}

	public static boolean isInitializationFinished() {
		return initialized;
	}

	public static void launchOfferWall(Activity activity, String appId, String appKey) {
		final Receiver answer = receiver;
		if (answer == null) {
			return;
		}
		final Offer offer = new Offer(appId, appKey, activity.getPackageName(), "offerwall",
				activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),
				REWARD_FOR_USER, REWARD_FOR_MEDIA, 0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!answer.retrieve(0, offer)) {
					answer.finalizeOnError(offer);
				}
			}
		});
	}

	public static void sendAction(Activity activity, String actionId, String appId, String appKey,
			int sendLimit) {
		Log.d(TAG, "sendAction " + actionId + " " + appId + " limit " + sendLimit);
	}

	public static void checkInvitation() {
		Log.d(TAG, "checkInvitation");
	}

	public static void runInstallReport() {
		Log.d(TAG, "runInstallReport");
	}
}
