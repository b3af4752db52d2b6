/*
 * Base screen for the ad callbacks: when AimeraApplication fills a list of PubNative ads, it calls
 * one of these methods on the registered screen. By default, the zone 1 callback goes on to
 * showFallbackAd.
 */
package com.elvaren.aimera.camera.activity;

import android.app.Activity;

/**
 * Base of the ad screens. AimeraApplication calls back here when its PubNative lists are filled.
 */
public class AdActivity extends Activity {

	/**
	 * Zone 1's ads are in AimeraApplication.arrAd: show one in place of the failed native ad.
	 */
	public void onNativeAdsLoaded() {
		showFallbackAd();
	}

	/**
	 * Zone 2's ads are in AimeraApplication.arrAdGallery; no screen here shows them.
	 */
	public void onGalleryNativeAdsLoaded() {
	}

	/**
	 * Does nothing here, so onNativeAdsLoaded has an effect only in a subclass that overrides
	 * this.
	 */
	public void showFallbackAd() {
	}
}
