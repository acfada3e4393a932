package com.symevia.live.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The system decoder's view: a SurfaceView playing through android.media.MediaPlayer. States: 0 idle, 1 preparing,
 * 2 prepared, 3 playing, 5 completed, -1 error.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    final String TAG = "VideoView";
    int mCurrentState = 0;
    int mTargetState = 0;
    MediaPlayer mMediaPlayer;
    MediaPlayer.OnCompletionListener mOnCompletionListener;
    MediaPlayer.OnErrorListener mOnErrorListener;
    MediaPlayer.OnInfoListener mOnInfoListener;
    MediaPlayer.OnPreparedListener mOnPreparedListener;
    int mVideoWidth;
    int mVideoHeight;
    int mSurfaceWidth;
    int mSurfaceHeight;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
        mMediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
        mMediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        mMediaPlayer.setOnErrorListener(new VideoErrorListener(this));
        mMediaPlayer.setOnInfoListener(new VideoInfoListener(this));
        try {
            mMediaPlayer.setDataSource(path);
            if (getHolder().getSurface().isValid()) {
                mMediaPlayer.setDisplay(getHolder());
            }
            mMediaPlayer.prepareAsync();
            mCurrentState = 1;
        } catch (IOException | RuntimeException e) {
            new VideoErrorListener(this).onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mMediaPlayer != null && (mCurrentState == 2 || mCurrentState == 5)) {
            mMediaPlayer.start();
            mCurrentState = 3;
        }
        mTargetState = 3;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mCurrentState == 3 && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = 0;
        mTargetState = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
