// Stand-in for Facebook Audience Network (an ad service, not rebuilt): loads up to numAdsRequested
// copies of the ad handed to NativeAd.serve(), or fails with no fill, on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class NativeAdsManager {
	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError adError);
	}

	private final Context context;
	private final String placementId;
	private final int numAdsRequested;
	private final LinkedList<NativeAd> ads = new LinkedList<NativeAd>();
	private Listener listener;
	private boolean loaded;

	public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
		this.context = context;
		this.placementId = placementId;
		this.numAdsRequested = numAdsRequested;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void loadAds() {
		loadAds(NativeAd.MediaCacheFlag.NONE);
	}

	/**
	 * The flag is ignored here, while Audience Network uses it to choose which of the ad's images
	 * and video to precache.
	 */
	public void loadAds(NativeAd.MediaCacheFlag flag) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ads.clear();
			for (int i = 0; i < numAdsRequested; i++) {
				NativeAd ad = new NativeAd(context, placementId);
				if (!ad.fillFromServed()) {
					break;
				}
				ads.add(ad);
			}
			loaded = !ads.isEmpty();
			if (listener == null) {
				return;
			}
			if (loaded) {
				listener.onAdsLoaded();
			} else {
				listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The next loaded ad, or null when all were handed out. */
	public NativeAd nextNativeAd() {
		return ads.poll();
	}
}
