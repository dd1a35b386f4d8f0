/*
 * Reads and writes one private preferences file, choosing the typed accessor by the runtime class
 * of a value: Integer, Boolean, Float and Long use their own putters and getters, and anything
 * else is stored as a string. A key has to be read with a default of the same class it was written
 * with; otherwise the typed getter finds a value of another type and throws ClassCastException.
 * For example, writing 5 and reading with default 5L fails, while reading with default 0 returns
 * 5.
 */
package com.prirato.prirato.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one preferences file. A value is read back with the type
 * of the default that the caller passes.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void writeData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other class, null included, goes through String.valueOf, so null is stored as
            // the text "null" and a Double comes back only as a String.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file asynchronously, so an
        // immediate getData already sees the new value.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any default of another class reaches this cast: a String or null works, and null is
        // returned when the key is absent, but a Double default throws ClassCastException here.
        return sp.getString(key, (String) defaultValue);
    }
}
