/*
 * Runs one scripted session against MainActivity and prints every outcome to standard output
 * instead of asserting it, so a person can read what Android did. Log output, started intents and
 * toasts are printed in the order the calls are made.
 */
package com.zallelin.demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: Android starts MainActivity, then the game's scripts call its public methods, as the
 * Unity host does. Prints what Android did. Run with mvn -B test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// This is set before the activity is built, so log lines from startup and from each later
		// call appear among the printed lines.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowApplication app = shadowOf(activity.getApplication());
		View logo = activity.findViewById(R.id.logoView);
		System.out.println("started; logo overlay visible: " + (logo.getVisibility() == View.VISIBLE));

		activity.TestAndroid();
		activity.createBilling("IAPHelper", "coins_100#coins_500");
		activity.callBilling("coins_100");
		// Prints "null" if the purchase call started nothing.
		System.out.println("purchase screen started: " + app.getNextStartedActivity());

		activity.hideLogoView();
		System.out.println("hideLogoView; logo overlay visible: " + (logo.getVisibility() == View.VISIBLE));

		activity.showToastShort("short toast");
		printToast();
		activity.showToastLong("long toast");
		printToast();

		activity.gotoMarket("market://details?id=com.zallelin.demo");
		printStarted(app);
		app.checkActivities(true);
		activity.gotoMarket("market://details?id=com.zallelin.demo");
		System.out.println("gotoMarket with no store app:");
		printToast();
		// Turning checking back off lets the later calls start their intents even though nothing
		// resolves them.
		app.checkActivities(false);

		activity.showMoreGames();
		printStarted(app);

		// An empty path shares text only, while the temporary file that follows is shared as an
		// image stream.
		activity.shareImage("", "I scored 100! ");
		printStarted(app);
		File image = File.createTempFile("shot", ".png");
		image.deleteOnExit();
		activity.shareImage(image.getPath(), "I scored 100! ");
		printStarted(app);

		System.out.println("CheckNetworkAccess: " + activity.CheckNetworkAccess());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("back key:");
		printToast();
		System.out.println("finishing: " + activity.isFinishing());
	}

	/**
	 * This requires that a toast was already shown, because a null latest toast would fail on
	 * getDuration.
	 */
	private static void printToast() {
		Toast toast = ShadowToast.getLatestToast();
		System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\" "
				+ (toast.getDuration() == Toast.LENGTH_LONG ? "long" : "short"));
	}

	private static void printStarted(ShadowApplication app) {
		Intent intent = app.getNextStartedActivity();
		// A chooser carries the wrapped send intent in this extra, so it is printed with its
		// extras, and any other intent is printed as its URI.
		Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (shared != null) {
			System.out.println("started: " + intent + " of " + shared + " " + shared.getExtras());
		} else {
			System.out.println("started: " + intent.toUri(0));
		}
	}
}
