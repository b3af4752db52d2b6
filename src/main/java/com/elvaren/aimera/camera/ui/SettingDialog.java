/*
 * Shows a transparent-themed dialog with a title, a message, an image and two image buttons. The
 * constructors only store these values, since the views exist only after onCreate inflates the
 * layout. onCreate then looks the views up and applies the stored text, image and listeners in
 * that order.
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

public class SettingDialog extends Dialog{
	private Context context;
	
	private String mTitle;
	private String mContent;
	
	// 왼쪽(긍정적)
	String leftName;
	
	// 오른쪽(부정적)
	String rightName;
	
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	
	private TextView mTitleView;
	private TextView mContentView;
	
	private ImageButton mLeftButton;
	private ImageButton mRightButton;
	
	private DynamicImageView iv_setting;
	
	int imageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog);
		// setLayout must follow setContentView, as its lookups find nothing before inflation. It
		// must also precede the setters below, which dereference the found views.
		setLayout();
		setTitle(mTitle);
		setContent(mContent);
		setImage(imageId);
		setClickListener(mLeftClickListener, mRightClickListener);
	}
	
	public SettingDialog(Context context) {
		super(context, R.style.ThemeTransparent);
		this.context = context;
	}
	
	/**
	 * Single-button form: no message or image is stored, so onCreate passes a null message and
	 * image id 0, and only the left button can get a listener.
	 */
	public SettingDialog(Context context, String title, View.OnClickListener singleListener) {
		super(context, R.style.ThemeTransparent);
		this.context = context;
		this.mTitle = title;
		this.mLeftClickListener = singleListener;
	}
	
	public SettingDialog(Context context, String title, String message, String leftName, String rightName, View.OnClickListener leftListener, View.OnClickListener rightListener, int imageId) {
		super(context, R.style.ThemeTransparent);
		this.context = context;
		this.mTitle = title;
		this.mContent = message;
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		
		this.leftName = leftName;
		this.rightName = rightName;
		
		this.imageId = imageId;
		
	}

	private void setTitle(String title) {
		mTitleView.setText(title);
					
	}
	
	private void setContent(String message) {
		mContentView.setText(message);
		
	}
	
	private void setImage(int id) {
		iv_setting.setImageResource(id);
	}
	
	private void setClickListener(View.OnClickListener left, View.OnClickListener right) {
		// Both listeners are attached when both are given, and only the left when the right is
		// null. Nothing is attached when the left is null, even if a right listener was supplied.
		if(left!=null && right != null) {
			
			mLeftButton.setOnClickListener(left);
			mRightButton.setOnClickListener(right);
		} else if(left != null && right == null) {
			mLeftButton.setOnClickListener(left);
		}
	
		
	}
	
	private void setLayout() {
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mContentView = (TextView) findViewById(R.id.tv_msg);
		// The font is loaded from the app's assets on every onCreate and shared by the title and
		// message.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AN-Regular.otf");
		mTitleView.setTypeface(typeface);

		mContentView.setTypeface(typeface);
		
		mLeftButton = (ImageButton) findViewById(R.id.btn_posi);
		mRightButton = (ImageButton) findViewById(R.id.btn_nega);
		
		iv_setting = (DynamicImageView) findViewById(R.id.iv_setting);
	}
	
}
