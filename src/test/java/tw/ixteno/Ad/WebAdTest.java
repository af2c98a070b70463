/*
 * Tests the web ad view against the local AdServer: each test asks AdView for zone 5 and waits
 * until the page reaches the WebView. It then checks the page, the reload and auto-destroy timers
 * on Robolectric's clock, and the browser that a click opens, counting requests in the "AdServer"
 * log.
 */
package tw.ixteno.Ad;

import static host.Host.log;
import static host.Host.settleUntil;
import static host.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class WebAdTest {

	private Activity game;

	@Before
	public void newGame() throws Exception {
		AdServer.start();
		game = startGame();
	}

	private AdView request(AdView ad) throws Exception {
		ad.Request(game, 5);
		// The ad comes over HTTP on another thread, so the main looper is polled until
		// loadDataWithBaseURL has been called, for up to 10 s.
		settleUntil(() -> shadowOf(ad).getLastLoadDataWithBaseURL() != null);
		return ad;
	}

	@Test
	public void requestLoadsTheAdPageWithItsStyleAndAddressesCompleted() throws Exception {
		AdView ad = new AdView(game);
		ad.SetfontSize(20);
		ad.Setfontcolor("#123456");
		// The server sends font-size:30px, "//ads.example" addresses and line breaks; the page
		// must instead carry the set size and colour, "http:" addresses and no line break.
		String page = shadowOf(request(ad)).getLastLoadDataWithBaseURL().data;

		assertTrue(page.contains("<span style=\"font-size:20px;color:#123456;\">Ad for zone 5</span>"));
		assertTrue(page.contains("src=\"http://ads.example/ad5.png\""));
		assertTrue(page.contains("href=\"http://ads.example/click?z=5\""));
		assertTrue(page.contains("url(http://ads.example/bg5.png)"));
		assertFalse(page.contains("\n"));
	}

	@Test
	public void reloadAndAutoDestroyWaitAtLeastTenSeconds() throws Exception {
		AdView ad = new AdView(game);
		ad.SetIsReloadAd(true);
		ad.setReloadTime(3);
		request(ad);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		// One "iframe&z=5" in the log splits it in two, giving 1. The 3 s reload is expected to
		// wait 10 s, so at 9 s only the first request exists.
		assertEquals(1, log("AdServer").split("iframe&z=5").length - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The reload goes over the network, so the log is polled until the second request appears.
		settleUntil(() -> log("AdServer").split("iframe&z=5").length - 1 == 2);
		assertEquals(2, log("AdServer").split("iframe&z=5").length - 1);

		AdView gone = new AdView(game);
		gone.SetIsAutoDestroyAd(true);
		gone.SetAutoDestroyAd(3);
		request(gone);
		// The 3 s auto-destroy likewise waits 10 s: not destroyed at 9 s, destroyed at 10 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(shadowOf(gone).wasDestroyCalled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(gone).wasDestroyCalled());
	}

	@Test
	public void reloadEndsWhenItsScreenIsClosed() throws Exception {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		AdView ad = new AdView(screen.get());
		ad.SetIsReloadAd(true);
		ad.Request(screen.get(), 5);
		settleUntil(() -> shadowOf(ad).getLastLoadDataWithBaseURL() != null);
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Lets any reload request begun after the destroy reach the server before the count.
		Thread.sleep(500);
		assertEquals(1, log("AdServer").split("iframe&z=5").length - 1);
	}

	@Test
	public void aClickOpensTheInAppBrowserWithWorkingButtons() throws Exception {
		AdView ad = request(new AdView(game));
		// The click URL must be taken over and must open an activity that resolves to WebBrowser.
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://ads.example/click?z=5"));
		Intent click = shadowOf(game).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), game.getPackageManager().resolveActivity(click, 0).activityInfo.name);

		WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, click).setup().get();
		ViewGroup page = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup column = (ViewGroup) page.getChildAt(0);
		ViewGroup buttons = (ViewGroup) column.getChildAt(0);
		WebView web = (WebView) column.getChildAt(1);
		assertEquals("http://ads.example/click?z=5", shadowOf(web).getLastLoadedUrl());

		ImageButton back = (ImageButton) buttons.getChildAt(0);
		ImageButton reload = (ImageButton) buttons.getChildAt(2);
		for (int i = 0; i < 5; i++) {
			assertNotNull(((ImageButton) buttons.getChildAt(i)).getDrawable());
		}
		// With one page behind and none ahead, back is expected enabled and forward disabled;
		// reload is off while the page loads and on once it finishes.
		shadowOf(web).pushEntryToHistory("http://ads.example/click?z=5");
		shadowOf(web).pushEntryToHistory("http://ads.example/next");
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://ads.example/next", null);
		assertFalse(reload.isEnabled());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://ads.example/next");
		assertTrue(back.isEnabled());
		assertFalse(buttons.getChildAt(1).isEnabled());
		assertTrue(reload.isEnabled());

		back.performClick();
		buttons.getChildAt(1).performClick();
		reload.performClick();
		buttons.getChildAt(4).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals("http://more.example/", shadowOf(web).getLastLoadedUrl());
		buttons.getChildAt(3).performClick();
		assertTrue(browser.isFinishing());
	}
}
