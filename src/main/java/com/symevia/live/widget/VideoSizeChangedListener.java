/*
 * Refreshes the owning VideoView's stored video size from the player rather than from the callback
 * arguments. When both dimensions are non-zero, it sets the surface holder to the view's surface
 * width and height and requests a new layout.
 */
package com.symevia.live.widget;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    private final VideoView videoView;

    VideoSizeChangedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // 实际视频的宽度
        videoView.mVideoWidth = mp.getVideoWidth();
        // 实际视频的高度
        videoView.mVideoHeight = mp.getVideoHeight();
        if (videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0) {
            // 通过SurfaceHolder更改固定尺寸
            videoView.getHolder().setFixedSize(videoView.mSurfaceWidth, videoView.mSurfaceHeight);
            // 重新布局
            videoView.requestLayout();
        }
    }
}
