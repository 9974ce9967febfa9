/*
 * Application-wide setup of ad placements, attribution and analytics, plus a counter and an
 * interstitial shared by screens. Ad placements are created only when the "adsremoved" preference
 * is false; attribution and analytics are always initialized. Screens read the placement ids and
 * the interstitial counter from this single instance.
 */
package de.prilerex.logoquizlaender;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.PlacementSize;

public class SCApplication extends Application {
	
	/**
	 * Placement ids stay at -1 when ads were removed.
	 */
	private int bannerPlacementId = -1;
	private int fullscreenPlacementId = -1;
	private int interstitialCalls = -1;
	
    public boolean standardInterstitialWasShown = false;
	InterstitialAd interstitial;

    @Override
	public void onCreate() {
		super.onCreate();

        String adjustToken = "YOUR_ADJUST_APP_TOKEN";
		
		// Preference file "LogoQuizCountry", key "adsremoved"; defaults to showing ads.
		boolean isRemovedAds = getSharedPreferences("LogoQuizCountry", 0).getBoolean("adsremoved", false);
		if (!isRemovedAds) {
			AATKit.init(this, null);
			//init ad entities
			try {
				if (getResources().getBoolean(R.bool.isTablet)) {
					bannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.Banner768x90);
				} else {
					bannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.Banner320x53);
				}
			} catch (Exception e) {
				// If the tablet check or the large banner fails, the phone-sized banner is tried;
				// a second failure leaves the id at -1.
				try {
					bannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.Banner320x53);
				} catch (Exception e1) {}
			}
			fullscreenPlacementId = AATKit.createPlacement("Fullscreen", PlacementSize.Fullscreen);
		}
		//adjust io
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		AdjustConfig config = new AdjustConfig(this, adjustToken, environment);
		Adjust.onCreate(config);
		AnalyticsTrackers.initialize(this);
	}

    public int getBannerPlacementId() {
        return bannerPlacementId;
    }

    public int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    /**
     * Pre-increments, so the first call returns 0 and the first call after resetInterstitialCalls
     * returns 3.
     */
    public int getInterstitialCalls() {
        ++interstitialCalls;
        return interstitialCalls;
    }

    public void resetInterstitialCalls() {
        interstitialCalls = 2;
    }
	
	public InterstitialAd getInterstitialAdsIAP() {
        return interstitial;
    }

    public void createIAPInterstitial(Context context) {
    	interstitial = new InterstitialAd(context);
    }

    /**
     * createIAPInterstitial must have been called first; otherwise interstitial is null.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
