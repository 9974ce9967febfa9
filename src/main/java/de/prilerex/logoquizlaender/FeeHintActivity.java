/*
 * Shows a screen of promotional banners that each grant a one-time star bonus. A click sets that
 * banner's flag to 0 in the "LogoQuizCountry" preferences, adds stars to the single score row in
 * the local SQLite database and opens the matching store page. refresh() reads the flags to hide
 * banners already used and wires the click handlers; it runs in onCreate and again in onResume.
 * Coming back from the store triggers onResume, which toasts the stars from the latest award and
 * clears the pending count.
 */
package de.prilerex.logoquizlaender;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class FeeHintActivity extends Activity {
	private SQLiteDatabase db;
	private static final String DB_NAME = "logoquiz.sqlite";
	/**
	 * Stars granted by the most recent banner click, waiting to be announced in onResume; 0 means
	 * nothing is pending.
	 */
	private int anzStars = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freehint);

		// Opened once here and closed in onDestroy; addStars uses this handle on every banner
		// click.
		db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		refresh();
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running refresh again hides banners clicked before leaving, because their flags were
		// already committed as 0.
		refresh();
		// Example: after a click on the first banner anzStars is 10, so the toast reports 10, and
		// resetting it keeps the toast from repeating on the next resume.
		if (anzStars > 0) {
			makeToast(getString(R.string.anzFreeHints, anzStars));
			anzStars = 0;
		}
	}

	private void refresh() {
		// One editor is shared by all click handlers, and each handler commits its own changes
		// right away.
		final SharedPreferences sharedPreferences = getSharedPreferences(
				"LogoQuizCountry", MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		
		final ImageView ivLogoQuizLaenderBanner = (ImageView) findViewById(R.id.ivLogoQuizLaenderBanner);
		// A missing flag defaults to 1, so every banner is visible until its first click writes 0.
		if (sharedPreferences.getInt("LogoQuizLaenderBanner", 1) == 0)
			ivLogoQuizLaenderBanner.setVisibility(View.GONE);
		ivLogoQuizLaenderBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks further clicks on this view while it stays shown, so one showing grants
				// the bonus only once.
				ivLogoQuizLaenderBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("LogoQuizLaenderBanner", 0);
				// commit() writes synchronously, so the flag and banner count are stored before
				// the store page opens.
				editor.commit();
				// This banner gives 10 stars; each other banner gives 5.
				addStars(10);
				openPlayStore("market://details?id=de.prilerex.logoquizlaender");
			}
		});
		
		final ImageView ivMusicQuizBanner = (ImageView) findViewById(R.id.ivMusicQuizBanner);
		if (sharedPreferences.getInt("MusicQuizBanner", 1) == 0)
			ivMusicQuizBanner.setVisibility(View.GONE);
		ivMusicQuizBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivMusicQuizBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("MusicQuizBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.musicquiz");
			}
		});
		
		final ImageView ivLogoQuizBanner = (ImageView) findViewById(R.id.ivLogoQuizBanner);
		if (sharedPreferences.getInt("LogoQuizBanner", 1) == 0)
			ivLogoQuizBanner.setVisibility(View.GONE);
		ivLogoQuizBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivLogoQuizBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("LogoQuizBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.logoquiz");
			}
		});

		final ImageView ivSoccerQuizBanner = (ImageView) findViewById(R.id.ivSoccerQuizBanner);
		if (sharedPreferences.getInt("SoccerQuizBanner", 1) == 0)
			ivSoccerQuizBanner.setVisibility(View.GONE);
		ivSoccerQuizBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivSoccerQuizBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("SoccerQuizBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.fussballquiz");
			}
		});

		final ImageView ivFlagsQuizBanner = (ImageView) findViewById(R.id.ivFlagsQuizBanner);
		if (sharedPreferences.getInt("FlagsQuizBanner", 1) == 0)
			ivFlagsQuizBanner.setVisibility(View.GONE);
		ivFlagsQuizBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlagsQuizBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("FlagsQuizBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.flaggenquiz");
			}
		});

		final ImageView ivOutlinesQuizBanner = (ImageView) findViewById(R.id.ivOutlinesQuizBanner);
		if (sharedPreferences.getInt("OutlinesQuizBanner", 1) == 0)
			ivOutlinesQuizBanner.setVisibility(View.GONE);
		ivOutlinesQuizBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivOutlinesQuizBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("OutlinesQuizBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.countryquiz");
			}
		});
		
		final ImageView ivFruityQuizBanner = (ImageView) findViewById(R.id.ivFruityQuizBanner);
		// The visibility check and the click handler both use the NatureQuizBanner key, and they
		// must keep matching for the banner to stay hidden.
		if (sharedPreferences.getInt("NatureQuizBanner", 1) == 0)
			ivFruityQuizBanner.setVisibility(View.GONE);
		ivFruityQuizBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFruityQuizBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("NatureQuizBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.naturequiz");
			}
		});
		
		final ImageView ivCapitalQuizBanner = (ImageView) findViewById(R.id.ivCapitalQuizBanner);
		if (sharedPreferences.getInt("CapitalQuizBanner", 1) == 0)
			ivCapitalQuizBanner.setVisibility(View.GONE);
		ivCapitalQuizBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivCapitalQuizBanner.setClickable(false);
				
				// Statistics
				editor.putInt("anzBanner", sharedPreferences.getInt("anzBanner", 0) + 1);
				
				editor.putInt("CapitalQuizBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.capitalquiz");
			}
		});
		
		final ImageView ivRDRBanner = (ImageView) findViewById(R.id.ivRDRBanner);
		if (sharedPreferences.getInt("RDRBanner", 1) == 0)
			ivRDRBanner.setVisibility(View.GONE);
		ivRDRBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivRDRBanner.setClickable(false);
				
				// Unlike the other banners, this handler does not raise the anzBanner count.
				editor.putInt("RDRBanner", 0);
				editor.commit();
				addStars(5);
				openPlayStore("market://details?id=de.prilerex.ratedichreich");
			}
		});
		// Both display names are rendered in the default locale, so any German default locale
		// shows the RDR banner and every other language hides it.
		if (!(Locale.getDefault().getDisplayLanguage().equals(Locale.GERMAN.getDisplayLanguage())))
			ivRDRBanner.setVisibility(View.GONE);
	}

	/**
	 * Reads sterne from the score row with ID 1 and writes back the sum; for example, 20 stars
	 * plus 5 becomes 25. The row must exist, because getInt reads without checking moveToNext.
	 * anzStars is overwritten rather than summed, so only the latest award is announced.
	 */
	private void addStars(int anz) {
		anzStars = anz;
		Cursor cursor = db.rawQuery("SELECT sterne FROM score WHERE ID = 1",
				null);
		cursor.moveToNext();
		ContentValues cv = new ContentValues();
		cv.put("sterne", cursor.getInt(0) + anz);
		db.update("score", cv, "ID = 1", null);
		cursor.close();
	}

	/**
	 * Builds a long-duration toast from the custom toast_layout and places it at the bottom,
	 * offset 50 pixels upward.
	 */
	private void makeToast(String text) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView tvText = (TextView) layout.findViewById(R.id.text);
		tvText.setText(text);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Starts an ACTION_VIEW intent for the market: URI, which the store app handles; startActivity
	 * throws ActivityNotFoundException when no app can resolve it.
	 */
	private void openPlayStore(String url) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse(url));
		startActivity(goToMarket);
	}
}
