/*
 * Keeps OkHttp cookie lists in memory, keyed by URL string, behind static addCookie and getCookie
 * calls that log the URL and forward to one instance created on first use. Nothing is persisted,
 * so stored lists last only as long as the process.
 */
package com.welvaria.bas.util;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;

public class SDKCookieManager
{
    private static final String TAG = SDKCookieManager.class.getName();

    private static SDKCookieManager mInstance;

    /**
     * Keys match as exact strings; adding for an existing URL replaces its list, and an unknown
     * URL yields null.
     */
    private HashMap<String, List<Cookie>> mMap = new HashMap<>();

    private SDKCookieManager()
    {

    }

    private void _addCookie(String url, List<Cookie> cookieList)
    {
        mMap.put(url, cookieList);
    }

    private List<Cookie> _getCookie(String url)
    {
        return mMap == null ? null : mMap.get(url);
    }

    public static void addCookie(String url, List<Cookie> cookieList)
    {
        LogUtils.d(TAG, "add cookie" + " url:" + url);
        getInstance()._addCookie(url, cookieList);
    }

    public static List<Cookie> getCookie(String url)
    {
        LogUtils.d(TAG, "get cookie" + " url:" + url);
        return getInstance()._getCookie(url);
    }

    private static SDKCookieManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new SDKCookieManager();
        }
        return mInstance;
    }
}
