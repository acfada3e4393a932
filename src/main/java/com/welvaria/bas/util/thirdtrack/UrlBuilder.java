/*
 * Fills the placeholders of a third-party tracking link with device values. The values come from
 * DeviceInfo, plus the current time as TS (seconds) and TS1 (milliseconds). Url.parse extracts the
 * tokens, and each token is unwrapped, upper-cased and looked up in that map. Tokens with no
 * non-empty value are left in the link unchanged.
 */
package com.welvaria.bas.util.thirdtrack;

import android.support.annotation.NonNull;

import com.welvaria.bas.util.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * 替换第三方监测链接中的需要替换的部分
 * 类似以 __MAC__，__AID__ 的格式
 */
public class UrlBuilder {
    /**
     * 对第三方监测链接中的需要替换的部分替换成实际值(如果有实际值的话)
     */
    public static String replaceThirdTrackingUrl(@NonNull String url){
        // An empty or null link is rejected with an exception rather than returned.
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url is null or empty.");


        Map<String, String> infoMap = DeviceInfo.getDeviceInfoMap();
        // With no device info, the link is returned untouched, so even the TS and TS1 placeholders
        // stay unreplaced.
        if (infoMap != null && infoMap.size() > 0) {
            long timeMillis = System.currentTimeMillis();
            infoMap.put("TS", String.valueOf(timeMillis / 1000L));
            infoMap.put("TS1", String.valueOf(timeMillis));

            Url urlObj = Url.parse(url);
            List<String> replaceableValueList = urlObj.getReplaceableValueList();
            if (replaceableValueList != null && replaceableValueList.size() > 0) {
                for (String replaceableValue : replaceableValueList) {
                    // Strips the two-character flag from both ends, e.g. "__mac__" becomes "mac"
                    // and then "MAC", so lookup ignores the token's case.
                    String value = replaceableValue.substring(Url.REPLACEABLE_FLAG_LENGTH, replaceableValue.length() - Url.REPLACEABLE_FLAG_LENGTH);
                    value = value.toUpperCase();
                    String devicesValue = infoMap.get(value);
                    if (!TextUtils.isEmpty(devicesValue)) {
                        // String.replace swaps every occurrence, so a repeated token is fully
                        // replaced on its first pass and later passes find nothing.
                        url = url.replace(replaceableValue, devicesValue);
                    }
                }
            }
        }
        return url;
    }
}
