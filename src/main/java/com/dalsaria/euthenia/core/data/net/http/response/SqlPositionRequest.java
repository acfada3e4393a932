package com.dalsaria.euthenia.core.data.net.http.response;

/**
 * Reply to the SQL-position report; a 2xx answer is success.
 */
public class SqlPositionRequest {
}
