/*
 * Plays a single exit ad from the first ad break of a VMAP result inside the request's ad
 * container, either as an image shown through ImageLoader or as a video drawn on a SurfaceView by
 * a MediaPlayer. For the exit instl type, init() fills a queue from that ad break and adds hidden
 * views, then start() takes one ad and picks the image or video path from its ad type and content
 * type. The load and prepare callbacks raise onAdEvent("STARTED"), which uploads the impression
 * and start tracking and schedules delayed Handler messages for the creativeView and third-party
 * tracking. Any failure goes through onAdError, which tells error listeners and then calls
 * destroy(); destroy() acts once and tears down views, player, proxy and timer.
 */
package com.welvaria.bas.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdDisplayContainer;
import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent.AdErrorListener;
import com.welvaria.bas.api.AdEvent;
import com.welvaria.bas.api.AdManager;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.api.ProxyAdListener;
import com.welvaria.bas.api.player.ContentProgressProvider;
import com.welvaria.bas.bean.Tracking;
import com.welvaria.bas.data.AdBreakVO;
import com.welvaria.bas.data.VMAPVO;
import com.welvaria.bas.util.CountDownTimer;
import com.welvaria.bas.util.DrawableUtils;
import com.welvaria.bas.util.HttpProxy;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.StatisticsUtils;
import com.welvaria.bas.util.thirdtrack.UrlBuilder;
import com.welvaria.basnostra13.universalimageloader.core.DisplayImageOptions;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;
import com.welvaria.basnostra13.universalimageloader.core.assist.FailReason;
import com.welvaria.basnostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvaria.basnostra13.universalimageloader.core.listener.ImageLoadingListener;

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

/**
 * Ad manager for a single exit-image ad break. Only instl type 2 (exit) builds views and plays
 * anything; other types only get listener and lifecycle calls.
 */
class AdManagerExitImageImpl implements AdManager {
    private static final String TAG = "AdMangerImpl";

    /**
     * Only ad type accepted by startExitImageAd; destroy() also requires it before it releases the
     * player, proxy and skip timer.
     */
    private static final String TYPE_LINEAR = "Linear";

    /**
     * Event names compared with Tracking.getEvent() in uploadTrackingEvent to choose which URLs to
     * report.
     */
    private static final String TRACK_EVENT_START = "start";
    private static final String TRACK_EVENT_COMPLETE = "complete";
    private static final String TRACK_EVENT_SKIP = "skip";
    private static final String TRACK_EVENT_CLOSE_LINEAR = "closeLinear";
    /**
     * 有效广告开始的时刻标记
     */
    public static final String TRACK_EVENT_CREATIVE_VIEW = "creativeView";

    /**
     * Passed with MSG_THIRD_TRACKING to uploadThirdTrackingEvent, where it only appears in log
     * text.
     */
    public static final String TRACK_EVENT_THIRD_TRACKING = "progress";
    private static final String THIRD_TRACKING_FLAG = "__";

    /**
     * what codes for InnerHandler; both are posted with a delay measured from the STARTED event.
     */
    private static final int MSG_VALID_AD = 101;
    private static final int MSG_THIRD_TRACKING = 102;

    /**
     * Skip countdown tick interval in milliseconds.
     */
    private static final int COUNTDOWN_INTERVAL = 1000;

    /**
     * Registration order matters: onAdEvent runs tracking uploads only on the pass for the first
     * listener.
     */
    private final List<AdEvent.AdEventListener> mEventListeners = new ArrayList<>(1);

    private final AdErrorListenerWrapper mErrorListenerWrapper = new AdErrorListenerWrapper();

    private final AdRequest mAdRequest;
    /**
     * Taken from the current ad in startExitImageAd; it is the skip countdown length for videos
     * and the default creativeView delay for images.
     */
    long mCountDownDuration;
    private ForegroundColorSpan mKeyTextColorSpan;

    /**
     * Makes destroy() and onAdError act only once; init() sets it back to false.
     */
    private boolean isDestroyed = false;
    /**
     * Set true only when the skip countdown finishes; read by isRespondSkipKeyEvent and skip(),
     * and cleared by skip().
     */
    boolean canSkip = false;

