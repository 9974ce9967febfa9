// Stand-in for Google Analytics' ecommerce ProductAction: only the members this app calls, plus values() for HitBuilders.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

	public static final String ACTION_PURCHASE = "purchase";

	private final Map<String, String> values = new HashMap<String, String>();

	public ProductAction(String action) {
		values.put("action", action);
	}

	public ProductAction setTransactionId(String id) {
		values.put("transactionId", id);
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		values.put("transactionRevenue", String.valueOf(revenue));
		return this;
	}

	public ProductAction setTransactionTax(double tax) {
		values.put("transactionTax", String.valueOf(tax));
		return this;
	}

	/** A copy of the values set so far. */
	public Map<String, String> values() {
		return new HashMap<String, String>(values);
	}
}
