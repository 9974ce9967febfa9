package de.prilerex.logoquizlaender;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * Liest die Level und ihre Logos aus der Datenbank, für den normalen und den schweren Modus.
 */
public final class LevelManager {

	private LevelManager() {
	}

	/**
	 * gibt {Summe der Punkte der gelösten Logos, Anzahl der gelösten Logos} des Levels zurück
	 */
	public static int[] getLevelInfos(int level, Context context) {
		return levelInfos("Marken", level, context);
	}

	public static int[] getLevelInfosHard(int level, Context context) {
		return levelInfos("MarkenHard", level, context);
	}

	/**
	 * id -> {bildname, isGeloest ("1" wenn gelöst), sort, score}
	 */
	public static HashMap<Integer, String[]> getBilder(int level, Context context) {
		return bilder("SELECT ID, bildname, isGeloest, sort, score FROM Marken WHERE level = ?", level, context);
	}

	/**
	 * id -> {bildname, isGeloest, sort, score, tip ("1" wenn das Tipp-Bild benutzt wurde)}
	 */
	public static HashMap<Integer, String[]> getBilderHard(int level, Context context) {
		return bilder("SELECT ID, bildname, isGeloest, sort, score, tip FROM MarkenHard WHERE level = ?", level, context);
	}

	/**
	 * Anzahl der Level im normalen Modus
	 */
	public static int getAnzLevel(Context context) {
		return anzLevel("Marken", context);
	}

	public static int getAnzLevelHard(Context context) {
		return anzLevel("MarkenHard", context);
	}

	private static int[] levelInfos(String tabelle, int level, Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
		Cursor c = db.rawQuery("SELECT SUM(score), COUNT(ID) FROM " + tabelle + " WHERE isGeloest = 1 AND level = ?",
				new String[] { String.valueOf(level) });
		c.moveToNext();
		int[] infos = { c.getInt(0), c.getInt(1) };
		c.close();
		db.close();

		return infos;
	}

	private static HashMap<Integer, String[]> bilder(String sql, int level, Context context) {
		HashMap<Integer, String[]> bilder = new HashMap<Integer, String[]>();
		SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(level) });
		while (c.moveToNext()) {
			String[] bild = new String[c.getColumnCount() - 1];
			for (int i = 0; i < bild.length; i++) {
				bild[i] = c.getString(i + 1);
			}
			bilder.put(c.getInt(0), bild);
		}
		c.close();
		db.close();

		return bilder;
	}

	private static int anzLevel(String tabelle, Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("logoquiz.sqlite", 0, null);
		Cursor c = db.rawQuery("SELECT MAX(level) FROM " + tabelle, null);
		c.moveToNext();
		int anz = c.getInt(0);
		c.close();
		db.close();

		return anz;
	}
}
