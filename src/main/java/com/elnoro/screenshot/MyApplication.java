package com.elnoro.screenshot;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.elnoro.screenshot.Service.CaptureReceiver;
import com.elnoro.utils.util_sharedprf;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the application context for the static helpers and schedules the screenshot check.
 */
public class MyApplication extends Application {

	/**
	 * The screenshot check runs every three seconds while the service is on.
	 */
	private static final long CAPTURE_INTERVAL = 3 * 1000;

	private static Context m_Context;

	@Override
	public void onCreate() {
		super.onCreate();
		m_Context = getApplicationContext();
		// The gallery grid loads its thumbnails through the shared loader, which must be set up
		// once before the first displayImage call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(m_Context));
	}

	public static Context getAppContext() {
		return m_Context;
	}

	public static String GetConstantString(int id) {
		return m_Context.getResources().getString(id);
	}

	/**
	 * The flag is stored by UpgradeActivity once the upgrade is bought.
	 */
	public static boolean Is_PRO_Version() {
		return util_sharedprf.GetBooleanSharedPreferences(R.string.PRF_IS_PRO, false);
	}

	/**
	 * A repeating alarm sends CaptureReceiver a broadcast, which starts the capture check while
	 * the screen is on. Starting again replaces the alarm instead of adding a second one.
	 */
	public static void StartService() {
		AlarmManager am = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CAPTURE_INTERVAL,
				CAPTURE_INTERVAL, GetCaptureIntent());
	}

	public static void StopService() {
		AlarmManager am = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(GetCaptureIntent());
	}

	private static PendingIntent GetCaptureIntent() {
		Intent intent = new Intent(m_Context, CaptureReceiver.class);
		return PendingIntent.getBroadcast(m_Context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Offers the store link of the app to any app that sends text; with isNewTask the chooser
	 * starts as a new task.
	 */
	public static void ShareToFriend(Activity activity, boolean isNewTask) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, GetConstantString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, GetConstantString(R.string.google_play_install_path));
		Intent chooser = Intent.createChooser(share, GetConstantString(R.string.app_name));
		if (isNewTask)
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(chooser);
	}

	public static DisplayImageOptions initImageLoaderDisplayOptions(boolean cacheInMemory, boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
	}
}
