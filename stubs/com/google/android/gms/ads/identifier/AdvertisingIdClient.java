// Stand-in for Google Play services' advertising id (a device service, not rebuilt): it throws,
// as on a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
	public static class Info {
		private String id;

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services not available");
	}
}
