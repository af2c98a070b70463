/*
 * Serves a banner from the AdOn SDK to Google AdMob mediation as a custom event. requestBannerAd
 * stores the mediation listener and activity and reads the display metrics. It then either reports
 * failure at once, when the shared ADSettings.currentSize is "MR", or builds a density-scaled
 * AdView keyed by the server parameter and the locale. The AdView's own listener forwards success
 * or failure back to the mediation listener. destroy passes the activity stored by the last
 * request to VponDestroy.remove, so it depends on requestBannerAd having run first.
 */
package com.evrerio;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.evrerio.adon.android.AdListener;
import com.evrerio.adon.android.AdOnPlatform;
import com.evrerio.adon.android.AdView;
import com.evrerio.adon.android.VponDestroy;
import com.evvoria.ADSettings;

import java.util.Locale;

public class VponAdapter implements CustomEventBanner {

	/**
	 * Replaced on each request and read when the AdView callbacks fire, so callbacks from an older
	 * view report to the newest listener.
	 */
	private CustomEventBannerListener listener;
	private AdView adview;
	private Activity activity;
	@Override
	public void destroy() {
		VponDestroy.remove(activity);
		Log.i("****Google Admob Mediation*****","destroy");
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest request, Object customEventExtra) {
		Log.i("****Google Admob Mediation*****","Request Banner AD");
		this.listener = listener;
		this.activity = activity;
		// check screen size
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel size of the default display; ad_w and ad_h start from it, but both branches below
		// overwrite them.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int ad_w = dm.widthPixels;
		int ad_h = dm.heightPixels;
		int screen_w, screen_h;

		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		// swap dimensions when the display is in portrait
		if (mDisplay.getWidth() < mDisplay.getHeight()) {
			Log.d("Vpon", "portrait......");
			screen_w = dm.heightPixels;
			screen_h = dm.widthPixels;
		} else {
			Log.d("Vpon", "landscape......");
			screen_w = dm.widthPixels;
			screen_h = dm.heightPixels;
		}

		// Any value but "MR" builds a 320x50 dp banner scaled by density; "MR" builds no view and
		// reports a failure to the listener.
		if ("MR".equals(ADSettings.currentSize)) {
			ad_w = (int) (300 * density);
			ad_h = (int) (250 * density);
			Log.d("Vpon", "cannot show Big Ad....");
			listener.onFailedToReceiveAd();
		} else {
			// Converts 320x50 dp to pixels, e.g. density 1.5 gives 480x75; the int cast truncates
			// any fraction.
			ad_w = (int) (320 * density);
			ad_h = (int) (50 * density);
			adview = new AdView(activity, ad_w, ad_h);
			adview.pauseAdAutoRefresh();
			String language = String.format("%s_%s",
					Locale.getDefault().getLanguage(), Locale.getDefault()
							.getCountry());
			// A locale string such as zh_TW selects TW, zh_CN selects CN, and anything else falls
			// back to TW.
			if (language.contains("TW")) {
				adview.setLicenseKey(serverParameter, AdOnPlatform.TW, false);

			} else if (language.contains("CN")) {
				adview.setLicenseKey(serverParameter, AdOnPlatform.CN, false);

			} else {
				adview.setLicenseKey(serverParameter, AdOnPlatform.TW, false);

			}
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mParams.leftMargin = 0;
			// Centres the banner on screen_h, e.g. a screen_h of 720 with ad_h 100 gives a top
			// margin of 310.
			mParams.topMargin = (screen_h - ad_h) / 2;

			adview.setLayoutParams(mParams);
			adview.setAdListener(new AdListener() {

				@Override
				public void onRecevieAd(AdView view) {
					Log.d("****Google Admob Mediation*****","receive ok vpon");
					// Passes the adview field to the mediation listener, not the view argument of
					// the callback.
					VponAdapter.this.listener.onReceivedAd(adview);
				}

				@Override
				public void onFailedToRecevieAd(AdView view) {
					Log.d("****Google Admob Mediation*****","receive failed vpon");
					VponAdapter.this.listener.onFailedToReceiveAd();
				}
			});

		}
	}

}
