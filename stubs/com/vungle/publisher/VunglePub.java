// Stand-in for the Vungle SDK's VunglePub class: only the members this app calls; no network.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
