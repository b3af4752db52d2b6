// Stand-in for Google AdMob (an ad service, not rebuilt): a banner's callbacks, called on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
