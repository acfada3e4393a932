/*
 * Reads the Google Play advertising ID entirely through reflection. No Play services type is
 * referenced directly, so a missing library shows up as a caught exception rather than a link
 * error. getPlayAdId first asks GooglePlayServicesUtil whether services are available and compares
 * the answer with ConnectionResult.SUCCESS. It then calls AdvertisingIdClient.getAdvertisingIdInfo
 * and getId on the returned object. The generic invoke helpers resolve public methods by name and
 * parameter types and let reflection exceptions propagate, and the callers catch Throwable and
 * fall back to false or "".
 */
package com.welvaria.bas.util.thirdtrack;

import android.content.Context;

import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.Utils;
import com.gm88.gmhotfix.HotFixHack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflection {

    public Reflection() {
        // Keeps a reference to the hotfix hack class
        Class<HotFixHack> c = HotFixHack.class;
    }

    /**
     * Returns "" when services are missing or any step throws. getAdvertisingIdInfo blocks and is
     * rejected on the main thread, and that failure also ends here as "".
     */
    public static  String getPlayAdId() {
        String playAdId = "";
        try {

            if (isGooglePlayServicesAvailable()) {
                Context context = Utils.getApp();
                Object adInfo = invokeInstanceMethod(getAdvertisingInfoObject(context), "getId",
                        null);
                playAdId = (String) adInfo;
            } else {
                LogUtils.e("BAS", "google play service is missing!");
            }

        } catch (Throwable ignored) {
        }
        return playAdId;
    }

    private static boolean isGooglePlayServicesAvailable() {
        boolean result = false;
        try {
            Context context = Utils.getApp();
            // A missing GooglePlayServicesUtil class, or a result that is not an Integer, throws
            // and leaves the result false.
            Object objResult = invokeStaticMethod(
                    "com.google.android.gms.common.GooglePlayServicesUtil",
                    "isGooglePlayServicesAvailable", new Class[]{Context.class}, context);
            result = isConnectionResultSuccess((Integer) objResult);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * SUCCESS is read at run time rather than hard-coded. A null code returns false without
     * loading the class.
     */
    private static boolean isConnectionResultSuccess(Integer resultCode) {
        boolean result = false;
        try {
            if (null != resultCode) {
                Class<?> connectionResultClass = Class.forName("com.google.android.gms.common.ConnectionResult");
                Field successField = connectionResultClass.getField("SUCCESS");
                int result_success = successField.getInt(null);
                result = result_success == resultCode;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static Object invokeStaticMethod(final String className, final String methodName,
                                            final Class[] parameterTypes,
                                            final Object... parameterValues)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> classFile = Class.forName(className);
        return invokeMethod(classFile, methodName, null, parameterTypes,
                parameterValues);

    }

    public static Object invokeInstanceMethod(Object obj,
                                              String methodName,
                                              Class[] parameterTypes,
                                              final Object... parameterValues)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        // obj must be non-null. Its runtime class is searched, so a public method declared on that
        // class or inherited by it is found.
        Class<?> classFile = obj.getClass();
        return invokeMethod(classFile, methodName, obj, parameterTypes, parameterValues);
    }

    public static Object invokeMethod(Class classFile,
                                      String methodName,
                                      Object obj,
                                      Class[] parameterTypes,
                                      Object... parameterValues)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // getMethod sees only public methods, and a null parameterTypes array counts as no
        // parameters, which is how getId() is found. With obj null the call is static.
        Method method = classFile.getMethod(methodName, parameterTypes);
        return method.invoke(obj, parameterValues);
    }

    private static Object getAdvertisingInfoObject(Context context) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient",
                "getAdvertisingIdInfo",
                new Class[]{Context.class}, context);
    }

}
