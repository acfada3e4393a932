/*
 * Plays one ad break inside a caller-supplied container. It takes the first break of the VMAP data
 * and queues its ads. It builds the image, video, countdown, skip, loading and label views, and
 * plays each ad according to the request's install type (splash, exit, multi-video, pause or
 * corner). Callers run init() to build the views and the queue, then start(). Images go through
 * the image loader, corner images through Fresco, and videos through a MediaPlayer on a
 * SurfaceView, with long videos routed through a local HTTP proxy. Countdown timers drive the
 * on-screen seconds and end each ad with COMPLETED, which onAdEvent turns into the next queued ad
 * or into ALL_ADS_COMPLETED. Tracking URLs go out over the upload API, some immediately and some
 * later through a weakly referenced Handler; errors either advance the queue or destroy the
 * manager.
 */
package com.welvaria.bas.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdDisplayContainer;
import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdEvent;
import com.welvaria.bas.api.AdManager;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.api.ProxyAdListener;
import com.welvaria.bas.api.player.ContentProgressProvider;
import com.welvaria.bas.bean.Tracking;
import com.welvaria.bas.data.AdBreakVO;
import com.welvaria.bas.data.VMAPVO;
import com.welvaria.bas.util.ConvertUtils;
import com.welvaria.bas.util.CountDownTimer;
import com.welvaria.bas.util.DrawableUtils;
import com.welvaria.bas.util.HttpProxy;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.StatisticsUtils;
import com.welvaria.bas.util.thirdtrack.UrlBuilder;
import com.welvaria.bas.view.BasLoadingView;
import com.welvaria.basnostra13.universalimageloader.core.DisplayImageOptions;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;
import com.welvaria.basnostra13.universalimageloader.core.assist.FailReason;
import com.welvaria.basnostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvaria.basnostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_OK;

class AdManagerImpl implements AdManager {
    private static final String TAG = "AdMangerImpl";
    /**
     * Tick period of every timer here, in milliseconds, and the divisor that turns remaining
     * milliseconds into whole seconds on screen.
     */
    private static final int COUNTDOWN_INTERVAL = 1000;
    private static final String FINISH_TIME = "";

    /**
     * Creative kinds compared against Ad.getAdType(); every start path accepts only TYPE_LINEAR
     * and reports anything else as unsupported.
     */
    private static final String TYPE_LINEAR = "Linear";
    private static final String TYPE_NONELINEAR = "NonLinear";
    private static final String TYPE_UNKNOWN = "Unknown";
    /**
     * Event names matched against Tracking.getEvent() in uploadTrackingEvent. creativeView is sent
     * by the valid-ad message, and progress labels the third-party offset uploads in the log.
     */
    private static final String TRACK_EVENT_COMPLETE = "complete";
    private static final String TRACK_EVENT_START = "start";
    private static final String TRACK_EVENT_CLOSE_LINEAR = "closeLinear";
    private static final String TRACK_EVENT_SKIP = "skip";
    public static final String TRACK_EVENT_CREATIVE_VIEW = "creativeView";
    public static final String TRACK_EVENT_THIRD_TRACKING = "progress";
    private static final String THIRD_TRACKING_FLAG = "__";

    /**
     * Handler message codes: MSG_VALID_AD fires once the ad counts as viewed, and
     * MSG_THIRD_TRACKING carries a third-party offset in arg1.
     */
    private static final int MSG_VALID_AD = 101;
    private static final int MSG_THIRD_TRACKING = 102;

    /**
     * Source-only marker for parameters that take a tracking event name; it declares no allowed
     * values, so the compiler checks nothing against it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TRACK_EVENT_TYPE {
    }

    /**
     * Listeners receive every event in registration order. onAdCountDownTick casts each one to
     * ProxyAdListener, so every registered listener must implement that type.
     */
    private final List<AdEvent.AdEventListener> mEventListeners;
    private final AdErrorListenerWrapper mErrorListenerWrapper;

    private FrameLayout mAdContainer;

    Context mContext;

    DisplayMetrics mMetrics;

    ImageView mImageView;
    BasLoadingView mBasLoadingView;

    /**
     * Created in surfaceCreated and released when the surface is destroyed or in destroy(); null
     * until the first video surface exists.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Either the caller's own views from the display container or text views built here; both
     * start hidden.
     */
    View mCountDownView;
    View mSkipView;

    /**
     * The ad being shown. Tracking uploads and the valid-ad message read it when they run, not
     * when they were scheduled.
     */
    private Ad mCurrentAdData;
    private VMAPVO mVMAPVO;
    private final AdRequest mAdRequest;

    private ContentProgressProvider mProgressProvider;
    /**
     * Ads of the first break still waiting to play. Created in init() and consumed by the start
     * paths, by queue advance in onAdEvent and by onAdError.
     */
    private Queue<Ad> mPlayQueue;

    /**
     * Remaining length of the countdown shared across the break; prepareCountDownTimer lowers it
     * after each non-skippable ad.
     */
    private long mTotalDuration;
    /**
     * Wait before skipping for the current ad, in milliseconds. For skippable splash video it is
     * rewritten on each tick as the time left until skipping opens.
     */
    long mCountDownDuration;
    CountDownTimer mCountDownTimer;
    /**
     * Length of the current ad in milliseconds: the ad's declared duration for splash, replaced by
     * the player's measured duration once a video is prepared.
     */
    long mVideoDuration;

    /**
     * Gap between the skip timer's remaining time and the remaining skip wait; see
     * prepareCountDownTimer and onAdCountDownTick.
     */
    private long mTimeDifference;
    /**
     * Exists only for skippable ads; its finish reveals the skip view.
     */
    CountDownTimer mSkipViewTimer;

    // 1 splash, 2 exit, 3 multi-video, 4 pause, 5 corner
    int mAdType = -1;

    /**
     * Set when the skip view is shown. skip() and isRespondSkipKeyEvent() read it, and skip()
     * clears it after acting.
     */
    boolean canSkip = false;

    private String mUrl;

    private View mCountDownViewContainer;
    private View mSkipViewContainer;

    /**
     * Local proxy used only for long videos; started on first need and stopped in destroy().
     */
    private HttpProxy mHttpProxy;
    /**
     * Makes destroy() run its teardown only once and makes onAdError and late image callbacks
     * return early; init() clears it again.
     */
    private boolean isDestroyed = false;

    /**
     * Runs delayed tracking on the looper of the thread that created it, since the no-argument
     * Handler constructor binds to the current thread. It holds the manager weakly so pending
     * delayed messages do not keep it reachable, and drops messages once it has been collected.
     */
    static class InnerHandler extends Handler {
        private final WeakReference<AdManagerImpl> mWeakReference;

