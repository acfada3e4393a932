package com.symevia.live;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps LiveActivity.serviceBound in step with the PlayerService binding.
 */
class LivePlayerConnection implements ServiceConnection {

    final LiveActivity activity;

    LivePlayerConnection(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only called when the service's process dies; an ordinary unbind does not reach here.
        activity.serviceBound = false;
    }
}
