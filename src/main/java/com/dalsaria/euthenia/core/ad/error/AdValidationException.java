package com.dalsaria.euthenia.core.ad.error;

/**
 * 广告校验失败
 */
public class AdValidationException extends RuntimeException {
    /**
     * Unchecked, so a failed check reaches run()'s catch and then onError.
     */
    public AdValidationException(String message) {
        super(message);
    }
}
