/*
 * Shows a cancelable dialog that posts the typed feedback, an email address that may be blank, the
 * package name and a stored version number as a form to a web endpoint. The constructor wires both
 * buttons and shows the dialog itself. Sending runs sendFeedback on a new thread, and every UI
 * change is posted back through a Handler. On success the dialog closes and the server's reply
 * text appears as a toast; on any exception the send button is enabled again and an error toast
 * appears.
 */
package de.prilerex.logoquizlaender;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FeedbackDialog extends Dialog {
	private Context context;
	private SharedPreferences sharedPreferences;
	private EditText etFeedback, etEmail;
	private Button bSenden, bAbbrechen;
	/**
	 * Set on the worker thread before the success runnable that reads it is posted.
	 */
	private String feedbackReturn;
	private HttpClient httpclient;
	private HttpPost httppost;
	private List<NameValuePair> nameValuePairs;
	private HttpResponse response;
	private HttpEntity entity;
	/**
	 * Created while the dialog is built, so it is bound to that thread's looper, and posted
	 * runnables run on that thread.
	 */
	private Handler handler = new Handler();

	public FeedbackDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;

		setContentView(R.layout.feedbackdialog);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setCancelable(true);

		sharedPreferences = context.getSharedPreferences("LogoQuizCountry",
				Context.MODE_PRIVATE);

		etFeedback = (EditText) findViewById(R.id.etFeedback);
		etEmail = (EditText) findViewById(R.id.etEmail);

		bSenden = (Button) findViewById(R.id.bSenden);
		bSenden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check only rejects empty feedback; the email field may be blank.
				if (etFeedback.getText().toString().length() > 0) {
					// Stays disabled until the request ends, which prevents parallel sends; only
					// the error path turns it back on.
					bSenden.setClickable(false);
					// Both texts are read on the UI thread, so the worker thread never touches the
					// views.
					final String adresse = etEmail.getText().toString(), feedback = etFeedback.getText().toString();
					// The request runs off the UI thread; its result is shown through the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							sendFeedback(adresse, feedback);
						}
					}).start();
				} else {
					makeToast(context.getString(R.string.bittefeedbackeingeben));
				}
			}
		});

		bAbbrechen = (Button) findViewById(R.id.bAbbrechen);
		bAbbrechen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackDialog.this.cancel();
			}
		});

		show();
	}

	private void sendFeedback(String a_adresse, String feedback) {
		httpclient = new DefaultHttpClient();
		httppost = new HttpPost(
				"http://www.feedback-service.example/feedback/feedback.php");
		try {
			nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("packagename", context
					.getPackageName()));
			nameValuePairs.add(new BasicNameValuePair("email", a_adresse));
			nameValuePairs.add(new BasicNameValuePair("feedback", feedback));
			// Sends the version from the shared preferences as a decimal string, or "0" if none
			// was stored.
			nameValuePairs.add(new BasicNameValuePair("versionsnummer", ""
					+ sharedPreferences.getInt("versionsnummer", 0)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpclient.execute(httppost);
			entity = response.getEntity();
			// The reply body is decoded as ISO-8859-1 and shown unchanged as the success message.
			feedbackReturn = EntityUtils.toString(entity, HTTP.ISO_8859_1);
			handler.post(new Runnable() {
				@Override
				public void run() {
					FeedbackDialog.this.cancel();
					makeToast(feedbackReturn);
				}
			});
		} catch (Exception e) {
			// Any exception from building, sending or reading the request lands here, and the
			// dialog stays open so the user can retry.
			handler.post(new Runnable() {
				@Override
				public void run() {
					bSenden.setClickable(true);
					makeToast(context.getString(R.string.noFeedbackSend));
				}
			});
		}
	}

	/**
	 * Uses the same custom toast layout, bottom placement and long duration as the activity,
	 * inflated with the dialog's inflater.
	 */
	private void makeToast(String text) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView tvText = (TextView) layout.findViewById(R.id.text);
		tvText.setText(text);

		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
