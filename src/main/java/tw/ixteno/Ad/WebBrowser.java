/*
 * WebBrowser is an activity that shows a small in-app browser: a row of image buttons above a
 * WebView, opened at the address in the intent's "url" extra. onCreate requests the progress
 * window features first. It then builds the buttons and WebView in setupComponent and lays them
 * out in setupView. The WebView's client keeps the title, progress indicator and button states
 * current, and the chrome client feeds load progress to the window progress bar. The buttons
 * navigate back and forward, reload, load a fixed "more" page, or close the activity. The activity
 * also finishes itself whenever it is paused.
 */
package tw.ixteno.Ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class WebBrowser extends Activity {
	private WebView mWebView;
	private ImageButton mBtnGoBack;
	private ImageButton mBtnGoForward;
	private ImageButton mBtnMore;
	private ImageButton mBtnReload;
	private ImageButton mBtnClose;
	private String mDefaultUrl;
	private String mMoreUrl = "http://more.example/";
	private boolean mIsShowToast = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which setupView calls.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// setupComponent must run first, since setupView adds the buttons and WebView it creates.
		setupComponent();
		setupView();

		// This is null if the launching intent carries no "url" extra.
		mDefaultUrl = this.getIntent().getStringExtra("url");
		if (mIsShowToast) {
			String msg = "開啟網址：" + mDefaultUrl;
			Toast.makeText(this, msg, Toast.LENGTH_LONG);
		}

		mWebView.loadUrl(mDefaultUrl);
	}

	private void setupView() {
		// 初始化滾動條
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 初始化 垂直的LinearLayout
		LinearLayout verticalLayout = new LinearLayout(this);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);

		// 初始化 按鈕的LinearLayout
		LinearLayout actionLayout = new LinearLayout(this);
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The button row is added first, so it sits above the web view added later.
		verticalLayout.addView(actionLayout);
		{

			// Wrapping the vertical layout in a ScrollView lets the button row and page scroll
			// together.
			scrollView.addView(verticalLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			// 載入上一頁,載入下一頁,重新載入, 關閉
			{
				// The four navigation buttons share one fixed size of 70 by 60 pixels.
				ViewGroup.LayoutParams btnLayoutParams = new ViewGroup.LayoutParams(
						70, 60);
				actionLayout.addView(mBtnGoBack, btnLayoutParams);
				actionLayout.addView(mBtnGoForward, btnLayoutParams);
				actionLayout.addView(mBtnReload, btnLayoutParams);
				actionLayout.addView(mBtnClose, btnLayoutParams);
			}

			// 更多按鈕
			ViewGroup.LayoutParams btnMoreLayoutParams = new ViewGroup.LayoutParams(
					90, 60);
			// The More button is wider, at 90 by 60.
			actionLayout.addView(mBtnMore, btnMoreLayoutParams);
		}

		// 網頁瀏覽
		ViewGroup.LayoutParams webLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		verticalLayout.addView(mWebView, webLayoutParams);

		// 設定螢幕顯示
		setContentView(scrollView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * A fresh button is always created. Its icon is read from a classpath resource, and if the
	 * resource is missing the button is left without an image but is still transparent.
	 */
	private ImageButton InitImageButton(ImageButton button, String iconName) {
		ImageButton btn = new ImageButton(this);
		// A relative resource name resolves against this class's package directory.
		InputStream icon = WebBrowser.this.getClass().getResourceAsStream(
				iconName);
		if (icon != null) {
			btn.setImageDrawable(BitmapDrawable.createFromStream(icon,
					iconName));
			try {
				// A failure to close is ignored, since the drawable has already been decoded.
				icon.close();
			} catch (IOException e) {
			}
			Log.i("WebBrowser", iconName + "='" + iconName + "' not null.");
		} else {
			Log.i("WebBrowser", iconName + "='" + iconName + "' is null.");
		}
		btn.setBackgroundColor(Color.TRANSPARENT);

		return btn;
	}

	private void setupComponent() {
		mBtnGoBack = InitImageButton(mBtnGoBack, "ixteno_icon_left.jpg");
		mBtnGoForward = InitImageButton(mBtnGoForward,
				"ixteno_icon_right.jpg");
		mBtnReload = InitImageButton(mBtnReload, "ixteno_icon_reload.jpg");
		mBtnClose = InitImageButton(mBtnClose, "ixteno_icon_close.jpg");
		mBtnMore = InitImageButton(mBtnMore, "ixteno_icon_more.jpg");

		// The WebView is created after the buttons, because its client needs references to them.
		mWebView = new WebView(this);
		mWebView.setWebViewClient(new MyWebViewClient().setupViewComponent(
				this, mWebView, mBtnGoBack, mBtnGoForward, mBtnReload));

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Chrome reports progress from 0 to 100, while the window progress bar uses 0 to
				// 10000, so 50 becomes 5000.
				WebBrowser.this.setProgress(progress * 100);
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mBtnGoBack.setOnClickListener(mBtnGoBackClick);
		mBtnGoForward.setOnClickListener(mBtnGoForwardClick);
		mBtnMore.setOnClickListener(mBtnMoreClick);
		mBtnReload.setOnClickListener(mBtnReloadClick);
		mBtnClose.setOnClickListener(mBtnCloseClick);

	}

	// mBtnGoBack 按鈕 click
	private OnClickListener mBtnGoBackClick = new OnClickListener() {
		public void onClick(View v) {
			mWebView.goBack();
		}
	};

	// mBtnGoForward按鈕click
	private OnClickListener mBtnGoForwardClick = new OnClickListener() {
		public void onClick(View v) {
			mWebView.goForward();
		}
	};

	// mBtnMore 按鈕 click
	private OnClickListener mBtnMoreClick = new OnClickListener() {
		public void onClick(View v) {
			// The fixed "more" address loads in the same view, so Back returns to the previous
			// page.
			mWebView.loadUrl(mMoreUrl);
		}
	};

	// mBtnReload 按鈕 click
	private OnClickListener mBtnReloadClick = new OnClickListener() {
		public void onClick(View v) {
			mWebView.reload();
		}
	};

	// mBtnClose 按鈕 click
	private OnClickListener mBtnCloseClick = new OnClickListener() {
		public void onClick(View v) {
			// Closing finishes the activity and returns to whatever launched it.
			finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the activity, for example by switching apps, closes the browser, so returning to
		// the app won't show it again.
		finish();
	}

}
