package com.symevia.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 is the playback watchdog: it keeps LiveActivity.isPlaying in step with the player, every half second.
 */
class PlaybackProgressHandler extends Handler {

    final LiveActivity activity;

    PlaybackProgressHandler(LiveActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.isPlaying = activity.videoView.isPlaying();
            // Reschedules itself, so one message 1 starts an endless 500 ms loop until it is
            // removed from the queue.
            sendEmptyMessageDelayed(1, 500);
        }
        super.handleMessage(msg);
    }
}
