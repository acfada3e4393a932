package com.welvaria.bas.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file of the host application.
 */
public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        // Each call makes a new wrapper; Android hands back the same SharedPreferences for the
        // same name.
        return new SPUtils(spName);
    }

    public String getString(String key) {
        // A missing key gives "", not null.
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        sp.edit().putString(key, value).apply();
    }
}
