// Stand-in for the Flurry SDK's FlurryAgent class: only the members this app calls; no network.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
