/*
 * Robolectric tests of GalleryFileActivity, a pager over the input folder that shows a "position -
 * count" label and a relative time for the current file. setUp writes three files a day apart;
 * Start builds the activity, drains the main looper so the folder listing is delivered, and caches
 * the two text views that AssertShown reads, so Start must run before AssertShown. The tests cover
 * jumping to a page chosen in GalleryActivity, toggling the bars, share/edit/delete on the shown
 * file, and the empty-folder dialog.
 */
package com.elnoro.screenshot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elnoro.Gallery.GalleryActivity;
import com.elnoro.utils.util_files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryFileActivityTest {

	/**
	 * Newest first: m_Files[0] is one day old and m_Files[2] three days old.
	 */
	private final File[] m_Files = new File[3];
	private TextView m_Pos, m_Time;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File dir = util_files.GetFolderInput();
		dir.mkdirs();
		// m_Files[0] is the newest; the names run the other way.
		for (int i = 0; i < 3; i++) {
			m_Files[i] = new File(dir, "shot" + (2 - i) + ".png");
			new FileOutputStream(m_Files[i]).close();
			// For example, m_Files[1] is shot1.png, dated two days before now.
			m_Files[i].setLastModified(System.currentTimeMillis() - (i + 1) * DateUtils.DAY_IN_MILLIS);
		}
	}

	private GalleryFileActivity Start() {
		GalleryFileActivity a = Robolectric.buildActivity(GalleryFileActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		m_Pos = a.findViewById(R.id.id_image_pos_text);
		m_Time = a.findViewById(R.id.id_txt_time);
		return a;
	}

	/**
	 * The label is 1-based, as "index - count", and the expected time text is built the same way
	 * as shown, with minimum resolution of a second; at a day's distance a fresh "now" gives the
	 * same text.
	 */
	private void AssertShown(String pos, int file) {
		assertEquals(pos, m_Pos.getText().toString());
		assertEquals(DateUtils.getRelativeTimeSpanString(m_Files[file].lastModified(), System.currentTimeMillis(),
				DateUtils.SECOND_IN_MILLIS).toString(), m_Time.getText().toString());
	}

	/**
	 * Share and edit both go through a chooser, so the real intent is taken from its EXTRA_INTENT.
	 */
	private static Intent Chosen(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void PagerShowsFolderNewestFirstAndActsOnShownFile() {
		GalleryFileActivity a = Start();
		ViewPager pager = a.findViewById(R.id.pager);
		AssertShown("1 - 3", 0);

		// The grid's tap returns its position and the pager moves there.
		a.findViewById(R.id.id_btn_gallery).performClick();
		// Takes the intent started for result, runs GalleryActivity with it, and feeds that
		// activity's result back into the pager, the same round trip a user would make.
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		shadowOf(getMainLooper()).idle();
		((GridView) g.findViewById(R.id.id_select_items_grid)).performItemClick(null, 2, 2);
		assertTrue(g.isFinishing());
		shadowOf(a).receiveResult(open, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		AssertShown("3 - 3", 2);

		// Without smooth scrolling the page change and the label update take effect at once.
		pager.setCurrentItem(1, false);
		AssertShown("2 - 3", 1);

		View up = a.findViewById(R.id.id_lay_up), down = a.findViewById(R.id.id_ly_down);
		// One tap on the page hides both bars; a second tap brings the top bar back.
		pager.getChildAt(0).performClick();
		assertEquals(View.GONE, up.getVisibility());
		assertEquals(View.GONE, down.getVisibility());
		pager.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, up.getVisibility());

		a.findViewById(R.id.id_btn_share).performClick();
		// Share and edit act on the page now shown, m_Files[1].
		assertEquals(Uri.fromFile(m_Files[1]), Chosen(a).getParcelableExtra(Intent.EXTRA_STREAM));
		a.findViewById(R.id.id_btn_edit).performClick();
		Intent edit = Chosen(a);
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Uri.fromFile(m_Files[1]), edit.getData());

		a.findViewById(R.id.id_btn_delete).performClick();
		a.findViewById(R.id.id_btn_delete_ok).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(m_Files[1].exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(m_Files[1].getPath()));
		assertEquals(2, pager.getAdapter().getCount());
		// After deleting the middle file the pager holds two pages and the current page shows
		// m_Files[2], now the second of two.
		AssertShown("2 - 2", 2);
	}

	@Test
	public void EmptyFolderSaysSoAndCloses() {
		// Deleting the files before Start leaves the folder empty, which brings up the no-files
		// dialog; its OK closes the screen.
		for (File f : m_Files)
			f.delete();
		GalleryFileActivity a = Start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.GAL_MSG_NO_FILES_S), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
