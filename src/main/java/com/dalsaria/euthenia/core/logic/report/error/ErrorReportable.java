package com.dalsaria.euthenia.core.logic.report.error;

public interface ErrorReportable {
    /**
     * Reports one error, given as a code and a message.
     */
    void report(int errorCode, String errorMsg);
}
