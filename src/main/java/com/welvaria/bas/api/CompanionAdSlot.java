package com.welvaria.bas.api;

import android.view.ViewGroup;

/**
 * Companion ad slot provides an API to interact with an individual ad slot.
 */
public interface CompanionAdSlot {

    /**
     * Returns the ad container view group of this companion slot.
     */
    ViewGroup getContainer();

    /**
     * Sets the ad container view group that represents this companion slot's
     * owner.
     */
    void setContainer(ViewGroup container);

    /**
     * Returns the width of the slot.
     */
    int getWidth();

    /**
     * Returns the height of the slot.
     */
    int getHeight();

    /**
     * Sets the size of the slot.
     */
    void setSize(int width, int height);

    /**
     * Returns true if the companion slot was filled.
     */
    boolean isFilled();

    /**
     * Adds a listener to notify when the companion ad is clicked.
     */
    void addClickListener(ClickListener companionAdSlotClickListener);

    /**
     * Removes a listener from the companion slot.
     */
    void removeClickListener(ClickListener companionAdSlotClickListener);

    /**
     * Companion click listener interface.
     */
    interface ClickListener {

        /**
         * This method is invoked when companion ad click is registered.
         */
        void onCompanionAdClick();

    }

}
