/*
 * Process-wide static state: the queue of photos waiting to be saved, queued save tasks, the
 * filter renderer that renders saved images, the location setting and last known location, and the
 * switches for the ad screens. Every field lives as long as the process, so TestState.reset puts
 * each one back to its starting value before every test.
 */
package com.elvaren.aimera.camera.activity;

import android.location.Location;

import com.elvaren.aimera.camera.e.PhotoItem;
import com.elvaren.aimera.ogles.FilterRenderer;

import java.util.LinkedList;
import java.util.Queue;

/**
 * App-wide flags and queues shared by the screens and the saving service.
 */
public class ActivityFlags {
	// Pending photos, oldest first; SavingIntentService takes one per saved image.
	public static final Queue<PhotoItem> pendingItems = new LinkedList<PhotoItem>();
	public static final Queue<Runnable> saveTasks = new LinkedList<Runnable>();
	public static FilterRenderer filterRenderer = new FilterRenderer();

	public static boolean saveLocation;
	public static Location lastLocation;

	/**
	 * The ad switches below are read by the ad screens and AimeraApplication, and tests set them
	 * to choose which ads load.
	 */
	public static boolean useAdmobFallback;
	public static boolean isFinishNativeAdEnabled;
	public static boolean isCameraNativeAdEnabled;
	public static int galleryNativeAdCount;

	// The PubNative promotions endpoint; runs and tests point it at a server on this machine.
	public static String pubNativeUrl = "https://api.pubnative.net/api/partner/v2/promotions/native";
}
