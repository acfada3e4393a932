package com.dalsaria.euthenia.core.base.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * The SDK's stored state (SharedPreferences "euthenia_state"): the last authorization reply and the
 * flags of the once-only reports.
 */
public final class DeviceState {

    /** A stored authorization reply is used for a day, then the server is asked again. */
    static final long AUTH_VALID_MILLIS = 24L * 60 * 60 * 1000;

    private DeviceState() {
    }

    private static SharedPreferences prefs() {
        return DalsariaAdManager.getInstance().getApplicationContext()
                .getSharedPreferences("euthenia_state", Context.MODE_PRIVATE);
    }

    /**
     * 没有一天内保存的授权结果时走网络授权
     */
    public static boolean isNetworkAuthEnabled() {
        // Reads 0 when no time was ever saved. The missing auth_status key then forces network
        // authorization anyway.
        long savedAt = prefs().getLong("auth_saved_at", 0);
        long now = System.currentTimeMillis();
        // Example: saved at 1,000,000 and now 87,400,001 gives a gap of 86,400,001 ms, one more
        // than a day, so the server is asked. A saved time later than now, as after a clock
        // change, also forces it.
        return !prefs().contains("auth_status") || now < savedAt || now - savedAt > AUTH_VALID_MILLIS;
    }

    /**
     * The saved time is always now, not the given timestamp. A null timestamp is stored as 0. A
     * null status removes the key, so the next isNetworkAuthEnabled returns true.
     */
    public static void saveAuthState(Long timestamp, Integer status) {
        SharedPreferences.Editor editor = prefs().edit()
                .putLong("auth_saved_at", System.currentTimeMillis())
                .putLong("auth_timestamp", timestamp == null ? 0 : timestamp);
        if (status == null) {
            editor.remove("auth_status");
        } else {
            editor.putInt("auth_status", status);
        }
        editor.apply();
    }

    /**
     * 保存的授权结果为 0（已授权）
     */
    public static boolean isLocalAuthorized() {
        // A missing status reads as -1, which counts as not authorized.
        return prefs().getInt("auth_status", -1) == 0;
    }

    public static boolean isDeviceInfoReported() {
        return prefs().getBoolean("device_info_reported", false);
    }

    public static void markDeviceInfoReported() {
        // apply() updates the in-memory value at once and writes to disk later.
        prefs().edit().putBoolean("device_info_reported", true).apply();
    }

    public static boolean isAppInfoReported() {
        return prefs().getBoolean("app_info_reported", false);
    }

    public static void markAppInfoReported() {
        prefs().edit().putBoolean("app_info_reported", true).apply();
    }

    /**
     * 设备规格是否已上报
     */
    public static boolean isReported() {
        return prefs().getBoolean("device_spec_reported", false);
    }

    public static void setReported() {
        prefs().edit().putBoolean("device_spec_reported", true).apply();
    }

    /**
     * Unlike the other report flags in this class, this one can be set back to false.
     */
    public static void setSqlReported(boolean reported) {
        prefs().edit().putBoolean("sql_reported", reported).apply();
    }

    /**
     * The local database's use was reported; sent as sqlposition 1 with ad requests.
     */
    public static boolean isSqlEnabled() {
        return prefs().getBoolean("sql_reported", false);
    }
}
