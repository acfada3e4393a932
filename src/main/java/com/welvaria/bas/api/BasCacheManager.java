package com.welvaria.bas.api;

import com.welvaria.bas.impl.Constants;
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
    private HashSet<AdCache> mAdCacheSet = new HashSet<>();

    private BasCacheManager() {
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    /**
     * The holder class is initialised on the first call, which the JVM performs exactly once.
     */
    public static BasCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 增加缓存
     *
     * @param adType 1.开屏
     * @param url    广告资源URL，用于代表唯一资源
     */
    public void addAdResourceUrl(int adType, String url) {
        AdCache adCache = new AdCache(adType, url);
        mAdCacheSet.add(adCache);
    }

    /**
     * 获取开屏广告的adCache列表
     */
    public List<AdCache> getSplashAdCaches() {

        List<AdCache> caches = new ArrayList<>();
        for (AdCache cache : mAdCacheSet) {
            if (cache.type == Constants.INSTAL_SPLASH) {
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

    public static class AdCache {
        String url;
        String path;
        String size;
        int type;

        AdCache(int type, String url) {
            this.type = type;
            this.url = url;
            Class<HotFixHack> hotFixHack = HotFixHack.class;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        public String getSize() {
            return size;
        }

        /**
         * Equality and hash use only url, so a null url throws in both.
         */
        @Override
        public int hashCode() {
            return url.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AdCache) {
                AdCache adCache = (AdCache) obj;
                return adCache.url.equals(url);
            }
            // Any other type falls back to identity comparison, which is false here.
            return super.equals(obj);
        }

        @Override
        public String toString() {
            return "AdCache{" +
                    "url='" + url + '\'' +
                    ", path='" + path + '\'' +
                    ", size='" + size + '\'' +
                    '}';
        }
    }

    /**
     * 单例持有者
     */
    private static class InstanceHolder {
        /**
         * Created the first time getInstance touches this class.
         */
        static final BasCacheManager INSTANCE = new BasCacheManager();

        private InstanceHolder() {
            Class<HotFixHack> hotFixHack = HotFixHack.class;
        }
    }
}
