// Stand-in for the maker's SymblAds ad helper: only what this app uses, the player id kept for this install.
package de.zennerix.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.UUID;

public class SymblAds {

	public static String spielerID;

	public SymblAds(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("SymblAds", 0);
		String id = prefs.getString("spielerID", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("spielerID", id).commit();
		}
		spielerID = id;
	}
}
