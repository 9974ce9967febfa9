/*
 * Shows the installed version name and a feedback button, which closes this dialog before opening
 * FeedbackDialog.
 */
package de.prilerex.logoquizlaender;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Name und Version der App; von hier aus kann der Spieler Feedback senden.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(final Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.aboutdialog);
		setCancelable(true);

		String version = "";
		// If the package lookup fails, version stays empty and the formatted text is shown without
		// a number.
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {}
		((TextView) findViewById(R.id.tvVersion)).setText(context.getString(R.string.version, version));

		findViewById(R.id.bFeedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				new FeedbackDialog(context);
			}
		});

		show();
	}
}
