/*
 * Completes preparation of the owning VideoView: it records state 2, notifies the view's prepared
 * listener, and then copies the player's video width and height into the view. The prepared
 * listener runs before these sizes are stored, so it sees the values set earlier.
 */
package com.symevia.live.widget;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoView videoView;

    VideoPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Playback starts when the target state is 3 whether or not the size is known; only the
     * surface holder's fixed size, taken from the view's surface width and height, depends on both
     * video dimensions being non-zero.
     */
    public void onPrepared(MediaPlayer mp) {
        // 记录当前状态：已准备
        videoView.mCurrentState = 2;
        // 校验参数
        if (videoView.mOnPreparedListener != null) {
            // 准备完毕
            videoView.mOnPreparedListener.onPrepared(videoView.mMediaPlayer);
        }
        // 获得视频的宽度
        videoView.mVideoWidth = mp.getVideoWidth();
        // 获得视频的高度
        videoView.mVideoHeight = mp.getVideoHeight();
        // 视频的宽度和高度均不为0
        if (videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0) {
            // 通过SurfaceHolder更改固定尺寸
            videoView.getHolder().setFixedSize(videoView.mSurfaceWidth, videoView.mSurfaceHeight);
            // 目标状态是播放
            if (videoView.mTargetState == 3) {
                // 开始播放
                videoView.start();
            }
        } else {
            // 目标状态是播放
            if (videoView.mTargetState == 3) {
                // 开始播放
                videoView.start();
            }
        }
    }
}
