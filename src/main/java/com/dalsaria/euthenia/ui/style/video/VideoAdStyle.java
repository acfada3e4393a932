package com.dalsaria.euthenia.ui.style.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.cache.VideoCache;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.presentation.display.binder.BaseAdBinder;
import com.dalsaria.euthenia.ui.widget.AdView;
import com.dalsaria.euthenia.ui.widget.VideoPlayer;

import java.io.File;

/**
 * 视频样式：播放缓存的视频文件，未缓存时播放素材地址
 */
public class VideoAdStyle extends BaseAdBinder {

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        AdView adView = new AdView(context);
        adView.addView(new VideoPlayer(context), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return adView;
    }

    @Override
    protected boolean onBind(View view, AdWrapper adWrapper) {
        VideoPlayer videoPlayer = (VideoPlayer) view.findViewWithTag("ad_video");
        AdContent content = adWrapper.getPlacement().getAdvertisement().getContents().get(0);
        File file = new File(VideoCache.buildPath(content.getMd5()));
        videoPlayer.setVideoPath(file.length() > 0 ? file.getPath() : content.getUrl());
        videoPlayer.start();
        return true;
    }

    @Override
    public void onUnbind(View view) {
        ((VideoPlayer) view.findViewWithTag("ad_video")).stopPlayback();
    }
}
