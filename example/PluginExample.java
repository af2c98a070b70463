/*
 * Runs as one Robolectric test that drives every plug-in the way a game would, one after another,
 * on a single game activity, and prints what each one produces. The ad server is started before
 * the activity, and the closing loops print whatever was logged under the AdServer and Unity tags.
 * The mediation listener stores the view it is given in the mediated field; the run reads that
 * field right after the first custom event request and clicks that banner at the end. Static
 * settings such as GCMPlugin.gameObjectName and the reward handler name are set before the calls
 * that address Unity through them.
 */
import static host.Host.settle;
import static host.Host.settleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.loginlibary.LibraryMain;
import com.evrerio.VponAdapter;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.pritara.gcm.GCMIntentService;
import com.pritara.gcm.GCMPlugin;
import com.pritara.plugin.AdMobPlugin;
import com.pritara.plugin.DMCustomAD;
import com.pritara.plugin.TapjoyPlugin;
import com.pritara.plugin.WebViewActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;

import net.cyvenor.sdk.UnityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;
import tw.ixteno.Ad.WebBrowser;

/**
 * The start: plays the host's part. It starts the game's activity and the stand-in ad server, makes
 * the calls a game makes to each plug-in class, plays AdMob mediation, the GCM service and a web
 * page's script, and prints what Unity got. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	/**
	 * Last view handed to the mediation listener. Each onReceivedAd overwrites it, so it must be
	 * read before the next adapter is asked for an ad.
	 */
	private View mediated;

	@Test
	public void run() throws Exception {
		AdServer.start();
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// Every plug-in below is built on the activity that the Unity player reports as current
		// once setup has created and resumed it.
		Activity game = UnityPlayer.currentActivity;

		// AdMob banner and interstitial
		AdMobPlugin adMob = new AdMobPlugin(game);
		// Size code BN with position bc. On a phone screen AdMobPluginTest expects a 320 x 50
		// banner, centred at the bottom.
		adMob.showBanner("ca-app-pub-example", "Richman_Android", "AdObject", "BN", "bc");
		settle();
		System.out.println("AdMob banner: " + adMob.getAdWidth() + " x " + adMob.getAdHeight() + " in 960x640 units");
		// The point set here is used by the pp position in the next call. The positions test shows
		// that pp centres the ad on x and ends it at y.
		adMob.setAdPos(480, 600);
		adMob.showBanner("ca-app-pub-example", "Richman_Android", "AdObject", "MR", "pp");
		settle();
		System.out.println("AdMob rectangle: " + adMob.getAdWidth() + " x " + adMob.getAdHeight() + " in 960x640 units");
		// closeAd is kept last among the AdMob calls because, once the ad is closed, later
		// showBanner and showFullAd calls change nothing.
		adMob.hideandstoptimer();
		adMob.showFullAd("ca-app-pub-example", "Richman_Android", "AdObject");
		settle();
		adMob.closeAd();

		// AdMob mediation calls the two custom events
		CustomEventBannerListener mediation = new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				System.out.println("Mediation received " + view.getClass().getName());
				mediated = view;
			}

			public void onFailedToReceiveAd() {
				System.out.println("Mediation received no ad");
			}
		};
		DMCustomAD custom = new DMCustomAD();
		custom.requestBannerAd(mediation, game, "velvozo", "17", new AdSize(320, 50), new MediationAdRequest(), null);
		// Taken at once, before the second adapter's answer replaces mediated. This is the view
		// that is clicked near the end.
		final WebView banner = (WebView) mediated;
		new VponAdapter().requestBannerAd(mediation, game, "vpon", "vpon-licence-key", new AdSize(320, 50),
				new MediationAdRequest(), null);
		settle();

		// the web ad, a click on it and the in-app browser it opens
		final tw.ixteno.Ad.AdView webAd = new tw.ixteno.Ad.AdView(game).Request(game, 5);
		// The web ad writes its page through loadDataWithBaseURL, so the run waits until that call
		// has been seen.
		settleUntil(() -> shadowOf(webAd).getLastLoadDataWithBaseURL() != null);
		System.out.println("Web ad page: " + shadowOf(webAd).getLastLoadDataWithBaseURL().data);
		// A click is played by handing a URL to the view's own WebViewClient. The intent that this
		// starts is then used to build the in-app browser.
		shadowOf(webAd).getWebViewClient().shouldOverrideUrlLoading(webAd, "http://ads.example/click?z=5");
		WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, shadowOf(game).getNextStartedActivity()).setup().get();
		System.out.println("WebBrowser shows " + shadowOf(firstWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());

		// a page in WebViewActivity calls its JavaScript bridge
		Intent page = new Intent(game, WebViewActivity.class).putExtra("URL", "http://ads.example/delivery/?iframe&z=9")
				.putExtra("unityClassName", "WebObject");
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The page's script reaches the activity through the object registered as UnityInterface.
		// pushMessage is found and called by reflection, as the script would call it by name.
		Object bridge = shadowOf(firstWebView(screen.getWindow().getDecorView())).getJavascriptInterface("UnityInterface");
		Method pushMessage = bridge.getClass().getMethod("pushMessage", String.class);
		pushMessage.setAccessible(true);
		// A message starting with /close is passed to Unity and finishes the activity, which the
		// next line prints.
		pushMessage.invoke(bridge, "/close?from=page");
		System.out.println("WebViewActivity finished: " + screen.isFinishing());

		// GCM delivers a registration and a message
		GCMPlugin.gameObjectName = "PushObject";
		deliverPush(game, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1234"));
		// Both extras are needed for a notification. The message is percent-encoded with plus for
		// space and is decoded before posting, as PushTest shows.
		deliverPush(game, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("collapse_key", "Richman")
				.putExtra("message", "Your+daily+bonus+%E2%9C%93"));
		for (Notification n : shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
		}

		// offer walls and rewards
		TapjoyPlugin tapjoy = new TapjoyPlugin(game);
		tapjoy.init("tapjoy-app", "tapjoy-secret", "TapjoyObject");
		settle();
		tapjoy.showOfferWall();
		settle();
		// The handler name is set before initialize so that the SDK's callbacks go to
		// RewardObject.
		UnityWrapper.setHandlerName("RewardObject");
		UnityWrapper.initialize("reward-app", "reward-key", "publisher-key", true, UnityWrapper.getSdkModeTestValue());
		System.out.println("Reward SDK initialized: " + UnityWrapper.isInitializationFinished());
		UnityWrapper.launchOfferWall("reward-app", "reward-key");
		UnityWrapper.sendAction("tutorial", "reward-app", "reward-key", 1);
		UnityWrapper.checkInvitation();
		UnityWrapper.runInstallReport();
		UnityWrapper.prepare("reward-app", "reward-key");
		UnityWrapper.show(true);
		settle();
		// Accepts the latest alert dialog, raised by the reward calls above, through its positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		// Google sign-in with an account on the device
		shadowOf(AccountManager.get(game)).addAccount(new Account("player@example.com", "com.google"));
		new LibraryMain().getUserDataUnity("client-id.apps.example", "LoginObject", "OnLogin", "OnLoginError");
		settle();

		// the advertised app runs: a click on the custom event's banner left the mark it reports
		settleUntil(() -> shadowOf(banner).getLastLoadedUrl() != null);
		System.out.println("Custom event banner shows " + shadowOf(banner).getLastLoadedUrl());
		// The click opens the ad's store address and leaves the clipboard mark. matchDownloadData
		// then reads the mark and posts an apptrack report, which the next line waits to see in
		// the server's log.
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://ads.example/click?z=17");
		custom.matchDownloadData(game);
		settleUntil(() -> ShadowLog.getLogsForTag("AdServer").stream().anyMatch(l -> l.msg.contains("apptrack")));
		// destroy comes only after the report has arrived.
		custom.destroy();

		System.out.println("The ad server got:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdServer")) {
			System.out.println("  " + item.msg);
		}
		System.out.println("Unity got:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("  " + item.msg);
		}
	}

	/** Plays the GCM service: the broadcast reaches the receiver, which starts the service it names. */
	private static void deliverPush(Activity game, Intent push) {
		// The app's package is added as the category, as GCM broadcasts carry it, so that the
		// broadcast reaches the app's receiver.
		game.sendBroadcast(push.addCategory(game.getPackageName()));
		settle();
		Intent started = shadowOf(game.getApplication()).getNextStartedService();
		// The service's handleIntent runs directly and synchronously, so its Unity messages and
		// notifications exist by the time this returns.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	/**
	 * Depth-first search in child order. Returns the first WebView found, or null when the tree
	 * holds none.
	 */
	private static WebView firstWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
