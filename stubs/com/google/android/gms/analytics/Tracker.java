// Stand-in for Google Analytics' Tracker class: only the members this app calls; no network.
// It keeps the hits sent, for tests to read.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** Each hit sent, in order, as built. */
	public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	Tracker() {
	}

	public void setScreenName(String screenName) {
	}

	public void set(String key, String value) {
	}

	public void send(Map<String, String> hit) {
		hits.add(new HashMap<String, String>(hit));
	}
}
