/*
 * Shows a single image ad while content is paused and reports its tracking events. init() loads
 * the first ad break of the VMAP data into a queue, adds a hidden full-size ImageView and an "广告"
 * label to the container, and fires LOADED. start() takes one ad, checks that it is Linear with an
 * image content type, and loads the image; once loaded, a delayed creativeView upload is scheduled
 * and show() may reveal the views and fire STARTED. STARTED uploads impression and start tracking
 * and schedules third-party tracking messages on InnerHandler. Any error notifies the error
 * listeners and then calls destroy(), which cancels pending messages and clears the container.
 */
package com.welvaria.bas.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent.AdErrorListener;
import com.welvaria.bas.api.AdEvent.AdEventListener;
import com.welvaria.bas.api.AdManager;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.bean.Tracking;
import com.welvaria.bas.data.AdBreakVO;
import com.welvaria.bas.data.VMAPVO;
import com.welvaria.bas.util.DrawableUtils;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.StatisticsUtils;
import com.welvaria.bas.util.thirdtrack.UrlBuilder;
import com.welvaria.basnostra13.universalimageloader.core.DisplayImageOptions;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;
import com.welvaria.basnostra13.universalimageloader.core.assist.FailReason;
import com.welvaria.basnostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvaria.basnostra13.universalimageloader.core.listener.ImageLoadingListener;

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
 * Description: 广告管理
 */
class AdManagerPauseImpl implements AdManager {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private final static String TAG = "AdMangerImpl";
    /**
     * 有效广告
     */
    private final static int    MSG_VALID_AD      = 101;
    /**
     * 第三方曝光
     */
    private final static int MSG_THIRD_TRACKING = 102;
    /**
     * vast标签里 Linear里的属性
     */
    private static final String TYPE_LINEAR = "Linear";
    /**
     * skipoffset 可跳过的标签值
     * closeLinear  关闭按钮出现
     * complete 播放完成  start 开始播放
     */
    private static final String TRACK_EVENT_SKIP = "skip";
    /**
     * Event names compared with Tracking.getEvent() in uploadTrackingEvent, so they must match the
     * parsed tracking data exactly, case included.
     */
    private static final String TRACK_EVENT_COMPLETE = "complete";
    private static final String TRACK_EVENT_CLOSE_LINEAR = "closeLinear";
    public static final String TRACK_EVENT_CREATIVE_VIEW = "creativeView";
    private static final String TRACK_EVENT_START = "start";
    /**
     * Passed as the type to uploadThirdTrackingEvent, where it only appears in a log line and
     * plays no part in matching.
     */
    public static final String TRACK_EVENT_THIRD_TRACKING = "progress";
    /**
     * 第三方曝光标识符
     */
    private static final String THIRD_TRACKING_FLAG = "__";
    /**
     * 当前播放
     */
    private       Ad            mCurrentAdData;
    /**
     * vast文档解析实体
     */
    private VMAPVO mVMAPVO;
    /**
     * 播放队列
     */
    private Queue<Ad> mPlayQueue;
    /**
     * 当前广告时长
     */
    long mCountDownDuration;
    /**
     * AdDisplayContainer  广告展示容器
     */
    private       FrameLayout             mAdContainer;
    /**
     * Context
     */
    private       Context                 mContext;
    /**
     * 广告事件监听者 只保留一个监听者
     */
    private final List<AdEventListener>   mEventListeners   = new ArrayList<AdEventListener>(1);
    /**
     * 错误事件监听包装者 一般只有一个监听者
     */
    private final AdErrorListenerWrapper  mErrorListenerWrapper;
    /**
     * 是否被销毁
     */
    private boolean isDestroyed = false;
    /**
     * 是否可以跳过
     */
    private boolean canSkip     = false;
    /**
     * ImageView  广告图片
     */
    private ImageView mImageView;
    /**
     * Set only when the image finishes loading and cleared by init(); show() does nothing until it
     * is true.
     */
    boolean mIamgeViewload =false;
    /**
     * TextView  广告
     */
    private TextView AdString;
    /**
     * Handler
     */
    private Handler mHandler;
    /**
     * 广告键/值对的颜色
     */
    private int                       keyTextColor        = Color.argb(255, 0xFF, 0x67, 0x27);
    /**
     * DisplayMetrics
     */
    private DisplayMetrics            mMetrics;
    /**
     * 前景色
     */
    private ForegroundColorSpan       mKeyTextColorSpan;
    /**
     * 文本内容距离边缘的内间距
     */
    private int                       mTextPadding;
    /**
     * 广告资源URL
     */
    private String                    mUrl;
    /**
     * Upload API from StatisticsUtils; every impression and tracking URL goes out through its
     * vastEventUpload call.
     */
    private ApiService mApiService;


