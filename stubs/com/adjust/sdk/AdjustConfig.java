// Stand-in for the Adjust SDK's AdjustConfig class: only the members this app calls; no network.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

	public static final String ENVIRONMENT_PRODUCTION = "production";

	public AdjustConfig(Context context, String appToken, String environment) {
	}
}
