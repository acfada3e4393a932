/*
 * Passes MediaPlayer info events to the owning VideoView's info listener, and reports an event as
 * handled only when such a listener exists.
 */
package com.symevia.live.widget;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {

    private final VideoView videoView;

    VideoInfoListener(VideoView videoView) {
        this.videoView = videoView;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean handled = true;
        if (videoView.mOnInfoListener != null) {

            // 播放信息
            videoView.mOnInfoListener.onInfo(mp, what, extra);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
