/*
 * Turns a horizontal scroller into a pager that settles on stored offsets, which addStickyPosition
 * keeps sorted. A fling moves to the neighbouring offset in its direction, and a release without a
 * fling moves to the nearest one. Gestures that travel more vertically than horizontally are left
 * to child views, and helpers size pages to the display.
 */
package com.elvaren.aimera.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmoothHorizontalScrollView extends HorizontalScrollView{

	/**
	 * Ascending order matters: fling scans for the first offset past the current scroll.
	 */
	protected ArrayList<Integer> stickyPositions = new ArrayList<Integer>();
	private  float xDistance, yDistance, lastX, lastY;
	private boolean flinged = false; 


	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SmoothHorizontalScrollView(final Context context, final boolean horizontalFadingEdgeEnabled, final boolean horizontalScrollBarEnabled) {
        super(context);
        setHorizontalFadingEdgeEnabled(horizontalFadingEdgeEnabled);
        setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
    }

	public SmoothHorizontalScrollView(Context context) {
		super(context);

	}

	// 드래그가 종료 되었을때,,,, 움직임이 있었던 방향이라면 그래로 최종위치 잡음
	@Override
	public void fling(int velocity) {
	    // Replaces the momentum scroll. With offsets 0, 1080 and 2160 and scrollX 1500, a positive
	    // velocity goes to 2160 and a negative one to 1080. tempPos starts at 0, so a backward
	    // fling before the first offset returns to 0. With velocity 0, or no offset beyond
	    // scrollX, nothing scrolls.
	    this.flinged = true;
	    int tempPos = 0;
	    for(Integer pos : stickyPositions) {
	        if(velocity > 0) {
	            if(pos > this.getScrollX()) {
	                this.smoothScrollTo(pos, getScrollY());
	                break;
	            }
	        } else if (velocity < 0){
	            if(pos > this.getScrollX()) {
	                this.smoothScrollTo(tempPos, getScrollY());
	                break;
	            }
	            tempPos = pos;
	        }
	    }
	}

	// 터치가 끝났을때
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

	    // The flag is cleared before the superclass handles the event, since its ACTION_UP
	    // handling may call fling and set it again. Only a release that did not fling snaps to the
	    // nearest offset.
	    this.flinged = false;
	    boolean eaten = super.onTouchEvent(ev);
	    if(ev.getAction() == MotionEvent.ACTION_UP) {
	        if(!this.flinged) {
	            holdScrollPosition();
	        }
	    }
		return eaten;

	}



	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            xDistance = yDistance = 0f;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float curX = ev.getX();
            final float curY = ev.getY();
            xDistance += Math.abs(curX - lastX);
            yDistance += Math.abs(curY - lastY);
            lastX = curX;
            lastY = curY;
            // Absolute steps are summed since ACTION_DOWN. Once the vertical total exceeds the
            // horizontal, the gesture is not intercepted, so a child can take it; a tie still goes
            // to the superclass.
            if(xDistance < yDistance){
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
	
	// 화면 사이즈 구해서 변경해주기위함
	public void setMaxLayout(ViewGroup view, Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int maxWidth = dm.widthPixels;
		int maxHeight = dm.heightPixels;
		// The view gets the display's full pixel width and height as FrameLayout parameters, so it
		// fills one screen.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(maxWidth, maxHeight);
		
		view.setLayoutParams(lp);
	}
	public void setMaxLayouts(List<ViewGroup> list, Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int maxWidth = dm.widthPixels;
		int maxHeight = dm.heightPixels;
		
		for(int i=0; i < list.size(); i++) {
			ViewGroup view = list.get(i);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(maxWidth, maxHeight);
			view.setLayoutParams(lp);
		}
		
	}
	
	public int getMaxWidthLayout(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int maxWidth = dm.widthPixels;
		return maxWidth;
	}
	
	public int getMaxHeightLayout(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int maxHeight = dm.heightPixels;
		return maxHeight;
	}

	public void holdScrollPosition() {
        Integer closestPosition = null;
        Integer currentBestDistance = null;

        for(Integer pos : stickyPositions) {
            int dist = Math.abs(this.getScrollX() - pos) ;
            // The strict comparison keeps the smaller offset on a tie. With scrollX 500 and
            // offsets 0 and 1080, the distances 500 and 580 pick 0.
            if(currentBestDistance == null || currentBestDistance > dist) {
                closestPosition = pos;
                currentBestDistance = dist;
            }
        }
        // nothing to snap to without sticky positions
        if(closestPosition == null) {
            return;
        }
        this.smoothScrollTo(closestPosition, getScrollY()); 

	}
    public void addStickyPosition(int position) {
        stickyPositions.add(position);
        Collections.sort(stickyPositions);
    }
    
    public void clearStickyPositions() {
    	stickyPositions.clear();
    	
    }

}
