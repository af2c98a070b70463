/*
 * Shows a URL full screen in a WebView with JavaScript and a progress bar, and lets the page talk
 * to Unity. openUrl can be called from any thread; it starts this activity on the caller's UI
 * thread and passes the URL as the "URL" extra, which onCreate loads. Pages call
 * UnityInterface.pushMessage to close the view with a Unity callback or to open a link outside.
 * Mailto links become a send-mail intent, and Back walks the page history before anything else.
 */
package com.pritara.plugin;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewActivity extends Activity {
  WebView webview;
  Button button;
    String unityClassName="";
    /**
     * Held statically so the posted Runnable can reach them; each openUrl call overwrites both.
     */
    private static Activity tmpActivity;
    private static String tmpurl;
    public static void openUrl(Activity activity, String url){
        tmpActivity =  activity;
        tmpurl = url;
        tmpActivity.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                Intent intent = new Intent(tmpActivity, WebViewActivity.class);
                intent.putExtra("URL",tmpurl);
                tmpActivity.startActivityForResult(intent, 0);
            }
        });

    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      // Window features must be requested before content is set, so this and the no-title request
      // come ahead of setupWebView, which calls setContentView.
      requestWindowFeature(Window.FEATURE_PROGRESS);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // The action bar exists from Honeycomb on, so it is hidden there; older releases drop the
      // title bar instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          ActionBar actionBar = getActionBar();
          actionBar.setDisplayShowTitleEnabled(false);
          actionBar.hide();
      } else {
          this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      }

      setupWebView();
      Intent caller = getIntent();
      final String targetUrl = caller.getStringExtra("URL");
      unityClassName = caller.getStringExtra("unityClassName");
      webview.loadUrl(targetUrl);

  }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

  private void setupWebView(){
    webview = new WebView(this);
    webview.getSettings().setJavaScriptEnabled(true);
	webview.setWebChromeClient(new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            // WebChromeClient reports 0 to 100 while the window progress bar runs 0 to 10000, so
            // 45 percent becomes 4500.
            WebViewActivity.this.setProgress(progress * 100);
        }
    });
	webview.setWebViewClient(new WebViewClient() {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Returning true stops the WebView from loading the mailto URL itself; the address,
	        // body, subject and CC go to a mail app as an rfc822 send intent, and the page
	        // reloads.
	        if (url.startsWith("mailto:")) {
	          MailTo mt = MailTo.parse(url);
	          Intent i = new Intent(Intent.ACTION_SEND);
	          i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
	          i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
	          i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
	          i.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
	          i.setType("message/rfc822");
	          startActivity(i);
	          view.reload();
	          return true;
	        } else {
	          return super.shouldOverrideUrlLoading(view, url);
	        }
	      }
	  });

    mJSInterface  = new JSInterface();
	// Page scripts see this object as UnityInterface, and can call only its methods marked
	// @JavascriptInterface.
	webview.addJavascriptInterface(mJSInterface,"UnityInterface");
	setContentView(webview);
  }
  JSInterface mJSInterface;
  private class JSInterface{
      JSInterface() {

      }

      @JavascriptInterface
      public void pushMessage(String message) {

          Log.d("JSInterface", message);
    	  	// Both close messages pass the whole message text to WebViewCallBack on the Unity
    	  	// object named unityClassName, then finish the activity; messages matching no prefix
    	  	// are only logged.
    	  	if( message.startsWith("/close") ){
      		Log.d("JSInterface", message);// Close Window
          	UnityPlayer.UnitySendMessage(unityClassName, "WebViewCallBack", message);      		
      		WebViewActivity.this.finish();
      	}else if( message.startsWith("/login_close") ){
    		Log.d("JSInterface", message);// Close Window
          	UnityPlayer.UnitySendMessage(unityClassName, "WebViewCallBack", message);      		
    		WebViewActivity.this.finish();
      	}else if( message.startsWith("/openurl:") ){
    		
    		Intent i = new Intent(Intent.ACTION_VIEW);
    		// Nine characters is the length of "/openurl:", so "/openurl:abc" opens "abc";
    		// clearing the component and selector lets the system pick any browsable handler.
    		i.setData(Uri.parse(message.substring(9, message.length())));
    		i.addCategory(Intent.CATEGORY_BROWSABLE);
    		i.setComponent(null);
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
    			i.setSelector(null);
    		}
    		startActivity(i);
      	}
      }
      
  }


    private void addButtonInWebView(){
        button = new Button(this);
        LayoutParams param =  new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        button.setLayoutParams(param);
        button.setText("x");
        // Read back as FrameLayout.LayoutParams to set gravity, which pins the x button to the top
        // right corner; clicking it finishes the activity.
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) button.getLayoutParams();
        param2.gravity=Gravity.TOP  | Gravity.RIGHT ;
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
        webview.addView(button);
    }



  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
      // Back steps through page history first, and falls through to the default handling, which
      // closes the activity, only when there is nothing to go back to.
      if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
          webview.goBack();
          return true;
      }

      return super.onKeyUp(keyCode, event);
  }


}
