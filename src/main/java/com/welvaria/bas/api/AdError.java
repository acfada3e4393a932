package com.welvaria.bas.api;

import com.gm88.gmhotfix.HotFixHack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Checked exception that carries a numeric code and a type string next to the message. Both are
 * final and cannot change after construction.
 */
public class AdError extends Exception {

    /**
     * 创意中媒体文件为空
     */
    public static final int CREATIVE_MEDIA_FILE_EMPTY = 101;

    /**
     * 创意中图片无法加载（301）
     */
    public static final int IMAGE_LOAD_ERROR = 301;

    /**
     * 无法播放媒体文件
     */
    public static final int VIDEO_PLAY_ERROR = 300;

    /**
     * 系统播放异常
     */
    public static final int VIDEO_PLAY_SYSTEM_ERROR = 302;

    /**
     * 广告缓存文件夹创建失败(创建失败则看是否有sdcard读写权限)(200)
     */
    public static final int AD_CACHE_DIR_CREATE_ERROR = 200;

    /**
     * 广告缓存文件在本地不存在(201)
     */
    public static final int AD_CACHE_NO_EXISTS = 201;

    /**
     * 网络访问超时
     */
    public static final int AD_REQUEST_TIMEOUT = 400;

    /**
     * 内部错误
     */
    public static final int INTERNAL_ERROR = -2;
    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = -1;
    /**
     * Codes are grouped by range: 100s for creative and response, 200s for cache, 300s for
     * playback, 400s for network, and 10000 and up for request results. Negative codes are
     * generic.
     */
    public static final int HTTP_STATUS_ERROR = 401;

    /**
     * Error executing the Ad Request
     */
    public static final int NETWORK_ERROR = 402;


    /**
     * Ad Request was executed but no ads were returned
     */
    public static final int NO_AD = 102;

    /**
     * No network detected
     */
    public static final int NO_NETWORK = 403;

    /**
     * Callers see only getErrorCode, so each value here must stay distinct from every other code
     * in this class.
     */
    public static final int SERVER_ERROR = 10001;
    public static final int ILLEGAL_ARGUMENT = 10002;
    public static final int APP_PAUSE_USE = 10003;
    public static final int TIMESTAMP_ERROR = 10006;
    public static final int SIGN_VERIFY_FAIL = 10007;
    public static final int ILLEGAL_TOKEN = 10008;
    public static final int ACCESS_FORBIDDEN = 10009;
    public static final int EMPTY_AD = 10000;

    /**
     * The specified linear creative type is not supported
     */
    public static final int UNSUPPORTED_CREATIVE_TYPE = 100;

    /**
     * No ad markup or Vast tag in the response
     */
    public static final int VAST_EMPTY_RESPONSE = 103;

    /**
     * Vast response was successfully parsed, but was malformed
     */
    public static final int VAST_MALFORMED_RESPONSE = 104;
    public static final String LOAD = "LOAD";
    public static final String PLAY = "PLAY";
    private final int mAdErrorCode;
    private final String mAdErrorType;

    /**
     * The type and code annotations are source-only, so any string or int is accepted at run time.
     */
    public AdError(@AdErrorType String type, @AdErrorCode int errorCode, String message) {
        super(message);
        this.mAdErrorCode = errorCode;
        this.mAdErrorType = type;
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    public int getErrorCode() {
        return mAdErrorCode;
    }

    public String getErrorType() {
        return mAdErrorType;
    }

    /**
     * Example: "AdError [errorType: LOAD, errorCode: 400, message: ...]".
     */
    @Override
    public String toString() {
        return "AdError [errorType: " + mAdErrorType + ", errorCode: " + mAdErrorCode + ", message: " + getMessage() + "]";
    }

    /**
     * Source-only marker. It is dropped from class files and restricts no int value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdErrorCode{
    }

    /**
     * Source-only marker. It is dropped from class files and restricts no string value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdErrorType{
    }
}
