package com.dalsaria.euthenia.ui.style.splash;

import android.content.Context;

import com.dalsaria.euthenia.ui.pool.BitmapDecoder;
import com.dalsaria.euthenia.ui.style.view.AdStyleView;

/**
 * GIF 广告视图：GIF 由 BitmapDecoder 解码后显示
 */
public class SplashAdView extends AdStyleView {

    private final BitmapDecoder decoder = new BitmapDecoder();

    public SplashAdView(Context context) {
        super(context);
    }

    /**
     * null 清除画面
     */
    public void setGifImageViewBytes(byte[] gifBytes) {
        // The old frame and decoder state are cleared first, so a null or failed read leaves the
        // view blank.
        getAdImageView().setImageDrawable(null);
        decoder.clear();
        if (gifBytes != null && decoder.read(gifBytes)) {
            // Only the first decoded frame is shown here.
            getAdImageView().setImageBitmap(decoder.getNextFrame());
        }
    }
}
