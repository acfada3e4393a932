/*
 * Supplies one device id string for the process, looking in this order: an in-memory cache, a
 * stored value read through SPUtils, a file on external storage, and finally a fresh MD5 digest
 * built from device identifiers. getDeviceID guards the cache. loadDeviceID checks the stored
 * copies and calls generateDeviceID only when both are empty, then writes the new id to the file
 * and to SPUtils so later runs read it back. From Android 6 on, storage and phone-state access
 * each depend on their runtime permission.
 */
package com.welvaria.bas.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class DeviceIdManager {

    /**
     * Values equal to these constants are treated as absent, the same as empty ones.
     */
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    private static final String INVALID_BLUETOOTH_ADDRESS = "02:00:00:00:00:00";

    private static final String INVALID_DEVICE_ID = "000000000000000";

    private static final String TAG = "DeviceIdManager";

    private static final String SP_NAME_DEVICE_ID = "SP_DEVICE_ID";

    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    private static volatile String sDeviceDigest;

    /**
     * Computed once when the class loads, from the external storage root at that time.
     */
    public static final String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DEVICE_ID_DIR_PATH = SD_DIR + "/.bx";
    public static final String DEVICE_ID_FILE_PATH = DEVICE_ID_DIR_PATH + "/did.dt";

    /**
     * Takes the first two non-empty values from sources 0 to 5 in order, joins them with '|' and
     * hashes the result. Source 0 is a random UUID and is never empty, so it is always the first
     * part. For example, with no phone-state permission and no Bluetooth setting but a serial, the
     * input is uuid|serial. Because of the UUID, each call gives a new digest; the id stays the
     * same only through the copies loadDeviceID stores.
     */
    private static String generateDeviceID() {
        Application application = Utils.getApp();
        StringBuilder sb = new StringBuilder(100);
        int count = 0;
        for (int i = 0; count < 2 && i < 6; i++) {
            String id = getID(application, i);
            if (!TextUtils.isEmpty(id)) {
                if (count > 0) {
                    sb.append('|');
                }
                sb.append(id);
                count++;
            }
        }
        if (sb.length() == 0) {
            throw new RuntimeException("can not get device id");
        }
        return DigestUtil.getMD5(sb.toString());
    }

    public static String getAndroidID(Context context) {
        if (context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(id) && !INVALID_ANDROID_ID.equals(id)) {
                return id;
            }
        }
        return "";
    }

    private static String getBlueToothAddress(Context context) {
        if (context != null) {
            try {
                // Read by setting name; any exception is turned into the empty result.
                String address = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");

                if (!TextUtils.isEmpty(address) && !INVALID_BLUETOOTH_ADDRESS.equals(address)) {
                    return address;
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the inner check stops two threads that both saw null from loading twice.
     */
    public static String getDeviceID() {
        if (sDeviceDigest == null) {
            synchronized (DeviceIdManager.class) {
                if (sDeviceDigest == null) {
                    sDeviceDigest = loadDeviceID();
                }
            }
        }

        return sDeviceDigest;
    }

    private static String getDeviceId(Context context) {
        // Runtime permissions start at Android 6, so only those versions check READ_PHONE_STATE.
        // The check uses the application from Utils, not the passed context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE)) {
            if (context != null) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String id = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(id) && !INVALID_DEVICE_ID.equals(id)) {
                        return id;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    private static String getDeviceSerial() {
        if (TextUtils.isEmpty(Build.SERIAL) || Build.UNKNOWN.equals(Build.SERIAL)) {
            return "";
        }
        return Build.SERIAL;
    }

    /**
     * Maps a source index to one identifier; indexes outside 0 to 5 give the empty string.
     */
    private static String getID(Context context, int who) {

        String id;
        switch (who) {
            case 0:
                id = getUUID();
                break;

            case 1:
                id = getDeviceId(context);
                break;

            case 2:
                id = getBlueToothAddress(context);
                break;

            case 3:
                id = getDeviceSerial();
                break;

            case 4:
                id = getAndroidID(context);
                break;

            case 5:
                id = String.valueOf(System.currentTimeMillis());
                break;

            default:
                id = "";
        }

        return id;
    }

    private static String getUUID() {

        return UUID.randomUUID().toString();
    }

    /*
 * Checks if external storage is available for read and write
 */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * The stored SPUtils value comes before the file, and the file before a new id. Whichever
     * source supplies the id, it is put back into SPUtils, so the next load stops at the first
     * step. The file is read only when read access is allowed, and a new id is written to it only
     * when write access is allowed.
     */
    private static String loadDeviceID() {
        SPUtils sp = SPUtils.getInstance(SP_NAME_DEVICE_ID);
        String id = sp.getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                id = readIdFromSdCard();
            }
            if (TextUtils.isEmpty(id)) {
                id = generateDeviceID();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    writeIdToSdCard(id);
                }
            }
            sp.put(KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * 从sd卡读取设备id
     */
    public static String readIdFromSdCard() {
        // Returns the empty string when storage is not readable, the file is missing or reading
        // throws, which makes loadDeviceID generate a new id.
        try {
            if (isExternalStorageReadable()) {
                File idFile = new File(DEVICE_ID_FILE_PATH);
                if (FileUtil.isFileExists(idFile)) {
                    return FileIOUtils.readFile2String(idFile);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
        return "";
    }

    /**
     * 写设备id到sd卡
     */
    public static void writeIdToSdCard(String deviceID) {
        // Creates the dot-named directory if needed. Failures are logged and dropped, so the new
        // id then exists only in the SPUtils store.
        try {
            if (isExternalStorageWritable()) {
                File idDir = new File(DEVICE_ID_DIR_PATH);
                if (idDir.exists() || idDir.mkdirs()) {
                    File idFile = new File(DEVICE_ID_FILE_PATH);
                    FileIOUtils.writeFileFromString(idFile, deviceID);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }
}
