package com.welvaria.bas.api.player;

/**
 * Provides the current ad playback progress.
 */
public interface AdProgressProvider {
    /**
     * Gets the current ad video's progress.
     *
     * @return A {@link VideoProgressUpdate} object describing
     * the ad's current video progress.
     */
    VideoProgressUpdate getAdProgress();
}
