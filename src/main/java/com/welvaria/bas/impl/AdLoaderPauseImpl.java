/*
 * Requests a pause-ad VMAP document from the ad server, turns it into an ad manager for the loaded
 * listeners and prefetches its media into a disk cache. requestAd checks the activity manifest,
 * the cache setup and the network, arms a 1500 ms main-thread timeout and hands off to
 * requestVast, which posts a JSON body through Retrofit. The callback either builds or reuses an
 * AdManagerLoadedEventImpl and notifies loaded listeners, or maps the failure to an AdError for
 * the error listeners. The timeout handler and the callbacks share isLoadTimeOut and mVMAPCall,
 * and both onAdManagerLoaded and onAdError remove any pending timeout message. Prefetching runs on
 * its own thread through the ImageLoader singleton whose disk cache the constructor configures.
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

public class AdLoaderPauseImpl implements AdLoader {

    /**
     * Message code of the load timeout; mHandler only acts on this value.
     */
    private static final int MSG_TIMEOUT = 606;
    /**
     * Delay in milliseconds given to sendEmptyMessageDelayed when a request starts.
     */
    private static final int TIMEOUT_TIME = 1500; // 1500毫秒无响应怎超时
    private static final String TAG = "AdLoaderImpl";
    /**
     * Loaded listeners, notified in the order they were added.
     */
    private final List<AdLoadedListener> mLoadedListeners;
    private final AdErrorListenerWrapper mErrorListenerWrapper;
    private Context mContext;
    private ApiService mApiService;

    /**
     * Set from the request's getInstl in requestVast and used by cacheAd as the key under which
     * resource URLs are registered with BasCacheManager.
     */
    int mAdType;
    /**
     * The request in flight, if any; it is cancelled when a newer request starts or when the
     * timeout fires.
     */
    Call<VMAP> mVMAPCall;
    /**
     * Stays null only when the disk cache could not be created, and requestAd uses that null to
     * refuse every request.
     */
    DisplayImageOptions mCacheOptions;
    /**
     * Created on the first successful response and reused afterwards, so listeners get the same
     * event and manager object each time, with new data passed in through setData.
     */
    AdManagerLoadedEventImpl event;
    private AdRequest mRequest;

    /**
     * Raised by the timeout handler and cleared by requestAd for each new request.
     */
    boolean isLoadTimeOut = false;

    /**
     * Keeps the application context, so the loader does not hold on to the Activity it was built
     * from.
     */
    public AdLoaderPauseImpl(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context cannot be null!");
        mContext = context.getApplicationContext();
        mErrorListenerWrapper = new AdErrorListenerWrapper();
        mLoadedListeners = new ArrayList<AdLoadedListener>(1);

        // The BAS directories are created first because the disk cache below is rooted in the
        // media directory.
        FileUtil.createBasFileDirs(context);
        LruDiskCache cache;
        try {
            // LRU disk cache in the media directory, capped at 100 * 1024 * 1024 = 104,857,600
            // bytes and 20 files, with each file named by the MD5 of its URL.
            cache = new LruDiskCache(new File(FileUtil.getMediaDir(context)), null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 20);
        } catch (IOException e) {
            // 初始化缓存失败
            LogUtils.d(TAG, "AdLoaderImpl : 缓存目录设置失败");
            e.printStackTrace();
            // mHandler is a field initializer and so already exists here, which lets onAdError
            // remove timeout messages even from inside the constructor.
            onAdError(AdError.AD_CACHE_DIR_CREATE_ERROR, "缓存目录设置失败.");
            // On cache failure the constructor returns before ImageLoader is set up and
            // mCacheOptions stays null, so requestAd reports this error again, to the listeners
            // added by then.
            return;
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).diskCache(cache).build();
        // ImageLoader is a process-wide singleton; cacheAd and getFirstSegUrl reach this disk
        // cache through it rather than through a field.
        ImageLoader.getInstance().init(config);

        // Options for prefetching: loads made with them store the downloaded file in the disk
        // cache, where it is later looked up by URL.
        mCacheOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        Log.d(TAG, "AdLoaderImpl : BAS 版本 = 1.0.8 补丁版本 = " + HotFixManager.getInstance().getPatchVersion());
    }

    /**
     * 缓存广告
     * @param list
     */
    final void cacheAd(final List<AdBreak> list) {
        // Runs on a new thread because loadImageSync blocks until each download finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "cacheAd：start!");
                if (list != null && list.size() > 0) {
                    for (AdBreak ab : list) {
                        // Ad breaks whose source has no ad bean are skipped.
                        AdBean mAdBean = ab.getAdSource().getAdBean();
                        if (mAdBean != null) {
                            List<Creative> creatives = mAdBean.getInLine().getCreatives();

                            LogUtils.d(TAG, "cacheAd：" + "creatives " + (creatives == null ? "null" : creatives.size()));
                            // getCreatives never returns null; a missing list comes back empty.
                            for (Creative creative : creatives) {
                                Object value = creative.getValue();
                                String downloadUrl = null;
                                // A linear creative yields its first media file's URL and a
                                // nonlinear one its static resource; any other creative type
                                // leaves the URL null and only logs that it is empty.
                                if (value instanceof Linear) {
                                    List<MediaFile> mediaFiles = ((Linear) value).getMediaFiles();
                                    // Only the first media file of a linear creative is
                                    // prefetched, if it has one.
                                    if (!mediaFiles.isEmpty()) {
                                        MediaFile mediaFile = mediaFiles.get(0);
                                        downloadUrl = mediaFile.getValue();
                                    }
                                } else if (value instanceof NonlinearAds) {
                                    NonlinearAds nonlinearAds = (NonlinearAds) value;
                                    downloadUrl = nonlinearAds.getNoLinear().getStaticResource().getValue();
                                }

                                LogUtils.d(TAG, "cacheAd：" + "downloadUrl " + downloadUrl);

                                BasCacheManager mBasCacheManager = BasCacheManager.getInstance();
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    // The URL is registered under the current ad type whether or
                                    // not it is already cached.
                                    mBasCacheManager.addAdResourceUrl(mAdType, downloadUrl);

                                    // A null result or a file that no longer exists triggers a
                                    // blocking download into the cache.
                                    File tempFile = ImageLoader.getInstance().getDiskCache().get(downloadUrl);
                                    LogUtils.d(TAG, "run : checkCacheFileExists  localCachePath " + tempFile);
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        if (tempFile == null || !tempFile.exists()) {
                                            LogUtils.d(TAG, "cacheAd：" + "预先下载广告文件");
                                            ImageLoader.getInstance().loadImageSync(downloadUrl, mCacheOptions);
                                        }

                                        // For an HLS playlist, once the playlist itself is cached,
                                        // its first segment is registered and cached too.
                                        if (downloadUrl.endsWith(".m3u8")) {
                                            String firstSegUrl = getFirstSegUrl(downloadUrl);
                                            if (firstSegUrl != null) {
                                                mBasCacheManager.addAdResourceUrl(mAdType, firstSegUrl);
                                                File seg_ts_file = ImageLoader.getInstance().getDiskCache().get(firstSegUrl);
                                                if (seg_ts_file == null || !seg_ts_file.exists()) {
                                                    // Only absolute http or https segment URLs are
                                                    // downloaded.
                                                    if (!TextUtils.isEmpty(firstSegUrl) && (firstSegUrl.startsWith("http://") || firstSegUrl.startsWith("https://"))) {
                                                        LogUtils.d(TAG, "cacheAd : seg ts 缓存开始 " + firstSegUrl);
                                                        ImageLoader.getInstance().loadImageSync(firstSegUrl, mCacheOptions);
                                                        LogUtils.d(TAG, "cacheAd : seg ts 缓存成功 " + firstSegUrl);
                                                    } else {
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    LogUtils.d(TAG, "cacheAd：" + "下载地址为空");
                                }
                            }

                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Requires an Activity context and throws IllegalArgumentException otherwise; if the
     * activity's info cannot be found the manifest check is skipped.
     */
    private static void checkManifestConfigChanges(Context context){
        if (!(context instanceof Activity)){
            throw new IllegalArgumentException("context not be Activity");
        }
        Activity activity = (Activity) context;


        ComponentName componentName = activity.getComponentName();
        ActivityInfo activityInfo = null;
        try {
            activityInfo = activity.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        if (activityInfo != null){
            int configChanges = activityInfo.configChanges;
            Log.d(TAG, "checkManifestConfigChanges : configChanges = " + configChanges);

            // OR-ing in a flag leaves the value unchanged only when the flag is already set, so
            // missing either flag throws; for example, configChanges holding only
            // CONFIG_ORIENTATION changes once CONFIG_SCREEN_SIZE is added, and the exception is
            // raised.
            if (((configChanges | ActivityInfo.CONFIG_SCREEN_SIZE) != configChanges )
                    || ((configChanges | ActivityInfo.CONFIG_ORIENTATION) != configChanges)){
                throw new IllegalArgumentException("请在 AndroidManifest.xml 中 "+activity.getClass().getSimpleName() + " 添加 android:configChanges=\"orientation|screenSize\".");
            }

        }
    }

    /**
     * 获取第一个播放段
     */
    @Nullable
    final String getFirstSegUrl(String downloadUrl) {
        // Reads the playlist from the disk cache, not the network, so it only works after cacheAd
        // has stored it; an uncached or unreadable file gives null.
        File m3u8File = ImageLoader.getInstance().getDiskCache().get(downloadUrl);
        if (m3u8File != null) {
            Scanner in = null;
            String seg_ts = null;
            try {
                in = new Scanner(m3u8File);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return seg_ts;
            }

            while(in.hasNextLine()) {
                String line = in.nextLine();
                // The line after the first "#EXTINF:" tag is taken as the segment URI; with no
                // such tag, or a tag on the last line, the result stays null.
                if (line.startsWith("#EXTINF:")) {
                    if (in.hasNextLine()) {
                        seg_ts = in.nextLine();
                        if (!seg_ts.startsWith("http")) {
                            if (downloadUrl.lastIndexOf("/") != -1) {
                                seg_ts = downloadUrl.substring(0, downloadUrl.lastIndexOf("/")) + "/" + seg_ts;
                            } else {
                                // Without any '/' in the playlist URL a relative segment cannot be
                                // resolved, so null is returned.
                                seg_ts = null;
                            }
                        }
                        break;
                    }
                }
            }
            in.close();

            return  seg_ts;
        }

        return null;
    }

    final void onAdError(int code, String msg) {
        // Every error raised by the loader carries the type "LOAD".
        AdError adError = new AdError("LOAD",
                code,
                msg);
        onAdError(adError);
    }

    /**
     * 广告加载异常，将事件分发给外部
     * @param adError 异常
     */
    final void onAdError(AdError adError) {
        // Error listeners are told first, then the pending timeout is dropped so it cannot report
        // a second error for the same request.
        AdErrorEventImpl event = new AdErrorEventImpl(adError);
        mErrorListenerWrapper.onAdError(event);
        mHandler.removeMessages(MSG_TIMEOUT);
    }

    /**
     * 广告加载完成，将事件分发给外部
     * @param event 事件
     */
    final void onAdManagerLoaded(AdManagerLoadedEventImpl event) {
        // The timeout is cleared before any listener runs, so a slow listener cannot trigger a
        // timeout error.
        mHandler.removeMessages(MSG_TIMEOUT);
        // A copy is walked, so a listener may remove itself in its callback.
        for (AdLoadedListener listener : new ArrayList<>(mLoadedListeners)) {
            listener.onAdManagerLoaded(event);
        }
    }

    private void requestVast(final AdRequest request) {

        // mRequest is the same request that requestAd just stored.
        mAdType = mRequest.getInstl();

        // Cancelling marks the old call as cancelled, so its failure callback stays silent.
        if (mVMAPCall != null && !mVMAPCall.isCanceled()) {
            // 取消之前的请求
            mVMAPCall.cancel();
        }
        String content = RequestUtils.getInstance().createRequestArgs(request);
        LogUtils.d(TAG, "requestAd : " + content);

        // The request arguments are sent as a JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), content);
        mVMAPCall = mApiService.getVMAP(body);
        // Asynchronous; exactly one of the two callbacks runs for this call.
        mVMAPCall.enqueue(new Callback<VMAP>() {
            @Override
            public void onFailure(Call<VMAP> call, Throwable t) {
                // Once the timeout has fired, failures, including the cancel it triggers, are
                // dropped so only the timeout error is reported; so is the failure of a call that
                // a newer request cancelled. requestAd resets isLoadTimeOut for each request.
                if (!isLoadTimeOut && !call.isCanceled()) {
                    // Exceptions are mapped in this order: HTTP status, connection failure, server
                    // error (its own code and message pass through), malformed data, XML parse
                    // failure wrapped as the cause, then anything else as a network error.
                    if (t instanceof HttpException) {
                        onAdError(AdError.HTTP_STATUS_ERROR, t.getMessage());
                    } else if (t instanceof ConnectException) {
                        onAdError(AdError.NETWORK_ERROR, "网络连接失败：" + t.getMessage());
                    } else if (t instanceof ServerResponseException) {
                        ServerResponseException error = (ServerResponseException) t;
                        int code = error.getCode();
                        String msg = error.getMsg();
                        onAdError(code, msg);
                    } else if (t instanceof IllegalStateException) {
                        onAdError(AdError.VAST_MALFORMED_RESPONSE, "响应数据格式错误");
                    } else if (t != null && t.getCause() instanceof PersistenceException) {
                        onAdError(AdError.VAST_MALFORMED_RESPONSE, "响应数据解析出错");
                    } else {
                        String message = t.getMessage();
                        // An exception without a message is reported with a generic unknown-error
                        // text.
                        message = TextUtils.isEmpty(message) ? "未知错误" : message;
                        onAdError(AdError.NETWORK_ERROR, message);
                    }
                }
            }

            @Override
            public void onResponse(Call<VMAP> call, Response<VMAP> response) {
                VMAP body = response.body();
                if (body != null) {
                    VMAPVO vmap = null;
                    try {
                        // A transform failure is reported as is and nothing is cached or
                        // delivered.
                        vmap = VMAPVO.transform(body);
                    } catch (AdError e) {
                        onAdError(e);
                        return;
                    }
                    // 缓存广告
                    cacheAd(body.getAdBreakList());

                    // The first success creates the manager; later ones replace its data instead
                    // of creating a new one.
                    if (event == null) {
                        event = new AdManagerLoadedEventImpl(new AdManagerPauseImpl(vmap, request));
                    } else {
                        event.getAdManager().setData(vmap, request);
                    }
                    onAdManagerLoaded(event);
                } else {
                    // A response with no body is reported as an empty VAST response.
                    onAdError(AdError.VAST_EMPTY_RESPONSE, "服务器无数据返回！");
                }
            }
        });
    }

    @Override
    public void addAdErrorListener(AdErrorListener listener) {
        mErrorListenerWrapper.add(listener);
    }

    @Override
    public void addAdLoadedListener(AdLoadedListener loadedListener) {
        // Duplicates are allowed: a listener added twice is called twice, and one remove call
        // takes out only one entry.
        Preconditions.checkNotNull(loadedListener, "loadedListener cannot be null!");
        mLoadedListeners.add(loadedListener);
    }

    @Override
    public void contentComplete() {

    }

    @Override
    public BasSdkSettings getSettings() {
        // No settings object is provided; callers always get null.
        return null;
    }

    @Override
    public void removeAdErrorListener(AdErrorListener errorListener) {
        mErrorListenerWrapper.remove(errorListener);
    }

    @Override
    public void removeAdLoadedListener(AdLoadedListener loadedListener) {
        mLoadedListeners.remove(loadedListener);
    }

    @Override
    public void requestAd(AdRequest request) {

        Preconditions.checkNotNull(request, "request cannot be null!");
        // The manifest check runs before any state is touched, so a badly configured activity
        // fails without starting a request.
        checkManifestConfigChanges(request.getAdDisplayContainer().getAdContainer().getContext());

        mRequest = request;
        // The API service is fetched once and reused by every later request.
        if (mApiService == null) {
            mApiService = RequestUtils.getInstance().getRequestApi();
        }


        // A failed cache setup is reported before the network is checked, and in neither case is a
        // timeout armed or a call made.
        if (mCacheOptions == null) {
            onAdError(AdError.AD_CACHE_DIR_CREATE_ERROR, "缓存目录设置失败.");
        } else if (!NetworkUtils.isConnected()) {
            onAdError(AdError.NO_NETWORK, "无网络！");
        } else {
            // The timeout starts before the call is queued, so it also covers the request setup.
            // A new request drops the timeout of the one it replaces.
            isLoadTimeOut = false;
            mHandler.removeMessages(MSG_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_TIME);
            requestVast(mRequest);
        }




    }

    /**
     * Bound to the main looper, so the timeout is handled on the main thread whatever thread
     * requestAd was called from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // The flag is raised before the call is cancelled, and the timeout error is
                    // then reported here once, whether or not the call was still running.
                    isLoadTimeOut = true;
                    if (mVMAPCall != null && !mVMAPCall.isCanceled()) {
                        mVMAPCall.cancel();
                    }
                    LogUtils.d(TAG, "handleMessage : ad request timeout!");
                    onAdError(AdError.AD_REQUEST_TIMEOUT, "广告请求超时！");
                    break;
            }
        }
    };
}
