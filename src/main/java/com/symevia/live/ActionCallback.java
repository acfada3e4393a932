package com.symevia.live;

/**
 * Called when the user confirms a NetworkWarningDialog.
 */
public interface ActionCallback {

    /**
     * NetworkChangeReceiver passes replay here, to play the current channel again.
     */
    void onAction();
}
