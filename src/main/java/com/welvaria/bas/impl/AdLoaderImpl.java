/*
 * Loads an ad schedule from the ad server for an ad request and hands the result to registered
 * listeners, either as a ready ad manager or as a load error. The constructor sets up a disk cache
 * through the shared ImageLoader, and requestAd then checks the host Activity, arms a main-thread
 * timeout and passes control to requestVast, which posts the request and handles the reply. A
 * successful reply is transformed, its media files are pre-downloaded on a background thread, and
 * an AdManagerImpl built from it is sent through onAdManagerLoaded. Every failure path ends in
 * onAdError, which also clears the pending timeout. The request call, the timeout flag and the
 * handler are shared between the network callback and the main thread, so listeners should be
 * added before requestAd to receive every outcome.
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

import com.welvaria.bas.api.AdError;
import com.welvaria.bas.api.AdErrorEvent;
import com.welvaria.bas.api.AdErrorEvent.AdErrorListener;
import com.welvaria.bas.api.AdLoader;
import com.welvaria.bas.api.AdLoader.AdLoadedListener;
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

import okhttp3.RequestBody;

import org.simpleframework.xml.core.PersistenceException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AdLoaderImpl implements AdLoader {
    private static final String TAG = "AdLoaderImpl";
	/**
	 * The most recent server call; it is kept so a newer request or the timeout can cancel it.
	 */
	Call<VMAP> mVMAPCall;

    private Context mContext;
    private ApiService mApiService;
    private final AdErrorListenerWrapper mErrorListenerWrapper;
    /**
     * Initial capacity 1; duplicates are kept, so a listener added twice is called twice.
     */
    private final List<AdLoadedListener> mLoadedListeners;

    public AdLoaderImpl(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context cannot be null!");
        // Only the application context is kept, so the loader does not hold on to the Activity
        // passed in.
        mContext = context.getApplicationContext();
        mErrorListenerWrapper = new AdErrorListenerWrapper();
        mLoadedListeners = new ArrayList<AdLoadedListener>(1);
        FileUtil.createBasFileDirs(context);
        LruDiskCache diskCache;
        try {
            // Media files are stored under the media directory with MD5-hashed names, capped at
            // 100 * 1024 * 1024 = 104857600 bytes and 20 files.
            diskCache = new LruDiskCache(new File(FileUtil.getMediaDir(context)), null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 20);
        } catch (IOException e) {
            LogUtils.d(TAG, "AdLoaderImpl : 缓存目录设置失败");
            e.printStackTrace();
            onAdError(AdError.AD_CACHE_DIR_CREATE_ERROR, "缓存目录设置失败.");
            // Returning here leaves ImageLoader uninitialised and mCacheOptions null, so
            // requestAd reports this error again, to the listeners added by then.
            return;
        }
        //缓存
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(diskCache)
                .build();
        // ImageLoader is a process-wide singleton, so each new loader re-initialises it with its
        // own disk cache; cacheAd and getFirstSegUrl both read through this instance.
        ImageLoader.getInstance().init(config);
        mCacheOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();

        LogUtils.d(TAG, "AdLoaderImpl : BAS 版本 = 1.0.8 补丁版本 = " + HotFixManager.getInstance().getPatchVersion());
	}

	@Override
	public void addAdErrorListener(AdErrorListener adErrorListener) {
        // Null is not rejected here, unlike addAdLoadedListener.
        mErrorListenerWrapper.add(adErrorListener);
	}

	@Override
	public void addAdLoadedListener(AdLoadedListener adLoadedListener) {
        // A null listener would later throw inside onAdManagerLoaded, so it is rejected when
        // added.
        Preconditions.checkNotNull(adLoadedListener, "loadedListener cannot be null!");
        mLoadedListeners.add(adLoadedListener);
	}

	@Override
    public void contentComplete() {

    }

	@Override
	public BasSdkSettings getSettings() {
        return null;
	}

	@Override
	public void removeAdErrorListener(AdErrorListener adErrorListener) {
        mErrorListenerWrapper.remove(adErrorListener);
	}

	@Override
	public void removeAdLoadedListener(AdLoadedListener adLoadedListener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        mLoadedListeners.remove(adLoadedListener);
	}

    private AdRequest mRequest;

    @Override
    public void requestAd(AdRequest request) {
        Preconditions.checkNotNull(request, "request cannot be null!");
        // The host check runs before any state changes, so a rejected request leaves the previous
        // request, call and timeout untouched.
        checkManifestConfigChanges(request.getAdDisplayContainer().getAdContainer().getContext());
        this.mRequest = request;
		if (mApiService == null) {
            // The API service is fetched lazily on the first request and reused after that.
            mApiService = RequestUtils.getInstance().getRequestApi();
        }
        // With no media cache, error 200 is reported at once, and with no network error 403; no
        // timeout is scheduled then.
        if (null == mCacheOptions) {
            onAdError(AdError.AD_CACHE_DIR_CREATE_ERROR, "缓存目录设置失败.");
        } else if (!NetworkUtils.isConnected()) {
            onAdError(AdError.NO_NETWORK, "无网络！");
        } else {
            // If the load has not finished within TIMEOUT_TIME (1500 ms), the request is cancelled
            // and error 400 is reported. Both onAdError and onAdManagerLoaded remove this message
            // once a result arrives; a new request drops the timeout of the one it replaces.
            isLoadTimeOut = false;
            // Clearing the old message first keeps at most one timeout pending.
            mHandler.removeMessages(MSG_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_TIME);
            requestVast(request);
        }
    }

    /**
     * 校验当前宿主页面是否设置了 android:configChanges="orientation|screenSize"
     */
    private static void checkManifestConfigChanges(Context context) {
        if (!(context instanceof Activity)) {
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
        if (null != activityInfo) {
            int configChanges = activityInfo.configChanges;
            LogUtils.d(TAG, "checkManifestConfigChanges : configChanges = " + configChanges);
            // OR-ing a flag changes the value only if that flag is missing; for example, when only
            // CONFIG_ORIENTATION is declared, OR-ing CONFIG_SCREEN_SIZE yields a different number,
            // so this throws.
            if ((configChanges | ActivityInfo.CONFIG_ORIENTATION) != configChanges
                    || (configChanges | ActivityInfo.CONFIG_SCREEN_SIZE) != configChanges) {
                //异常提示
                throw new IllegalArgumentException("请在 AndroidManifest.xml 中 " + activity.getClass().getSimpleName() + " 添加 android:configChanges=\"orientation|screenSize\".");
            }
        }
    }

    private void requestVast(AdRequest request) {
        // mRequest is the same object as request here, since requestAd stores it just before
        // calling this; the ad type later decides where cacheAd files its resource URLs.
        mAdType = mRequest.getInstl();
        // Cancelling the previous call makes its onFailure see isCanceled() and stay silent.
        if (null != mVMAPCall && !mVMAPCall.isCanceled()) {
            mVMAPCall.cancel();
        }
        String jsonStr = RequestUtils.getInstance().createRequestArgs(request);
        LogUtils.d(TAG, "requestAd : " + jsonStr);
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonStr);
        // The JSON body built from the request is posted, and the reply is parsed into a VMAP
        // object.
        mVMAPCall = mApiService.getVMAP(body);
        mVMAPCall.enqueue(new Callback<VMAP>() {
            @Override
            public void onResponse(Call<VMAP> call, Response<VMAP> response) {
                // A successful HTTP exchange with no parsed body is reported as an empty response
                // rather than a failure.
                VMAP vmapResponse = response.body();
                if (null == vmapResponse) {
                    onAdError(AdError.VAST_EMPTY_RESPONSE, "服务器无数据返回！");
                } else {
                    VMAPVO vmapVO = null;
                    try {
                        // transform throws AdError for content it cannot use; that error goes to
                        // the listeners as is, and nothing is cached.
                        vmapVO = VMAPVO.transform(vmapResponse);
                    } catch (AdError adError) {
                        onAdError(adError);
                        return;
                    }
                    //缓存至本地
                    cacheAd(vmapResponse.getAdBreakList());
                    AdManagerImpl adManager = new AdManagerImpl(vmapVO, request);
                    AdManagerLoadedEventImpl adManagerLoadedEvent = new AdManagerLoadedEventImpl(adManager);
                    onAdManagerLoaded(adManagerLoadedEvent);
                }
            }

            @Override
            public void onFailure(Call<VMAP> call, Throwable t) {
                // The timeout handler cancels mVMAPCall and has already reported error 400, and a
                // newer request cancels the call it replaces. This guard stops a cancelled call's
                // failure from reaching the listeners as an error of its own.
                if (!isLoadTimeOut && !call.isCanceled()) {
                    // The checks run in order and the first match wins; anything unmatched is
                    // reported as NETWORK_ERROR with the throwable's message, or a fixed text if
                    // that message is empty.
                    if (t instanceof HttpException) {
                        onAdError(AdError.HTTP_STATUS_ERROR, t.getMessage());
                    } else if (t instanceof ConnectException) {
                        onAdError(AdError.NETWORK_ERROR, "网络连接失败：" + t.getMessage());
                    } else if (t instanceof ServerResponseException) {
                        //服务端错误信息
                        ServerResponseException serverResponseException = (ServerResponseException) t;
                        int code = serverResponseException.getCode();
                        String msg = serverResponseException.getMsg();
                        // The server's own code and message are passed through unchanged as the
                        // error code and text.
                        onAdError(code, msg);
                    } else if (t instanceof IllegalStateException) {
                        //响应体异常
                        onAdError(AdError.VAST_MALFORMED_RESPONSE, "响应数据格式错误");
                    } else if (t != null && t.getCause() instanceof PersistenceException) {
                        //数据解析出现问题
                        onAdError(AdError.VAST_MALFORMED_RESPONSE, "响应数据解析出错");
                    } else {
                        String msg = TextUtils.isEmpty(t.getMessage()) ? "未知错误" : t.getMessage();
                        onAdError(AdError.NETWORK_ERROR, msg);
                    }
                }
            }
        });
    }

    /**
     * MSG_TIMEOUT is the message id for the load timeout; TIMEOUT_TIME is in milliseconds.
     */
    private static final int MSG_TIMEOUT = 606;
    private static final int TIMEOUT_TIME = 1500;
    /**
     * Set only by the timeout handler and reset by each requestAd; onFailure reads it to suppress
     * errors after a timeout.
     */
    boolean isLoadTimeOut = false;
    /**
     * Bound to the main looper, so the timeout always fires on the main thread whatever thread
     * started the request.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // The flag is set before the cancel, so the failure caused by this cancel is
                    // already marked as a timeout.
                    isLoadTimeOut = true;
                    //超时丢弃正在执行的网络请求
                    if (null != mVMAPCall && !mVMAPCall.isCanceled()) {
                        mVMAPCall.cancel();
                    }
                    LogUtils.d(TAG, "handleMessage : ad request timeout!");
                    onAdError(AdError.AD_REQUEST_TIMEOUT, "广告请求超时！");
                    break;
            }
        }
    };

    /**
     * Stays null when the cache directory could not be set up; requestAd treats null as that
     * error.
     */
    DisplayImageOptions mCacheOptions;
    int mAdType; 

    /**
     * Downloads each ad break's creative file into the disk cache on a new thread per call,
     * registering every URL with BasCacheManager under the current ad type. Files already present
     * are not fetched again, and for an .m3u8 playlist the first segment is also cached.
     */
    final void cacheAd(final List<AdBreak> adBreakList) {
        //开启单独线程去处理文件缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "cacheAd：start!");
                if (null != adBreakList && adBreakList.size() > 0) {
                    for (AdBreak adBreak : adBreakList) {
                        // A break without an ad bean is skipped, and one without creatives is only
                        // logged.
                        AdBean adBean = adBreak.getAdSource().getAdBean();
                        if (null != adBean) {
                            List<Creative> creatives = adBean.getInLine().getCreatives();
                            LogUtils.d(TAG, "cacheAd：creatives " + (null == creatives ? "null" : creatives.size()));
                            for (Creative creative : creatives) {
                                String downloadUrl = null;
                                Object creativeValue = creative.getValue();
                                if (creativeValue instanceof Linear) {
                                    List<MediaFile> mediaFiles = ((Linear) creativeValue).getMediaFiles();
                                    // Only the first media file of a linear creative is cached, if
                                    // it has one.
                                    downloadUrl = mediaFiles.isEmpty() ? null : mediaFiles.get(0).getValue();
                                } else if (creativeValue instanceof NonlinearAds) {
                                    // A non-linear creative is cached through its static resource
                                    // URL.
                                    downloadUrl = ((NonlinearAds) creativeValue).getNoLinear().getStaticResource().getValue();
                                }
                                LogUtils.d(TAG, "cacheAd：downloadUrl " + downloadUrl);
                                BasCacheManager basCacheManager = BasCacheManager.getInstance();
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    //保存广告文件至本地缓存目录
                                    basCacheManager.addAdResourceUrl(mAdType, downloadUrl);
                                    File localCachePath = ImageLoader.getInstance().getDiskCache().get(downloadUrl);
                                    LogUtils.d(TAG, "run : checkCacheFileExists  localCachePath " + localCachePath);
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        if (null == localCachePath || !localCachePath.exists()) {
                                            LogUtils.d(TAG, "cacheAd：预先下载广告文件");
                                            //开始缓存
                                            ImageLoader.getInstance().loadImageSync(downloadUrl, mCacheOptions);
                                        }
                                        if (downloadUrl.endsWith(".m3u8")) {
                                            // The playlist must already be in the disk cache for
                                            // this to work, which the download just above ensures
                                            // when it succeeds.
                                            String firstSegUrl = getFirstSegUrl(downloadUrl);
                                            if (firstSegUrl != null) {
                                                basCacheManager.addAdResourceUrl(mAdType, firstSegUrl);
                                                File localSegCachePath = ImageLoader.getInstance().getDiskCache().get(firstSegUrl);
                                                if (localSegCachePath != null && localSegCachePath.exists()) {
                                                    // The segment is already on disk, so the loop moves
                                                    // on to the next creative.
                                                    continue;
                                                }
                                                // Only absolute http or https segment URLs are
                                                // downloaded; anything else is registered but not
                                                // fetched.
                                                if (TextUtils.isEmpty(firstSegUrl) || !(firstSegUrl.startsWith("http://") || firstSegUrl.startsWith("https://"))) {
                                                } else {
                                                    LogUtils.d(TAG, "cacheAd : seg ts 缓存开始 " + firstSegUrl);
                                                    ImageLoader.getInstance().loadImageSync(firstSegUrl, mCacheOptions);
                                                    LogUtils.d(TAG, "cacheAd : seg ts 缓存成功 " + firstSegUrl);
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

    @Nullable
    final String getFirstSegUrl(String url) {
        String seg = null;
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
        if (null != cacheFile) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(cacheFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return seg;
            }
            while (scanner.hasNextLine()) {
                String readLine = scanner.nextLine();
                if (readLine.startsWith("#EXTINF:")) {
                    if (scanner.hasNextLine()) {
                        seg = scanner.nextLine();
                        scanner.close();
                        // Any line starting with "http", including https, is taken as an absolute
                        // URL and returned as it is.
                        if (seg.startsWith("http")) {
                            return seg;
                        }
                        // Everything up to and including the last slash of the playlist URL is
                        // kept as the base.
                        int position = url.lastIndexOf("/");
                        String curUrlStart = "";
                        if (url.lastIndexOf("/") != -1) {
                            curUrlStart = url.substring(0, position);
                            curUrlStart = curUrlStart + "/";
                            return curUrlStart + seg;
                        }
                        return null;
                    }
                }
            }
            scanner.close();
        }
        return seg;
    }

    final void onAdError(int errorCode, String errorMsg) {
        // Errors raised by the loader itself are tagged with the "LOAD" type.
        onAdError(new AdError("LOAD", errorCode, errorMsg));
    }

    final void onAdError(AdError adError) {
        AdErrorEvent adErrorEvent = new AdErrorEventImpl(adError);
        // Listeners are called before the timeout is cleared, on whichever thread reported the
        // error: the network callback's, the timeout handler's or the caller's.
        mErrorListenerWrapper.onAdError(adErrorEvent);
        mHandler.removeMessages(MSG_TIMEOUT);
    }

    final void onAdManagerLoaded(AdManagerLoadedEventImpl adManagerLoadedEvent) {
        // The timeout is cleared first, so it cannot fire while listeners run.
        mHandler.removeMessages(MSG_TIMEOUT);
        // Listeners are called in the order they were added, on whichever thread delivered the
        // response.
        // A copy is walked, so a listener may remove itself in its callback.
        for (AdLoadedListener loadedListener : new ArrayList<>(mLoadedListeners)) {
            loadedListener.onAdManagerLoaded(adManagerLoadedEvent);
        }
    }
}
