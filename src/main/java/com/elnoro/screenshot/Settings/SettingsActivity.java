/*
 * Shows the settings screen by placing one preference fragment in the activity's content view. The
 * fragment loads the general preferences from XML. It then binds click listeners that start or
 * stop the capture service, gate status-bar removal behind the pro check, and open the ranking,
 * upgrade, share, store, website and help-mail screens. The pro flag is read in onCreate and read
 * again in onResume, so returning from the upgrade screen unlocks the gated items without
 * rebuilding the fragment.
 */
package com.elnoro.screenshot.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.elnoro.classes.RankActivity;
import com.elnoro.classes.UpgradeActivity;
import com.elnoro.screenshot.MyApplication;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_files;
import com.elnoro.utils.util_sharedprf;

import java.io.File;

/**
 * A {@link PreferenceActivity} that presents a set of application settings.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display the fragment as the main content.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment())
				.commit();
	}

	/**
	 * This fragment shows general preferences only.
	 */
	public static class MyPreferenceFragment extends PreferenceFragment {

		private PreferenceCategory mCategory;
		private ListPreference mList_statusbar_type;
		private Preference m_upgrade;
		/**
		 * Cached result of MyApplication.Is_PRO_Version. The status-bar listener reads this field,
		 * so onResume refreshes it to pick up an upgrade made in another activity.
		 */
		private Boolean m_isPro = false;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The preferences must be loaded before any findPreference call below; a key that is
			// not loaded gives null.
			addPreferencesFromResource(R.xml.pref_general);

			m_isPro = MyApplication.Is_PRO_Version();

			getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
			getActivity().getActionBar().setDisplayShowHomeEnabled(false);

			final CheckBoxPreference active = (CheckBoxPreference) getPreferenceManager().findPreference(
					getString(R.string.PRF_SERVICE_ACTIVE));
			active.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference arg0) {

					// The click listener runs after the checkbox has toggled, so isChecked is the
					// new state. Enabling clears the saved file count, so the service's next check
					// starts from a zero baseline.
					if (active.isChecked()) {
						util_sharedprf.SetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, 0);
						MyApplication.StartService();
					} else {
						MyApplication.StopService();
					}
					return true;
				}
			});

			File Folder = util_files.GetFolderInput();
			DirectorySelectionPreference prfInputFolder = (DirectorySelectionPreference) findPreference(getString(R.string.PRF_FOLDER_INPUT));
			String sMessage = MyApplication.GetConstantString(R.string.S_SELECT_FOLDER_MSG_S);
			// The summary shows the resolved input folder path, then a blank line, then the
			// selection hint.
			prfInputFolder.setSummary(Folder.getAbsolutePath() + "\n\n" + sMessage);

			// With no stored value, the first entry becomes the value, so later reads of the
			// folder preference find one.
			if (prfInputFolder.getValue() == null) {
				prfInputFolder.setValueIndex(0);
			}

			final CheckBoxPreference statusbar = (CheckBoxPreference) getPreferenceManager().findPreference(
					getString(R.string.PRF_IS_REMOVE_STATUS_BAR));
			statusbar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference arg0) {
					Boolean result = true;
					// For non-pro users the toggle is reverted by unchecking, and the dialog
					// offers the upgrade screen instead.
					if (statusbar.isChecked() && !m_isPro) {
						UpgradeMessage();
						statusbar.setChecked(false);
						result = false;
					}
					return result;
				}
			});

			// statusbar
			mList_statusbar_type = (ListPreference) findPreference(getString(R.string.PRF_REMOVE_STATUS_BAR_LOCATION));
			// The location list stays disabled here for non-pro users; onResume enables it once
			// the pro check passes.
			if (!m_isPro) {
				mList_statusbar_type.setEnabled(false);
			}

			// ranking
			Preference rank = findPreference(getString(R.string.S_ACTION_RANK));
			rank.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference pref) {
					Intent i = new Intent(getActivity(), RankActivity.class);
					getActivity().startActivity(i);
					return true;
				}
			});

			// share
			Preference share = findPreference(getString(R.string.S_ACTION_SHARE));
			share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference arg0) {
					MyApplication.ShareToFriend(getActivity(), false);
					return true;
				}
			});

			// categories
			mCategory = (PreferenceCategory) findPreference(getString(R.string.S_CAT_GENERAL));

			// upgrade
			m_upgrade = findPreference(getString(R.string.S_ACTION_UPGRADE));
			m_upgrade.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference pref) {
					Intent i = new Intent(getActivity(), UpgradeActivity.class);
					getActivity().startActivity(i);

					return true;
				}
			});
			// The upgrade item is offered only while the version is not pro.
			if (m_isPro) {
				m_upgrade.setEnabled(false);
			}

			// MoreProducts
			Preference products = findPreference(getString(R.string.S_ACTION_MORE));
			products.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference arg0) {
					String url = getString(R.string.google_play_developer);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

					return true;
				}
			});

			// Website
			Preference website = findPreference(getString(R.string.S_ACTION_WEBSITE));
			website.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference arg0) {
					String url = getString(R.string.elnoro_website);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
			});

			// help / email
			Preference help = findPreference(getString(R.string.S_ACTION_HELP));
			help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference arg0) {
					// Builds a mailto URI from the support address resource and sets the subject
					// to the app name followed by " Support".
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"
							+ getString(R.string.elnoro_mail)));
					in.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Support");
					startActivity(in);
					return true;
				}
			});

		}

		@Override
		public void onResume() {

			m_isPro = MyApplication.Is_PRO_Version();

			// Refreshing before super.onResume lets an upgrade finished in UpgradeActivity unlock
			// the location list and disable the upgrade item when the user comes back.
			if (m_isPro) {
				mList_statusbar_type.setEnabled(true);
				m_upgrade.setEnabled(false);
			}

			super.onResume();
		}

		private void UpgradeMessage() {
			String sTitle = getString(R.string.S_IMAGE_T);
			String sMessage = getString(R.string.S_UPGRADE_MSG_S);
			// The positive button opens UpgradeActivity; the negative button only dismisses the
			// dialog.
			new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setIcon(null)
					.setTitle(sTitle).setMessage(sMessage)
					.setPositiveButton(getString(R.string.BTN_UPGRADE), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							Intent i = new Intent(getActivity(), UpgradeActivity.class);
							getActivity().startActivity(i);
						}
					}).setNegativeButton(getString(R.string.BTN_LATER), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							return;
						}
					}).show();

		}

	}

}