    private ContentProgressProvider mProgressProvider;
    private VMAPVO mVMAPVO;
    /**
     * Created only in init() for the exit type, so init() must run before start() polls it.
     */
    private Queue<Ad> mPlayQueue;
    private FrameLayout mAdContainer;
    private View mSkipViewContainer;
    private View mCountDownViewContainer;
    /**
     * Set by startExitImageAd; every tracking upload reads its lists, so those uploads need
     * start() to have picked an ad first.
     */
    private Ad mCurrentAdData;
    /**
     * Created in the constructor, so it binds to the constructing thread's Looper; destroy() drops
     * all its pending messages.
     */
    private Handler mHandler;

    private CountDownTimer mSkipViewTimer;

    /**
     * Total duration of the ad break; prepareCountDownTimer takes the countdown off it for ads
     * that cannot be skipped.
     */
    private long mTotalDuration;
    int mAdType = -1;
    Context mContext;

    /**
     * Resource URL of the current ad, used as the image URI, the proxy source or the disk-cache
     * key.
     */
    private String mUrl;
    ImageView mImageView;
    TextView AdString;
    private SurfaceView mSurfaceView;
    MediaPlayer mMediaPlayer;
    /**
     * Set in onPrepared and used as the default creativeView delay for videos.
     */
    int mVideoDuration;
    /**
     * Started lazily for long videos; the media URL points at its listening port.
     */
    private HttpProxy mHttpProxy;

    DisplayMetrics mMetrics;
    private int keyTextColor = Color.argb(0xff, 0xff, 0x67, 0x27);
    /**
     * Horizontal padding of created text views, heightPixels / 36.
     */
    private int mTextPadding;

    /**
     * Every tracking URL, whether impression, event or third-party, is sent through its
     * vastEventUpload call.
     */
    private ApiService mApiService;

    /**
     * Leaves mVMAPVO null, so setData must supply one before init() for exit ads.
     */
    public AdManagerExitImageImpl(AdRequest adRequest) {
        this(null, adRequest);
    }

    /**
     * The context comes from the ad container, so the request must carry a container; metrics must
     * be read before any view is sized.
     */
    public AdManagerExitImageImpl(VMAPVO vmapvo, AdRequest adRequest) {
        this.mVMAPVO = vmapvo;
        this.mAdRequest = adRequest;
        AdDisplayContainer adDisplayContainer = adRequest.getAdDisplayContainer();
        this.mAdContainer = adDisplayContainer.getAdContainer();
        this.mSkipViewContainer = adDisplayContainer.getSkipViewContainer();
        this.mCountDownViewContainer = adDisplayContainer.getCountDownViewContainer();
        this.mProgressProvider = adRequest.getContentProgressProvider();
        this.mAdType = adRequest.getInstl();
        mContext = mAdContainer.getContext();
        mHandler = new InnerHandler(this);
        // Must run before initImageView and initVideoView, which size views from mMetrics.
        initViewArgs();
        initApi();
    }

