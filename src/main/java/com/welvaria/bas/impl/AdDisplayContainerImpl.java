/*
 * Holds the views a caller supplies for showing an ad: the ad container, a countdown view and a
 * skip view. Each setter rejects null through Preconditions, and each getter returns null until
 * its setter has run. Companion slots and the video player are not stored: their setters do
 * nothing and their getters always return null.
 */
package com.welvaria.bas.impl;

import android.view.View;
import android.widget.FrameLayout;

import com.welvaria.bas.api.AdDisplayContainer;
import com.welvaria.bas.api.CompanionAdSlot;
import com.welvaria.bas.api.player.VideoAdPlayer;
import com.welvaria.bas.util.Preconditions;
import com.gm88.gmhotfix.HotFixHack;

import java.util.Collection;

public class AdDisplayContainerImpl implements AdDisplayContainer {

    private FrameLayout mAdContainer;
    private View mCountDownViewContainer;
    private View mSkipViewContainer;

    public AdDisplayContainerImpl() {
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    @Override
    public FrameLayout getAdContainer() {
        return mAdContainer;
    }

    @Override
    public Collection<CompanionAdSlot> getCompanionSlots() {
        return null;
    }

    @Override
    public View getCountDownViewContainer() {
        return mCountDownViewContainer;
    }

    @Override
    public VideoAdPlayer getPlayer() {
        return null;
    }

    @Override
    public View getSkipViewContainer() {
        return mSkipViewContainer;
    }

    @Override
    public void setAdContainer(FrameLayout adContainer) {
        // Null is rejected before assignment, so a failed call leaves any earlier container in
        // place. The container is made visible as soon as it is attached.
        Preconditions.checkNotNull(adContainer, "adContainer cannot be null!");
        mAdContainer = adContainer;
        mAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
        // not implement
    }

    @Override
    public void setCountDownViewContainer(View countDownViewContainer) {
        Preconditions.checkNotNull(countDownViewContainer, "countDownViewContainer cannot be null!");

        mCountDownViewContainer = countDownViewContainer;
    }

    @Override
    public void setPlayer(VideoAdPlayer player) {
        // not implement
    }

    @Override
    public void setSkipViewContainer(View skipViewContainer) {
        Preconditions.checkNotNull(skipViewContainer, "skipViewContainer cannot be null!");

        mSkipViewContainer = skipViewContainer;
    }
}
