/*
 * Turns an ad placement into an image ad wrapper ready for display, and frees that wrapper's
 * bitmap when the ad is released. wrapAd hands off to validateAd. validateAd checks the content
 * list and show time, loads the first image's bitmap through the resource loader, and records its
 * size and the seconds each image gets. It then starts preloading. release casts to
 * ImageAdWrapper, so it expects wrappers built by this converter.
 */
package com.dalsaria.euthenia.ui.style.image;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.ad.loader.AdConverter;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.BitmapUtil;
import com.dalsaria.euthenia.util.resource.loader.ResourceLoader;

import java.util.List;

/**
 * 静态图片广告
 */
public class ImageAdConverter extends AdConverter {

    private static final String TAG = ImageAdConverter.class.getName();

    public ImageAdConverter(
            AdPipeline adPipeline) {
        super(adPipeline);
    }

    @Override
    protected AdWrapper wrapAd(AdPlacement adPlacement) {
        return validateAd(adPlacement);
    }

    @Override
    public void release(AdWrapper imageAdWrapper) {
        recycleBitmap((ImageAdWrapper) imageAdWrapper);
    }

    /**
     * Takes the bitmap out of the wrapper and recycles it. Any view still
     * showing that bitmap must stop first.
     */
    public void recycleBitmap(ImageAdWrapper imageAdWrapper) {
        // The wrapper's reference is cleared before recycling, so the wrapper never hands out a
        // bitmap that has already been recycled.
        Bitmap bitmap = imageAdWrapper.getAdBitmap();
        imageAdWrapper.setAdBitmap(null);
        BitmapUtil.recycle(bitmap);
    }

    protected ImageAdWrapper validateAd(AdPlacement adPlacement) {
        List<AdContent> images = adPlacement.getAdvertisement().getContents();
        if (images == null || images.isEmpty()) {
            throw new AdValidationException("[ImageAdConverter]AdContentList is empty");
        }

        int size = images.size();
        int realTimeSecond = adPlacement.getAdvertisement().getShowSeconds(0);
        if (realTimeSecond <= 0) {
            throw new AdValidationException("second can not less then 0");
        }
        // Each image must get at least one whole second: 3 images with 2 seconds is rejected, 3
        // images with 7 seconds passes.
        if (size > realTimeSecond) {
            throw new AdValidationException("image show time must more than 1 second");
        }

        //构建广告封装
        ImageAdWrapper imageAdWrapper = new ImageAdWrapper(adPlacement);

        AdContent adContent = images.get(0);
        String imageUrl = adContent.getUrl();
        String fileName = adContent.getFileName();
        // Only the first image is loaded. The callback carries this converter, the file name and
        // the URL so a timed-out download can report back. A null result is rejected just below.
        Bitmap bitmap = ResourceLoader.getInstance().loadBitmap(imageUrl, DalsariaAdManager.getInstance().getApplicationContext(), new ImageAdDownloadCallback(this, fileName, imageUrl));
        if (bitmap == null) {
            throw new AdValidationException("[ImageAdConverter]bitmap is null");
        }

        imageAdWrapper.setAdBitmap(bitmap);
        imageAdWrapper.setWidth(bitmap.getWidth());
        imageAdWrapper.setHeight(bitmap.getHeight());
        // Integer division drops the remainder: 7 seconds over 3 images gives 2 seconds each.
        imageAdWrapper.setDisplaySeconds(realTimeSecond / size);

        preloadResource(imageAdWrapper, adPlacement.getPreloadInfo());

        return imageAdWrapper;
    }

}
