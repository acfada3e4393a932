package com.welvaria.bas.api;

import com.gm88.gmhotfix.HotFixHack;

public class BasCacheManager$AdCache {
    String url;
    String path;
    String size;
    int type;

    BasCacheManager$AdCache(int type, String url) {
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
        if (obj instanceof BasCacheManager$AdCache) {
            BasCacheManager$AdCache adCache = (BasCacheManager$AdCache) obj;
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
