// Stand-in for Google Analytics' ecommerce ProductAction: only the members this app calls; the setters keep nothing.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

	public static final String ACTION_PURCHASE = "purchase";

	public ProductAction(String action) {
	}

	public ProductAction setTransactionId(String id) {
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		return this;
	}

	public ProductAction setTransactionTax(double tax) {
		return this;
	}
}
