// Stand-in for the Adjust SDK's Adjust class: only the members this app calls; no network.
package com.adjust.sdk;

public class Adjust {

	public static void onCreate(AdjustConfig config) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void trackEvent(AdjustEvent event) {
	}
}
