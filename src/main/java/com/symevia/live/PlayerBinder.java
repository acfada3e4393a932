/*
 * Binder that only carries a reference to its PlayerService.
 */
package com.symevia.live;

import android.os.Binder;

public class PlayerBinder extends Binder {

    final PlayerService service;

    public PlayerBinder(PlayerService service) {
        this.service = service;

    }

}
