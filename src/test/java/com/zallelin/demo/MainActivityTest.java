/*
 * Robolectric builds a fresh MainActivity before each test, and each test calls its public methods
 * the way the game's scripts would, then checks the side effects through shadows: started intents,
 * toasts, log entries, window flags and view visibility. The activity and its application shadow
 * are the only shared state, and start() rebuilds both for every test. Started intents are queued
 * and each read removes one, so the helpers must be called in the same order as the calls that
 * started them.
 */
package com.zallelin.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private ShadowApplication app;

	@Before
	public void start() {
		// setup() runs the activity through create, start and resume, so its views and window
		// flags exist before any test runs.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The application shadow records every startActivity call, and getNextStartedActivity
		// returns them oldest first, or null when none is left.
		app = shadowOf(activity.getApplication());
	}

	/**
	 * Returns true if any entry logged under the tag contains the text as a substring, and false
	 * if that tag has no entries.
	 */
	private boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the next started intent, checks that it is a chooser wrapping an ACTION_SEND with
	 * subject "Demo", and returns the wrapped send intent, so each call uses up exactly one
	 * shareImage call.
	 */
	private Intent sharedIntent() {
		Intent chooser = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("Demo", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		return intent;
	}

	@Test
	public void startKeepsScreenOnAndShowsLogo() {
		int flags = activity.getWindow().getAttributes().flags;
		// A nonzero result of masking the flags means the keep-screen-on bit is set, whatever
		// other flags the window has.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.logoView).getVisibility());
	}

	@Test
	public void hideLogoViewHidesOverlay() {
		activity.hideLogoView();
		assertEquals(View.GONE, activity.findViewById(R.id.logoView).getVisibility());
	}

	@Test
	public void testAndroidLogs() {
		activity.TestAndroid();
		assertTrue(logged("tag", "this is called from unity, print in android"));
	}

	@Test
	public void billingStopsWhileKeyUnset() {
		// The expected SKU array shows that "a#b" is split on '#' into the two SKUs "a" and "b".
		activity.createBilling("obj", "a#b");
		assertArrayEquals(new String[] {"a", "b"}, MyIAPHelper.coinSkus);
		assertEquals("obj", MyIAPHelper.callBackObjName);
		assertTrue(logged("IAPHelper", "\"base64EncodedPublicKey\" is not set!"));

		activity.callBilling("a");
		assertTrue(logged("IAPHelper", "=== call billing!a"));
		assertTrue(logged("IAPHelper", "callBilling error: mIabHelper=null"));
		// A null here proves that no purchase screen was started while the helper is unset.
		assertNull(app.getNextStartedActivity());

		activity.onActivityResult(1000001, Activity.RESULT_OK, null);
		assertTrue(logged("IAPHelper", "handleActivityResult: " + Activity.RESULT_OK + " null"));
	}

	@Test
	public void gotoMarketOpensUrlOrToasts() {
		activity.gotoMarket("market://details?id=x");
		Intent intent = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=x"), intent.getData());

		// With activity checking on, startActivity throws when no installed activity resolves the
		// intent, and that is the path that must show the toast.
		app.checkActivities(true);
		activity.gotoMarket("market://details?id=x");
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showMoreGamesOpensDeveloperPageInBrowser() {
		activity.showMoreGames();
		Intent intent = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev", intent.getDataString());
		// No browser package is installed yet, so the intent is left implicit; once one is
		// installed, the next call must target its activity.
		assertNull(intent.getComponent());

		PackageInfo browser = new PackageInfo();
		browser.packageName = "com.android.browser";
		shadowOf(activity.getPackageManager()).installPackage(browser);
		activity.showMoreGames();
		assertEquals("com.android.browser.BrowserActivity", app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void toastsCarryTextAndDuration() {
		activity.showToastLong("long");
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		activity.showToastShort("short");
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void firstBackPressWarnsAndHeldKeyIsNoPress() {
		long now = System.currentTimeMillis();
		// The final argument is a repeat count of 1, which is an auto-repeat from a held key, so
		// no warning toast may appear.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertNull(ShadowToast.getLatestToast());

		// A new event with a repeat count of 0 counts as a first press: it must be consumed, warn
		// with a toast, and leave the activity running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shareImageSendsTextOrImage() throws Exception {
		String link = "https://play.google.com/store/apps/details?id=com.zallelin.demo";
		// A null path falls back to plain text made of the message, then the quoted title, with
		// the store link added.
		activity.shareImage(null, "msg ");
		Intent text = sharedIntent();
		assertEquals("text/plain", text.getType());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("msg \"Demo\""));
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(link));

		// A path to a file that does not exist also falls back to text.
		activity.shareImage("/no/such/file.png", "msg ");
		assertEquals("text/plain", sharedIntent().getType());

		File image = File.createTempFile("shot", ".png");
		image.deleteOnExit();
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		activity.shareImage(image.getPath(), "msg ");
		Intent stream = sharedIntent();
		assertEquals("image/png", stream.getType());
		Uri uri = stream.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reading the three bytes back through the content resolver shows that the stream URI
		// resolves to the same file.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
		}
	}

	@Test
	public void checkNetworkAccessFollowsActiveNetwork() {
		assertTrue(activity.CheckNetworkAccess());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with a connected active network, so clearing it is what makes the
		// check return false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.CheckNetworkAccess());
	}
}
