/*
 * Keeps a key/value cache in the SQLite file cache.db, one row per key holding the text value and
 * the local time it was saved. One shared helper, created on first use from the application
 * context, serves both static methods. getFromCache reads the row for a key into a CacheItem, or
 * gives null when the key has no row, and saveToCache replaces any existing row with the same key.
 */
package com.obvelin.tv.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvelin.tv.models.CacheItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The answers of ApiHelper.LoadData, kept by their request key. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // The application context is used so that the long-lived single helper never keeps an
        // activity alive.
        super(context.getApplicationContext(), "cache.db", null, 1);
    }

    /**
     * synchronized so that two threads calling at the same time cannot each create a helper.
     */
    private static synchronized DatabaseHelper get(Context context) {
        if (instance == null) instance = new DatabaseHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static CacheItem getFromCache(Context context, String key) {
        // The key is bound as a query argument rather than pasted into the SQL, and
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor c = get(context).getReadableDatabase().rawQuery("SELECT key, value, date FROM cache WHERE key = ?", new String[]{key})) {
            if (!c.moveToFirst()) return null;
            CacheItem item = new CacheItem();
            item.key = c.getString(0);
            item.value = c.getString(1);
            item.date = c.getString(2);
            return item;
        }
    }

    /**
     * key is the table's primary key and the insert uses CONFLICT_REPLACE, so saving the same key
     * twice leaves one row holding the newer value and date.
     */
    public static void saveToCache(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // The date is device-local time with no zone: year-month-day, a literal T, then
        // hours:minutes:seconds, with Locale.US fixing the digits.
        values.put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        get(context).getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
