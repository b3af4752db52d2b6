/*
 * Shows a dialog with a title, a message and two image buttons. The constructors only store text
 * and listeners; onCreate inflates custom_dialog, finds the views and then applies the stored
 * values, so the views exist only after the dialog is created.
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

public class CustomDialog extends Dialog{

    private TextView mTitleView;
    private TextView mContentView;
    private ImageButton mLeftButton;
    private ImageButton mRightButton;
    private String mTitle;
    private String mContent;
    private android.view.View.OnClickListener mLeftClickListener;
    private android.view.View.OnClickListener mRightClickListener;
    /**
     * Stored by the full constructor; no shown method reads them.
     */
    String leftName, rightName;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // Has to run before the three calls after it, since they use the views it looks up.
        setLayout();
        setTitle(mTitle);
        setContent(mContent);
        setClickListener(mLeftClickListener, mRightClickListener);
    }

    public CustomDialog(Context context, String title, String content, String leftName, String rightName, android.view.View.OnClickListener leftListener,
                        android.view.View.OnClickListener rightListener) {
        super(context, R.style.ThemeTransparent);
        this.context = context;
        this.mTitle = title;
        this.mContent = content;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.leftName = leftName;
        this.rightName = rightName;
    }

    /**
     * Sets only a title and a left listener; the message text stays null.
     */
    public CustomDialog(Context context, String title,
                        android.view.View.OnClickListener singleListener) {
        super(context, R.style.ThemeTransparent);
        this.context = context;
        this.mTitle = title;
        this.mLeftClickListener = singleListener;
    }

    public CustomDialog(Context context) {
        super(context, R.style.ThemeTransparent);
        this.context = context;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * into the layout's title view and not into the window title.
     */
    private void setTitle(String title) {
        mTitleView.setText(title);
    }

    private void setContent(String content) {
        mContentView.setText(content);
    }

    /**
     * The right listener is attached only when there is a left one too; with a null left listener
     * neither button gets one.
     */
    private void setClickListener(android.view.View.OnClickListener leftListener, android.view.View.OnClickListener rightListener) {
        if (leftListener != null && rightListener != null) {
            mLeftButton.setOnClickListener(leftListener);
            mRightButton.setOnClickListener(rightListener);
        } else if (leftListener != null && rightListener == null) {
            mLeftButton.setOnClickListener(leftListener);
        }
    }

    private void setLayout() {
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mContentView = (TextView) findViewById(R.id.tv_msg);

        // The typeface is loaded from assets again on each onCreate and shared by the title and
        // message views.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/AN-Regular.otf");
        mTitleView.setTypeface(tf);
        mContentView.setTypeface(tf);

        // btn_posi is the left button and btn_nega the right one.
        mLeftButton = (ImageButton) findViewById(R.id.btn_posi);
        mRightButton = (ImageButton) findViewById(R.id.btn_nega);
    }
}
