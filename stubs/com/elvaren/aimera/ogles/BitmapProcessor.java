// Stand-in for the GL filter library's off-screen processor (not available): render() runs the
// renderer at once and keeps its output until getBitmap().
package com.elvaren.aimera.ogles;

import android.graphics.Bitmap;

public class BitmapProcessor {
	private FilterRenderer renderer;
	private Bitmap output;

	public BitmapProcessor(int height, int width) {
	}

	public void setRenderer(FilterRenderer renderer) {
		this.renderer = renderer;
	}

	public boolean render() {
		output = renderer == null ? null : renderer.render();
		return output != null;
	}

	public Bitmap getBitmap() {
		return output;
	}

	public void release() {
		output = null;
	}
}
