/*
 * Stand-in for Google Mobile Ads' banner view (the ad service is not rebuilt here). loadAd answers on
 * the main thread: onAdLoaded when an ad unit id was set, else onAdFailedToLoad(1).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	AdListener adListener = new AdListener();

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** The stand-in shows nothing, so the size changes nothing. */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** The stand-in holds nothing to release. */
	public void destroy() {
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId != null && !adUnitId.isEmpty()) {
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(1);
				}
			}
		});
	}
}
