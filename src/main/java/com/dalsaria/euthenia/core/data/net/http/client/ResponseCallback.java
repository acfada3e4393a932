package com.dalsaria.euthenia.core.data.net.http.client;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Result of one request. A failure calls both onFailed and onFailure (callers override either);
 * the throwable is null when the server answered with an error status.
 */
public abstract class ResponseCallback<R> {

    /**
     * data is never null. For a reply that is not a JSON object, it is the prototype given to the
     * request.
     */
    public abstract void onSuccess(@NonNull R data);

    /**
     * Both failure methods do nothing by default, so override only the one you need.
     */
    public void onFailed(int errorCode, String errorMsg, @Nullable Throwable throwable) {
    }

    public void onFailure(int errorCode, String errorMsg, @Nullable Throwable throwable) {
    }
}
