/*
 * Checks the two mediation custom events on a 640 x 360 dp xhdpi screen. For the zone banner from
 * the ad server, it checks the click and the install report. For the other adapter, it checks
 * centring, the key check, the size rule and destroy. The listener stores the received view and
 * counts failures, and the static ADSettings.currentSize is cleared before each test because it
 * decides which size is built.
 */
package com.pritara.plugin;

import static host.Host.log;
import static host.Host.settle;
import static host.Host.settleUntil;
import static host.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evrerio.VponAdapter;
import com.evvoria.ADSettings;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adserver.AdServer;

/**
 * xhdpi means two pixels per dp, so a 320 x 50 dp banner becomes 640 x 100 px and the 360 dp short
 * side is 720 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class CustomEventsTest {

	private Activity game;
	private View received;
	private int failed;
	private final CustomEventBannerListener mediation = new CustomEventBannerListener() {
		public void onReceivedAd(View view) {
			received = view;
		}

		public void onFailedToReceiveAd() {
			failed++;
		}
	};

	@Before
	public void newGame() throws Exception {
		AdServer.start();
		game = startGame();
		ADSettings.currentSize = "";
	}

	@Test
	public void customEventShowsTheZoneAdAndReportsItsInstall() throws Exception {
		DMCustomAD custom = new DMCustomAD();
		// destroy before any request must not throw.
		custom.destroy();
		custom.requestBannerAd(mediation, game, "velvozo", "17", new AdSize(320, 50), new MediationAdRequest(), null);

		final WebView banner = (WebView) received;
		assertEquals(640, banner.getLayoutParams().width);
		assertEquals(100, banner.getLayoutParams().height);
		// The zone ad loads asynchronously. Zone 17 is carried in the z parameter of the loaded
		// address.
		settleUntil(() -> shadowOf(banner).getLastLoadedUrl() != null);
		assertEquals("http://ads.example/delivery/?iframe&z=17", shadowOf(banner).getLastLoadedUrl());

		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://ads.example/click?z=17");
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The click opens the ad's store address with ACTION_VIEW.
		assertEquals("market://details?id=com.dordetor.Richman", opened.getDataString());

		custom.matchDownloadData(game);
		settleUntil(() -> log("AdServer").contains("apptrack"));
		// The report goes out as a POST whose p parameter carries the ad's code.
		assertTrue(log("AdServer").contains("POST /delivery/?apptrack&p=zone17&"));

		custom.destroy();
		// destroy also destroys the banner's WebView.
		assertTrue(shadowOf(banner).wasDestroyCalled());
	}

	@Test
	public void vponBannerIsCentredAndAnswersByKey() {
		VponAdapter vpon = new VponAdapter();
		vpon.requestBannerAd(mediation, game, "vpon", "licence-key", new AdSize(320, 50), new MediationAdRequest(), null);
		// Centring on the short side gives a top margin of (720 − 100) / 2 = 310.
		settle();
		// 720 px short side, 100 px banner
		assertEquals(310, ((RelativeLayout.LayoutParams) received.getLayoutParams()).topMargin);

		received = null;
		// An empty licence key yields no view and one onFailedToReceiveAd call.
		vpon.requestBannerAd(mediation, game, "vpon", "", new AdSize(320, 50), new MediationAdRequest(), null);
		settle();
		assertNull(received);
		assertEquals(1, failed);
	}

	@Test
	public void vponBuildsNothingForMediumRectangleAndStopsOnDestroy() {
		// With currentSize set to MR, the adapter builds no view.
		ADSettings.currentSize = "MR";
		VponAdapter vpon = new VponAdapter();
		vpon.requestBannerAd(mediation, game, "vpon", "licence-key", new AdSize(300, 250), new MediationAdRequest(), null);
		settle();
		assertNull(received);

		ADSettings.currentSize = "";
		vpon.requestBannerAd(mediation, game, "vpon", "licence-key", new AdSize(320, 50), new MediationAdRequest(), null);
		// destroy right after the request stops its answer: no view arrives after settling. Across
		// both requests, exactly one failure is counted.
		vpon.destroy();
		settle();
		assertNull(received);
		assertEquals(1, failed);
	}
}
