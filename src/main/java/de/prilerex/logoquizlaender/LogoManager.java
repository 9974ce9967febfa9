/*
 * Loads and updates the quiz state of one logo in the local SQLite database. The constructor picks
 * the normal or hard table, opens the database and reads the logo row and the shared score row (ID
 * 1) into public fields. Instance methods change those fields and write the same change back to
 * the logo row, the score and trys rows and the per-logo tipps rows. Static helpers open their own
 * connection for counts and purchases, so they work without an instance.
 */
package de.prilerex.logoquizlaender;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

/**
 * Klasse wird dazu benutzt, um auf ein Logo bzw. einen Tipp zuzugreifen
 *
 */
public class LogoManager{
		
	/**
	 * Filled by getLogoInfos from the logo row; wikiurl is built from the wiki columns and the
	 * device language.
	 */
	public String bildname, letzeEingabe, wikiurl;
	/**
	 * Split from the alternative column on '|', so "A|B" gives ["A","B"] and markenname becomes
	 * "A".
	 */
	public String[] loesungen;
	
	/**
	 * isLogoGeloest is 1 once solved. anzTipps, anzStars and anzCoins mirror the score row. tip
	 * holds the hard-mode tip column.
	 */
	public int isLogoGeloest = 0, anzTipps, anzStars, anzCoins, tip;
	
	public String markenname;
	
	private SQLiteDatabase db;
	public int logoID, score;
	private Context context;
	
	private final static String wikien = "http://en.wikipedia.org/wiki/";
	private final static String wikide = "http://de.wikipedia.org/wiki/";
	private final static String wikifr = "http://fr.wikipedia.org/wiki/";
		
	public LogoManager(Context context, int LogoID, boolean hard) {
				
		this.context = context;
		this.logoID = LogoID;
		// Field initializers (isHard, logoTableName, withHardTip) run before this body, so the
		// hard branch below overrides their defaults.
		isHard = hard;
		
		if (hard) {
			logoTableName = "MarkenHard";
			withHardTip = ", tip ";
		}
		
		// Opens the file in the app's database directory and creates it if it does not exist.
		db =  SQLiteDatabase.openDatabase(context.getDatabasePath("logoquiz.sqlite").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS|SQLiteDatabase.CREATE_IF_NECESSARY);

		// Must come after the table name and tip column are chosen, because the query is built
		// from them.
		getLogoInfos();
	}

	public boolean isHard=false;
	String logoTableName = "Marken";
	String withHardTip = "";

	private final void getLogoInfos(){
		Runnable r = new Runnable() {
			
			@Override
			public void run() {

				// In hard mode the extra tip column becomes index 7, which the column-count check
				// further down relies on.
				Cursor c = db.rawQuery("SELECT bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide "+withHardTip+" FROM "+logoTableName+" WHERE ID = " + logoID, null);
				// Assumes the row exists: on an empty cursor the getString calls below throw.
				c.moveToNext();
				bildname = c.getString(0);
				loesungen = c.getString(1).split("\\|");
				isLogoGeloest = c.getInt(2);
				letzeEingabe = c.getString(3);
				score = c.getInt(4);
				markenname = loesungen[0];
				
				initTippsAndStars();
				
				String wikis[] = new String[2];
				wikis[0] = c.getString(5);
				wikis[1] = c.getString(6);
				// Both sides are display names in the default locale, so the comparison matches
				// the language whatever the UI language is.
				String local = Locale.getDefault().getDisplayLanguage();
				wikiurl = "";
				// If both wiki columns are empty, wikiurl stays empty.
				if (wikis[0].length() > 0 || wikis[1].length() > 0) {
					if (local.equals(Locale.GERMAN.getDisplayLanguage())) {
					if (wikis[1].length() > 0) {
						if (wikis[1].contains("http://")) wikiurl = wikis[1];
						else wikiurl = wikide + wikis[1];
					} else {
						if (wikis[0].contains("http://")) wikiurl = wikis[0];
						else wikiurl = wikien + wikis[0];
					}
				} else if (local.equals(Locale.FRENCH.getDisplayLanguage())) {
					// ohne französischen Eintrag wird auf den englischen bzw. deutschen Artikel ausgewichen
					if (wikis.length > 2 && wikis[2].length() > 0) {
						if (wikis[2].contains("http://")) wikiurl = wikis[2];
						else wikiurl = wikifr + wikis[2];
					} else if (wikis[0].length() > 0) {
						if (wikis[0].contains("http://")) wikiurl = wikis[0];
						else wikiurl = wikien + wikis[0];
					} else {
						if (wikis[1].contains("http://")) wikiurl = wikis[1];
						else wikiurl = wikide + wikis[1];
					}
				} else {
					// Every other language prefers the English column, then the German one.
					if (wikis[0].length() > 0) {
						if (wikis[0].contains("http://")) wikiurl = wikis[0];
						else wikiurl = wikien + wikis[0];
					} else {
						if (wikis[1].contains("http://")) wikiurl = wikis[1];
						else wikiurl = wikide + wikis[1];
					}
				}
				}
				// Only the hard query returns eight columns, so tip keeps its old value in normal
				// mode.
				if (c.getColumnCount()>=8) tip = c.getInt(7);
				c.close();
			}
		};
		// run() executes the body on the calling thread, so all fields are set before the
		// constructor returns.
		new Thread(r).run();
	}
	
