/*
 * Loads, refreshes and reports ads, combining a local database with two HTTP endpoints. loadAds
 * checks authorization, reads stored placements on a worker thread, and sends their ids to the
 * real-time endpoint; only the placement that endpoint returns reaches the caller. When either
 * stage fails, refreshAds calls the prepare endpoint. Its results are written into the stores, and
 * its resources and creatives are downloaded and checksum-verified into the caches that the local
 * load later checks. reportAdEvent sends one event record plus one impression record per
 * monitoring entry.
 */
package com.dalsaria.euthenia.core.presentation.loader.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.core.data.cache.VideoCache;
import com.dalsaria.euthenia.async.SafeCallback;
import com.dalsaria.euthenia.db.dao.AdContentStore;
import com.dalsaria.euthenia.core.data.local.dao.AdDetailStore;
import com.dalsaria.euthenia.core.data.local.dao.AdInfoStore;
import com.dalsaria.euthenia.db.dao.AdPlacementStore;
import com.dalsaria.euthenia.db.dao.AdvertisementStore;
import com.dalsaria.euthenia.core.data.local.dao.ImpressionStore;
import com.dalsaria.euthenia.data.ad.store.DaoProvider;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;
import com.dalsaria.euthenia.core.data.local.entity.AdDetail;
import com.dalsaria.euthenia.core.data.local.entity.AdEventRecord;
import com.dalsaria.euthenia.core.data.local.entity.AdInfo;
import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;
import com.dalsaria.euthenia.core.data.model.ad.MaterialType;
import com.dalsaria.euthenia.core.data.local.entity.Impression;
import com.dalsaria.euthenia.core.data.local.entity.ImpressionRecord;
import com.dalsaria.euthenia.core.base.data.prefs.DeviceState;
import com.dalsaria.euthenia.core.data.net.http.RequestConfig;
import com.dalsaria.euthenia.core.data.net.http.client.HttpClient;
import com.dalsaria.euthenia.core.data.net.http.client.ResponseCallback;
import com.dalsaria.euthenia.core.data.remote.http.report.EventReporter;
import com.dalsaria.euthenia.core.data.remote.http.report.ImpressionReporter;
import com.dalsaria.euthenia.core.data.remote.http.report.RealTimeEventReporter;
import com.dalsaria.euthenia.core.data.net.http.response.PrepareResponse;
import com.dalsaria.euthenia.core.data.net.http.response.RealTimeResponse;
import com.dalsaria.euthenia.core.data.remote.http.url.UrlBuilder;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.presentation.loader.base.BaseLoader;
import com.dalsaria.euthenia.init.auth.AuthChecker;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.HashUtils;
import com.dalsaria.euthenia.util.log.Logger;
import com.dalsaria.euthenia.util.resource.download.Downloader;
import com.dalsaria.euthenia.util.resource.loader.ResourceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 广告数据加载器
 */
public class AdLoaderImpl extends BaseLoader implements AdLoader {

  static final String TAG = AdLoaderImpl.class.getSimpleName();

    /** 广告请求器 */
  private HttpClient request;
  /** 广告位置数据库操作者 */
    AdPlacementStore adSource;
  /** 广告分组信息数据库操作者 */
    AdvertisementStore groupDao;
  /** 广告信息数据库操作者 */
    AdDetailStore adDao;
  /** 广告监测地址数据库操作者 */
    ImpressionStore resourceDao;
  /** 广告素材数据库操作者 */
    AdContentStore materialDao;
  /** 广告配置信息数据库操作者 */
    AdInfoStore configDao;

    /**
     * Every store comes from the shared DaoProvider.
     */
    public AdLoaderImpl() {
    this.request = new HttpClient();
        this.adSource = DaoProvider.getInstance().getAdPlacementDao();
        this.groupDao = DaoProvider.getInstance().getAdvertisementDao();
        this.adDao = DaoProvider.getInstance().getAdDetailDao();
        this.resourceDao = DaoProvider.getInstance().getImpressionDao();
        this.materialDao = DaoProvider.getInstance().getAdContentDao();
        this.configDao = DaoProvider.getInstance().getAdInfoDao();
  }
  /**
   * Sets only the HTTP client; all store fields stay null.
   */
  @VisibleForTesting public AdLoaderImpl(HttpClient request) {
        this.request = request;
    }

  /*========================================= 广告刷新 ========================================*/

