/*
 * Callback that receives the view passed in when onClickRipple is invoked.
 */
package com.elvaren.aimera.camera.ui;

import android.view.View;

public interface OnClickRippleListener {

	public void onClickRipple(View view);
}
