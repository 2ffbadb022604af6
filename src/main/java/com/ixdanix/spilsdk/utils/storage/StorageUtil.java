/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME, with string and boolean getters
 * and setters. Each getter returns the given default when the key is absent.
 */
package com.ixdanix.spilsdk.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the SDK's persisted values in one SharedPreferences file.
 */
public class StorageUtil {

    private static final String PREFS_NAME = "SpilSDKStorage";

    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() changes the in-memory value at once and writes the file in the background
        // without reporting failure, so a following get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
