// Stand-in for the AddApptr SDK's AATKit class: only the members this app calls; no network.
// Placements are plain ids; each one's view is an empty FrameLayout.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AATKit {

	private static Context context;
	private static final List<FrameLayout> views = new ArrayList<FrameLayout>();

	public static synchronized void init(Application application, Object listener) {
		context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
	}

	public static synchronized int createPlacement(String name, PlacementSize size) {
		views.add(null);
		return views.size() - 1;
	}

	public static synchronized FrameLayout getPlacementView(int id) {
		if (id < 0 || id >= views.size()) return null;
		if (views.get(id) == null) views.set(id, new FrameLayout(context));
		return views.get(id);
	}

	public static boolean showPlacement(int id) {
		return false;
	}

	public static void startPlacementAutoReload(int id) {
	}

	public static void stopPlacementAutoReload(int id) {
	}

	public static void onActivityResume(Activity activity) {
	}

	public static void onActivityPause(Activity activity) {
	}
}
