// Stand-in for Google Analytics' Tracker class: only the members this app calls; no network.
// It keeps the fields set and the hits sent, for tests to read.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** Fields set on this tracker; the screen name is under "screenName". */
	public final Map<String, String> fields = Collections.synchronizedMap(new HashMap<String, String>());
	/** Each hit sent, in order, as built. */
	public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	Tracker() {
	}

	public void setScreenName(String screenName) {
		fields.put("screenName", screenName);
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		hits.add(new HashMap<String, String>(hit));
	}
}
