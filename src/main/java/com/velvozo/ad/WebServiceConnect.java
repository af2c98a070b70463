/*
 * Runs one form-encoded HTTP POST off the main thread and hands the reply to an optional Handler
 * as an android.os.Message. Network state is read once in the two-argument constructor. If the
 * device is offline, or no context was given, no request is made and the Message stays empty. The
 * request URL is WebServiceUrl followed directly by FuncName. A ParserAd reply is parsed by
 * parserAd into a ResultDO; a ParserFeeBack reply is passed on as the raw string. onPostExecute
 * then gives the Message to the handler on the main thread.
 */
package com.velvozo.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvozo.ad.WebServiceDO.ResultDO;
import com.velvozo.ad.WebServiceDO.WebServiceFuncDO;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceConnect  extends AsyncTask<WebServiceFuncDO, Void, Message> {

	private Context context;
	private Handler handler;
	private String JSON_RETURN_DATA = "JSON's Data";
	private boolean isConnect = false;
	
	/**
	 * Leaves context null and isConnect false, so execute makes no request and returns an empty
	 * Message.
	 */
	public WebServiceConnect() {}

	public WebServiceConnect(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// The connectivity state is fixed here, not when execute runs.
		isConnect = checkNetworkStatus();
	}
	
	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		if ( handler != null )
		{
			// dispatchMessage calls the handler directly on this thread instead of queueing the
			// message.
			handler.dispatchMessage(msg);
		}
	}
	
	private boolean checkNetworkStatus() {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if ((ni != null) && ni.isConnected()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected Message doInBackground(WebServiceFuncDO... wsFuncDO) {
		// A new Message has what 0 and a null obj until a branch below sets them.
		Message msg = new Message();
		try
		{
			String result = null;
			if ( isConnect )
			{
				try
				{
					//connect http and get json data
					HttpParams httpParams = new BasicHttpParams();
					// Connecting and waiting for data are each limited to 10,000 ms.
					HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpPost post = new HttpPost(wsFuncDO[0].WebServiceUrl + wsFuncDO[0].FuncName);
					UrlEncodedFormEntity en = new UrlEncodedFormEntity(wsFuncDO[0].lstParams, HTTP.UTF_8);
					post.setEntity(en);
					
					if ( handler != null )
					{
						// Queued before the request starts, so a handler receives what 1 here and
						// then again on success.
						handler.sendEmptyMessage(1);
					}
					 
					HttpResponse response = client.execute(post);
					
					result = EntityUtils.toString(response.getEntity());
					client.getConnectionManager().shutdown();
				}
				catch(Exception ex) 
				{
					// Any request failure leaves result null, so the returned Message has what 0
					// and no obj.
					ex.printStackTrace(); 
					result = null;
				}
			}
			
			if (result != null )
			{
				// A ParserAppTrack request, or any other type, still returns msg, but with what 0
				// and no obj.
				if ( wsFuncDO[0].ParserType == WebServiceDO.ParserType.ParserAd )
				{
					msg.what = 1;
					msg.obj = parserAd(result);
				}
				else if ( wsFuncDO[0].ParserType == WebServiceDO.ParserType.ParserFeeBack )
				{
					Log.d("CFAd","Detect Ad Response:" + result);
					msg.what = 1;
					msg.obj = result;
				}
				return msg;
			}
			else
			{
				return msg;
			}
		}
		catch (Exception e)
		{
			//error message
			Log.d("AdVendor AD", e.getMessage());
		}
		// Reached only when an exception escapes, for example from parserAd. The handler then gets
		// an empty Message with what 0, as for a failed request.
		return new Message();
	}
	
	/**
	 * Unparseable JSON leaves jsonObject null. That null, or a missing "item", throws
	 * NullPointerException below, caught in doInBackground.
	 */
	private ResultDO parserAd(String jsonStr)
	{
		ResultDO resultDO = new WebServiceDO().new ResultDO();
		
		JSONObject jsonObject = null;
		//parser
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//ResultDO
		resultDO.result = jsonObject.optString("result");
		resultDO.error_msg = jsonObject.optString("error_msg");
		//ItemDO
		JSONObject itemObject = jsonObject.optJSONObject("item");
		resultDO.item = new WebServiceDO().new ItemDO();
		resultDO.item.bannerUrlType = itemObject.optString("bannerUrlType");
		resultDO.item.bannerUrl = itemObject.optString("bannerUrl");
		resultDO.item.mediaType = itemObject.optString("mediaType");
		resultDO.item.impTarck = itemObject.optString("impTarck");
		resultDO.item.icon = itemObject.optString("icon");
		resultDO.item.iconUrl = itemObject.optString("iconUrl");
		// A missing or non-numeric bannerType becomes 0.
		resultDO.item.bannerType = itemObject.optInt("bannerType");
		
		// Type 6 reads bannerContent as a nested object and overwrites bannerUrl with topUrl.
		// Every other type reads bannerContent as a plain string.
		if ( resultDO.item.bannerType == 6)
		{
			// A bannerContent that is not an object makes optJSONObject return null, and the next
			// line throws.
			JSONObject bannerTypeObject = itemObject.optJSONObject("bannerContent");
			resultDO.item.bannerImage = bannerTypeObject.optString("background");
			resultDO.item.videoUrl = bannerTypeObject.optString("video");
			resultDO.item.leftImage = bannerTypeObject.optString("lBtnImg");
			resultDO.item.rightImage = bannerTypeObject.optString("rBtnImg");
			resultDO.item.leftUrl = bannerTypeObject.optString("lBtnUrl");
			resultDO.item.rightUrl  = bannerTypeObject.optString("rBtnUrl");
			resultDO.item.topUrl  = bannerTypeObject.optString("topUrl");
			resultDO.item.vTrack  = bannerTypeObject.optString("vTrack");
			resultDO.item.bannerUrl  = resultDO.item.topUrl;
		}
		else
		{
			resultDO.item.bannerImage = itemObject.optString("bannerContent");
		}
		resultDO.item.hasTrack = itemObject.optString("hasTrack");
		resultDO.item.trackUrl = itemObject.optString("trackUrl");
		// Always "0", whatever the reply contains.
		resultDO.item.hasAction = "0";

		resultDO.item.p = itemObject.optString("P");
		// Banner code is P up to its first ":", so "abc:12" gives "abc". P without ":" is the code
		// whole, and an absent P gives "".
		resultDO.item.bannerCode = resultDO.item.p.split(":")[0];
		
		return resultDO;
	}

}
