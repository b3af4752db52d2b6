/*
 * A Handler bound to the main looper when constructed, so its messages and delayed work run on the
 * UI thread, whichever thread creates it.
 */
package com.elvaren.aimera.camera.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper. Screens subclass it for their delayed messages and post delayed
 * work through it.
 */
public class AdLoadListener extends Handler {
	public AdLoadListener() {
		super(Looper.getMainLooper());
	}
}
