package com.dalsaria.euthenia.core.data.net.http.response;

/**
 * 授权结果：status 0 已授权，1 未授权
 */
public class AuthRequest {
    private Long timestamp;
    /**
     * Boxed. It is null when the reply omits status, which is neither 0 nor 1.
     */
    private Integer status;

    public Long getTimestamp() {
        return timestamp;
    }

    public Integer getStatus() {
        return status;
    }
}
