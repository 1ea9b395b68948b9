/*
 * Wraps one private SharedPreferences file of strings. Reads default to an empty string, and
 * writes and removals are committed with apply.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of strings.
 */
public class SPUtils {
    private final SharedPreferences sp;

    public SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives "" rather than null.
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but reads through the same preferences object
        // see the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
