package com.draroren.xqjyp.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Offline copies of list replies, kept in a SQLite table by slot (a screen's number) and an
 * optional sub-key (e.g. a category id).
 */
public class CacheStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "cache";
    private static final String NO_SUB_KEY = "";

    CacheStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (slot INTEGER NOT NULL, sub_key TEXT NOT NULL, content TEXT, "
                + "PRIMARY KEY (slot, sub_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The stored text, or null when nothing is stored. */
    public String getCache(int slot) {
        return getCache(slot, NO_SUB_KEY);
    }

    public synchronized String getCache(int slot, String subKey) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"content"},
                "slot = ? AND sub_key = ?", new String[]{String.valueOf(slot), subKey},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public boolean hasCache(int slot) {
        return hasCache(slot, NO_SUB_KEY);
    }

    public synchronized boolean hasCache(int slot, String subKey) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"slot"},
                "slot = ? AND sub_key = ?", new String[]{String.valueOf(slot), subKey},
                null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** Stores the text, replacing what the slot held. */
    public void insertCache(int slot, String content) {
        insertCache(slot, NO_SUB_KEY, content);
    }

    public synchronized void insertCache(int slot, String subKey, String content) {
        ContentValues values = new ContentValues();
        values.put("slot", slot);
        values.put("sub_key", subKey);
        values.put("content", content);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Same as insertCache: the slot ends up holding the text whether or not it held one before. */
    public void updateCache(int slot, String content) {
        insertCache(slot, NO_SUB_KEY, content);
    }

    public void updateCache(int slot, String subKey, String content) {
        insertCache(slot, subKey, content);
    }
}