	/**
	 * gibt zurück, wie viele Logos im angegebenen Level bereits gelöst sind.
	 */
	public int logosToNextLevel(int level) {
		// Counts solved logos in the given level of the current table (normal or hard).
		Cursor c = db.rawQuery("SELECT COUNT(id) FROM "+logoTableName+" WHERE isGeloest = 1 AND level = " + level, null);
		c.moveToNext();
		int anz = c.getInt(0);
		c.close();
		
		return anz;
	}
	
	public void close() {
		if (db != null) try {
			db.close();
		} catch (Exception e) {}
	}
	
	/**
	 * wird eine neue Eingabe im Eingabefeld eingegeben, muss diese Eingabe gespeichert und hochgezählt werden
	 */
	public final void saveLastInput(final String lastinput) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("letzteEingabe", lastinput);
				
				db.update(logoTableName, cv, "ID = " + logoID, null);
				// The single trys row (ID 1) counts attempts over all logos; the hard variant
				// below increments trysHard instead.
				db.execSQL("UPDATE trys SET trys= trys+1 WHERE ID = 1");
			}
		};
		new Thread(r).run();
	}
	
	/**
	 * wird eine neue Eingabe im Eingabefeld eingegeben, muss diese Eingabe gespeichert und hochgezählt werden
	 */
	public final void saveLastInputHard(final String lastinput) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("letzteEingabe", lastinput);
				
				db.update(logoTableName, cv, "ID = " + logoID, null);
				db.execSQL("UPDATE trys SET trysHard= trysHard+1 WHERE ID = 1");
			}
		};
		new Thread(r).run();
	}
		
	/**
	 * diese Routine setzt das Löst-Flag und ändert die Anzahl der Tipps und Sterne.
	 */
	public final void setGeloestFlag(final String loesungszeichen) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// The in-memory flag is set first, so callers see the logo as solved even before
				// the database update.
				isLogoGeloest = 1;
				
				ContentValues cv = new ContentValues();
				
				cv.put("isGeloest", 1);
				cv.put("letzteEingabe", loesungszeichen);
				
				db.update(logoTableName, cv, "ID = " + logoID, null);		
				
				Cursor c = db.rawQuery("SELECT sterne FROM score WHERE ID = 1", null);
				c.moveToNext();
				// Stars depend on the remaining score: 100 gives +3, 61 to 99 gives +1, and 60 or
				// below gives nothing.
				if (score == 100) {
					anzStars += 3;
					cv = new ContentValues();
					cv.put("sterne", c.getInt(0) + 3);
					db.update("score", cv, "ID = 1", null);
				} else if (score > 60) {
					anzStars ++;
					cv = new ContentValues();
					cv.put("sterne", c.getInt(0) + 1);
					db.update("score", cv, "ID = 1", null);
				}
				c.close();
				// The tip count is recalculated from the in-memory star count.
				anzTipps = anzStars / Konstanten.TIPPKOSTEN;
			}
		};
		new Thread(r).run();
	}		
	
	/**
	 * diese Routine setzt das Löst-Flag und ändert die Anzahl der Joker.
	 */
	public final void setGeloestFlagHard(final String loesungszeichen) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				isLogoGeloest = 1;
				
				ContentValues cv = new ContentValues();
				
				cv.put("isGeloest", 1);
				cv.put("letzteEingabe", loesungszeichen);
				
				db.update(logoTableName, cv, "ID = " + logoID, null);		
				
				Cursor c = db.rawQuery("SELECT joker FROM score WHERE ID = 1", null);
				c.moveToNext();
				// In hard mode only a full score of 100 earns a joker (+1); any lower score adds
				// nothing.
				if (score == 100) {
					anzCoins += 1;
					cv = new ContentValues();
					cv.put("joker", c.getInt(0) + 1);
					db.update("score", cv, "ID = 1", null);
				} else if (score > 60) {
					anzCoins += 0;
				}
				c.close();
			}
		};
		new Thread(r).run();
	}
	
	/**
	 * Verringert die Punktzahl um die übergebenen Punkte (nicht unter Null) und speichert gegebenenfalls die letzte Eingabe
	 */
	public final void dekrementScore(final int punkte, final String lastinput) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// For example, score 30 minus 50 gives -20, which takes the else branch: 0 is
				// stored and the field is reset to 0. A result of exactly 0 takes the same branch.
				score -= punkte;
				
				ContentValues cv = new ContentValues();
				if (score > 0) {
					cv.put("score", score);
					if (lastinput != null) cv.put("letzteEingabe", lastinput);
					db.update(logoTableName, cv, "ID = " + logoID, null);
				} else {
					cv.put("score", 0);
					if (lastinput != null) cv.put("letzteEingabe", lastinput);
					db.update(logoTableName, cv, "ID = " + logoID, null);	
					score = 0;
				}
			}
		};
		new Thread(r).run();
	}
	
	private final void initTippsAndStars() {
		// Hints already bought are subtracted from the star balance. For example, with TIPPKOSTEN
		// 5, 25 stars and 2 hints: tips = 25/5-2 = 3 and stars = 25-10 = 15.
		Cursor c = db.rawQuery("SELECT sterne, hints, joker FROM score WHERE ID = 1", null);
		c.moveToNext();
		anzTipps = c.getInt(0) / Konstanten.TIPPKOSTEN - c.getInt(1);
		anzStars = c.getInt(0) - (Konstanten.TIPPKOSTEN * c.getInt(1));
		anzCoins = c.getInt(2);
		c.close();
	}
	
	/**
	 * Routine prüft, ob ein Tipp freigeschaltet wurde
	 */
	public final boolean isTipUsed(int tipnr) {
		// Defaults to used. If no matching row exists, getInt throws, the exception is swallowed
		// and true is returned.
		boolean isused = true;
		try {
			Cursor c = db.rawQuery("SELECT used FROM tipps WHERE logoid = " + logoID + " AND tipnr = " + tipnr, null);			
			c.moveToNext();
			if (c.getInt(0) != 1) isused = false;
			c.close();
		} catch (Exception e) {}
		return isused;
	}
	
	/**
	 * holt den Tipp-String aus der Datenbank
	 */
	public final String getTip(int tipnr) {
		String tip = "";
		try {
			// The tip text column follows the device language, with English for any language other
			// than German or French.
			String language = "tip_en";
			if (Locale.getDefault().getDisplayLanguage().equals(Locale.GERMAN.getDisplayLanguage())) {
				language = "tip_de";
			} else if (Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage())) {
				language = "tip_fr";
			}
			Cursor c = db.rawQuery("SELECT "+language+" FROM tipps WHERE logoid = " + logoID + " AND tipnr = " + tipnr, null);
			c.moveToNext();
			tip = c.getString(0);		
			c.close();
		} catch (Exception e) {
			// Used when the row is missing or the language column cannot be read.
			tip = context.getString(R.string.noTip);
		}
		
		return tip;
	}
	
	/**
	 * Bei jeder Freischaltung eines Tipps wird die Punktzahl um die Tippkosten verringert und der Tipp als benutzt
	 * gespeichert.
	 */
	public final void setTipUse(int tipnr) {
		// The score field drops on the caller's thread before the runnable runs. Tip 1 costs
		// KOSTEN_PUNKTE_TIPP1; any other number costs KOSTEN_PUNKTE_TIPP2.
		if (tipnr == 1) score -= Konstanten.KOSTEN_PUNKTE_TIPP1;
		else  score -= Konstanten.KOSTEN_PUNKTE_TIPP2;
		
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// One more stored hint lowers tips by 1 and stars by TIPPKOSTEN, which matches the
				// formula in initTippsAndStars.
				Cursor c = db.rawQuery("SELECT hints FROM score WHERE ID = 1", null);
				c.moveToNext();
				anzTipps--;
				anzStars -= Konstanten.TIPPKOSTEN;
				ContentValues cv = new ContentValues();
				cv.put("hints", c.getInt(0)+1);
				c.close();
				db.update("score", cv, "id = 1", null);
				
				cv = new ContentValues();
				cv.put("used", 1);
				db.update("tipps", cv, "logoid = "+logoID+" AND tipnr = "+tipnr, null);
				
				cv = new ContentValues();
				cv.put("score", score);
				db.update("Marken", cv, "id = "+logoID, null);
			}
		};
		new Thread(r).run();
	}
	
	/**
	 * Bei Freischaltung des Tipps im schweren Modus wird die Punktzahl um die Tippkosten verringert und der Tipp
	 * als benutzt gespeichert.
	 */
	public final void setHardTipUsed() {
		score -= Konstanten.KOSTEN_PUNKTE_HARD;
		
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				Cursor c = db.rawQuery("SELECT hints FROM score WHERE ID = 1", null);
				c.moveToNext();
				c.close();
				// Marks the single hard-mode tip as taken, both in memory and in the MarkenHard
				// row.
				tip = 1;
					
				ContentValues cv = new ContentValues();
				cv.put("tip", 1);
				cv.put("score", score);
				db.update("MarkenHard", cv, "id = "+logoID, null);
			}
		};
		new Thread(r).run();
	}
	
	/**
	 * updated die Anzahl der Joker in der Datenbank anhand der übergebenen Anzahl
	 * @param jokerCount
	 */
	public final void updateJoker(final int jokerCount) {
		// A negative jokerCount spends jokers. The database receives the in-memory total, not an
		// increment.
		anzCoins += jokerCount;
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("joker", anzCoins);
				db.update("score", cv, "ID = 1", null);		
			}
		};
		new Thread(r).run();
	}
	
	/**
	 * erhöht die Anzahl der gekauften Sterne direkt in der Datenbank
	 * @param anzStars
	 */
	public static void purchaseStars(final int anzStars, final Context context) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
				// Has no WHERE clause, so it adds to every score row. It uses its own connection,
				// not an instance's.
				db.execSQL("UPDATE score SET sterne = sterne + " + anzStars);
			}
		};
		new Thread(r).run();
	}
	
	/**
	 * erhöht die Anzahl der gekauften Joker direkt in der Datenbank
	 * @param anzJoker
	 */
	public static void purchaseCoins(final int anzJoker, final Context context) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
				db.execSQL("UPDATE score SET joker = joker + " + anzJoker);
			}
		};
		new Thread(r).run();
	}
	
	/**
	 * holt die aktuelle Anzahl der Joker von der Datenbank
	 * @param context
	 */
	public static int getAnzCoins(Context context) {
		int coins = 0;
		
		// Opens and closes its own connection, so it can be called without a LogoManager.
		SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
		Cursor c = db.rawQuery("SELECT joker FROM score WHERE id = 1", null);
		c.moveToNext();
		coins = c.getInt(0);
		c.close();
		db.close();
		
		return coins;
	}
	
	/**
	 * lädt die Anzahl der Joker neu
	 */
	public int refreshJoker() {
		Cursor c = db.rawQuery("SELECT joker FROM score WHERE id=1", null);
		c.moveToNext();
		anzCoins = c.getInt(0);
		c.close();
		
		return anzCoins;
	}
	
	/**
	 * lädt die Anzahl der Sterne neu
	 */
	public int refreshStars() {
		// Uses the same derivation as initTippsAndStars but leaves anzCoins untouched.
		Cursor c = db.rawQuery("SELECT sterne, hints FROM score WHERE id=1", null);
		c.moveToNext();
		anzTipps = c.getInt(0) / Konstanten.TIPPKOSTEN - c.getInt(1);
		anzStars = c.getInt(0) - (Konstanten.TIPPKOSTEN * c.getInt(1));
		c.close();
		
		return anzStars;
	}
	
	/**
	 * return how many logos to solve
	 */
	public static int nochZuLoesen(Context context) {
		int anz = 0;
		SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
		// Sums the unsolved logos of the normal and the hard table.
		Cursor c = db.rawQuery("SELECT COUNT(id) FROM Marken WHERE isGeloest!=1",null);
		c.moveToNext();
		anz = c.getInt(0);
		c.close();
		c = db.rawQuery("SELECT COUNT(id) FROM MarkenHard WHERE isGeloest!=1",null);
		c.moveToNext();
		anz += c.getInt(0);
		c.close();
		db.close();
		
		return anz;
	}
	
	/**
	 * return how many coins to spend
	 * @param context
	 */
	public static int anzCoins(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
		Cursor c = db.rawQuery("SELECT joker FROM score WHERE id=1", null);
		c.moveToNext();
		int anzCoins = c.getInt(0);
		c.close();
		db.close();
		
		return anzCoins;
	}

}
