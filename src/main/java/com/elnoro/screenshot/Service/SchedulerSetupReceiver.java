/*
 * Starts the capture service through MyApplication.StartService on every broadcast it receives,
 * provided the service-active preference is set. A missing preference reads as true, so the
 * service starts until the user turns it off.
 */
package com.elnoro.screenshot.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnoro.screenshot.MyApplication;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_sharedprf;

/**
 * Starts the capture service when the service is enabled in the settings.
 */
public class SchedulerSetupReceiver extends BroadcastReceiver {
	private static final boolean DEBUG = true;

	private static final String TAG = "SchedulerSetupReceiver";

	@Override
	public void onReceive(Context ctx, Intent intent) {

		Boolean isActive = util_sharedprf.GetBooleanSharedPreferences(R.string.PRF_SERVICE_ACTIVE, true);

		if (isActive)
			MyApplication.StartService();

	}
}
