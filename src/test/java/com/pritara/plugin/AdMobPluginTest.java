package com.pritara.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobPluginTest {

	@Test
	public void showBannerPutsBannerAndPlaceholderOnScreen() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		AdMobPlugin plugin = new AdMobPlugin(UnityPlayer.currentActivity);

		plugin.showBanner("ca-app-pub-1", "Richman", "AdObject", "BN", "bc");

		ImageView placeholder = (ImageView) AdMobPlugin.layout.getChildAt(2);
		AdView banner = (AdView) AdMobPlugin.layout.getChildAt(3);
		assertTrue(placeholder.isShown());
		assertNotNull(((BitmapDrawable) placeholder.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, banner.getVisibility());

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, placeholder.getVisibility());
		assertTrue(banner.isShown());
	}
}
