/*
 * Reads screen size, density, orientation, package name, app label, version name and a signature
 * hash from an Application, for use as request parameters. Most getters catch lookup failures and
 * return 0, an empty string or null instead of throwing. getAppSignature passes the first
 * signature to getSignatureMd5. That method parses it as an X.509 certificate, prints a few
 * fields, and hashes the raw signature bytes through md5Hex and bytesToHex.
 */
package com.gm88.gmhotfix;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class DeviceInfoUtils {

    @NonNull
    public static int getScreenWidth(Application application) {
        // Stays 0 if the window service or display lookup throws, and that 0 is returned as the
        // width.
        int screenWidth = 0;
        try {
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            //ignore
        }
        return screenWidth;
    }

    @NonNull
    public static int getScreenHeight(Application application) {
        // Stays 0 on any failure, mirroring getScreenWidth.
        int screenHeight = 0;
        try {
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            //ignore
        }
        return screenHeight;
    }

    public static float getDensity(Application application) {
        // The dp-to-pixel scale factor, for example 2.0 on a 320 dpi screen; unlike the size
        // getters, it does not catch exceptions.
        return application.getResources().getDisplayMetrics().density;
    }

    public static boolean isLandscape(Application application) {
        // Only an explicit landscape orientation gives true; portrait and undefined both give
        // false.
        return application.getResources().getConfiguration().orientation ==
               Configuration.ORIENTATION_LANDSCAPE;
    }

    @NonNull
    public static String getPackageName(Application application) {
        String packageName = "";
        try {
            packageName = application.getPackageName();
        } catch (Exception e) {
            //ignore
        }
        return packageName;
    }

    @NonNull
    public static String getAppName(Application application) {
        // Stays empty when the package lookup fails; loadLabel resolves the label resource to
        // text.
        String appName = "";
        try {
            appName = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).applicationInfo
                    .loadLabel(application.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    @NonNull
    public static String getVersionName(Application application) {
        // Stays empty if the package is not found; the versionName field itself can also be null.
        String versionName = "";
        try {
            versionName = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @NonNull
    public static String getAppSignature(Application application) {
        String md5;
        try {
            Signature[] signatures = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // The result is null when the package reports no signatures, and empty when the
            // package lookup fails.
            md5 = null;
            if (signatures != null) {
                // Only the first signature is hashed, even when several are present.
                md5 = getSignatureMd5(signatures[0]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("getAppSign", e.toString());
            md5 = "";
        }

        return md5;
    }

    /**
     * Turns each byte into two lowercase hex digits, so the output is twice the array length; null
     * input returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        String hexString = null;
        if (bytes != null) {
            StringBuilder buffer = new StringBuilder(bytes.length * 2);
            int digital;

            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed, so values from -128 to -1 are shifted into 128 to 255.
                // For example, byte -1 becomes 255 and prints as "ff".
                digital = bytes[i];

                if (digital < 0) {
                    digital += 256;
                }
                // Pads single-digit values; byte 10 becomes "0a" rather than "a".
                if (digital < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toString(digital, 16));
            }
            hexString = buffer.toString();
        }
        return hexString;
    }

    /**
     * Returns null when the bytes do not parse as an X.509 certificate, because the hash is
     * computed only after parsing succeeds.
     */
    public static String getSignatureMd5(Signature signature) {
        X509Certificate x509cert = null;
        String md5 = null;
        try {
            x509cert = (X509Certificate) CertificateFactory
                    .getInstance("X.509").generateCertificate(
                            new ByteArrayInputStream(signature.toByteArray()));

            // These fields are only printed to standard output; the returned hash does not use
            // them.
            String pubKey = x509cert.getPublicKey().toString();
            String signNumber = x509cert.getSerialNumber().toString();
            System.out.println("signName:"+x509cert.getSigAlgName());
            System.out.println("pubKey:"+pubKey);
            System.out.println("signNumber:"+signNumber);
            System.out.println("subjectDN:"+x509cert.getSubjectDN().toString());
            // The hash covers the full encoded signature bytes, not the public key or serial
            // number printed above.
            md5 = md5Hex(signature.toByteArray());
            Log.d("parseSignature",md5);
        } catch (CertificateException e) {
            Log.d("parseSignature",e.toString());
        }
        return md5;
    }

    /**
     * Returns null if MD5 is unavailable; otherwise 32 hex characters, since MD5 yields 16 bytes.
     */
    static String md5Hex(byte[] b) {
        MessageDigest digest;
        String encryptStr = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(b);
            encryptStr = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException ex) {
        }
        return encryptStr;

    }

}
