/*
 * Checks AdMobPlugin's banner sizes, positions, placeholder image, locale folder and close lock on
 * a 960 x 640 dp mdpi screen, where one dp is one pixel. The plug-in keeps its views and closed
 * flag in static fields, so each test clears them by reflection before building a plug-in on a new
 * game activity. Sizes and margins are read back from the shared layout, where the placeholder is
 * child 2 and the banner is child 3.
 */
package com.pritara.plugin;

import static host.Host.log;
import static host.Host.settle;
import static host.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-mdpi")
public class AdMobPluginTest {

	private AdMobPlugin plugin;

	/** A new game: the plug-in's views belong to the activity they were made for. */
	@Before
	public void newGame() throws Exception {
		// Static fields outlive a test. Without this reset, a view made for an earlier activity,
		// or a set closed flag, would carry over.
		for (String name : new String[] {"layout", "adView", "fakeView", "closeButton", "isClosed"}) {
			Field field = AdMobPlugin.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("isClosed") ? Boolean.FALSE : null);
		}
		// The default locale picks the placeholder folder, so it is fixed before the plug-in is
		// built.
		Locale.setDefault(Locale.US);
		plugin = new AdMobPlugin(startGame());
	}

	private ImageView placeholder() {
		return (ImageView) AdMobPlugin.layout.getChildAt(2);
	}

	private AdView banner() {
		return (AdView) AdMobPlugin.layout.getChildAt(3);
	}


	@Test
	public void showBannerPutsBannerAndPlaceholderOnScreen() {
		plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "BN", "bc");

		assertTrue(placeholder().isShown());
		// The placeholder bitmap matches the 320 px BN width before any ad has loaded.
		assertEquals(320, ((BitmapDrawable) placeholder().getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, banner().getVisibility());

		settle();
		// Once the ad has loaded, the placeholder is hidden and the banner stays on screen.
		assertEquals(View.INVISIBLE, placeholder().getVisibility());
		assertTrue(banner().isShown());
	}

	@Test
	public void placeholderFolderFollowsLocale() {
		String[][] cases = {{"zh", "CN", "zh_CN/"}, {"zh", "HK", "zh_TW/"}, {"en", "GB", "en/"}, {"fr", "FR", "default/"}};
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0], c[1]));
			new AdMobPlugin(UnityPlayer.currentActivity);
			// localeFolder is static and set by each constructor. Hong Kong Chinese maps to
			// zh_TW/, and a language without its own folder falls back to default/.
			assertEquals(c[2], AdMobPlugin.localeFolder);
		}
	}

	@Test
	public void sizesOnPhoneAndTablet() {
		// On a phone, SB spans the 960 dp width at 32 dp high. With no phone radio, as on a
		// tablet, SB becomes 90 high and BN becomes 728 x 90.
		String[][] phone = {{"MR", "300", "250"}, {"SB", "960", "32"}, {"BN", "320", "50"}};
		for (String[] c : phone) {
			plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", c[0], "cc");
			assertEquals(c[0], Float.parseFloat(c[1]), plugin.getAdWidth(), 0.01f);
			assertEquals(c[0], Float.parseFloat(c[2]), plugin.getAdHeight(), 0.01f);
		}
		TelephonyManager telephony = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		String[][] tablet = {{"SB", "960", "90"}, {"BN", "728", "90"}};
		for (String[] c : tablet) {
			plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", c[0], "tc");
			assertEquals(c[0], Float.parseFloat(c[1]), plugin.getAdWidth(), 0.01f);
			assertEquals(c[0], Float.parseFloat(c[2]), plugin.getAdHeight(), 0.01f);
		}
	}

	@Test
	public void positionsOnScreenAndAtSetPoint() {
		// 960x640 px screen, 320x50 px banner
		plugin.setAdPos(500, 320);
		// Each code pairs a vertical place with a horizontal one. With a 960 x 640 px screen and a
		// 320 x 50 px banner, centred left is (960 − 320) / 2 = 320 and right is 640. Middle top
		// is (640 − 50) / 2 = 295 and bottom is 590. On the point, left is 500 − 160 = 340. pp
		// gives top 320 − 50 = 270, while pc puts the top at 320 itself.
		String[][] cases = {{"tc", "320", "0"}, {"tr", "640", "0"}, {"cl", "0", "295"}, {"cc", "320", "295"},
				{"cr", "640", "295"}, {"bl", "0", "590"}, {"bc", "320", "590"}, {"br", "640", "590"},
				{"pc", "320", "320"}, {"cp", "340", "295"}, {"bp", "340", "590"}, {"pp", "340", "270"}};
		for (String[] c : cases) {
			plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "BN", c[0]);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner().getLayoutParams();
			assertEquals(c[0], Integer.parseInt(c[1]), lp.leftMargin);
			assertEquals(c[0], Integer.parseInt(c[2]), lp.topMargin);
			// Banner and placeholder share one LayoutParams object, so moving one moves both.
			assertSame(lp, placeholder().getLayoutParams());
		}
		// a point nearer the top than the banner's height keeps the banner on screen
		plugin.setAdPos(500, 20);
		plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "BN", "bc");
		plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "BN", "pp");
		// 20 − 50 would give −30, so the top margin is held at 0.
		assertEquals(0, ((RelativeLayout.LayoutParams) banner().getLayoutParams()).topMargin);
	}

	@Test
	public void placeholderShowsAgainWhenTheAdFails() {
		plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "BN", "bc");
		settle();
		assertEquals(View.INVISIBLE, placeholder().getVisibility());
		// A load failure reported through the static listener brings the placeholder back.
		AdMobPlugin.mAdListener.onAdFailedToLoad(3);
		assertTrue(placeholder().isShown());
	}

	@Test
	public void hideThenCloseLocksEveryShow() {
		plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "BN", "bc");
		settle();
		plugin.hideandstoptimer();
		// Hiding sets both views to INVISIBLE rather than removing them.
		assertEquals(View.INVISIBLE, banner().getVisibility());
		assertEquals(View.INVISIBLE, placeholder().getVisibility());

		plugin.closeAd();
		AdView closed = banner();
		// After closeAd, showBanner and showFullAd change nothing: the same banner stays invisible
		// and Unity hears nothing.
		plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "MR", "cc");
		plugin.showFullAd("ca-app-pub-1", "Richman", "AdObject");
		settle();
		assertSame(closed, banner());
		assertEquals(View.INVISIBLE, closed.getVisibility());
		assertEquals("", log("Unity"));
	}

	@Test
	public void fullAdTellsUnityWhenClosedOrFailed() {
		plugin.showFullAd("ca-app-pub-1", "Richman", "AdObject");
		settle();
		// closeFullAd(1) reaches Unity when the interstitial closes. The same call, with its own
		// object name, reaches Unity when the load fails on an empty unit id.
		assertEquals("AdObject.closeFullAd(1)\n", log("Unity"));

		AdMobPlugin other = new AdMobPlugin(UnityPlayer.currentActivity);
		other.showFullAd("", "Richman", "FailObject");
		settle();
		assertTrue(log("Unity").endsWith("FailObject.closeFullAd(1)\n"));
	}
}
