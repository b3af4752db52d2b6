/*
 * Tests the three dialog classes in a Robolectric activity. Each test builds a dialog with the
 * left and right listeners, shows it, checks the title and message views with assertTexts, presses
 * its buttons with clickBoth and compares the recorded labels. Since the listeners only append a
 * label, the order in clicks tells which button ran which listener.
 */
package com.elvaren.aimera.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.elvaren.aimera.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The three dialogs shown from an activity: texts in the font asset, image, button wiring. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	/**
	 * JUnit makes a new instance for every test, so this list starts empty in each one.
	 */
	private final List<String> clicks = new ArrayList<String>();
	private final View.OnClickListener left = v -> clicks.add("left");
	private final View.OnClickListener right = v -> clicks.add("right");

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the dialogs have a live
		// activity to show over.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void assertTexts(Dialog dialog, String title, String message) {
		TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
		TextView messageView = (TextView) dialog.findViewById(R.id.tv_msg);
		assertEquals(title, titleView.getText().toString());
		assertEquals(message, messageView.getText().toString());
		// The title must not use the default typeface and the message must share the title's, so
		// both views got the same custom font.
		assertNotEquals(Typeface.DEFAULT, titleView.getTypeface());
		assertEquals(titleView.getTypeface(), messageView.getTypeface());
	}

	private void clickBoth(Dialog dialog) {
		// The positive button is pressed first, so left then right in clicks means positive runs
		// the first listener and negative the second. The negative one is skipped where the layout
		// has none.
		dialog.findViewById(R.id.btn_posi).performClick();
		View nega = dialog.findViewById(R.id.btn_nega);
		if (nega != null) {
			nega.performClick();
		}
	}

	@Test
	public void customDialogShowsItsTextsAndWiresBothButtons() {
		CustomDialog dialog = new CustomDialog(activity, "Delete", "Delete this photo?", "Yes", "No", left, right);
		dialog.show();
		assertTexts(dialog, "Delete", "Delete this photo?");
		clickBoth(dialog);
		assertEquals(List.of("left", "right"), clicks);
	}

	@Test
	public void singleListenerWiresOnlyTheLeftButton() {
		CustomDialog custom = new CustomDialog(activity, "Saved", left);
		custom.show();
		// With only a title and one listener the message is expected empty, and the negative
		// button exists but has no listener.
		assertTexts(custom, "Saved", "");
		assertFalse(custom.findViewById(R.id.btn_nega).hasOnClickListeners());
		clickBoth(custom);
		SettingDialog setting = new SettingDialog(activity, "Grid", left);
		setting.show();
		assertFalse(setting.findViewById(R.id.btn_nega).hasOnClickListeners());
		clickBoth(setting);
		// One left from each dialog; pressing their negative buttons recorded nothing.
		assertEquals(List.of("left", "left"), clicks);
	}

	@Test
	public void noticeDialogWiresOnlyItsLeftButtonEvenWithTwoListeners() {
		NoticeDialog dialog = new NoticeDialog(activity, "Notice", "Storage is almost full", "OK", "Later", left, right);
		dialog.show();
		assertTexts(dialog, "Notice", "Storage is almost full");
		// The right listener and the Later text are passed, yet the layout has no negative button
		// at all.
		assertNull(dialog.findViewById(R.id.btn_nega));
		clickBoth(dialog);
		assertEquals(List.of("left"), clicks);
	}

	@Test
	public void settingDialogShowsItsImageAndWiresBothButtons() {
		SettingDialog dialog = new SettingDialog(activity, "Location", "Save where photos are taken?", "On", "Off", left, right, R.drawable.c_1);
		dialog.show();
		assertTrue(dialog.isShowing());
		assertTexts(dialog, "Location", "Save where photos are taken?");
		DynamicImageView image = (DynamicImageView) dialog.findViewById(R.id.iv_setting);
		// The Robolectric shadow records which resource the drawable was created from, tying the
		// last constructor argument to the iv_setting image.
		assertEquals(R.drawable.c_1, shadowOf(image.getDrawable()).getCreatedFromResId());
		clickBoth(dialog);
		assertEquals(List.of("left", "right"), clicks);
	}
}
