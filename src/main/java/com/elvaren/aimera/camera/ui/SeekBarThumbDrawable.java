/*
 * Draws the seek bar thumb with the same geometry as the track drawable: a full-width rectangle
 * centred on the bounds, tall while pushed and short after setPush(false).
 */
package com.elvaren.aimera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.elvaren.aimera.camera.R;

public class SeekBarThumbDrawable extends Drawable{
	// 스크롤바의 높이(죽었을때,,축소되어 있을때)
	private float dy;

	// 눌렸을 때(isPush) 스크롤바 높이
	private float dy_sel;
	
	private Paint mPaint = new Paint();
	private boolean isPush = true;

	public SeekBarThumbDrawable(Context context, int color) {
		mPaint.setColor(color);
		
		dy = context.getResources().getDimension(R.dimen.di_seekbar_height);
		dy_sel = context.getResources().getDimension(R.dimen.di_seekbar_height_sel);
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		// The fields have no setters, so the heights stay as read in the constructor. With centerY
		// 20 and a collapsed height of 4, the rectangle runs from 18 to 22.
		if(isPush) {
			canvas.drawRect(getBounds().left, getBounds().centerY()-dy_sel/2, getBounds().right, getBounds().centerY()+dy_sel/2, mPaint);
		} else {
			canvas.drawRect(getBounds().left, getBounds().centerY()-dy/2, getBounds().right, getBounds().centerY()+dy/2, mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
		
		invalidateSelf();
	}
}
