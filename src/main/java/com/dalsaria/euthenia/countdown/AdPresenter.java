/*
 * Base for ad countdown presenters. bind stores the ad data, the binder and a weak reference to
 * the view, and subclasses use those fields to render each state through show.
 */
package com.dalsaria.euthenia.countdown;

import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;

import java.lang.ref.WeakReference;

public abstract class AdPresenter<V extends View, R extends AdWrapper<AdPlacement>> {

    protected R data;

    protected BaseAdBinder<V, R> binder;

    /**
     * Held weakly so the presenter does not keep the view alive. getView returns null before bind
     * or after the view is collected.
     */
    private WeakReference<V> viewRef;

    public abstract void show(V view, R data);

    public void bind(BaseAdBinder<V, R> adBinder, R adWrapper,
            WeakReference<V> viewRef) {
        this.data = adWrapper;
        binder = adBinder;
        this.viewRef = viewRef;
    }

    @Nullable
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Clears binder and data; callers must not tick after this, since the subclasses dereference
     * both.
     */
    public void release() {
        binder = null;
        data = null;
    }
}
