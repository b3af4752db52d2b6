/*
 * Shows a notice dialog with a transparent theme, a title, a message and one positive button. The
 * constructors only store the texts and listeners. onCreate inflates the layout, looks up the
 * views, applies a font loaded from assets, fills in the texts and wires the button, so the stored
 * values are read only when the dialog is first created.
 */
package com.elvaren.aimera.camera.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvaren.aimera.camera.R;

public class NoticeDialog extends Dialog {
	String leftName;
	String rightName;
	private TextView mTitleView;
	private TextView mContentView;
	private ImageButton mLeftButton;
	private View.OnClickListener mRightClickListener;
	private View.OnClickListener mLeftClickListener;
	private String mContent;
	private String mTitle;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_dialog);
		// This has to run before setTitle and setContent, which write to the TextView fields it
		// assigns; in any other order those fields would still be null.
		setLayout();
		// This resolves to the private setTitle(String) overload rather than Dialog's
		// setTitle(CharSequence), because a String argument matches the narrower parameter type.
		setTitle(mTitle);
		setContent(mContent);

		setClickListener(mLeftClickListener, mRightClickListener);
	}

	public NoticeDialog(Context context) {
		super(context, R.style.ThemeTransparent);
		this.context = context;
	}

	public NoticeDialog(Context context, String mTitle,
			View.OnClickListener mLeftClickListener) {
		super(context, R.style.ThemeTransparent);
		this.context = context;
		this.mTitle = mTitle;
		this.mLeftClickListener = mLeftClickListener;
	}
	
	public NoticeDialog(Context context, String mTitle, String content, String leftName, String rightName,
			View.OnClickListener mLeftClickListener,
			View.OnClickListener mRightClickListener) {
		super(context, R.style.ThemeTransparent);
		this.context = context;
		this.mTitle = mTitle;
		this.mContent = content;
		this.mLeftClickListener = mLeftClickListener;
		this.mRightClickListener = mRightClickListener;
		this.leftName = leftName;
		this.rightName = rightName;
	}

	private void setTitle(String title) {
		mTitleView.setText(title);
	}

	private void setContent(String content) {
		mContentView.setText(content);
	}

	private void setClickListener(View.OnClickListener leftListener,
			View.OnClickListener rightListener) {
		// In both branches the left listener is set on the btn_posi button; a null left listener
		// leaves the button without one.
		if (leftListener != null && rightListener != null) {
			mLeftButton.setOnClickListener(leftListener);
		} else if (leftListener != null && rightListener == null) {
			mLeftButton.setOnClickListener(leftListener);
		}
	}

	private void setLayout() {
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mContentView = (TextView) findViewById(R.id.tv_msg);
		// createFromAsset throws if this font file is not among the app's assets.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/AN-Regular.otf");
		mTitleView.setTypeface(tf);
		mContentView.setTypeface(tf);
		
		mLeftButton = (ImageButton) findViewById(R.id.btn_posi);
	}
}
