package com.dalsaria.euthenia.core.logic.report.device;

public interface DeviceReportable {
    /**
     * Sends one report. No result is returned to the caller.
     */
    void report();
}
