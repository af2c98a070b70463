/*
 * Checks the Google sign-in bridge under Robolectric. With a Google account on the device, Unity
 * gets the success callback with the user data as JSON; without one, it gets the error callback.
 * The private nonce and the JSON writer are checked directly, and each test starts from a new game
 * activity.
 */
package com.example.loginlibary;

import static host.Host.log;
import static host.Host.settle;
import static host.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.net.Uri;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private Activity game;

	@Before
	public void newGame() {
		game = startGame();
	}

	@Test
	public void theGoogleAccountOnTheDeviceReachesUnity() {
		shadowOf(AccountManager.get(game)).addAccount(new Account("player@example.com", "com.google"));
		new LibraryMain().getUserDataUnity("client-id", "LoginObject", "OnLogin", "OnLoginError");
		settle();
		// The id is the account name, and every field the credential lacks is written as the text
		// null rather than left out.
		assertEquals("LoginObject.OnLogin({\"displayName\":\"null\",\"familyName\":\"null\",\"givenName\":\"null\","
				+ "\"id\":\"player@example.com\",\"phoneNumber\":\"null\",\"profilePictureUri\":\"null\"})\n", log("Unity"));
	}

	@Test
	public void noAccountSendsTheError() {
		new LibraryMain().getUserDataUnity("client-id", "LoginObject", "OnLogin", "OnLoginError");
		settle();
		// The error callback carries the exception type and message as JSON.
		assertEquals("LoginObject.OnLoginError({\"type\":\"android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL\","
				+ "\"exceptionMessage\":\"No Google account on this device\"})\n", log("Unity"));
	}

	@Test
	public void nonceIsFreshHexOfSha256() throws Exception {
		// getNonce is private, so it is reached by reflection.
		Method getNonce = LibraryMain.class.getDeclaredMethod("getNonce");
		getNonce.setAccessible(true);
		String nonce = (String) getNonce.invoke(new LibraryMain());
		// 64 lowercase hex digits are the 32 bytes of a SHA-256 digest. A second call must give a
		// different value.
		assertTrue(nonce.matches("[0-9a-f]{64}"));
		assertNotEquals(nonce, getNonce.invoke(new LibraryMain()));
	}

	@Test
	public void userDataKeepsGivenFieldsAndWritesAbsentOnesAsNull() {
		GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder().setId("player@example.com")
				.setIdToken("token").setDisplayName("Player One").setProfilePictureUri(Uri.parse("http://ads.example/p.png")).build();
		// Fields given to the builder appear as set. familyName, givenName and phoneNumber were
		// not set, so they appear as null.
		assertEquals("{\"displayName\":\"Player One\",\"familyName\":\"null\",\"givenName\":\"null\",\"id\":\"player@example.com\","
				+ "\"phoneNumber\":\"null\",\"profilePictureUri\":\"http://ads.example/p.png\"}", UserData.credentialToJson(credential));
	}
}
