/*
 * Holds the constants and plain data holders for the ad web service. The URL constants are
 * MessageFormat templates with numbered placeholders. WebServiceFuncDO describes one request for
 * WebServiceConnect, and ResultDO with its ItemDO holds a parsed ad reply. These inner classes are
 * not static, so each one needs an outer instance, as in new WebServiceDO().new ResultDO().
 */
package com.velvozo.ad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WebServiceDO {
	
	public static final String VERSION = "1.1.9";
	public static final String SERVER_URL = "http://ad.adserver.example/adserver/app.json?z=";
	
	/**
	 * Its host is the only one AdCheck.isAppTrackHost accepts. AdCheck fills {0} with the banner
	 * code, {1} with the OS release and {2} with the device id.
	 */
	public static final String SERVER_FEEBACK_APP_TRACK_URL = "http://cf.adserver.example/delivery/?apptrack&p={0}&deviceId={2}&plat=Android&v={1}";
	public static final String SERVER_FEEBACK_URL = "http://cf.adserver.example/delivery/?{0}&p={1}&device=android";
	
	public static final String SERVER_FEEBACK_ELAND_1_URL = "https://dmp.dmpvendor.example/dmpreceiver/viewreceiver?DMP_SR=advendor&DMP_TYPE=APP&info={0}&appid={1}&gl={2}&os=Android&brand={3}&release={4}&nt={5}&tcn={6}";
	public static final String SERVER_FEEBACK_ELAND_2_URL = "https://dmp.dmpvendor.example/dmpreceiver/clickreceiver?DMP_SR=advendor&DMP_TYPE=APP&info={0}&appid={1}&gl={2}&os=Android&brand={3}&release={4}&nt={5}&tcn={6}";
	
	/**
	 * Used as a FuncName, so WebServiceConnect appends it directly to the end of the request URL.
	 */
	public static final String FEEBACK_APP_TRACK = "apptrack";
	public static final String FEEBACK_IMPRE = "impre";
	public static final String FEEBACK_CLICK = "click";
	public static final String FEEBACK_ACTION_CLICK = "actionclick";
	
	public enum ParserType
	{
		ParserAd,
		ParserFeeBack,
		/**
		 * doInBackground has no branch for this type, so a request using it gets a Message with
		 * what 0.
		 */
		ParserAppTrack
	}
	
	public class WebServiceFuncDO
	{
		public String FuncName;
		public ParserType ParserType;
		public boolean IsKeepCacheKey = false;
		public String WebServiceUrl;
		/**
		 * Starts as an empty list, so the form entity built from it has a body even when no
		 * parameters are added.
		 */
		public List<BasicNameValuePair> lstParams = new ArrayList<BasicNameValuePair>();
	}
	
	public class ResultDO
	{
		public String result;
		public String error_msg;
		public ItemDO item;
	}
	
	public class ItemDO
	{
		public String bannerUrlType;
		public String bannerUrl;
		public String bannerName;
		public String bannerHtmlUrl;
		public String bannerImage;
		public String mediaType;
		public String impTarck;
		public String trackUrl;
		public String icon;
		public String iconUrl;
		
		public String videoUrl;
		public String leftImage;
		public String rightImage;
		public String leftUrl;
		public String rightUrl;
		public String topUrl;
		public String vTrack;
		
		/**
		 * Holds the raw "P" value from the reply, and bannerCode is its part before the first ":".
		 */
		public String p;
		public String bannerCode;
		public String bannerText;
		/**
		 * 6 selects the nested bannerContent layout in parserAd; any other value, including 0 for
		 * a missing field, uses the plain-string layout.
		 */
		public int bannerType;
		
		public String hasAction;
		public String hasTrack;
		public String actionName;
		public String actionText;
		public String actionText2;
		public String actionIcon;
		public String actionStartDate;
		public String actionEndDate;
		public String appID;
	}
}
