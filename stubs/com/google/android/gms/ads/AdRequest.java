// Stand-in for Google Mobile Ads' AdRequest class: only the members this app calls; no network.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
