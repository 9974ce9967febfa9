package de.prilerex.logoquizlaender;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.prilerex.logoquiz.UpdateApp;

/** What the tests share: a database installed as on a first start, waiting for the main looper, the last toast. */
final class TestHilfe {

	private TestHilfe() {
	}

	/** Installs the quiz database as the first start does and records versionsnummer 3. */
	static SQLiteDatabase installiere() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new UpdateApp(context, 1);
		context.getSharedPreferences("LogoQuizCountry", 0).edit().putInt("versionsnummer", 3).commit();
		return context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void warte(Callable<Boolean> bedingung) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (bedingung.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
