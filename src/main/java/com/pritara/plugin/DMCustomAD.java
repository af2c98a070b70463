/*
 * Wraps a velvozo AdView as a custom-event banner for Google mediation: requestBannerAd builds and
 * sizes the view, hands it to the listener, then runs an AdCheck; destroy releases the held view.
 */
package com.pritara.plugin;

import android.app.Activity;
import android.util.Log;

import com.velvozo.ad.AdCheck;
import com.velvozo.ad.AdView;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class DMCustomAD implements CustomEventBanner {

	static final String TAG = "VelvoZoPlugin";
	/**
	 * Holds only the most recent request's view, so destroy releases that one alone.
	 */
	private AdView cfad;
	
	@Override
	public void destroy() {
        if(cfad != null) cfad.releaseAd();
    }

	public void matchDownloadData(Activity activity) {
		AdCheck adCheck = new AdCheck(activity);
		adCheck.matchDownloadData();
    }
	
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
										Activity activity,
										String label, 
										String parameter, 
										AdSize adSize,
										MediationAdRequest mediationAdRequest,
										Object customEventExtra) {
		Log.d(TAG,"VelvoZoPlugin label = "+label+", Parameter = "+parameter);
		Log.d(TAG,"VelvoZoPlugin ad size = ("+adSize.getWidth()+", "+adSize.getHeight()+")");
		
		cfad = new AdView(activity);
		// parameter must parse as an int, or NumberFormatException is thrown before the listener
		// is called; the last argument is 60*1000 = 60000.
		cfad.getAdScaleWithLayoutParams(Integer.parseInt(parameter), adSize.getWidth(), adSize.getHeight(), 60*1000);
		// Success is reported before matchDownloadData runs.
		listener.onReceivedAd(cfad);
    	this.matchDownloadData(activity);
	} 
}
