/*
 * Tests AimeraApplication as the app's ad and analytics manager. refreshNative or reqPubNative
 * requests PubNative zone 1 into arrAd and zone 2 into arrAdGallery, leaving out blacklisted and
 * installed apps, then calls back the registered AdActivity. nativeImpression pings an ad's
 * beacon; nativeHandleClick logs an analytics hit and opens its click URL. preloadNative runs a
 * chain of Facebook native ad loads that the get methods hand out. CountingAdActivity records the
 * callbacks so each test can wait on them.
 */
package com.elvaren.aimera.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.elvaren.aimera.camera.TestState;
import com.elvaren.aimera.camera.activity.ActivityFlags;
import com.elvaren.aimera.camera.activity.ActivityWebView;
import com.elvaren.aimera.camera.activity.AdActivity;
import com.elvaren.aimera.camera.ad.AdItem;
import com.facebook.ads.NativeAd;

import net.pubnative.PubNativeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ads and analytics manager with the ad stand-ins and the local PubNative server. */
@RunWith(RobolectricTestRunner.class)
public class AimeraApplicationTest {
	/** An ad screen that counts the manager's callbacks. */
	public static class CountingAdActivity extends AdActivity {
		/**
		 * Counts for the zone 1 and zone 2 callbacks; tests wait on and assert these instead of ad
		 * views.
		 */
		int nativeAdsLoaded;
		int galleryAdsLoaded;

		@Override
		public void onNativeAdsLoaded() {
			nativeAdsLoaded++;
		}

		@Override
		public void onGalleryNativeAdsLoaded() {
			galleryAdsLoaded++;
		}
	}

