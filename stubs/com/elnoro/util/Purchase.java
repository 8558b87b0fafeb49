package com.elnoro.util;

/**
 * Stand-in for a Play billing purchase: SKU, developer payload and purchase state (0 purchased,
 * 1 cancelled, 2 refunded). Only tests create one.
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	int mPurchaseState;

	public Purchase(String sku, String developerPayload, int purchaseState) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mPurchaseState = purchaseState;
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public int getPurchaseState() { return mPurchaseState; }
}