  /**
   * 先加载本地广告，再请求实时接口，并把结果交给回调
   *
   * @param adType 请求的广告类型
   */
  @Override public void loadAds(final AdType adType, @NonNull final SafeCallback<AdPlacement> lis) {
    // Boolean.TRUE.equals treats a null authorization result as unauthorized.
    if (!Boolean.TRUE.equals(AuthChecker.isAuthorized())) {
      lis.onError(new AdValidationException("not authorized"));
      return;
    }
    loadLocalAds(adType, new SafeCallback<List<AdPlacement>>() {
      @Override public void onResult(List<AdPlacement> ads) {
                // Local placements only build the real-time request; they are never passed to lis.
                requestRemoteAds(adType, ads, new SafeCallback<AdPlacement>() {
                    @Override public void onResult(@Nullable AdPlacement data) {
                        lis.onNext(data);
                    }
                    @Override public void onFailure(Throwable t) {
                        // A failed real-time request starts a prepare refresh before the error
                        // reaches lis.
                        refreshAds(Integer.valueOf(adType.getValue()));
                        lis.onError(t);
                    }
                });
      }

            @Override public void onFailure(Throwable t) {
                // The same refresh runs when the local load itself fails.
                refreshAds(Integer.valueOf(adType.getValue()));
                lis.onError(t);
            }
        });
    }

  /**
   * 从本地加载广告数据
   * 加载出广告数据后交给回调处理，回调运行在工作线程
   *
   * @param adPosition 广告类型
   */
  private void loadLocalAds(final AdType adPosition,
      @NonNull final SafeCallback<List<AdPlacement>> safeCallback) {
    // Everything below, including the cleanup deletes, runs off the caller's thread, and any
    // Throwable goes to onError.
    runAsync(new Runnable() {
      @Override public void run() {
        // 数据库加载异常处理
        try {
          // 先清理失效的广告资源
          ArrayList<Advertisement> expiredAds = (ArrayList<Advertisement>)
                        groupDao.query(null, "close_date < " + System.currentTimeMillis(), null, null);
          // Each group whose close_date is earlier than now first loses its impressions and
          // details by ad id; cleanUp on the group store follows.
          for (Advertisement expiredAd : expiredAds) {
            resourceDao.deleteByAdId(expiredAd.getId());
            adDao.deleteByAdId(expiredAd.getId());
                    }
          groupDao.cleanUp();
          // 加载广告
                    List<AdPlacement> placements = adSource.queryByType(adPosition);
          // Collects only placements whose group has cache type 0.
          List<AdPlacement> data = new ArrayList<>();
          // 检查广告是否均已缓存完成
                    if (placements != null) {
            // Only splash placements are filtered by video cache, so a splash whose video file is
            // missing or empty is never returned.
            if (adPosition == AdType.SPLASH) {
              List<AdPlacement> unCached = filterUncached(placements);
              placements.removeAll(unCached);
            }

            for (AdPlacement ad : placements) {
              // Looks up the group row by the placement's ad id; a placement without a row is not
              // collected.
              Advertisement info = groupDao.queryFirst(null, "adid = ?",
                  new String[] { String.valueOf(ad.getAdId()) }, null);
              /** 广告类型为预缓存直接使用 */
              if (info != null && info.getCacheType() != null && info.getCacheType() == 0) {
                data.add(ad);
                            }
                        }
                    }
          // Falls back to every placement when none has cache type 0: three placements with one of
          // type 0 yield that one, and none of type 0 yield all three. If the type query returned
          // null, null is passed on.
          safeCallback.onNext(data.size() > 0 ? data : placements);
        } catch (Throwable e) {
          Logger.error(TAG, e);
          safeCallback.onError(e);
                }
            }
        });
  }

  /** 筛选出未缓存的开机广告对象 */
  private List<AdPlacement> filterUncached(List<AdPlacement> list) {
    // Checks only placements whose first content row is a video; a missing row or another material
    // type leaves the placement counted as cached.
    List<AdPlacement> uncached = new ArrayList<>();

    for (AdPlacement boot : list) {
      // 验证视频缓存
      AdContent adContent = materialDao.queryFirst(null, "adid = ?",
          new String[] { String.valueOf(boot.getAdId()) }, null);
      if (adContent != null && adContent.getType() == MaterialType.VIDEO.getValue()) {
        File file = new File(VideoCache.buildPath(adContent.getMd5()));
        // A zero-length file counts as not cached, the same as a missing one.
        if (!file.exists() || file.length() == 0) {
          uncached.add(boot);
        }
      }
    }
    return uncached;
  }

