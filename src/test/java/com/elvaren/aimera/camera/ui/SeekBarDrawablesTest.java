/*
 * Tests that the track, thumb and progress drawables draw a bar centred vertically in their
 * bounds. The bar is di_seekbar_height_sel high while pushed, which is their state when created,
 * and di_seekbar_height after setPush(false). Track and thumb are checked by the rectangle they
 * draw into a RecordingCanvas, the progress drawable by the bounds it sets on itself while
 * drawing.
 */
package com.elvaren.aimera.camera.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.elvaren.aimera.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Seek bar track, thumb and progress: bars centred in the bounds, thick while pushed. */
@RunWith(RobolectricTestRunner.class)
public class SeekBarDrawablesTest {
	/** Records the last rectangle drawn. */
	static class RecordingCanvas extends Canvas {
		/**
		 * Only the last drawRect is kept and other draw calls are not recorded, so this stays null
		 * if a drawable draws no rectangle.
		 */
		RectF last;

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			last = new RectF(left, top, right, bottom);
		}
	}

	private Context context;
	private float thin;
	private float thick;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		thin = context.getResources().getDimension(R.dimen.di_seekbar_height);
		thick = context.getResources().getDimension(R.dimen.di_seekbar_height_sel);
	}

	private RectF draw(Drawable drawable) {
		RecordingCanvas canvas = new RecordingCanvas();
		drawable.draw(canvas);
		return canvas.last;
	}

	@Test
	public void trackAndThumbAreThickWhilePushedAndThinAfter() {
		SeekBarBackgroundDrawable track = new SeekBarBackgroundDrawable(context, Color.GRAY);
		SeekBarThumbDrawable thumb = new SeekBarThumbDrawable(context, Color.WHITE);
		track.setBounds(0, 0, 200, 100);
		thumb.setBounds(20, 20, 40, 60);
		// No setPush call yet, so the thick bar is expected, centred on y 50 for bounds 0..100 and
		// on y 40 for the thumb's 20..60.
		assertEquals(new RectF(0, 50 - thick / 2, 200, 50 + thick / 2), draw(track));
		assertEquals(new RectF(20, 40 - thick / 2, 40, 40 + thick / 2), draw(thumb));
		track.setPush(false);
		thumb.setPush(false);
		assertEquals(new RectF(0, 50 - thin / 2, 200, 50 + thin / 2), draw(track));
		assertEquals(new RectF(20, 40 - thin / 2, 40, 40 + thin / 2), draw(thumb));
	}

	@Test
	public void progressNarrowsItsBoundsByPushStateAndSetHRebuildsTheThinStrip() {
		SeekBarProgressDrawable progress = new SeekBarProgressDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1, context);
		progress.setBounds(0, 0, 200, 100);
		draw(progress);
		// Expected edges are truncated to int; with a thickness of 9, for instance, 50 - 4.5 gives
		// 45.
		assertEquals(new Rect(0, (int) (50 - thick / 2), 200, (int) (50 + thick / 2)), progress.getBounds());
		progress.setPush(false);
		draw(progress);
		assertEquals(new Rect(0, (int) (50 - thin / 2), 200, (int) (50 + thin / 2)), progress.getBounds());
		progress.setH(30);
		draw(progress);
		// setH(30) while not pushed gives a strip 30 high around y 50, from 50 - 15 to 50 + 15.
		assertEquals(new Rect(0, 35, 200, 65), progress.getBounds());
	}
}
