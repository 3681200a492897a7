/*
 * Opens main.db at schema version 2 with two tables of the same shape, records and notSynced. Each
 * row holds a score, board size, word count, language and a timestamp that SQLite fills in by
 * default. Fresh installs get both tables in onCreate, while onUpgrade adds notSynced to databases
 * made at an earlier version.
 */
package ru.mirilia.findwords.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.StrictMode;

public class DBHelper extends SQLiteOpenHelper {

    String TAG = "DB";
    Context context;

    public DBHelper(Context context) {
        super(context, "main.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table records (_id INTEGER PRIMARY KEY,score INTEGER NOT NULL, date DATETIME DEFAULT CURRENT_TIMESTAMP,size INTEGER NOT NULL,words INTEGER NOT NULL,lang TEXT NOT NULL);");
        db.execSQL("create table notSynced (_id INTEGER PRIMARY KEY,score INTEGER NOT NULL, date DATETIME DEFAULT CURRENT_TIMESTAMP,size INTEGER NOT NULL,words INTEGER NOT NULL,lang TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Disk writes are allowed only for the migration, and the saved policy is put back
        // afterwards so the calling thread keeps its own StrictMode rules.
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(policy).permitDiskWrites().build());
        if (oldVersion <= 2) {
            db.execSQL("create table notSynced (_id INTEGER PRIMARY KEY,score INTEGER NOT NULL, date DATETIME DEFAULT CURRENT_TIMESTAMP,size INTEGER NOT NULL,words INTEGER NOT NULL,lang TEXT NOT NULL);");
        }

        StrictMode.setThreadPolicy(policy);
    }

}
