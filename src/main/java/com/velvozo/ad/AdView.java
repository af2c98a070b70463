package com.velvozo.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A banner for one ad zone: loads the zone's ad from the ad server, shows its banner and asks again
 * every reload period. A click on the banner opens the ad's bannerUrl and, where that URL names an
 * app by its id parameter, leaves the clipboard mark AdCheck.matchDownloadData reads once that app
 * is installed.
 */
public class AdView extends WebView {

	private Activity mActivity;
	private WebServiceDO.ItemDO mItem;
	private Handler mReloadHandler = new Handler();
	private Runnable mReload;

	public AdView(Activity activity) {
		super(activity);
		mActivity = activity;
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onAdClick();
				return true;
			}
		});
	}

	/**
	 * Sizes the view to width x height dp and loads the zone's ad now and every reloadMillis.
	 */
	public void getAdScaleWithLayoutParams(final int zoneId, int width, int height, final int reloadMillis) {
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
		mReload = new Runnable() {
			public void run() {
				requestAd(zoneId);
				mReloadHandler.postDelayed(this, reloadMillis);
			}
		};
		mReload.run();
	}

	public void releaseAd() {
		mReloadHandler.removeCallbacks(mReload);
		destroy();
	}

	private void requestAd(int zoneId) {
		WebServiceDO.WebServiceFuncDO funcDO = new WebServiceDO().new WebServiceFuncDO();
		funcDO.WebServiceUrl = WebServiceDO.SERVER_URL;
		funcDO.FuncName = String.valueOf(zoneId);
		funcDO.ParserType = WebServiceDO.ParserType.ParserAd;
		new WebServiceConnect(mActivity, mAdHandler).execute(funcDO);
	}

	private Handler mAdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof WebServiceDO.ResultDO) {
				mItem = ((WebServiceDO.ResultDO) msg.obj).item;
				loadUrl(mItem.bannerImage);
			}
		}
	};

	private void onAdClick() {
		if (mItem == null) {
			return;
		}
		Uri uri = Uri.parse(mItem.bannerUrl);
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		String appPackage = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
		if (appPackage != null) {
			new AdCheck(mActivity).writeClipboard(appPackage, mItem.bannerCode,
					WebServiceDO.SERVER_FEEBACK_APP_TRACK_URL);
		}
	}
}
