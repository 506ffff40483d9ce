/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with typed save and
 * load calls for boolean, int and String values. Each save opens its own editor, so every call is
 * a separate write and reports on its own whether that write reached storage.
 */
package com.ixletro.app.ixletro.comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file. Saves commit at once, since callers may kill the process right after.
 */
public class SharedPrefsUtil {
    private final SharedPreferences mSp;

    public SharedPrefsUtil(Context ctx, String name) {
        this.mSp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean saveSharedPreferences(String key, boolean value) {
        // commit() writes synchronously on the calling thread and returns false when the write
        // fails.
        return this.mSp.edit().putBoolean(key, value).commit();
    }

    public boolean saveSharedPreferences(String key, int value) {
        return this.mSp.edit().putInt(key, value).commit();
    }

    public boolean saveSharedPreferences(String key, String value) {
        return this.mSp.edit().putString(key, value).commit();
    }

    public int loadIntSharedPreference(String key) {
        // A missing key reads as 0; use the two-argument form when 0 is a real stored value.
        return this.mSp.getInt(key, 0);
    }

    public int loadIntSharedPreference(String key, int def) {
        return this.mSp.getInt(key, def);
    }

    public boolean loadBooleanSharedPreference(String key, boolean def) {
        return this.mSp.getBoolean(key, def);
    }

    public String loadStringSharedPreference(String key) {
        // A missing key reads as the empty string, not null.
        return this.mSp.getString(key, "");
    }

    public String loadStringSharedPreference(String key, String def) {
        return this.mSp.getString(key, def);
    }
}
