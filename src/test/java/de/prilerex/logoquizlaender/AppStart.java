package de.prilerex.logoquizlaender;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quizserver.QuizServer;

/**
 * Starts the app for a person: `mvn -q test -Dtest=AppStart` starts the stand-in server, creates the
 * app from its manifest, lets the first start's database install finish and prints what the start
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		QuizServer.start();
		final Startscreen start = StartTest.starte().get();
		TestHilfe.warte(() -> start.getSharedPreferences("LogoQuizCountry", 0).getInt("versionsnummer", 0) == 3
				&& !ShadowDialog.getLatestDialog().isShowing());
		System.out.println("Start screen of " + start.getString(R.string.app_name) + ":");
		zeige(start.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void zeige(View view, String einzug) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(einzug + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				zeige(((ViewGroup) view).getChildAt(i), einzug + "  ");
			}
		}
	}
}
