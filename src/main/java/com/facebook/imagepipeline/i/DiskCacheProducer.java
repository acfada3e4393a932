package com.facebook.imagepipeline.i;

import bolts.Continuation;
import bolts.Task;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Producer responsible for checking whether the image load can be accomplished by a disk cache lookup.
 */
public class DiskCacheProducer implements cj<com.facebook.imagepipeline.f.e> {

    private final com.facebook.imagepipeline.b.g mDefaultBufferedDiskCache;
    private final com.facebook.imagepipeline.b.g mSmallImageBufferedDiskCache;
    private final com.facebook.imagepipeline.b.k mCacheKeyFactory;
    private final cj<com.facebook.imagepipeline.f.e> mInputProducer;

    public DiskCacheProducer(
            com.facebook.imagepipeline.b.g defaultBufferedDiskCache,
            com.facebook.imagepipeline.b.g smallImageBufferedDiskCache,
            com.facebook.imagepipeline.b.k cacheKeyFactory,
            cj<com.facebook.imagepipeline.f.e> inputProducer) {
        mDefaultBufferedDiskCache = defaultBufferedDiskCache;
        mSmallImageBufferedDiskCache = smallImageBufferedDiskCache;
        mCacheKeyFactory = cacheKeyFactory;
        mInputProducer = inputProducer;
    }

    @Override
    public void a(final q<com.facebook.imagepipeline.f.e> consumer, final ck context) {
        ImageRequest imageRequest = context.a();
        if (!imageRequest.o()) {
            handleDiskCacheLevel(consumer, context);
            return;
        }
        context.c().a(context.b(), "DiskCacheProducer");
        final com.facebook.cache.common.b cacheKey =
                mCacheKeyFactory.c(imageRequest, context.d());
        final com.facebook.imagepipeline.b.g preferredCache =
                imageRequest.a() == ImageRequest.CacheChoice.SMALL
                        ? mSmallImageBufferedDiskCache
                        : mDefaultBufferedDiskCache;
        final AtomicBoolean isCancelled = new AtomicBoolean(false);
        final Task<com.facebook.imagepipeline.f.e> diskLookupTask;
        diskLookupTask = preferredCache.a(cacheKey, isCancelled);

        diskLookupTask.continueWith(createContinuation(consumer, context));
        attachCancellation(isCancelled, context);
    }

    // Used when the disk cache is skipped: ends with no result if the request may not go
    // beyond the disk cache level, otherwise passes the request on to the input producer
    private void handleDiskCacheLevel(q<com.facebook.imagepipeline.f.e> consumer, ck context) {
        if (context.e().getValue() >= ImageRequest.RequestLevel.DISK_CACHE.getValue()) {
            consumer.b(null, 1);
        } else {
            mInputProducer.a(consumer, context);
        }
    }

    private void attachCancellation(final AtomicBoolean isCancelled, ck context) {
        context.a(
                new ab(this, isCancelled));
    }

    private Continuation<com.facebook.imagepipeline.f.e, Void>
    createContinuation(
            final q<com.facebook.imagepipeline.f.e> consumer,
            final ck context) {
        final String requestId = context.b();
        final cm listener = context.c();
        return new aa(this,
                listener, requestId, consumer, context);
    }

}
