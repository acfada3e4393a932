package com.dalsaria.euthenia.init.report;

/**
 * init calls reportDeviceInfo before reportAppInfo.
 */
public interface DeviceReporter {
    void reportDeviceInfo();

    void reportAppInfo();
}
