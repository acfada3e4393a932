/*
 * Shared constants for the ad code: ad types, pieces of local-server URLs for m3u8 playlists and
 * segments, error codes, overlay colors and a default duration.
 */
package com.welvaria.bas.impl;

public interface Constants {

    String LOG_TAG = "BAS";

    String BASE_URL = "http://api.adservice.example/";

    /**
     * 安装广告(启动)
     */
    int INSTAL_SPLASH = 1;
    /**
     * 安装广告(退出)
     */
    int INSTAL_EXIT = 2;
    /**
     * 视频轮循广告
     */
    int INSTAL_MULTI_VIDEO = 3;

    /**
     * 安装广告(点亮屏幕)
     */
    int INSTAL_PAUSE = 4;

    /**
     * 安装广告(点亮屏幕 小标 固定角落)
     */
    int INSTAL_CORNER = 5;

    int LOADING_VIEW_SCALE = 17;

    /**
     * M3U8后缀名
     */
    String M3U8_SUFFIX = ".m3u8";
    /**
     * EXTINF标识
     */
    String M3U8_SEG_FLAG = "#EXTINF:";

    /**
     * The port number goes after the trailing colon. A playlist URL is this prefix, then the port,
     * then LOCAL_URL_CONNECT_M3U8, then the source.
     */
    String LOCAL_SERVER_IP = "http://127.0.0.1:";                //访问端口
    String LOCAL_SERVER_PRAM_M3U8 = "/index.m3u8";              //访问m3u8请求参数
    String LOCAL_SERVER_PRAM_SEGMENT = "/first_seg.ts"; //访问Ts请求参数
    String LOCAL_SERVER_CONNECT_SOURCE = "?source=";

    /**
     * Equals LOCAL_SERVER_PRAM_M3U8 followed by LOCAL_SERVER_CONNECT_SOURCE, so the two forms must
     * change together.
     */
    String LOCAL_URL_CONNECT_M3U8 = "/index.m3u8?source=";
    String LOCAL_URL_CONNECT_SEGMENT = "/first_seg.ts?source=";

    /**
     * 本地服务error code start
     */
    int CODE_EMPTY_AD = 10000;
    int CODE_SERVER_ERROR = 10001;
    int CODE_ILLEGAL_ARGUMENT = 10002;
    int CODE_APP_PAUSE_USE = 10003;
    int CODE_TIME_CALIBRATION_ERROR = 10006;
    int CODE_SIGN_VERIFY_FAIL = 10007;
    int CODE_ILLEGAL_TOKEN = 10008;
    int CODE_ACCESS_FORBIDDEN = 10009;
    //end

    int VIEW_BG_COLOR = 0xB3000000;
    /**
     * ARGB black with alpha 0x8C and 0x76, about 55% and 46% opaque.
     */
    int DEBUG_VIEW_BG_COLOR = 0x8C000000;
    int LOADING_VIEW_BG_COLOR = 0x76000000;

    long DEFAULT_AD_DURATION = 8000;
}
