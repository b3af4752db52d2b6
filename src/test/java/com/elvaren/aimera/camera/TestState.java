/*
 * Shared test helpers. reset returns every static field of the app to its starting value, drops
 * the AimeraApplication singleton, makes both ad SDKs serve nothing and starts a new local
 * PubNative server. ads builds a zone response whose URLs all point at that server. waitFor
 * bridges the network threads and the main looper. hits reads the analytics hits back from the
 * log. Each test calls reset first and stops the server it returns.
 */
package com.elvaren.aimera.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvaren.aimera.camera.activity.ActivityFlags;
import com.elvaren.aimera.camera.ui.AimeraApplication;
import com.facebook.ads.NativeAd;
import com.elvaren.aimera.ogles.FilterRenderer;
import com.google.android.gms.ads.AdView;

import net.pubnative.PubNativeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the app's static state as at a fresh start, PubNative ads, waiting on the network. */
public final class TestState {
	/** Resets the app's static state and points PubNative at a new local server. */
	public static PubNativeServer reset() throws Exception {
		// With the singleton cleared, the next AimeraApplication.getInstance builds a new manager
		// with empty ad lists.
		ReflectionHelpers.setStaticField(AimeraApplication.class, "mInstance", null);
		ActivityFlags.pendingItems.clear();
		ActivityFlags.saveTasks.clear();
		ActivityFlags.filterRenderer = new FilterRenderer();
		ActivityFlags.saveLocation = false;
		ActivityFlags.lastLocation = null;
		ActivityFlags.useAdmobFallback = false;
		ActivityFlags.isFinishNativeAdEnabled = false;
		ActivityFlags.isCameraNativeAdEnabled = false;
		ActivityFlags.galleryNativeAdCount = 0;
		// With a null title and a zero size, no native ad is served until a test calls serve with
		// real values.
		NativeAd.serve(null, null, null, 0, 0);
		// With false, the AdMob banner fails to load unless a test turns it on.
		AdView.serve(false);
		PubNativeServer server = new PubNativeServer();
		// All PubNative requests then go to this server's promotions path instead of the public
		// endpoint.
		ActivityFlags.pubNativeUrl = server.url(PubNativeServer.PROMOTIONS);
		return server;
	}

	/** A PubNative response with one complete ad for each store id, its URLs on the server. */
	public static String ads(PubNativeServer server, String... storeIds) throws Exception {
		// Every ad has all the fields the parser needs. Tests remove fields from the result to
		// check the parser's handling of missing ones.
		JSONArray ads = new JSONArray();
		for (String id : storeIds) {
			ads.put(new JSONObject()
					.put("app_details", new JSONObject().put("store_id", id))
					.put("beacons", new JSONArray().put(new JSONObject().put("type", "impression").put("url", server.url("/beacon/" + id))))
					.put("click_url", server.url("/click/" + id))
					.put("banner_url", server.url("/banner/" + id))
					.put("portrait_banner_url", server.url("/portrait/" + id))
					.put("title", "Title " + id)
					.put("description", "About " + id));
		}
		return new JSONObject().put("ads", ads).toString();
	}

	/** Runs the main looper until the condition holds (AQuery answers on it from its own thread). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This polls at most 250 times with a 20 ms sleep, about 5 seconds, and idles the main
		// looper each round so callbacks posted from worker threads run.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This checks the condition once more, so a timeout fails the test here instead of
		// returning quietly.
		assertTrue(condition.getAsBoolean());
	}

	/** The analytics hits the tracker stand-in logged. */
	public static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		// The tracker writes each hit as a log line under the "Tracker" tag, in the order they
		// were sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			hits.add(item.msg);
		}
		return hits;
	}
}
