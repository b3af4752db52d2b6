package com.elvaren.aimera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class QuickReturnGridView extends GridView {

	private int mItemCount;
    private int[] mItemOffsetY;
    private int mHeight;
    private boolean scrollIsComputed = false;   
	
	public QuickReturnGridView(Context context) {
		super(context);
	}

	public QuickReturnGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getListHeight() {
        return mHeight;
    }

    /**
     * Measures every adapter item with no size limit and stores each item's top offset, so
     * getComputedScrollY can work. Items of a row share its top, and as in GridView's layout the
     * row's last item sets where the next row starts. For example, in one column heights 100, 80
     * and 120 give offsets 0, 100 and 180, and a total height of 300.
     */
    public void computeScrollY() {
        mHeight = 0;
        mItemCount = getAdapter().getCount();
        
        // reallocate when the adapter has grown since the last computation
        if (mItemOffsetY == null || mItemOffsetY.length < mItemCount) {
            mItemOffsetY = new int[mItemCount];
        }
       
        // before the first layout the column count is not known yet (AUTO_FIT)
        int columns = Math.max(1, getNumColumns());
        for (int i = 0; i < mItemCount; ++i) {
            View view = getAdapter().getView(i, null, this);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemOffsetY[i] = mHeight;
            if (i % columns == columns - 1 || i == mItemCount - 1) {
                mHeight += view.getMeasuredHeight();
            }
             
             
             System.out.println(mHeight);
        }
        
        scrollIsComputed = true;
    }

	public boolean isScrollIsComputed() {
		return scrollIsComputed;
	}

	public void setScrollIsComputed(boolean scrollIsComputed) {
		this.scrollIsComputed = scrollIsComputed;
	}
	
	public boolean scrollYIsComputed() {
		return scrollIsComputed;
	}
	
	

    public int getComputedScrollY() {
        int pos, nScrollY, nItemY;
        pos = getFirstVisiblePosition();
        View view = getChildAt(0);
        nItemY = view.getTop();
        // The scroll offset is the stored top of the first visible item minus that view's current
        // top. For example, an offset of 180 with top -30 gives 210. This needs computeScrollY for
        // the current adapter and at least one child.
        nScrollY = mItemOffsetY[pos] - nItemY;
        return nScrollY;
    }
}
