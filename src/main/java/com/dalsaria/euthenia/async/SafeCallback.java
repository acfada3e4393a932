/*
 * Delivers JSON callback results and errors to subclass hooks on an AdPipeline instead of on the
 * thread that reports them. onNext and onError are final and each posts a runnable to the
 * pipeline. That runnable calls onResult or onFailure and logs anything they throw, so a failing
 * hook never propagates into the pipeline. Subclasses only implement the two hooks; the default
 * constructor uses Schedulers.defaultPipeline.
 */
package com.dalsaria.euthenia.async;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;
import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.util.function.JsonCallback;
import com.dalsaria.euthenia.util.log.Logger;

public abstract class SafeCallback<T> implements JsonCallback<T> {

    static final String TAG = SafeCallback.class.getSimpleName();
    private AdPipeline scheduler;

    protected SafeCallback() {
        this(Schedulers.defaultPipeline);
    }

    private SafeCallback(@Nullable AdPipeline pipeline) {
        if (null != pipeline)
            scheduler = pipeline;
    }

    @Override
    public final void onNext(final T t) {
        // The value is captured as a final local, so the hook reads it later on the pipeline's
        // thread, not during this call.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onResult(t);
                } catch (Throwable tr) {
                    Logger.error(TAG, tr);
                }
            }
        });
    }

    @Override
    public final void onError(final Throwable t) {
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onFailure(t);
                } catch (Throwable tr) {
                    Logger.error(TAG, tr);
                }
            }
        });
    }

    protected abstract void onResult(T t);

    protected abstract void onFailure(Throwable t);
}
