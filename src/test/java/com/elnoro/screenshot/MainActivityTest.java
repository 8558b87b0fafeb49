/*
 * Robolectric tests of MainActivity: with the service flag on, setup schedules an alarm whose
 * PendingIntent targets CaptureReceiver; each main button opens its screen; and an "Exit me" extra
 * makes it finish at once. Alarms gives the shadow of the application's AlarmManager to inspect
 * what was scheduled.
 */
package com.elnoro.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;


import com.elnoro.classes.LanActivity;
import com.elnoro.screenshot.Service.CaptureReceiver;
import com.elnoro.screenshot.Settings.SettingsActivity;
import com.elnoro.utils.util_sharedprf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	public static ShadowAlarmManager Alarms() {
		Context ctx = RuntimeEnvironment.getApplication();
		return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void OpensEachScreenAndStartsTheWatch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing is set beforehand, so the default counts as watching on and an alarm aimed at
		// CaptureReceiver must already exist.
		assertEquals(CaptureReceiver.class.getName(), shadowOf(Alarms().peekNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// Parallel arrays: button i must open screen i.
		int[] buttons = { R.id.id_main_gallery, R.id.id_main_settings, R.id.id_main_language, R.id.id_main_help };
		Class<?>[] screens = { GalleryFileActivity.class, SettingsActivity.class, LanActivity.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void WatchOffSchedulesNothing() {
		// The flag must be written before setup, since the alarm is scheduled during it.
		util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_SERVICE_ACTIVE, false);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(Alarms().peekNextScheduledAlarm());
	}

	@Test
	public void ExitMeFinishes() {
		// The boolean extra "Exit me" makes the activity finish during setup.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Exit me", true);
		assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
	}
}
