/*
 * Listens for the image download that ImageAdConverter starts. On timeout it first reports the
 * file name and URL to the converter's downloadVerified, then throws a validation exception so the
 * ad is skipped.
 */
package com.dalsaria.euthenia.ui.style.image;

import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.util.resource.loader.ResourceLoader;

class ImageAdDownloadCallback implements ResourceLoader.ResourceListener {
    final ImageAdConverter converter;
    final String name;
    final String url;

    ImageAdDownloadCallback(ImageAdConverter converter, String name, String url) {
        this.converter = converter;
        this.name = name;
        this.url = url;
    }

    @Override
    public void onTimeout() {

        converter.downloadVerified(name, url);
        // 下载超时，跳过本次广告
        throw new AdValidationException("download image over time and skip ad!!!");
    }
}
