/*
 * Reads device, subscriber and network operator identifiers from TelephonyManager, and each
 * returns null when the telephony service is unavailable.
 */
package com.gm88.gmhotfix;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {

    /**
     * getDeviceId and getSubscriberId need the READ_PHONE_STATE permission and throw
     * SecurityException without it.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Application application) {
        TelephonyManager tpm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        if (tpm != null) {
            return tpm.getDeviceId();
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Application application) {
        TelephonyManager tpm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        if (tpm != null) {
            return tpm.getSubscriberId();
        }
        return null;
    }

    /**
     * The value is the numeric MCC plus MNC of the registered network.
     */
    public static String getNetworkOperator(Application application) {
        TelephonyManager tpm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        if (tpm != null) {
            return tpm.getNetworkOperator();
        }
        return null;
    }
}
