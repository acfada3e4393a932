/*
 * Keeps lifecycle listeners and relays start, stop and destroy events to each one, with the events
 * driven by the helper fragments that own an instance.
 */
package com.welvaria.bas.util.lifecycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class ActivityFragmentLifecycle implements Lifecycle {
    /**
     * Backed by a WeakHashMap, so listeners are held weakly and drop out once nothing else refers
     * to them. Adding the same listener twice keeps one entry, and there is no removal method.
     */
    private final Set<LifecycleListener> lifecycleListeners =
            Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
    private boolean isStarted;
    private boolean isDestroyed;

    @Override
    public void addListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);

    }

    // Copies the collection so listeners can be iterated while the set changes.
    public <T> List<T> getSnapshot(Collection<T> target) {
        List<T> result = new ArrayList<>(target.size());
        for (T t : target) {
            result.add(t);
        }
        return result;
    }

    void onDestroy() {
        isDestroyed = true;
        // Iterates a copy, so a listener that registers others during the callback does not
        // disturb this loop. Call order follows the set and is not defined.
        for (LifecycleListener lifecycleListener : getSnapshot(lifecycleListeners)) {
            lifecycleListener.onDestroy();
        }
    }

    void onStart() {
        isStarted = true;
        for (LifecycleListener lifecycleListener : getSnapshot(lifecycleListeners)) {
            lifecycleListener.onStart();
        }
    }

    void onStop() {
        isStarted = false;
        for (LifecycleListener lifecycleListener : getSnapshot(lifecycleListeners)) {
            lifecycleListener.onStop();
        }
    }
}
