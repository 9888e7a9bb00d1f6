/*
 * Wraps one app-wide SharedPreferences file named after the app_name resource, which initialize
 * opens once and keeps. Until then the getters return fixed fallbacks (false, 0 or "") and ignore
 * the caller's default, while the setters need initialize to have run because they use prefs
 * directly. Writes use apply, which updates memory right away and writes to disk in the
 * background.
 */
package com.obvelin.tv.helpers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvelin.tv.R;

public class CacheHelper {
    private static SharedPreferences prefs = null;

    public static SharedPreferences initialize(Application app) 
    {
        if (prefs == null) {
            String filename = app.getString(R.string.app_name);
            prefs = app.getSharedPreferences(filename, Context.MODE_PRIVATE);
        }

        return prefs;
    }

    /**
     * Before initialize this returns false, even when defaultValue is true.
     */
    public static boolean getBoolean(String name, boolean defaultValue)
    {
        if (prefs != null) {
            return prefs.getBoolean(name, defaultValue);
        }
        
        return false;
    }

    public static void setBoolean(String name, boolean value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static long getLong(String name, long defaultValue) {
        if (prefs == null) {
            return 0;
        }

        return prefs.getLong(name, defaultValue);
    }
    public static void setLong(String name, long value) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(name, value);
        editor.apply();
    }
    
    public static int getInt(String name, int defaultValue) {
        if (prefs == null) {
            return 0;
        }

        return prefs.getInt(name, defaultValue);
    }
    public static void setInt(String name, int value) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(name, value);
        editor.apply();
    }

    /**
     * Returns "" both when the key is missing and before initialize.
     */
    public static String getString(String name) {
        if (prefs != null) {
            return prefs.getString(name, "");
        } else {
            return "";
        }
    }

    /**
     * Returns the value it was given, so a caller can store and use it in one expression.
     */
    public static String setString(String name, String value) {
        prefs.edit().putString(name, value).apply();

        return value;
    }

}
