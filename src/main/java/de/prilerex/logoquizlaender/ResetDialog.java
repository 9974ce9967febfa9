/*
 * Confirmation dialog that resets the saved game progress. Pressing yes switches to the second
 * layout and resets the normal logo table, the attempt counter and the tip usage in one
 * transaction on a worker thread. It then reloads the given statistics dialog and closes itself
 * through a handler. An analytics event records the score and solved count passed in. The
 * constructor shows the dialog itself.
 */
package de.prilerex.logoquizlaender;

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

public class ResetDialog extends Dialog {
	private Context context;
	private StatistikDialog statistikDialog;
	
	/**
	 * score and solved are used only as analytics dimensions for the reset event.
	 */
	public ResetDialog(Context context, StatistikDialog statistikDialog, final int score, final int solved) {
		super(context, R.style.DialogTranslucent);
		this.context = context;
		this.statistikDialog = statistikDialog;
		setContentView(R.layout.resetdialog);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setCancelable(true);
		findViewById(R.id.bJa).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the question and shows the second layout while the reset runs.
				findViewById(R.id.linearLayout1).setVisibility(View.GONE);
				findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
				Runnable r = new Runnable() {
					
					@Override
					public void run() {
						SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("logoquiz.sqlite").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS|SQLiteDatabase.CREATE_IF_NECESSARY);
						// The three updates are committed together. endTransaction commits only
						// because setTransactionSuccessful was called just before it.
						db.beginTransaction();
						
						//setzt den Spielstand zurück
						ContentValues contentValues = new ContentValues();
						contentValues.put("isGeloest",0);
						contentValues.put("score", 100);
						contentValues.put("letzteEingabe","");
						
						db.update("marken", contentValues, "", null);
						
						contentValues = new ContentValues();
						contentValues.put("trys", "0");
						db.update("trys", contentValues, "ID=1", null);
						
						contentValues = new ContentValues();
						contentValues.put("used", 0);
						db.update("tipps", contentValues, "", null);
						
						db.setTransactionSuccessful();
						db.endTransaction();
						try {
							db.close();
						} catch (Exception e) {}
						
						// Runs on the worker thread after the commit, so the reloaded statistics
						// reflect the reset.
						statistikDialog.loadStatistik();
						// Message 0 makes the handler cancel the dialog on the thread that created
						// the handler.
						handlerEvent.sendEmptyMessage(0);
					}
				};
				new Thread(r).start();
				try {
					// Analytics errors are swallowed so they cannot block the reset.
					Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Settings")
					.setAction("Reset Game")
					.setCustomDimension(1, ""+score)
					.setCustomDimension(2, ""+solved)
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
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that built the dialog.
	 */
	private Handler handlerEvent = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancel();				
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

}
