/*
 * Fans one error event out to every registered error listener, in the order they were added.
 */
package com.welvaria.bas.impl;

import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.util.Preconditions;
import com.gm88.gmhotfix.HotFixHack;

import java.util.ArrayList;
import java.util.List;

class AdErrorListenerWrapper {

    private final List<AdErrorEvent.AdErrorListener> mListeners;

    AdErrorListenerWrapper() {
        // Initial capacity 1, sized for the usual single listener; the list grows as needed.
        mListeners = new ArrayList<>(1);
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    public void add(AdErrorEvent.AdErrorListener listener) {

        // Null is rejected, but duplicates are not, so adding a listener twice makes it receive
        // each error twice.
        Preconditions.checkNotNull(listener, "errorListener cannot be null!");

        mListeners.add(listener);
    }

    public void onAdError(AdErrorEvent error) {

        // Listeners must not add or remove listeners from inside onAdError, since changing the
        // ArrayList during this loop makes its iterator throw ConcurrentModificationException.
        for (AdErrorEvent.AdErrorListener errorListener : mListeners) {
            errorListener.onAdError(error);
        }
    }

    public void remove(AdErrorEvent.AdErrorListener listener) {
        // This removes only the first matching entry and does nothing if the listener is absent.
        mListeners.remove(listener);
    }

}
