/*
 * Checks what the offer-wall classes pass to the game: each test starts a game activity, drives
 * UnityWrapper or TapjoyPlugin, drains the main looper with settle so that the SDK answers posted
 * there run, and compares the lines logged under "Unity" or "CyvenorSDK".
 */
package net.cyvenor.sdk;

import static host.Host.log;
import static host.Host.settle;
import static host.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pritara.plugin.TapjoyPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfferWallsTest {

	/**
	 * The offer Factory reports: 100 and 10 are its user and media rewards, status 0 is the last
	 * value it passes, and the package and app names are the test app's own.
	 */
	private static final String OFFER = "{\"appId\":\"reward-app\",\"campaignId\":\"reward-key\",\"packageName\":"
			+ "\"com.dordetor.Richman\",\"scenario\":\"offerwall\",\"appName\":\"Richman\",\"rewardForUser\":100,"
			+ "\"rewardForMedia\":10,\"status\":0}";

	@Before
	public void newGame() {
		startGame();
		UnityWrapper.setHandlerName("RewardObject");
	}

	@Test
	public void tapjoyTellsUnityWhatTheOfferWallEarned() {
		TapjoyPlugin tapjoy = new TapjoyPlugin(startGame());
		tapjoy.init("tapjoy-app", "tapjoy-secret", "TapjoyObject");
		settle();
		assertEquals("", log("Unity"));
		tapjoy.showOfferWall();
		settle();
		tapjoy.refreshPoints();
		settle();
		// The balance starts at 0 and one offer adds 10, so the balance query after the offer wall
		// reports 10 earned.
		assertEquals("TapjoyObject.TapjoyCurrencyEarned(10)\n", log("Unity"));
	}

	@Test
	public void aCompletedOfferReachesUnityAsJsonAndReadsBack() {
		UnityWrapper.initialize("reward-app", "reward-key", "publisher-key", false, UnityWrapper.getSdkModeProductionValue());
		UnityWrapper.launchOfferWall("reward-app", "reward-key");
		settle();
		// Expects nothing to reach Unity after an initialize given false in production mode.
		assertEquals("", log("Unity"));

		UnityWrapper.initialize("reward-app", "reward-key", "publisher-key", true, UnityWrapper.getSdkModeTestValue());
		assertTrue(UnityWrapper.isInitializationFinished());
		UnityWrapper.launchOfferWall("reward-app", "reward-key");
		settle();
		assertEquals("RewardObject.ReceiverRetrieve(" + OFFER + ")\n", log("Unity"));

		UnityWrapper.WrapperOffer offer = UnityWrapper.buildOfferFromJson(OFFER);
		assertEquals("com.dordetor.Richman", offer.getPackageName());
		assertEquals(100, offer.getRewardForUser());
		// Without the status key, parsing must return null, not a partial offer.
		assertNull(UnityWrapper.buildOfferFromJson(OFFER.replace("\"status\"", "\"state\"")));

		UnityWrapper.sendAction("tutorial", "reward-app", "reward-key", 1);
		UnityWrapper.checkInvitation();
		UnityWrapper.runInstallReport();
		// Uses contains, not equals, because the tag also holds the earlier initialize lines.
		assertTrue(log("CyvenorSDK").contains("sendAction tutorial reward-app limit 1\ncall checkInvitation\ncheckInvitation\n"
				+ "call runInstallReport\nrunInstallReport\n"));
	}

	@Test
	public void featuredAppDialogOutcomesReachUnityOnlyWhenAsked() {
		// show captures the prepared app id when it is called, so the two shows queued before the
		// settle see none (NotPossible) and "" (StartWaiting, then NoFeaturedApplication).
		UnityWrapper.show(true);
		UnityWrapper.prepare("", "reward-key");
		UnityWrapper.show(true);
		settle();
		UnityWrapper.prepare("reward-app", "reward-key");
		UnityWrapper.show(false);
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Pressing Cancel on the first dialog and Download on the second fixes the order of the
		// last outcomes.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			UnityWrapper.show(true);
			settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(button).performClick();
			settle();
			assertFalse(dialog.isShowing());
		}
		assertEquals("RewardObject.FeaturedAppDialogOnShowDialogNotPossible()\n"
				+ "RewardObject.FeaturedAppDialogOnStartWaiting()\nRewardObject.FeaturedAppDialogOnNoFeaturedApplication()\n"
				+ "RewardObject.FeaturedAppDialogOnStartWaiting()\nRewardObject.FeaturedAppDialogOnShowDialog()\n"
				+ "RewardObject.FeaturedAppDialogOnCancelDialog()\n"
				+ "RewardObject.FeaturedAppDialogOnStartWaiting()\nRewardObject.FeaturedAppDialogOnShowDialog()\n"
				+ "RewardObject.FeaturedAppDialogOnDownloadApplication()\n", log("Unity"));
	}
}
