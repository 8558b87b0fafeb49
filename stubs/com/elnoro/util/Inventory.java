package com.elnoro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play billing inventory: the purchases owned, by SKU. The billing stand-in
 * leaves it empty unless a test recorded a purchase.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
