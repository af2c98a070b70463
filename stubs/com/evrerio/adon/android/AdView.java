/*
 * Stand-in for the Vpon SDK's banner view (the ad service is not rebuilt here). After setLicenseKey
 * it answers on the main thread: onRecevieAd for a non-empty key, onFailedToRecevieAd for an empty
 * one; a view stopped by VponDestroy.remove answers nothing.
 */
package com.evrerio.adon.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	final Activity activity;
	boolean stopped;
	private AdListener adListener;

	public AdView(Activity activity, int width, int height) {
		super(activity);
		this.activity = activity;
		VponDestroy.views.add(this);
	}

	public void pauseAdAutoRefresh() {
	}

	public void setLicenseKey(final String licenseKey, AdOnPlatform platform, boolean testMode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (stopped || adListener == null) {
					return;
				}
				if (licenseKey != null && !licenseKey.isEmpty()) {
					adListener.onRecevieAd(AdView.this);
				} else {
					adListener.onFailedToRecevieAd(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
