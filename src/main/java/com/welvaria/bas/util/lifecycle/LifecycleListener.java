/*
 * Callbacks fired from the helper fragments when the host activity starts, stops or is destroyed.
 */
package com.welvaria.bas.util.lifecycle;

public interface LifecycleListener {
    void onStart();
    void onStop();
    void onDestroy();
}
