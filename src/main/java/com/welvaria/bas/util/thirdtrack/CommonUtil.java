/*
 * Turns empty input or the literal "null" (in any letter case) into "" so report fields never
 * carry those values. urlEncode applies the same blanking before it UTF-8 form-encodes everything
 * else.
 */
package com.welvaria.bas.util.thirdtrack;

import com.welvaria.bas.util.TextUtils;
import com.gm88.gmhotfix.HotFixHack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonUtil {


    private static final String CHARSET_UTF8 = "utf-8";

    public CommonUtil() {
        // Keeps a reference to the hotfix hack class
        Class<HotFixHack> c = HotFixHack.class;
    }

    public static String checkEmptyOrNull(String info) {

        if (TextUtils.isEmpty(info) || "null".equalsIgnoreCase(info)) {

            return "";
        }

        return info;
    }

    /**
     * Form encoding turns spaces into "+" and reserved characters into %XX escapes, so "Pixel 7"
     * becomes "Pixel+7". If encoding ever failed, the unencoded input would be returned.
     */
    public static  String urlEncode(String value){

        String rltValue = value;

        try {
            if (!TextUtils.isEmpty(rltValue)&&!"null".equalsIgnoreCase(rltValue)){

                rltValue = URLEncoder.encode(rltValue, CHARSET_UTF8);
            }else{
                rltValue = "";
            }
        } catch (UnsupportedEncodingException ignored) {
        }

        return rltValue;
    }


}
