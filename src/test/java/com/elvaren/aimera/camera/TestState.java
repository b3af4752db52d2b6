package com.elvaren.aimera.camera;

import com.elvaren.aimera.camera.activity.ActivityFlags;
import com.elvaren.aimera.camera.ui.AimeraApplication;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;

import net.pubnative.PubNativeServer;

import org.robolectric.util.ReflectionHelpers;

/** Test helper: the app's static state as at a fresh start, PubNative pointed at a new local server. */
public final class TestState {
	public static PubNativeServer reset() throws Exception {
		ReflectionHelpers.setStaticField(AimeraApplication.class, "mInstance", null);
		ActivityFlags.pendingItems.clear();
		ActivityFlags.saveTasks.clear();
		ActivityFlags.saveLocation = false;
		ActivityFlags.lastLocation = null;
		ActivityFlags.useAdmobFallback = false;
		ActivityFlags.isFinishNativeAdEnabled = false;
		ActivityFlags.isCameraNativeAdEnabled = false;
		ActivityFlags.galleryNativeAdCount = 0;
		NativeAd.serve(null, null, null, 0, 0);
		AdView.serve(false);
		PubNativeServer server = new PubNativeServer();
		ActivityFlags.pubNativeUrl = server.url(PubNativeServer.PROMOTIONS);
		return server;
	}
}
