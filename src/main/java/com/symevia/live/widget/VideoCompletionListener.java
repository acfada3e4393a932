/*
 * Marks the owning VideoView as finished by setting both its current and target state to 5, then
 * passes the completion to the view's own listener if one is set.
 */
package com.symevia.live.widget;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoView videoView;

    VideoCompletionListener(VideoView videoView) {
        this.videoView = videoView;
    }

    public void onCompletion(MediaPlayer mp) {
        // 播放完成状态
        videoView.mCurrentState = 5;
        // 目标状态也设为播放完成
        videoView.mTargetState = 5;
        // 校验参数
        if (videoView.mOnCompletionListener != null) {
            // 视频播放完成时调用该方法
            videoView.mOnCompletionListener.onCompletion(videoView.mMediaPlayer);
        }
    }
}
