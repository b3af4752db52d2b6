// Stand-in for Google Analytics (an analytics service, not rebuilt): logs each hit under the tag
// "Tracker" with the tracker's settings, and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> settings = new HashMap<String, String>();

	Tracker(String trackingId) {
		settings.put("&tid", trackingId);
	}

	/**
	 * Both switches are empty here, while the real tracker then sends activity screen views and
	 * reports uncaught exceptions.
	 */
	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}

	public void setAppName(String appName) {
		settings.put("&an", appName);
	}

	public void setAppVersion(String appVersion) {
		settings.put("&av", appVersion);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(settings);
		hit.putAll(params);
		Log.i("Tracker", hit.toString());
	}
}
