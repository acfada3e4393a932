package com.dalsaria.euthenia.init.auth;

public interface AuthCallback {
    /**
     * authorized is boxed and may be null; avoid unboxing it.
     */
    void onResult(Boolean authorized);
}
