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

    /**
     * Failure callback. The event it receives is marked non-null.
     */
    interface AdErrorListener {
        void onAdError(@NonNull AdErrorEvent adErrorEvent);
    }
}
