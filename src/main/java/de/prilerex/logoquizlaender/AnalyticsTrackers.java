package de.prilerex.logoquizlaender;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hält je Ziel einen Analytics-Tracker. SCApplication richtet ihn beim Start ein.
 */
public final class AnalyticsTrackers {

	public enum Target {
		APP
	}

	private static AnalyticsTrackers sInstance;

	private final Context context;
	private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();

	private AnalyticsTrackers(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Each start of the application sets up the trackers anew for its own context.
	 */
	public static synchronized void initialize(Context context) {
		sInstance = new AnalyticsTrackers(context);
	}

	public static synchronized AnalyticsTrackers getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return sInstance;
	}

	public synchronized Tracker get(Target target) {
		if (!trackers.containsKey(target)) {
			trackers.put(target, GoogleAnalytics.getInstance(context).newTracker("YOUR_GA_TRACKING_ID"));
		}
		return trackers.get(target);
	}
}
