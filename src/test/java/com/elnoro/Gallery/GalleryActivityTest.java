/*
 * Robolectric tests of GalleryActivity's grid over the input folder: the folder listing runs as a
 * background task and reaches the adapter only through the main looper, and the grid supports
 * multi-select by long press then taps, with share and delete acting on the checked cells. Each
 * test writes files into util_files.GetFolderInput() before building the activity, because the
 * activity lists that folder during setup.
 */
package com.elnoro.Gallery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.elnoro.screenshot.R;
import com.elnoro.utils.util_files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * Clicks share and unwraps the intent carried as EXTRA_INTENT in the next started activity;
	 * getNextStartedActivity removes that entry, so each call sees only the share it caused.
	 */
	private static Intent Shared(Activity g) {
		g.findViewById(R.id.id_btn_share).performClick();
		return shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	// The folder is listed off the UI thread; the grid's list changes only when the result is
	// handed back.
	@Test
	public void ResumeChangesTheGridOnlyOnTheUiThread() throws Exception {
		List<Runnable> work = new ArrayList<Runnable>();
		// Background tasks are queued into the list instead of running, so the test decides when
		// the listing happens.
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		File dir = util_files.GetFolderInput();
		dir.mkdirs();
		new FileOutputStream(new File(dir, "shot.png")).close();
		Activity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		GridView grid = g.findViewById(R.id.id_select_items_grid);
		// Runs the queued listing task on the test thread; the grid still shows 0 items, so the
		// background part alone never touches the adapter, and only idling the main looper
		// delivers the single file.
		work.get(0).run();
		assertEquals(0, grid.getAdapter().getCount());
		shadowOf(getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void GridSelectsSharesAndDeletesCheckedFiles() throws Exception {
		// Tasks run inline here, but their results still arrive through the main looper, hence the
		// idle after setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File dir = util_files.GetFolderInput();
		dir.mkdirs();
		File[] files = new File[3];
		for (int i = 0; i < 3; i++) {
			files[i] = new File(dir, "shot" + i + ".png");
			new FileOutputStream(files[i]).close();
			// Gives times of 3e9, 2e9 and 1e9 ms, so files[0] is newest; the share assertions show
			// grid position i holds files[i].
			files[i].setLastModified(1000000000L * (3 - i));
		}
		Activity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		GridView grid = g.findViewById(R.id.id_select_items_grid);
		assertEquals(3, grid.getChildCount());
		View down = g.findViewById(R.id.id_ly_down);

		// A long press selects the cell; a tap then adds another.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(View.VISIBLE, down.getVisibility());
		// With position 0 already selected, tapping position 2 makes two checked cells, which
		// yields ACTION_SEND_MULTIPLE with the URIs in grid order.
		grid.performItemClick(null, 2, 2);
		Intent send = Shared(g);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(files[0]), Uri.fromFile(files[2])),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// Tapping position 2 again unchecks it; with one file left the share carries a single Uri
		// in EXTRA_STREAM rather than a list.
		grid.performItemClick(null, 2, 2);
		assertEquals(Uri.fromFile(files[0]), Shared(g).getParcelableExtra(Intent.EXTRA_STREAM));
		// Re-checks position 2 so the delete below removes files[0] and files[2] and keeps
		// files[1].
		grid.performItemClick(null, 2, 2);

		g.findViewById(R.id.id_btn_delete).performClick();
		g.findViewById(R.id.id_btn_delete_ok).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(files[0].exists() || files[2].exists());
		assertTrue(files[1].exists());
		// Deleted paths must also be passed to the media scanner, not just removed from disk.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(
				Arrays.asList(files[0].getPath(), files[2].getPath())));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, grid.getChildCount());
		// Emptying the selection by deleting leaves selection mode and hides the bottom bar.
		assertEquals(View.GONE, down.getVisibility());

		// The menu leaves selection, then closes telling the pager to reload.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(View.VISIBLE, down.getVisibility());
		shadowOf(g).clickMenuItem(R.id.select_action_ok);
		assertEquals(View.GONE, down.getVisibility());
		shadowOf(g).clickMenuItem(R.id.action_close);
		assertTrue(g.isFinishing());
		// Closing finishes with RESULT_OK so the calling pager knows to reload.
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
	}
}
