package com.welvaria.bas.api;

/**
 * Interface for a cue point.
 */
public interface CuePoint {

    /**
     * Returns true if the cue point has been played.
     */
    boolean isPlayed();

    /**
     * Returns the start time of the cue point.
     *
     */
    double getStartTime();

    /**
     * Returns the end time of the cue point.
     */
    double getEndTime();

}
