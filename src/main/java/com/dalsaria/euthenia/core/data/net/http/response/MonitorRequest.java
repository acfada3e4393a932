package com.dalsaria.euthenia.core.data.net.http.response;

/**
 * Reply to a monitor URL; any 2xx answer is success.
 */
public class MonitorRequest {
}
