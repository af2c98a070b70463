/*
 * Marks and detects ad-driven installs through the system clipboard. writeClipboard stores a
 * "!"-separated record holding a package name and the current time. Later, matchDownloadData in
 * the installed app looks for a record naming its own package that is younger than DAYs_MILLIS. On
 * a match it clears the clipboard and calls feedBackAppTrack. That method fills the URL template
 * with the banner code, OS release and device id, and starts a WebServiceConnect request only when
 * the resulting host is the app-track server's host. Below Honeycomb, neither clipboard method
 * does anything.
 */
package com.velvozo.ad;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class AdCheck {

	/**
	 * 1000*60*60*24*30 = 2,592,000,000 ms, which is thirty days. This exceeds the int maximum of
	 * 2,147,483,647, so the L suffixes are needed to keep the product from overflowing.
	 */
	static final long DAYs_MILLIS = 1000L*60L*60L*24L*30L; 
	private Context mContext;
	
	public AdCheck(Context context)
	{
		mContext = context;
	}
	
	@SuppressLint("NewApi")
	public void writeClipboard(String packageName,String bannerCode,String trackUrl) 
	{
		// ClipData and android.content.ClipboardManager exist from API 11, so older devices return
		// without writing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Writes packageName!timestamp!bannerCode!trackUrl, the layout matchDownloadData splits
			// on "!". Any "!" inside a value shifts the later fields.
			ClipData clipdata = ClipData.newPlainText("AdVendor", packageName + "!" + new Date().getTime() + "!" + bannerCode + "!" + trackUrl);
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(clipdata);
		}
	}

	@SuppressLint("NewApi")
	public boolean matchDownloadData()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager)  mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			
			// With no primary clip there is nothing to match, and the method returns false.
			if(clipboard.getPrimaryClip() != null) {
				for(int i=0;i<clipboard.getPrimaryClip().getItemCount();i++){
					// non-text clip items have no text
					CharSequence clipText = clipboard.getPrimaryClip().getItemAt(i).getText();
					String clipString = clipText != null ? clipText.toString() : null;
					
					// expected format: packageName!time!bannerCode!trackUrl
					if(clipString != null && clipString.indexOf("!") > 0 && clipString.split("!").length > 3)
					{
						String[] fields = clipString.split("!");
							
						String packageName = fields[0];
						// An item for another package returns false at once, without checking the
						// remaining items.
						if(packageName != null && !packageName.equals("") && mContext.getApplicationInfo().packageName.equals(packageName))
						{
							// A non-numeric second field is no time, and the item is passed over
							// like an old mark.
							Date startDate;
							try
							{
								startDate = new Date(Long.parseLong(fields[1]));
							}
							catch(NumberFormatException e)
							{
								continue;
							}
							Date nowDate = new Date();
							
							if(nowDate.getTime() - startDate.getTime() < DAYs_MILLIS)
							{
								// Replacing the clip with empty text removes the record, so a
								// later call cannot report the same install again.
								ClipData cdata = ClipData.newPlainText("AdVendor", "");
								clipboard.setPrimaryClip(cdata);
								feedBackAppTrack(fields[2],fields[3]);
								return true;
							}
						}
						else
						{
							return false;
						}
					}
				}
				// No item matched this package within the time window.
				return false;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	private void feedBackAppTrack(String bannerCode,String url)
	{
		Log.d("CFAd","Detect Ad:" + bannerCode);
		
		// Checks the host with empty level and device id first, so the device id is read only for
		// a template pointing at the app-track host. A malformed pattern makes MessageFormat throw
		// IllegalArgumentException, and such a template reports nothing.
		try
		{
			// url is a MessageFormat pattern in which {0} is the banner code, {1} the OS release
			// and {2} the device id, as in SERVER_FEEBACK_APP_TRACK_URL.
			if(url == null || !isAppTrackHost(MessageFormat.format(url, bannerCode, "", "")))
			{
				return;
			}
		}
		catch(IllegalArgumentException e)
		{
			return;
		}
		
		String interFaceLevel = android.os.Build.VERSION.RELEASE;
		TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		// The constructor checks the network at this point, so with no connection the request is
		// skipped. With a null handler, the reply is only logged.
		WebServiceConnect downloadthread = new WebServiceConnect(mContext, null);
		WebServiceDO webServiceDO = new WebServiceDO();
		WebServiceDO.WebServiceFuncDO funcDO = webServiceDO.new WebServiceFuncDO();
		funcDO.FuncName = WebServiceDO.FEEBACK_APP_TRACK;
		funcDO.ParserType = WebServiceDO.ParserType.ParserFeeBack;
		
		funcDO.WebServiceUrl = MessageFormat.format(url , bannerCode, interFaceLevel, deviceId);
		// Checked again after the real values are filled in, because substituted text can change
		// the host that Uri parses.
		if(!isAppTrackHost(funcDO.WebServiceUrl))
		{
			return;
		}
		// An empty parameter list makes the POST body an empty form.
		funcDO.lstParams = new ArrayList<BasicNameValuePair>();
		downloadthread.execute(funcDO);
	}
	
	private static boolean isAppTrackHost(String url)
	{
		String host = Uri.parse(url).getHost();
		String expected = Uri.parse(WebServiceDO.SERVER_FEEBACK_APP_TRACK_URL).getHost();
		return host != null && expected != null && host.equalsIgnoreCase(expected);
	}


}
