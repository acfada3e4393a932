package com.welvaria.bas.api;

/**
 * AdManager object.
 */
public interface BaseManager {

    /**
     * Initializes this object.
     */
    void init();

    /**
     * Returns whether custom playback is used.
     */
    boolean isCustomPlaybackUsed();

    /**
     * BaseAd and the lifecycle listeners set their reference to null right after calling this, so
     * a destroyed manager is not reused.
     */
    void destroy();

    /**
     * Adds an AdEventListener when an ad is loaded, played, paused, etc.
     */
    void addAdEventListener(AdEvent.AdEventListener adEventListener);

    /**
     * Removes an AdEventListener.
     */
    void removeAdEventListener(AdEvent.AdEventListener adEventListener);

    /**
     * Adds an AdErrorListener when an error occurs loading or playing an ad.
     */
    void addAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener);

    /**
     * Removes an AdErrorListener.
     */
    void removeAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener);
}
