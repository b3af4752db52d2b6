// Stand-in for the GL filter library's renderer (not available): it applies no filter, its
// render is an unfiltered copy of the input.
package com.elvaren.aimera.ogles;

import android.graphics.Bitmap;

import com.elvaren.aimera.camera.e.PhotoItem;

public class FilterRenderer {
	private PhotoItem item;
	private BitmapInput input;

	public void setItem(PhotoItem item) {
		this.item = item;
	}

	public void setInput(BitmapInput input) {
		this.input = input;
	}

	Bitmap render() {
		if (input == null || input.bitmap.isRecycled()) {
			return null;
		}
		return input.bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}
}
