/*
 * Starts the capture service on every broadcast it receives, but only when util_sdk.GetIsScreenOn
 * reports true for the receiving context.
 */
package com.elnoro.screenshot.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnoro.utils.util_sdk;

public class CaptureReceiver extends BroadcastReceiver {

	private static final boolean DEBUG = true;
	private static final String TAG = "CaptureReceiver";
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		boolean isScreenOn = util_sdk.GetIsScreenOn(ctx);
		if (isScreenOn) {
			ctx.startService(new Intent(ctx, ScreenCaptureIntentService.class));
		}

	}
}
