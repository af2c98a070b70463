/*
 * Stand-in for Google Mobile Ads' AdListener (the ad service is not rebuilt here): every callback is
 * empty until a caller overrides it.
 */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}
	public void onAdOpened() {}
}
