/*
 * Reads and writes boolean flags in the app's default shared preferences. A key never set reads as
 * false, and apply writes in the background.
 */
package com.example.myapplication;

import android.content.Context;
import android.preference.PreferenceManager;

public class ApplicationUtils {

    public static boolean getBooleanPreferenceValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreferenceValue(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
