// Stand-in for Facebook Audience Network (an ad service, not rebuilt): an ad's callbacks, called
// on the main looper.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
