/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weiliu.library.RootApplication;

/**
 * The app-wide preferences (the default SharedPreferences), read and written by key with the value
 * type given by the default or the value.
 */
public final class SharedPrefs {

    private static SharedPrefs instance;

    private final SharedPreferences prefs;

    private SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs(PreferenceManager.getDefaultSharedPreferences(RootApplication.getAppContext()));
        }
        return instance;
    }

    /** The stored value, or def when nothing, or a value of another type than def, is stored. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = prefs.getAll().get(key);
        if (value == null || (def != null && !def.getClass().isInstance(value))) {
            return def;
        }
        return (T) value;
    }

    /** Stores an Integer, Long, Float, Boolean or String value; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
