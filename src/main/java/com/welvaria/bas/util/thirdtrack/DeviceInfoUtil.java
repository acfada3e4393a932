/*
 * Reads raw device, app and network facts from Android system services. Most getters check the
 * runtime permission they need on Android 6.0 and above and catch their own failures, returning
 * "", 0 or null instead of throwing. The Android ID is cached in a SharedPreferences file after
 * its first system read. The network type code from getNetworkType also decides which IP lookup
 * getIp uses. The signature chain getAppSign, parseSignature, getSignValidString, toHexString
 * turns the first signing certificate into an MD5 hex string.
 */
package com.welvaria.bas.util.thirdtrack;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.SPUtils;
import com.welvaria.bas.util.TextUtils;
import com.welvaria.bas.util.Utils;
import com.gm88.gmhotfix.HotFixHack;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DeviceInfoUtil {
    private static final String SPNAME = "com.welvaria.bas.deviceinfo";

    private static final String KEY_ANDROID_ID = "android_id";

    /**
     * These are the codes getNetworkType returns. They are not in generation order (unknown is
     * "2", 2G is "0"), and DeviceInfo remaps them before reporting.
     */
    public static final String NETWORK_WIFI = "1";
    public static final String NETWORK_3G = "3";
    public static final String NETWORK_4G = "4";
    public static final String NETWORK_UNKNOWN = "2";
    public static final String NETWORK_2G = "0";

    public DeviceInfoUtil() {
        // Keeps a reference to the hotfix hack class
        Class<HotFixHack> c = HotFixHack.class;
    }

    /**
     * 优先使用sp里缓存的Android ID，没有时再从系统获取
     */
    @NonNull
    public static String getAndroidId() {
        // A stored value wins, so after a successful system read the ID comes from the preferences
        // file, even if the system value later changes.
        SPUtils spUtils = SPUtils.getInstance(SPNAME);
        String storedAndroidId = spUtils.getString(KEY_ANDROID_ID);

        return TextUtils.isEmpty(storedAndroidId) ? getAndroidIdFromSystem() : storedAndroidId;
    }

    @NonNull
    private static String getAndroidIdFromSystem() {
        String androidId = "";

        // On Android 6.0+ the system ID is read only when READ_PHONE_STATE is granted. Otherwise
        // "" is returned and nothing is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            androidId = "";
        } else {
            try {
                androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);

                // Whatever Settings returns is written to the preferences, so later getAndroidId
                // calls skip the system read whenever that stored value is non-empty.
                SPUtils spUtils = SPUtils.getInstance(SPNAME);
                spUtils.put(KEY_ANDROID_ID, androidId);

            } catch (Exception e) {
                androidId = "";

            }
        }

        return androidId;

    }

    @NonNull
    public static String getAppName() {
        // Returns "" when the app's own package cannot be found. Otherwise it returns the
        // application label loaded through the package manager.
        String apkName = "";
        try {
            Application app = Utils.getApp();
            String pkgName = app.getPackageName();
            PackageManager pm = app.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            apkName = packageInfo.applicationInfo.loadLabel(app.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkName;
    }

    @NonNull
    public static String getAppSign() {
        // Only the first signature is hashed, and the result is the lowercase MD5 hex of its
        // bytes. It is "" if the package lookup fails, and null when there are no signatures or
        // the bytes are not a valid certificate.
        String apkSign = "";
        try {
            Application app = Utils.getApp();
            String pkgName = app.getPackageName();
            PackageManager pm = app.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            apkSign = packageInfo.signatures == null ? null : parseSignature(packageInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d("getAppSign", e.toString());
        }
        return apkSign;
    }

    @NonNull
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            Application app = Utils.getApp();
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @NonNull
    public static String getAppVersionName() {
        String versionName = "";
        try {
            Application app = Utils.getApp();
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @NonNull
    public static String getImei() {
        // On Android 6.0+ without READ_PHONE_STATE the result is "". Any exception from the
        // telephony call, such as a SecurityException, is swallowed and also leaves "".
        String imei = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = "";
            } else {

                TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Exception ignored) {
        }

        return imei;
    }

    @NonNull
    public static String getImsi() {
        // Uses the same permission gate as getImei. The subscriber ID is returned as the telephony
        // service gives it, and any failure ends in "".
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            } else {
                TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSubscriberId();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * This call is not wrapped, so exceptions from the package manager reach the caller.
     */
    public static List<PackageInfo> getInstalledPackages(int flags) {
        PackageManager pm = Utils.getApp().getPackageManager();

        return pm.getInstalledPackages(flags);
    }

    @NonNull
    public static String getIp() {

        // The choice depends on getNetworkType. So on Android 6.0+ without ACCESS_NETWORK_STATE
        // the code is unknown, and the interface scan is used even while on Wi-Fi.
        WifiManager wm = (WifiManager) Utils.getApp().getSystemService(Context.WIFI_SERVICE);
        // When WifiManager is null, the Wi-Fi address path is taken. The Wi-Fi address is read only
        // while Wi-Fi is the connected network: with the radio on but not connected it is 0.0.0.0.
        if (wm != null && (!wm.isWifiEnabled() || !NETWORK_WIFI.equals(getNetworkType()))) {
            return getNetworkIp();
        } else {
            return getWifiIp();
        }
    }

    /**
     * [longitude latitude]
     */
    @NonNull
    public static double[] getLocation() {
        // Needs both fine and coarse location on Android 6.0+, else the result is null. Only the
        // network provider's last known fix is read and no update is requested, so the result is
        // also null when that provider has no cached fix. Otherwise the array is [longitude,
        // latitude].
        Application app = Utils.getApp();
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        if (!granted) {
            return null;
        }

        double[] location = null;
        try {
            LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
            String provider = LocationManager.NETWORK_PROVIDER;

            Location lastLocation = locationManager.getLastKnownLocation(provider);

            if (lastLocation != null) {
                location = new double[2];
                location[0] = lastLocation.getLongitude();
                location[1] = lastLocation.getLatitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * get mac
     */
    @NonNull
    public static String getMac() {
        // Reads the MAC only when ACCESS_NETWORK_STATE is held on 6.0+. From 6.0 on the address
        // comes from the wlan0 interface, and before that from WifiInfo. Throwable is caught, so
        // any failure gives "".
        String macAddress = "";

        Application app = Utils.getApp();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    macAddress = getMacAddressByNetworkInterface();
                } else {
                    macAddress = getMacAddressByWifiInfo();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 6.0以后获取Mac
     */
    @NonNull
    private static String getMacAddressByNetworkInterface() {
        try {
            // Only an interface named wlan0 (in any case) is used. If it is missing or has no
            // hardware address, the result is "".
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nis) {
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();

                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder macBuilder = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02x on a byte prints its unsigned value as two lowercase hex
                            // digits, so bytes 0x0A and 0xFF give "0a:ff:". The trailing colon is
                            // then removed, giving "0a:ff".
                            macBuilder.append(String.format("%02x:", b));
                        }
                        if (macBuilder.length() > 0) {
                            macBuilder.deleteCharAt(macBuilder.length() - 1);
                        }
                        return macBuilder.toString();
                    }
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    @NonNull
    private static String getMacAddressByWifiInfo() {
        boolean hasWifiInfoClass = false;
        Context app = Utils.getApp();
        try {

            // The class is first looked up through the system class loader. If that lookup throws,
            // no Wi-Fi read is attempted and "" is returned.
            hasWifiInfoClass = ClassLoader.getSystemClassLoader().loadClass("android.net.wifi.WifiInfo") != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasWifiInfoClass) {
            try {

                WifiManager mWifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (mWifi == null) {
                    return "";
                }
                WifiInfo wifiInfo = mWifi.getConnectionInfo();
                return wifiInfo != null ? wifiInfo.getMacAddress() : "";
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return "";
    }

    @NonNull
    public static String getModel() {
        String modelInfo = "";
        try {
            modelInfo = android.os.Build.MODEL;
        } catch (Exception ignored) {
        }

        return modelInfo;
    }

    @NonNull
    private static String getNetworkIp() {
        StringBuilder buffer = new StringBuilder();

        String ipAddress = "";
        try {
            for (Enumeration<NetworkInterface> is = NetworkInterface.getNetworkInterfaces(); is.hasMoreElements(); ) {
                NetworkInterface interfaceItem = is.nextElement();
                for (Enumeration<InetAddress> ip = interfaceItem.getInetAddresses(); ip.hasMoreElements(); ) {
                    InetAddress ip_item = ip.nextElement();
                    //过滤掉回环地址和链路本地地址，只保留站点本地地址
                    if (!ip_item.isLoopbackAddress() &&
                            !ip_item.isLinkLocalAddress() &&
                            ip_item.isSiteLocalAddress()) {
                        buffer.append(ip_item.getHostAddress() + "\n");
                    }
                }
            }
        } catch (SocketException ex) {
            return ipAddress;
        }

        if (!TextUtils.isEmpty(buffer)) {
            ipAddress = buffer.toString();
        }

        return ipAddress;
    }

    @NonNull
    public static String getNetworkType() {
        // Starts from unknown and stays there in several cases: ACCESS_NETWORK_STATE missing on
        // 6.0+, no active or available network, a transport other than Wi-Fi or mobile, or a
        // mobile subtype not listed below. Listed subtypes map to 2G, 3G or 4G, so
        // NETWORK_TYPE_HSPA gives NETWORK_3G ("3").
        String netType = NETWORK_UNKNOWN;
        try {
            boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;

            if (granted) {
                ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                if (networkInfo == null || !networkInfo.isAvailable())
                    return NETWORK_UNKNOWN;

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {


                    netType = NETWORK_WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    int networkType = networkInfo.getSubtype();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            netType = NETWORK_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = NETWORK_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = NETWORK_4G;
                            break;

                        default:
                            netType = NETWORK_UNKNOWN;
                            break;
                    }
                } else {
                    netType = NETWORK_UNKNOWN;
                }
            }

        } catch (Throwable ignored) {
        }

        return netType;
    }

    @NonNull
    public static String getOSVersion() {
        String osVersion = "";
        try {
            // This is the user-visible release string, not the SDK level number.
            osVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception ignored) {
        }
        return osVersion;
    }

    public static PackageInfo getPackageInfo() {

        // Returns null on any failure. The name comes from applicationInfo, and flags 0 mean no
        // signatures or other extras are filled in.
        PackageInfo packageInfo = null;
        try {
            Application app = Utils.getApp();
            String pkgName = app.getApplicationInfo().packageName;
            PackageManager pm = app.getPackageManager();
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            LogUtils.d("getPackageInfo", "获取当前应用信息失败");
        }


        return packageInfo;
    }

    @NonNull
    public static String getPackageName() {
        String pkgName = "";

        try {
            pkgName = Utils.getApp().getPackageName();
        } catch (Exception ignored) {
        }
        return pkgName;
    }

    @NonNull
    public static int getScreenHeight() {
        int screenHeight = 0;
        try {

            WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            screenHeight = dm.heightPixels;
        } catch (Exception ignored) {
        }
        return screenHeight;
    }

    @NonNull
    public static int getScreenWidth() {
        int screenWidth = 0;
        try {
            WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            screenWidth = dm.widthPixels;
        } catch (Exception ignored) {
        }
        return screenWidth;
    }

    @NonNull
    public static String getScreenWidthAndHeight() {

        // Width comes first, so a 1080 by 2340 display gives "1080x2340". Any failure gives "",
        // while getScreenWidth and getScreenHeight return 0 instead.
        String scWH = "";
        try {
            WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            scWH = screenWidth + "x" + screenHeight;
        } catch (Exception ignored) {
        }
        return scWH;
    }

    private static String getSignValidString(byte[] paramArrayOfByte) {
        try {
            // Returns null only when MD5 is unavailable; otherwise it returns lowercase hex from
            // toHexString.
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(paramArrayOfByte);
            return toHexString(localMessageDigest.digest());
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
        }
        return null;
    }

    @NonNull
    private static String getWifiIp() {
        String ip = "";
        try {
            // Takes the IP of the current Wi-Fi connection as an int and converts it to dotted
            // text. A failure such as a null WifiManager gives "".
            WifiManager wifiManager = (WifiManager) Utils.getApp().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi != null) {
                int ipAddress = wi.getIpAddress();
                ip = ipInt2Ip(ipAddress);
            }
        } catch (Exception ex) {

        }
        return ip;
    }

    @NonNull
    private static String ipInt2Ip(int ipInt) {
        String ipString = "";
        try {
            StringBuilder sb = new StringBuilder();
            int i = ipInt & 0xFF;
            sb.append(i).append(".");
            sb.append((ipInt >> 8) & 0xFF).append(".");
            sb.append((ipInt >> 16) & 0xFF).append(".");
            sb.append((ipInt >> 24) & 0xFF);
            ipString = sb.toString();
        } catch (Exception e) {

        }
        return ipString;
    }

    public static String parseSignature(Signature paramSignature) {
        try {
            // Parsing as X.509 makes invalid certificate bytes throw CertificateException, which
            // yields null. The hash is taken over the raw signature bytes, not over the decoded
            // certificate.
            X509Certificate localX509Certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(paramSignature.toByteArray()));
            localX509Certificate.getPublicKey().toString();
            localX509Certificate.getSerialNumber().toString();
            String valid = getSignValidString(paramSignature.toByteArray());

            return valid;

        } catch (CertificateException localCertificateException) {
            LogUtils.d("parseSignature", localCertificateException.toString());
        }
        return null;
    }

    public static String toHexString(byte[] paramArrayOfByte) {
        if (paramArrayOfByte == null) {
            return null;
        }
        // Each byte is masked to 0..255 and written as two lowercase hex digits with zero padding.
        // So {0x0F, 0xA0} gives "0fa0", and an empty array gives "".
        StringBuilder localStringBuilder = new StringBuilder(2 * paramArrayOfByte.length);
        for (int i = 0; ; ++i) {
            if (i >= paramArrayOfByte.length) {
                return localStringBuilder.toString();
            }
            String str = Integer.toString(paramArrayOfByte[i] & 0xFF, 16);
            if (str.length() == 1) {
                str = "0" + str;
            }
            localStringBuilder.append(str);
        }
    }
}
