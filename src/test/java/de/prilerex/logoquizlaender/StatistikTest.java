/*
 * Checks the statistics dialog opened from the start screen: the per-mode figures computed from a
 * seeded database, and the online rank fetched from a local QuizServer. It also covers the reset
 * flow with its confirmation, progress layout and analytics event. setUp seeds rows before
 * Startscreen starts, oeffne waits until the figures are filled in, and zahlen joins the fourteen
 * labels into one string for comparison.
 */
package de.prilerex.logoquizlaender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import de.zennerix.ads.SymblAds;
import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class StatistikTest {

	private SQLiteDatabase db;
	private Startscreen start;

	/** Normal: 100, 60, 30 solved, one unsolved at 60; hard: 100, 50 solved, tips on two and one unsolved. */
	@Before
	public void setUp() throws Exception {
		// The server and its static highscore map are shared by all tests, so the map is emptied
		// each time.
		QuizServer.start();
		QuizServer.highscores.clear();
		db = TestHilfe.installiere();
		db.execSQL("UPDATE Marken SET isGeloest = 1, score = 100 WHERE ID = 1");
		db.execSQL("UPDATE Marken SET isGeloest = 1, score = 60 WHERE ID = 2");
		db.execSQL("UPDATE Marken SET isGeloest = 1, score = 30, letzteEingabe = 'Haribo' WHERE ID = 3");
		db.execSQL("UPDATE Marken SET score = 60, letzteEingabe = 'Luft' WHERE ID = 4");
		db.execSQL("UPDATE MarkenHard SET isGeloest = 1, score = 100 WHERE ID = 1");
		db.execSQL("UPDATE MarkenHard SET isGeloest = 1, score = 50, tip = 1 WHERE ID = 2");
		db.execSQL("UPDATE MarkenHard SET score = 80, tip = 1, letzteEingabe = 'Lava' WHERE ID = 3");
		db.execSQL("UPDATE trys SET trys = 7, trysHard = 4");
		db.execSQL("UPDATE tipps SET used = 1 WHERE id <= 3");
		db.execSQL("UPDATE score SET hints = 2, joker = 1");
		start = StartTest.starte().get();
	}

	private Dialog oeffne() throws Exception {
		start.findViewById(R.id.bStatistik).performClick();
		// The statistics dialog is the latest one shown; its figures arrive later, so warte polls
		// until the first one is set.
		final Dialog statistik = ShadowDialog.getLatestDialog();
		TestHilfe.warte(() -> !text(statistik, R.id.tvAnzLogos2).isEmpty());
		return statistik;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The figures, normal then hard: logos, score, tries, tips, perfect, good, bad. */
	private static String zahlen(Dialog d) {
		String s = "";
		for (int id : new int[] { R.id.tvAnzLogos2, R.id.tvScore2, R.id.tvAnzTrys2, R.id.tvAnzTips2, R.id.tvAnzPerfect2, R.id.tvAnzGood2, R.id.tvAnzBad2, R.id.tvAnzLogos2Hard, R.id.tvScore2Hard, R.id.tvAnzTrys2Hard, R.id.tvAnzTips2Hard, R.id.tvAnzPerfect2Hard, R.id.tvAnzGood2Hard, R.id.tvAnzBad2Hard }) {
			s += text(d, id) + " ";
		}
		return s.trim();
	}

	private String wert(String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToNext();
		// Reads only the first column of the first row.
		return c.getString(0);
	}

	@Test
	public void zeigtBeideModiUndDenRang() throws Exception {
		final Dialog statistik = oeffne();
		// Normal: 15 logos, 100 + 60 + 30 = 190 points, 7 tries, 3 used tips, and one each of
		// perfect (100), good (60) and bad (30); hard: 4 logos, 100 + 50 = 150, 4 tries, 2 tips,
		// perfect 1, good 0, bad 1 (50). Unsolved logos add no points.
		assertEquals("15 190 7 3 1 1 1 4 150 4 2 1 0 1", zahlen(statistik));
		TestHilfe.warte(() -> text(statistik, R.id.tvRang2).equals("1 / 1"));
		// The uploaded highscore sums both modes: 190 + 150 = 340, which gives rank 1 of 1.
		assertEquals(340, (int) QuizServer.highscores.get(SymblAds.spielerID));

		statistik.cancel();
		// A rival with 341 pushes the player to rank 2 of 2 when the dialog is opened again.
		QuizServer.highscores.put("besser", 341);
		final Dialog wieder = oeffne();
		TestHilfe.warte(() -> text(wieder, R.id.tvRang2).equals("2 / 2"));
	}

	/**
	 * Resets from the statistics dialog; gives the analytics event's dimensions 1 to 4. While the
	 * test's connection holds the database, the reset waits off the UI thread behind its progress layout.
	 */
	private String zuruecksetzen(final Dialog statistik, String danach) throws Exception {
		statistik.findViewById(R.id.bReset).performClick();
		final Dialog reset = ShadowDialog.getLatestDialog();
		// A transaction held on the test's connection keeps the reset from finishing, so its
		// progress layout can be checked while it waits.
		db.beginTransaction();
		reset.findViewById(R.id.bJa).performClick();
		assertEquals(View.VISIBLE, reset.findViewById(R.id.linearLayout2).getVisibility());
		// Ending without setTransactionSuccessful rolls back, which writes nothing here and
		// releases the database for the reset.
		db.endTransaction();
		TestHilfe.warte(() -> !reset.isShowing() && zahlen(statistik).equals(danach));
		List<Map<String, String>> hits = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).hits;
		// The reset's event is the last hit recorded.
		Map<String, String> e = hits.get(hits.size() - 1);
		assertEquals("Reset Game", e.get("action"));
		return e.get("dimension1") + " " + e.get("dimension2") + " " + e.get("dimension3") + " " + e.get("dimension4");
	}

	@Test
	public void zuruecksetzenStartetBeideModiNeu() throws Exception {
		Dialog statistik = oeffne();
		// The event reports the figures from before the reset, where 190 and 150 are the normal
		// and hard points.
		assertEquals("190 3 150 2", zuruecksetzen(statistik, "15 0 0 0 0 0 0 4 0 0 0 0 0 0"));

		// Each logo is back to unsolved, 100 points and empty input, with hard tips cleared and
		// tries and used tips at zero.
		assertEquals("0", wert("SELECT COUNT(*) FROM Marken WHERE isGeloest <> 0 OR score <> 100 OR letzteEingabe <> ''"));
		assertEquals("0", wert("SELECT COUNT(*) FROM MarkenHard WHERE isGeloest <> 0 OR score <> 100 OR letzteEingabe <> '' OR tip <> 0"));
		assertEquals("0 0 0", wert("SELECT trys || ' ' || trysHard || ' ' || (SELECT COUNT(*) FROM tipps WHERE used <> 0) FROM trys"));
		// Hints and jokers survive the reset at 2 and 1.
		assertEquals("6 2 1", wert("SELECT sterne || ' ' || hints || ' ' || joker FROM score"));
		assertTrue(statistik.isShowing());
		// A second reset from the same dialog reports zeros because the game is already reset.
		assertEquals("0 0 0 0", zuruecksetzen(statistik, "15 0 0 0 0 0 0 4 0 0 0 0 0 0"));
	}

	@Test
	public void neinBehaeltDenSpielstand() throws Exception {
		Dialog statistik = oeffne();
		statistik.findViewById(R.id.bReset).performClick();
		Dialog reset = ShadowDialog.getLatestDialog();
		reset.findViewById(R.id.bNein).performClick();
		assertFalse(reset.isShowing());
		// Nein closes the dialog and keeps 3 normal and 2 hard solved logos and 7 tries.
		assertEquals("3 2 7", wert("SELECT (SELECT COUNT(*) FROM Marken WHERE isGeloest) || ' ' || (SELECT COUNT(*) FROM MarkenHard WHERE isGeloest) || ' ' || trys FROM trys"));
	}

	@Test
	public void ohneServerBleibtDerPlatzhalter() throws Exception {
		QuizServer.stop();
		Dialog statistik = oeffne();
		// With the server stopped the fetch logs an empty result, and the rank keeps its
		// onlineAbruf text while the local figures still show.
		TestHilfe.warte(() -> ShadowLog.getLogsForTag("LogoQuiz").stream().anyMatch(l -> l.msg.equals("Result:  ---- ")));
		assertEquals(start.getString(R.string.onlineAbruf), text(statistik, R.id.tvRang2));
		assertEquals("15 190 7 3 1 1 1 4 150 4 2 1 0 1", zahlen(statistik));
	}
}
