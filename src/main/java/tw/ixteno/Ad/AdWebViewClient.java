/*
 * The ad view's WebViewClient sends every link clicked in the ad to an ACTION_VIEW intent, so the
 * link never loads inside the ad. It can also show a progress dialog while a page loads.
 * setComponent must be called before any callback fires, because every callback uses the stored
 * activity.
 */
package tw.ixteno.Ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class AdWebViewClient extends WebViewClient {

	private Activity mActivity;
	private ProgressDialog progressDialog;
	private boolean mIsShowProgressDialog = false;
	private boolean mIsShowToast = false;

	public AdWebViewClient setComponent(Activity act) {
		mActivity = act;
		// The dialog is created only if the flag is already true here; the page callbacks use it
		// under the same flag.
		if (mIsShowProgressDialog) {
			progressDialog = new ProgressDialog(mActivity);
		}
		return this;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (mIsShowToast) {
			String msg = "載入WebBrowser";
			Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
		}

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The extra uses the same "url" key that WebBrowser reads to choose its first page.
		intent.putExtra("url", url);
		mActivity.startActivity(intent);

		// Returning true stops the ad WebView from loading the link itself.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (mIsShowProgressDialog) {
			progressDialog.dismiss();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (mIsShowProgressDialog) {
			progressDialog.setTitle("ProgressDialog");
			progressDialog.setMessage("載入中");
			progressDialog.show();
		}
	}
}
