package com.dalsaria.euthenia.util.function;

import org.json.JSONException;

/**
 * Result callback. onNext hands the result to onSuccess; anything onSuccess throws goes to onError.
 */
public interface JsonCallback<T> {

    default void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable e) {
            onError(e);
        }
    }

    default void onSuccess(T t) throws JSONException {
    }

    void onError(Throwable throwable);
}
