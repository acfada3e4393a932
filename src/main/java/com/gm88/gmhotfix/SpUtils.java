/*
 * Keeps one cached SpUtils per SharedPreferences file name and offers string reads and writes. A
 * write either applies in the background or commits at once.
 */
package com.gm88.gmhotfix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

@SuppressLint("ApplySharedPref")
public final class SpUtils {

    /**
     * Keyed by file name; the Application passed on the first request for a name serves every
     * later request for it.
     */
    private static SimpleArrayMap<String, SpUtils> instances = new SimpleArrayMap<>();

    private SharedPreferences preferences;

    private SpUtils(Application application, String spFileName) {
        preferences = application.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
    }

    public static SpUtils getInstance(Application application, String spFileName) {
        // Null, empty and whitespace-only names such as "  " all share the file "spUtils".
        if (isBlank(spFileName)) {
            spFileName = "spUtils";
        }
        SpUtils spUtils = instances.get(spFileName);
        if (spUtils == null) {
            spUtils = new SpUtils(application, spFileName);
            instances.put(spFileName, spUtils);
        }

        return spUtils;
    }

    private static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty string when the key is missing.
     */
    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public void putString(@NonNull String key, @NonNull String value) {
        putString(key, value, false);
    }

    /**
     * With immediate true, commit writes the file on the calling thread before returning. With
     * false, apply updates memory now and writes the file asynchronously.
     */
    public void putString(@NonNull String key, @NonNull String value,boolean immediate) {
        if (immediate) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull String key, @NonNull String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
