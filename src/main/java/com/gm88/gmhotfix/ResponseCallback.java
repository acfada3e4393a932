/*
 * Receives the response body text that AsyncGetTask reads, on its worker thread.
 */
package com.gm88.gmhotfix;

public interface ResponseCallback {
    void onResult(String result);
}
