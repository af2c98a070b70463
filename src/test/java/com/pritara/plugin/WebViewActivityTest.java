/*
 * Checks WebViewActivity, the full-screen page that talks to Unity. It covers how openUrl starts
 * the activity, what messages pushed by the page through the UnityInterface bridge do, and how
 * mail links and the back key are handled. Each test builds the activity from an intent carrying
 * the URL and the Unity object name, and reaches the page's view through the activity's webview
 * field.
 */
package com.pritara.plugin;

import static host.Host.log;
import static host.Host.startGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private Activity game;

	@Before
	public void newGame() {
		game = startGame();
	}

	private WebViewActivity open(String url) {
		// URL is the page to load, and unityClassName is the object that gets WebViewCallBack.
		Intent intent = new Intent(game, WebViewActivity.class).putExtra("URL", url).putExtra("unityClassName", "WebObject");
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static void push(WebViewActivity screen, String message) throws Exception {
		// The bridge is fetched by the name the page uses, and pushMessage is called by
		// reflection, as the script would call it.
		Object bridge = shadowOf(screen.webview).getJavascriptInterface("UnityInterface");
		Method pushMessage = bridge.getClass().getMethod("pushMessage", String.class);
		pushMessage.setAccessible(true);
		pushMessage.invoke(bridge, message);
	}

	@Test
	public void openUrlShowsThePageFullScreen() {
		WebViewActivity.openUrl(game, "http://ads.example/page");
		// openUrl starts the activity for a result, and that intent is replayed here to build it.
		Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

		assertEquals("http://ads.example/page", shadowOf(screen.webview).getLastLoadedUrl());
		assertFalse(screen.getActionBar().isShowing());
		// The screen has no action bar and sets the fullscreen window flag.
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void pageMessagesCloseTheScreenOrOpenAnAddress() throws Exception {
		// Both close forms send the whole message to Unity's WebViewCallBack and finish the
		// screen.
		for (String close : new String[] {"/close?score=3", "/login_close?user=7"}) {
			WebViewActivity screen = open("http://ads.example/page");
			push(screen, close);
			assertTrue(log("Unity").endsWith("WebObject.WebViewCallBack(" + close + ")\n"));
			assertTrue(screen.isFinishing());
		}

		WebViewActivity screen = open("http://ads.example/page");
		// The text after /openurl: is opened as an address with ACTION_VIEW.
		push(screen, "/openurl:http://ads.example/offer");
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://ads.example/offer", opened.getDataString());
		// Any other message is ignored: nothing starts and the screen stays open.
		push(screen, "/other");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void mailLinksBecomeEmailsAndBackGoesBackInThePage() {
		WebViewActivity screen = open("http://ads.example/page");
		// The override consumes a mailto link and turns it into an ACTION_SEND. The recipient and
		// cc become arrays, and the subject and body become extras.
		assertTrue(shadowOf(screen.webview).getWebViewClient().shouldOverrideUrlLoading(screen.webview,
				"mailto:help@example.org?cc=boss@example.org&subject=Hi&body=Text"));
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"help@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] {"boss@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));

		// When the page has history, back goes back once in the page and the key counts as
		// handled.
		shadowOf(screen.webview).setCanGoBack(true);
		assertTrue(screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(screen.webview).getGoBackInvocations());
	}
}
