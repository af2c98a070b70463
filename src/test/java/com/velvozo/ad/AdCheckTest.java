/*
 * Checks AdCheck's install report and WebServiceConnect's parsing against the ad server. A mark on
 * the clipboard names an app, the time of the click, a banner code and a report address.
 * matchDownloadData reports a fresh mark for this app, and sends nothing for an old mark, another
 * app's mark or another report address.
 */
package com.velvozo.ad;

import static host.Host.log;
import static host.Host.settle;
import static host.Host.settleUntil;
import static host.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdCheckTest {

	/**
	 * One day in milliseconds, used to age the marks.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private Activity game;
	private ClipboardManager clipboard;

	@Before
	public void newGame() throws Exception {
		AdServer.start();
		game = startGame();
		clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Mark layout: package, click time in milliseconds, banner code and report address, separated
	 * by exclamation marks. The time is now minus the given age.
	 */
	private void mark(String appPackage, long age, String track) {
		clipboard.setPrimaryClip(ClipData.newPlainText("AdVendor",
				appPackage + "!" + (System.currentTimeMillis() - age) + "!code7!" + track));
	}

	@Test
	public void aFreshMarkOfThisAppIsReportedOnce() throws Exception {
		// A mark 29 days old is still fresh. Once it has been reported, the same mark is not
		// reported a second time.
		mark("com.dordetor.Richman", 29 * DAY, WebServiceDO.SERVER_FEEBACK_APP_TRACK_URL);
		assertTrue(new AdCheck(game).matchDownloadData());
		settleUntil(() -> log("AdServer").contains("apptrack"));
		// The banner code fills the p parameter.
		assertTrue(log("AdServer").contains("?apptrack&p=code7&"));
		assertFalse(new AdCheck(game).matchDownloadData());
	}

	@Test
	public void oldOrOtherMarksAndOtherHostsSendNothing() throws Exception {
		// A mark 31 days old is too old, so the cut-off lies between 29 and 31 days.
		mark("com.dordetor.Richman", 31 * DAY, WebServiceDO.SERVER_FEEBACK_APP_TRACK_URL);
		assertFalse(new AdCheck(game).matchDownloadData());
		mark("com.other.game", DAY, WebServiceDO.SERVER_FEEBACK_APP_TRACK_URL);
		assertFalse(new AdCheck(game).matchDownloadData());
		// A mark with another report address still matches, yet the ad server logs nothing. The
		// sleep and settle give any request time to show up before the log is checked.
		mark("com.dordetor.Richman", DAY, "http://ads.example/delivery/?apptrack&p={0}");
		assertTrue(new AdCheck(game).matchDownloadData());
		Thread.sleep(500);
		settle();
		assertEquals("", log("AdServer"));
	}

	@Test
	public void parserAdReadsVideoAndImageBanners() throws Exception {
		// parserAd is private, so it is reached by reflection.
		Method parserAd = WebServiceConnect.class.getDeclaredMethod("parserAd", String.class);
		parserAd.setAccessible(true);
		// For bannerType 6 the content is an object: background becomes bannerImage, video becomes
		// videoUrl, and topUrl replaces bannerUrl. The code is P up to the colon.
		WebServiceDO.ItemDO video = ((WebServiceDO.ResultDO) parserAd.invoke(new WebServiceConnect(),
				"{\"result\":\"1\",\"item\":{\"bannerType\":6,\"bannerUrl\":\"u\",\"P\":\"v1:2\",\"bannerContent\":"
						+ "{\"background\":\"bg.png\",\"video\":\"v.mp4\",\"topUrl\":\"top\"}}}")).item;
		assertEquals("bg.png", video.bannerImage);
		assertEquals("v.mp4", video.videoUrl);
		assertEquals("top", video.bannerUrl);
		assertEquals("v1", video.bannerCode);

		WebServiceDO.ItemDO image = ((WebServiceDO.ResultDO) parserAd.invoke(new WebServiceConnect(),
				"{\"item\":{\"bannerType\":1,\"bannerUrl\":\"u\",\"P\":\"i1:2\",\"bannerContent\":\"img.png\"}}")).item;
		assertEquals("img.png", image.bannerImage);
		assertEquals("u", image.bannerUrl);
		assertEquals("i1", image.bannerCode);
		// A P without a colon is kept whole.
		assertEquals("solo", ((WebServiceDO.ResultDO) parserAd.invoke(new WebServiceConnect(),
				"{\"item\":{\"P\":\"solo\"}}")).item.bannerCode);
	}

	@Test
	public void anAnswerThatIsNoAdReachesTheHandlerAsAFailure() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		WebServiceDO.WebServiceFuncDO notAnAd = new WebServiceDO().new WebServiceFuncDO();
		// An apptrack call is parsed as if it were an ad. The handler receives two messages, with
		// what values 1 and then 0.
		notAnAd.WebServiceUrl = "http://cf.adserver.example/delivery/?";
		notAnAd.FuncName = WebServiceDO.FEEBACK_APP_TRACK;
		notAnAd.ParserType = WebServiceDO.ParserType.ParserAd;
		new WebServiceConnect(game, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		}).execute(notAnAd);
		settleUntil(() -> got.size() == 2);
		assertEquals("[1, 0]", got.toString());
	}
}
