/*
 * Wraps one private SharedPreferences file, named by the store name plus a suffix. Typed getters
 * return fixed defaults for missing keys, and each setter commits synchronously. One Editor is
 * created in the constructor and reused by every put method, so each write commits on the calling
 * thread before the method returns.
 */
package com.brarador.vexemphim.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarador.vexemphim.Application;

public class PreferenceStore {

    public static String prefsSuffix = Application.decodeString("");

    /**
     * Reports whether the key exists, whatever type is stored under it.
     */
    public boolean hasKey(String key) {
        if (prefs.contains(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses a new editor rather than the shared one and commits synchronously.
     */
    public void clear() {
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    public PreferenceStore(Context context, String storeName) {
        prefs = context.getSharedPreferences(storeName + Application.decodeString(""), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public PreferenceStore(Context context, String storeName, String suffix) {
        prefs = context.getSharedPreferences(storeName + suffix, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    SharedPreferences prefs;

    SharedPreferences.Editor editor;

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Differs from getBoolean only in returning true for a missing key.
     */
    public boolean getBooleanOrTrue(String key) {
        return prefs.getBoolean(key, true);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A missing key yields an empty string, so a missing key and a stored empty value cannot be
     * told apart.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

}
