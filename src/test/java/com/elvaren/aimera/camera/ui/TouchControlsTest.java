/*
 * Exercises InstaOnTouchListener, QuickReturnGridView and SmoothHorizontalScrollView in a
 * Robolectric activity whose content is one FrameLayout. Views are added to it, layout runs by
 * idling the main looper, and touches are hand-built MotionEvents. The drag test reads the image's
 * margins, the grid test the offsets computeScrollY derives, and the scroller tests where
 * getScrollX rests once a smooth scroll has run out.
 */
package com.elvaren.aimera.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The dragged image, the quick-return grid and the snapping scroller in a real screen. */
@RunWith(RobolectricTestRunner.class)
public class TouchControlsTest {
	private Activity activity;
	private FrameLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	private static MotionEvent event(int action, long time, float x, float y) {
		// downTime is fixed at 0 and only eventTime varies, so any speed the scroller measures
		// comes from the times passed here.
		return MotionEvent.obtain(0, time, action, x, y, 0);
	}

	private void layout() {
		// Idling the main looper runs the pending layout pass, so views are measured and placed
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// InstaOnTouchListener

	private ImageView image;
	/**
	 * dragger replaces image and params on every call, so each block of the drag test reads the
	 * image it just added; earlier images stay in root.
	 */
	private FrameLayout.LayoutParams params;

	private InstaOnTouchListener dragger(int ori, int zoom) {
		image = new ImageView(activity);
		params = new FrameLayout.LayoutParams(100, 100);
		params.leftMargin = 10;
		params.topMargin = 40;
		root.addView(image, params);
		// Margins start at left 10, top 40 and may range over -50..60 and -20..90; the DOWN at
		// (300, 500) is where later moves are measured from.
		InstaOnTouchListener listener = new InstaOnTouchListener(image);
		listener.setORIMODE(ori);
		listener.setZOOM_MODE(zoom);
		listener.setMinLeftMargin(-50);
		listener.setMaxLeftMargin(60);
		listener.setMinTopMargin(-20);
		listener.setMaxTopMargin(90);
		image.setOnTouchListener(listener);
		image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300, 500));
		return listener;
	}

	private void moveTo(float x, float y) {
		image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, x, y));
	}

	@Test
	public void dragMovesTheImageAlongOneAxisPerModeWithinItsMargins() {
		// Mode 0/0 moves only the top margin by the vertical travel: (380, 530) is 30 down, so 40
		// + 30 = 70, and far moves clamp to 90 and -20.
		dragger(0, 0);
		moveTo(380, 530);
		assertEquals(70, params.topMargin);
		assertEquals(10, params.leftMargin);
		moveTo(300, 900);
		assertEquals(90, params.topMargin);
		moveTo(300, 0);
		assertEquals(-20, params.topMargin);
		assertEquals(-20, ((FrameLayout.LayoutParams) image.getLayoutParams()).topMargin);

		// Mode 0/1 moves only the left margin: 30 right gives 10 + 30 = 40, and the ends clamp to
		// -50 and 60.
		dragger(0, 1);
		moveTo(330, 600);
		assertEquals(40, params.leftMargin);
		assertEquals(40, params.topMargin);
		moveTo(0, 500);
		assertEquals(-50, params.leftMargin);
		moveTo(900, 500);
		assertEquals(60, params.leftMargin);

		// Mode 1/0 is horizontal too: 300 left would be -290, clamped to -50, while the top stays
		// 40.
		dragger(1, 0);
		moveTo(0, 600);
		assertEquals(-50, params.leftMargin);
		assertEquals(40, params.topMargin);
		moveTo(900, 500);
		assertEquals(60, params.leftMargin);

		// Mode 1/1 is vertical again: 20 down gives 40 + 20 = 60, and the left stays 10.
		dragger(1, 1);
		moveTo(400, 520);
		assertEquals(60, params.topMargin);
		assertEquals(10, params.leftMargin);
		moveTo(300, 0);
		assertEquals(-20, params.topMargin);
		moveTo(300, 900);
		assertEquals(90, params.topMargin);
	}

	// QuickReturnGridView

	@Test
	public void gridStoresItemOffsetsAndComputesTheScrollOfTheFirstVisibleItem() {
		// The heights sum to 600; in one column item 1 starts at 100 and item 2 at 180.
		final List<Integer> heights = Arrays.asList(100, 80, 120, 100, 80, 120);
		QuickReturnGridView grid = new QuickReturnGridView(activity);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return heights.size();
			}

			public Object getItem(int position) {
				return heights.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View view = new View(activity);
				view.setMinimumHeight(heights.get(position));
				return view;
			}
		});
		root.addView(grid, new FrameLayout.LayoutParams(200, 150));
		layout();

		grid.computeScrollY();
		assertTrue(grid.scrollYIsComputed());
		assertEquals(600, grid.getListHeight());
		assertEquals(0, grid.getComputedScrollY());
		grid.scrollListBy(50);
		assertEquals(50, grid.getComputedScrollY());
		grid.scrollListBy(100);
		assertEquals(1, grid.getFirstVisiblePosition());
		// Item 1 now sits 50 above the top, 100 + 50 = 150; another 100 leaves item 2 70 hidden,
		// 180 + 70 = 250. In both layouts the computed value equals the total distance scrolled.
		assertEquals(150, grid.getComputedScrollY());
		grid.scrollListBy(100);
		assertEquals(2, grid.getFirstVisiblePosition());
		assertEquals(250, grid.getComputedScrollY());

		// two columns: the rows 100 | 80, 120 | 100 and 80 | 120 end with their last item
		grid.setNumColumns(2);
		grid.setSelection(0);
		layout();
		grid.computeScrollY();
		// The rows' last items are 80, 100 and 120, summing to 300.
		assertEquals(300, grid.getListHeight());
		grid.scrollListBy(110);
		assertEquals(2, grid.getFirstVisiblePosition());
		assertEquals(110, grid.getComputedScrollY());
	}

	// SmoothHorizontalScrollView

	private SmoothHorizontalScrollView scroller(Integer... sticky) {
		// A 300 wide viewport over a 3000 wide strip lets scrollX run from 0 to 2700. Positions
		// are added in the order given, and the tests pass them unsorted.
		SmoothHorizontalScrollView scroller = new SmoothHorizontalScrollView(activity);
		LinearLayout strip = new LinearLayout(activity);
		strip.addView(new View(activity), new LinearLayout.LayoutParams(3000, 100));
		scroller.addView(strip);
		for (int position : sticky) {
			scroller.addStickyPosition(position);
		}
		root.addView(scroller, new FrameLayout.LayoutParams(300, 100));
		layout();
		return scroller;
	}

	/** Lets a smooth scroll run to its end. */
	private static void settle(SmoothHorizontalScrollView scroller) {
		// Two seconds of looper time run the posted animation frames; a last computeScroll lets
		// the view take the scroller's final position.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		scroller.computeScroll();
	}

	@Test
	public void slowReleaseSnapsToTheNearestPositionTiesToTheEarlierOne() {
		SmoothHorizontalScrollView scroller = scroller(1000, 0, 500);
		scroller.scrollTo(600, 0);
		// Without a fling it snaps to the nearest position, as 600 is 100 from 500. Next, 250 is
		// 250 from both 0 and 500, and 0 wins.
		scroller.holdScrollPosition();
		settle(scroller);
		assertEquals(500, scroller.getScrollX());
		scroller.scrollTo(250, 0);
		scroller.holdScrollPosition();
		settle(scroller);
		assertEquals(0, scroller.getScrollX());

		scroller.scrollTo(440, 0);
		long t = SystemClock.uptimeMillis();
		scroller.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, t, 250, 50));
		// Ten 10 px steps 200 ms apart make a slow leftward drag that scrolls towards 540;
		// whatever touch slop takes, 500 stays the nearest position.
		for (int i = 1; i <= 10; i++) {
			scroller.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, t + i * 200, 250 - i * 10, 50));
		}
		scroller.dispatchTouchEvent(event(MotionEvent.ACTION_UP, t + 2400, 150, 50));
		settle(scroller);
		assertEquals(500, scroller.getScrollX());
	}

	@Test
	public void flingGoesToTheNextPositionInItsDirection() {
		SmoothHorizontalScrollView scroller = scroller(0, 500, 1000);
		scroller.scrollTo(600, 0);
		// A fling passes the nearest position, 500, to the next one in its direction, 1000; a
		// negative fling goes back to 500.
		scroller.fling(2000);
		settle(scroller);
		assertEquals(1000, scroller.getScrollX());
		scroller.scrollTo(600, 0);
		scroller.fling(-2000);
		settle(scroller);
		assertEquals(500, scroller.getScrollX());

		scroller.scrollTo(100, 0);
		long t = SystemClock.uptimeMillis();
		scroller.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, t, 250, 50));
		// 150 px in 30 ms is a fast leftward drag: from 100, where 0 is nearest, it ends at the
		// next position, 500.
		scroller.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, t + 10, 200, 50));
		scroller.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, t + 20, 150, 50));
		scroller.dispatchTouchEvent(event(MotionEvent.ACTION_UP, t + 30, 100, 50));
		settle(scroller);
		assertEquals(500, scroller.getScrollX());
	}

	@Test
	public void withoutStickyPositionsNothingSnaps() {
		SmoothHorizontalScrollView scroller = scroller();
		scroller.scrollTo(600, 0);
		scroller.holdScrollPosition();
		// With no positions, neither the hold nor even fling(2000) moves it from 600.
		scroller.fling(2000);
		settle(scroller);
		assertEquals(600, scroller.getScrollX());
	}

	@Test
	public void mostlyVerticalMovesAreLeftToTheChildren() {
		SmoothHorizontalScrollView scroller = scroller(0, 500);
		scroller.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100, 50));
		// 40 down and 10 across is left to the children; 60 across and 5 down is taken by the
		// scroller.
		assertFalse(scroller.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 110, 90)));
		scroller.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 100, 50));
		assertTrue(scroller.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 160, 55)));
	}

	@Test
	public void maxLayoutsSizeViewsToTheDisplay() {
		SmoothHorizontalScrollView scroller = scroller();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		FrameLayout one = new FrameLayout(activity);
		FrameLayout two = new FrameLayout(activity);
		// one and two have no layout params before these calls, so the asserts show the methods
		// give them params sized to the display.
		scroller.setMaxLayout(one, activity);
		scroller.setMaxLayouts(Arrays.<ViewGroup>asList(two), activity);
		for (ViewGroup view : Arrays.<ViewGroup>asList(one, two)) {
			assertEquals(dm.widthPixels, view.getLayoutParams().width);
			assertEquals(dm.heightPixels, view.getLayoutParams().height);
		}
		assertEquals(dm.widthPixels, scroller.getMaxWidthLayout(activity));
	}
}
