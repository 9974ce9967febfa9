// Stand-in for the maker's billing helper Purchase: only the order id this app reads.
package de.zennerix.util;

public class Purchase {

	private final String orderId;

	public Purchase(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
