/*
 * Wraps the progress drawable in a ClipDrawable whose bounds are squeezed to a thin or thick
 * horizontal band before each draw, so the filled part matches the track's height. setPush picks
 * the band and setH changes the collapsed height.
 */
package com.elvaren.aimera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

import com.elvaren.aimera.camera.R;

public class SeekBarProgressDrawable extends ClipDrawable{
	
	// 스크롤바의 높이(죽었을때,,축소되어 있을때)
	private float dy;
	
	// 눌렸을 때(isPush) 스크롤바 높이
	private float dy_sel;
	
	
	
	private Paint mPaint = new Paint();
	private boolean isPush = true;
	private Rect mRect;
	private Rect mRect_sel;
	public SeekBarProgressDrawable(Drawable drawable, int gravity, int orientation, Context context) {
		super(drawable, gravity, orientation);
		
		mPaint.setColor(Color.WHITE);
		
		dy = context.getResources().getDimension(R.dimen.di_seekbar_height);
		dy_sel = context.getResources().getDimension(R.dimen.di_seekbar_height_sel);
	}


	@Override
	public void draw(Canvas canvas) {
		
		if(isPush) {
			// Each band is built once from the bounds seen at the first draw in that state, then
			// reused. setBounds keeps the width and centre line, so the other band later still
			// centres on it. For example, bounds 0 to 40 and a height of 4 give 18 to 22.
			if(mRect_sel == null) {
				mRect_sel = new Rect(getBounds().left, (int) (getBounds().centerY()-dy_sel/2), getBounds().right, (int) (getBounds().centerY()+dy_sel/2));
			}
			setBounds(mRect_sel);
		} else {
			if(mRect == null) {
				mRect = new Rect(getBounds().left, (int) (getBounds().centerY()-dy/2), getBounds().right, (int) (getBounds().centerY()+dy/2));
			}
			setBounds(mRect);
		}
		
		// ClipDrawable then clips the wrapped drawable by its level inside the band.
		super.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		super.setAlpha(alpha);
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
	
	/**
	 * Clearing mRect makes the next collapsed draw rebuild the band with the new height; no redraw
	 * is requested here.
	 */
	public void setH(float dy) {
		this.dy = dy;
		
		mRect = null;
	}

}
