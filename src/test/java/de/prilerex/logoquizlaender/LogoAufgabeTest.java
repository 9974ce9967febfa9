/*
 * Drives the logo task screen under Robolectric against a freshly installed quiz database. Each
 * test opens a level overview, taps a logo there and starts the task with the intent the overview
 * fired. It then presses the task's buttons and checks toasts, labels and rows in Marken,
 * MarkenHard, trys, score and tipps. The helpers depend on order: uebersicht sets the shared ueb
 * controller, logo pauses and stops it while the task runs, and zurueck or wiki restart it. Static
 * UebersichtLevel fields and the default locale are reset around each test because they outlive a
 * single test.
 */
package de.prilerex.logoquizlaender;

import static de.prilerex.logoquizlaender.LevelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoAufgabeTest {

	/**
	 * Connection to the installed database, used to seed rows before the screens open and to read
	 * them back afterwards.
	 */
	private SQLiteDatabase db;
	/**
	 * Default locale at test start; tests that switch language rely on nachher to put it back.
	 */
	private Locale sprache;
	/**
	 * Overview controller from the latest uebersicht call; logo, zurueck and wiki all act on it,
	 * so uebersicht must run first.
	 */
	private ActivityController<UebersichtLevel> ueb;

	@Before
	public void vorher() throws Exception {
		sprache = Locale.getDefault();
		db = TestHilfe.installiere();
		// These static fields keep their values between tests in one JVM, so they are cleared
		// before each test opens an overview.
		UebersichtLevel.bildStatus = 0;
		UebersichtLevel.hardTipp = 0;
		UebersichtLevel.hardTippFilename = null;
	}

	@After
	public void nachher() {
		Locale.setDefault(sprache);
	}

	/** Öffnet die Übersicht des Levels über LevelActivity. */
	private void uebersicht(boolean hard, int level) {
		// level - 1 turns the one-based level into the zero-based position tapped in the level
		// selection; setup runs create, start and resume.
		ueb = Robolectric.buildActivity(UebersichtLevel.class, LevelTest.tippe(LevelTest.levelauswahl(hard), level - 1)).setup();
	}

	/** Tippt das Logo in der Übersicht an und startet die Aufgabe mit dem Intent der Übersicht. */
	private ActivityController<LogoAufgabeActivity> logo(int id) {
		// The logo's view in the scroll view is found by its tag, the logo ID, and clicking it
		// makes the overview start the task.
		ueb.get().findViewById(R.id.scrollView).findViewWithTag(id).performClick();
		Intent intent = shadowOf(ueb.get()).getNextStartedActivity();
		// Pausing and stopping the overview mirrors the task covering it; zurueck and wiki bring
		// it back later.
		ueb.pause().stop();
		return Robolectric.buildActivity(LogoAufgabeActivity.class, intent).setup();
	}

	/** Schließt die Aufgabe mit ivBack und kehrt zur Übersicht zurück. */
	private void zurueck(ActivityController<LogoAufgabeActivity> aufgabe) {
		aufgabe.get().findViewById(R.id.ivBack).performClick();
		// ivBack must finish the task, not merely hide it.
		assertTrue(aufgabe.get().isFinishing());
		aufgabe.pause().stop().destroy();
		// Restarting and resuming the overview lets the checks after zurueck see its refreshed
		// check marks, score and progress.
		ueb.restart().resume();
	}

	private static void rate(Activity a, String eingabe) {
		((EditText) a.findViewById(R.id.etEingabe)).setText(eingabe);
		a.findViewById(R.id.bCheck).performClick();
	}

	private static boolean zeigt(Activity a, String datei) throws Exception {
		BitmapDrawable bild = (BitmapDrawable) ((ImageView) a.findViewById(R.id.ivLogo)).getDrawable();
		// sameAs compares size, configuration and pixels, so the ImageView must hold exactly the
		// decoded asset.
		return bild.getBitmap().sameAs(BitmapFactory.decodeStream(a.getAssets().open(datei)));
	}

	/** Die erste Zeile der Abfrage, Spalten durch Leerzeichen getrennt. */
	private String zeile(String sql) {
		Cursor c = db.rawQuery(sql, null);
		// Expects at least one row; with none, moveToNext returns false and getString throws.
		c.moveToNext();
		String s = c.getString(0);
		// A column holding an empty string leaves a trailing space, as in "0 100 ", where
		// letzteEingabe is still empty.
		for (int i = 1; i < c.getColumnCount(); i++) s += " " + c.getString(i);
		c.close();
		return s;
	}

	@Test
	public void leerFalschRichtigUndZurueckZurUebersicht() throws Exception {
		// Logo 6 starts solved, yet the toast and progress below count only one solved logo, so it
		// does not count toward level 1.
		db.execSQL("UPDATE Marken SET isGeloest = 1 WHERE ID = 6");
		// Logo 1 starts at 3 points for the low-score part at the end.
		db.execSQL("UPDATE Marken SET score = 3 WHERE ID = 1");
		uebersicht(false, 1);
		ActivityController<LogoAufgabeActivity> c = logo(2);
		LogoAufgabeActivity a = c.get();
		assertTrue(zeigt(a, "logos/de_2.png"));

		// Blank input is rejected: only a toast, no try counted, score stays 100 and nothing is
		// saved as input.
		rate(a, "  ");
		assertEquals("Bitte gib eine Antwort ein.", TestHilfe.toast());
		assertEquals("0 100 ", zeile("SELECT trys, score, letzteEingabe FROM trys, Marken WHERE Marken.ID = 2"));

		// A wrong guess counts one try, takes 5 points (100 to 95) and keeps the guess in
		// letzteEingabe and in the field.
		rate(a, "Audi");
		assertEquals("Leider falsch.", TestHilfe.toast());
		assertEquals("1 95 Audi", zeile("SELECT trys, score, letzteEingabe FROM trys, Marken WHERE Marken.ID = 2"));
		assertEquals("Punkte: 95", text(a, R.id.tvScore));
		assertEquals("Audi", text(a, R.id.etEingabe));
		// The wiki button stays hidden until the logo is solved.
		assertEquals(View.GONE, a.findViewById(R.id.bWiki).getVisibility());

		// Case and surrounding spaces don't matter and the long name is accepted; the field then
		// shows BMW and is locked.
		rate(a, " bayerische MOTOREN werke ");
		assertEquals("Richtig! 1 Logos in diesem Level gelöst.", TestHilfe.toast());
		assertEquals("1 7", zeile("SELECT isGeloest, sterne FROM Marken, score WHERE Marken.ID = 2"));
		assertEquals("Sterne: 7", text(a, R.id.tvStars));
		assertEquals("BMW", text(a, R.id.etEingabe));
		assertFalse(a.findViewById(R.id.etEingabe).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bWiki).getVisibility());

		// Back in the overview, the image tagged 6002 for logo 2 must show the richtig drawable,
		// with score 95 and progress 1.
		zurueck(c);
		ImageView haken = (ImageView) ueb.get().findViewById(R.id.scrollView).findViewWithTag(6002);
		assertEquals(R.drawable.richtig, shadowOf(haken.getDrawable()).getCreatedFromResId());
		assertEquals("Punkte: 95", text(ueb.get(), R.id.tvScore));
		assertEquals(1, ((ProgressBar) ueb.get().findViewById(R.id.pbFortschritt)).getProgress());

		// wenige Punkte: nie unter null, und bei 60 oder weniger gibt es keine Sterne
		a = logo(1).get();
		// The 5-point penalty is clamped: 3 - 5 would be -2, stored and shown as 0.
		rate(a, "Puma");
		assertEquals("0", zeile("SELECT score FROM Marken WHERE ID = 1"));
		assertEquals("Punkte: 0", text(a, R.id.tvScore));
		rate(a, "ADIDAS");
		assertEquals("Richtig! 2 Logos in diesem Level gelöst.", TestHilfe.toast());
		// Solving at 0 points leaves the stars at 7, the same as after logo 2.
		assertEquals("1 7", zeile("SELECT isGeloest, sterne FROM Marken, score WHERE Marken.ID = 1"));
	}

	@Test
	public void tippMitSternenDannFreiOhneSterneFreeHint() throws Exception {
		// Fixed locale for the tip texts checked below.
		Locale.setDefault(Locale.GERMANY);
		// Four stars pay for one tip but not for two.
		db.execSQL("UPDATE score SET sterne = 4");
		uebersicht(false, 1);
		ActivityController<LogoAufgabeActivity> c = logo(1);
		LogoAufgabeActivity a = c.get();
		assertEquals("Tipps: 1", text(a, R.id.tvTipps));

		// The first tip costs 3 stars (4 to 1) and 10 points (100 to 90); hints and this tip's
		// used flag become 1.
		a.findViewById(R.id.bTipp1).performClick();
		assertEquals("Drei Streifen", text(a, R.id.tvTipp));
		assertEquals("Sterne: 1", text(a, R.id.tvStars));
		assertEquals("Punkte: 90", text(a, R.id.tvScore));
		assertEquals("1 1 90", zeile("SELECT hints, used, Marken.score FROM score, tipps, Marken WHERE logoid = 1 AND tipnr = 1 AND Marken.ID = 1"));

		// With 1 star left the second tip is refused: used stays 0, hints stays 1, and the task
		// starts FeeHintActivity, whose intent is used below.
		a.findViewById(R.id.bTipp2).performClick();
		assertEquals("Keine Tipps mehr: hol dir Sterne!", TestHilfe.toast());
		assertEquals("1 0", zeile("SELECT hints, used FROM score, tipps WHERE logoid = 1 AND tipnr = 2"));
		ActivityController<FeeHintActivity> f = Robolectric.buildActivity(FeeHintActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		View banner = f.get().findViewById(R.id.ivMusicQuizBanner);
		// Clicking the banner disables it and opens the store page; the stars come only when the
		// hint screen resumes afterwards.
		banner.performClick();
		assertFalse(banner.isClickable());
		Intent laden = shadowOf(f.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, laden.getAction());
		assertEquals("market://details?id=de.prilerex.musicquiz", laden.getDataString());
		// pause and resume stand for the return from the store; only then does the 5-star toast
		// show and the banner hide.
		f.pause().resume();
		assertEquals("Du hast 5 Sterne bekommen!", TestHilfe.toast());
		assertEquals(View.GONE, banner.getVisibility());
		f.pause().stop().destroy();
		// A fresh FeeHintActivity hides the banner too, so the reward is remembered beyond one
		// activity instance.
		View nochmal = Robolectric.buildActivity(FeeHintActivity.class).setup().get().findViewById(R.id.ivMusicQuizBanner);
		assertEquals(View.GONE, nochmal.getVisibility());
		assertEquals("9", zeile("SELECT sterne FROM score"));

		// Resuming the task reloads the stars: 1 plus the 5 granted gives 6.
		c.pause().resume();
		assertEquals("Sterne: 6", text(a, R.id.tvStars));
		// The second tip costs 3 stars (6 to 3) and 20 more points (90 to 70).
		a.findViewById(R.id.bTipp2).performClick();
		assertEquals("Aus Herzogenaurach", text(a, R.id.tvTipp));
		assertEquals("Sterne: 3", text(a, R.id.tvStars));
		// Showing an already used tip again costs nothing.
		a.findViewById(R.id.bTipp1).performClick();
		assertEquals("Drei Streifen", text(a, R.id.tvTipp));
		assertEquals("Sterne: 3", text(a, R.id.tvStars));
		assertEquals("2 70", zeile("SELECT hints, Marken.score FROM score, Marken WHERE Marken.ID = 1"));
	}

	@Test
	public void hardTippBildBleibtNachWiederoeffnen() throws Exception {
		uebersicht(true, 1);
		ActivityController<LogoAufgabeActivity> c = logo(1);
		LogoAufgabeActivity a = c.get();
		assertTrue(zeigt(a, "logosHard/hard_1_1.png"));
		// The hard tip swaps in the second image of logo 1, costs 30 points (100 to 70) and
		// disables its button.
		a.findViewById(R.id.bHardTipp).performClick();
		assertTrue(zeigt(a, "logosHard/hard_1_2.png"));
		assertEquals("Punkte: 70", text(a, R.id.tvScore));
		assertFalse(a.findViewById(R.id.bHardTipp).isEnabled());
		// A wrong hard-mode guess counts in trysHard, not trys, takes 5 points (70 to 65), and the
		// tip flag stays 1.
		rate(a, "Adidas");
		assertEquals("1 65 0 1", zeile("SELECT tip, score, trys, trysHard FROM MarkenHard, trys WHERE MarkenHard.ID = 1"));

		zurueck(c);
		LevelTest.warteAufBild(ueb.get(), 1, "logosHard/hard_1_2.png");
		// The image tagged 6001 for the still unsolved logo 1 shows the falsch drawable.
		ImageView haken = (ImageView) ueb.get().findViewById(R.id.scrollView).findViewWithTag(6001);
		assertEquals(R.drawable.falsch, shadowOf(haken.getDrawable()).getCreatedFromResId());

		// Reopened, the task restores the tip image, the last guess and the disabled button, and a
		// click on it charges nothing.
		a = logo(1).get();
		assertTrue(zeigt(a, "logosHard/hard_1_2.png"));
		assertEquals("Adidas", text(a, R.id.etEingabe));
		assertFalse(a.findViewById(R.id.bHardTipp).isEnabled());
		a.findViewById(R.id.bHardTipp).performClick();
		assertEquals("Punkte: 65", text(a, R.id.tvScore));
		assertEquals("65", zeile("SELECT score FROM MarkenHard WHERE ID = 1"));
	}

	@Test
	public void jokerAusDemSchwerenModusLoestUndIstVerbraucht() throws Exception {
		// Without a joker the click only shows a toast and leaves logo 3 unsolved.
		uebersicht(false, 1);
		ActivityController<LogoAufgabeActivity> c = logo(3);
		c.get().findViewById(R.id.bJoker).performClick();
		assertEquals("Du hast keinen Joker mehr.", TestHilfe.toast());
		assertEquals("0", zeile("SELECT isGeloest FROM Marken WHERE ID = 3"));
		zurueck(c);

		// Solving hard logo 2, typed in lower case, earns one joker, both on screen and in score.
		uebersicht(true, 1);
		LogoAufgabeActivity a = logo(2).get();
		rate(a, "citroen");
		assertEquals("Joker: 1", text(a, R.id.tvJoker));
		assertEquals("1", zeile("SELECT joker FROM score"));

		// The joker then solves normal logo 3 outright: it is marked solved, Haribo is filled in
		// and the joker is used up.
		uebersicht(false, 1);
		a = logo(3).get();
		assertEquals("Joker: 1", text(a, R.id.tvJoker));
		a.findViewById(R.id.bJoker).performClick();
		assertEquals("Richtig! 1 Logos in diesem Level gelöst.", TestHilfe.toast());
		assertEquals("Haribo", text(a, R.id.etEingabe));
		assertEquals("Joker: 0", text(a, R.id.tvJoker));
		assertEquals("1 Haribo 0 9", zeile("SELECT isGeloest, letzteEingabe, joker, sterne FROM Marken, score WHERE Marken.ID = 3"));
	}

	@Test
	public void wikiNachSprache() throws Exception {
		// Every logo is solved, since the wiki button only appears for solved ones.
		db.execSQL("UPDATE Marken SET isGeloest = 1");
		uebersicht(false, 1);
		// The link's language depends on the locale and the logo: in German, logo 4 gets the
		// German page but logo 2 the English one; French and Italian give English for logo 4 and
		// German for logo 5; logo 3 has no button.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("http://de.wikipedia.org/wiki/Deutsche_Lufthansa", wiki(4));
		assertEquals("http://en.wikipedia.org/wiki/BMW", wiki(2));
		Locale.setDefault(Locale.FRANCE);
		assertEquals("http://en.wikipedia.org/wiki/Lufthansa", wiki(4));
		assertEquals("http://de.wikipedia.org/wiki/Nivea", wiki(5));
		Locale.setDefault(Locale.ITALY);
		assertEquals("http://en.wikipedia.org/wiki/Lufthansa", wiki(4));
		assertEquals("http://de.wikipedia.org/wiki/Nivea", wiki(5));
		assertEquals("", wiki(3));
	}

	/** Öffnet das gelöste Logo und gibt die Adresse zurück, die sein Wiki-Knopf öffnet, oder "" ohne Knopf. */
	private String wiki(int id) {
		LogoAufgabeActivity a = logo(id).get();
		// logo stopped the overview; restarting it lets the next wiki call click in it again.
		ueb.restart().resume();
		// A solved logo's check button is disabled.
		assertFalse(a.findViewById(R.id.bCheck).isEnabled());
		if (a.findViewById(R.id.bWiki).getVisibility() != View.VISIBLE) return "";
		a.findViewById(R.id.bWiki).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
}
