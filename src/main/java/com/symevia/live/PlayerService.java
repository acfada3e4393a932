package com.symevia.live;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service the live screen binds while it is started; its binder hands back the service.
 */
public class PlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder on every bind, each holding this service.
        return new PlayerBinder(this);
    }
}
