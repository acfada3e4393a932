package com.dalsaria.euthenia.init.auth;

import com.dalsaria.euthenia.async.SafeCallback;

public interface AuthApi {
    /**
     * The Boolean result can be null; compare it with Boolean.TRUE instead of unboxing it.
     */
    void checkAuthorization(String channel, String appKey, SafeCallback<Boolean> callback);
}
