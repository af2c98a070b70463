/*
 * Connects a Unity game to Google Mobile Ads on Android. Calls from Unity such as showBanner,
 * showFullAd, hideAd and closeAd set shared static state and post work to the UI thread. There,
 * setAdView builds an AdView, a placeholder image and a close button inside one full-screen
 * RelativeLayout overlay. Positions are given in a 960x640 design space and mapped to screen
 * pixels with one uniform scale and a letterbox offset. Background timers hop back to the UI
 * thread to enable the full-ad close button after 8 seconds, or to rebuild a closed banner after 2
 * minutes. Results Unity must see go back through UnitySendMessage to the stored Unity object
 * name.
 */
package com.pritara.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AdMobPlugin {	
	
	static final String TAG = "AdMobPlugin";

	/**
	 * Static so that hideAd and the shared ad listener can reach it without an instance; each new
	 * AdMobPlugin replaces it.
	 */
	static Activity mActivity;

	/**
	 * Ad unit id used for both banner and full ads; every show call overwrites it.
	 */
	static String adPublisher = "";
	/**
	 * Name of the Unity object that closeFullAd sends its message to.
	 */
	static String unityClassName = "";
	static String adSize = ""; // "MR", "SB", "INTERSTITIAL", otherwise banner
	/**
	 * Position code read by setAdView: the first letter picks the row (t, c, b, or p to use _y)
	 * and the second the column (l, c, r, or p to use _x).
	 */
	static String adPosition = "";
	/**
	 * Requested point in the 960x640 design space, read only by the positions that contain p; the
	 * default 480,320 is its center.
	 */
	static int _x = 480; //default center
	static int _y = 320; //default center
	/**
	 * Design-to-screen factor recomputed by setAdView; after it runs, scale_x and scale_y hold the
	 * same value.
	 */
	static float scale_x = 1;
	static float scale_y = 1;
	
	/**
	 * Current ad size in screen pixels, set by setAdView from the chosen ad size and the display
	 * density.
	 */
	static int ad_w = 0;
	static int ad_h = 0;
	/**
	 * Full-screen overlay created once by initLayout and reused; each new ad view and close button
	 * is added to it, and old ones are removed from it.
	 */
	static RelativeLayout layout;
	private static AdView adView;
	/**
	 * Placeholder image drawn at the ad's spot; the ad listener hides it when a real ad loads and
	 * shows it again when loading fails.
	 */
	private static ImageView fakeView;
	/**
	 * Dimmed backdrop, with a transparent full-screen button laid over it.
	 */
	private static View BgView;
	private static ImageButton BgButton;
	private static ImageView closeButton;
	static String localeFolder = "default/";
	/**
	 * Set by closeAd; every show path and ad callback checks it and then only hides.
	 */
	private static boolean isClosed = false;
	/**
	 * adtimer and reshowAdtimer are read together by setAdView's early return; hideAd cancels and
	 * clears all three timers.
	 */
	private static Timer adtimer;
	private static Timer enablefullclosetimer;
	private static Timer reshowAdtimer;
	/**
	 * Created on the first showFullAd of this instance and reused afterwards, so it keeps the ad
	 * unit id it was given first.
	 */
	private InterstitialAd interstitial;

  /**
   * Stores the activity for all later UI work. It also picks the asset folder for localized
   * placeholder images from the default locale: zh_CN gives "zh_CN/", zh_HK gives "zh_TW/", en_US
   * gives "en/" and fr_FR gives "default/".
   */
  public AdMobPlugin(Activity activity) {
	Log.i(TAG, "Constructor called with currentActivity = " + activity); 
	mActivity = activity;

	//setup locale
    String locale = getLocale();
    if (locale.contains("zh"))
    {
        if(locale.contains("zh_CN"))
            localeFolder = locale + "/";
        else
            localeFolder = "zh_TW/";
    }
    else if (locale.contains("en"))
    {
        localeFolder = "en/";
    }
    else
    {
        localeFolder = "default/";
    }
  }
  
  /**
   * Builds the overlay only when layout is null, so repeated calls do nothing. It adds views to
   * the activity, so it runs on the UI thread.
   */
  public void initLayout()
  {
	  if(layout == null)
	  {
		  //Create view.
		  layout = new RelativeLayout(mActivity);
		  mActivity.addContentView(layout, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		  
		  fakeView = new ImageView(mActivity);
		  
		  BgView = new View(mActivity);
		  BgButton = new ImageButton(mActivity);
		  // 70% opaque black, an alpha of 178.
		  BgView.setBackgroundColor(Color.argb((int) (255 * 0.7),0,0,0));
		  RelativeLayout.LayoutParams rp =  new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		  BgView.setLayoutParams(rp);
		  BgButton.setLayoutParams(rp);
		  // Drops the button's default background so it acts as an invisible full-screen touch
		  // area over the backdrop.
		  BgButton.setBackgroundResource(0);
		  
		  layout.addView(BgView);
		  layout.addView(BgButton);
		  // Added after the backdrop so the placeholder draws above it; the AdView and close
		  // button added later by setAdView draw above all three.
		  layout.addView(fakeView);
	
		  // The backdrop and its button start hidden, and nothing in setAdView makes them visible
		  // again.
		  BgButton.setVisibility(View.GONE);
		  BgView.setVisibility(View.GONE);		  
	  }
  }
  
  /**
   * Only records the point; it takes effect on the next setAdView with a p position. Values
   * outside 960x640 are still stored, and only a log line marks them.
   */
  public void setAdPos(int x,int y)
  {
    	_x = x;
    	_y = y;
    	if(_x <= 960 && _y <= 640)
    	{
    		Log.d(TAG,"setAdPos("+_x+", "+_y+")");
    	}else
		{
			Log.e(TAG,"setAdPos("+_x+", "+_y+") position should use 960x640 system");
		}
	}
  
  /**
   * Asks for a banner of the given size and position. After closeAd it only hides. When the same
   * size and position are asked again while the placeholder or the ad is on screen, it returns
   * without rebuilding; otherwise it stores the request and rebuilds on the UI thread.
   */
  public void showBanner(final String publishId,final String appName,final String className,final String size,final String position)
  {
	if(isClosed)
	{
		Log.d(TAG,"showBanner but is always hide");
		AdMobPlugin.hideAd();
		return;
	}
	adPublisher = publishId;
	unityClassName = className;
	  Log.d(TAG,"showBanner size:"+size+", position:"+position);
	if(fakeView != null || adView != null)
	{
		if(size.equals(adSize) && position.equals(adPosition))
		{
			if(fakeView.isShown())
			{
				Log.d(TAG,"fakeView is show:"+fakeView.isShown());
				return; // no need to show
			}else	if(adView.isShown())
			{
				Log.d(TAG,"adView is show:"+adView.isShown());
				return;
			}
		}
	}
	// Stored before posting, so setAdView on the UI thread reads the new values.
	adSize = size;
	adPosition = position;
	mActivity.runOnUiThread(new Runnable(){
	public void run(){
			initLayout();
		 	setAdView();
		}
	});
  }
  
  /**
   * Static so that listeners and callers without an instance can hide ads. On the UI thread it
   * cancels and clears all three timers, which also drops a pending banner reshow. It then makes
   * the views invisible but leaves them in the layout, so setAdView can later remove or replace
   * them.
   */
  public static void hideAd()
  {
		mActivity.runOnUiThread(new Runnable(){
			public void run(){
				if (adtimer != null)
				{
					adtimer.cancel();
					adtimer = null;
				}
				if (enablefullclosetimer != null)
				{
					enablefullclosetimer.cancel();
					enablefullclosetimer = null;
				}
				if (reshowAdtimer != null)
				{
					reshowAdtimer.cancel();
					reshowAdtimer = null;
				}
				if(adView != null)
				{
					fakeView.setVisibility(View.INVISIBLE);
					adView.setVisibility(View.INVISIBLE);
					BgView.setVisibility(View.INVISIBLE);
					BgButton.setVisibility(View.INVISIBLE);
				}
				if(closeButton != null)
				{
					fakeView.setVisibility(View.INVISIBLE);
					closeButton.setVisibility(View.INVISIBLE);
				}
			}
		});
  }
  
  /**
   * Same effect as hideAd, which also stops the timers.
   */
  public void hideandstoptimer()
  {
  	AdMobPlugin.hideAd();
  }
  
  public void closeAd()
  {
	// Nothing in this class sets isClosed back to false, so after this call every showBanner and
	// showFullAd only hides.
	isClosed = true;
	AdMobPlugin.hideAd();
  }
  
  /**
   * Shows a full-screen ad unless closeAd has run. It first rebuilds the banner views in the
   * INTERSTITIAL/cc state. It then creates the InterstitialAd if needed, starts the 8-second close
   * countdown and requests an ad. The listener shows the ad when it loads, or tells Unity the full
   * ad is over when it fails or is closed.
   */
  public void showFullAd(final String publishId,final String appName,final String className)
  {
	if(isClosed)
	{
		Log.d(TAG,"showBanner but is always hide");
		AdMobPlugin.hideAd();
		return;
	}
	adPublisher = publishId;
	unityClassName = className;
	  // An INTERSTITIAL size falls through to the standard phone banner or tablet leaderboard
	  // branch in setAdView, centred by cc, with its placeholder hidden.
	  adSize = "INTERSTITIAL";
	adPosition = "cc";
	mActivity.runOnUiThread(new Runnable(){
	public void run(){
			initLayout();
		 	setAdView();
		}
	});
    // Posted after the first runnable, so it runs after setAdView. Because setAdView cancels
    // enablefullclosetimer, the timer scheduled here survives only thanks to this order.
    mActivity.runOnUiThread(new Runnable(){
      public void run(){
    	initLayout();
        // 初始化全屏插播广告
		if (interstitial == null)
        {
        	interstitial = new InterstitialAd(mActivity);
        	interstitial.setAdUnitId(adPublisher);
        }
		Log.d(TAG,"android ..showFullAd"+unityClassName);

		// 启动计时器，使得8秒后可以让用户关闭全屏广告
		if(enablefullclosetimer != null)
		{
			// Cancelling a previous countdown leaves at most one enableCloseAdTask pending.
			enablefullclosetimer.cancel();
		}
		enablefullclosetimer = new Timer();
		enablefullclosetimer.schedule(new enableCloseAdTask(), 8 * 1000);

        // 初始化新的广告请求
        AdRequest fullAdRequest = new AdRequest.Builder().build();

        interstitial.loadAd(fullAdRequest);

        // 接收异步来的广告回复
        interstitial.setAdListener(new AdListener(){

    		@Override
    		public void onAdLoaded() {
    			Log.d(TAG,"full ad ok to receive....");
    			//关闭低端广告
    			hideAd();

    			// closeAd may have run while the ad was loading.
    			if (isClosed)
    			{
    				return;
    			}

    			Log.d(TAG,"full ad show....");
    			interstitial.show();
    		}

    		@Override
    		public void onAdFailedToLoad(int error_id)
    		{
    			// Every error code takes the same path: the close button is enabled and Unity is
    			// told the full ad has ended.
    			switch(error_id)
    			{
    			default:
    				// 没有收到广告
    				Log.d(TAG,"full ad failed to receive....");

    				// 启用“关闭”按钮的功能
    				if ( null != closeButton )
    				{
    					closeButton.setEnabled(true);
    				}
    				closeFullAd();
    				
    				break;
    			}
    		}

    		// A full ad dismissed by the user sends Unity the same message as a failed load.
    		@Override
    		   public void onAdClosed()
    		{
    			// 接收到广告被关闭的消息
    			closeFullAd();
    		}

    		@Override
    		public void onAdLeftApplication()
    		{
    		}

    		@Override
    		public void onAdOpened() 
    		{
    		}
    	});
      }
    });
  }
  
  	/**
  	 * Runs on the Timer thread two minutes after a banner's close button was tapped. A null
  	 * reshowAdtimer means hideAd cancelled the reshow, so nothing happens. Otherwise setAdView is
  	 * posted to the UI thread to build a fresh banner. The timer is then cleared so the task fires
  	 * only once.
  	 */
  	private class ReShowAdTask extends TimerTask
	{
		public void run()
		{
	  		//显示距离小广告关闭2分钟后重新显示低端广告
		  		Log.d(TAG,"ReShowAdTask.....");
				if (reshowAdtimer != null)
				{
		  			Log.d(TAG,"ReShowAdTask.....reshowAdtimer not null");
		  			mActivity.runOnUiThread(new Runnable(){
						public void run(){
							setAdView();
				 		
			 			}
		 			});
					if (reshowAdtimer != null)
					{
						reshowAdtimer.cancel();
						reshowAdtimer = null;
					}
					
				}
		}
	}

  
  /**
   * Turns the pixel size back into design units using the last scale from setAdView; a 960-pixel
   * banner at scale 1.6875 reports about 568.9. Before any setAdView the size is 0.
   */
  public float getAdWidth()
	{
		return ad_w/scale_x;
	}
	
	public float getAdHeight()
	{
		return ad_h/scale_y;
	}
	
	/**
	 * Runs on the UI thread after initLayout. It computes the scale, discards the previous ad and
	 * close button, and creates a new AdView for adSize with a matching placeholder image. It then
	 * places the ad, placeholder and close button for adPosition, requests an ad and attaches the
	 * views.
	 */
	public void setAdView()
	{
		final DisplayMetrics metrics =new DisplayMetrics();
   		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
   		float dm = metrics.density;
		int metrics_width = metrics.widthPixels;
		int metrics_height = metrics.heightPixels;
   		
   		//set default value
   		ad_w = (int)(dm * 320);
        ad_h = (int)(dm * 50);

        float shift_x1 = 0;
        float shift_y1 = 0;
        
   		//for the super larger resolution,the scale is 960.0/640.0
        scale_x = metrics_width/960.0f;
        scale_y = metrics_height/640.0f;
	   		
   		if(scale_y < scale_x)
   		{
   			scale_x = scale_y;
   	   		shift_x1 = (metrics_width - 960 * scale_x)/2;
   		}else
   		{
   			scale_y = scale_x;
   	   		shift_y1 = (metrics_height - 640 * scale_y)/2;
   		}
      
        // Any pending close-enable countdown is dropped when the views are rebuilt.
        if (enablefullclosetimer != null)
		{
			enablefullclosetimer.cancel();
			enablefullclosetimer = null;
		}
      
      if(adView != null)
      {
    	  //not destroy AdView when the timer is running
    	  if(adtimer != null && reshowAdtimer != null)
    	  {
    		  return;
    	  }
	        	// 移走上一个广告的界面
	        	try 
	        	{
	        		layout.removeView(adView);
	        	}catch(Exception E)
	        	{ 
	        	}
	        	if(closeButton != null)
	        	{
	        			layout.removeView(closeButton);
		        		closeButton = null;
	        	}
	        	adView.destroy();
	        	adView = null;
	        	
	        	BgView.setVisibility(View.INVISIBLE);
	        	BgButton.setVisibility(View.INVISIBLE);
      }
      // Also clears a close button left over when no AdView existed.
      if(closeButton != null)
      {
    	  layout.removeView(closeButton);
    	  closeButton = null;
      }
        // 判断用户设备是手机还是平板
        TelephonyManager systemService =
          (TelephonyManager) mActivity.getSystemService(mActivity.TELEPHONY_SERVICE);
        // A device without a telephony radio counts as a tablet. This decides the smart-banner
        // height and whether the default size is BANNER or LEADERBOARD.
        boolean isPhone = systemService.getPhoneType()
          != TelephonyManager.PHONE_TYPE_NONE;          
        {
       		adView =
							new AdView(mActivity);
            adView.setAdUnitId(adPublisher);  		  
  		  	// All banners share the one static listener, which toggles the placeholder.
  		  	adView.setAdListener(mAdListener);
	   		if(adSize.equals("MR"))
	   		{
	 			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
	   			// 300x250max
	   	        ad_w = (int) (dm * 300);
	   	        ad_h = (int) (dm * 250);
	   	        
	   	        Bitmap map = loadDataFromAsset(mActivity, localeFolder+"ad_300x250.png");	
		        Bitmap mbitmap = Bitmap.createScaledBitmap(map,ad_w,ad_h,true);
		        fakeView.setImageBitmap(mbitmap);
		        
	   		}
	   		else if(adSize.equals("SB"))
	   		{
	 			adView.setAdSize(AdSize.SMART_BANNER);
	   			// high 32 or 90
	   	        ad_w = metrics_width;
	   	        if(isPhone)
	   	        {
	   	        	ad_h = (int) (dm * 32);
	   	        }
	   	        else 
	   	        {
	   	            ad_h = (int) (dm * 90);
	   	        }
	   	     
	   	        
	   	        Bitmap map = Bitmap.createBitmap(ad_w, ad_h, Bitmap.Config.ARGB_4444);
		        fakeView.setImageBitmap(map);
		        		        
	   		} else if(isPhone)
	   		{
	 		
	   			adView.setAdSize(AdSize.BANNER);
	   			// 320x50max
	   			ad_w = (int) (dm * 320);
	   			ad_h = (int) (dm * 50);
	   			
	   			Bitmap map = loadDataFromAsset(mActivity, localeFolder+"ad_320x50.png");	
		        Bitmap mbitmap = Bitmap.createScaledBitmap(map,ad_w,ad_h,true);
		        fakeView.setImageBitmap(mbitmap);
	   		}
	   		else
	   		{
	   			adView.setAdSize(AdSize.LEADERBOARD);
	   			// 728x90max
	   			ad_w = (int) (dm * 728);
	   			ad_h = (int) (dm * 90);
	   			
	   	        
	   	        // 如果是平板，载入平板的468×60尺寸图片
		        Bitmap map =loadDataFromAsset(mActivity, localeFolder+"ad_468x60.png");	
		        Bitmap mbitmap = Bitmap.createScaledBitmap(map,ad_w,ad_h,true);
		        fakeView.setImageBitmap(mbitmap);
		        
	   		} 		

   	        Log.d(TAG, "density:" + dm + " ad_w:" + ad_w + " ad_h:" + ad_h);
   	       	 // 载入关闭底端图片
   	  	     closeButton = new ImageView(mActivity);
	   	     Bitmap bm = null;
   	        // Density 3.0 uses ad_off_75, 2.0 uses ad_off_50, and anything else, such as 1.5, uses
   	        // ad_off. The chosen bitmap's pixel size sets the close button offsets below.
   	        if (dm == 3.0f)
	          {
	              bm = loadDataFromAsset(mActivity, "ad_off_75.png");
	          }
	          else if (dm == 2.0f)
	          {
	              bm = loadDataFromAsset(mActivity, "ad_off_50.png");
	          }
	          else
	          {
	              bm = loadDataFromAsset(mActivity, "ad_off.png");
	          }
	
	          closeButton.setImageBitmap(bm);
	         RelativeLayout.LayoutParams lp;
	         
	         // Margins are measured from the overlay's top-left corner, and the ad and placeholder
	         // share one set of params. The close button's left margin is usually the ad's right
	         // edge minus the button width.
	         if(adPosition.equals("tc"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            // Centring: on a 1920-wide screen with a 960-pixel ad, both side margins are 480,
	            // and the close button ends at 1920 - 480.
	            lp.leftMargin = (metrics_width-ad_w)/2;
	            lp.rightMargin = (metrics_width-ad_w)/2;
	            lp.topMargin = 0;
	            lp.alignWithParent = true;
	            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP );
	            lp.addRule(RelativeLayout.ALIGN_TOP);
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - (metrics_width-ad_w)/2 - bm.getWidth();
	            lp.topMargin = 0;
	            closeButton.setLayoutParams(lp);
	         }else 
	         if(adPosition.equals("tr"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - ad_w;
	            lp.topMargin = 0;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - bm.getWidth();
	            // The close button is centred vertically on the ad.
	            lp.topMargin = (ad_h - bm.getHeight())/2;
	            closeButton.setLayoutParams(lp);
	         }else 
	         if(adPosition.equals("cl"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = 0;
	            lp.topMargin = (metrics_height-ad_h)/2;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = ad_w - bm.getWidth();
	            lp.topMargin = 0;
	            closeButton.setLayoutParams(lp);
	         }
	         else 
	         if(adPosition.equals("cc"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	         	lp.leftMargin = (metrics_width-ad_w)/2;
	            lp.rightMargin = (metrics_width-ad_w)/2;
	            lp.topMargin = (metrics_height-ad_h)/2;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - (metrics_width-ad_w)/2 - bm.getWidth();
	            // The close button sits just below the ad. With a height of 1080 and ad_h 150, the
	            // ad spans 465 to 615 and the button's top is 615.
	            lp.topMargin = (metrics_height+ad_h)/2;
	            closeButton.setLayoutParams(lp);
	         }
	         else 
	         if(adPosition.equals("cr"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - ad_w;
	            lp.topMargin = (metrics_height-ad_h)/2;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - bm.getWidth();
	            lp.topMargin = 0;
	            closeButton.setLayoutParams(lp);
	         }
	         else 
	         if(adPosition.equals("bl"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = 0;
	            lp.topMargin = metrics_height-ad_h;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = ad_w - bm.getWidth();
	            lp.topMargin = metrics_height-ad_h;
	            closeButton.setLayoutParams(lp);
	         }else 
	         if(adPosition.equals("bc"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	         	lp.leftMargin = (metrics_width-ad_w)/2;
	            lp.rightMargin = (metrics_width-ad_w)/2;
	            lp.topMargin = metrics_height-ad_h;
	            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            lp.addRule(RelativeLayout.ALIGN_BOTTOM);
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = (metrics_width-ad_w)/2 + ad_w - bm.getWidth();
	            lp.topMargin = metrics_height-ad_h;
	            closeButton.setLayoutParams(lp);
	         }else if(adPosition.equals("br"))
	         {
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - ad_w;
	            lp.topMargin = metrics_height-ad_h;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - bm.getWidth();
	            lp.topMargin = metrics_height-ad_h;
	            closeButton.setLayoutParams(lp);
	         }else if(adPosition.equals("pc"))
	         {
	        	 // As in "pp", the row is _y mapped into screen pixels with the letterbox offset.
	        	 int adY = _y;
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = (metrics_width-ad_w)/2;
	            // With scale 1.6875 and no vertical shift, a _y of 320 gives a top of 540. Here _y
	            // marks the ad's top edge, whereas in "pp" it marks the bottom edge.
	            lp.topMargin = (int)(shift_y1+adY*scale_y);
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = metrics_width - (metrics_width-ad_w)/2 - bm.getWidth();
	            lp.topMargin = (int)(shift_y1+adY*scale_y) + (ad_h-bm.getHeight())/2;
	            closeButton.setLayoutParams(lp);
	         }else if(adPosition.equals("cp"))
	         {
	        	// _x marks the ad's horizontal center, so half the ad width is subtracted.
	        	int adX = (int)(shift_x1+_x*scale_x) - ad_w/2;
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = adX;
	            lp.topMargin = (metrics_height-ad_h)/2;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = adX + ad_w - bm.getWidth();
	            lp.topMargin = 0;
	            closeButton.setLayoutParams(lp);
	         }
	         else if(adPosition.equals("bp"))
	         {
	        	int adX = (int)(shift_x1+_x*scale_x) - ad_w/2;
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = adX;
	            lp.topMargin = metrics_height-ad_h;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = adX + ad_w - bm.getWidth();
	            lp.topMargin = metrics_height-ad_h;
	            closeButton.setLayoutParams(lp);
	         }
	         else if(adPosition.equals("pp"))
	         {
	        	// With a 1920x1080 screen, scale 1.6875, shift_x1 150, an ad of 960x150 and point
	        	// 480,320: adX = 960 - 480 = 480 and adY = 540 - 150 = 390.
	        	int adX = (int)(_x*scale_x + shift_x1) - ad_w/2;
	        	int adY = (int)(shift_y1 + _y*scale_y) - ad_h;
	        	// The ad is clamped so it never starts above the screen top.
	        	if(adY < 0)
	        	{
	        		adY = 0;
	        	}
	        	Log.d(TAG, "size:pp, pos ("+_x+", "+_y+"),  shift_x:"+shift_x1+", scale_x:"+scale_x);
	        	Log.d(TAG, "put_pos ("+adX+", "+adY+")");
	        	lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = adX;
	            // Equals the space left to the right of the ad; 480 in the example above.
	            lp.rightMargin = metrics_width-adX - ad_w;
	            lp.topMargin = adY;
	            adView.setLayoutParams(lp);
	            fakeView.setLayoutParams(lp);
	            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lp.leftMargin = adX + ad_w - bm.getWidth();
	            lp.topMargin = adY;
	            closeButton.setLayoutParams(lp);
	         }
	         else
	         {
	        	 Log.e(TAG, "unknown position: "+adPosition);
	         }
	         // Full ads hide the placeholder; every other size shows it until the listener reports
	         // a loaded ad.
	         if(adSize.equals("INTERSTITIAL"))
			{
	        	 fakeView.setVisibility(View.INVISIBLE);
			}
			else
			{
	        	 fakeView.setVisibility(View.VISIBLE);
			}

	         closeButton.setOnClickListener(mOnClickListener);
	         if(adSize.equals("SB"))
	         {
	        	 closeButton.setVisibility(View.GONE);
	         }else if(adSize.equals("MR"))
	         {
	        	 closeButton.setVisibility(View.GONE);
	         }else
	         {
	        	 closeButton.setVisibility(View.GONE);
	         }
			}
   		   	   		  
	    // The request starts before the views are attached. The AdView and close button are added
	    // after the placeholder, so they draw above it. An exception is only logged, and the views
	    // after the failing call are then not added.
	    try
        {
		  AdRequest adRequest = new AdRequest.Builder().build();
		  // 请求同步广告
		  adView.loadAd(adRequest);
		  layout.addView(adView);
		  layout.addView(closeButton);
        }catch(Exception E)
		  {
		    Log.e(TAG, "Error: " + E.getMessage());
		  }
	}
	
	/**
	 * Decodes an asset at its native size; it returns null when the asset cannot be opened.
	 */
	public static Bitmap loadDataFromAsset(Activity currentActivity, String strAssetName) {
    Bitmap bitmap = null;
    try {
        InputStream in = currentActivity.getAssets().open(strAssetName);
        bitmap = BitmapFactory.decodeStream(in);
        in.close();
    } catch (IOException e) {
    }
    return bitmap;
}
	
	/**
	 * Reacts only to the current close button. It hides every ad view. For a medium rectangle it
	 * stops adtimer and tells Unity the ad is closed; for any other size it schedules a rebuilt
	 * banner in 120 seconds.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View target) {
			if(target == closeButton )
			{
				if ( null != closeButton )
            	{
            		adView.setVisibility(View.GONE);
            		closeButton.setVisibility(View.GONE);
      				BgView.setVisibility(View.GONE);
            		BgButton.setVisibility(View.GONE);
              		fakeView.setVisibility(View.GONE);
              		if (adSize.equals("MR"))
              		{
              			if (adtimer != null)
        				{
        						adtimer.cancel();
        						adtimer = null;
        				}

                  		closeFullAd();
              		}
              		else
              		{
              			//等待关闭小广告2分钟后重新显示低端广告
                  		reshowAdtimer = new Timer();
            			// hideAd cancels this timer, which drops the scheduled reshow.
            			reshowAdtimer.schedule(new ReShowAdTask(), 120 * 1000);
              		}
            	}
			}	
		}
	};
	
	
  /**
   * Called from a Timer thread, so the work is posted to the UI thread. It only enables the
   * current close button and swaps its image for the localized ad_02 asset.
   */
  private void enableCloseAd() { //ui
    mActivity.runOnUiThread(new Runnable(){
      public void run(){
        // 如果“关闭”按钮，则继续
        if ( null != closeButton )
        {
          // 再给予按下“关闭”按钮后关闭广告的功能
          closeButton.setEnabled(true);

          //close的图片变为ad_02
          Bitmap bitmap = loadDataFromAsset(mActivity,localeFolder+"ad_02.png");
          closeButton.setImageBitmap(bitmap);
        }
      }
    });
      }
  
  /**
   * Fires 8 seconds after showFullAd. The null check skips the work when hideAd or setAdView has
   * already cleared the countdown.
   */
  private class enableCloseAdTask extends TimerTask
  {
    public void run()
  	{
      if (enablefullclosetimer != null)
      {
        enableCloseAd();
        enablefullclosetimer.cancel();
        enablefullclosetimer = null;
      }
  	}
  }
  
  /**
   * Calls method closeFullAd with argument "1" on the Unity object named by unityClassName. It is
   * used when a full ad fails or is dismissed, and by the medium-rectangle close button.
   */
  public void closeFullAd()
	{
	  Log.d(TAG,"close ad ...UnitySendMessage....");
	  UnityPlayer.UnitySendMessage(unityClassName, "closeFullAd", "1");
	}
  

	public String getLocale(){
		// Joins language and country, as in "zh_CN" or "en_US"; an empty country leaves a trailing
		// underscore, as in "en_".
		String locale = String.format("%s_%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()); 
		Log.d(TAG,"android ...getLocale"+locale);
		return locale;
    }
  
    /** 广告监听 */
	static AdListener mAdListener= new AdListener(){
		
		// Shared by every banner AdView. A loaded ad hides the placeholder so the real ad shows
		// through, unless closeAd has run, in which case everything is hidden.
		@Override
		public void onAdLoaded() { 
			//check in full ad mode
			if(isClosed)
			{
				hideAd();
			}else
			{
				if (fakeView!=null){
					fakeView.setVisibility(View.INVISIBLE);
				}
				Log.d(TAG,"Receive new Ad......");
			}
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdFailedToLoad(int error_id) {
			 // Every error code takes the same path. The placeholder comes back only once
			 // setAdView has built a close button, which means fakeView is already laid out.
			 switch(error_id)
			 {
		        default:
		            
		            // 没有收到广告, 打开低端广告
					if(isClosed)
					{
						hideAd();
					}else
					{
						Log.d(TAG,"onFailedToReceiveAd............");
						if ((closeButton != null))
						{
							fakeView.setVisibility(View.VISIBLE);
						}
					}
		            break;
			 }
	            
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdOpened() {
		}
	};
	
}
