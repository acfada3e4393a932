/*
 * Names four error kinds and ties each to a fixed integer, 1 to 4, which getCode() returns
 * wherever an int code is needed.
 */
package com.dalsaria.euthenia.core.logic.report.error;

public enum  ErrorCode {
    /**
     *  媒体库播放错误
     */
    MEDIAPLAYERERROR(1),
    /**
     *  打开 HTML 错误
     */
    OPENHTMLERROR(2),
    /**
     *  实时广告异常
     */
    REALTIMEAD(3),
    /**
     *  发送记录验证错误
     */
    VALIDATEERROR(4) ;

    private int code ;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
