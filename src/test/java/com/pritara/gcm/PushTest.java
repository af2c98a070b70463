/*
 * Plays GCM deliveries end to end. Each broadcast reaches the receiver, the service it starts
 * handles the intent, and the test reads what reached Unity and the notification manager.
 * Registration results become callbacks on the Unity object named in GCMPlugin, while a message
 * becomes a notification.
 */
package com.pritara.gcm;

import static host.Host.log;
import static host.Host.settle;
import static host.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Activity game;

	@Before
	public void newGame() {
		game = startGame();
		// Set after startGame and before any delivery, because the service reads it when it sends
		// to Unity.
		GCMPlugin.gameObjectName = "PushObject";
	}

	/** Plays the GCM service: the broadcast reaches the receiver, which starts the service it names. */
	private void deliver(String action, String... extras) {
		Intent push = new Intent("com.google.android.c2dm.intent." + action).addCategory(game.getPackageName());
		// Extras are given as name, value pairs, so the count must be even.
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		game.sendBroadcast(push);
		settle();
		Intent started = shadowOf(game.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	@Test
	public void registrationsReachTheUnityObject() {
		deliver("REGISTRATION", "registration_id", "reg-1234");
		// Unregistering sends the text Unregistered, not the package name given in the extra.
		deliver("REGISTRATION", "unregistered", "com.dordetor.Richman");
		deliver("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		assertEquals("PushObject.OnRegistered(reg-1234)\nPushObject.OnUnregistered(Unregistered)\n"
				+ "PushObject.OnError(SERVICE_NOT_AVAILABLE)\n", log("Unity"));
	}

	@Test
	public void aMessageWithBothKeysPostsADecodedNotification() {
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both values are URL-decoded, so %20 and + each become a space.
		deliver("RECEIVE", "collapse_key", "Richman%20News", "message", "Bonus+%E2%9C%93");

		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Richman News", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Bonus \u2713", n.extras.getString(Notification.EXTRA_TEXT));
		// The title doubles as the ticker text. The content intent opens the app's launch
		// activity, here UnityPlayerActivity.
		assertEquals("Richman News", n.tickerText);
		assertEquals(game.getApplicationInfo().icon, n.getSmallIcon().getResId());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// A message missing either the message or the collapse_key extra posts nothing, so the
		// count stays at one. None of the three messages is sent to Unity.
		deliver("RECEIVE", "collapse_key", "Richman", "text", "no message key");
		deliver("RECEIVE", "message", "no collapse key");
		assertEquals(1, shadowOf(manager).size());
		assertTrue(log("Unity").isEmpty());
	}
}
