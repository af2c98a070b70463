/*
 * AdView is a WebView that fetches ad HTML in the background, shows it on a transparent
 * background, and can reload it or destroy itself on a timer. Request stores the activity and ad
 * id, configures the view, and starts an AdViewAsyncTask only when a network is available. The
 * task's completion calls ReloadAdWaitTime and/or AutoDestoryAdWaitTime, which post timerRun on
 * mHandlerTime. timerRun either destroys the view or runs the task again, and that task then
 * schedules the next timer, so reloads repeat. Request must run before haveInternet, because mAct
 * is only set there.
 */
package tw.ixteno.Ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

public class AdView extends WebView {

	private static final String TAG = "AdView";
	
	private Activity mAct;
	/**
	 * Value is in seconds; setReloadTime raises anything below 10 up to 10.
	 */
	private int mReloadTime = 20;// 廣告重新載入時間(秒)
	private boolean mIsReloadAd = false;// 是否重新載入廣告
	private int mDestoryTime = 10;// 廣告隱藏時間(秒)
	private boolean mIsAutoDestory = false;// 是否自動隱藏廣告
	private int fontSize = 16;// 廣告字串預設大小
	private String fontColor = "#9999";// 廣告字串預設顏色
	private int mAdvertiseId;// 廣告ID
	private Handler mHandlerTime = new Handler();

	public AdView(Context context) {
		super(context);
	}

	public int getReloadTime() {
		return mReloadTime;
	}

	public boolean getIsReloadAd() {
		return mIsReloadAd;
	}

	public int getDestoryTime() {
		return mDestoryTime;
	}

	public boolean getIsAutoDestory() {
		return mIsAutoDestory;
	}

	public int getAdvertiseId() {
		return mAdvertiseId;
	}

	public int getFontSize() {
		return fontSize;
	}

	public String getFontColor() {
		return fontColor;
	}

	/**
	 * 設定是否重新載入廣告
	 * 
	 * @param isReloadAd
	 */
	public void SetIsReloadAd(boolean isReloadAd) {
		mIsReloadAd = isReloadAd;
	}

	/**
	 * 設定廣告重新載入間隔
	 * 
	 * @param reloadTime
	 *            預設爲20秒
	 */
	public void setReloadTime(int reloadTime) {
		// For example, 5 becomes 10 and 30 stays 30.
		mReloadTime = reloadTime < 10 ? 10 : reloadTime;
	}

	/**
	 * 設定是否自動隱藏廣告
	 * 
	 * @param isAutoDestory
	 */
	public void SetIsAutoDestroyAd(boolean isAutoDestory) {
		mIsAutoDestory = isAutoDestory;
	}

	/**
	 * 設定廣告自動隱藏時間
	 * 
	 * @param destoryTime
	 *            預設爲10秒
	 */
	public void SetAutoDestroyAd(int destoryTime) {
		// Same lower limit as the reload time: 3 becomes 10.
		mDestoryTime = destoryTime < 10 ? 10 : destoryTime;
	}

	/**
	 * 設定廣告字串大小
	 */
	public void SetfontSize(int sizefontSize) {
		fontSize = sizefontSize;
	}

	/**
	 * 設定廣告字串顏色
	 */
	public void Setfontcolor(String Fontcolor) {
		fontColor = Fontcolor;
	}

	/**
	 * 發送廣告請求
	 * 
	 * @param act
	 *            視窗
	 * @param adId
	 *            廣告Id
	 * @return 廣告
	 */
	public AdView Request(Activity act, int adId) {
		// haveInternet and timerRun both dereference mAct, so it must be assigned before the
		// connectivity check below.
		mAct = act;
		mAdvertiseId = adId;
		// Links clicked inside the ad are handed to AdWebViewClient, which opens them through an
		// intent rather than in this view.
		this.setWebViewClient(new AdWebViewClient().setComponent(act));
		getSettings().setPluginsEnabled(true);// 支援外掛程式的嵌入
		getSettings().setJavaScriptEnabled(true);// 允許JavaSript
		getSettings().setSupportZoom(true);// 顯示縮放圖示
		getSettings().setBuiltInZoomControls(true);// 允許放大縮小
		setBackgroundColor(Color.TRANSPARENT);// 廣告透明背景

		// Without a network no task starts, and since timers are only posted when a task
		// completes, no reload or auto-destroy is scheduled either.
		if (haveInternet()) {
			Log.d(TAG, "有網路, 開始載入廣告");
			runAsyncTask();
		}
		
		return this;
	}

	/**
	 * 背景載入廣告
	 */
	private void runAsyncTask() {
		new AdViewAsyncTask().execute(this);
	}

	/**
	 * 準備重新載入廣告
	 */
	public void ReloadAdWaitTime() {
		if (mReloadTime < 1)
			return;

		Log.d(TAG, "準重新載入廣告");
		// Converts seconds to milliseconds, e.g. the default 20 gives a 20000 ms delay.
		mHandlerTime.postDelayed(timerRun, mReloadTime * 1000);
	}

	/**
	 * 準備自動隱藏時間
	 */
	public void AutoDestoryAdWaitTime() {
		if (mDestoryTime < 1)
			return;

		Log.d(TAG, "Read to AutoDestoryAd");
		// Posts the same timerRun as the reload timer, so when both flags are set two runs are
		// queued and each one checks the destroy flag first.
		mHandlerTime.postDelayed(timerRun, mDestoryTime * 1000);
	}

	/**
	 * 偵測網路狀態
	 * 
	 * @return 網路是否正常
	 */
	public boolean haveInternet() {
		// Returns true only when an active network exists, is connected and is available; a null
		// NetworkInfo counts as offline.
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) mAct
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			Log.d(TAG, "No NetworkInfo!");
			result = false;
		} else {
			if (!info.isAvailable()) {
				Log.d(TAG, "Network is Unavailable!");
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Auto-destroy takes priority over reload, and a reload starts only while the owning activity
	 * has not been destroyed.
	 */
	private Runnable timerRun = new Runnable() {
		@Override
		public void run() {
			if (mIsAutoDestory) {
				Log.d(TAG, "AdView Destory!");
				destroy();
			} else if (mIsReloadAd && !mAct.isDestroyed()) {
				Log.d(TAG, "Reload AdView");
				runAsyncTask();
			}
		}
	};
}
