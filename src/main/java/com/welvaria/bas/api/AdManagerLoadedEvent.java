package com.welvaria.bas.api;

public interface AdManagerLoadedEvent {

    // Returns the {@link AdManager} which plays the ads.
    AdManager getAdManager();

    // Returns the {@link StreamManager} which plays the ads for live streams.
    StreamManager getStreamManager();

    /**
     * Returns the same kind of context object that AdErrorEvent exposes.
     */
    Object getUserRequestContext();
}
