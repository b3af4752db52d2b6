/*
 * An ImageView subclass used in the settings dialog layout.
 */
package com.elvaren.aimera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the setting dialog's layout.
 */
public class DynamicImageView extends ImageView {

	/**
	 * This is the only constructor, so the view is built by layout inflation with XML attributes.
	 */
	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
