// Stand-in for the Adjust SDK's AdjustEvent class: only the members this app calls; no network.
package com.adjust.sdk;

public class AdjustEvent {

	public AdjustEvent(String eventToken) {
	}

	public void setRevenue(double revenue, String currency) {
	}
}
