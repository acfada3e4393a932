package com.dalsaria.euthenia.core.logic.report.transmit;

import org.json.JSONException;

import java.util.List;

public interface TransmitListReportable<T> {
    /**
     * Sends the whole list at once. Building its JSON may throw.
     */
    void report(List<T> list) throws JSONException;
}
