package com.android.billing.util;

import java.util.HashMap;
import java.util.Map;

/** Part of the in-app billing stand-in (see IabHelper): the items the user owns, keyed by SKU. */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
