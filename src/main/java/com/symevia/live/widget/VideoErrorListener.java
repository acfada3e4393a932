/*
 * Records a playback error on the owning VideoView by logging both error codes and setting its
 * current and target state to -1, then passes the codes to the view's error listener when one is
 * set.
 */
package com.symevia.live.widget;

import android.media.MediaPlayer;
import android.util.Log;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private final VideoView videoView;

    VideoErrorListener(VideoView videoView) {
        this.videoView = videoView;
    }

    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        boolean handled = true;
        Log.d(videoView.TAG, "Error: " + framework_err + "," + impl_err);
        // 记录当前的错误状态
        videoView.mCurrentState = -1;
        // 修改目标状态为错误状态
        videoView.mTargetState = -1;

        // 校验参数
        if (videoView.mOnErrorListener != null) {
            // The return value of the forwarded listener is ignored.
            videoView.mOnErrorListener.onError(videoView.mMediaPlayer, framework_err, impl_err);
        }
        // 错误总是视为已处理
        return handled;
    }
}
