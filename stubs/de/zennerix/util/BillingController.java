// Stand-in for the maker's billing helper BillingController: no store; it answers unpaid,
// unless a test has put the sku in bezahlt. Only the members this app calls.
package de.zennerix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingController {

	/** Skus the store would take payment for. Only a test's own call may add to it; nothing in the app or the stubs does. */
	public static final Set<String> bezahlt = new HashSet<String>();
	/** Skus this install owns. */
	public static final Set<String> gekauft = new HashSet<String>();

	private static final AtomicInteger orders = new AtomicInteger();

	public Helper helper;
	private BillingComponent.BillingListener billingListener;
	private BillingComponent.IABSetupFinishListener setupListener;

	public static class Helper {

		public void dispose() {
		}

		/** {sku, price text, currency code, price in micros as text}. */
		public String[] getProductDetails(String sku) {
			return new String[] { sku, "0,99 \u20ac", "EUR", "990000" };
		}
	}

	public void setBillingListener(BillingComponent.BillingListener listener) {
		billingListener = listener;
	}

	public void setSetupListener(BillingComponent.IABSetupFinishListener listener) {
		setupListener = listener;
	}

	public void init(Activity activity) {
		if (helper == null) helper = new Helper();
		if (billingListener != null) {
			for (String sku : new ArrayList<String>(gekauft)) billingListener.onItemOwned(sku);
		}
		if (setupListener != null) setupListener.onSetupFinished();
	}

	public void launchItemAtStore(Activity activity, String sku) {
		if (bezahlt.contains(sku)) {
			gekauft.add(sku);
			if (billingListener != null) billingListener.onItemConsumed(sku, new Purchase("GPA." + orders.incrementAndGet()));
		} else if (billingListener != null) {
			billingListener.onUserCanceled();
		}
	}
}
