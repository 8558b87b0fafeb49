/*
 * Tests the settings screen through its preference fragment, as a user would use it. Open builds
 * the activity through its full lifecycle and takes the fragment hosted in android.R.id.content.
 * Click performs a preference's click by key, and Started pops the next activity start that the
 * activity recorded. The tests cover the watch switch and its alarm, the input folder choice, the
 * status bar gate for free users and the action entries.
 */
package com.elnoro.screenshot.Settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.elnoro.classes.RankActivity;
import com.elnoro.classes.UpgradeActivity;
import com.elnoro.screenshot.R;
import com.elnoro.screenshot.Service.CaptureReceiver;
import com.elnoro.utils.util_files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity m_Activity;
	private PreferenceFragment m_Fragment;

	@Before
	public void Open() {
		m_Activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The cast fails if anything other than a PreferenceFragment fills the content container.
		m_Fragment = (PreferenceFragment) m_Activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private Preference Click(String key) {
		Preference p = m_Fragment.findPreference(key);
		// performClick runs the same handlers as a tap, including toggling a checkbox.
		p.performClick(m_Fragment.getPreferenceScreen());
		return p;
	}

	private Intent Started() {
		return shadowOf(m_Activity).getNextStartedActivity();
	}

	@Test
	public void SwitchStartsAndStopsWatch() {
		ShadowAlarmManager am = shadowOf(m_Activity.getSystemService(AlarmManager.class));
		// The switch starts on, so the first click turns the watch off and leaves no alarm.
		Click("PRF_SERVICE_ACTIVE");
		assertNull(am.getNextScheduledAlarm());
		Click("PRF_SERVICE_ACTIVE");
		// Switching back on schedules an alarm whose PendingIntent targets CaptureReceiver.
		assertEquals(CaptureReceiver.class.getName(), shadowOf(am.getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		Click("PRF_SERVICE_ACTIVE");
		assertNull(am.getNextScheduledAlarm());
	}

	@Test
	public void FolderChoiceIsTheInputFolder() {
		DirectorySelectionPreference dir = (DirectorySelectionPreference) m_Fragment.findPreference("PRF_FOLDER_INPUT");
		// The entry values list Pictures/Screenshots first and DCIM/Screenshots second.
		CharSequence[] folders = dir.getEntryValues();
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Screenshots").getPath(), folders[0]);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Screenshots").getPath(), folders[1]);
		// With no choice stored, the input folder is the first entry.
		assertEquals(folders[0], util_files.GetFolderInput().getPath());
		// Choosing index 1 changes what GetFolderInput returns to the DCIM folder.
		dir.setValueIndex(1);
		assertEquals(folders[1], util_files.GetFolderInput().getPath());
	}

	@Test
	public void FreeUserCannotRemoveStatusBar() {
		assertFalse(m_Fragment.findPreference("PRF_REMOVE_STATUS_BAR_LOCATION").isEnabled());
		// For a free user, the click leaves the box unchecked and shows the upgrade dialog
		// instead.
		assertFalse(((CheckBoxPreference) Click("PRF_IS_REMOVE_STATUS_BAR")).isChecked());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_Activity.getString(R.string.S_UPGRADE_MSG_S), shadowOf(d).getMessage().toString());
		// Idling runs the work of the positive button before the started activity is checked.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(UpgradeActivity.class.getName(), Started().getComponent().getClassName());
	}

	@Test
	public void ActionsStartTheirIntents() {
		Click("S_ACTION_RANK");
		assertEquals(RankActivity.class.getName(), Started().getComponent().getClassName());
		Click("S_ACTION_SHARE");
		// The share action starts an intent that wraps the share intent in EXTRA_INTENT, as a
		// chooser does, and the wrapped intent carries the store link as its text.
		Intent share = Started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(m_Activity.getString(R.string.google_play_install_path), share.getStringExtra(Intent.EXTRA_TEXT));
		Click("S_ACTION_UPGRADE");
		assertEquals(UpgradeActivity.class.getName(), Started().getComponent().getClassName());
		Click("S_ACTION_MORE");
		// The store, website and help actions carry their targets as the intent data. Help uses a
		// mailto URI.
		assertEquals(m_Activity.getString(R.string.google_play_developer), Started().getDataString());
		Click("S_ACTION_WEBSITE");
		assertEquals(m_Activity.getString(R.string.elnoro_website), Started().getDataString());
		Click("S_ACTION_HELP");
		assertEquals("mailto:" + m_Activity.getString(R.string.elnoro_mail), Started().getDataString());
	}
}
