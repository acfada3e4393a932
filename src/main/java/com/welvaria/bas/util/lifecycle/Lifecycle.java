/*
 * Lets callers register a listener for an activity's start, stop and destroy events.
 */
package com.welvaria.bas.util.lifecycle;

public interface Lifecycle {
    void addListener(LifecycleListener listener);
}
