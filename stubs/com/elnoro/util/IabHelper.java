package com.elnoro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play billing helper: there is no billing service and it answers unpaid. Setup
 * succeeds, the inventory owns nothing and a purchase flow fails with response 3 (billing
 * unavailable). Only a test's own call to RecordPurchaseForTest puts a purchase in the inventory.
 */
public class IabHelper {

	static Purchase mTestPurchase = null;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** For tests only: the purchase the next inventory query holds; null clears it. */
	public static void RecordPurchaseForTest(Purchase purchase) {
		mTestPurchase = purchase;
	}

	/**
	 * Answers success at once, unlike the real helper, which calls back only after binding the
	 * billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		if (mTestPurchase != null)
			inv.mPurchaseMap.put(mTestPurchase.getSku(), mTestPurchase);
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(3, "Unable to buy item"), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	public static String getResponseDesc(int code) {
		switch (code) {
		case 0: return "0:OK";
		case 3: return "3:Billing Unavailable";
		case 7: return "7:Item Already Owned";
		case -1005: return "-1005:User cancelled";
		default: return code + ":Unknown";
		}
	}
}
