/*
 * Reads and writes single string and boolean values in the one private preferences file named by
 * AppUtils.PREFS_NAME, so every key from AppUtils shares that file.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static void saveString(Context context, String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public static void saveBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns defVal when the key is absent; a key stored as another type throws
     * ClassCastException.
     */
    public static Boolean getBoolean(Context context, String key, boolean defVal) {
        return context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defVal);
    }

    public static String getString(Context context, String key, String defVal) {
        return context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, defVal);
    }
}
