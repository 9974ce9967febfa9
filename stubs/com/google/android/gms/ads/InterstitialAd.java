// Stand-in for Google Mobile Ads' InterstitialAd class: only the members this app calls; no network.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}
}
