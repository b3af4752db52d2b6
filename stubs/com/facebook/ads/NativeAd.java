// Stand-in for Facebook Audience Network (an ad service, not rebuilt). Loads answer on the main
// looper: with no ad handed to serve() they fail with no fill, as offline; else they load the
// served ad's title, body, call to action and cover size.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
	public enum MediaCacheFlag {
		NONE, ALL
	}

	/**
	 * Only width and height here; the real NativeAd.Image also carries the image URL.
	 */
	public static class Image {
		private final int width;
		private final int height;

		public Image(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	private static NativeAd served;

	/** Hands the stand-in the ad that later loads fill with; a null title means no fill. */
	public static void serve(String title, String body, String callToAction, int coverWidth, int coverHeight) {
		served = null;
		if (title != null) {
			served = new NativeAd(null, null);
			served.title = title;
			served.body = body;
			served.callToAction = callToAction;
			served.cover = new Image(coverWidth, coverHeight);
		}
	}

	private final String placementId;
	private AdListener adListener;
	private View.OnTouchListener touchListener;
	private View registeredView;
	private boolean loaded;
	private String title;
	private String body;
	private String callToAction;
	private Image cover;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	/** Loads the served ad's content; false on no fill. */
	boolean fillFromServed() {
		NativeAd ad = served;
		if (ad != null) {
			title = ad.title;
			body = ad.body;
			callToAction = ad.callToAction;
			cover = ad.cover;
			loaded = true;
		}
		return ad != null;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Ignores the cache flag and sends no request; the real loadAd fetches the ad over the network
	 * and uses the flag to choose which media to cache.
	 */
	public void loadAd(MediaCacheFlag flag) {
		new Handler(Looper.getMainLooper()).post(() -> {
			fillFromServed();
			if (adListener == null) {
				return;
			}
			if (loaded) {
				adListener.onAdLoaded(this);
			} else {
				adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public String getAdTitle() {
		return title;
	}

	public String getAdBody() {
		return body;
	}

	public String getAdCallToAction() {
		return callToAction;
	}

	public Image getAdCoverImage() {
		return cover;
	}

	public void setOnTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/** A touch goes to the touch listener set at that time; a click on the view is the ad's click. */
	public void registerViewForInteraction(View view) {
		registeredView = view;
		view.setOnTouchListener((v, event) -> touchListener != null && touchListener.onTouch(v, event));
		view.setOnClickListener(v -> {
			if (adListener != null) {
				adListener.onAdClicked(this);
			}
		});
	}

	public void unregisterView() {
		if (registeredView != null) {
			registeredView.setOnTouchListener(null);
			registeredView.setOnClickListener(null);
			registeredView = null;
		}
	}

	public void destroy() {
		unregisterView();
		adListener = null;
		loaded = false;
	}
}
