package com.welvaria.bas.api;

import android.support.annotation.NonNull;

/**
 * Receives every ad event. The event argument is marked non-null.
 */
public interface AdEvent$AdEventListener {
    /**
     * Notify the listener when an ad event occurs.
     */
    void onAdEvent(@NonNull AdEvent adEvent);
}
