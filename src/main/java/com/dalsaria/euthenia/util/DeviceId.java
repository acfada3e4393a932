package com.dalsaria.euthenia.util;

import android.content.Context;
import android.provider.Settings;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class DeviceId {

    private DeviceId() {
    }

    /**
     * ANDROID_ID
     */
    public static String getDeviceId() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
