/*
 * Robolectric tests of the five-page help walkthrough and of the ad area in both gallery screens.
 * AssertStarted checks and consumes the next started activity. CheckAds toggles PRF_IS_PRO and
 * sets it back to false at the end, so the second screen checked also starts as a free user.
 */
package com.elnoro.screenshot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.Gallery.GalleryActivity;
import com.elnoro.classes.UpgradeActivity;
import com.elnoro.utils.util_sharedprf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The help screens and the ads in the gallery screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAdsTest {

	private static void AssertStarted(Activity a, Class<?> c) {
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void HelpWalksFivePagesThenMain() {
		int[] titles = { R.string.S_HELP_PAGE1_T, R.string.S_HELP_PAGE2_T, R.string.S_HELP_PAGE3_T,
				R.string.S_HELP_PAGE4_T, R.string.S_HELP_PAGE5_T };
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TextView title = a.findViewById(R.id.id_help_title);
		Button next = a.findViewById(R.id.id_help_next), prv = a.findViewById(R.id.id_help_prv);
		assertEquals(View.GONE, prv.getVisibility());
		// Compares each page's title, pressing next four times to reach the fifth page, whose next
		// button then reads BTN_START.
		for (int p = 0; p < 5; p++) {
			assertEquals(a.getString(titles[p]), title.getText().toString());
			if (p < 4) next.performClick();
		}
		assertEquals(a.getString(R.string.BTN_START), next.getText().toString());
		prv.performClick();
		assertEquals(a.getString(titles[3]), title.getText().toString());
		// The first next returns to page five and the second finishes help and opens MainActivity.
		next.performClick();
		next.performClick();
		assertTrue(a.isFinishing());
		AssertStarted(a, MainActivity.class);

		a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Pressing volume-up on the first page also ends help and opens MainActivity.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(a.isFinishing());
		AssertStarted(a, MainActivity.class);
	}

	private static void CheckAds(Class<? extends Activity> c) {
		// Keeps the controller so the same instance can be paused and resumed after the PRO flag
		// changes.
		ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c).setup();
		Activity a = ctl.get();
		ViewGroup ads = a.findViewById(R.id.id_ly_ads);
		View close = a.findViewById(R.id.id_btn_close_ad);
		assertTrue(ads.isShown() && ads.getChildCount() > 0 && close.isShown());
		close.performClick();
		// The close-ad button leads to UpgradeActivity.
		AssertStarted(a, UpgradeActivity.class);

		util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_IS_PRO, true);
		// Resuming re-reads the PRO flag and hides the ads on the live instance; a fresh instance
		// must hide them too.
		ctl.pause().resume();
		assertFalse(ads.isShown() || close.isShown());
		a = Robolectric.buildActivity(c).setup().get();
		assertFalse(a.findViewById(R.id.id_ly_ads).isShown() || a.findViewById(R.id.id_btn_close_ad).isShown());
		util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_IS_PRO, false);
	}

	@Test
	public void FreeUserSeesAdsInGalleryScreens() {
		CheckAds(GalleryFileActivity.class);
		CheckAds(GalleryActivity.class);
	}
}
