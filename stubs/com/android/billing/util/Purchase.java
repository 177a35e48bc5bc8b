package com.android.billing.util;

/** Part of the in-app billing stand-in (see IabHelper): an owned item; the stand-in makes none. */
public class Purchase {
	private String sku;

	public String getSku() {
		return sku;
	}
}