        public InnerHandler(AdManagerImpl adManager) {
            mWeakReference = new WeakReference<>(adManager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdManagerImpl adManager = mWeakReference.get();
            if (adManager != null) {
                switch (msg.what) {
                    case MSG_VALID_AD:
                        adManager.uploadTrackingEvent(TRACK_EVENT_CREATIVE_VIEW);
                        break;

                    case MSG_THIRD_TRACKING:
                        // arg1 is the offset the message was scheduled with, and it is also the
                        // key used to find the matching tracking entry.
                        adManager.uploadThirdTrackingEvent(TRACK_EVENT_THIRD_TRACKING, msg.arg1);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shared timer for non-skippable ads and image ads. Its finish ends the current ad: the player
     * is reset, a visible corner frame is torn down, and COMPLETED lets onAdEvent move the break
     * on.
     */
    final class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long delayTime, long millisInEnd, long intervalTime) {
            super(delayTime, millisInEnd, intervalTime);
        }

        @Override
        public void onFinish() {
            if (mMediaPlayer != null) {
                // Reset rather than released, so the same player can prepare the next queued
                // video.
                mMediaPlayer.reset();
            }

            // Only a showing corner frame is removed here; nulling the field keeps destroy() from
            // handling it again.
            if (CornerframeLayout != null && CornerframeLayout.getVisibility() == View.VISIBLE) {
                CornerframeLayout.removeAllViews();
                CornerframeLayout.setVisibility(View.GONE);
                CornerframeLayout = null;
            }
            onAdEvent("COMPLETED");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Only splash, multi-video and corner ads get tick callbacks from this timer; other
            // types count down silently.
            if (mAdType == Constants.INSTAL_SPLASH
                    || mAdType == Constants.INSTAL_MULTI_VIDEO
                    || mAdType == Constants.INSTAL_CORNER
                    ) {
                onAdCountDownTick(millisUntilFinished);
            }
        }
    }

    private Handler mHandler;

    private ApiService mApiService;

    /**
     * Sends at most one third-party tracking URL per call: the first entry with a non-empty URL
     * whose offset equals the given one. The event type is used only in the log.
     */
    final void uploadThirdTrackingEvent(@TRACK_EVENT_TYPE String trackEventType, int offset) {
        List<Tracking> thirdTrackingEvents = mCurrentAdData.getThirdTrackingEvents();
        if (thirdTrackingEvents == null || thirdTrackingEvents.size() <= 0) {
            return;
        }

        Iterator<Tracking> iterator = thirdTrackingEvents.iterator();
        while (iterator.hasNext()) {
            Tracking tracking = iterator.next();

            final String url = tracking.getValue();
            // Offsets are compared as strings, so an offset of 5000 matches only an entry whose
            // offset reads exactly "5000".
            if (TextUtils.isEmpty(url) || !String.valueOf(offset).equals(tracking.getOffset())) {
                continue;
            }

            // UrlBuilder rewrites the URL before sending, and its result is what gets requested
            // and logged.
            final String finalUrl = UrlBuilder.replaceThirdTrackingUrl(url);
            LogUtils.d(TAG, "uploadThirdTrackingEvent url \"" + finalUrl + "\".");
            LogUtils.d(TAG, "uploadThirdTrackingEvent : trackingEvents \"" + trackEventType + "\" ");

            mApiService.vastEventUpload(finalUrl).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // 200, 301 and 302 all count as delivered. When a body is present it is read
                    // only to add it to the log message.
                    int httpCode = response.code();
                    //301：永久重定向,302：临时重定向。  已经重定向了, 对应的为 http 里面 3xx
                    switch (httpCode) {
                        case HTTP_MOVED_TEMP:
                        case HTTP_OK:
                        case HTTP_MOVED_PERM:

                            String logMessage = "uploadThirdTrackingEvent 上传成功 : url = " + finalUrl;
                            if (response.body() != null) {
                                try {
                                    String string = response.body().string();
                                    logMessage += (",result = " + string);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            LogUtils.d(TAG, logMessage);

                            break;

                        default:
                            LogUtils.d(TAG, "uploadThirdTrackingEvent : url = " + finalUrl + ",上传失败，HTTP_CODE = " + httpCode);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.d(TAG, "uploadThirdTrackingEvent : url = " + finalUrl + ",上传失败.ErrorMsg: " + t.toString());
                }
            });

            iterator.remove();
            // only the first matching tracking is reported per call
            break;
        }
    }

    /**
     * Sends every tracking URL whose event name equals the given type, not just the first, each as
     * its own asynchronous request. Entries with an empty URL are skipped, and responses are only
     * logged.
     */
    final void uploadTrackingEvent(@TRACK_EVENT_TYPE final String trackEventType) {
        List<Tracking> trackingEvents = mCurrentAdData.getTrackingEvents();

        if (trackingEvents != null && trackingEvents.size() > 0) {
            for (Tracking tracking : trackingEvents) {
                if (!trackEventType.equals(tracking.getEvent()) || TextUtils.isEmpty(tracking.getValue())) {
                    continue;
                }

                String url = tracking.getValue();

                LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents \"" + trackEventType + "\" event.");

                mApiService.vastEventUpload(url).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents \"" + trackEventType + "\" event 上传成功");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents \"" + trackEventType + "\" event 上传失败.ErrorMsg: " + t.toString());
                    }
                });
            }
        }
    }

    /**
     * Sends the impression URL if the ad has one, then every start tracking URL; onAdEvent calls
     * it once per STARTED event.
     */
    private void uploadStartEvent() {
        String impression = mCurrentAdData.getImpression();

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event 上传成功.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event 上传失败.ErrorMsg: " + t.toString());
            }
        };

        if (!TextUtils.isEmpty(impression)) {
            LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event.");

            mApiService.vastEventUpload(impression).enqueue(callback);
        }

        uploadTrackingEvent(TRACK_EVENT_START);
    }

    /**
     * Reports how long the player took to prepare, as measured in prepareMediaPlayer.
     */
    final void tsLoadTimeUpload(long costTime) {
        StatisticsUtils.getInstance().uploadTsLoadTime(costTime);
    }

    /**
     * Requires init() to have filled mPlayQueue. Multi-video and corner ads are taken from the
     * queue here, and CONTENT_PAUSE_REQUESTED goes out before they start. Splash, pause and exit
     * ads take their ad inside their own start method and send no pause request. Any other install
     * type does nothing.
     */
    @Override
    public void start() {
        if (mAdType == Constants.INSTAL_SPLASH) {
            this.startSplashAd();
        } else if (mAdType == Constants.INSTAL_MULTI_VIDEO) {
            Ad poll = mPlayQueue.poll();
            // An empty queue reports a missing creative; onAdError then finds nothing to advance
            // to and destroys the manager.
            if (poll == null) {
                onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            } else {
                onAdEvent("CONTENT_PAUSE_REQUESTED");
                this.startMultiVideoAd(poll);
            }
        } else if (mAdType == Constants.INSTAL_PAUSE) {
            this.startPauseVideoAd();
        } else if (mAdType == Constants.INSTAL_EXIT) {
            this.startExitAd();
        } else if (mAdType == Constants.INSTAL_CORNER) {
            Ad poll = mPlayQueue.poll();
            if (poll == null) {
                onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            } else {
                onAdEvent("CONTENT_PAUSE_REQUESTED");
                this.startCornerAd(poll);
            }
        }
    }

    /**
     * Accepts only a non-skippable linear creative whose content type starts with image, drawn by
     * Fresco so animated images play. Every other case is reported through onAdError.
     */
    private void startCornerAd(Ad currentAdData) {
        LogUtils.d(TAG, "startCornerAd : ");
        mCurrentAdData = currentAdData;

        if (mCurrentAdData.isSkippable()) {
            // Refusing skippable ads keeps corner ads on the non-skippable branch of
            // prepareCountDownTimer, which creates the mCountDownTimer that startPlayCornerAd
            // starts.
            onAdError(300, "角标不支持可跳过广告.");
            return;
        }

        mUrl = mCurrentAdData.getResourceUrl();

        if (TextUtils.isEmpty(mUrl)) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        mCountDownDuration = mCurrentAdData.getCountDownDuration();

        String adType = currentAdData.getAdType();

        if (TextUtils.equals(TYPE_LINEAR, adType)) {

            String contentType = currentAdData.getContentType();
            if (!TextUtils.isEmpty(contentType) && contentType.startsWith("image")) {
                startPlayCornerAd(currentAdData);
            } else {
                onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的角标素材资源类型:" + contentType);
            }
        } else {
            onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的创意类型" + adType);
        }
    }

    /**
     * Builds a hidden square frame in the bottom-right corner that holds a SimpleDraweeView.
     * Fresco must be initialised before the drawee view is created.
     */
    private void initCornerView(FrameLayout adContainer) {

        Fresco.initialize(mContext);
        CornerframeLayout = new FrameLayout(mContext);
        // Integer division runs first. A 1920-pixel-wide display gives 1920 / 1080 = 1, times 200
        // = 200 pixels per side; a 3840-wide display gives 3 * 200 = 600.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mMetrics.widthPixels / 1080 * 200, mMetrics.widthPixels / 1080 * 200);
        layoutParams.rightMargin = ConvertUtils.dp2px(mContext, 30);
        layoutParams.bottomMargin = ConvertUtils.dp2px(mContext, 30);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        CornerframeLayout.setBackgroundColor(Color.TRANSPARENT);
        adContainer.addView(CornerframeLayout, layoutParams);


        CornergifImageView = new SimpleDraweeView(mContext);
        FrameLayout.LayoutParams layoutParamsIma = new FrameLayout.LayoutParams(mMetrics.widthPixels / 1080 * 200, mMetrics.widthPixels / 1080 * 200);
        layoutParamsIma.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        CornergifImageView.setBackgroundColor(Color.TRANSPARENT);
        CornergifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        CornerframeLayout.addView(CornergifImageView, layoutParamsIma);
        CornergifImageView.setVisibility(View.VISIBLE);
        // The frame stays hidden until startPlayCornerAd has set the image.
        CornerframeLayout.setVisibility(View.GONE);

    }

    /**
     * The timer is prepared first because it must exist before it is started below. When the ad
     * asks for full play, the valid-ad message defaults to the ad's countdown length.
     */
    private void startPlayCornerAd(Ad currentAdData) {
        prepareCountDownTimer(currentAdData);

        if (CornergifImageView != null) {
            // setOldController lets Fresco reuse the view's previous controller, and auto-play
            // starts animated images as soon as they decode.
            DraweeController load = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setOldController(CornergifImageView.getController()).setUri(Uri.parse(currentAdData.getResourceUrl())).build();
            CornergifImageView.setController(load);
            CornerframeLayout.setVisibility(View.VISIBLE);
            // The countdown starts as soon as the request is set up, not when the image has
            // decoded.
            mCountDownTimer.start();
            sendValidAdMsg(currentAdData, (int) mCountDownDuration);
        }
    }

    /**
     * Label added by initAdString; the image and video start paths make it visible.
     */
    TextView AdString;
    private ForegroundColorSpan mKeyTextColorSpan;
    /**
     * Opaque colour used to highlight part of the skip and countdown texts.
     */
    private int keyTextColor = Color.argb(255, 0xff, 0x67, 0x27);

    /**
     * Builds a manager with no VMAP data. setData must supply the data before init(), which reads
     * mVMAPVO.
     */
    public AdManagerImpl(AdRequest basAdsRequest) {
        this(null, basAdsRequest);
    }


    AdDialog adDialog;

    /**
     * Reads the container, the optional custom skip and countdown views, the progress provider and
     * the install type from the request. The container's context is used for every view built
     * later. Display metrics and the upload API are fetched here so that init() can size views and
     * tracking can be sent.
     */
    public AdManagerImpl(VMAPVO vmapvo, AdRequest basAdsRequest) {
        this.mVMAPVO = vmapvo;
        this.mAdRequest = basAdsRequest;

        AdDisplayContainer adDisplayContainer = basAdsRequest.getAdDisplayContainer();

        mAdContainer = adDisplayContainer.getAdContainer();
        mSkipViewContainer = adDisplayContainer.getSkipViewContainer();
        mCountDownViewContainer = adDisplayContainer.getCountDownViewContainer();
        mProgressProvider = basAdsRequest.getContentProgressProvider();
        mAdType = basAdsRequest.getInstl();
        mContext = mAdContainer.getContext();
        // Created here, and created again in init() if destroy() has dropped it.
        mHandler = new InnerHandler(this);

        this.mEventListeners = new ArrayList<>(1);
        this.mErrorListenerWrapper = new AdErrorListenerWrapper();


        this.initViewArgs();
        this.initApi();
    }


    /**
     * Sizes follow screen height. On a 1080-pixel-high display the label is 1080 / 17 = 63 pixels
     * high, sits 1080 / 64 = 16 pixels from the top-left corner, and uses text of 1080 / 40 = 27
     * pixels.
     */
    private void initAdString(FrameLayout adContainer) {

        AdString = createTextView();
        AdString.setText("广告");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mMetrics.heightPixels / 17);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = mMetrics.heightPixels / 64;
        layoutParams.topMargin = mMetrics.heightPixels / 64;
        AdString.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 40);
        // The label is added hidden, on top of the other views; the image and video paths show it.
        AdString.setVisibility(View.GONE);
        adContainer.addView(AdString, layoutParams);

    }

    /**
     * Every tracking request here uses the same upload API as the statistics helper.
     */
    private void initApi() {
        mApiService = StatisticsUtils.getInstance().getUploadApi();
    }

    /**
     * The dialog's click events are passed to onAdEvent unchanged, so the event name it reports
     * gets the same handling as internal events of that name.
     */
    private void initExitView() {

        adDialog = new AdDialog.Builder(mContext, new AdDialog.DialogOnClickListener() {

            @Override
            public void OnClick(String event) {
                LogUtils.d(TAG, event);
                onAdEvent(event);
            }
        }).create();

    }

    private void initImageView(FrameLayout adContainer) {
        addImageView(adContainer);
    }

    /**
     * Both branches fill the container and stretch with FIT_XY; the pause branch also sets centre
     * gravity.
     */
    private void addImageView(FrameLayout adContainer) {
        mImageView = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParams;
        if (mAdType == Constants.INSTAL_PAUSE) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.gravity = Gravity.CENTER;
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        adContainer.addView(mImageView, layoutParams);
        // Hidden until an image has loaded.
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Shown while the player buffers, and by the image path when no countdown view exists.
     */
    private void initLoadingView() {
        mBasLoadingView = new BasLoadingView(mContext);
        mBasLoadingView.setVisibility(View.GONE);
        mAdContainer.addView(mBasLoadingView);

    }

    /**
     * A caller-supplied skip view replaces the built one and is not added to the container here.
     * Either way, a click calls skip(), which does nothing until canSkip is set.
     */
    private void initSkipView(final FrameLayout adContainer) {

        if (mSkipViewContainer != null) {
            mSkipView = mSkipViewContainer;
        } else {

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mMetrics.heightPixels / 17);
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.rightMargin = mMetrics.heightPixels / 16;
            layoutParams.bottomMargin = mMetrics.heightPixels / 20;

            mSkipView = createTextView();
            SpannableString spStr = new SpannableString("按 OK 键跳过");
            // Indexes 2 to 4 of the prompt, the key name and the space after it, get the highlight
            // colour.
            spStr.setSpan(this.mKeyTextColorSpan, 2, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) mSkipView).setText(spStr);
            DrawableUtils.setBackgroudDrawable(mSkipView, mMetrics.heightPixels);
            adContainer.addView(mSkipView, layoutParams);
        }

        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        mSkipView.setVisibility(View.GONE);

    }

    /**
     * 初始化播放器相关
     * @param adContainer
     */
    private void initVideoView(FrameLayout adContainer) {
        // The surface starts hidden. Making it visible in startPlayVideoAd is what creates the
        // surface that preparePlayVideo waits for.
        mSurfaceView = new SurfaceView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adContainer.addView(mSurfaceView, layoutParams);
        mSurfaceView.setVisibility(View.GONE);

        // The skip view is built together with the video view, so it exists for every install type
        // that init() prepares.
        this.initSkipView(adContainer);
    }

    /**
     * Builds a top-right text view sized like the label, or uses a caller-supplied countdown view
     * as it is.
     */
    private void initCountDownView() {
        if (mCountDownViewContainer != null) {
            mCountDownView = mCountDownViewContainer;
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mMetrics.heightPixels / 17);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.rightMargin = mMetrics.heightPixels / 64;
            layoutParams.topMargin = mMetrics.heightPixels / 64;

            mCountDownView = createTextView();
            ((TextView) mCountDownView).setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 40);

            mAdContainer.addView(mCountDownView, layoutParams);
        }

        mCountDownView.setVisibility(View.GONE);
    }


    /**
     * getRealMetrics, available from API 17, reports the full display including system bars; older
     * devices fall back to getMetrics. Every view size in this class derives from these metrics.
     */
    private void initViewArgs() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(mMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(mMetrics);
        }

        mKeyTextColorSpan = new ForegroundColorSpan(keyTextColor);
    }


    /**
     * Padding and text size are a 36th of screen height, 30 pixels on a 1080-pixel-high display;
     * callers override size and layout where needed.
     */
    private TextView createTextView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(mMetrics.heightPixels / 36, 0, mMetrics.heightPixels / 36, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 36);
        textView.setTextColor(Color.WHITE);
        DrawableUtils.setBackgroudDrawable(textView, mMetrics.heightPixels);
        return textView;
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListenerWrapper.add(listener);
    }

    @Override
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.add(listener);
    }

    /**
     * CLOSED reaches listeners before teardown, while the views still exist.
     */
    @Override
    public void close() {
        onAdEvent("CLOSED");
        destroy();
    }

    /**
     * Runs its teardown once, guarded by isDestroyed. Pending tracking messages are cancelled and
     * the handler dropped, then every child of the container is removed and the container hidden.
     * For splash, multi-video, pause and corner ads, the player, proxy and skip timer are released
     * only when the current ad is linear, while the image view, label, corner frame and countdown
     * timer are always cleared. Exit ads get only the first two steps.
     */
    @Override
    public void destroy() {
        LogUtils.d(TAG, "isDestroyed : " + isDestroyed);
        if (isDestroyed) {
            return;
        }

        LogUtils.d(TAG, "destroy : ");

        isDestroyed = true;

        if (mHandler != null) {
            // Clearing the queue keeps delayed valid-ad and third-party tracking from firing for
            // an ad that is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }


        if (mAdContainer != null) {
            mAdContainer.removeAllViews();

            mAdContainer.setVisibility(View.INVISIBLE);
        }

        if (mAdType == Constants.INSTAL_SPLASH
                || mAdType == Constants.INSTAL_MULTI_VIDEO
                || mAdType == Constants.INSTAL_PAUSE
                || mAdType == Constants.INSTAL_CORNER) {



            if (mCurrentAdData != null && TextUtils.equals(TYPE_LINEAR, mCurrentAdData.getAdType())) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                if (mHttpProxy != null) {
                    mHttpProxy.stop();
                    mHttpProxy = null;
                }

                if (mSkipViewTimer != null) {
                    mSkipViewTimer.cancel();
                    mSkipViewTimer = null;
                }

            }

            if (mImageView != null) {
                // removeAllViews above has already detached these views; these steps drop the
                // references.
                mAdContainer.removeView(mImageView);
                mImageView = null;
            }


            if (AdString != null) {
                mAdContainer.removeView(AdString);
                AdString = null;
            }

            if (CornerframeLayout != null) {
                mAdContainer.removeView(CornerframeLayout);
                CornerframeLayout = null;
            }

            // Cancelling the shared timer keeps a late onFinish from firing COMPLETED after
            // teardown.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

            if (mSkipView != null && mSkipView.getVisibility() == View.VISIBLE) {
                mSkipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void discardAdBreak() {

    }

    @Override
    public List<Float> getAdCuePoints() {
        return null;
    }

    /**
     * Plays only the first ad break of the VMAP data: its total duration seeds the shared
     * countdown and its ads fill the queue. Views are added in the order image, video and skip,
     * exit dialog, corner frame, countdown, loading, label, so later ones draw above earlier ones.
     * LOADED goes out only when at least one break exists; with none, onAdError reports an empty
     * creative. Other install types are ignored.
     */
    @Override
    public void init() {

        // Clearing the flag lets the same instance be initialised and played again after a
        // destroy(), which also dropped the handler.
        isDestroyed = false;
        if (mHandler == null) {
            mHandler = new InnerHandler(this);
        }
        if (mAdType == Constants.INSTAL_SPLASH
                || mAdType == Constants.INSTAL_MULTI_VIDEO
                || mAdType == Constants.INSTAL_PAUSE
                || mAdType == Constants.INSTAL_EXIT
                || mAdType == Constants.INSTAL_CORNER) {
            // A fresh queue on every init() drops any ads left over from an earlier run.
            this.mPlayQueue = new LinkedList<>();
            if (mVMAPVO.getAdBreakList().size() <= 0) {
                onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            } else {
                AdBreakVO adBreakVO = mVMAPVO.getAdBreakList().get(0);
                this.mTotalDuration = adBreakVO.getTotalDuration();
                this.mPlayQueue.addAll(adBreakVO.getAdDataList());
                LogUtils.d("BAS", "视频贴数：" + mPlayQueue.size());


                this.initImageView(mAdContainer);
                this.initVideoView(mAdContainer);

                if (mAdType == Constants.INSTAL_EXIT) {
                    initExitView();
                }
                if (mAdType == Constants.INSTAL_CORNER) {
                    this.initCornerView(mAdContainer);
                }

                this.initCountDownView();
                this.initLoadingView();
                this.initAdString(mAdContainer);

                this.onAdEvent("LOADED");
            }
        }
    }

    @Override
    public boolean isCustomPlaybackUsed() {
        return false;
    }

    @Override
    public boolean isDestroyed() {
        return this.isDestroyed;
    }

    @Override
    public boolean isRespondSkipKeyEvent() {
        return this.canSkip;
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListenerWrapper.remove(listener);
    }

    @Override
    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.remove(listener);
    }

    @Override
    public void requestNextAdBreak() {

    }

    @Override
    public void resume() {

    }

    /**
     * Replaces only the VMAP data and the container; the new values take effect on the next
     * init().
     */
    @Override
    public void setData(VMAPVO vmapvo, AdRequest adsRequest) {
        this.mVMAPVO = vmapvo;

        mAdContainer = adsRequest.getAdDisplayContainer().getAdContainer();
    }

    @Override
    public void show() {

    }

    /**
     * SKIPPED sends skip tracking. ALL_ADS_COMPLETED then resumes content for the relevant types
     * and destroys the manager, so any ads still queued are not played.
     */
    @Override
    public void skip() {
        if (canSkip) {
            LogUtils.d(TAG, "skip : ");
            onAdEvent("SKIPPED");
            onAdEvent("ALL_ADS_COMPLETED");
            canSkip = false;
        }
    }

    private SurfaceView mSurfaceView;
    private SimpleDraweeView CornergifImageView;
    public FrameLayout CornerframeLayout;

    /**
     * Updates the countdown text and forwards the tick to every listener. The text is set inside
     * the listener loop, so with no listeners the screen does not change. Corner ads only forward
     * the tick.
     */
    final void onAdCountDownTick(long millisUntilFinished) {

        for (AdEvent.AdEventListener eventListener : mEventListeners) {

            if (mAdType != Constants.INSTAL_CORNER) {

                if (mAdType == Constants.INSTAL_SPLASH) {

                    if (mMediaPlayer != null) {

                        // Shows the combined text while a skip wait remains that is shorter than
                        // the video minus one tick. Example: a 15000 ms video with a 5000 ms wait
                        // gives mTimeDifference 10000. A tick with 14000 left shows 14 and a
                        // 5-second wait, then stores 14000 - 10000 = 4000. Once a tick with 10000
                        // left stores 0, the next tick takes the else branch and reveals the skip
                        // view.
                        if (mCountDownDuration > 0 && mCountDownDuration < mVideoDuration - COUNTDOWN_INTERVAL) {

                            // Rounding to the nearest second shows 4600 ms as 5 and 4400 ms as 4.
                            int time = Math.round(((float) millisUntilFinished) / COUNTDOWN_INTERVAL);
                            String str = time + "  |  " + mCountDownDuration / 1000 + " 秒后可跳过广告";
                            SpannableString spStr = new SpannableString(str);
                            // The first three characters, the seconds left and the spacing after
                            // them, get the highlight colour.
                            spStr.setSpan(this.mKeyTextColorSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            TextView countDownView = (TextView) mCountDownView;
                            countDownView.setText(spStr);
                            mCountDownDuration = millisUntilFinished - mTimeDifference;
                        } else {
                            ((TextView) mCountDownView).setText(String.valueOf((long) Math.round(((float) millisUntilFinished) / COUNTDOWN_INTERVAL)));

                            // The skip view is revealed on the first tick after the wait reaches
                            // zero; the GONE check keeps the animation from repeating on later
                            // ticks.
                            if (mCountDownDuration <= 0) {
                                if (mSkipView.getVisibility() == View.GONE) {
                                    Animation animation2 = AnimationUtils.loadAnimation(mContext.getApplicationContext(), android.R.anim.slide_in_left);
                                    mSkipView.setVisibility(View.VISIBLE);
                                    mSkipView.setAnimation(animation2);
                                    canSkip = true;

                                }
                            }
                        }
                    } else {
                        ((TextView) mCountDownView).setText(String.valueOf((long) Math.round(((float) millisUntilFinished) / COUNTDOWN_INTERVAL)));

                    }

                } else {
                    ((TextView) mCountDownView).setText(String.valueOf((long) Math.round(((float) millisUntilFinished) / COUNTDOWN_INTERVAL)));
                }
            }

            ((ProxyAdListener) eventListener).onAdCountDownTick(millisUntilFinished);
        }
    }

    /**
     * Does nothing after destroy(). If another ad waits in the queue and a countdown timer and
     * current ad exist, listeners get INTERNAL_ERROR instead of the given code, and the next ad
     * starts through startMultiVideoAd whatever the install type. Otherwise the given code is
     * reported and the manager destroyed. The queue is polled either way, so its head is consumed
     * even when the error ends the break. Needs the queue created by init().
     */
    @SuppressWarnings("ConstantConditions")
    final void onAdError(int code, String msg) {
        if (this.isDestroyed) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        Ad poll = this.mPlayQueue.poll();
        boolean isValid = poll != null && mCountDownTimer != null && mCurrentAdData != null;
        if (isValid) {

            AdError adError = new AdError("PLAY", AdError.INTERNAL_ERROR, msg);
            AdErrorEventImpl adErrorEvent = new AdErrorEventImpl(adError);
            mErrorListenerWrapper.onAdError(adErrorEvent);

            this.startMultiVideoAd(poll);

        } else {
            AdError adError = new AdError("PLAY", code, msg);
            AdErrorEventImpl adErrorEvent = new AdErrorEventImpl(adError);
            mErrorListenerWrapper.onAdError(adErrorEvent);

            this.destroy();
        }
    }

    /**
     * Wraps the name in a single event and walks the listeners. With no listeners registered
     * nothing happens: no tracking, no queue advance and no teardown.
     */
    final void onAdEvent(String action) {
        AdEventImpl adEvent = new AdEventImpl(action);
        // Tracking is sent with the first listener and the queue moves on after the last, so
        // each happens once per event however many listeners there are.
        int heard = 0;

        for (AdEvent.AdEventListener eventListener : mEventListeners) {
            boolean first = heard++ == 0;

            switch (adEvent.getType()) {

                // Impression and start tracking go out, and the third-party offsets are scheduled,
                // before the first listener hears of the start.
                case "STARTED":
                    if (first) {
                        this.uploadStartEvent();
                        this.sendThirdTrackingMsg();
                    }
                    eventListener.onAdEvent(adEvent);
                    break;
                case "COMPLETED":
                    if (first) {
                        this.uploadTrackingEvent(TRACK_EVENT_COMPLETE);
                    }
                    eventListener.onAdEvent(adEvent);
                    if (heard < mEventListeners.size()) {
                        break;
                    }
                    Ad poll = this.mPlayQueue.poll();

                    // The next ad plays only when the shared timer and a current ad exist, as in
                    // onAdError; otherwise a nested ALL_ADS_COMPLETED ends the break.
                    if (poll != null && mCountDownTimer != null && mCurrentAdData != null) {
                        this.startMultiVideoAd(poll);
                    } else {
                        onAdEvent("ALL_ADS_COMPLETED");
                    }
                    break;
                // Splash and exit ads send no content-resume request. destroy() runs before each
                // listener is told, so listeners see the manager already torn down, and the repeat
                // calls for later listeners return at once.
                case "ALL_ADS_COMPLETED":
                    if (mAdType == Constants.INSTAL_MULTI_VIDEO
                            || mAdType == Constants.INSTAL_PAUSE
                            || mAdType == Constants.INSTAL_CORNER
                            ) {
                        eventListener.onAdEvent(new AdEventImpl("CONTENT_RESUME_REQUESTED"));
                    }
                    if (mCountDownView != null) {
                        mCountDownView.setVisibility(View.GONE);
                    }
                    this.destroy();
                    eventListener.onAdEvent(adEvent);
                    break;
                // Tears the manager down before listeners are told, like ALL_ADS_COMPLETED but
                // without a content-resume request.
                case "EXIT":
                    this.destroy();
                    eventListener.onAdEvent(adEvent);
                    break;
                case "SKIPPED":
                    if (first) {
                        this.uploadTrackingEvent(TRACK_EVENT_SKIP);
                    }
                    eventListener.onAdEvent(adEvent);
                    break;
                default:
                    eventListener.onAdEvent(adEvent);
                    break;
            }
        }
    }

    /**
     * Non-skippable ads take the next slice of the break's shared countdown. The timer runs from
     * mTotalDuration to mTotalDuration minus this ad's countdown, and that end becomes the start
     * for the next ad. Example: a 30000 ms break with ads of 10000 and 15000 runs 30000 to 20000,
     * then 20000 to 5000. Skippable ads get a separate skip timer instead.
     */
    private void prepareCountDownTimer(Ad currentAdData) {

        if (!currentAdData.isSkippable()) {
            long totalDuration = this.mTotalDuration;
            final long endTime = totalDuration - mCountDownDuration;

            LogUtils.d(TAG, "startPlayVideo : mTotalDuration = " + totalDuration + ",endTime = " + endTime);

            // One AdCountDownTimer is reused for the whole break; only its bounds change between
            // ads.
            if (mCountDownTimer == null) {
                mCountDownTimer = new AdCountDownTimer(totalDuration, endTime, COUNTDOWN_INTERVAL);
            } else {
                mCountDownTimer.setMillisInStart(totalDuration);
                mCountDownTimer.setMillisInEnd(endTime);
            }

            this.mTotalDuration = endTime;
        } else {

            // With a known video length, the skip timer spans the whole video and mTimeDifference
            // is the length minus the wait; without one, it spans just the wait.
            long start;
            if (0 == mVideoDuration) {
                start = mCountDownDuration;
                mTimeDifference = mCountDownDuration;
            } else {
                start = mVideoDuration;
                mTimeDifference = mVideoDuration - mCountDownDuration;
            }


            // An end value of 0 lets the timer run until nothing is left; its finish then hides
            // the countdown and shows the skip view.
            mSkipViewTimer = new CountDownTimer(start, 0, COUNTDOWN_INTERVAL) {
                @Override
                public void onFinish() {
                    LogUtils.d(TAG, "mSkipViewTimer onFinish : ");
                    Animation animation2 = AnimationUtils.loadAnimation(mContext.getApplicationContext(), android.R.anim.slide_in_left);

                    mCountDownView.setVisibility(View.GONE);
                    mSkipView.setVisibility(View.VISIBLE);
                    mSkipView.setAnimation(animation2);
                    canSkip = true;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mAdType == Constants.INSTAL_SPLASH) {
                        onAdCountDownTick(millisUntilFinished);
                    }
                }
            };
        }
    }

    /**
     * Schedules one message per offset, delayed by that many milliseconds from the start. An
     * offset of 5000 fires after 5 seconds and uploads the entry whose offset is "5000".
     * INVALID_OFFSET entries are skipped. Needs a live handler, which destroy() drops.
     */
    private void sendThirdTrackingMsg() {
        LogUtils.d(TAG, "sendThirdTrackingMsg : start ");
        List<Integer> offsets = mCurrentAdData.getThirdTrackingOffsets();

        for (Integer offset : offsets) {
            if (offset == AdImpl.INVALID_OFFSET) {
                continue;
            }

            LogUtils.d(TAG, "sendThirdTrackingMsg : offset " + offset + "毫秒");

            Message msgThirdTracking = Message.obtain();
            msgThirdTracking.what = MSG_THIRD_TRACKING;
            msgThirdTracking.arg1 = offset;
            mHandler.sendMessageDelayed(msgThirdTracking, offset);
        }
    }

    /**
     * Schedules creativeView tracking after the ad's valid-view offset; OFFSET_FULL_PLAY means the
     * given default, such as the video length. An earlier pending message is removed first, so
     * only the latest ad's schedule stands.
     */
    final void sendValidAdMsg(Ad currentAdData, int defaultValidAdOffset) {
        LogUtils.d(TAG, "sendValidAdMsg : start ");
        long validAdOffset = currentAdData.getValidAdOffset();
        if (validAdOffset == AdImpl.OFFSET_FULL_PLAY) {
            validAdOffset = defaultValidAdOffset;
        }

        LogUtils.d(TAG, "sendValidAdMsg : validAdOffset " + validAdOffset);

        mHandler.removeMessages(MSG_VALID_AD);
        mHandler.sendEmptyMessageDelayed(MSG_VALID_AD, validAdOffset);
    }

    /**
     * Takes the next ad from the queue. Linear creatives play as an image, or as video for any
     * other non-empty content type; anything else is reported through onAdError.
     */
    private void startPauseVideoAd() {
        LogUtils.d(TAG, "startPauseVideoAd : mUrl " + mUrl);
        Ad currentAdData = mPlayQueue.poll();
        if (currentAdData == null) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        mCurrentAdData = currentAdData;

        mUrl = mCurrentAdData.getResourceUrl();

        if (TextUtils.isEmpty(mUrl)) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        mCountDownDuration = mCurrentAdData.getCountDownDuration();

        String adType = currentAdData.getAdType();

        if (TextUtils.equals(TYPE_LINEAR, adType)) {

            String contentType = currentAdData.getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.startsWith("image")) {
                    startPlayImageAd(currentAdData);
                } else {
                    startPlayVideoAd(currentAdData);
                }
            } else {
                onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的素材资源类型:" + contentType);
            }
        } else {
            onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的创意类型" + adType);
        }
    }

    /**
     * Exit ads show only linear image creatives, loaded into the exit dialog. No countdown
     * duration is read here and no timer is prepared.
     */
    private void startExitAd() {

        LogUtils.d(TAG, "startExitAd : mUrl " + mUrl);
        Ad currentAdData = mPlayQueue.poll();
        if (currentAdData == null) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        mCurrentAdData = currentAdData;

        mUrl = mCurrentAdData.getResourceUrl();

        if (TextUtils.isEmpty(mUrl)) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        String adType = currentAdData.getAdType();

        if (TextUtils.equals(TYPE_LINEAR, adType)) {

            String contentType = currentAdData.getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.startsWith("image")) {
                    startPlayImageExitAd(currentAdData);
                } else {
                    onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的素材资源类型:" + contentType);
                }
            } else {
                onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的素材资源类型:" + contentType);
            }
        } else {
            onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的创意类型" + adType);
        }
    }

    /**
     * Called by start() for multi-video ads, and by onAdEvent and onAdError to move to the next
     * queued ad. Refuses skippable and image creatives, so a break chains only non-skippable
     * videos; each refusal goes through onAdError, which itself tries the next queued ad.
     */
    private void startMultiVideoAd(Ad currentAdData) {

        LogUtils.d(TAG, "startMultiVideoAd : ");
        mCurrentAdData = currentAdData;

        if (mCurrentAdData.isSkippable()) {
            onAdError(300, "多贴不支持可跳过广告.");
            return;
        }

        mUrl = mCurrentAdData.getResourceUrl();

        if (TextUtils.isEmpty(mUrl)) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        mCountDownDuration = mCurrentAdData.getCountDownDuration();

        String adType = currentAdData.getAdType();

        if (TextUtils.equals(TYPE_LINEAR, adType)) {

            String contentType = currentAdData.getContentType();
            if (!TextUtils.isEmpty(contentType) && !contentType.startsWith("image")) {
                startPlayVideoAd(currentAdData);
            } else {
                onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的多贴素材资源类型:" + contentType);
            }
        } else {
            onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的创意类型" + adType);
        }
    }

    /**
     * Resets the player and prepares it asynchronously; playback begins in onPrepared. An empty
     * mediaUrl falls back to the ad's resource URL. The listeners are reattached on each call,
     * bound to this ad. Any exception from setting the source or preparing is reported as a
     * playback error.
     */
    final void prepareMediaPlayer(final String mediaUrl, final Ad currentAdData) {
        LogUtils.d(TAG, "prepareMediaPlayer : mCountDownTimer = " + mCountDownTimer);
        mMediaPlayer.reset();
        try {
            if (TextUtils.isEmpty(mediaUrl)) {
                mMediaPlayer.setDataSource(currentAdData.getResourceUrl());
            } else {
                mMediaPlayer.setDataSource(mediaUrl);
            }

            // The time from here to onPrepared is uploaded as the load time.
            final long startTS = System.currentTimeMillis();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    tsLoadTimeUpload(System.currentTimeMillis() - startTS);

                    // A zero or unknown duration is reported as an error, because the timers and
                    // the valid-ad default depend on it.
                    mVideoDuration = mp.getDuration();
                    if (mVideoDuration <= 0) {
                        onAdError(AdError.VIDEO_PLAY_ERROR, "Video duration is zero!");
                    } else {
                        startPlayVideo(currentAdData);
                    }
                }
            });

            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    LogUtils.d(TAG, "onInfo : what: " + what + " extra : " + extra);

                    if (mBasLoadingView != null) {
                        // Both timers pause while the player buffers and resume when it recovers,
                        // so stalls do not eat into the countdown; the loading view covers the
                        // gap.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            LogUtils.d(TAG, "onInfo : 缓冲开始");
                            if (mSkipViewTimer != null) {
                                mSkipViewTimer.pause();
                            }

                            if (mCountDownTimer != null) {
                                mCountDownTimer.pause();
                            }

                            mBasLoadingView.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            LogUtils.d(TAG, "onInfo : 缓冲结束");

                            if (mSkipViewTimer != null) {
                                mSkipViewTimer.resume();
                            }

                            if (mCountDownTimer != null) {
                                mCountDownTimer.resume();
                            }


                            mBasLoadingView.setVisibility(View.GONE);
                        }
                    }

                    return true;
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset before onAdError, so the player is idle when the next queued ad reuses
                    // it.
                    mp.reset();
                    LogUtils.d(TAG, "onError : what: " + what + " extra : " + extra);
                    onAdError(AdError.VIDEO_PLAY_SYSTEM_ERROR, "MediaPlayer onError[" + what + "," + extra + "]");
                    // Returning true keeps MediaPlayer from also calling the completion listener
                    // after this error.
                    return true;
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.d(TAG, "onCompletion : ");

                    // Skippable videos complete when the player ends. Non-skippable ones first
                    // cancel their timer, so its own finish cannot fire COMPLETED a second time,
                    // and complete only if that timer exists.
                    if (currentAdData.isSkippable()) {
                        onAdEvent("COMPLETED");
                    } else {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();

                            onAdEvent("COMPLETED");
                        }
                    }
                }
            });

            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onAdError(AdError.VIDEO_PLAY_ERROR, "视频播放错误。");
        }
    }

    /**
     * The first video waits for the surface: the player is created in surfaceCreated, bound to the
     * holder and prepared there. Later videos reuse the existing player directly. When the surface
     * is destroyed the player is released and nulled.
     */
    private void preparePlayVideo(final Ad currentAdData, final String mediaUrl) {

        if (mMediaPlayer == null) {
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                    LogUtils.d(TAG, "surfaceCreated : ");
                    holder.setKeepScreenOn(true);
                    // Fixes the surface buffer to the full display size from mMetrics.
                    holder.setFixedSize(mMetrics.widthPixels, mMetrics.heightPixels);

                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    mMediaPlayer.setDisplay(holder);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    prepareMediaPlayer(mediaUrl, currentAdData);
                }

                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
            });
        } else {
            prepareMediaPlayer(mediaUrl, currentAdData);
        }
    }

    /**
     * Called from onPrepared. Sends STARTED and schedules the valid-ad message with the measured
     * video length as default. Then it starts the skip timer for skippable ads or the shared
     * countdown otherwise; prepareCountDownTimer has already created whichever one is needed.
     */
    final void startPlayVideo(final Ad currentAdData) {

        mSurfaceView.setVisibility(View.VISIBLE);
        mMediaPlayer.start();

        onAdEvent("STARTED");

        sendValidAdMsg(currentAdData, (int) mVideoDuration);

        LogUtils.d(TAG, "startPlayVideo : mCountDownTimer = " + mCountDownTimer);

        if (currentAdData.isSkippable()) {
            mSkipViewTimer.start();
        } else {
            mCountDownTimer.start();
        }

        mCountDownView.setVisibility(View.VISIBLE);
    }

    private void startPlayVideoAd(Ad adData) {

        // The timer is prepared before the player, so it exists when onPrepared calls
        // startPlayVideo.
        this.prepareCountDownTimer(adData);

        LogUtils.d(TAG, "startPlayVideoAd : mCountDownTimer = " + mCountDownTimer);

        String mediaUrl = null;
        mSurfaceView.setVisibility(View.VISIBLE);
        if (AdString != null) {
            AdString.setVisibility(View.VISIBLE);
        }

        // Long videos stream through the local proxy as an HLS playlist, with the original URL as
        // source. Other videos play from the image loader's disk cache when the URL is cached
        // there.
        if (adData.isLongVideo()) {
            if (mHttpProxy == null) {
                mHttpProxy = new HttpProxy();
                try {
                    mHttpProxy.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    mHttpProxy.stop();
                    mHttpProxy = null;
                    onAdError(AdError.VIDEO_PLAY_ERROR, "本地视频代理服务器启动错误。 Error Message : " + e.toString());
                    return;
                }
            }

            mediaUrl = "http://127.0.0.1:" + mHttpProxy.getListeningPort() + "/index.m3u8?source=" + mUrl;
        } else {

            File file = ImageLoader.getInstance().getDiskCache().get(mUrl);

            if (file != null) {
                mediaUrl = file.getPath();
            }
        }

        LogUtils.d(TAG, "startVideoAd : mediaUrl " + mediaUrl);

        // An empty mediaUrl is accepted as long as a resource URL exists, since prepareMediaPlayer
        // falls back to it.
        if (TextUtils.isEmpty(mediaUrl) && TextUtils.isEmpty(adData.getResourceUrl())) {
            onAdError(AdError.VIDEO_PLAY_ERROR, "无效视频播放地址。");
        } else {
            preparePlayVideo(adData, mediaUrl);
        }
    }

    /**
     * Loads the image with RGB_565, two bytes per pixel instead of four, scaled exactly to the
     * view. The ad starts only when loading completes, and a failure goes to onAdError.
     */
    private void startPlayImageAd(final Ad currentAdData) {

        DisplayImageOptions mAdOption = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(mUrl, mImageView, mAdOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                LogUtils.d(TAG, "onLoadingComplete : ");
                // A load that ends after the ad was closed or destroyed shows nothing.
                if (isDestroyed) {
                    return;
                }

                // Uses mVideoDuration as the default valid-view time; for splash this is the ad's
                // declared duration.
                sendValidAdMsg(currentAdData, (int) mVideoDuration);

                onAdEvent("STARTED");

                // Pause ads stop after STARTED: no timer starts here, so no countdown ends them.
                if (mAdType != Constants.INSTAL_PAUSE) {


                    mImageView.setVisibility(View.VISIBLE);

                    if (AdString != null) {
                        AdString.setVisibility(View.VISIBLE);
                    }

                    // A fresh timer from mVideoDuration down to 0 replaces any shared one. With
                    // 5000 it ticks each second and fires COMPLETED after about 5 seconds.
                    mCountDownTimer = new AdCountDownTimer(mVideoDuration, 0, COUNTDOWN_INTERVAL)
                            .start();

                    if (mCountDownView != null) {
                        mCountDownView.setVisibility(View.VISIBLE);
                    } else {
                        mBasLoadingView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.d(TAG, "onLoadingFailed : ");
                // The cause's message is passed when there is one, otherwise null.
                onAdError(AdError.IMAGE_LOAD_ERROR, failReason.getCause() != null ? failReason.getCause().getMessage() : null);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Shows the exit dialog whether or not the image loads: with the image and its label on
     * success, with only the text view on failure. STARTED is sent in both cases, so impression
     * tracking goes out even without an image.
     */
    private void startPlayImageExitAd(final Ad currentAdData) {

        DisplayImageOptions mAdOption = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(mUrl, adDialog.exitImageView, mAdOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtils.d(TAG, "onLoadingComplete : ");
                // A load that ends after the ad was closed or destroyed opens no dialog.
                if (isDestroyed) {
                    return;
                }
                onAdEvent("STARTED");
                adDialog.show();
                sendValidAdMsg(currentAdData, (int) mCountDownDuration);

                adDialog.AdString.setVisibility(View.VISIBLE);
                adDialog.exitTextView.setVisibility(View.GONE);
                adDialog.exitImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.d(TAG, "onLoadingFailed : ");
                if (isDestroyed) {
                    return;
                }
                adDialog.show();
                adDialog.exitImageView.setVisibility(View.GONE);
                adDialog.AdString.setVisibility(View.GONE);
                adDialog.exitTextView.setVisibility(View.VISIBLE);
                onAdEvent("STARTED");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Works like the pause path, but first records the ad's declared duration in mVideoDuration.
     * The image timer and the skip computation therefore have a length before any player reports
     * one.
     */
    private void startSplashAd() {

        LogUtils.d(TAG, "startSplashAd : mUrl " + mUrl);
        Ad currentAdData = mPlayQueue.poll();
        if (currentAdData == null) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        mCurrentAdData = currentAdData;

        mUrl = mCurrentAdData.getResourceUrl();

        if (TextUtils.isEmpty(mUrl)) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }

        mCountDownDuration = mCurrentAdData.getCountDownDuration();
        mVideoDuration = mCurrentAdData.getDuration();

        String adType = currentAdData.getAdType();

        if (TextUtils.equals(TYPE_LINEAR, adType)) {

            String contentType = currentAdData.getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.startsWith("image")) {
                    startPlayImageAd(currentAdData);
                } else {
                    startPlayVideoAd(currentAdData);
                }
            } else {
                onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的素材资源类型:" + contentType);
            }
        } else {
            onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的创意类型" + adType);
        }
    }
}
