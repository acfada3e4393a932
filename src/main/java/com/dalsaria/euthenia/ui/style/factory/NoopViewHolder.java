/*
 * Placeholder binder that creates no view and binds nothing.
 */
package com.dalsaria.euthenia.ui.style.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;

class NoopViewHolder extends BaseAdBinder {

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        // Returns null, so this holder never supplies a view.
        return null;
    }

    @Override
    public void onUnbind(View view) {

    }

    @Override
    protected boolean onBind(View view, AdWrapper adWrapper) {
        // Returns false for every view and wrapper, without touching either.
        return false;
    }
}
