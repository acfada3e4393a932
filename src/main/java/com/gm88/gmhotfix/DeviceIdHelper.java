/*
 * Produces a stable device identifier and a few numeric device codes used as request parameters.
 * getDeviceId keeps one ID per process. On first use it looks in the SpUtils store, then in a file
 * on external storage. If neither has an ID, it joins the first two non-empty values among IMEI,
 * Bluetooth address, serial, Android ID and a random UUID with '|', then hashes the result. A
 * newly built ID is written to the external file when permitted, and the found or built ID is put
 * back into the store so later launches stop at the first lookup.
 */
package com.gm88.gmhotfix;

import android.Manifest;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class DeviceIdHelper {

    // 扩展存储区域根路径
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 扩展存储区域设备缓存存目录
    public static final String bxDir = externalDir + "/.bx";
    // 扩展存储区域设备文件路径
    public static final String deviceIdFile = bxDir + "/did.dt";


    /**
     * Holds the ID after the first successful getDeviceId call; volatile so the double-checked
     * lock publishes the assigned value to other threads.
     */
    private static volatile String cachedDeviceId;

    /**
     * Gives the code sent as connectiontype: Wi-Fi 1, 2G 2, 3G 3, 4G 4, and 6 for every other
     * network type.
     */
    public static int networkTypeToCode(NetworkUtils.NetworkType networkType) {
        switch (networkType) {
            case NETWORK_WIFI:
                return 1;
            case NETWORK_2G:
                return 2;
            case NETWORK_3G:
                return 3;
            case NETWORK_4G:
                return 4;
            default:
                return 6;
        }
    }

    /**
     * 获取安装ID存储文件的deviceId
     */
    public static String readStoredDeviceId() {
        // The result stays empty when storage is not readable, the file fails the readability
        // check or reading throws; loadOrCreateDeviceId treats empty as no stored ID.
        String deviceIdRead = "";
        try {
            if (isExternalStorageReadable()) {
                File file = new File(deviceIdFile);
                boolean readable = FileCheckUtils.isReadable(file);
                if (readable)
                    deviceIdRead = FileIoUtils.readString(file);
            }
        } catch (Exception e) {
            Log.e("DeviceIdManager",String.valueOf(e));
        }
        return deviceIdRead;
    }

    public static String getDeviceId(Application context) {
        // The unsynchronized check keeps later calls lock-free, and the second check inside the
        // lock stops two first callers from both building and storing an ID.
        if (null == cachedDeviceId) {
            synchronized (DeviceIdHelper.class) {
                if (null == cachedDeviceId) {
                    cachedDeviceId = loadOrCreateDeviceId(context);
                }
            }
        }
        return cachedDeviceId;
    }

    /**
     * 根据deviceSource获取deviceId
     */
    private static String getDeviceIdBySource(Application context, int deviceSource) {
        // buildCompositeDeviceId tries sources in order 0 to 4; a number outside that range yields
        // an empty string, which is skipped like any other empty source.
        String deviceId = "";
        switch (deviceSource) {
            case 0:
                deviceId = getImei(context);
                break;

            case 1:
                 deviceId = getBluetoothAddress(context);
                break;

            case 2:
                 deviceId = getSerial();
                break;

            case 3:
                 deviceId = getAndroidId(context);
                break;

            case 4:
                 deviceId = generateRandomUuid();
                break;

            default:
                break;
        }
        return deviceId;
    }

    private static String getImei(Application context) {
        String imei = "";
        // Before API 23 permissions are granted at install, so only newer versions need the
        // runtime check; without the permission the IMEI stays empty.
        if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            try {
                if (null != context) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                    // This constant is treated the same as no IMEI, so the composite moves on to
                    // the next source.
                    if (!TextUtils.isEmpty(imei) && "000000000000000".equals(imei)) {
                        imei = "";
                    }
                }

            } catch (Exception ignored) {
                // ignored
            }
        }

        // Turns a null from the telephony call into an empty string, so callers only need to test
        // for empty.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    static String getAndroidId(Context context) {
        String androidId = "";
        if (null != context) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // This constant is discarded like an empty value, so the next source is used instead.
            if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c".equals(androidId)) {
                androidId = "";
            }
        }

        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /** 存储deviceId
     * 先判断手机是否挂载，再创建目录，存储文件
     */
    public static void storeDeviceId(String deviceId) {
        try {
            // Writing needs a mounted, writable volume; read-only media is skipped here, although
            // readStoredDeviceId accepts it.
            if (isExternalStorageMounted()) {
                File rootDir = new File(bxDir);

                // The file is written only when the .bx directory did not exist and this call
                // created it; if the directory is already present, nothing is written.
                if (!rootDir.exists()) {
                    if (rootDir.mkdirs()) {
                        FileIoUtils.writeString(new File(deviceIdFile), deviceId);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DeviceIdManager",String.valueOf(e));
        }
    }


    /**
     * Returns 6 in television UI mode, otherwise 5 when the screen size class is large or xlarge,
     * else 4. For example, a tablet reporting SCREENLAYOUT_SIZE_LARGE gives 5, and a normal-size
     * phone gives 4.
     */
    public static int getDeviceType(Application context) {

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
            int screenLayoutSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
            if (screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) { //pad
                return 5;
            }
            return 4;
        }

        return 6;//other
    }

    private static String getSerial() {
        String serial = "";
        // The value "unknown" is discarded like an empty serial, so the composite falls through to
        // the Android ID.
        if (!TextUtils.isEmpty(Build.SERIAL) && !"unknown".equals(Build.SERIAL)) {
            serial = Build.SERIAL;
        }
        if (TextUtils.isEmpty(serial)) {
            serial = "";
        }
        return serial;
    }

    private static String getBluetoothAddress(Context context) {
        String bluetoothAddress = "";
        try {
            if (null != context) {
                // The value is read from a secure setting by its raw name; any exception leaves
                // the result empty.
                bluetoothAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
                if (!TextUtils.isEmpty(bluetoothAddress)) {
                    // This constant is treated as no address, so the next source is tried.
                    if ("02:00:00:00:00:00".equals(bluetoothAddress)) {
                        bluetoothAddress = "";
                    }
                }
            }
        } catch (Exception ignored) {
            // ignored
        }
        if (TextUtils.isEmpty(bluetoothAddress)) {
            bluetoothAddress = "";
        }
        return bluetoothAddress;
    }

    /**
     * A final source that always returns a non-empty value, so the composite still gets a value
     * when every hardware source is empty.
     */
    private static String generateRandomUuid() {
        return UUID.randomUUID().toString();
    }



    /**
     * 启动检测设备唯一标识
     */

    private static String loadOrCreateDeviceId(Application context) {

        // The stored ID is checked first; the external file and then a freshly built composite are
        // used only when it is empty.
        SpUtils preference = SpUtils.getInstance(context, "SP_DEVICE_ID");
        String deviceId = preference.getString("KEY_DEVICE_ID");
        if (TextUtils.isEmpty(deviceId)) {

            // Without read permission on API 23 and later, the file is not consulted and a new
            // composite is built.
            if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                /** 检测是否存在安装ID存储文件,如果没有再生成新的deviceId*/
                deviceId = readStoredDeviceId();
            }

            if (TextUtils.isEmpty(deviceId)) {
                // 存储新的deviceId
                deviceId = buildCompositeDeviceId(context);
                // Without write permission the new ID is kept only in the SpUtils store, so
                // clearing app data may lead to a different ID.
                if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    storeDeviceId(deviceId);
                }
            }
            // Saved even when it came from the file, so the next launch finds it at the first
            // lookup.
            preference.putString("KEY_DEVICE_ID", deviceId);
        }
        return deviceId;
    }

    /**
     *存储新的deviceId
     * 前两个可用的source 组成DeviceId 用 | 分隔 并用md5加密
     */
    private static String buildCompositeDeviceId(Application context) {
        StringBuilder sb = new StringBuilder(32);

        // The loop stops after two non-empty values or after source 4. For example: no IMEI, no
        // Bluetooth address, serial "abc" and Android ID "def" give "abc|def", and the UUID is
        // never generated.
        for (int deviceSource = 0, cnt = 0; cnt < 2 && deviceSource < 5; ++deviceSource) {
            String deviceId = getDeviceIdBySource(context, deviceSource);

            if (!TextUtils.isEmpty(deviceId)) {
                // The separator goes only between values, so a single source gives its value with
                // no '|'.
                if (cnt > 0) {
                    sb.append('|');
                }
                sb.append(deviceId);

                ++cnt;
            }
        }
        if (sb.length() == 0) {
            throw new RuntimeException("can not get device id");
        }

        // The joined string is passed through Md5Utils.md5, so callers receive the hash rather
        // than the raw identifiers.
        return Md5Utils.md5(sb.toString());
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static boolean isExternalStorageReadable() {
        // Checks if external storage is available for reading
        String state = Environment.getExternalStorageState();
        // Read-only media counts as readable here, unlike the mounted-only check used before
        // writing.
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
