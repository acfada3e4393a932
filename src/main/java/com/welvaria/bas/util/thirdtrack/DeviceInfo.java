/*
 * Builds one flat string map of device, network and app attributes for report payloads and keeps
 * it in a static field for reuse. initDeviceInfoMap pulls each value from DeviceInfoUtil,
 * RequestUtils and Reflection, blanks missing ones with CommonUtil.checkEmptyOrNull, and adds
 * hashed variants of the Android ID, IMEI and MAC. After the first complete build,
 * getDeviceInfoMap hands out that same map, so IP, location and connection type keep their first
 * values.
 */
package com.welvaria.bas.util.thirdtrack;

import com.welvaria.bas.util.EncryptUtils;
import com.welvaria.bas.util.RequestUtils;
import com.welvaria.bas.util.TextUtils;
import com.gm88.gmhotfix.HotFixHack;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    /**
     * These keys have their values URL-encoded before storing; every other key appears only as a
     * literal inside initDeviceInfoMap.
     */
    public static final String TERM = "TERM";// model;
    public static final String APKG = "APKG";// packageName;
    public static final String APPNAME = "APPNAME";// apkName;
    public static final String OSV = "OSV";// osVersion;




    /**
     * Assigned only at the end of a build. The map is shared and mutable, so a caller that edits
     * the returned map changes what later callers see.
     */
    private static Map<String, String> sDeviceInfoMap = null;

    public DeviceInfo() {
        // Keeps a reference to the hotfix hack class
        Class<HotFixHack> c = HotFixHack.class;
    }

    public static Map<String, String> getDeviceInfoMap() {

        if (sDeviceInfoMap == null) {
            // A build that failed part way is not cached, but this caller still gets what it has.
            return initDeviceInfoMap();
        }
        return sDeviceInfoMap;
    }

    private static Map<String, String> initDeviceInfoMap() {
        Map<String, String> info = new HashMap<>();
        try {
            info.put("OS", "Android");
            info.put("OS1", "1");
            info.put("OS2", "0");

            //NOTE 一些日志上报的基本信息
            info.put("IP", CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getIp()));

            // A missing location leaves both coordinates at -1, which is then written as "". It is
            // missing when there is no permission, no last fix, or the array is not of length 2.
            double[] lonAndLot = DeviceInfoUtil.getLocation();
            double longitude = -1;
            double latitude = -1;
            if (lonAndLot != null && lonAndLot.length == 2) {
                longitude = lonAndLot[0];
                latitude = lonAndLot[1];
            }

            info.put("LON", longitude == -1 ? "" : String.valueOf(longitude));
            info.put("LAT", latitude == -1 ? "" : String.valueOf(latitude));

            //ANDROIDID
            String androidId = CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getAndroidId());
            // The same Android ID fills three keys. ANDROIDID1 and ANDROIDID_SUM hold the
            // EncryptUtils.encryptMD5ToString digest of it in lower and upper case.
            info.put("DEVICEID", androidId);
            info.put("ANDROIDID", androidId);
            info.put("ANDROIDID_RAW", androidId);
            String andriodIdMd5 = EncryptUtils.encryptMD5ToString(androidId);
            info.put("ANDROIDID1", TextUtils.isEmpty(andriodIdMd5) ? "" : andriodIdMd5.toLowerCase());
            info.put("ANDROIDID_SUM", TextUtils.isEmpty(andriodIdMd5) ? "" : andriodIdMd5.toUpperCase());
            //IMEI
            String imei = CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getImei());
            info.put("IMEI", imei);
            info.put("IMEI_RAW", imei);
            String imeiMd5 = EncryptUtils.encryptMD5ToString(imei);
            info.put("IMEI1", TextUtils.isEmpty(imeiMd5) ? "" : imeiMd5.toLowerCase());

            //MAC
            String mac = CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getMac());
            info.put("MAC", mac);
            info.put("MAC_RAW", mac);
            // The hash keys are added only when a MAC was read, so with an empty MAC the MAC_SUM
            // keys are absent rather than "". MAC_SUM hashes the upper-cased address with colons.
            // MAC_SUM1 hashes it with the colons removed, so "aa:bb:cc:dd:ee:ff" is hashed as
            // "AABBCCDDEEFF". MAC_SUM2 is MAC_SUM1 in lower case.
            if (!TextUtils.isEmpty(mac)) {
                String macWithoutDot = mac.replaceAll(":", "").toUpperCase();
                String macMd5WithDot = EncryptUtils.encryptMD5ToString(mac.toUpperCase());
                String macMd5WithoutDot = EncryptUtils.encryptMD5ToString(macWithoutDot);
                String macSum = TextUtils.isEmpty(macMd5WithDot) ? "" : macMd5WithDot.toUpperCase();
                String macSum1 = TextUtils.isEmpty(macMd5WithoutDot) ? "" : macMd5WithoutDot.toUpperCase();
                String macSum2 = TextUtils.isEmpty(macSum1) ? "" : macSum1.toLowerCase();
                info.put("MAC_SUM", macSum);
                info.put("MAC_SUM1", macSum1);
                info.put("MAC_SUM2", macSum2);
            }

            String netWorkType = DeviceInfoUtil.getNetworkType();
            // WIFI keeps DeviceInfoUtil's raw code, while CONNECTIONTYPE remaps it to another
            // scale. Raw "0" (2G) becomes "2", while "1", "3" and "4" keep their values, and raw
            // "2" (unknown) or anything else becomes "6". So an LTE link gives WIFI "4" and
            // CONNECTIONTYPE "4", while a GPRS link gives WIFI "0" and CONNECTIONTYPE "2".
            info.put("WIFI", CommonUtil.checkEmptyOrNull(netWorkType));
            switch (netWorkType) {
                case DeviceInfoUtil.NETWORK_2G:
                    netWorkType = "2";//（2G)
                    break;
                case DeviceInfoUtil.NETWORK_3G:
                    netWorkType = "3";//(3G)
                    break;
                case DeviceInfoUtil.NETWORK_4G:
                    netWorkType = "4";//(4G)
                    break;
                case DeviceInfoUtil.NETWORK_UNKNOWN:
                    netWorkType = "6";//(未知）
                    break;
                case DeviceInfoUtil.NETWORK_WIFI:
                    netWorkType = "1"; //(Wifi）
                    break;
                default:
                    netWorkType = "6"; //(未知）
                    break;
            }
            info.put("CONNECTIONTYPE", netWorkType);

            info.put("CARRIER", CommonUtil.checkEmptyOrNull(RequestUtils.getInstance().carrier()));
            info.put("DEVICETYPE", CommonUtil.checkEmptyOrNull(String.valueOf(RequestUtils.getInstance().deviceType())));

            // These four values are blanked before they are URL-encoded, so an empty or "null"
            // source stays "". A model such as "Pixel 7" is stored as "Pixel+7".
            info.put(OSV, CommonUtil.urlEncode(CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getOSVersion())));// osVersion;
            info.put(TERM, CommonUtil.urlEncode(CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getModel())));// model;
            info.put(APKG, CommonUtil.urlEncode(CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getPackageName())));// packageName;
            info.put(APPNAME, CommonUtil.urlEncode(CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getAppName())));// apkName;
            info.put("SCWH", CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getScreenWidthAndHeight()));
            info.put("IMSI", CommonUtil.checkEmptyOrNull(DeviceInfoUtil.getImsi()));
            info.put("AAID", CommonUtil.checkEmptyOrNull(Reflection.getPlayAdId()));
            sDeviceInfoMap = info;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;

    }


}
