/*
 * Every call goes through sp(), so put, get and remove reach the same private file whatever
 * context is passed. Writes are applied asynchronously, and a read must use a default of the type
 * the key was written with.
 */
package com.Renrario.verylike.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of the app, in one SharedPreferences file. Values are typed by what is put, and read
 * back typed by the default.
 */
public class SPUtils {
    private static final String FILE_NAME = "renrario_data";

    /**
     * Goes through the application context, so any activity or service context of the app opens
     * the same file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // The value's runtime type picks the setter; the order of checks matters only for these
        // four boxed types, which are disjoint.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as String or Double, is stored as its toString(); a null value
            // stores null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after already sees the value.
        editor.apply();
    }

    /**
     * The default's type chooses the getter: put(ctx, k, 5) read with get(ctx, k, 0) returns 5,
     * and get(ctx, k, 1) on a missing key returns 1.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or String default reads a string here; a default of any other type fails at the
        // String cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
