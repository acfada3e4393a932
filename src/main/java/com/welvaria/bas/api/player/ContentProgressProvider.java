package com.welvaria.bas.api.player;

/**
 * Provides the current content (non-ad) playback progress.
 */
public interface ContentProgressProvider {
    /**
     * Gets the current content video's progress.
     *
     * @return A {@link VideoProgressUpdate} object describing the content's
     * current video progress.
     */
    VideoProgressUpdate getContentProgress();
}
