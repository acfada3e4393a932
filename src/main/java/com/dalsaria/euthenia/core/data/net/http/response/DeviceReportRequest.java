package com.dalsaria.euthenia.core.data.net.http.response;

/**
 * Reply to the device-spec report; a 2xx answer is success.
 */
public class DeviceReportRequest {
}
