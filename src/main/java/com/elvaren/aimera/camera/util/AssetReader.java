/*
 * Reads a whole file from the app's assets into a string.
 */
package com.elvaren.aimera.camera.util;

import android.content.Context;

import com.elvaren.aimera.camera.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

	/**
	 * Returns the asset's text as UTF-8, or an empty string when it cannot be read.
	 */
	public static String readAsset(Context context, String name) {
		// try-with-resources closes the asset stream on both the normal and the failing path.
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding once, after all bytes are collected, keeps a multi-byte character that
			// spans two 4096-byte reads whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			AppLog.log("readAsset " + name + " : " + e.toString());
			// A missing asset and an empty asset both give an empty string, so callers cannot tell
			// them apart.
			return "";
		}
	}
}