    /**
     * Adds a full-screen FIT_XY image and a "广告" label at the top left, both hidden until the
     * image loads. With heightPixels 1080 the label is 63 px tall, its margins are 16 px and its
     * text is 27 px.
     */
    private void addImageView(FrameLayout mAdContainer) {
        mImageView = new ImageView(mContext);
        FrameLayout.LayoutParams mImageLayouParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdContainer.addView(mImageView, mImageLayouParams);
        mImageView.setVisibility(View.GONE);

        AdString = createTextView();
        AdString.setText("广告");
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, mMetrics.heightPixels / 17);
        flp.gravity = Gravity.LEFT | Gravity.TOP;
        flp.leftMargin = mMetrics.heightPixels / 64;
        flp.topMargin = mMetrics.heightPixels / 64;
        // Replaces the heightPixels / 72 text size set by createTextView.
        AdString.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 40);
        AdString.setVisibility(View.GONE);
        mAdContainer.addView(AdString, flp);
    }

    /**
     * White text view with padding and a background sized from screen height; with 1080 px that
     * gives 30 px side padding and 15 px text.
     */
    private TextView createTextView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(mTextPadding, 0, mTextPadding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 72);
        textView.setTextColor(Color.WHITE);
        DrawableUtils.setBackgroudDrawable(textView, mMetrics.heightPixels);
        return textView;
    }

    private void initApi() {
        mApiService = StatisticsUtils.getInstance().getUploadApi();
    }

    private void initImageView(FrameLayout mAdContainer) {
        addImageView(mAdContainer);
    }

    /**
     * Added after the image view, so in the FrameLayout it is drawn above it; it stays hidden
     * until a video path shows it.
     */
    private void initVideoView(FrameLayout adContainer) {
        mSurfaceView = new SurfaceView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(mSurfaceView, layoutParams);

        mSurfaceView.setVisibility(View.GONE);
    }

    /**
     * On API 17 and later the real metrics include the system bars, so views cover the whole
     * display; every size here derives from heightPixels.
     */
    private void initViewArgs() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        this.mMetrics = metrics;

        mKeyTextColorSpan = new ForegroundColorSpan(keyTextColor);
        mTextPadding = metrics.heightPixels / 36;
    }

    /**
     * 倒计时
     */
    final void onAdCountDownTick(long time) {
        // Each registered listener must be a ProxyAdListener when this runs, because of the cast.
        for (AdEvent.AdEventListener listener : mEventListeners) {
            ((ProxyAdListener) listener).onAdCountDownTick(time);
        }
    }

    /**
     * Ignored once destroyed. It resets the player before listeners hear the error, and then
     * destroy() clears the views.
     */
    final void onAdError(int errorCode, String errorMessage) {
        if (!isDestroyed) {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }

            // Every error from this manager is reported under the "PLAY" domain.
            AdErrorEventImpl adErrorEvent = new AdErrorEventImpl(new AdError("PLAY", errorCode, errorMessage));

            mErrorListenerWrapper.onAdError(adErrorEvent);

            destroy();
        }
    }

    /**
     * With no listeners registered nothing is uploaded and the queue is not polled.
     * ALL_ADS_COMPLETED and EXIT destroy before notifying, and the repeated destroy() for later
     * listeners does nothing.
     */
    final void onAdEvent(String type) {
        AdEventImpl adEvent = new AdEventImpl(type);
        // Tracking uploads and the queue sit inside the listener loop, so they run with the first
        // listener only, once per event.
        boolean first = true;
        for (AdEvent.AdEventListener listener : mEventListeners) {
            switch (adEvent.getType()) {
                case "STARTED":
                    if (first) {
                        uploadStartEvent();
                        sendThirdTrackingMsg();
                    }
                    listener.onAdEvent(adEvent);
                    break;
                case "SKIPPED":
                    if (first) {
                        uploadTrackingEvent(TRACK_EVENT_SKIP);
                    }
                    listener.onAdEvent(adEvent);
                    break;
                case "COMPLETED":
                    if (first) {
                        uploadTrackingEvent(TRACK_EVENT_COMPLETE);
                    }
                    listener.onAdEvent(adEvent);
                    if (first) {
                        mPlayQueue.poll();
                    }
                    break;
                case "ALL_ADS_COMPLETED":
                    destroy();
                    listener.onAdEvent(adEvent);
                    break;
                case "EXIT":
                    destroy();
                    listener.onAdEvent(adEvent);
                    break;
                default:
                    listener.onAdEvent(adEvent);
                    break;
            }
            first = false;
        }
    }

    /**
     * Holds the manager weakly, so delayed messages do not keep it alive; a message that arrives
     * after the manager is collected is dropped.
     */
    static class InnerHandler extends Handler {
        private final WeakReference<AdManagerExitImageImpl> mWeakReference;

        public InnerHandler(AdManagerExitImageImpl adManager) {
            mWeakReference = new WeakReference<>(adManager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdManagerExitImageImpl adManager = mWeakReference.get();
            if (adManager != null) {
                switch (msg.what) {
                    case MSG_VALID_AD:
                        adManager.uploadTrackingEvent(TRACK_EVENT_CREATIVE_VIEW);
                        break;
                    case MSG_THIRD_TRACKING:
                        // arg1 is the millisecond offset that sendThirdTrackingMsg scheduled, and
                        // it is matched against Tracking offsets.
                        adManager.uploadThirdTrackingEvent(TRACK_EVENT_THIRD_TRACKING, msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Ads that cannot be skipped get no timer, so mSkipViewTimer stays null and canSkip never
     * turns true. For example, a total of 15000 with a countdown of 5000 leaves mTotalDuration at
     * 10000. Skippable ads get a countdown ticking each second that enables skipping when it ends.
     */
    private void prepareCountDownTimer(final Ad adData) {
        if (!adData.isSkippable()) {//不可跳过的广告不走倒计时
            long endTime = mTotalDuration - mCountDownDuration;
            Log.d(TAG, "startPlayVideo : mTotalDuration = " + mTotalDuration + ",endTime = " + endTime);
            mTotalDuration = endTime;
        } else {
            mSkipViewTimer = new CountDownTimer(mCountDownDuration, 0L, COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Countdown ticks reach listeners only for exit ads (type 2).
                    if (mAdType == Constants.INSTAL_EXIT) {
                        onAdCountDownTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d(TAG, "mSkipViewTimer onFinish : ");

                    AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                            android.R.anim.slide_in_left);

                    canSkip = true;
                }
            };
        }
    }

    /**
     * Reset returns a reused player to the idle state that setDataSource needs. Preparation runs
     * asynchronously. onPrepared reports the load time, rejects a non-positive duration and starts
     * playback. Player errors reset the player and go to onAdError, and only skippable ads report
     * COMPLETED at the end.
     */
    final void prepareMediaPlayer(final String url, final Ad adData) {
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(url);
            final long startLoadTimeMillis = System.currentTimeMillis();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    tsLoadTimeUpload(System.currentTimeMillis() - startLoadTimeMillis);//TS首包上传
                    mVideoDuration = mp.getDuration();//获取视频时长
                    if (mVideoDuration <= 0) {
                        onAdError(AdError.VIDEO_PLAY_ERROR, "Video duration is zero!");
                    } else {
                        startPlayVideo(adData);
                    }
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    LogUtils.d(TAG, "onInfo : what: " + what + " extra : " + extra);
                    // Returning true marks the info as handled; it is only logged.
                    return true;
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    LogUtils.d(TAG, "onError : what: " + what + " extra : " + extra);
                    onAdError(AdError.VIDEO_PLAY_SYSTEM_ERROR, "MediaPlayer onError[" + what + "," + extra + "]");
                    return true;//true表示视频播放过程中的错误已经处理，false表示没有处理
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.d(TAG, "onCompletion : ");
                    if (adData.isSkippable()) {
                        onAdEvent("COMPLETED");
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
     * On first use the player is built in surfaceCreated, because setDisplay needs a live surface,
     * which startPlayVideoAd made possible by showing the SurfaceView. surfaceDestroyed releases
     * it and sets it to null, so a later call registers a new callback.
     */
    private void preparePlayVideo(final Ad adData, final String mediaUrl) {
        if (mMediaPlayer == null) {
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(TAG, "surfaceCreated : ");
                    holder.setKeepScreenOn(true);
                    // Fixes the buffer to the full real display size read in initViewArgs.
                    holder.setFixedSize(mMetrics.widthPixels, mMetrics.heightPixels);
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    mMediaPlayer.setDisplay(holder);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    prepareMediaPlayer(mediaUrl, adData);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // no-op
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
            });
        } else {
            prepareMediaPlayer(mediaUrl, adData);
        }
    }

    /**
     * Schedules one message for each valid offset, delayed by that many milliseconds from STARTED.
     * For example, offset 3000 fires after 3 s with arg1 3000, which uploadThirdTrackingEvent
     * matches against a Tracking offset of "3000".
     */
    private void sendThirdTrackingMsg() {
        LogUtils.d(TAG, "sendThirdTrackingMsg : start ");
        List<Integer> thirdTrackingOffsets = mCurrentAdData.getThirdTrackingOffsets();
        for (Integer offset : thirdTrackingOffsets) {
            if (offset != AdImpl.INVALID_OFFSET) {
                LogUtils.d(TAG, "sendThirdTrackingMsg : offset " + offset + "毫秒");
                Message msg = Message.obtain();
                msg.what = MSG_THIRD_TRACKING;
                msg.arg1 = offset;
                mHandler.sendMessageDelayed(msg, offset);
            }
        }
    }

    /**
     * When the ad gives no usable offset, the fallback applies: the countdown for images, the
     * video length for videos. Removing any pending message first keeps only one creativeView
     * scheduled. For example, an image with a 5000 countdown reports creativeView after 5 s.
     */
    final void sendValidAdMsg(Ad adData, int defaultOffset) {
        LogUtils.d(TAG, "sendValidAdMsg : start ");
        //获取视频真正播放开始的时刻
        long validAdOffset = adData.getValidAdOffset();
        if (validAdOffset == AdImpl.OFFSET_FULL_PLAY) {//埋点无效值为-1
            validAdOffset = defaultOffset;
        }
        LogUtils.d(TAG, "sendValidAdMsg : validAdOffset " + validAdOffset);
        mHandler.removeMessages(MSG_VALID_AD);
        mHandler.sendEmptyMessageDelayed(MSG_VALID_AD, validAdOffset);
    }

    /**
     * 退出广告-图片
     */
    private void startPlayImageAd(final Ad adData) {
        // RGB_565 stores 2 bytes per pixel instead of 4. The image path never calls
        // prepareCountDownTimer, so image ads get no countdown ticks and canSkip stays false.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(mUrl, mImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // no-op
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.d(TAG, "onLoadingFailed : ");
                // The failure cause may be absent, and then the error message is null.
                onAdError(AdError.IMAGE_LOAD_ERROR, failReason.getCause() != null ? failReason.getCause().getMessage() : null);//图片加载失败
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtils.d(TAG, "onLoadingComplete : ");
                // A load that ends after the ad was closed or destroyed shows nothing.
                if (isDestroyed) {
                    return;
                }
                onAdEvent("STARTED");
                if (mAdType != Constants.INSTAL_PAUSE) {
                    mImageView.setVisibility(View.VISIBLE);
                    AdString.setVisibility(View.VISIBLE);
                    sendValidAdMsg(adData, (int) mCountDownDuration);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 退出广告-视频
     */
    final void startPlayVideo(final Ad adData) {
        // Called from onPrepared. It fires STARTED after playback begins, so tracking timers count
        // from real playback, and it starts the timer that prepareCountDownTimer created for
        // skippable ads.
        mSurfaceView.setVisibility(View.VISIBLE);
        mMediaPlayer.start();

        onAdEvent("STARTED");

        sendValidAdMsg(adData, mVideoDuration);

        if (adData.isSkippable()) {
            mSkipViewTimer.start();
        }
    }

    private void startPlayVideoAd(final Ad adData) {
        prepareCountDownTimer(adData);
        mSurfaceView.setVisibility(View.VISIBLE);

        String mediaUrl = null;
        if (adData.isLongVideo()) {
            if (mHttpProxy == null) {
                mHttpProxy = new HttpProxy();
                try {
                    mHttpProxy.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A proxy that failed to start is stopped and dropped, so the next long video
                    // tries a fresh one.
                    mHttpProxy.stop();
                    mHttpProxy = null;
                    onAdError(AdError.VIDEO_PLAY_ERROR, "本地视频代理服务器启动错误。 Error Message : " + e.toString());
                    return;
                }
            }
            mediaUrl = "http://127.0.0.1:" + mHttpProxy.getListeningPort() + "/index.m3u8?source=" + mUrl;
        } else {
            File localFile = ImageLoader.getInstance().getDiskCache().get(mUrl);
            if (localFile == null) {
                onAdError(AdError.AD_CACHE_NO_EXISTS, "首次加载中，请重新进入。");
                return;
            }
            mediaUrl = localFile.getPath();
        }

        LogUtils.d(TAG, "startVideoAd : mediaUrl " + mediaUrl);
        if (TextUtils.isEmpty(mediaUrl)) {
            onAdError(AdError.VIDEO_PLAY_ERROR, "无效视频播放地址。");
        } else {
            preparePlayVideo(adData, mediaUrl);
        }
    }

    /**
     * Takes the next queued ad and checks it in order: an empty queue or empty URL gives
     * CREATIVE_MEDIA_FILE_EMPTY, then a type other than Linear or a missing content type gives
     * UNSUPPORTED_CREATIVE_TYPE. Content types starting with "image" use the image path; any
     * other, such as "video/mp4", uses video.
     */
    private void startExitImageAd() {
        LogUtils.d(TAG, "startExitImageAd : mUrl " + mUrl);
        Ad adData = mPlayQueue.poll();
        if (adData == null) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
        } else {
            mCurrentAdData = adData;
            mUrl = mCurrentAdData.getResourceUrl();
            if (TextUtils.isEmpty(mUrl)) {//初始合法性校验点
                onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            } else {
                // Read before branching because both the image and video paths use it.
                mCountDownDuration = mCurrentAdData.getCountDownDuration();
                String adType = adData.getAdType();
                if (TextUtils.equals(adType, TYPE_LINEAR)) {
                    String contentType = adData.getContentType();
                    if (!TextUtils.isEmpty(contentType)) {
                        if (contentType.startsWith("image")) {
                            startPlayImageAd(adData);
                        } else {
                            startPlayVideoAd(adData);
                        }
                    } else {
                        onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的素材资源类型:" + contentType);
                    }
                } else {
                    onAdError(AdError.UNSUPPORTED_CREATIVE_TYPE, "不支持的创意类型" + adType);
                }
            }
        }
    }

    //Ts首包上传
    final void tsLoadTimeUpload(long timeSpan) {
        StatisticsUtils.getInstance().uploadTsLoadTime(timeSpan);
    }

    /**
     * 上传 impression 及 start 事件
     */
    private void uploadStartEvent() {
        // The impression goes out only when non-empty, then the start tracking follows; responses
        // are only logged, with no retry.
        String impression = mCurrentAdData.getImpression();
        // 埋点
        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event 上传成功.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event 上传失败.ErrorMsg: " + t.toString());
            }
        };
        if (!TextUtils.isEmpty(impression)) {//上传impression
            LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event.");
            mApiService.vastEventUpload(impression).enqueue(cb);
        }

        uploadTrackingEvent(TRACK_EVENT_START);
    }

    /**
     * Uploads only the first non-empty entry whose offset string equals offset, after UrlBuilder
     * rewrites its URL. It then removes that entry from the returned list and stops, so entries
     * sharing one offset go out one per message.
     */
    final void uploadThirdTrackingEvent(@TRACK_EVENT_TYPE String trackingEvent, int offset) {
        List<Tracking> trackingEvents = mCurrentAdData.getThirdTrackingEvents();
        if (trackingEvents != null && trackingEvents.size() > 0) {
            Iterator<Tracking> trackingIterator = trackingEvents.iterator();
            while (trackingIterator.hasNext()) {
                Tracking tracking = trackingIterator.next();
                String value = tracking.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (String.valueOf(offset).equals(tracking.getOffset())) {
                    final String replacedUrl = UrlBuilder.replaceThirdTrackingUrl(value);
                    LogUtils.d(TAG, "uploadThirdTrackingEvent url \"" + replacedUrl + "\".");
                    LogUtils.d(TAG, "uploadThirdTrackingEvent : trackingEvents \"" + trackingEvent + "\" ");
                    mApiService.vastEventUpload(replacedUrl).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            int httpCode = response.code();
                            // 200, 301 and 302 count as success; any other code is logged as a
                            // failure.
                            if (httpCode == HTTP_OK || httpCode == HTTP_MOVED_PERM || httpCode == HTTP_MOVED_TEMP) {
                                String log = "uploadThirdTrackingEvent 上传成功 : url = " + replacedUrl;
                                if (response.body() != null) {
                                    try {
                                        // string() consumes the body, which is read only for the
                                        // log.
                                        log = log + ",result = " + response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                LogUtils.d(TAG, log);
                            } else {
                                LogUtils.d(TAG, "uploadThirdTrackingEvent : url = " + replacedUrl + ",上传失败，HTTP_CODE = " + httpCode);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtils.d(TAG, "uploadThirdTrackingEvent : url = " + replacedUrl + ",上传失败.ErrorMsg: " + t.toString());
                        }
                    });
                    trackingIterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * 上传与事件类型匹配的 trackingEvents
     *
     * @param trackingEvent 事件类型
     */
    final void uploadTrackingEvent(@TRACK_EVENT_TYPE String trackingEvent) {
        List<Tracking> trackingEvents = mCurrentAdData.getTrackingEvents();
        if (trackingEvents != null && trackingEvents.size() > 0) {
            for (Tracking tracking : trackingEvents) {
                if (trackingEvent.equals(tracking.getEvent())) {
                    String value = tracking.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents \"" + trackingEvent + "\" event.");
                        mApiService.vastEventUpload(value).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents \"" + trackingEvent + "\" event 上传成功");
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents \"" + trackingEvent + "\" event 上传失败.ErrorMsg: " + t.toString());
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void addAdErrorListener(AdErrorListener adErrorListener) {
        mErrorListenerWrapper.add(adErrorListener);
    }

    @Override
    public void addAdEventListener(AdEvent.AdEventListener adEventListener) {
        mEventListeners.add(adEventListener);
    }

    @Override
    public void close() {
        // CLOSED takes the default branch, so listeners are told without any tracking upload,
        // before the views are removed.
        onAdEvent("CLOSED");
        destroy();
    }

    /**
     * The flag is set before teardown, so calls that come back in through listeners or errors do
     * nothing. removeAllViews already detaches the image and label, and the later removeView calls
     * only lead to clearing the references.
     */
    @Override
    public void destroy() {
        LogUtils.d(TAG, "isDestroyed : " + isDestroyed);
        if (!isDestroyed) {
            LogUtils.d(TAG, "destroy : ");
            isDestroyed = true;
            if (mHandler != null) {
                // A null token removes every pending message and callback, cancelling scheduled
                // creativeView and third-party uploads.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.INVISIBLE);
            }

            // Player, proxy and timer are released only for exit ads whose current ad is Linear,
            // which are the only ones that create them.
            if (mAdType == Constants.INSTAL_EXIT) {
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
                    mAdContainer.removeView(mImageView);
                    mImageView = null;
                }

                if (AdString != null) {
                    mAdContainer.removeView(AdString);
                    AdString = null;
                }

            }
        }
    }

    @Override
    public void discardAdBreak() {
    }

    @Override
    public List<Float> getAdCuePoints() {
        // No cue points are provided for this ad.
        return null;
    }

    /**
     * Types other than exit only reset the flag. For exit ads, an empty ad break list reports an
     * error and returns before any views exist; otherwise the first break's ads are queued and
     * hidden views are added.
     */
    @Override
    public void init() {
        isDestroyed = false;

        if (mAdType == Constants.INSTAL_EXIT) {
            mPlayQueue = new LinkedList<>();
            //adBreak=广告集合，addata=广告collect
            if (mVMAPVO.getAdBreakList().size() <= 0) {
                onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
                return;
            }

            AdBreakVO adBreakVO = mVMAPVO.getAdBreakList().get(0);//取第0个
            mTotalDuration = adBreakVO.getTotalDuration();
            List<Ad> adDataList = adBreakVO.getAdDataList();
            // Every ad of the break is queued, but start() polls and plays only one.
            mPlayQueue.addAll(adDataList);
            LogUtils.d("BAS", "视频贴数：" + mPlayQueue.size());
            initImageView(mAdContainer);
            initVideoView(mAdContainer);
            // LOADED is sent only after the views exist, so a listener may call start() right
            // away.
            onAdEvent("LOADED");
        }
    }

    @Override
    public boolean isCustomPlaybackUsed() {
        return false;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean isRespondSkipKeyEvent() {
        // True only after a skippable video's countdown has finished.
        return canSkip;
    }

    @Override
    public boolean isShow() {
        // Always reports showing, whatever the state.
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void removeAdErrorListener(AdErrorListener adErrorListener) {
        mErrorListenerWrapper.remove(adErrorListener);
    }

    @Override
    public void removeAdEventListener(AdEvent.AdEventListener adEventListener) {
        mEventListeners.remove(adEventListener);
    }

    @Override
    public void requestNextAdBreak() {

    }

    @Override
    public void resume() {

    }

    /**
     * Replaces only the VMAP data and ad container; the skip and countdown views, type, context
     * and metrics stay as the constructor set them.
     */
    @Override
    public void setData(VMAPVO vmapvo, AdRequest adRequest) {
        this.mVMAPVO = vmapvo;
        AdDisplayContainer adDisplayContainer = adRequest.getAdDisplayContainer();
        this.mAdContainer = adDisplayContainer.getAdContainer();
    }

    @Override
    public void show() {

    }

    /**
     * Does nothing until the countdown ends. It sends SKIPPED for skip tracking, then
     * ALL_ADS_COMPLETED, which destroys the manager, and clears the flag so a second press does
     * nothing.
     */
    @Override
    public void skip() {
        if (canSkip) {
            LogUtils.d(TAG, "skip : ");
            onAdEvent("SKIPPED");
            onAdEvent("ALL_ADS_COMPLETED");//跳过后关闭广告
            canSkip = false;
        }
    }

    @Override
    public void start() {
        // Only the exit type plays, and only after init() has built the queue.
        if (mAdType == Constants.INSTAL_EXIT) {
            startExitImageAd();
        }
    }

    /**
     * Marker with source retention for tracking event parameters; it constrains no values and has
     * no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TRACK_EVENT_TYPE {
    }
}
