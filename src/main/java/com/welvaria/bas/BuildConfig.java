package com.welvaria.bas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welvaria.bas";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.8";
  public static final String BASE_URL = "http://api.adsdk.example/";
  public static final String CRASH = "http://crash.adsdk.example/";
  public static final String UPDATA = "http://203.0.113.10:3000/api/v1/app/update/";
  public static final String HOTFIX_PATCHB_URL = "http://api.adsdk.example/sdk/patch";
}
