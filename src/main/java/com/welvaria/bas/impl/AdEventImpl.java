/*
 * Immutable value object for an ad event: a type string plus an optional Ad, with no extra event
 * data.
 */
package com.welvaria.bas.impl;

import android.support.annotation.Nullable;

import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdEvent;
import com.gm88.gmhotfix.HotFixHack;

import java.util.Map;

public class AdEventImpl implements AdEvent {

    private Ad mAd;
    private String mAdEventType;

    public AdEventImpl(String adEventType) {
        // Events of this form carry no Ad, so getAd returns null for them.
        this(adEventType, null);
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    public AdEventImpl(String adEventType, Ad ad) {
        mAdEventType = adEventType;
        mAd = ad;
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    @Nullable
    @Override
    public Ad getAd() {
        return mAd;
    }

    @Nullable
    @Override
    public Map<String, String> getAdData() {
        // Always null, since no per-event data is stored.
        return null;
    }

    @Override
    public String getType() {
        return mAdEventType;
    }
}
