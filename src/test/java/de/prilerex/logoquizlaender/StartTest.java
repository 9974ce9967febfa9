/*
 * Starts the app the way the launcher does and compares the first start with a later one. It also
 * checks what a failed database update leaves behind. starte asserts that the launch intent names
 * Startscreen and returns the set-up controller, which the other test classes reuse.
 */
package de.prilerex.logoquizlaender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.prilerex.logoquiz.UpdateApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Resolving the package's launch intent makes the test fail if the launcher entry stops
	 * pointing at Startscreen.
	 */
	static ActivityController<Startscreen> starte() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Startscreen.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Startscreen.class, launcher).setup();
	}

	@Test
	public void ersterStartInstalliertDieDatenbankZweiterUeberspringtSie() throws Exception {
		ActivityController<Startscreen> erster = starte();
		final Activity start = erster.get();
		final SharedPreferences prefs = start.getSharedPreferences("LogoQuizCountry", 0);
		// The first start is done once versionsnummer 3 is saved and its dialog has closed; warte
		// runs the main looper until then.
		TestHilfe.warte(() -> prefs.getInt("versionsnummer", 0) == 3 && !ShadowDialog.getLatestDialog().isShowing());

		Cursor c = start.openOrCreateDatabase("logoquiz.sqlite", 0, null).rawQuery("SELECT COUNT(ID) FROM Marken", null);
		c.moveToNext();
		// The installed Marken table holds 15 logos.
		assertEquals(15, c.getInt(0));
		for (int id : new int[] { R.id.bStartGame, R.id.bStatistik, R.id.bMoreGames, R.id.bAbout, R.id.bRemoveAds }) {
			assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
		}
		assertEquals("Spiel starten", ((Button) start.findViewById(R.id.bStartGame)).getText().toString());

		erster.pause().stop().destroy();
		// Clears the dialog record so the null check below sees only the second start.
		ShadowDialog.reset();
		starte();
		// A second start finds versionsnummer 3 already stored and shows no install dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** An update whose script fails (here: run over an installed database) leaves no transaction open. */
	@Test
	public void fehlgeschlagenesUpdateSperrtDieDatenbankNicht() throws Exception {
		SQLiteDatabase db = TestHilfe.installiere();
		assertThrows(SQLException.class, () -> new UpdateApp(RuntimeEnvironment.getApplication(), 1));
		// This write on the test's connection would fail on a locked database if the failed update
		// had kept its transaction open.
		db.execSQL("UPDATE trys SET trys = 1");
	}
}
