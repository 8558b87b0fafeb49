/*
 * Robolectric tests of the upgrade, rate and language screens. Upgrade tests record a purchase (or
 * none) in IabHelper before building UpgradeActivity, then read the alert it shows; Dialog checks
 * the latest alert's exact text and Ok presses its positive button and drains the main looper so
 * the next dialog or finish has happened. Rate drives RankActivity through one choice, and the
 * language test checks that the spinner choice is stored and later applied as the locale of newly
 * built activities.
 */
package com.elnoro.classes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.elnoro.screenshot.MyApplication;
import com.elnoro.screenshot.R;
import com.elnoro.util.IabHelper;
import com.elnoro.util.Purchase;
import com.elnoro.utils.util_sharedprf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The language, rate and upgrade screens. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRateLanguageTest {

	/**
	 * Clears the recorded purchase after each test so one test's purchase does not reach the next.
	 */
	@After
	public void ClearPurchase() {
		IabHelper.RecordPurchaseForTest(null);
	}

	private static AlertDialog Dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	private static void Ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the button, such as the next dialog or finish, run before the
		// caller asserts.
		shadowOf(getMainLooper()).idle();
	}

	private static String S(int id) {
		return MyApplication.GetConstantString(id);
	}

	@Test
	public void UpgradeOfferedAndBuyingFails() {
		// With no recorded purchase the description dialog is offered; pressing OK tries to buy,
		// which under the test runtime fails with response 3, and pressing OK on that error
		// finishes without PRO and without starting anything.
		UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		Ok(Dialog(S(R.string.UPGRADE_DESC)));
		Ok(Dialog("Error purchasing: IabResult: Unable to buy item (response: 3:Billing Unavailable)"));
		assertTrue(a.isFinishing());
		assertFalse(MyApplication.Is_PRO_Version());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void RecordedPurchaseMakesProAndOpensRating() {
		// A purchase with the expected SKU, the expected payload and state 0 makes the app PRO,
		// shows the already-upgraded message and opens RankActivity.
		IabHelper.RecordPurchaseForTest(new Purchase(UpgradeActivity.SKU_PRO, UpgradeActivity.PAYLOAD, 0));
		UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		assertTrue(MyApplication.Is_PRO_Version());
		Dialog(S(R.string.UPGRADE_AGAIN));
		assertEquals(RankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void WrongPayloadOrRefundGrantsNothing() {
		// A purchase with a different payload grants nothing and the description is offered again.
		IabHelper.RecordPurchaseForTest(new Purchase(UpgradeActivity.SKU_PRO, "other", 0));
		Robolectric.buildActivity(UpgradeActivity.class).setup();
		Dialog(S(R.string.UPGRADE_DESC));
		// State 2 with the right payload is treated as refunded: a toast says so and PRO stays
		// off.
		IabHelper.RecordPurchaseForTest(new Purchase(UpgradeActivity.SKU_PRO, UpgradeActivity.PAYLOAD, 2));
		Robolectric.buildActivity(UpgradeActivity.class).setup();
		Dialog(S(R.string.UPGRADE_DESC));
		assertEquals("Your purchase refunded", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.Is_PRO_Version());
	}

	/**
	 * Builds RankActivity, checks the given radio unless the id is 0 (meaning no choice), presses
	 * Rank, requires the screen to finish and returns the intent it started, or null if none.
	 */
	private static Intent Rate(int radio) {
		RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
		if (radio != 0)
			((RadioButton) a.findViewById(radio)).setChecked(true);
		a.findViewById(R.id.Rank).performClick();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void RateOpensStoreElseWebElseError() {
		// Choosing radio0 opens the store path and stores false for PRF_RANK_SHOW_EN.
		assertEquals(S(R.string.google_play_rank_path), Rate(R.id.radio0).getDataString());
		assertFalse(util_sharedprf.GetBooleanSharedPreferences(R.string.PRF_RANK_SHOW_EN, true));

		Application app = RuntimeEnvironment.getApplication();
		// With activity checking on, starting an intent nothing resolves fails, so the radio1
		// choice starts nothing and a RANK_ERROR toast is shown instead.
		shadowOf(app).checkActivities(true);
		assertNull(Rate(R.id.radio1));
		assertEquals(S(R.string.RANK_ERROR), ShadowToast.getTextOfLatestToast());

		ResolveInfo web = new ResolveInfo();
		web.activityInfo = new ActivityInfo();
		web.activityInfo.packageName = "browser";
		web.activityInfo.name = "Browser";
		// Registers a browser for the install-path web URL only, so the store intent still fails
		// and radio0 falls back to that web address.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(S(R.string.google_play_install_path))), web);
		assertEquals(S(R.string.google_play_install_path), Rate(R.id.radio0).getDataString());
	}

	@Test
	public void NoChoiceThanksAndLaterCloses() {
		// Pressing Rank with no radio checked starts nothing and only thanks the user; Later just
		// closes.
		assertNull(Rate(0));
		assertEquals(S(R.string.RANK_THANKS), ShadowToast.getTextOfLatestToast());
		RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
		a.findViewById(R.id.Later).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void LanguageChoiceIsStoredAndApplied() {
		LanActivity a = Robolectric.buildActivity(LanActivity.class).setup().get();
		((Spinner) a.findViewById(R.id.id_st_lan_sp)).setSelection(5);
		// The spinner reports a selection through the main looper, so idling is needed before the
		// stored values can be read.
		shadowOf(getMainLooper()).idle();
		// Index 5 is written to both PRF_ST_LAN and PRF_ST_LAN_NEW, and a RankActivity built
		// afterwards uses "fr".
		assertEquals(5, util_sharedprf.GetIntSharedPreferences(R.string.PRF_ST_LAN, 0));
		assertEquals(5, util_sharedprf.GetIntSharedPreferences(R.string.PRF_ST_LAN_NEW, 0));
		Ok(Dialog(S(R.string.ST_LOCALE_MSG)));
		assertTrue(a.isFinishing());
		RankActivity r = Robolectric.buildActivity(RankActivity.class).setup().get();
		assertEquals("fr", r.getResources().getConfiguration().locale.getLanguage());
		// Chinese (9) has the code "zh-CN"; the language is "zh".
		util_sharedprf.SetIntSharedPreferences(R.string.PRF_ST_LAN, 9);
		r = Robolectric.buildActivity(RankActivity.class).setup().get();
		assertEquals("zh", r.getResources().getConfiguration().locale.getLanguage());
	}
}
