/*
 * Stand-in for the reward SDK's featured app dialog (the reward service is not rebuilt here). show
 * with a null listener shows nothing; without a prepare it reports onShowDialogNotPossible; with an
 * empty app id onStartWaiting, then onNoFeaturedApplication; else onStartWaiting, then a dialog
 * naming the app (onShowDialog) whose buttons report onDownloadApplication and onCancelDialog.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class FeaturedAppDialog {

	private static String appId;

	public static void prepare(String appId, String appKey) {
		FeaturedAppDialog.appId = appId;
	}

	public static void show(final Activity activity, final FeaturedAppDialogListener listener) {
		final String app = appId;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (app == null) {
					listener.onShowDialogNotPossible(activity);
					return;
				}
				listener.onStartWaiting(activity);
				if (app.isEmpty()) {
					listener.onNoFeaturedApplication(activity);
					return;
				}
				new AlertDialog.Builder(activity)
						.setMessage(app)
						.setPositiveButton("Download", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.onDownloadApplication(activity);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.onCancelDialog(activity);
							}
						})
						.show();
				listener.onShowDialog(activity);
			}
		});
	}
}
