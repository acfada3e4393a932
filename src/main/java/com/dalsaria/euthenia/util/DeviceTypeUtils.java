package com.dalsaria.euthenia.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public final class DeviceTypeUtils {

    private DeviceTypeUtils() {
    }

    /**
     * "tv" on a television, else "phone"
     */
    public static String getDeviceType(Context context) {
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION ? "tv" : "phone";
    }
}
