/*
 * Writes debug-level messages to the platform log under one fixed tag.
 */
package com.elvaren.aimera.camera.log;

import android.util.Log;

public class AppLog {
	private static final String TAG = "AppLog";

	public static void log(String message) {
		Log.d(TAG, message);
	}
}
