/*
 * Shows the player's statistics in a dialog. A background thread reads counts and sums from the
 * local SQLite database into fields, then posts message 1 to a handler that copies them into the
 * text views on the thread that built the dialog. Once those totals are computed, the same thread
 * starts an upload of the score and the solved count. The server's reply fills the rank view,
 * which keeps its initial text until then. The reset button hands the current totals to
 * ResetDialog.
 */
package de.prilerex.logoquizlaender;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.zennerix.ads.SymblAds;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class StatistikDialog extends Dialog {

	private SQLiteDatabase db;
	private Cursor cursor;
	private Context context;
	private TextView tvAnzLogos, tvScore, tvAnzTrys, tvAnzTips, tvAnzPerfect, tvAnzGood, tvAnzBad, tvRang;
	private String anzLogos, score, anzTrys, anzTips, anzPerfect, anzGood, anzBad;
	/**
	 * Sum of the scores of solved rows; it is shown as the score and sent to the server.
	 */
	private int highscore = 0;
	/**
	 * Solved rows counted over three score bands; for example 3 perfect, 5 good and 2 bad give 10.
	 */
	private int logos_richtig = 0;


	public StatistikDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.statistikdialog);
		setCancelable(true);
		this.context = context;

		tvAnzLogos = (TextView) findViewById(R.id.tvAnzLogos2);
		tvScore = (TextView) findViewById(R.id.tvScore2);
		tvAnzTrys = (TextView) findViewById(R.id.tvAnzTrys2);
		tvAnzTips = (TextView) findViewById(R.id.tvAnzTips2);
		tvAnzPerfect = (TextView) findViewById(R.id.tvAnzPerfect2);
		tvAnzGood = (TextView) findViewById(R.id.tvAnzGood2);
		tvAnzBad = (TextView) findViewById(R.id.tvAnzBad2);
		tvRang = (TextView) findViewById(R.id.tvRang2);
		tvRang.setText(R.string.onlineAbruf);

		loadStatistik();

		findViewById(R.id.bReset).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the totals as they stand at the tap; both are still 0 if the loader
				// thread has not yet finished.
				new ResetDialog(context, StatistikDialog.this, highscore, logos_richtig);
			} 
		});
		setOnTouchAnimation(R.id.bReset);
		show();
	}


	public void loadStatistik() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// All queries run inside one transaction on a database opened in this thread, and
				// one row is read from each cursor after moveToNext.
				db = SQLiteDatabase.openDatabase(context.getDatabasePath("logoquiz.sqlite").getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				db.beginTransaction();
				cursor = db.rawQuery("SELECT COUNT(id) FROM marken WHERE level > 0", null);
				cursor.moveToNext();
				anzLogos = cursor.getString(0);
				cursor.close();
				cursor = db.rawQuery("SELECT SUM(score) FROM marken WHERE isGeloest = 1", null);
				cursor.moveToNext();
				score = String.valueOf(cursor.getInt(0));
				highscore = cursor.getInt(0);
				cursor.close();
				cursor = db.rawQuery("SELECT trys FROM trys WHERE ID = 1", null);
				cursor.moveToNext();
				anzTrys = cursor.getString(0);
				cursor.close();
				cursor = db.rawQuery("SELECT Count(id) FROM tipps WHERE used = 1", null);
				cursor.moveToNext();
				anzTips = cursor.getString(0);
				cursor.close();
				// The three band queries split solved rows by score into exactly 100, 60 to 99,
				// and below 60, and their counts are summed into logos_richtig.
				cursor = db.rawQuery("SELECT COUNT(ID) FROM marken WHERE score = 100 AND isGeloest = 1", null);
				cursor.moveToNext();
				anzPerfect = cursor.getString(0);
				logos_richtig = cursor.getInt(0);
				cursor.close();
				cursor = db.rawQuery("SELECT COUNT(ID) FROM marken WHERE (score >= 60 AND score < 100) AND isGeloest = 1", null);
				cursor.moveToNext();
				anzGood = cursor.getString(0);
				logos_richtig += cursor.getInt(0);
				cursor.close();
				cursor = db.rawQuery("SELECT COUNT(ID) FROM marken WHERE score < 60 AND isGeloest = 1", null);
				cursor.moveToNext();
				anzBad = cursor.getString(0);
				logos_richtig += cursor.getInt(0);
				cursor.close();
				score = String.valueOf(highscore);
				db.setTransactionSuccessful();
				db.endTransaction();
				try {
					db.close();
				} catch (Exception e) {}
				// Upload only once score and logos_richtig are computed
				new CheckEingabeTask().execute();
				// Sent only after every field is assigned, so the handler never reads a
				// half-filled set of values.
				Message message = new Message();
				message.what = 1;
				handlerEvent.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that builds the
	 * dialog; case 1 fills the statistic views, and case 0 expects a bundle with rank and gesamt
	 * strings.
	 */
	private Handler handlerEvent = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tvRang.setText(msg.getData().getString("rank") + " / " + msg.getData().getString("gesamt"));
				break;
			case 1:
				tvAnzLogos.setText(anzLogos);
				tvScore.setText(highscore + "");
				tvAnzTrys.setText(anzTrys);
				tvAnzTips.setText(anzTips);
				tvAnzPerfect.setText(anzPerfect);
				tvAnzGood.setText(anzGood);
				tvAnzBad.setText(anzBad);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the database only if the loader thread has opened it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (db != null)
				db.close();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	private void setOnTouchAnimation(int resId) {
		try {
			findViewById(resId).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// ACTION_UP falls through to ACTION_CANCEL so both restore full opacity;
					// returning false lets the click listener still receive the touch.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setAlpha(0.75F);
						break;

					case MotionEvent.ACTION_MOVE:
						break;

					case MotionEvent.ACTION_UP:
						// Reset transparency
					case MotionEvent.ACTION_CANCEL:
						view.setAlpha(1F);
						break;

					default:
						break;
					}
					return false;
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Posts device id, score and solved count as a form, and turns the reply into a rank pair for
	 * tvRang.
	 */
	private class CheckEingabeTask extends AsyncTask<String, Void, String[]>
	{
		protected String[] doInBackground(String... strEingaben)
		{
			// Both slots start empty, and any network or parse exception leaves them as they are;
			// an empty rank means the view keeps its initial text.
			String[] returnString = {"",""};

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://www.quizserver.example/logoquiz/highscore_senden2.php");
			try
			{
				// Add your data
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("deviceid",SymblAds.spielerID));
				nameValuePairs.add(new BasicNameValuePair("highscore", String.valueOf(score)));
				nameValuePairs.add(new BasicNameValuePair("logos_richtig", String.valueOf(logos_richtig)));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				String feedbackReturn = EntityUtils.toString(response.getEntity(), HTTP.ISO_8859_1);
				
				// A reply other than error is split at semicolons, so 12;3456 becomes rank 12 of
				// 3456 and is shown as 12 / 3456; a rank longer than ten characters is dropped.
				if(!feedbackReturn.equals("error"))
				{
					String[] tmp = feedbackReturn.split(";");
					returnString[0] = tmp[0].length()<=10?tmp[0]:"";
					returnString[1] = tmp[1];
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return returnString;
		}
		
		protected void onPostExecute(String[] result)
		{
			// Runs on the main thread, so the view can be set here.
			Log.d("LogoQuiz", "Result: "+result[0]+" ---- "+result[1]);
			if(!result[0].equals(""))
				tvRang.setText(result[0] + " / " + result[1]);
		}
	}

}
