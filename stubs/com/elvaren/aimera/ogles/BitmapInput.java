// Stand-in for the GL filter library's bitmap input (not available): holds the bitmap to render.
package com.elvaren.aimera.ogles;

import android.graphics.Bitmap;

public class BitmapInput {
	final Bitmap bitmap;

	public BitmapInput(Bitmap bitmap, boolean recycleOnRelease) {
		this.bitmap = bitmap;
	}
}
