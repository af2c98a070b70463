import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.pritara.plugin.AdMobPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's part. It starts the game's activity, makes the calls a game makes to
 * the plug-in classes and prints what Unity got. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		Activity game = UnityPlayer.currentActivity;

		AdMobPlugin adMob = new AdMobPlugin(game);
		adMob.showBanner("ca-app-pub-example", "Richman_Android", "AdObject", "BN", "bc");
		settle();
		System.out.println("AdMob banner: " + adMob.getAdWidth() + " x " + adMob.getAdHeight() + " in 960x640 units");
		adMob.showFullAd("ca-app-pub-example", "Richman_Android", "AdObject");
		settle();

		System.out.println("Unity got:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("  " + item.msg);
		}
	}

	/** Lets the main thread run what the calls posted to it. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
