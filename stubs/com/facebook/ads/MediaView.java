// Stand-in for Facebook Audience Network (an ad service, not rebuilt): the view that shows a
// native ad's cover; it holds the ad and draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
	private NativeAd nativeAd;

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
}
