package com.welvaria.bas.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * Static helpers over the TelephonyManager from Utils.getApp(). Most getters return null or -1
 * when the service is unavailable.
 */
public final class PhoneUtils {

    private PhoneUtils() {
        // Throws so that even reflective construction fails.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Return whether device is phone.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isPhone() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service counts as not a phone.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Return the unique device ID.
     * <p>Must hold {@code <uses-permission android:name="android.permission.READ_PHONE_STATE" />}</p>
     *
     * @return the unique device ID
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the platform call throws SecurityException instead of returning
        // null.
        return tm != null ? tm.getDeviceId() : null;
    }

    /**
     * Return the IMSI for a GSM phone.
     * <p>Must hold {@code <uses-permission android:name="android.permission.READ_PHONE_STATE" />}</p>
     *
     * @return the IMSI for a GSM phone
     */
    @SuppressLint("HardwareIds")
    public static String getIMSI() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getSubscriberId() : null;
    }

    /**
     * Return the current phone type.
     *
     * @return the current phone type<br>{@link TelephonyManager#PHONE_TYPE_NONE}: 0<br>{@link TelephonyManager#PHONE_TYPE_GSM} : 1<br>{@link TelephonyManager#PHONE_TYPE_CDMA}: 2<br>{@link TelephonyManager#PHONE_TYPE_SIP} : 3
     */
    public static int getPhoneType() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // -1 marks a missing service and stays distinct from PHONE_TYPE_NONE, which is 0.
        return tm != null ? tm.getPhoneType() : -1;
    }

    /**
     * Return whether sim card state is ready.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isSimCardReady() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Return the sim operator name.
     *
     * @return 运行商名字<br>sim state code is not ready return null.
     */
    public static String getSimOperatorName() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getSimOperatorName() : null;
    }

    /**
     * Return the sim operator using mnc.
     *
     * @return 运行商名字, or the raw operator code if unknown; null if unavailable.
     */
    public static String getSimOperatorByMnc() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        if (operator == null) {
            return null;
        }
        // Known codes are replaced by an operator name. Any other code, including an empty one, is
        // returned unchanged.
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                operator = "中国移动";
                break;
            case "46001":
                operator = "中国联通";
                break;
            case "46003":
                operator = "中国电信";
                break;
        }
        return operator;
    }

    /**
     * Return the network operator code (MCC+MNC).
     *
     * @return the network operator code
     */
    public static String getCarrier() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperator() : null;
    }

    /**
     * Return the Cid.
     *
     * @return the Cid
     */
    public static int getCellId() {
        GsmCellLocation location = getGsmCellLocation();
        // -1 when the location is unavailable or not GSM.
        return location == null ? -1 : location.getCid();
    }

    /**
     * Return the Lac.
     *
     * @return the Lac
     */
    public static int getLocationAreaCode() {
        GsmCellLocation location = getGsmCellLocation();
        return location == null ? -1 : location.getLac();
    }

    /**
     * Return the GsmCellLocation object.
     *
     * @return the GsmCellLocation object
     */
    private static GsmCellLocation getGsmCellLocation() {
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // This dereferences tm with no null check, so a missing service throws
        // NullPointerException here and in both callers instead of giving -1.
        CellLocation cl = tm.getCellLocation();
        return cl instanceof GsmCellLocation ? (GsmCellLocation) cl : null;
    }

    @SuppressLint("HardwareIds")
    public static String getPhoneStatus() {
        // Needs READ_PHONE_STATE and a non-null manager. Null values from the platform print as
        // "null", one "key = value" per line.
        TelephonyManager tm = (TelephonyManager) Utils.getApp()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";
        str += "DeviceId(IMEI) = " + tm.getDeviceId() + "\n";
        str += "DeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion() + "\n";
        str += "Line1Number = " + tm.getLine1Number() + "\n";
        str += "NetworkCountryIso = " + tm.getNetworkCountryIso() + "\n";
        str += "NetworkOperator = " + tm.getNetworkOperator() + "\n";
        str += "NetworkOperatorName = " + tm.getNetworkOperatorName() + "\n";
        str += "NetworkType = " + tm.getNetworkType() + "\n";
        str += "PhoneType = " + tm.getPhoneType() + "\n";
        str += "SimCountryIso = " + tm.getSimCountryIso() + "\n";
        str += "SimOperator = " + tm.getSimOperator() + "\n";
        str += "SimOperatorName = " + tm.getSimOperatorName() + "\n";
        str += "SimSerialNumber = " + tm.getSimSerialNumber() + "\n";
        str += "SimState = " + tm.getSimState() + "\n";
        str += "SubscriberId(IMSI) = " + tm.getSubscriberId() + "\n";
        str += "VoiceMailNumber = " + tm.getVoiceMailNumber() + "\n";
        return str;
    }
}
