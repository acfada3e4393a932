/*
 * Base with an empty refresh hook; PlayerMenuRefresher overrides it for the player menu.
 */
package com.symevia.live;

public class PlayerMenuBase {

    final PlayerMenuPopup parent;

    public PlayerMenuBase(PlayerMenuPopup parent) {
        this.parent = parent;
    }

    public void refresh() {
    }

}
