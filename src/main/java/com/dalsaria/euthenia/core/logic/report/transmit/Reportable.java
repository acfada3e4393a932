package com.dalsaria.euthenia.core.logic.report.transmit;

public interface Reportable<T> {
    /**
     * Sends one item. The implementation decides how the result is handled.
     */
    void report(T t);
}
