package com.symevia.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.symevia.live.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player view. Settings.getPlayer() chooses the engine when a path is set: 1 the system decoder
 * (com.symevia.live.widget.VideoView), otherwise ijkplayer on a SurfaceView. The aspect setting sizes the picture.
 */
public class IjkVideoView extends FrameLayout {
    private final Settings mSettings;
    private IMediaPlayer mMediaPlayer;
    private VideoView mSystemView;
    private String mPath;
    private int mAspectRatio;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSettings = new Settings(context);
        mAspectRatio = mSettings.getAspectRatio();
        setBackgroundColor(Color.BLACK);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        release(false);
        if (mSettings.getPlayer() == 1) {
            mSystemView = new VideoView(getContext());
            mSystemView.setOnCompletionListener(mp -> onCompletion());
            mSystemView.setOnErrorListener((mp, what, extra) -> onError(what, extra));
            addView(mSystemView);
            mSystemView.setVideoPath(mPath);
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            addView(surfaceView);
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnCompletionListener(mp -> onCompletion());
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> onError(what, extra));
            mMediaPlayer.setDisplay(surfaceView.getHolder());
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        }
    }

    private void onCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    private boolean onError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayer, what, extra);
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        } else if (mSystemView != null) {
            mSystemView.start();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : mSystemView != null && mSystemView.isPlaying();
    }

    public String getVideoPath() {
        return mPath;
    }

    public void stopPlayback() {
        release(true);
    }

    /**
     * Closes the engine and its view; with clearTargetState the path is forgotten too.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSystemView != null) {
            mSystemView.stopPlayback();
            mSystemView = null;
        }
        removeAllViews();
        if (clearTargetState) {
            mPath = null;
        }
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int pictureWidth = width;
        int pictureHeight = height;
        if (mAspectRatio == MeasureHelper.AR_16_9_FIT_PARENT || mAspectRatio == MeasureHelper.AR_4_3_FIT_PARENT) {
            float ratio = mAspectRatio == MeasureHelper.AR_16_9_FIT_PARENT ? 16f / 9f : 4f / 3f;
            if (width > height * ratio) {
                pictureWidth = (int) (height * ratio);
            } else {
                pictureHeight = (int) (width / ratio);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(pictureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pictureHeight, MeasureSpec.EXACTLY));
            int x = (width - pictureWidth) / 2;
            int y = (height - pictureHeight) / 2;
            child.layout(x, y, x + pictureWidth, y + pictureHeight);
        }
    }
}