  /**
   * 从服务器请求广告数据
   *
   * @param adType 广告请求类型
   */
    final void requestRemoteAds(AdType adType, List<AdPlacement> placements,
            @NonNull final SafeCallback<AdPlacement> safeCallback) {
    // Sets 500 for both the connect and read timeouts; the prepare request below sets neither.
    request.newRequest(RequestConfig.getRealTimeAdUrl(), new RealTimeResponse())
        .connectTimeout(500)
        .readTimeout(500)
        .addParam("adids", CollectionUtils.join(",", placements, new CollectionUtils.Combiner<AdPlacement>() {
          @Override public String combine(AdPlacement obj) {
            // Each id is groupId_adId, joined by commas: group 7 with ads 42 and 43 gives
            // 7_42,7_43.
            return obj.getGroupId() + "_" + obj.getAdId();
          }
        }))
        .addParam("adposition", adType.getValue())
        .addParam("sqlposition", DeviceState.isSqlEnabled() ? 1 : 0)
            .build()
            .setCallback(new ResponseCallback<RealTimeResponse>() {
              @Override
              public void onSuccess(@NonNull RealTimeResponse result) {
            // A success flag without a placement and a failing code both end as
            // AdValidationException.
            if (result.isSuccess()) {
                AdPlacement ad = result.getPlacement();
                if (ad != null) {
                  safeCallback.onNext(ad);
              } else {
                  safeCallback.onError(new AdValidationException("real time interface does not return ads!"));
              }
            } else {
                safeCallback.onError(new AdValidationException("real time interface return code = " + result.getCode()));
              }
            }

          @Override
          public void onFailure(int errorCode, String errorMessage, @Nullable Throwable e) {
              // The throwable is nullable here, so onError may receive null.
              safeCallback.onError(e);
            }
        })
            .enqueue();
  }

    /*========================================= 广告事件上报 ========================================*/

  /**
   * 上报广告事件，如广告的展示，点击等
   *
   * @param realTime true :表示这个广告是实时接口广告
   */
  @Override public void reportAdEvent(AdWrapper ad, boolean realTime) {
    // All failures are logged and swallowed; an exception partway through stops any remaining
    // impression reports.
    try {
      // This local adSource is the placement; it shadows the store field of the same name.
      AdPlacement adSource = ad.getPlacement();
      Long sourceID = adSource.getSourceId();
      String packageName = DalsariaAdManager.getInstance().getPackageName();

      // 上报广告结果
      AdEventRecord kvs = new AdEventRecord();
      kvs.setTimestamp(System.currentTimeMillis());
        kvs.setEventType(ad.getEvent().getCode()); // 广告事件
      kvs.setPackageName(packageName);
      kvs.setReportTag(adSource.getReportTag());
      kvs.setReportSource(adSource.getReportSource());
      // Stored as 1 or 0; the same flag picks the reporter below.
      kvs.setRealTime(realTime ? 1 : 0);
      kvs.setAdId(adSource.getAdId());
      Advertisement info = adSource.getAdvertisement();
      // Without group info the record is sent with only the placement-level fields.
      if (info != null) {
        kvs.setPositionType(info.getPositionType());
        kvs.setCampaignId(info.getCampaignId());
        kvs.setGroupName(info.getGroupName());
        kvs.setCacheType(info.getCacheType());
          // A placement without a detail is still reported, without the plan, order and creative.
          if (adSource.getDetail() != null) {
            kvs.setPlanId(adSource.getDetail().getPlanId());
            kvs.setOrderId(adSource.getDetail().getOrderId());
            kvs.setCreativeId(adSource.getDetail().getCreativeId());
          }
      }

        // Real-time events go to RealTimeEventReporter; stored ads go to EventReporter.
        if (!realTime) {
            EventReporter.getInstance().report(kvs);
        } else {
            RealTimeEventReporter.getInstance().report(kvs);
        }

      // 上报SDK 的采集数据
      List<Impression> impressionList = adSource.getImpressions();
      if (impressionList != null) {
        // One ImpressionRecord per monitoring entry, each carrying the placement's source id.
        for (int i = 0; impressionList.size() > i; i++) {
          Impression impression = impressionList.get(i);
          ImpressionRecord kvsSDK = new ImpressionRecord();
          kvsSDK.setSourceId(sourceID);
          kvsSDK.setPackageName(packageName);
          if (realTime) {
              // The URL base depends on realTime; the source id is set on the record first and
              // then read back for UrlBuilder.
              kvsSDK.setUrl(UrlBuilder.build(impression.getRealTimeUrl(), kvsSDK.getSourceId()));
          } else {
              kvsSDK.setUrl(UrlBuilder.build(impression.getUrl(), kvsSDK.getSourceId()));
          }
                    ImpressionReporter.getInstance().report(kvsSDK);
                }
            }
        } catch (Throwable e) {
      Logger.error(TAG, e);
        }
    }