    /**
     * With this constructor mVMAPVO is null, and init() reads it, so setData must supply data
     * before init() is called.
     */
    public AdManagerPauseImpl(AdRequest request) {
        this(null, request);
    }


    /**
     * @param request The {@link AdRequest} object used to build this instance.
     */
    public AdManagerPauseImpl(VMAPVO mVMAPVO, AdRequest request) {
        mErrorListenerWrapper = new AdErrorListenerWrapper();
        this.mVMAPVO = mVMAPVO;
        // The request must carry a display container, because the context and screen metrics below
        // both come from it.
        this.mAdContainer = request.getAdDisplayContainer().getAdContainer();
        mContext = mAdContainer.getContext();
        // A Handler made this way binds to the Looper of the thread running the constructor, so
        // the delayed tracking messages are handled on that thread.
        mHandler = new InnerHandler(this);
        initApi();
        // Needs mContext, which is set two lines above.
        initViewArgs();
    }

    /**
     * 初始化api
     */
    private void initApi() {
        mApiService = StatisticsUtils.getInstance().getUploadApi();
    }

    /**
     * Creates the image and label only once; after destroy() sets mImageView to null, the next
     * init() creates them again.
     */
    private void initImageView(FrameLayout parent) {
        // 初始化  ImageView  广告图片，并添加到播放容器里。
        if (mImageView == null) {
            addImageView(parent);
        }
    }

