/*
 * Manages hot patches through a singleton. After init, onCreate injects a helper dex from assets,
 * loads any native-library and dex patch already unpacked under files/patch, then sends app and
 * device details to a server to ask for a newer patch. Patches are tied to the SDK version
 * recorded in files/sdkversionInfo; when that version changes, the patch directory is wiped
 * instead of loaded. A reply with a higher patch_ver reaches installPatch through UpgradeCallback.
 * installPatch backs up the current patch to patch_temp, downloads and unzips the new zip, records
 * its version, and restores the backup if any step fails. An installed patch is loaded by a later
 * onCreate.
 */
package com.gm88.gmhotfix;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFixManager {

   /**
    * volatile so that the double-checked lock in getInstance publishes a fully built instance.
    */
   private static volatile HotFixManager instance = null;
   /**
    * Set by onCreate; installPatch, requestPatchInfo and the backup helpers read it, so they
    * depend on onCreate having run first.
    */
   private Application application = null;
   /**
    * serverUrl, sdkVersion and appId are set only through init. When they are null or empty,
    * requestPatchInfo falls back to HotFixConfig for the URL and to HotfixFileUtils.getSdkVersion
    * for the version.
    */
   private String serverUrl = null;
   private String sdkVersion = null;
   private String appId = null;

   private HotFixManager() {
   }

   public static HotFixManager getInstance() {

      if (instance == null) {
         synchronized (HotFixManager.class) {
            if (instance == null) {
               instance = new HotFixManager();
            }
         }
      }
      return instance;
   }

   /**
    * 清空补丁 所有的补丁都为空
    */
   private void deleteAllPatches() {
      // HotFixConfig.patchDir is assigned in onCreate, so this path is only meaningful after that
      // call.
      File patch = new File(HotFixConfig.patchDir);
      if (patch.exists()) {
         HotfixFileUtils.deleteRecursively(patch);
      }
   }

   /**
    * 清除本地所有补丁。
    */
   public void clearPatch() {
      deleteAllPatches();
   }

   /**
    * On the first missing or empty argument, this only logs and returns, leaving the fields
    * unchanged and onCreate not run.
    */
   public void init(Application app, String url, String sdkVersion, String appId) {
      if (app == null) {
         Log.d("gmsdk", "Application为空！");
         return;
      }
      if (TextUtils.isEmpty(url)) {
         Log.d("gmsdk", "服务器地址为空！");
         return;
      }
      if (TextUtils.isEmpty(sdkVersion)) {
         Log.d("gmsdk", "版本号为空！");
         return;
      }
      if (TextUtils.isEmpty(appId)) {
         Log.d("gmsdk", "Appid为空！");
         return;
      }
      this.serverUrl = url;
      this.sdkVersion = sdkVersion;
      this.appId = appId;
      onCreate(app);
   }

   /**
    * 补丁版本号
    */
   public int getPatchVersion() {
      // Parses the text that installPatch wrote to patchversionInfo; Integer.valueOf needs that
      // text to be a decimal integer.
      return Integer.valueOf(HotfixFileUtils.readVersionFromFile(new File(HotFixConfig.patchDir +
                                                                          "/patchversionInfo")));
   }

   public void onCreate(Application app) {
      Log.d("gmsdk", "onCreate");
      this.application = app;
      // Sets the shared patch path that every other patch method builds on, so this must come
      // before them.
      HotFixConfig.patchDir = app.getFilesDir().getAbsolutePath() + "/patch";

      final File dexOutputPath = new File(app.getDir("dex",
                                                     Context.MODE_PRIVATE), "gmsdk_hackdex.jar");
      //主要完成对HotFixHack这个特殊类的注入。
      String tmpVersion = sdkVersion;
      // The field is null or empty only when onCreate is reached without init; the version is then
      // read through HotfixFileUtils.getSdkVersion.
      if (TextUtils.isEmpty(sdkVersion)) {
         tmpVersion = HotfixFileUtils.getSdkVersion(app);
      }
      final String sdkVerison = tmpVersion;
      // The asset is copied into the app_dex directory and loaded from there, naming
      // com.gm88.gmhotfix.HotFixHack as the class.
      HotfixFileUtils.copyAssetToFile(app, dexOutputPath, "gmsdk_hackdex.jar");
      DexLoader.loadDex(app, dexOutputPath.getAbsolutePath(), "com.gm88.gmhotfix.HotFixHack");

      File sdkVersionFile = new File(app.getFilesDir().getAbsolutePath() + "/sdkversionInfo");
      String sdkVersionInfo = HotfixFileUtils.readVersionFromFile(sdkVersionFile);
      Log.d("gmsdk", "xxxxxxxxxxx sdkVersion:" + sdkVerison);
      // When the recorded SDK version differs from the current one, existing patches are deleted
      // instead of loaded, and the current version is recorded. For example, recorded 1.2 with
      // current 1.3 clears the patch directory and writes 1.3.
      if (!sdkVersionInfo.equals(sdkVerison)) {
         clearPatch();
         HotfixFileUtils.writeVersionToFile(sdkVersionFile, sdkVerison);
         File oldPatchversionFile = new File(HotFixConfig.patchDir + "/patchversionInfo");
         if (oldPatchversionFile.exists()) {
            HotfixFileUtils.deleteRecursively(oldPatchversionFile);
         }
      } else {
         try {
            // Native libraries are injected before the dex patch; an exception from either is
            // logged, and startup goes on to the server query.
            if (hasSoPatch()) {
               LibLoader.injectNativeLibs(app, new File(HotFixConfig.patchDir + "/lib"));
            }
            if (hasDexPatch()) {
               loadPatchDex();
            }
         } catch (Exception e) {
            Log.e("gmsdk", "load path error,", e);
         }
      }
      // The server query runs on every onCreate, whether patches were cleared or loaded.
      requestPatchInfo();
   }

   /**
    * 安装并覆盖补丁
    */
   final void installPatch(String url, int version) {

      // The backup must be taken before the directory is wiped, because restoreOldPatch copies
      // from patch_temp when any later step fails.
      backupOldPatch();
      Log.d("gmsdk", "start to clear patch dir");
      File patchDir = new File(HotFixConfig.patchDir);
      // The directory is recreated empty only when it existed and was deleted.
      if (patchDir.exists()) {
         HotfixFileUtils.deleteRecursively(patchDir);
         patchDir.mkdirs();
      }
      Log.d("gmsdk", "start download new patch");
      File patchFile = new File(HotFixConfig.patchDir + "/patch.zip");

      // Download success is judged only by whether the file exists afterwards.
      HttpUtils.downloadToFile(url, patchFile);
      if (patchFile.exists()) {
         Log.d("gmsdk", "downlaod patch succ, start to unzip patch file...");
         try {
            //解压缩
            HotfixFileUtils.unzip(patchFile, patchFile.getParentFile());
            Log.d("gmsdk", "unzip patch file succ...");
            HotfixFileUtils.deleteRecursively(patchFile);
            // Once the unzip has succeeded, the backup is no longer needed and is removed.
            File backForlder = new File(application.getFilesDir().getAbsolutePath() + "/patch_temp");
            if (backForlder.exists()) {
               HotfixFileUtils.deleteRecursively(backForlder);
            }
            File versionInfo = new File(HotFixConfig.patchDir + "/patchversionInfo");
            // Written last, so getPatchVersion reports the new number only after the unzip
            // succeeded.
            HotfixFileUtils.writeVersionToFile(versionInfo, version + "");
         } catch (IOException e) {
            Log.e("gmsdk", "unzip patch file error, ", e);
            // restoreOldPatch wipes the partly unpacked directory before copying the backup back.
            restoreOldPatch();
         }
      } else {
         Log.w("gmsdk", "downlaod patch failed");
         restoreOldPatch();
      }
   }

   private boolean hasSoPatch() {
      Log.d("gmsdk", "checkSoFileExist");
      // Only the presence of the lib directory is checked, not its contents.
      File soFile = new File(HotFixConfig.patchDir + "/lib");
      if (soFile.exists()) {
         Log.d("gmsdk", "so patch dir exists:" + soFile.getAbsolutePath()
              .toString());
         return true;
      }
      Log.d("gmsdk", "File not found");
      return false;
   }

   private boolean hasDexPatch() {
      Log.d("gmsdk", "checkJarInFileExist");
      File jarFile = new File(HotFixConfig.patchDir + "/bassdk_patch_dex.jar");
      if (jarFile.exists()) {
         Log.d("gmsdk", "File exists:" + jarFile.getAbsolutePath());
         return true;
      }
      Log.d("gmsdk", "File not found");
      return false;
   }

   /**
    * 查询是否有code patch
    */
   private void requestPatchInfo() {
      // The current version is sent as patch_ver and kept in the callback, which installs only a
      // strictly higher server version.
      final int version = getPatchVersion();
      Log.d("gmsdk", "current Patch version:" + version);

      Map<String, String> params = new HashMap<>();
      params.put("bassdk_ver", TextUtils.isEmpty(sdkVersion) ? HotfixFileUtils.getSdkVersion
           (application) : sdkVersion);
      params.put("patch_ver", String.valueOf(version));
      params.put("action", "system.patch");
      params.put("appid", appId);
      params.put("app_name", DeviceInfoUtils.getAppName(application));
      params.put("packageName", DeviceInfoUtils.getPackageName(application));
      params.put("bundle", DeviceInfoUtils.getPackageName(application));
      params.put("app_ver", DeviceInfoUtils.getVersionName(application));
      params.put("app_sign", DeviceInfoUtils.getAppSignature(application));
      params.put("device_id", DeviceIdHelper.getDeviceId(application));
      params.put("androidid", DeviceIdHelper.getAndroidId(application));
      params.put("carrier", TelephonyUtils.getNetworkOperator(application));
      params.put("make", Build.MANUFACTURER);
      params.put("connectiontype", String.valueOf(DeviceIdHelper.networkTypeToCode(NetworkUtils
                                                                                        .getNetworkType
                                                                                             (application))));
      params.put("devicetype", String.valueOf(DeviceIdHelper.getDeviceType(application)));
      params.put("screen_width", String.valueOf(DeviceInfoUtils.getScreenWidth(application)));
      params.put("screen_height", String.valueOf(DeviceInfoUtils.getScreenHeight(application)));
      params.put("screen_density", String.valueOf(DeviceInfoUtils.getDensity(application)));
      params.put("orientation", String.valueOf(DeviceInfoUtils.isLandscape(application) ? 1 : 0));
      // IMEI and IMSI are added only with phone-state permission, which is always granted before
      // API 23; without it the keys are absent from the request rather than empty.
      if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(application, Manifest.permission
                                                                                           .READ_PHONE_STATE) ==
                                        PackageManager.PERMISSION_GRANTED) {
         params.put("imei", TelephonyUtils.getDeviceId(application));
         params.put("imsi", TelephonyUtils.getSubscriberId(application));
      }
      params.put("mac", SystemInfoUtils.getMacAddress(application));

      params.put("os", "Android");
      params.put("osv", android.os.Build.VERSION.RELEASE);
      params.put("osv_code", String.valueOf(android.os.Build.VERSION.SDK_INT));
      // geo is "{}" unless a two-element location is returned, in which case index 0 is sent as
      // lon and index 1 as lat.
      JSONObject jsonObject = new JSONObject();
      try {
         double[] locationInfo = SystemInfoUtils.getLocation(application);
         if (locationInfo != null && locationInfo.length == 2) {
            jsonObject.put("lon", locationInfo[0]);
            jsonObject.put("lat", locationInfo[1]);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      params.put("geo", jsonObject.toString());
      params.put("ip", NetworkUtils.getIpAddress(true));
      params.put("language", SystemInfoUtils.getLanguage(application));
      params.put("model", SystemInfoUtils.getModel());
      params.put("cpu", SystemInfoUtils.getCpu());
      params.put("availram", SystemInfoUtils.getAvailRam());
      params.put("totalram", SystemInfoUtils.getTotalRam());

      String requestUrl = null;
      if (TextUtils.isEmpty(serverUrl)) {
         HotFixConfig hotfixConfig = new HotFixConfig();
         requestUrl = hotfixConfig.getServerUrl(application);
      } else {
         requestUrl = serverUrl;
      }
      // UpgradeCallback receives the response text and may call installPatch with the URL and
      // version from the reply.
      HttpUtils.getAsync(requestUrl, params, new UpgradeCallback(this, version));
   }

   //加载补丁jar里面的class
   private void loadPatchDex() {
      Log.d("gmsdk", "loadClassFromJar");
      // This is the same path that hasDexPatch checks.
      File jarFile = new File(HotFixConfig.patchDir + "/bassdk_patch_dex.jar");
      // Passes null as the class name, unlike the helper dex load in onCreate, which names a
      // class.
      DexLoader.loadDex(application, jarFile.getAbsolutePath(), null);
   }

   /**
    * 备份app本地代码补丁
    */
   private void backupOldPatch() {
      Log.d("gmsdk", "start to back old patch dir... ");
      File oldPatch = new File(HotFixConfig.patchDir);
      if (oldPatch.exists() && oldPatch.isDirectory()) {
         // list() returns null on an I/O error; in that case, as with an empty directory, no
         // backup is made.
         if (oldPatch.list() == null || oldPatch.list().length == 0) {
            Log.d("gmsdk", "old patch dir is empty ....return");
            return;
         }
         int backResult = HotfixFileUtils.copyDirectory(oldPatch.getAbsolutePath
                                                             (), application.getFilesDir().getAbsolutePath
                                                                                                   () +
                                                                       "/patch_temp/");
         // 0 is treated as success; either way the result is only logged, and installPatch goes on
         // to wipe the directory.
         if (backResult != 0) {
            Log.w("gmsdk", "backOldPatch failed ---- ");
         } else {
            Log.w("gmsdk", "backOldPatch succ ---- ");
         }
      } else {
         Log.d("gmsdk", "old patch dir is not exist ....return");
      }
   }

   /**
    * 恢复app本地代码补丁。
    */
   private void restoreOldPatch() {
      Log.d("gmsdk", "start to restore old patch ... ");
      File patchBack = new File(application.getFilesDir().getAbsolutePath() + "/patch_temp/");
      // Without a backup directory, nothing is restored, and whatever is in the patch directory
      // stays as it is.
      if (patchBack.exists() && patchBack.isDirectory()) {
         File oldPatch = new File(HotFixConfig.patchDir);
         if (oldPatch.exists()) {
            HotfixFileUtils.deleteRecursively(oldPatch);
            oldPatch.mkdirs();
         }
         // The backup is copied into the patch directory's path; if that directory did not exist
         // before, no mkdirs is done for it here.
         int backResult = HotfixFileUtils.copyDirectory(patchBack.getAbsolutePath(), oldPatch.getAbsolutePath() + "/");
         if (backResult != 0) {
            Log.w("gmsdk", "restore oldpatch failed ----");
         } else {
            Log.w("gmsdk", "restore oldpatch succ ----");
         }
      } else {
         Log.d("gmsdk", "patch back is not exist .... ");
      }
   }

   public void startUpdate(int version) {
      // Runs installPatch on a new thread, so the caller is not blocked by the download.
      new Thread(new UpdateTask(this, version)).start();
   }

   public void testHotfix() {
      // Only logs the text that DiagnosticUtils produces; it changes no patch state.
      Log.d("gmsdk", new DiagnosticUtils().getDiagnostics());
   }
}