	private Application app;
	private PubNativeServer server;
	private AimeraApplication manager;
	private CountingAdActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestState.reset();
		app = RuntimeEnvironment.getApplication();
		// After reset, this builds a new manager bound to the test application.
		manager = AimeraApplication.getInstance(app);
		activity = Robolectric.buildActivity(CountingAdActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static List<String> packages(List<AdItem> ads) {
		List<String> packages = new ArrayList<String>();
		for (AdItem ad : ads) {
			packages.add(ad.getPackageName());
		}
		return packages;
	}

	/**
	 * Counts requests by their final query parameter, so it only works while zone_id stays last in
	 * the request URL.
	 */
	private int zoneRequests(int zone) {
		int count = 0;
		for (String hit : server.hits()) {
			count += hit.endsWith("&zone_id=" + zone) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void refreshFetchesBothZonesThenImpressionsAndClicksAreReported() throws Exception {
		// The ANDROID_ID is set first, so every PubNative request must carry it as a query
		// parameter.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		ActivityFlags.galleryNativeAdCount = 1;
		server.serve(1, TestState.ads(server, "com.example.one", "com.example.two"));
		server.serve(2, TestState.ads(server, "com.example.gallery"));
		manager.refreshNative(activity);
		// One refresh must call each callback exactly once, after both zones have answered.
		TestState.waitFor(() -> activity.nativeAdsLoaded == 1 && activity.galleryAdsLoaded == 1);

		assertEquals(Arrays.asList("com.example.one", "com.example.two"), packages(manager.arrAd));
		assertEquals(Arrays.asList("com.example.gallery"), packages(manager.arrAdGallery));
		for (String hit : server.hits()) {
			assertTrue(hit, hit.contains("&android_id=device-1&"));
		}
		AdItem ad = manager.arrAd.get(0);
		assertEquals("Title com.example.one", ad.getName());
		// The parsed ad takes its network from a fixed "pubnative", its id from the store id and
		// its images from the landscape banner only.
		assertEquals("pubnative", ad.getNetwork());
		assertEquals("com.example.one", ad.getId());
		assertEquals(Arrays.asList(server.url("/banner/com.example.one")), ad.getImageUrls());

		// The impression is sent as a request to the ad's beacon URL, which the server records.
		manager.nativeImpression(ad, (ViewGroup) activity.getWindow().getDecorView());
		TestState.waitFor(() -> server.hits().contains("/beacon/com.example.one"));

		manager.nativeHandleClick(activity, ad, "detail_click");
		String hit = TestState.hits().get(0);
		// The click hit carries the caller's category, the package name as action and "pubnative_"
		// plus the id as label. It also carries the app's label and version name.
		assertTrue(hit, hit.contains("&ec=detail_click") && hit.contains("&ea=com.example.one") && hit.contains("&el=pubnative_com.example.one"));
		assertTrue(hit, hit.contains("&an=Aimera Camera") && hit.contains("&av=1.0"));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url("/click/com.example.one"), web.getStringExtra("url"));
		// NEW_TASK is set on the intent that opens the web screen with the click URL.
		assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void parsingLeavesOutBlacklistedAndInstalledApps() throws Exception {
		// Once installed, this package must be left out even though the server returns it.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(app.getPackageManager()).installPackage(installed);
		server.serve(1, TestState.ads(server, "com.example.black", "com.example.installed", "com.example.keep"));
		manager.setBlackListApp(new ArrayList<String>(Arrays.asList("com.example.black")));
		manager.refreshNative(activity);
		TestState.waitFor(() -> activity.nativeAdsLoaded == 1);
		assertEquals(Arrays.asList("com.example.keep"), packages(manager.arrAd));

		// With the blacklist cleared, a new request brings back the blacklisted ad but still
		// leaves out the installed app, and keeps the server's order.
		manager.setBlackListApp(null);
		manager.clearAll();
		manager.reqPubNative();
		TestState.waitFor(() -> activity.nativeAdsLoaded == 2);
		assertEquals(Arrays.asList("com.example.black", "com.example.keep"), packages(manager.arrAd));
	}

	@Test
	public void missingRequiredFieldEndsTheListButTitleIsOptional() throws Exception {
		// Of three ads, the first loses its title and the second its click URL. Only the first is
		// kept, with a null name, so a missing click URL stops parsing there and the third ad is
		// lost too.
		JSONObject response = new JSONObject(TestState.ads(server, "com.example.one", "com.example.two", "com.example.three"));
		response.getJSONArray("ads").getJSONObject(0).remove("title");
		response.getJSONArray("ads").getJSONObject(1).remove("click_url");
		server.serve(1, response.toString());
		manager.refreshNative(activity);
		TestState.waitFor(() -> activity.nativeAdsLoaded == 1);
		assertEquals(Arrays.asList("com.example.one"), packages(manager.arrAd));
		assertNull(manager.arrAd.get(0).getName());
	}

	@Test
	public void blacklistIsReadFromTheAssetOnlyWithAnAQuery() throws Exception {
		server.serve(1, TestState.ads(server, "com.example.black"));
		manager.setBlackListApp(new ArrayList<String>(Arrays.asList("com.example.black")));
		// A null AQuery leaves the blacklist set just before unchanged, so the ad is still left
		// out.
		manager.initJPAdBlackList(null, 1, null, null);
		manager.refreshNative(activity);
		TestState.waitFor(() -> activity.nativeAdsLoaded == 1);
		assertTrue(manager.arrAd.isEmpty());

		// With an AQuery, the list is replaced by the asset's contents, and the test expects the
		// ad to come through.
		manager.initJPAdBlackList(manager.getAQuery(), 1, null, null);
		manager.clearAll();
		manager.reqPubNative();
		TestState.waitFor(() -> activity.nativeAdsLoaded == 2);
		assertEquals(Arrays.asList("com.example.black"), packages(manager.arrAd));
	}

	@Test
	public void laterRefreshesReuseTheListsClearAllDropsOnlyZoneOneAndClearActivityStopsCallbacks() throws Exception {
		server.serve(1, TestState.ads(server, "com.example.one"));
		server.serve(2, TestState.ads(server, "com.example.gallery"));
		manager.refreshNative(activity);
		TestState.waitFor(() -> activity.nativeAdsLoaded == 1 && manager.arrAdGallery.size() == 1);
		// A second refresh with a filled list calls back synchronously, without waiting and
		// without a new request, and leaves the gallery callback alone.
		manager.refreshNative(activity);
		assertEquals(2, activity.nativeAdsLoaded);
		assertEquals(0, activity.galleryAdsLoaded);

		// After clearActivity no callback reaches the screen, and clearAll empties arrAd and drops
		// the AQuery.
		manager.clearActivity();
		manager.clearAll();
		assertTrue(manager.arrAd.isEmpty());
		assertNull(manager.getAQuery());
		manager.reqPubNative();
		TestState.waitFor(() -> manager.arrAd.size() == 1);
		// Zone 1 is requested again, 2 requests in total, but zone 2 only once, because the
		// gallery list is kept.
		assertEquals(2, zoneRequests(1));
		assertEquals(1, zoneRequests(2));
		assertEquals(2, activity.nativeAdsLoaded);
	}

	@Test
	public void preloadChainHandsOutFinishCameraAndDetailAdsThenFallsBack() throws Exception {
		ActivityFlags.isFinishNativeAdEnabled = true;
		ActivityFlags.isCameraNativeAdEnabled = true;
		NativeAd.serve("Title", "Body", "Open", 1200, 627);
		server.serve(1, TestState.ads(server, "com.example.one"));
		// The preload chain is started with both Facebook slots enabled and one ad served for
		// every load.
		manager.preloadNative(activity, null);
		shadowOf(Looper.getMainLooper()).idle();

		// Each getter hands out its ad. After the finish ad has been taken once, the next call
		// returns null.
		assertTrue(manager.getFacebookFinishAd(activity).isAdLoaded());
		assertNotNull(manager.getFacebookCameraAd(activity));
		assertNotNull(manager.getFacebookCameraAd(activity));
		assertNotNull(manager.getFacebookNativeAdDetail(activity));
		assertNotNull(manager.getFacebookNativeAdDetail(activity));
		assertEquals(0, activity.nativeAdsLoaded);
		assertNull(manager.getFacebookFinishAd(activity));
		// The test expects the zone 1 callback only later, after the PubNative request answers.
		TestState.waitFor(() -> activity.nativeAdsLoaded == 1);
	}

	@Test
	public void preloadChainGoesOnAfterErrorsAndSkipsDisabledSteps() throws Exception {
		ActivityFlags.isFinishNativeAdEnabled = true;
		ActivityFlags.isCameraNativeAdEnabled = true;
		// With no native ad served, every Facebook load fails, yet the chain still reaches the
		// album manager step.
		manager.preloadNative(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ReflectionHelpers.getField(manager, "mAlbumDManager"));
		assertNull(manager.getFacebookCameraAd(activity));

		// A new manager per case, so each preload starts from empty slots.
		AimeraApplication fresh = new AimeraApplication(app);
		ActivityFlags.isFinishNativeAdEnabled = false;
		NativeAd.serve("Title", "Body", "Open", 1200, 627);
		fresh.preloadNative(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		// With the finish slot disabled its getter returns null, while the camera ad still loads.
		assertNull(fresh.getFacebookFinishAd(activity));
		assertNotNull(fresh.getFacebookCameraAd(activity));

		fresh = new AimeraApplication(app);
		ActivityFlags.isFinishNativeAdEnabled = true;
		ActivityFlags.isCameraNativeAdEnabled = false;
		fresh.preloadNative(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(fresh.getFacebookFinishAd(activity));
		// With the camera slot disabled the detail ad stays null, while the finish ad is still
		// loaded.
		assertNull(fresh.getFacebookNativeAdDetail(activity));
	}
}
