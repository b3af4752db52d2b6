/*
 * Lets the user drag an ImageView inside a FrameLayout by rewriting its left or top margin. A
 * finger-down records the raw screen point and the view's current margins. Each move adds the
 * finger's offset from that point to the saved margin, clamps the result to the bounds given
 * through the setters, and reapplies the layout params. The orientation and zoom modes pick
 * whether the drag moves the view vertically or horizontally.
 */
package com.elvaren.aimera.camera.ui;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class InstaOnTouchListener implements View.OnTouchListener {
	private int ORI_MODE;
	private int ZOOM_MODE;
	/**
	 * ZOOM_MODE starts at 0, which equals MODE_ZOOM_IN, so a listener whose mode is never set acts
	 * as zoom-in; any other value takes the other branch in onTouch.
	 */
	private final int MODE_ZOOM_OUT = 1;
	private final int MODE_ZOOM_IN = 0;

	int disWidth;
	int disHeight;

	// event point variables
	Point pushPoint;

	FrameLayout.LayoutParams viewLP;
	ImageView mView;

	/**
	 * These hold the margins at finger-down, and every move starts from them rather than from the
	 * previous move, so int truncation does not build up across events.
	 */
	int lastImgLeft;
	int lastImgTop;
	int lastPushBtnLeft;
	int lastPushBtnTop;
	/**
	 * The clamping bounds default to 0, so unless they are set, every drag is pinned to a margin
	 * of 0.
	 */
	int minTopMargin;
	int maxTopMargin;
	int minLeftMargin;
	int maxLeftMargin;

	InstaOnTouchListener(ImageView v) {
		mView = v;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		Point rawPoint;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// finger is down
			if (viewLP == null) {
				// The cast requires the view to sit in a FrameLayout. The params object is fetched
				// once and then changed in place on each move.
				viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
			}

			// Raw screen coordinates stay put while the view moves under the finger, whereas
			// view-local coordinates would shift as the margins change.
			pushPoint = getRawPoint(event);
			lastImgLeft = viewLP.leftMargin;
			lastImgTop = viewLP.topMargin;

			break;
		case MotionEvent.ACTION_MOVE:
			/* finger is moving */

			rawPoint = getRawPoint(event);

			// move the image by the drag distance, clamped to the configured margins
			if (ORI_MODE == 0) {
				// With ORI_MODE 0, zoom-in drags vertically and any other zoom mode drags
				// horizontally; a non-zero ORI_MODE swaps the two axes.
				if (ZOOM_MODE == MODE_ZOOM_IN) {// 상하로 움직임
					float moveY = (rawPoint.y - pushPoint.y);
					// Example: down at y=500 with topMargin 100 and the finger now at y=450 gives
					// moveY -50 and topMargin 50; with minTopMargin 80 it is clamped to 80.
					viewLP.topMargin = (int) (moveY + lastImgTop);

					if (viewLP.topMargin < minTopMargin) {
						viewLP.topMargin = minTopMargin;
					} else if (viewLP.topMargin > maxTopMargin) {
						viewLP.topMargin = maxTopMargin;
					}
				} else {
					float moveX = (rawPoint.x - pushPoint.x);
					viewLP.leftMargin = (int) (moveX + lastImgLeft);
					if (viewLP.leftMargin < minLeftMargin) {
						viewLP.leftMargin = minLeftMargin;
					} else if (viewLP.leftMargin > maxLeftMargin) {
						viewLP.leftMargin = maxLeftMargin;
					}
				}
				mView.setLayoutParams(viewLP);

			} else {

				if (ZOOM_MODE == MODE_ZOOM_IN) {// 좌우로 움직임
					float moveX = rawPoint.x - pushPoint.x;
					viewLP.leftMargin = (int) (moveX + lastImgLeft);

					if (viewLP.leftMargin < minLeftMargin) {
						viewLP.leftMargin = minLeftMargin;
					} else if (viewLP.leftMargin > maxLeftMargin) {
						viewLP.leftMargin = maxLeftMargin;
					}
				} else {

					float moveY = (rawPoint.y - pushPoint.y);
					viewLP.topMargin = (int) (lastImgTop + moveY);
					Log.e("Touch", "moveY : " + moveY + " viewLP.topMargin : " + viewLP.topMargin);

					if (viewLP.topMargin < minTopMargin) {
						viewLP.topMargin = minTopMargin;
					} else if (viewLP.topMargin > maxTopMargin) {
						viewLP.topMargin = maxTopMargin;
					}
				}

				mView.setLayoutParams(viewLP);
			}

			break;
		case MotionEvent.ACTION_UP:
			/* finger is up */
			return false;

		case MotionEvent.ACTION_CANCEL:
			/* touch cancelled */
			return false;
		}

		// Every path returns false, so this listener never reports an event as consumed.
		return false;
	}

	private Point getRawPoint(MotionEvent event) {
		return new Point((int) event.getRawX(), (int) event.getRawY());
	}

	public void setORIMODE(int ori_mode) {
		this.ORI_MODE = ori_mode;
	}

	public int getORIMODE() {
		return ORI_MODE;
	}

	public int getZOOM_MODE() {
		return ZOOM_MODE;
	}

	public void setZOOM_MODE(int zoomMode) {
		ZOOM_MODE = zoomMode;
	}

	
	public int getDisWidth() {
		return disWidth;
	}

	
	public void setDisWidth(int disWidth) {
		this.disWidth = disWidth;
	}

	
	public int getDisHeight() {
		return disHeight;
	}

	
	public int getMinLeftMargin() {
		return minLeftMargin;
	}

	public void setMinLeftMargin(int minLeftMargin) {
		this.minLeftMargin = minLeftMargin;
	}

	public int getMaxLeftMargin() {
		return maxLeftMargin;
	}

	public void setMaxLeftMargin(int maxLeftMargin) {
		this.maxLeftMargin = maxLeftMargin;
	}

	public int getMinTopMargin() {
		return minTopMargin;
	}

	public void setMinTopMargin(int minTopMargin) {
		this.minTopMargin = minTopMargin;
	}

	public int getMaxTopMargin() {
		return maxTopMargin;
	}

	public void setMaxTopMargin(int maxTopMargin) {
		this.maxTopMargin = maxTopMargin;
	}

	public void setDisHeight(int disHeight) {
		this.disHeight = disHeight;
	}
	
	

}