  /*========================================= 准备刷新 ========================================*/

  /**
   * 上传准备拉取广告的信号，并存储返回的广告数据、缓存相关资源
   *
   * @param adType 准备刷新的广告类型
   */
  @Override public void refreshAds(final Integer adType) {
    // The same 1 or 0 flag as the real-time request.
    int sqlPosition = DeviceState.isSqlEnabled() ? 1 : 0;
    request.newRequest(RequestConfig.getPrepareAdUrl(), new PrepareResponse())
        .addParam("adposition", adType)
        .addParam("sqlposition", sqlPosition)
            .build()
            .setCallback(new ResponseCallback<PrepareResponse>() {
              @Override
          public void onSuccess(@NonNull PrepareResponse response) {
            // 获取数据
                final List<AdPlacement> data = response.getPlacements();
                final List<Advertisement> group = response.getAdvertisements();
            String md5Url = response.getMd5Url();
            String md5Value = response.getMd5Value();
            final AdInfo config = new AdInfo();
            config.setResUrl(md5Url);
            config.setResMd5(md5Value);
                config.setPackageName(DalsariaAdManager.getInstance().getPackageName());
            // An empty placement or group list discards the whole response, so the resource URL
            // and checksum are not saved either.
            if (CollectionUtils.isEmpty(data) || CollectionUtils.isEmpty(group)) {
                    return;
                }
            // verifyAndCache downloads synchronously, so all writes and downloads run on a worker
            // thread instead of in the HTTP callback.
            runAsync(new Runnable() {
                    @Override public void run() {
                            try {
                                // Rows are inserted before any caching; an exception at any step
                                // is logged and leaves the rows written so far in place.
                                adSource.insertAll(data);
                                groupDao.insertAll(group);
                                configDao.save(config);
                                // The shared resource file is verified against the response
                                // checksum before any per-ad content.
                                verifyAndCache(config.getResMd5(), config.getResUrl());
                                for (AdPlacement ad : data) {
                                    AdDetail info = ad.getDetail();
                                    List<Impression> impression = ad.getImpressions();
                                    adDao.save(info);
                                    // 存储广告刷新信息
                                    resourceDao.deleteBySourceId(ad.getSourceId());
                                    resourceDao.insertAll(impression);
                                }
                                for (Advertisement groupInfo : group) {
                                    // 存入数据库
                                    materialDao.deleteByAdId(groupInfo.getId());
                                    materialDao.insertAll(groupInfo.getContents());
                                    // 验证缓存
                                    for (AdContent materialBean : groupInfo.getContents()) {
                                      String key = materialBean.getUrl();
                                      // Content types that use the primary file verify its md5 and
                                      // url; the others verify the secondary file instead.
                                      if (MaterialType.usesPrimaryFile(groupInfo.getContentType())) {
                                        verifyAndCache(materialBean.getMd5(), key);
                                      } else {
                                        verifyAndCache(materialBean.getSecondaryMd5(), materialBean.getSecondaryUrl());
                                        // For splash groups the primary video is also downloaded
                                        // when its cache file is missing or empty, the same check
                                        // filterUncached applies.
                                        if (groupInfo.getPositionType() == AdType.SPLASH.getValue()) {
                                                /** 开屏广告类型的视频广告注意下载 */
                                          File file = new File(VideoCache.buildPath(materialBean.getMd5()));
                                          if (!file.exists() || file.length() == 0) {
                                            VideoCache.startDownload(true, materialBean);
                                          }
                                        }
                                      }
                                    }
                                }
                            } catch (Throwable e) {
                                Logger.error(TAG, e);
                            }
                        }
                    });
                }

              // Prepare failures are ignored; the next loadAds failure starts another refresh.
              @Override
              public void onFailure(int errorCode, String errorMessage, @Nullable Throwable e) {
              }
            }).enqueue();
    }

  /**
   * 验证并缓存res文件
   *
   * @param checkSum res校验和
   * @param key res标识符名称
   */
  private void verifyAndCache(String checkSum, String key) {
    // Skips the download when the loader already has the key. Otherwise it downloads synchronously
    // and writes the bytes to disk only when their MD5 equals checkSum. An empty or mismatched
    // download stores nothing, so the same key is fetched again on the next refresh.
    if (ResourceLoader.getInstance().get(key) == null) {
      byte[] buffer = new Downloader().download(key, null);
      if (buffer != null && buffer.length > 0) {
        String hash = HashUtils.getInstance().md5(buffer);
        if (checkSum.equals(hash)) {
          ResourceLoader.getInstance().getDiskCache().put(key, buffer);
        }
      }
    }
  }
}
