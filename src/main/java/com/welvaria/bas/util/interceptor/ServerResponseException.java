package com.welvaria.bas.util.interceptor;

import java.io.IOException;

/**
 * A reply whose JSON "code" is not 0. An IOException, so that thrown inside an interceptor it
 * reaches the call's onFailure.
 */
public class ServerResponseException extends IOException {

    /**
     * The code is kept apart from the message so callers can branch on it without parsing text.
     */
    private final int code;
    private final String msg;

    public ServerResponseException(Integer code, String msg) {
        // The message carries both code and text, so it reads whole in logs.
        super("code: " + code + ", msg: " + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
