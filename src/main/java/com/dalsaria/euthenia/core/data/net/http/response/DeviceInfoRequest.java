package com.dalsaria.euthenia.core.data.net.http.response;

/**
 * Reply to a device, app-list or error report; a 2xx answer is success.
 */
public class DeviceInfoRequest {
}
