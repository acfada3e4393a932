package com.welvaria.bas.api;

import android.support.annotation.NonNull;

/**
 * Failure callback. The event it receives is marked non-null.
 */
public interface AdErrorEvent$AdErrorListener {
    void onAdError(@NonNull AdErrorEvent adErrorEvent);
}
