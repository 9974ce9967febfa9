// Stand-in for the maker's SymblAdsActivity: only showInterstitial(), which shows the app's fullscreen placement.
package de.zennerix.ads;

import android.app.Activity;

import com.intentsoftware.addapptr.AATKit;

import de.prilerex.logoquizlaender.SCApplication;

public class SymblAdsActivity extends Activity {

	public void showInterstitial() {
		AATKit.showPlacement(((SCApplication) getApplication()).getFullscreenPlacementId());
	}
}
