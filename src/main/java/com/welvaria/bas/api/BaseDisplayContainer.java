/*
 * Declares getter and setter pairs for the views an ad is shown in: the main FrameLayout
 * container, the companion slots, and the views that hold the countdown and skip controls.
 */
package com.welvaria.bas.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Collection;

/**
 * Represents a UI element that is used to display an ad.
 */
public interface BaseDisplayContainer {

    public FrameLayout getAdContainer();

    public void setAdContainer(FrameLayout container);

    public Collection<CompanionAdSlot> getCompanionSlots();

    public void setCompanionSlots(Collection<CompanionAdSlot> companionAdSlots);

    public View getCountDownViewContainer();

    public void setCountDownViewContainer(View container);

    public View getSkipViewContainer();

    public void setSkipViewContainer(View container);
}
