package com.dalsaria.euthenia.ad.loader;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.ad.base.listener.AdListener;
import com.dalsaria.euthenia.core.ad.logic.predicate.Predicate;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.core.data.pipeline.impl.AdPipeline;
import com.dalsaria.euthenia.core.data.thread.scheduler.MainThread;
import com.dalsaria.euthenia.core.data.async.scheduler.Schedulers;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.data.local.entity.AdInfo;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.async.ThreadPools;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.HashUtils;
import com.dalsaria.euthenia.util.resource.loader.ResourceLoader;
import com.dalsaria.euthenia.util.resource.download.Downloader;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * Each instance loads one placement. bindAd stores it and registers with the pipeline, and run()
 * validates it, wraps it and reports it to the listener.
 */
public abstract class AdConverter<T extends AdWrapper<AdPlacement>> implements AdHandler<AdPlacement, T>, Runnable {

    /**
     * Tag for the log line written after a verified download is cached.
     */
    static final String TAG = AdConverter.class.getSimpleName();

    @Nullable
    private Predicate<AdPlacement> validator;

    @Nullable
    private Predicate<AdContent> contentValidator;

    private AdPlacement ad;

    /**
     * May be null. A loaded ad and an error are then both dropped.
     */
    AdListener<AdPlacement, T> listener;

    private AdPipeline pipeline;

    /**
     * With no validators, every placement and every content item passes.
     */
    public AdConverter(AdPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public AdConverter(AdPipeline pipeline, @Nullable Predicate<AdPlacement> validator,
                     @Nullable Predicate<AdContent> contentValidator) {
        this.pipeline = pipeline;
        this.validator = validator;
        this.contentValidator = contentValidator;
    }

    /**
     * A null validator accepts every placement.
     */
    private void validateAd(AdPlacement ad) {
        if (validator != null && !validator.test(ad)) {
            throw new AdValidationException("Advertisement validate failed");
        }
    }

    /**
     * Every content item must pass. The first failure throws and stops the check.
     */
    private void validateContents(AdPlacement ad) {
        if (contentValidator != null) {
            // Only reached with a content validator set. A placement without advertisement throws
            // here, and run() reports that through onError like a failed check.
            for (AdContent content : ad.getInfo().getContents()) {
                if (!contentValidator.test(content)) {
                    throw new AdValidationException("Advertisement content validate failed");
                }
            }
        }
    }

    public void setListener(AdListener<AdPlacement, T> listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(final T ad) {
        if (listener != null) {
            // The listener is always called on the main thread, no matter which thread loaded the
            // ad.
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(ad);
                }
            });
        }
    }

    // preload the resource unless the ad is a floating video
    protected void preloadResource(AdWrapper ad, AdInfo config) {
        // Floating video ads and a null config are skipped. Any error while loading is swallowed,
        // so preloading never breaks the load.
        if (ad.getPlacement().getInfo().getAdType() != AdType.VIDEO_FLOAT.getCode() && null != config) {
            try {
                // The loaded resource is kept on the wrapper. AdWrapper.getBackground decodes it
                // later when it is a byte array.
                if (null != config.getUrl()) {
                    ad.setResource(ResourceLoader.getInstance().load(config.getUrl(),
                            DalsariaAdManager.getInstance().getApplicationContext(), new ResourceLoader.ResourceListener() {
                                @Override
                                public void onStart() {
                                }
                            }));
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public final void bindAd(AdPlacement ad) {
        // The ad must be stored before registering, because the pipeline may call run() at once.
        this.ad = ad;
        pipeline.register(this);
    }

    /**
     * Returns at once and gives the caller no result. md5 must not be null, because the check
     * calls md5.equals. The comparison is an exact, case-sensitive string match.
     */
    public void downloadVerified(final String md5, final String url) {
        Schedulers.from(ThreadPools.netExecutor).schedule(new Runnable() {
            @Override
            public void run() {
                // Skips the download when the URL is already cached.
                if (ResourceLoader.getInstance().getCached(url) != null) {
                    return;
                }

                Downloader d = new Downloader();
                byte[] data = d.download(url, null);
                if (data == null || data.length <= 0) {
                    return;
                }
                // Data is cached only when its hash equals the given md5. Empty, failed or
                // mismatched downloads are dropped without notice.
                if (!md5.equals(HashUtils.getInstance().hash(data))) {
                    return;
                }
                ResourceLoader.getInstance().getCache().put(url, data);
                Logger.debug(TAG, "Download succeed url: " + url);
            }
        });
    }

    /**
     * Runs on whatever thread runs run(). Anything it throws goes to listener.onError.
     */
    protected abstract T wrapAd(AdPlacement ad);

    @Override
    public void releaseAd(AdWrapper<AdPlacement> ad) {
        // This assumes the pipeline passes back the same wrapper type that wrapAd produced.
        release((T) ad);
    }

    protected abstract void release(T ad);

    @Override
    public void run() {
        // Nothing happens if no ad has been bound.
        if (null != this.ad) {
            try {
                this.validateAd(this.ad);

                this.validateContents(this.ad);

                // wrapAd runs only after both checks pass. The placement check comes before the
                // content check.
                this.onAdLoaded(wrapAd(this.ad));
            } catch (Throwable e) {

                // Errors are reported on the thread that ran run(), unlike onAdLoaded, which posts
                // to the main thread.
                if (this.listener != null) {
                    this.listener.onError(e);
                }
            }
        }
    }

}
