package com.dalsaria.euthenia.core.logic.report.transmit;

public interface MonitorReportable<T> {
    void report(T t);

    /**
     * Receives the outcome for the same item that was passed to report.
     */
    void onResult(boolean hasDownloaded, String responseDesc, T t);
}
