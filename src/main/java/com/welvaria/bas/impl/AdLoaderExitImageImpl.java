/*
 * Loads an exit-image ad and hands a ready ad manager to registered listeners. requestAd checks
 * that the container's context is an Activity declaring orientation and screenSize config changes.
 * It then posts the request as JSON through Retrofit while a main-looper handler arms a 1.5-second
 * timeout. A response is turned into a VMAPVO, its creative files are pre-cached on a background
 * thread through the image loader's disk cache, and an AdManagerExitImageImpl goes to the loaded
 * listeners. Setup errors, request failures and timeouts all pass through onAdError, which
 * notifies the error listener wrapper and clears the pending timeout.
 */
package com.welvaria.bas.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdErrorEvent.AdErrorListener;
import com.welvaria.bas.api.AdLoader;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.api.BasCacheManager;
import com.welvaria.bas.api.BasSdkSettings;
import com.welvaria.bas.bean.AdBean;
import com.welvaria.bas.bean.AdBreak;
import com.welvaria.bas.bean.Creative;
import com.welvaria.bas.bean.Linear;
import com.welvaria.bas.bean.MediaFile;
import com.welvaria.bas.bean.NonlinearAds;
import com.welvaria.bas.bean.VMAP;
import com.welvaria.bas.data.VMAPVO;
import com.welvaria.bas.util.FileUtil;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.NetworkUtils;
import com.welvaria.bas.util.Preconditions;
import com.welvaria.bas.util.RequestUtils;
import com.welvaria.bas.util.TextUtils;
import com.welvaria.bas.util.interceptor.ServerResponseException;
import com.welvaria.basnostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.welvaria.basnostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.welvaria.basnostra13.universalimageloader.core.DisplayImageOptions;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gm88.gmhotfix.HotFixManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.simpleframework.xml.core.PersistenceException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AdLoaderExitImageImpl implements AdLoader {
    private static final String TAG = "AdLoaderImpl";
    /**
     * The only message code the handler acts on; any other code is ignored.
     */
    private static final int MSG_TIMEOUT = 606;
    /**
     * Delay in milliseconds given to sendEmptyMessageDelayed, so a request gets 1500 ms before the
     * timeout error is reported.
     */
    private static final int TIMEOUT_TIME = 1500;
    private final AdErrorListenerWrapper mErrorListenerWrapper;
    private final List<AdLoadedListener> mLoadedListeners;
    /**
     * Shared between the handler and the Retrofit callback: the handler sets it on timeout,
     * onFailure reads it, and requestAd clears it for each new request.
     */
    boolean isLoadTimeOut = false;
    /**
     * Stays null when the disk cache could not be built; requestAd uses that null as its signal to
     * refuse requests.
     */
    DisplayImageOptions mCacheOptions;
    /**
     * The most recently enqueued VMAP call, which a newer request or the timeout handler may
     * cancel.
     */
    Call<VMAP> mVMAPCall;
    private Context mContext;
    private ApiService mApiService;
    private AdRequest mRequest;
    /**
     * Set from the request in requestVast and read by the caching thread each time it registers a
     * URL, so it is not captured when caching starts.
     */
    int mAdType;

    public AdLoaderExitImageImpl(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context cannot be null!");
        // 使用Application的Context
        mContext = context.getApplicationContext();
        mErrorListenerWrapper = new AdErrorListenerWrapper();
        // ArrayList allows duplicates, so a listener added twice is called twice per load, and
        // remove drops only one occurrence.
        mLoadedListeners = new ArrayList<>(1);

        // 新建文件夹
        FileUtil.createBasFileDirs(context);

        LruDiskCache lruDiskCache;
        try {
            // The disk cache holds at most 100 MiB (104857600 bytes) and 20 files. On failure, the
            // constructor reports error 200 and returns before the ImageLoader is set up and
            // mCacheOptions is built. requestAd then reports error 200 again, to the listeners
            // added by then, and sends no request.
            lruDiskCache = new LruDiskCache(
                    new File(FileUtil.getMediaDir(context)),
                    null,
                    new Md5FileNameGenerator(),
                    100 * 1024 * 1024,
                    20
            );
        } catch (IOException e) {
            LogUtils.d(TAG, "AdLoaderImpl : 缓存目录设置失败");
            e.printStackTrace();
            // No caller can have added an error listener yet, because the object is still being
            // built, so this report is only effective through the log line above.
            onAdError(AdError.AD_CACHE_DIR_CREATE_ERROR, "缓存目录设置失败.");
            return;
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(lruDiskCache)
                .build();

        // The ImageLoader is a process-wide singleton; cacheAd and getFirstSegUrl read its disk
        // cache, so it has to be set up here before either of them runs.
        ImageLoader.getInstance().init(config);
        // cacheOnDisk(true) makes loadImageSync store each downloaded file in the LruDiskCache,
        // which is where getFirstSegUrl later looks for a playlist.
        mCacheOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        LogUtils.d(TAG, "AdLoaderImpl : BAS 版本 = 1.0.8 补丁版本 = " + HotFixManager.getInstance().getPatchVersion());
    }

    /**
     * 在后台线程中预先缓存广告素材
     */
    final void cacheAd(final List<AdBreak> adBreaks) {
        // Each call starts a new thread that is never joined and reports nothing back, so the ad
        // manager is delivered without waiting for caching to finish.
        new Thread(new Runnable() {
            @Override public void run() {
                // 缓存广告素材
                LogUtils.d(TAG, "cacheAd：start!");

                if (adBreaks != null && adBreaks.size() > 0) {
                    for (AdBreak adBreak : adBreaks) {
                        // Ad breaks whose AdBean is null are skipped without a log line.
                        AdBean adBean = adBreak.getAdSource().getAdBean();
                        if (adBean != null) {
                            List<Creative> creatives = adBean.getInLine().getCreatives();
                            LogUtils.d(TAG, "cacheAd：creatives " + (creatives == null
                                    ? "null"
                                    : creatives.size()));

                            // getCreatives never returns null; a missing list comes back empty.
                            for (Creative creative : creatives) {
                                // The URL stays null for a creative that is neither Linear nor
                                // NonlinearAds, and such a creative ends in the empty-URL log
                                // below.
                                String downloadUrl = null;

                                Object creativeValue = creative.getValue();
                                if (creativeValue instanceof Linear) {
                                    // 视频广告
                                    Linear linear = (Linear) creativeValue;
                                    // Only the first media file of a linear creative is cached, if
                                    // it has one.
                                    if (!linear.getMediaFiles().isEmpty()) {
                                        MediaFile mediaFile = linear.getMediaFiles().get(0);
                                        downloadUrl = mediaFile.getValue();
                                    }
                                } else if (creativeValue instanceof NonlinearAds) {
                                    // 图片广告
                                    NonlinearAds nonlinearAds = (NonlinearAds) creativeValue;
                                    downloadUrl = nonlinearAds.getNoLinear().getStaticResource().getValue();
                                }
                                LogUtils.d(TAG, "cacheAd：downloadUrl " + downloadUrl);

                                BasCacheManager instance = BasCacheManager.getInstance();

                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    // 将广告素材地址添加到缓存管理列表
                                    instance.addAdResourceUrl(mAdType, downloadUrl);

                                    // The disk cache looks the file up by URL; the
                                    // Md5FileNameGenerator maps each URL to a fixed file name, so
                                    // a repeated URL finds the same file.
                                    File diskCache = ImageLoader.getInstance().getDiskCache().get(downloadUrl);
                                    LogUtils.d(TAG, "run : checkCacheFileExists  localCachePath " + diskCache);
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        if (diskCache == null || !diskCache.exists()) {
                                            LogUtils.d(TAG, "cacheAd：预先下载广告文件");
                                            // This blocks the caching thread until the download
                                            // ends, and it is skipped when a file for the URL
                                            // already exists.
                                            ImageLoader.getInstance().loadImageSync(downloadUrl, mCacheOptions);
                                        }

                                        // 如果是 .m3u8 文件，则缓存 xxx.m3u8 脚本中的第一个 .ts 文件
                                        if (downloadUrl.endsWith(".m3u8")) {
                                            // This parses the playlist stored on disk by the step
                                            // above, so a failed playlist download yields null and
                                            // no segment is cached.
                                            String firstSegUrl = getFirstSegUrl(downloadUrl);
                                            if (firstSegUrl != null) {

                                                // 将广告素材地址添加到缓存管理列表
                                                instance.addAdResourceUrl(mAdType, firstSegUrl);

                                                diskCache = ImageLoader.getInstance().getDiskCache().get(firstSegUrl);
                                                if (diskCache == null || !diskCache.exists()) {
                                                    if (!TextUtils.isEmpty(firstSegUrl)) {
                                                        // Only http and https segment URLs are fetched;
                                                        // getFirstSegUrl has already resolved relative names
                                                        // against the playlist's directory.
                                                        if (firstSegUrl.startsWith("http://") || firstSegUrl.startsWith("https://")) {
                                                            LogUtils.d(TAG, "cacheAd : seg ts 缓存开始 " + firstSegUrl);
                                                            ImageLoader.getInstance().loadImageSync(firstSegUrl, mCacheOptions);
                                                            LogUtils.d(TAG, "cacheAd : seg ts 缓存成功 " + firstSegUrl);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    LogUtils.d(TAG, "cacheAd：下载地址为空");
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Throws IllegalArgumentException for a non-Activity context or for a missing flag. If the
     * PackageManager cannot find the Activity, the info stays null and the check passes.
     */
    private static void checkManifestConfigChanges(Context context) {
        // 必须是 Activity
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context not be Activity");
        }
        // 要求 AndroidManifest 中为该 Activity 声明 configChanges="orientation|screenSize"
        Activity activity = (Activity) context;
        ComponentName componentName = activity.getComponentName();

        PackageManager packageManager = activity.getPackageManager();
        ActivityInfo activityInfo = null;
        try {
            activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (activityInfo!= null) {
            final int configChanges = activityInfo.configChanges;

            Log.d(TAG, "checkManifestConfigChanges : configChanges = " + configChanges);
            // OR-ing in a flag leaves the value unchanged only when that flag is already set. For
            // example, a value holding only CONFIG_ORIENTATION changes when CONFIG_SCREEN_SIZE is
            // OR-ed in, so the check throws; a value holding both flags passes.
            if ((configChanges | ActivityInfo.CONFIG_ORIENTATION) != configChanges || (configChanges | ActivityInfo.CONFIG_SCREEN_SIZE) != configChanges) {
                throw new IllegalArgumentException("请在 AndroidManifest.xml 中 "
                        + activity.getClass().getSimpleName() + " 添加 android:configChanges=\"orientation|screenSize\".");
            }
        }
    }

    @Nullable
    final String getFirstSegUrl(String m3u8Url) {
        String firstSegUrl = null;
        File diskCache = ImageLoader.getInstance().getDiskCache().get(m3u8Url);
        // A cache entry whose file cannot be opened ends in the FileNotFoundException branch,
        // which returns null.
        if (diskCache != null) {
            Scanner scan = null;
            try {
                scan = new Scanner(diskCache);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return firstSegUrl;
            }

            while (scan.hasNextLine()) {
                String s = scan.nextLine();
                if (s.startsWith("#EXTINF:") && scan.hasNextLine()) {
                    s = scan.nextLine();
                    // The scanner is closed before both returns on this path; a playlist without a
                    // usable "#EXTINF:" pair closes it after the loop instead.
                    scan.close();
                    if (s.startsWith("http")) {
                        return s;
                    } else {
                        // A playlist URL with no slash leaves firstSegUrl null, so the relative
                        // segment is not cached.
                        if (m3u8Url.lastIndexOf("/") != -1) {
                            m3u8Url = m3u8Url.substring(0, m3u8Url.lastIndexOf("/"));
                            firstSegUrl = m3u8Url + "/" + s;
                        }
                        return firstSegUrl;
                    }
                }
            }
            scan.close();
        }

        return firstSegUrl;
    }

    final void onAdError(int error, String msg) {
        // Every error built from a code and a message is tagged with the type "LOAD".
        AdError adError = new AdError("LOAD", error, msg);
        onAdError(adError);
    }

    final void onAdError(AdError adError) {
        AdErrorEvent adErrorEvent = new AdErrorEventImpl(adError);
        mErrorListenerWrapper.onAdError(adErrorEvent);
        // Clearing the timeout here stops a second error, the timeout, from following one that has
        // already been reported.
        mHandler.removeMessages(MSG_TIMEOUT);
    }

    final void onAdManagerLoaded(AdManagerLoadedEventImpl event) {
        // The timeout is cleared before any listener runs, so a slow listener cannot trigger the
        // timeout error after a successful load.
        mHandler.removeMessages(MSG_TIMEOUT);
        // A copy is walked, so a listener may remove itself in its callback.
        for (AdLoadedListener loadedListener : new ArrayList<>(mLoadedListeners)) {
            loadedListener.onAdManagerLoaded(event);
        }
    }

    private void requestVast(final AdRequest request) {
        // mRequest is the same request that requestAd stored just before calling this method.
        mAdType = mRequest.getInstl();
        // Only one VMAP call is kept in flight. A new request cancels the earlier one, and its
        // onFailure then reports nothing.
        if (mVMAPCall != null && !mVMAPCall.isCanceled()) {
            mVMAPCall.cancel();
        }

        String requestArgs = RequestUtils.getInstance().createRequestArgs(request);
        LogUtils.d(TAG, "requestAd : " + requestArgs);

        // The request arguments are sent as the JSON body of the VMAP call.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestArgs);

        mVMAPCall = mApiService.getVMAP(body);
        mVMAPCall.enqueue(new Callback<VMAP>() {
            @Override public void onResponse(Call<VMAP> call, Response<VMAP> response) {
                VMAP body = response.body();
                if (body == null) {
                    // A successful call with no parsed body, such as an empty response, is
                    // reported as an empty VAST response.
                    onAdError(AdError.VAST_EMPTY_RESPONSE, "服务器无数据返回！");
                } else {
                    VMAPVO vmapVO;
                    try {
                        // transform signals bad content by throwing an AdError, which is reported
                        // as it is and stops the load.
                        vmapVO = VMAPVO.transform(body);
                    } catch (AdError adError) {
                        onAdError(adError);
                        return;
                    }

                    // 缓存广告
                    cacheAd(body.getAdBreakList());

                    AdManagerExitImageImpl manager = new AdManagerExitImageImpl(vmapVO, request);
                    AdManagerLoadedEventImpl event = new AdManagerLoadedEventImpl(manager);
                    onAdManagerLoaded(event);
                }
            }

            @Override public void onFailure(Call<VMAP> call, Throwable t) {
                // After a timeout, error 400 has already been reported, and this guard suppresses
                // the cancellation failure, as it does for a call that a newer request cancelled.
                // Successful responses are not guarded.
                if (!isLoadTimeOut && !call.isCanceled()) {
                    if (t instanceof HttpException) {
                        onAdError(AdError.HTTP_STATUS_ERROR, t.getMessage());
                    } else if (t instanceof ConnectException) {
                        onAdError(AdError.NETWORK_ERROR, "网络连接失败：" + t.getMessage());
                    } else if (t instanceof ServerResponseException) {
                        ServerResponseException responseException = (ServerResponseException) t;
                        int code = responseException.getCode();
                        String msg = responseException.getMsg();
                        // A server error keeps the code and message the server sent instead of
                        // mapping them to a local code.
                        onAdError(code, msg);
                    } else {
                        // A response that the converter could not read, either through an
                        // IllegalStateException or through a cause that is a PersistenceException,
                        // counts as a malformed response.
                        if (t instanceof IllegalStateException) {
                            onAdError(AdError.VAST_MALFORMED_RESPONSE, "响应数据格式错误");
                        } else if (t != null && t.getCause() instanceof PersistenceException) {
                            onAdError(AdError.VAST_MALFORMED_RESPONSE, "响应数据解析出错");
                        } else {
                            // Any other failure is reported as a network error, using the fixed
                            // unknown-error text when the throwable has no message.
                            String msg = TextUtils.isEmpty(t.getMessage()) ? "未知错误" : t.getMessage();
                            onAdError(AdError.NETWORK_ERROR, msg);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addAdErrorListener(AdErrorListener adErrorListener) {
        mErrorListenerWrapper.add(adErrorListener);
    }

    @Override
    public void addAdLoadedListener(AdLoadedListener adsLoadedListener) {
        // A null loaded listener is rejected at once; error listener additions are left to the
        // wrapper.
        Preconditions.checkNotNull(adsLoadedListener, "loadedListener cannot be null!");
        mLoadedListeners.add(adsLoadedListener);
    }

    @Override
    public void contentComplete() {

    }

    @Override
    public BasSdkSettings getSettings() {
        // This loader provides no settings object, so callers get null.
        return null;
    }

    @Override
    public void removeAdErrorListener(AdErrorListener adErrorListener) {
        mErrorListenerWrapper.remove(adErrorListener);
    }

    @Override
    public void removeAdLoadedListener(AdLoadedListener adsLoadedListener) {
        mLoadedListeners.remove(adsLoadedListener);
    }

    @Override
    public void requestAd(AdRequest request) {
        Preconditions.checkNotNull(request, "request cannot be null!");
        // This runs before anything is stored, so a bad container context throws to the caller and
        // no error listener is called.
        checkManifestConfigChanges(request.getAdDisplayContainer().getAdContainer().getContext());
        mRequest = request;
        // The API service is fetched once and then reused for every later request.
        if (mApiService == null) {
            mApiService = RequestUtils.getInstance().getRequestApi();
        }
        // With no media cache, error 200 is reported at once, and with no network error 403; no
        // timeout is queued then.
        if (mCacheOptions == null) {
            onAdError(AdError.AD_CACHE_DIR_CREATE_ERROR, "缓存目录设置失败.");
        } else if (!NetworkUtils.isConnected()) {
            onAdError(AdError.NO_NETWORK, "无网络！");
        } else {
            // 1.5秒超时，新的请求取消上一个请求的超时
            isLoadTimeOut = false;
            mHandler.removeMessages(MSG_TIMEOUT);
            // Removing the old message first leaves at most one timeout pending, counted from the
            // newest request.
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_TIME);
            requestVast(request);
        }
    }

    /**
     * Bound to the main looper, so the timeout always runs on the main thread whatever thread
     * requestAd was called from. As a field initializer, it exists before the constructor body can
     * call onAdError.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // The flag is set before the call is cancelled, so the cancellation's
                    // onFailure sees it and does not report a second error. requestAd resets it
                    // for the next request.
                    isLoadTimeOut = true;
                    if (mVMAPCall != null && !mVMAPCall.isCanceled()) {
                        mVMAPCall.cancel();
                    }
                    LogUtils.d(TAG, "handleMessage : ad request timeout!");
                    // onAdError also removes MSG_TIMEOUT, which does nothing here because this
                    // message has already been delivered.
                    onAdError(AdError.AD_REQUEST_TIMEOUT, "广告请求超时！");
                    break;
                default:
                    break;
            }
        }
    };
}
