package com.welvaria.bas.api;

import com.welvaria.bas.util.FileUtil;
import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;
import com.gm88.gmhotfix.HotFixHack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 获取缓存
 */
public class BasCacheManager {
    /**
     * Entries are equal by URL alone, so adding a URL again with another type keeps the first
     * entry.
     */
    private HashSet<BasCacheManager$AdCache> mAdCacheSet = new HashSet<>();

    private BasCacheManager() {
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    BasCacheManager(BasCacheManager$1 marker) {
        this();
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    /**
     * The holder class is initialised on the first call, which the JVM performs exactly once.
     */
    public static BasCacheManager getInstance() {
        return BasCacheManager$InstanceHolder.INSTANCE;
    }

    /**
     * 增加缓存
     *
     * @param adType 1.开屏
     * @param url    广告资源URL，用于代表唯一资源
     */
    public void addAdResourceUrl(int adType, String url) {
        BasCacheManager$AdCache adCache = new BasCacheManager$AdCache(adType, url);
        mAdCacheSet.add(adCache);
    }

    /**
     * 获取开屏广告的adCache列表
     */
    public List<BasCacheManager$AdCache> getSplashAdCaches() {

        List<BasCacheManager$AdCache> caches = new ArrayList<>();
        for (BasCacheManager$AdCache cache : mAdCacheSet) {
            if (cache.type == 1) {
                String url = cache.url;
                String path = "Cache not exists!";
                String size = "Cache not exists!";
                File file = ImageLoader.getInstance().getDiskCache().get(url);
                if (file != null && file.exists()) {
                    path = file.getPath();
                    size = FileUtil.getFileSize(file);
                }

                cache.path = path;
                cache.size = size;
                caches.add(cache);
            }
        }
        return caches;
    }
}
