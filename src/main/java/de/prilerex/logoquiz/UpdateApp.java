/*
 * Brings the app's SQLite database up to date by running SQL scripts from the assets folder. The
 * constructor opens or creates the database and, for each version from the given code up to 47,
 * runs update/<version>.sql in its own transaction. A failing script rolls back only its own
 * version and ends the loop with an exception.
 */
package de.prilerex.logoquiz;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Update SQlite Datenbank über SQL-Files
 */
public final class UpdateApp {

    private final Context context;
    final SQLiteDatabase db;

    public UpdateApp(final Context context, final int versionscode) throws SQLException, IOException {

        this.context = context;

        db = context.openOrCreateDatabase("logoquiz.sqlite", Context.MODE_NO_LOCALIZED_COLLATORS, null);

        // A versionscode of 45 runs 45, 46 and 47; any value above 47 runs nothing.
        for (int i=versionscode; i<=47; i++) {
            db.beginTransaction();
            try {
                update(i);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

    }



    private final void update(final int version) throws IOException {

        String line;

        AssetManager am = context.getAssets();
        InputStream is = am.open("update/"+version+".sql");
        InputStreamReader inputStreamReader = new InputStreamReader(is);
        BufferedReader bf = new BufferedReader(inputStreamReader);

        try {
            while ((line = bf.readLine()) != null) {
                // Each line runs as one statement, so no statement may span lines.
                db.execSQL(line);
            }
        } finally {
            bf.close();
        }

    }

}
