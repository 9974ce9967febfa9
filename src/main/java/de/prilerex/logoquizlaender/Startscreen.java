/*
 * Shows the quiz start menu and wires its buttons to the level screen, statistics, about dialog
 * and store pages. On a fresh install or an older stored version, onCreate shows a progress
 * dialog; creating that dialog starts run() on a background thread to upgrade the stored data, and
 * the main-thread handler dismisses it afterwards. The "LogoQuizCountry" preferences hold the
 * shared state: versionsnummer drives the upgrade, and adsremoved decides in each onResume whether
 * banner and fullscreen ads start. onPause stops the ads only when that onResume started them.
 * Billing is set up on every resume, and onSetupFinished stores price data that the purchase
 * callback later sends to analytics.
 */
package de.prilerex.logoquizlaender;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.intentsoftware.addapptr.AATKit;
import com.vungle.publisher.VunglePub;

import de.prilerex.logoquiz.StatistikDialog;
import de.prilerex.logoquiz.UpdateApp;
import de.zennerix.ads.AlarmReceiver;
import de.zennerix.ads.SymblAds;
import de.zennerix.util.BillingComponent;
import de.zennerix.util.BillingController;
import de.zennerix.util.Purchase;

public class Startscreen extends Activity implements Runnable, BillingComponent.IABSetupFinishListener {

    /**
     * Dialog id passed to showDialog; onCreateDialog builds the progress dialog and starts the
     * upgrade thread only for this id.
     */
    private static final int PROGRESS_DIALOG = 0;
    private Cursor cursor;
    private SQLiteDatabase db;
    private SharedPreferences.Editor editor;
    private ProgressDialog mProgressDialog;
    private SharedPreferences sharedPreferences;
    private BillingController billingController = new BillingController();
    /**
     * True when a version number was already stored, meaning the app has run before; it only gates
     * the joker exchange dialog.
     */
    boolean showInfo = false;
    /* AddAppTr begin */
    private int bannerPlacementId = -1;
    /**
     * Refreshed from the application object in both onResume and onPause; only its auto reload is
     * started and stopped here, it never gets a view.
     */
    private int fullscreenPlacementId = -1;
    /** Set when onResume starts the ads, so onPause stops them even if they were removed meanwhile. */
    private boolean werbungGestartet = false;

	/* ========= Vungle =============== */
	final VunglePub vunglePub = VunglePub.getInstance();

	/* ========= Vungle Ende =============== */
    
    private final Handler handler = new Handler() {
        // The handler is created together with the activity, so this runs on the main thread,
        // where dialogs must be changed. removeDialog drops the cached dialog, so a later
        // showDialog builds a new one and starts a new upgrade thread.
        public void handleMessage(Message msg) {
            dismissDialog(PROGRESS_DIALOG);
            removeDialog(PROGRESS_DIALOG);
        }
    };
    