    /**
     * 初始化广告信息
     */
    private void initViewArgs() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mMetrics = new DisplayMetrics();
        // getRealMetrics, available from API 17, includes the system decoration area; older
        // versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(mMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(mMetrics);
        }
        mKeyTextColorSpan = new ForegroundColorSpan(keyTextColor);
        // Horizontal padding for labels, for example 1080 / 36 = 30 px on a screen 1080 px high.
        mTextPadding = mMetrics.heightPixels / 36;
    }

    private void addImageView(FrameLayout parent) {

        mImageView = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // FIT_XY stretches the bitmap to fill the container without keeping its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        parent.addView(mImageView, params);
        // Kept hidden until show() runs after the image has loaded.
        mImageView.setVisibility(View.GONE);

        AdString = createTextView();
        AdString.setText("广告");
        // Label height, margins and text size all scale with screen height; at 1080 px they are 63
        // px high, 16 px margins (integer division) and 27 px text.
        FrameLayout.LayoutParams adStringParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mMetrics.heightPixels / 17);
        adStringParams.gravity = Gravity.TOP | Gravity.LEFT;
        adStringParams.leftMargin = mMetrics.heightPixels / 64;
        adStringParams.topMargin = mMetrics.heightPixels / 64;
        // Overrides the 1080 / 72 = 15 px default from createTextView with the larger 27 px size.
        AdString.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 40);
        AdString.setVisibility(View.GONE);
        // Added after the image, so the FrameLayout draws the label on top of it.
        parent.addView(AdString, adStringParams);

    }

    /**
     * 创建一个通用的TextView
     *
     * @return TextView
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

    /**
     * 发送错误事件 并销毁管理类
     */
    final void onAdError(int code, String msg) {
        // Only the first error is reported, because destroy() below sets isDestroyed and later
        // errors are then ignored.
        if (!isDestroyed) {
            AdErrorEventImpl adErrorEvent = new AdErrorEventImpl(new AdError("PLAY", code, msg));
            mErrorListenerWrapper.onAdError(adErrorEvent);
            destroy();
        }
    }

    /**
     * 发送广告事件
     */
    private void onAdEvent(String type) {
        // The uploads run inside the listener loop, so with no listener registered STARTED uploads
        // nothing and schedules no third-party tracking; with one listener each upload runs once.
        AdEventImpl event = new AdEventImpl(type);
        for (AdEventListener listener : mEventListeners) {
            switch (event.getType()) {
                case "STARTED"://广告开始
                    uploadStartEvent();
                    sendThirdTrackingMsg();
                    listener.onAdEvent(event);
                    break;
                case "SKIPPED"://广告跳过
                    uploadTrackingEvent(TRACK_EVENT_SKIP);
                    listener.onAdEvent(event);
                    break;
                case "COMPLETED":
                    uploadTrackingEvent(TRACK_EVENT_COMPLETE);
                    listener.onAdEvent(event);
                    // The nested call runs the listener loop again, so a listener receives
                    // COMPLETED, then CONTENT_RESUME_REQUESTED, then ALL_ADS_COMPLETED.
                    onAdEvent("ALL_ADS_COMPLETED");
                    break;
                case "ALL_ADS_COMPLETED"://所有广告播放完毕
                    // The request to resume content is delivered before the ALL_ADS_COMPLETED
                    // event itself.
                    listener.onAdEvent(new AdEventImpl("CONTENT_RESUME_REQUESTED"));//请求恢复内容播放
                    listener.onAdEvent(event);
                    break;
                case "EXIT":
                    // The manager is destroyed before the listener hears EXIT, so isDestroyed()
                    // already returns true inside the callback.
                    destroy();
                    listener.onAdEvent(event);
                    break;
                default:
                    listener.onAdEvent(event);
            }
        }
    }

    /**
     * 发送第三方曝光消息
     */
    private void sendThirdTrackingMsg() {
        LogUtils.d(TAG, "sendThirdTrackingMsg : start ");
        List<Integer> thirdTrackingOffsets = mCurrentAdData.getThirdTrackingOffsets();
        // Each valid offset becomes a delayed message timed in milliseconds from STARTED; arg1
        // carries the offset so the handler can match it to a Tracking entry.
        for (Integer offset : thirdTrackingOffsets) {
            // Offsets equal to INVALID_OFFSET are skipped and never scheduled.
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
     * 发送有效广告消息
     */
    final void sendValidAdMsg(Ad ad, int defaultValidAdOffset) {
        LogUtils.d(TAG, "sendValidAdMsg : start ");
        long validAdOffset = ad.getValidAdOffset();
        // -1 表示未配置有效时长，使用传入的时长
        if (validAdOffset == AdImpl.OFFSET_FULL_PLAY) {
            validAdOffset = defaultValidAdOffset;
        }

        LogUtils.d(TAG, "sendValidAdMsg : validAdOffset " + validAdOffset);
        // Drops any earlier pending valid-ad message, so only one creativeView upload is scheduled
        // per load.
        mHandler.removeMessages(MSG_VALID_AD);
        mHandler.sendEmptyMessageDelayed(MSG_VALID_AD, validAdOffset);

    }

    /**
     * 1,获得要播放的广告
     * 2,根据AdType和素材类型选择播放方式
     * 3，播放相应的广告
     */
    private void startPauseAd() {
        LogUtils.d(TAG, "startPauseVideoAd : mUrl " + mUrl);

        // 从队列中取出要播放的广告
        Ad poll = mPlayQueue.poll();
        // poll() returns null when init() queued no ads.
        if (poll == null) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }
        mCurrentAdData = poll;

        // Stored in a field because startPlayImageAd loads from mUrl rather than from the ad.
        mUrl = mCurrentAdData.getResourceUrl();
        // url不合法 广告没有播放资源
        if (TextUtils.isEmpty(mUrl)) {
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
            return;
        }
        // Kept as the default delay for the valid-ad message once the image has loaded.
        mCountDownDuration = mCurrentAdData.getCountDownDuration();
        // 播放图片
        String adType = poll.getAdType();
        // The ad type must equal "Linear" exactly, and the content type must begin with "image"
        // (for example "image/jpeg"); every other combination ends in onAdError.
        if (TextUtils.equals(adType, TYPE_LINEAR)) {
            String contentType = poll.getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                // Only image content is shown; any other type is reported like an empty one.
                if (contentType.startsWith("image")) {
                    startPlayImageAd(poll);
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
     * Loads into mImageView while it is still hidden, so init() must have created the views first;
     * success only marks the ad ready, and show() reveals it.
     */
    private void startPlayImageAd(final Ad ad) {
        //配置Universal Image Loader
        DisplayImageOptions options = new DisplayImageOptions.Builder()  //使用的是链式编程
                .imageScaleType(ImageScaleType.EXACTLY) //缩放的样式
                //设置解码方式
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // EXACTLY scales the image to the view's size, and RGB_565 decodes at two bytes per pixel
        // without alpha.
        ImageLoader.getInstance().displayImage(mUrl, mImageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                LogUtils.d(TAG, "onLoadingFailed : ");
                // getCause() is null for some failure reasons, such as an image that cannot be
                // decoded; the error is then reported without a message.
                onAdError(AdError.IMAGE_LOAD_ERROR, failReason.getCause() != null ? failReason.getCause().getMessage() : null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                LogUtils.d(TAG, "onLoadingComplete : ");
                // A load that ends after the manager was destroyed reports nothing.
                if (isDestroyed) {
                    return;
                }
                mIamgeViewload = true;
                // The countdown is narrowed to int and used as the default valid-ad delay.
                sendValidAdMsg(ad, (int) mCountDownDuration);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    /**
     * 上报曝光和开始播放事件
     */
    private void uploadStartEvent() {
        // The impression is uploaded only when present, but the start tracking events are uploaded
        // either way.
        String impression = mCurrentAdData.getImpression();

        if (!TextUtils.isEmpty(impression)) {
            LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event.");
            Call<ResponseBody> call = mApiService.vastEventUpload(impression);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event 上传成功.");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.d(TAG, "uploadStartEvent : trackingEvents \"impression\" event 上传失败.ErrorMsg: " + t.toString());
                }
            });
        }

        uploadTrackingEvent(TRACK_EVENT_START);
    }

    /**
     * 上传第三方曝光结果
     *
     * @param type
     */
    final void uploadThirdTrackingEvent(String type, int offset) {
        // Only entries with a non-empty URL whose offset string equals the decimal form of the
        // offset match, so 3000 matches "3000" but not "03000".
        List<Tracking> trackingEvents = mCurrentAdData.getThirdTrackingEvents();

        if (trackingEvents != null && trackingEvents.size() > 0) {

            for (Iterator<Tracking> it = trackingEvents.iterator(); it.hasNext(); ) {
                Tracking tracking = it.next();
                String url = tracking.getValue();
                if (!TextUtils.isEmpty(url) && String.valueOf(offset).equals(tracking.getOffset())) {
                    final String trackingUrl = UrlBuilder.replaceThirdTrackingUrl(url);
                    LogUtils.d(TAG, "uploadThirdTrackingEvent url " + "\"" + trackingUrl + "\".");
                    LogUtils.d(TAG, "uploadThirdTrackingEvent : trackingEvents " + "\"" + type + "\" ");
                    Call<ResponseBody> call = mApiService.vastEventUpload(trackingUrl);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            int code = response.code();
                            // 200, 301 and 302 count as success; any other status is logged
                            // together with its code.
                            if (code == HTTP_OK || code == HTTP_MOVED_PERM || code == HTTP_MOVED_TEMP) {
                                String logStr = "uploadThirdTrackingEvent 上传成功 : url = " + trackingUrl;
                                if (response.body() != null) {
                                    try {
                                        // Reading the body is used only for the log; an
                                        // IOException is printed and the success line is still
                                        // logged.
                                        logStr += ",result = " + response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                LogUtils.d(TAG, logStr);
                            } else {
                                LogUtils.d(TAG, "uploadThirdTrackingEvent : url = " + trackingUrl + ",上传失败，HTTP_CODE = " + code);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtils.d(TAG, "uploadThirdTrackingEvent : url = " + trackingUrl + ",上传失败.ErrorMsg: " + t.toString());
                        }
                    });

                    // Removes the matched entry from the ad's own list and stops, so each message
                    // uploads at most one entry; two entries sharing an offset need two scheduled
                    // messages.
                    it.remove();
                    break;
                }
            }

        }
    }

    /**
     * 广告事件通知上报
     *
     * @param type
     */
    final void uploadTrackingEvent(String type) {

        // Unlike the third-party path, this uploads every entry whose event matches and removes
        // none, so a repeated call uploads them again.
        List<Tracking> trackingEvents = mCurrentAdData.getTrackingEvents();
        if (trackingEvents != null && trackingEvents.size() > 0) {

            for (Tracking tracking : trackingEvents) {
                if (type.equals(tracking.getEvent()) && !TextUtils.isEmpty(tracking.getValue())) {
                    String url = tracking.getValue();
                    LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents " + "\"" + type + "\" event.");
                    Call<ResponseBody> call = mApiService.vastEventUpload(url);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents " + "\"" + type + "\" event 上传成功");
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtils.d(TAG, "uploadTrackingEvent : trackingEvents " + "\"" + type + "\" event 上传失败.ErrorMsg: " + t.toString());
                        }
                    });
                }
            }
        }
    }


    @Override
    public void addAdErrorListener(AdErrorListener listener) {
        // The wrapper may hold several error listeners, unlike the event list.
        mErrorListenerWrapper.add(listener);
    }

    @Override
    public void addAdEventListener(AdEventListener listener) {
        // 只保留一个监听者
        mEventListeners.clear();
        // Clearing first means each call replaces the previous listener, so there is at most one
        // at any time.
        mEventListeners.add(listener);
    }


    @Override
    public void close() {
        // Works only while the views exist, that is after init() and before destroy(); it hides
        // them and reports completion but leaves any pending tracking messages in place.
        if (mImageView != null && AdString != null) {
            mImageView.setVisibility(View.GONE);
            AdString.setVisibility(View.GONE);
            onAdEvent("ALL_ADS_COMPLETED");
        }
    }

    @Override
    public void destroy() {
        LogUtils.d(TAG, "isDestroyed : " + isDestroyed);
        // Repeated calls do nothing after the first.
        if (!isDestroyed) {
            LogUtils.d(TAG, "destroy : ");
            isDestroyed = true;
            if(mHandler != null) {
                // A null token removes all messages, which cancels the pending creativeView and
                // third-party uploads.
                mHandler.removeCallbacksAndMessages(null);
            }
            if(mAdContainer != null) {
                // removeAllViews already detaches the image and label; nulling the fields below
                // makes init() create fresh views next time.
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.INVISIBLE);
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


    @Override
    public void discardAdBreak() {
    }

    @Override
    public List<Float> getAdCuePoints() {
        // No cue points are provided, so callers receive null rather than an empty list.
        return null;
    }

    @Override
    public void init() {
        // init() clears the destroyed flag so a manager can be reused after destroy() with fresh
        // data from setData; show() then waits for the new image.
        isDestroyed = false;
        mIamgeViewload = false;
        // 获取视频信息
        mPlayQueue = new LinkedList<>();
        // Only the first ad break is used, and any later breaks are ignored.
        List<AdBreakVO> breakList = mVMAPVO.getAdBreakList();

        if (breakList.size() > 0) {
            AdBreakVO adBreakVO = breakList.get(0);
            // Every ad of that break is queued, but start() takes only one.
            mPlayQueue.addAll(adBreakVO.getAdDataList());
            LogUtils.d("BAS", "视频贴数：" + mPlayQueue.size());
            // The views are created before LOADED, so a listener reacting to LOADED can call
            // start() at once.
            initImageView(mAdContainer);
            onAdEvent("LOADED");
        } else {
            // An empty break list is reported as an error, which also destroys the manager.
            onAdError(AdError.CREATIVE_MEDIA_FILE_EMPTY, "该创意资源为空.");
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
        // Returns the canSkip flag that also gates skip().
        return canSkip;
    }

    @Override
    public boolean isShow() {
        // True only while the image is visible, that is after a successful show() and before
        // close() or destroy().
        return (mImageView != null && mImageView.getVisibility() == View.VISIBLE);
    }


    @Override
    public void pause() {
    }

    @Override
    public void removeAdErrorListener(AdErrorListener listener) {
        mErrorListenerWrapper.remove(listener);
    }

    @Override
    public void removeAdEventListener(AdEventListener listener) {
        mEventListeners.remove(listener);
    }

    @Override
    public void requestNextAdBreak() {
    }

    @Override
    public void resume() {
    }


    @Override
    public void setData(VMAPVO mVMAPVO, AdRequest request) {
        // Only the data and container are replaced; the context, screen metrics and handler remain
        // those set up in the constructor.
        this.mVMAPVO = mVMAPVO;
        this.mAdContainer = request.getAdDisplayContainer().getAdContainer();
    }

    @Override
    public void show() {
        // 图片加载完成后才显示
        if (mImageView != null && AdString != null && mIamgeViewload) {
            mImageView.setVisibility(View.VISIBLE);
            AdString.setVisibility(View.VISIBLE);
            // STARTED triggers the impression and start uploads, and third-party offsets are
            // counted from this moment.
            onAdEvent("STARTED");
        }
    }

    @Override
    public void skip() {
        if (canSkip) {
            LogUtils.d(TAG, "skip : ");
            // Listeners receive SKIPPED, then CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED;
            // resetting canSkip makes a second call do nothing.
            onAdEvent("SKIPPED");
            onAdEvent("ALL_ADS_COMPLETED");
            canSkip = false;
        }
    }


    @Override
    public void start() {
        // Must follow init(), which fills the play queue and creates the image view.
        startPauseAd();
    }


    /**
     * Description: handler
     */
    static class InnerHandler extends Handler {
        //弱引用广告管理类
        private final WeakReference<AdManagerPauseImpl> mWeakReference;

        public InnerHandler(AdManagerPauseImpl adManager) {
            // The weak reference keeps delayed messages from holding the manager in memory; once
            // it has been collected, get() returns null and messages are ignored.
            mWeakReference = new WeakReference<>(adManager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdManagerPauseImpl adManager = mWeakReference.get();
            if (adManager != null) {
                switch (msg.what) {
                    case MSG_VALID_AD://有效广告消息
                        // Fired when the valid-ad delay set by sendValidAdMsg has passed.
                        adManager.uploadTrackingEvent(TRACK_EVENT_CREATIVE_VIEW);
                        break;
                    case MSG_THIRD_TRACKING://第三方曝光
                        // arg1 holds the offset that sendThirdTrackingMsg scheduled, which selects
                        // the matching third-party entry.
                        adManager.uploadThirdTrackingEvent(TRACK_EVENT_THIRD_TRACKING, msg.arg1);
                        break;
                }
            }
        }
    }

    /**
     * SOURCE retention means this memberless annotation is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TRACK_EVENT_TYPE {

    }
}
