/*
 * Posts a push message as a system notification, creating its channel first where the platform
 * needs one.
 */
package com.pritara.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class UnityGCMNotificationManager {

	private static final String CHANNEL_ID = "gcm";

	/**
	 * Posts a notification with the app's icon that opens the app's launch activity. Messages with
	 * the same title replace each other.
	 */
	public static void showNotification(Context context, String title, String message, String ticker) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every
		// notification. FLAG_IMMUTABLE is required for pending intents from Android 12 on.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// Channels exist only from Android 8.0. Creating a channel whose id already exists leaves
		// that channel in place, so repeating this on each call is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push messages",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(ticker)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Using the title as tag with the fixed id 0 is what makes a later message with the same
		// title replace the earlier one.
		manager.notify(title, 0, builder.build());
	}
}
