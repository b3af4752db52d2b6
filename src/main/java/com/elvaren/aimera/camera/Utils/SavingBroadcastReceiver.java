/*
 * Redirects every received broadcast to SavingIntentService in this app's package and starts it
 * under a wake lock, which the service releases when done, then answers RESULT_OK.
 */
package com.elvaren.aimera.camera.Utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class SavingBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), SavingIntentService.class.getName())));
		setResultCode(Activity.RESULT_OK);
	}
}
