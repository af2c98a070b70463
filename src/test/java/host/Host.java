package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** What the tests need of the game that hosts the plug-in. */
public class Host {

	public static Activity startGame() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		return UnityPlayer.currentActivity;
	}

	/** Lets the main thread run what was posted to it. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread run until done holds, waiting for the network (at most 10 s). */
	public static void settleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			settle();
		}
	}

	/** The log of a tag, one message a line: "Unity" has what the game got. */
	public static String log(String tag) {
		StringBuilder got = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			got.append(item.msg).append('\n');
		}
		return got.toString();
	}
}
