/*
 * Thin pass-through over a SharedPreferences file, either the default one or a named private one
 * chosen by the constructor. Reads forward to the matching getter with the caller's default, and
 * each write builds its own editor and commits it.
 */
package ir.zalredor.biamooz.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsWrapper {

    private SharedPreferences prefs;

    public PrefsWrapper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PrefsWrapper(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * The Long default is unboxed for the underlying getLong, so passing null throws
     * NullPointerException; putLong has the same rule for its value.
     */
    public Long getLong(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


    /**
     * The write methods use commit(), which writes synchronously and returns whether it succeeded,
     * instead of apply().
     */
    public boolean clear() {
        return prefs.edit().clear().commit();
    }


    /**
     * Each put commits on its own, so storing several keys through separate calls writes the file
     * once per key and does not happen as one unit.
     */
    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, Long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }
}
