package com.symevia.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On each connectivity change: disconnected shows the warning without a button, mobile data stops playback (and its
 * retry timer) and asks whether to go on (confirm plays again), any other connection closes the warning.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final LiveActivity activity;

    NetworkChangeReceiver(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Any earlier warning is closed first, so at most one is open.
        if (activity.networkDialog != null) {
            activity.networkDialog.dismiss();
            activity.networkDialog = null;
        }
        if (info == null || !info.isConnected()) {
            // Mode 1 has no callback; mode 2 below passes replay, which runs on confirm.
            activity.networkDialog = new NetworkWarningDialog(activity, R.style.Theme_NoTitle_Translucent_Dialog, 1, null);
            activity.networkDialog.show();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The retry timer is cancelled first, so it cannot switch source while playback is
            // stopped for the prompt.
            if (activity.infoTimer != null) {
                activity.infoTimer.cancel();
            }
            activity.videoView.stopPlayback();
            activity.networkDialog = new NetworkWarningDialog(activity, R.style.Theme_NoTitle_Translucent_Dialog, 2, activity::replay);
            activity.networkDialog.show();
        }
    }
}
