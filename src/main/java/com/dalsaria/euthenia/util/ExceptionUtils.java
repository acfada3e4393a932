package com.dalsaria.euthenia.util;

import java.io.IOException;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * 连接失败、超时、无法解析域名等 IO 异常视为网络错误
     */
    public static boolean isNetworkError(Throwable throwable) {
        return throwable instanceof IOException;
    }
}
