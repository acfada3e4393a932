package com.welvaria.bas.api;

import com.gm88.gmhotfix.HotFixHack;

/**
 * 单例持有者
 */
class BasCacheManager$InstanceHolder {
    /**
     * Created the first time getInstance touches this class.
     */
    static final BasCacheManager INSTANCE = new BasCacheManager(null);

    private BasCacheManager$InstanceHolder() {
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }
}
