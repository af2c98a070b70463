/*
 * Stand-in for the Vpon SDK's banner listener (the ad service is not rebuilt here).
 */
package com.evrerio.adon.android;

public interface AdListener {

	void onRecevieAd(AdView adView);

	void onFailedToRecevieAd(AdView adView);
}
