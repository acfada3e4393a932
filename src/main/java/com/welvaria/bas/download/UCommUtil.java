package com.welvaria.bas.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * File names, package names and installation of downloaded APKs.
 */
public class UCommUtil {

    /**
     * After the package name, the authority of the FileProvider (declared in the manifest) that
     * hands a downloaded APK to the installer.
     */
    private static final String FILE_PROVIDER = ".fileprovider";

    /**
     * Drops the characters a file name cannot hold.
     */
    public static String removeSpecialcharacter(String name) {
        // Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
        // pipe and all whitespace, so "my app:v2.apk" becomes "myappv2.apk"; null gives "".
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "");
    }

    /**
     * The package name inside the APK, or "" when it cannot be read.
     */
    public static String getApkPackagename(Context context, String apkPath) {
        // Flags 0 ask only for basic package data; the result is null when the file cannot be
        // parsed as an APK.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null || info.packageName == null ? "" : info.packageName;
    }

    /**
     * Opens the system installer for the APK.
     */
    public static void installApk(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, new File(apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(apkPath));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
