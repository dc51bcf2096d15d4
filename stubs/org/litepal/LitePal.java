/*
 * Stand-in for the LitePal ORM (org.litepal.LitePal), which no registry here serves: a small object
 * store over Android's own SQLite, with only the members the app calls.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Keeps the application context; a new application starts on its own database. */
    public static synchronized void initialize(Context context) {
        Context application = context.getApplicationContext();
        if (LitePal.context != application) {
            LitePal.context = application;
            helper = null;
        }
    }

    /** The app's database, opened on first use; the model tables are made by DataSupport. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            // Fixed name and version with an empty onUpgrade, unlike LitePal, which reads both
            // from litepal.xml and upgrades on a version bump.
            helper = new SQLiteOpenHelper(context, "memorandum.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
