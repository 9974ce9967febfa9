// Stand-in for the maker's billing helper BillingComponent: only the two listener interfaces this app uses.
package de.zennerix.util;

public class BillingComponent {

	public interface IABSetupFinishListener {
		void onSetupFinished();
	}

	public interface BillingListener {
		void onErrorOccured(int code);

		void onBillingNotSupported();

		void onUserCanceled();

		void onItemOwned(String itemId);

		void onItemConsumed(String itemId, Purchase purchase);
	}
}
