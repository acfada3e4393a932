package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalsaria.euthenia.ui.style.view.AdStyleView;

/**
 * 静态图片广告视图
 */
public class ImageAdView extends AdStyleView {

    public ImageAdView(Context context) {
        super(context);
    }

    /**
     * The bitmap is shown as given, with no decoding or scaling here.
     */
    public void setAdImageBitmap(Bitmap bitmap) {
        getAdImageView().setImageBitmap(bitmap);
    }
}
