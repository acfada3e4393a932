package com.welvaria.bas.api;

import android.support.annotation.NonNull;

/**
 * AdErrorEvent代表广告API中的错误事件。
 * 错误处理基于回调。
 */
public interface AdErrorEvent {

    /**
     * Marked non-null, so listeners read the error without a null check.
     */
    @NonNull
    AdError getError();

    Object getUserRequestContext();
}
