/*
 * Asks the player to confirm a reset, then clears the stored progress of both modes. On
 * confirmation the layout switches, a background thread resets the tables in one transaction and
 * has the StatistikDialog reload, and an analytics event goes out. The thread then posts message 0
 * to handlerEvent, which closes the dialog on the thread that built it.
 */
package de.prilerex.logoquiz;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.prilerex.logoquizlaender.AnalyticsTrackers;

/**
 * Setzt den Spielstand beider Modi zurück; Sterne, Tipps und Joker bleiben.
 */
public class ResetDialog extends Dialog {

	/**
	 * The four score and solved counts are used only as analytics dimensions, so they describe the
	 * state before the reset.
	 */
	public ResetDialog(final Context context, final StatistikDialog statistikDialog, final int score, final int scoreHard, final int solved, final int solvedHard) {
		super(context, R.style.DialogTranslucent);
		setContentView(R.layout.resetdialog);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setCancelable(true);
		findViewById(R.id.bJa).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation layout is swapped for the second layout while the reset runs,
				// so the yes button cannot be tapped again.
				findViewById(R.id.linearLayout1).setVisibility(View.GONE);
				findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
				Runnable r = new Runnable() {

					@Override
					public void run() {
						// The database is opened by its path with CREATE_IF_NECESSARY, and the
						// updates below are committed together by setTransactionSuccessful before
						// endTransaction.
						SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("logoquiz.sqlite").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS|SQLiteDatabase.CREATE_IF_NECESSARY);
						db.beginTransaction();

						//setzt den Spielstand beider Modi zurück
						ContentValues contentValues = new ContentValues();
						contentValues.put("isGeloest", 0);
						contentValues.put("score", 100);
						contentValues.put("letzteEingabe", "");
						// A null where clause updates every row.
						db.update("Marken", contentValues, null, null);
						// The same values plus tip = 0 go to MarkenHard; Marken was updated before
						// tip was added, so it never receives a tip column.
						contentValues.put("tip", 0);
						db.update("MarkenHard", contentValues, null, null);

						contentValues = new ContentValues();
						contentValues.put("trys", 0);
						contentValues.put("trysHard", 0);
						// Only the row with ID 1 holds the two try counters.
						db.update("trys", contentValues, "ID=1", null);

						contentValues = new ContentValues();
						contentValues.put("used", 0);
						db.update("tipps", contentValues, null, null);

						db.setTransactionSuccessful();
						db.endTransaction();
						try {
							db.close();
						} catch (Exception e) {}

						// The statistics are reread only after the transaction is committed and
						// the database closed, so they show the reset values.
						statistikDialog.loadStatistik();
						// Closing goes through the handler so that cancel() runs on the thread
						// that constructed the dialog, not on this worker thread.
						handlerEvent.sendEmptyMessage(0);
					}
				};
				new Thread(r).start();
				// The event is sent at once, in parallel with the reset; any exception is
				// swallowed so analytics cannot stop the reset.
				try {
					Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Settings")
					.setAction("Reset Game")
					.setCustomDimension(1, ""+score)
					.setCustomDimension(2, ""+solved)
					.setCustomDimension(3, ""+scoreHard)
					.setCustomDimension(4, ""+solvedHard)
					.build());
				} catch (Exception e) {}
			}
		});
		findViewById(R.id.bNein).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		((TextView)findViewById(R.id.tvErgebnis)).setText(R.string.closeApp);
		show();
	}

	/**
	 * The Handler binds to the looper of the constructing thread, and it reacts only to what == 0.
	 */
	private Handler handlerEvent = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) cancel();
		}
	};

}