    /* Analytics Preisinfo */
    Product product;
    ProductAction productAction;
    /**
     * A single row holding price text, currency code and price in micros of the remove-ads item,
     * in that order; onSetupFinished fills it and the Adjust revenue event reads it.
     */
    private String[][] skuInfos;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startscreen);
        try {
			// Tracking failures are swallowed so the start screen still opens without analytics.
			AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).setScreenName ("Startscreen");
			AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e)
        {
        	/* do nothing */
        }
        /* 4:3-Bildschirme bekommen einen eigenen Hintergrund */
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    		// Height divided by width: a 768x1024 portrait screen gives 1.333, a 1080x1920 one
    		// gives 1.778.
    		float screenRatio = 1.0f * displayMetrics.heightPixels /  displayMetrics.widthPixels ;
    		
            // Only ratios within 0.1 of 4:3 get the special background; 1.778 differs by 0.444 and
            // keeps the default.
            if(Math.abs(4f/3f - screenRatio) < 0.1) ((RelativeLayout)findViewById(R.id.mainLayout)).setBackgroundResource(R.drawable.hintergrund_start4x3);
        } catch (Exception e) {}
        new SymblAds(this);
        
        sharedPreferences = getSharedPreferences("LogoQuizCountry", 0);
        editor = sharedPreferences.edit();

        // Code um die Datenbank zu aktualisieren

        // nach neuer Installation ist der Wert 0
        if (sharedPreferences.getInt("versionsnummer", 0) > 0)
            showInfo = true;
        
        // Stored numbers below 3, including 0 on a fresh install, trigger the upgrade; run() then
        // stores 3, so this repeats only until one upgrade succeeds.
        if (sharedPreferences.getInt("versionsnummer", 0) < 3) {
            
            showDialog(PROGRESS_DIALOG);
        }

        try {
            // Reminder alarms are scheduled only while logos remain unsolved; any failure here is
            // ignored so startup continues.
            if(LogoManager.nochZuLoesen(this)>0){
        Intent intent = new Intent(this,AlarmReceiver.class);
        intent.putExtra("art", "langeNichtGespielt");
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so set replaces the earlier alarm and every start pushes the reminder 14 days further
        // out.
        PendingIntent sender = PendingIntent.getBroadcast(this, 93619374, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 14*24*60*60*1000 = 1,209,600,000 ms, which still fits in an int before being added to
        // the long time.
        am.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+14*24*60*60*1000,sender);
        
        // A second reminder, of type "joker", is only scheduled when the player has fewer than 2
        // coins.
        if(LogoManager.anzCoins(this)<2){
        	// zwischen 17 und 23 Tagen, in Sekunden
        	int zeit = 17*24*60*60 + (int)(Math.random()*(6*24*60*60));
        	Intent intent2 = new Intent(this,AlarmReceiver.class);
            intent2.putExtra("art", "joker");
            PendingIntent sender2 = PendingIntent.getBroadcast(this, 2910452, intent2, PendingIntent.FLAG_UPDATE_CURRENT); 
            // zeit is at most 23 days, or 1,987,200 s, and times 1000 that is 1,987,200,000, which
            // fits in an int; a random value of 0.5 gives 17 + 3 = 20 days.
            am.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+zeit*1000,sender2);
        }
            }
        }catch (Exception e) {}
        
        
        initVungle();
        
        /* IAP - init IAP */
        initIAP();
        
        // The exchange dialog needs an earlier run (showInfo), no prior exchange, and a stored
        // version of exactly 44 as read here, before run() on the background thread overwrites it.
        if (showInfo && !sharedPreferences.getBoolean("jokerexchanged", false)
                && sharedPreferences.getInt("versionsnummer", 0) == 44) {
            int anzJoker = LogoManager.getAnzCoins(this);
            // The message receives the joker count, that count times the joker cost, and the
            // single cost; with 3 jokers it shows 3, 3 * KOSTEN_JOKER and KOSTEN_JOKER.
            SCCustomDialog cdd = new SCCustomDialog(this, getString(R.string.joker_exchange_title),
                    getString(R.string.joker_exchange_message, anzJoker, anzJoker * Konstanten.KOSTEN_JOKER,Konstanten. KOSTEN_JOKER));
            // The transparent window background lets only the dialog's own layout show.
            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cdd.show();
        }
        // The flag is set on every start, whether or not the dialog appeared, so the exchange
        // dialog can show at most once.
        editor.putBoolean("jokerexchanged", true);
        editor.commit();
    }

	/* ==== init Vungle === */
	protected void initVungle () 
	{
		// Runs from onCreate, so it precedes the vunglePub.onResume call in onResume.
		vunglePub.init(this, this.getPackageName());
	}
	/* ==== init Vungle === */
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* IAP - Methoden */
    protected void initIAP(){
        // Action performed, when item is purchased
        billingController.setBillingListener(new BillingComponent.BillingListener() {
	    	
	    	 // Errors, missing billing support and cancellation are only logged, with no change to
	    	 // preferences or views.
	    	 @Override
	            public void onErrorOccured(int code) {
	               Log.d("LOGOQUIZ", "onErrorOccured");
	               
	            }

	            @Override
	            public void onBillingNotSupported() {
	               Log.d("LOGOQUIZ", "onBillingNotSupported");
	            }

	            @Override
	            public void onUserCanceled() {
	                Log.d("LOGOQUIZ", "onUserCanceled");
	            }

	            // An owned item matching either SKU marks ads as removed and hides the button. The
	            // banner already on screen stays until the next onPause, because werbungGestartet
	            // is still set.
	            @Override
	            public void onItemOwned(String itemId) {
	                // Both SKUs set adsremoved. From the next onResume on, no ads are set up.
	                if (itemId.equals("de.zennerix.logoquizlaender.removeads")
	                        || itemId.equals("de.zennerix.logoquizlaender.removeadsspecial")) {
	                    // We need to disable all ads views

	                    SharedPreferences sp = getSharedPreferences("LogoQuizCountry", 0);
	                    boolean abgezogen = sp.getBoolean("adsremoved",false);
	                    if(!abgezogen){

	                    }
	                 // disable remove ad button here
	                    SharedPreferences.Editor editor = sp.edit();
	                    // commit writes synchronously, so the next onResume reads true and starts
	                    // no ads.
	                    editor.putBoolean("adsremoved", true);
	                    editor.commit();
	                    
	                    findViewById(R.id.bRemoveAds).setVisibility(View.GONE);
	                }
	            }

	            @Override
	            public void onItemConsumed(String itemId, Purchase purchase) {
	                Log.d("LOGOQUIZ", "onItemConsumed");
	                // Only the plain removeads SKU is handled on consumption; any other item is
	                // just logged.
	                if (itemId.equals("de.zennerix.logoquizlaender.removeads")) { // We bought ad-removal - we need to disable all ads views

                        SharedPreferences sp = getSharedPreferences("LogoQuizCountry", 0);
                        // Hiding, banner removal and tracking run only the first time, while
                        // adsremoved is still false, so the sale is tracked once.
                        boolean abgezogen = sp.getBoolean("adsremoved",false);
                        // disable remove ad button here
                        
                        if(!abgezogen) {
                            findViewById(R.id.bRemoveAds).setVisibility(View.GONE); // Remove "Remove Ads" button
                            // removePlacementView detaches only an attached view, so the later
                            // call in onPause does nothing harmful.
                            removePlacementView(bannerPlacementId); // the banner goes now, not at the next pause

                            /* Google Analytics begin */
                            try {
                                // productAction and product come from onSetupFinished; if they are
                                // missing, the exception is caught and no analytics hit is sent.
                                productAction.setTransactionId(purchase.getOrderId());
                                HitBuilders.ScreenViewBuilder builder =  new HitBuilders.ScreenViewBuilder()
                                        .addProduct(product)
                                        .setProductAction(productAction);

                                Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                                t.setScreenName("transaction");
                                // The currency for this hit is fixed to EUR, whatever currency the
                                // store reports.
                                t.set("&cu", "EUR");
                                t.send(builder.build());

                                /* Google Analytics - Events */
                                HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder()
                                        .setCategory("In-App Purchase")
                                        .setAction("Remove Ads")
                                        .setLabel("Remove Ads");
                                t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                                t.send(eb.build());
                            } catch (Exception e) {
                                   /* do nothing */
                            }
                            /* Google Analytics end */

                            /* Adjust tracking */
                            try {
                                AdjustEvent _adjust_event = new AdjustEvent("ADJUST_EVENT_TOKEN");
                                // The price is in micros: "1990000" gives 1.99. If skuInfos was
                                // never filled, the exception is caught and no Adjust event is
                                // sent.
                                double price = Double.parseDouble(skuInfos[0][2]) / 1000000.0f;
                                _adjust_event.setRevenue(price, skuInfos[0][1]);
                                Adjust.trackEvent(_adjust_event);
                            } catch (Exception e) {
                                   /* do nothing */
                            }
                        }
                     // disable remove ad button here                        
	                    SharedPreferences.Editor editor = sp.edit();
	                    // Set in every case, so a repeated consumption still leaves ads off.
	                    editor.putBoolean("adsremoved", true);
	                    editor.commit();

	                }
	            }
	    });
    }
    /* IAP - Methoden ende */
    
    @Override
    protected void onResume() {
        super.onResume();
        /* Adjust tracking start */
        Adjust.onResume();
        /* Adjust tracking end */

        /* IAP start */
        try {
	        // The setup listener is registered before init, so onSetupFinished can be reached for
	        // this activity; this repeats on every resume.
	        billingController.setSetupListener(this);
	        billingController.init(this);
        }
        catch (Exception e) {
        	/* do nothing */
        }
        /* IAP end */
        
        // Listener for onTouch Animation
        setOnTouchAnimation(R.id.bStartGame);
        setOnTouchAnimation(R.id.bStatistik);
        setOnTouchAnimation(R.id.bMoreGames);
        setOnTouchAnimation(R.id.bAbout);
        setOnTouchAnimation(R.id.ivFacebook);
        setOnTouchAnimation(R.id.ivRating);

        // The click listeners are set again on every resume, each one replacing the previous
        // listener on its view.
        findViewById(R.id.bStartGame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The billing helper is released before leaving; exceptions are ignored so the
                    // level screen always opens, and onResume sets billing up again on return.
                    billingController.helper.dispose();
                    if (billingController.helper != null)
                        billingController.helper.dispose();
                    billingController.helper = null;
                } catch (Exception e) {
                }

                Intent intent = new Intent(getBaseContext(), LevelActivity.class);
                // The menu always starts the normal level set, with isHard false.
                intent.putExtra("isHard", false);
                startActivity(intent);
            }
        });

        findViewById(R.id.bStatistik).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new StatistikDialog(Startscreen.this);
            }
        });

        findViewById(R.id.bMoreGames).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
            	/* Google Analytics - Events */
				try {
					Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
					t.send(new HitBuilders.EventBuilder().
							setCategory ("Other").
							setAction("More Games Clicked").build());
				}
				catch (Exception e){
					//  do nothing
				}				
            }
        });

        findViewById(R.id.bAbout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AboutDialog(Startscreen.this);
            }
        });

        findViewById(R.id.ivFacebook).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://www.facebook.com/ExampleStudio";

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            	/* Google Analytics - Events */
				try {
					Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
					t.send(new HitBuilders.EventBuilder().
							setCategory ("Other").
							setAction("Facebook Clicked").build());
				}
				catch (Exception e){
					//  do nothing
				}				
                
            }
        });

        findViewById(R.id.ivRating).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=de.prilerex.logoquizlaender")));
                /* Google Analytics - Events */
				try {
					Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
					t.send(new HitBuilders.EventBuilder().
							setCategory ("Other").
							setAction("Rating Clicked").build());
				}
				catch (Exception e){
					//  do nothing
				}				
            }
        });
        /* IAP - Ads */
        
        /* prüfe ob AdsRemoved */
        SharedPreferences sp = getSharedPreferences("LogoQuizCountry", 0);
        // This read happens on each resume, so a purchase made while paused takes effect here.
        boolean abgezogen = sp.getBoolean("adsremoved",false); 
        // Ads start only while not removed. onPause stops them whenever they were started here.
        if (!abgezogen)
        {
            // The flag records that ads were started, so onPause knows to stop them.
            werbungGestartet = true;
            /* AddAppTr begin */
            AATKit.onActivityResume(this);
    		// The placement id comes from the application object each time rather than being
    		// created here.
    		bannerPlacementId =  ((SCApplication) this.getApplication()).getBannerPlacementId();
    		addPlacementView(bannerPlacementId);
    		// The fullscreen placement only gets auto reload; no view is added for it here.
    		AATKit.startPlacementAutoReload(bannerPlacementId);

        	fullscreenPlacementId = ((SCApplication) this.getApplication()).getFullscreenPlacementId();
    		AATKit.startPlacementAutoReload(fullscreenPlacementId);
            /* AddAppTr end */
        	
			/* ==== Vungle === */
			vunglePub.onResume();
			/* ==== Vungle ENDE === */

        }
        else
        {
        	// With ads removed, nothing starts and werbungGestartet stays false, so onPause skips
        	// the ad teardown.
        	findViewById (R.id.bRemoveAds).setVisibility(View.GONE);
        }
        
    }
    
    @Override
    protected void onPause() {
        /* Check whether ads were started in onResume */
        if (werbungGestartet)
        {
            // Clearing the flag first means a later pause after a resume without ads skips this
            // block.
            werbungGestartet = false;
        	/* AddAppTr begin */
    		bannerPlacementId =  ((SCApplication) this.getApplication()).getBannerPlacementId();
    		// Uses the id fetched from the application again, so it matches the one started in
    		// onResume.
    		AATKit.stopPlacementAutoReload(bannerPlacementId);
    		removePlacementView(bannerPlacementId);

        	fullscreenPlacementId = ((SCApplication) this.getApplication()).getFullscreenPlacementId();
    		AATKit.stopPlacementAutoReload(fullscreenPlacementId);
            // Pairs with AATKit.onActivityResume, which only ran when this flag was set.
            AATKit.onActivityPause(this);
        	/* AddAppTr end */
            /* ==== Vungle === */
			vunglePub.onPause();
			/* ==== Vungle ENDE === */

        }
        /* Adjust tracking start */
        Adjust.onPause();
        /* Adjust tracking end */
        
        super.onPause();
    }
    
	/* AddAppTr begin */
    private void addPlacementView(int placementId) {
        // The banner is added only when the layout has an adLayout container.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.adLayout);
        if (mainLayout != null) {
            // Get a placement view instance.
            View placementView = AATKit.getPlacementView(placementId);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // Add the placement view to the main view.
            mainLayout.addView(placementView, layoutParams);
        }
    }
    
    private void removePlacementView(int placementId) {
   		// Get a placement view instance.
        View placementView = AATKit.getPlacementView(placementId);
        // A view that is not attached is left alone, so repeated removals are harmless.
        if (placementView.getParent() != null) {
            ViewGroup parent = (ViewGroup) placementView.getParent();
            parent.removeView(placementView);
        }
    }    
	/* AddAppTr end */
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case PROGRESS_DIALOG:
            // Built once per showDialog call until the handler's removeDialog clears it.
            mProgressDialog = new ProgressDialog(Startscreen.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getText(R.string.aktualisiereDB));
            mProgressDialog.setCancelable(false);

            // start the operation in a background thread
            Thread thread = new Thread(this);
            // Creating the dialog starts the upgrade, so the background run() happens exactly when
            // the dialog is first built.
            thread.start();

            return mProgressDialog;

        default:
            // Other ids return whatever dialog the field holds, which is null before any progress
            // dialog was created.
            return mProgressDialog;
        }
    }

    public void run() {
        try {
            // UpdateApp gets the next version after the stored one: 0 becomes 1 on a fresh
            // install, and 2 becomes 3.
            new UpdateApp(getApplicationContext(), (sharedPreferences.getInt("versionsnummer", 0) + 1));
            // The stored number becomes 3 only when UpdateApp did not throw; otherwise the next
            // start retries the upgrade.
            editor.putInt("versionsnummer", 3);

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Sent after the catch, so the progress dialog is dismissed even when the upgrade failed.
        handler.sendEmptyMessage(0);
        
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // The Flurry session opens here and is closed in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        
        FlurryAgent.onEndSession(this);
    }

    public void actionRemoveAds(View view) {
        Log.d("LOGOQUIZ", "Remove Ads clicked");
        // Starts the store flow for the remove-ads item; the listener set in initIAP reacts when
        // it is reported owned or consumed.
        billingController.launchItemAtStore(this, "de.zennerix.logoquizlaender.removeads");
    }

    /* Rundungs-Animations behandler */
    private void setOnTouchAnimation(int resId) {
        try {
            findViewById(resId).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                    }
                    // Returning false leaves the touch unconsumed, so the click listeners set in
                    // onResume still fire.
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

	@Override
	public void onSetupFinished() {
		 try {
            // The code reads indices 1, 2 and 3 of the result as price text, currency code and
            // price in micros; a null or shorter array ends up in the outer catch.
            String[] infos = billingController.helper.getProductDetails("de.zennerix.logoquizlaender.removeads");
	        try {
	        	// The array is allocated once and then overwritten on each setup, for example on
	        	// every resume.
	        	if (skuInfos == null) {
	        		/* One time definitionen */
	        		skuInfos = new String[1][3];
	        	}
	        	skuInfos[0][0] = infos[1];	/* Price */
	        	skuInfos[0][1] = infos[2]; /* CurrencyCode */
	        	skuInfos[0][2] = infos[3]; /* Price Micro */
	        }
	        catch (Exception e) {
	        	/* do nothing */
	        }
	        
            // The product price is converted from micros: "1990000" gives 1.99.
            product =  new Product()
            .setId("de.zennerix.logoquiz.removeads")
            .setName("Remove Ads")
            .setCategory("Remove Ads")
            .setBrand("ExampleStudio Logo Quiz")
            .setPrice(Double.parseDouble(infos[3]) / 1000000.0 )
            .setQuantity(1);

            // The tax is 30 percent of the revenue: 1.99 gives 0.597. If parsing fails, product
            // and productAction keep their earlier values, which may be null.
            productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
            .setTransactionRevenue(Double.parseDouble(infos[3]) / 1000000.0 )
            .setTransactionTax(Double.parseDouble(infos[3]) / 1000000.0 * 0.30);	        
		 }
		 catch (Exception e) {
			 /* nothing */
		 }
        // Logged whether or not the product details could be read.
        Log.d("LOGOQUIZ", "SETUP IAP FINISHED");

	}

}
