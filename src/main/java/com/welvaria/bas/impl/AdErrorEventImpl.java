/*
 * Wraps a single AdError so it can be passed to error listeners as an AdErrorEvent. It carries no
 * user request context.
 */
package com.welvaria.bas.impl;

import android.support.annotation.NonNull;

import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent;
import com.gm88.gmhotfix.HotFixHack;

class AdErrorEventImpl implements AdErrorEvent {

    private final AdError mAdError;

    /**
     * The error is stored as given, without a null check.
     */
    public AdErrorEventImpl(AdError error) {
        mAdError = error;
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    @NonNull
    @Override
    public AdError getError() {
        return mAdError;
    }

    @Override
    public Object getUserRequestContext() {
        return null;
    }
}
