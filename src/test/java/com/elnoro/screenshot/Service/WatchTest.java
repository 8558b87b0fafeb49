/*
 * Tests the screenshot watch by driving its alarm-to-service path by hand. AddFile puts files with
 * chosen modification times into the input folder. Tick fires the next scheduled alarm, runs the
 * service that the alarm's receiver started and returns any activity that the service opened.
 * MyApplication.StartService or the boot broadcast must schedule an alarm before Tick runs. The
 * stored file count carries state from one tick to the next.
 */
package com.elnoro.screenshot.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnoro.Crop.CropActivity;
import com.elnoro.screenshot.MainActivityTest;
import com.elnoro.screenshot.MyApplication;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_files;
import com.elnoro.utils.util_sharedprf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Creates the folder first because it may not exist yet. The explicit times, in milliseconds,
	 * make c.png the newest file.
	 */
	private File AddFile(String name, long time) throws Exception {
		File folder = util_files.GetFolderInput();
		folder.mkdirs();
		File f = new File(folder, name);
		f.createNewFile();
		f.setLastModified(time);
		return f;
	}

	/**
	 * Fires the scheduled alarm and runs the service that the receiver starts, as Android does.
	 */
	private Intent Tick() throws Exception {
		MainActivityTest.Alarms().peekNextScheduledAlarm().operation.send();
		// Idling lets the alarm's broadcast reach its receiver, so that the service start is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ScreenCaptureIntentService.class.getName(), service.getComponent().getClassName());
		// getNextStartedService only records the start. Building the service and calling
		// onHandleIntent here is what actually runs it.
		ScreenCaptureIntentService s = Robolectric.buildService(ScreenCaptureIntentService.class, service).create().get();
		s.onHandleIntent(service);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the service opened nothing. The call consumes the record, so each Tick sees
		// only its own start.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void NewScreenshotOpensTheCropScreen() throws Exception {
		MyApplication.StartService();
		AddFile("a.png", 1000000);
		AddFile("b.png", 2000000);
		// No count stored yet: the files are only counted.
		assertNull(Tick());
		// The first tick stores the count of the two files present.
		assertEquals(2, util_sharedprf.GetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, 0));

		File newest = AddFile("c.png", 3000000);
		// A third file raises the stored count from 2 to 3, so this tick opens the crop screen on
		// c.png, using it as both input and output.
		Intent crop = Tick();
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(newest.getPath(), crop.getStringExtra("image-path"));
		assertEquals(newest.getPath(), crop.getStringExtra("image-path-out"));
		assertFalse(crop.getBooleanExtra("scale", true));
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));

		// A cropped copy and a deletion open nothing.
		AddFile("d_crop.png", 4000000);
		assertNull(Tick());
		newest.delete();
		assertNull(Tick());
		// After c.png is deleted, a.png, b.png and d_crop.png remain, so the stored count ends at
		// 3.
		assertEquals(3, util_sharedprf.GetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, 0));
	}

	private void Boot() {
		// Idling runs the boot receiver before the caller checks the alarm.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void BootStartsTheWatchOnlyWhenEnabled() {
		util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_SERVICE_ACTIVE, false);
		Boot();
		// With the watch switched off, the boot broadcast schedules nothing.
		assertNull(MainActivityTest.Alarms().peekNextScheduledAlarm());
		util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_SERVICE_ACTIVE, true);
		Boot();
		assertNotNull(MainActivityTest.Alarms().peekNextScheduledAlarm());
		// Stopping the watch cancels the alarm that the boot broadcast scheduled.
		MyApplication.StopService();
		assertNull(MainActivityTest.Alarms().peekNextScheduledAlarm());
	}
}
