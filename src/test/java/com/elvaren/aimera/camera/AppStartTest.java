/*
 * Smoke test of the app's start. It checks that the manifest gives the app its label and declares
 * the web view screen, the native ad screen, the saving receiver and the saving service. It then
 * starts both screens with the extras they need and confirms that neither closes on its own. A
 * fresh local PubNative server is set up before the test and stopped after it.
 */
package com.elvaren.aimera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elvaren.aimera.camera.Utils.SavingBroadcastReceiver;
import com.elvaren.aimera.camera.Utils.SavingIntentService;
import com.elvaren.aimera.camera.activity.ActivityFlags;
import com.elvaren.aimera.camera.activity.ActivityWebView;
import com.elvaren.aimera.camera.activity.FacebookNativeAdActivity;

import net.pubnative.PubNativeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the app from its manifest, both screens started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private PubNativeServer server;

	@Before
	public void setUp() throws Exception {
		server = TestState.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void manifestDeclaresThePartsAndBothScreensStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// The label comes from the app's manifest, so this fails if the application label resource
		// changes.
		assertEquals("Aimera Camera", pm.getApplicationLabel(app.getApplicationInfo()).toString());
		// getActivityInfo, getReceiverInfo and getServiceInfo throw NameNotFoundException for an
		// undeclared component, so these bare calls act as assertions.
		pm.getActivityInfo(new ComponentName(app, ActivityWebView.class), 0);
		pm.getActivityInfo(new ComponentName(app, FacebookNativeAdActivity.class), 0);
		pm.getReceiverInfo(new ComponentName(app, SavingBroadcastReceiver.class), 0);
		pm.getServiceInfo(new ComponentName(app, SavingIntentService.class), 0);

		// setup() runs create, start and resume. The ad screen needs a non-empty "id" extra, or it
		// finishes at once.
		Activity ad = Robolectric.buildActivity(FacebookNativeAdActivity.class,
				new Intent(app, FacebookNativeAdActivity.class).putExtra("id", "start")).setup().get();
		assertFalse(ad.isFinishing());
		// The web screen gets the server's root URL so its page load goes to the local server.
		Activity web = Robolectric.buildActivity(ActivityWebView.class,
				new Intent(app, ActivityWebView.class).putExtra("url", server.url("/"))).setup().get();
		assertFalse(web.isFinishing());
	}
}
