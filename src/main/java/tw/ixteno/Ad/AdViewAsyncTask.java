/*
 * Downloads the ad page for an AdView on a background thread, rewrites its HTML, and hands it back
 * to the view on the UI thread. doInBackground keeps the view in the ad field, LoadAd builds the
 * request address from the view's ad id, and GetWebPageData reads the response into doc.
 * onPostExecute loads doc into the view and then starts the view's reload and auto-destroy timers
 * according to its flags. doc is shared between the two threads, and the AsyncTask ordering makes
 * it ready before onPostExecute reads it.
 */
package tw.ixteno.Ad;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class AdViewAsyncTask extends AsyncTask<AdView, Object, AdView> {
	private static final String TAG = "AdViewAsyncTask";
	private String doc;
	private AdView ad;

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "onPreExecute Complete");
	}

	@Override
	public void onPostExecute(AdView ad) {
		// doc was filled in doInBackground. Protocol-relative URLs in it were already given an
		// explicit http: prefix.
		ad.loadDataWithBaseURL(null, doc, "text/html", "utf-8", null);
		Log.d(TAG, "onPostExecute Complete");

		// The timers are started even when the download failed and doc is empty, so a
		// reload-enabled view keeps retrying.
		if (ad.getIsReloadAd()) { // 是否重新載入
			ad.ReloadAdWaitTime();
		}
		if (ad.getIsAutoDestory()) { // 是否自動隱藏
			ad.AutoDestoryAdWaitTime();
		}
	}

	@Override
	public void onProgressUpdate(Object... progress) {
		Log.d(TAG, "onProgressUpdate Complete");
	}

	@Override
	public AdView doInBackground(AdView... ads) {
		ad = ads[0];
		LoadAd();
		Log.d(TAG, "doInBackground Complete");
		return ad;
	}

	/**
	 * 讀取廣告
	 */
	private void LoadAd() {
		GetWebPageData(GenUrl(ad.getAdvertiseId()));
	}

	/**
	 * 產生Url
	 * 
	 * @param adId
	 *            廣告ID
	 * @return Url
	 */
	private String GenUrl(int adId) {
		// The ad id is appended unchanged as the z query parameter.
		return "http://ads.example/delivery/?iframe&z=" + adId;
	}

	/**
	 * 從URL取得網頁的原始碼, 存入doc
	 * 
	 * @param strURL
	 *            網址
	 */
	private void GetWebPageData(String strURL) {
		try {
			InputStream in = new URL(strURL).openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in);
			ByteArrayBuffer bab = new ByteArrayBuffer(500);
			int current = 0;

			// Reads one byte at a time; the buffer grows past its initial 500-byte capacity as
			// needed.
			while ((current = bis.read()) != -1) {
				bab.append(current);
			}
			bis.close();

			doc = EncodingUtils.getString(bab.toByteArray(), "utf-8");
		} catch (Exception e) {
			// Any failure leaves an empty document, so the rewrites below still run and the view
			// loads blank content.
			doc = "";
		}

		// 換行改為空白
		doc = doc.replace("\n", " ");

		// 重新設定廣告字串大小.顏色
		doc = doc.replaceAll("<span[^>]*style=.*?>", "<span style=\"font-size:"
				+ ad.getFontSize() + "px;color:" + ad.getFontColor() + ";\">");

		// 沒有協定的網址補上http:
		doc = doc.replaceAll("src=\"//", "src=\"http://");

		doc = doc.replace("url(//", "url(http://");
		doc = doc.replaceAll("href=\"//", "href=\"http://");
		Log.d(TAG, "GetWebPageData Complete");
	}
}
