package com.welvaria.bas.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.welvaria.bas.util.thirdtrack.DeviceInfoUtil;

import java.util.Locale;

/**
 * Device facts for the ad request; MAC, model and location come from DeviceInfoUtil.
 */
public final class DeviceUtils {

    /**
     * OpenRTB device types.
     */
    private static final int DEVICE_TYPE_CONNECTED_TV = 3;
    /**
     * These codes are sent to the ad server as they stand; changing them changes the reported
     * device type.
     */
    private static final int DEVICE_TYPE_PHONE = 4;
    private static final int DEVICE_TYPE_TABLET = 5;

    private DeviceUtils() {
    }

    public static String getMac() {
        return DeviceInfoUtil.getMac();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return DeviceInfoUtil.getModel();
    }

    /**
     * {lon, lat}, or null when no location is known.
     */
    public static double[] getLocation() {
        return DeviceInfoUtil.getLocation();
    }

    public static String getLanguage() {
        // This is the language code alone, without the country: "en" for en_US.
        return Locale.getDefault().getLanguage();
    }

    public static int decisionDeviceType() {
        UiModeManager uiModeManager = (UiModeManager) Utils.getApp().getSystemService(Context.UI_MODE_SERVICE);
        // Television mode is checked first, so a TV is never reported as a phone or tablet.
        // Without the service, the phone/tablet check decides.
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return DEVICE_TYPE_CONNECTED_TV;
        }
        return PhoneUtils.isPhone() ? DEVICE_TYPE_PHONE : DEVICE_TYPE_TABLET;
    }
}
