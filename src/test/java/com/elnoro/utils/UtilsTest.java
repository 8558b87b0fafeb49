/*
 * Tests two helpers. The notification's content intent must open GalleryFileActivity. The input
 * folder listing must return null when the folder is missing, leave out subfolders and sort files
 * newest first.
 */
package com.elnoro.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.elnoro.screenshot.GalleryFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application m_App = RuntimeEnvironment.getApplication();

	@Test
	public void SavedNotificationOpensGallery() throws Exception {
		util_notifications.showGeneralNotification(m_App);
		NotificationManager nm = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the content PendingIntent and idling records the activity start that it makes.
		shadowOf(nm).getNotification(util_notifications.NOTIFICATION_ID).contentIntent.send();
		shadowOf(getMainLooper()).idle();
		assertEquals(GalleryFileActivity.class.getName(),
				shadowOf(m_App).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void InputFolderListsFilesOnlyNewestFirst() throws Exception {
		File dir = util_files.GetFolderInput();
		// The default input folder is Pictures/Screenshots.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"), dir);
		// Not made yet, so it cannot be listed.
		assertNull(util_files.getFilesFromFolder(dir));
		// mkdirs also creates the input folder itself, and the subfolder shows that directories
		// are left out of the listing.
		new File(dir, "sub").mkdirs();
		// Named against their age, so name order is not time order.
		File newer = new File(dir, "a.png"), older = new File(dir, "b.png");
		new FileOutputStream(newer).close();
		new FileOutputStream(older).close();
		// a.png gets 2,000,000,000 ms and b.png gets 1,000,000,000 ms, so newest first is a, b,
		// which here is the reverse of their age order by name.
		newer.setLastModified(2000000000L);
		older.setLastModified(1000000000L);
		assertArrayEquals(new File[] { newer, older }, util_files.getFilesFromFolder(dir));
	}
}
