package com.dalsaria.euthenia.ui.widget;

import android.content.Context;
import android.widget.VideoView;

/**
 * 视频广告的播放器，以 tag "ad_video" 查找
 */
public class VideoPlayer extends VideoView {

    public VideoPlayer(Context context) {
        super(context);
        setTag("ad_video");
    }
}
