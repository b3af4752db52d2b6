// Stand-in for Google AdMob (an ad service, not rebuilt): a banner view that draws nothing. Loads
// answer on the main looper: they fail with no fill, as offline, unless serve(true) was called.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private static boolean serving;

	/** Whether later loads get an ad. */
	public static void serve(boolean serving) {
		AdView.serving = serving;
	}

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The request is ignored here, and only serve() decides the answer, while AdMob fetches an ad
	 * for it.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adListener == null) {
				return;
			}
			if (serving) {
				adListener.onAdLoaded();
			} else {
				adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}
}
