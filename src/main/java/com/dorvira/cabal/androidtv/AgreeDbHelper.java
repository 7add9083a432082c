/*
 * Stores the terms agreement as one row with id 1 in an SQLite table named agree; reads fall back
 * to 0 when that row is absent, and writes replace it.
 */
package com.dorvira.cabal.androidtv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps whether the player agreed to the terms (1) or not yet (0) across runs.
 */
class AgreeDbHelper extends SQLiteOpenHelper {

    AgreeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE agree (id INTEGER PRIMARY KEY, state INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    int getAgreeState() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT state FROM agree WHERE id = ?", new String[]{"1"})) {
            // With no row yet, as on a first run, the state reads as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    void setAgreeState(int state) {
        // INSERT OR REPLACE on the primary key keeps a single row: setting 1 and then 0 leaves
        // state 0.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO agree (id, state) VALUES (?, ?)", new Object[]{1, state});
    }
}
