package com.elnoro.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.elnoro.screenshot.R;
import com.elnoro.screenshot.Settings.DirectorySelectionPreference;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class util_files {

	/**
	 * The folder stored under PRF_FOLDER_INPUT; without one, the first folder the preference offers.
	 */
	public static File GetFolderInput(){
		return new File(util_sharedprf.GetSharedPreferences(R.string.PRF_FOLDER_INPUT, DirectorySelectionPreference.GetFolders()[0]));
	}

	/**
	 * The folder's files, no folders, newest first by lastModified; null when it cannot be listed.
	 */
	public static File[] getFilesFromFolder(File folder){
		File[] files = folder.listFiles(new FileFilter() {
			public boolean accept(File f) { return f.isFile(); }
		});
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File a, File b) { return Long.compare(b.lastModified(), a.lastModified()); }
			});
		}
		return files;
	}

	/**
	 * The media scanner adds a saved file's row and drops a deleted file's, so both hand it the path.
	 */
	public static void scanFile(Context ctx, String path, boolean isDelete){
		MediaScannerConnection.scanFile(ctx, new String[] { path }, null, null);
	}

	public static Uri getImageUri(String path){
		return Uri.fromFile(new File(path));
	}
}
