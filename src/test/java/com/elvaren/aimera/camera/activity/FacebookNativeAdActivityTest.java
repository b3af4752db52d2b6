/*
 * Tests the full-screen native ad screen. With a non-empty "id" extra, it binds a loaded Facebook
 * native ad, or on no fill it shows an AdMob banner or one of the PubNative ads from
 * AimeraApplication. It styles the text with one custom typeface, sizes the media view to the
 * screen, starts ten particle emitters after a short delay and ignores back presses for four
 * seconds. The helpers start the screen, advance the main looper's clock, read the emitter fields
 * by reflection and check the media size.
 */
package com.elvaren.aimera.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvaren.aimera.camera.R;
import com.elvaren.aimera.camera.TestState;
import com.elvaren.aimera.camera.ui.AimeraApplication;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.plattysoft.leonids.ParticleSystem;

import net.pubnative.PubNativeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The full-screen native ad screen through the ad stand-ins and the local PubNative server. */
@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdActivityTest {
	private Application app;
	private PubNativeServer server;
	private FacebookNativeAdActivity activity;
	private ViewGroup container;

	@Before
	public void setUp() throws Exception {
		server = TestState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * With a null id, the "id" extra is left out entirely, which is a different case from an empty
	 * string.
	 */
	private void start(String id) {
		Intent intent = new Intent(app, FacebookNativeAdActivity.class);
		if (id != null) {
			intent.putExtra("id", id);
		}
		activity = Robolectric.buildActivity(FacebookNativeAdActivity.class, intent).setup().get();
		container = (ViewGroup) activity.findViewById(R.id.native_ad_container);
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The emitters the screen started; null where it has none. */
	private List<Object> emitters() {
		List<Object> emitters = new ArrayList<Object>();
		for (Field field : FacebookNativeAdActivity.class.getDeclaredFields()) {
			if (field.getType() == ParticleSystem.class) {
				emitters.add(ReflectionHelpers.getField(activity, field.getName()));
			}
		}
		return emitters;
	}

	private static boolean emitting(Object emitter) {
		// The ParticleSystem's own emitter field is non-null only while it is emitting.
		return ReflectionHelpers.getField(emitter, "emitter") != null;
	}

	/**
	 * The media view must be as wide as the screen minus dp_40, and as tall as that width scaled
	 * by the cover's aspect ratio, capped at a third of the screen height. For example, a width of
	 * 1000 with a 1200x627 cover gives 1000 / 1200 * 627 = 522.5, truncated to 522, unless a third
	 * of the screen height is smaller.
	 */
	private void assertMediaSize(int coverWidth, int coverHeight) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels - activity.getResources().getDimensionPixelOffset(R.dimen.dp_40);
		ViewGroup.LayoutParams media = container.findViewById(R.id.native_ad_media).getLayoutParams();
		assertEquals(width, media.width);
		assertEquals(Math.min((int) ((double) width / coverWidth * coverHeight), dm.heightPixels / 3), media.height);
	}

	@Test
	public void loadedAdIsBoundShownAndHeldForFourSeconds() {
		// A 1200x627 cover with title, body and call to action. The id is not a preloaded
		// placement, so the screen loads this ad itself.
		NativeAd.serve("Pixel Editor", "Edit photos in one tap", "Install", 1200, 627);
		start("other_placement");

		assertEquals(1, container.getChildCount());
		TextView title = (TextView) container.findViewById(R.id.native_ad_title);
		TextView body = (TextView) container.findViewById(R.id.native_ad_body);
		Button action = (Button) container.findViewById(R.id.native_ad_call_to_action);
		assertEquals("Pixel Editor", title.getText().toString());
		assertEquals("Edit photos in one tap", body.getText().toString());
		assertEquals("Install", action.getText().toString());
		assertEquals(View.VISIBLE, action.getVisibility());
		// The title, body, call-to-action button and the screen's own heading must share one
		// typeface that is not the default.
		Typeface font = title.getTypeface();
		assertNotEquals(Typeface.DEFAULT, font);
		assertSame(font, body.getTypeface());
		assertSame(font, action.getTypeface());
		assertSame(font, ((TextView) container.findViewById(R.id.ad_title)).getTypeface());
		assertMediaSize(1200, 627);
		assertEquals(View.VISIBLE, container.getVisibility());

		// The emitters start only after a delay within 300 ms.
		idleFor(300);
		assertEquals(10, emitters().size());
		for (Object emitter : emitters()) {
			assertTrue(emitting(emitter));
		}
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// 300 + 3700 = 4000 ms: before this, a back press is ignored; at four seconds it closes
		// the screen and stops every emitter.
		idleFor(3700);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		for (Object emitter : emitters()) {
			assertFalse(emitting(emitter));
		}
		// A filled native ad must not cause any PubNative request.
		assertTrue(server.hits().isEmpty());
	}

	@Test
	public void missingOrEmptyIdClosesAtOnce() {
		// A missing id and an empty id both make the screen finish during setup.
		start(null);
		assertTrue(activity.isFinishing());
		start("");
		assertTrue(activity.isFinishing());
		// 500 ms is past the emitter delay, and the emitter fields are still null, so a screen
		// that closed at once never starts them.
		idleFor(500);
		for (Object emitter : emitters()) {
			assertNull(emitter);
		}
	}

	@Test
	public void noFillShowsOneOfTheAppsOwnAdsAndItsClickOpensTheWebPage() throws Exception {
		// Only zone 1 gets an answer, so the screen's fallback must come from one PubNative ad.
		server.serve(1, TestState.ads(server, "com.example.keep"));
		start("other_placement");
		TestState.waitFor(() -> container.getChildCount() == 1);
		// The banner request shows that the fallback view loaded the ad's first image from the
		// server.
		TestState.waitFor(() -> server.hits().contains("/banner/com.example.keep"));
		idleFor(300);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertNotNull(container.findViewById(R.id.iv_ad));
		// The first analytics hit is the impression, with the ad's title as its event action.
		assertTrue(TestState.hits().get(0), TestState.hits().get(0).contains("&ec=full_impressions"));
		assertTrue(TestState.hits().get(0).contains("&ea=Title com.example.keep"));

		Button action = (Button) container.findViewById(R.id.native_ad_call_to_action);
		assertEquals("go to app", action.getText().toString());
		// The click must send a second hit and open the web screen on the ad's click URL.
		action.performClick();
		assertTrue(TestState.hits().get(1).contains("&ec=full_click"));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url("/click/com.example.keep"), web.getStringExtra("url"));
	}

	@Test
	public void noFillWithAdmobFallbackShowsTheAdmobAdOrFillsPubNativeAdsWhenItFails() throws Exception {
		// With the AdMob fallback on and the AdMob banner loading, the banner view is added
		// synchronously during setup.
		ActivityFlags.useAdmobFallback = true;
		AdView.serve(true);
		start("other_placement");
		assertEquals(1, container.getChildCount());
		assertNotNull(container.findViewById(R.id.img_ad));
		idleFor(300);
		assertEquals(View.VISIBLE, container.getVisibility());

		AdView.serve(false);
		server.serve(1, TestState.ads(server, "com.example.keep"));
		// With the banner failing, the test expects the PubNative list to be filled while the
		// container still has no child.
		start("other_placement");
		TestState.waitFor(() -> AimeraApplication.getInstance(app).arrAd.size() == 1);
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void preloadedIdsTakeTheLoadedAdOrFallBackToPubNative() throws Exception {
		server.serve(1, TestState.ads(server, "com.example.keep"));
		// This placement id has nothing preloaded, so the screen falls back to a PubNative ad with
		// an image view.
		start("YOUR_FACEBOOK_CAMERA_PLACEMENT_ID");
		TestState.waitFor(() -> container.getChildCount() == 1);
		assertNotNull(container.findViewById(R.id.iv_ad));

		// The reset drops the singleton and the first part's ads; this server is stopped because
		// the second part needs no network.
		TestState.reset().stop();
		ActivityFlags.isCameraNativeAdEnabled = true;
		NativeAd.serve("Square", "A square cover", "Open", 1000, 1000);
		// Preloading through a plain AdActivity fills the camera and detail slots with the
		// "Square" ad served just before.
		AimeraApplication.getInstance(app).preloadNative(Robolectric.buildActivity(AdActivity.class).setup().get(), null);
		shadowOf(Looper.getMainLooper()).idle();
		// Serving nothing afterwards proves the detail screen's ad comes from the preload, not
		// from a new load.
		NativeAd.serve(null, null, null, 0, 0);
		start("YOUR_FACEBOOK_DETAIL_PLACEMENT_ID");
		assertEquals("Square", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
		// A square 1000x1000 cover makes the height equal the width, unless a third of the screen
		// height is smaller.
		assertMediaSize(1000, 1000);
	}
}
