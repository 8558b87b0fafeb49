package com.elnoro.screenshot.Settings;

import android.content.Context;
import android.os.Environment;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.io.File;

/**
 * Lists the folders where screenshots are kept; the chosen path is the input folder.
 */
public class DirectorySelectionPreference extends ListPreference {

	public DirectorySelectionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		String[] folders = GetFolders();
		setEntries(folders);
		setEntryValues(folders);
	}

	/**
	 * Pictures/Screenshots first, as util_files.GetFolderInput takes the first as its default.
	 */
	public static String[] GetFolders() {
		return new String[] {
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").getAbsolutePath(),
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots").getAbsolutePath() };
	}
}
