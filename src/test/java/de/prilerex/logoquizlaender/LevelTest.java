/*
 * Robolectric tests of level selection and the level overview on the installed database. tippe
 * taps the n-th generated level button and returns the started intent, which buildActivity uses to
 * open the next screen. levelauswahl opens LevelActivity for one mode. zeigt compares an overview
 * thumbnail with the asset decoded at the view's size, and warteAufBild polls because thumbnails
 * load asynchronously.
 */
package de.prilerex.logoquizlaender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	/** Tippt in LevelActivity den Knopf an der Stelle und gibt den Intent zurück, den sie startet. */
	static Intent tippe(Activity a, int knopf) {
		((ViewGroup) a.findViewById(R.id.llLevels)).getChildAt(knopf).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static LevelActivity levelauswahl(boolean hard) {
		return Robolectric.buildActivity(LevelActivity.class, new Intent().putExtra("isHard", hard)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Sagt, ob die Übersicht als Bild des Logos die Datei zeigt, so groß, wie sie sie lädt. */
	static boolean zeigt(UebersichtLevel ueb, int id, String datei) throws Exception {
		// Thumbnails carry the logo id as their tag.
		ImageView iv = (ImageView) ueb.findViewById(R.id.scrollView).findViewWithTag(id);
		// The width is used for both sides because the thumbnails are square.
		int s = iv.getLayoutParams().width;
		// sameAs compares pixels, so the asset is decoded with the same size the overview uses.
		return iv.getDrawable() != null && ((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(ueb.decodeSampledBitmapFromAsset(ueb.getAssets(), datei, s, s));
	}

	static void warteAufBild(UebersichtLevel ueb, int id, String datei) throws Exception {
		TestHilfe.warte(() -> zeigt(ueb, id, datei));
	}

	@Test
	public void landZeigtSeineLogosPunkteUndGeloeste() throws Exception {
		SQLiteDatabase db = TestHilfe.installiere();
		// Logo 7 is solved with 70 points, logo 8 is unsolved at 95 after one wrong answer, and
		// logo 1 is solved but belongs to level 1.
		db.execSQL("UPDATE Marken SET isGeloest = 1, score = 70 WHERE ID = 7");
		db.execSQL("UPDATE Marken SET score = 95 WHERE ID = 8");
		db.execSQL("UPDATE Marken SET isGeloest = 1 WHERE ID = 1");

		LevelActivity auswahl = levelauswahl(false);
		ViewGroup knoepfe = (ViewGroup) auswahl.findViewById(R.id.llLevels);
		// Three buttons, because the highest level in Marken is 3.
		assertEquals(3, knoepfe.getChildCount());
		assertEquals("Level 2: Frankreich", ((Button) knoepfe.getChildAt(1)).getText().toString());
		// Button index 1 opens level 2.
		UebersichtLevel ueb = Robolectric.buildActivity(UebersichtLevel.class, tippe(auswahl, 1)).setup().get();

		assertEquals("Level 2: Frankreich", text(ueb, R.id.tvLevel));
		// Only solved logos of level 2 count: 70 from logo 7, with logo 1 left out.
		assertEquals("Punkte: 70", text(ueb, R.id.tvScore));
		ProgressBar fortschritt = (ProgressBar) ueb.findViewById(R.id.pbFortschritt);
		assertEquals(1, fortschritt.getProgress());
		assertTrue(fortschritt.getTop() >= ueb.findViewById(R.id.tvScore).getBottom());
		View bilder = ueb.findViewById(R.id.scrollView);
		for (int id = 6; id <= 10; id++) {
			// Level 2 holds logos 6 to 10, with files fr_1 to fr_5 (id minus 5).
			warteAufBild(ueb, id, "logos/fr_" + (id - 5) + ".png");
		}
		assertNull(bilder.findViewWithTag(1));
		assertNull(bilder.findViewWithTag(11));
		// A solved logo gets the richtig overlay, tagged 6007 for logo 7.
		assertEquals(R.drawable.richtig, shadowOf(((ImageView) bilder.findViewWithTag(6007)).getDrawable()).getCreatedFromResId());
		// An unsolved logo that has lost points, here 95, gets the falsch overlay.
		assertEquals(R.drawable.falsch, shadowOf(((ImageView) bilder.findViewWithTag(6008)).getDrawable()).getCreatedFromResId());
		// Logo 6 is unsolved at full points and has no overlay.
		assertNull(((ImageView) bilder.findViewWithTag(6006)).getDrawable());
	}

	@Test
	public void schwereLevelUeberDenHardKnopf() throws Exception {
		// With the image hint used on hard logo 2, the overview must show its _2 file.
		TestHilfe.installiere().execSQL("UPDATE MarkenHard SET tip = 1 WHERE ID = 2");
		LevelActivity normal = levelauswahl(false);
		normal.findViewById(R.id.bHard).performClick();
		LevelActivity hard = Robolectric.buildActivity(LevelActivity.class, shadowOf(normal).getNextStartedActivity()).setup().get();

		ViewGroup knoepfe = (ViewGroup) hard.findViewById(R.id.llLevels);
		// Only one hard level exists.
		assertEquals(1, knoepfe.getChildCount());
		assertEquals("Schwer: Level 1", ((Button) knoepfe.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, hard.findViewById(R.id.bHard).getVisibility());
		UebersichtLevel ueb = Robolectric.buildActivity(UebersichtLevel.class, tippe(hard, 0)).setup().get();

		assertEquals("Schwer: Level 1", text(ueb, R.id.tvLevel));
		warteAufBild(ueb, 1, "logosHard/hard_1_1.png");
		warteAufBild(ueb, 2, "logosHard/hard_2_2.png");
		// The _1 file must not match once the hint has been used.
		assertFalse(zeigt(ueb, 2, "logosHard/hard_2_1.png"));
		warteAufBild(ueb, 4, "logosHard/hard_4_1.png");
		// No logo 5 belongs to hard level 1.
		assertNull(ueb.findViewById(R.id.scrollView).findViewWithTag(5));

		// The back arrow finishes the level selection.
		hard.findViewById(R.id.ivBack).performClick();
		assertTrue(hard.isFinishing());
	}
}
