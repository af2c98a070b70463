/*
 * Keeps the browser activity's title, progress indicator and navigation buttons in step with the
 * page loads in one WebView. setupViewComponent must be called before loading starts, because
 * every callback dereferences the stored activity and buttons. It also captures the activity's
 * title. onPageStarted replaces that title with a loading message and disables reload.
 * onPageFinished restores the title and re-enables reload, and it enables back and forward only
 * when the WebView has history in that direction. An error also re-enables reload, so the user can
 * retry.
 */
package tw.ixteno.Ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

public class MyWebViewClient extends WebViewClient {

	private Activity mActivity;
	private WebView mWebView;
	private ImageButton mBtnGoBack;
	private ImageButton mBtnGoForward;
	private ImageButton mBtnReload;
	private boolean mIsShowToast = false;
	private CharSequence mTitle;

	@Override
	public void onPageFinished(WebView view, String url) {
		mActivity.setProgressBarIndeterminateVisibility(false);
		mActivity.setTitle(mTitle);
		// Back/forward state is read after the load finishes, when history includes the new page.
		mBtnReload.setEnabled(true);
		mBtnGoBack.setEnabled(mWebView.canGoBack());
		mBtnGoForward.setEnabled(mWebView.canGoForward());
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mActivity.setProgressBarVisibility(true);
		mActivity.setProgressBarIndeterminateVisibility(true);
		mActivity.setTitle("正在下載網頁....");
		mBtnReload.setEnabled(false);
		Log.d("WebBrowser Load url", url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Reload is re-enabled here too, since a failed load may not reach onPageFinished with a
		// usable page.
		mBtnReload.setEnabled(true);
		if (mIsShowToast) {
			String msg = "開啟網頁錯誤：" + failingUrl + description;
			Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links load inside the same view, so they build the history that the back and forward
		// buttons use.
		view.loadUrl(url);
		return true;
	}

	public MyWebViewClient setupViewComponent(Activity activity, WebView myWebView,
			ImageButton myBtnGoBack, ImageButton myBtnGoForward,
			ImageButton myBtnReload) {
		mActivity = activity;
		// This is captured once here, so a later title change made by the activity would be
		// overwritten on the next page finish.
		mTitle = activity.getTitle();
		mWebView = myWebView;
		mBtnGoBack = myBtnGoBack;
		mBtnGoForward = myBtnGoForward;
		mBtnReload = myBtnReload;

		return this;
	}
}
