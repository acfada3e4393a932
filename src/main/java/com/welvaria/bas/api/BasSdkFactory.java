package com.welvaria.bas.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.welvaria.bas.impl.AdDisplayContainerImpl;
import com.welvaria.bas.impl.AdLoaderImpl;
import com.welvaria.bas.impl.AdRequestImpl;
import com.gm88.gmhotfix.HotFixHack;

public class BasSdkFactory {
    private static BasSdkFactory sInstance;

    private BasSdkFactory() {
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    /**
     * Only the factory is cached. Each create method returns a new object.
     */
    public static BasSdkFactory getInstance() {
        if (sInstance == null) {
            sInstance = new BasSdkFactory();
        }
        return sInstance;
    }

    /**
     * 创建广告播放器的容器实例。
     *
     * @return An implementation of the AdDisplayContainer instance.
     */
    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainerImpl();
    }

    /**
     * The context is handed to the loader as given.
     */
    public AdLoader createAdLoader(@NonNull Context context) {
        return new AdLoaderImpl(context);
    }

    public AdRequest createAdRequest() {
        return new AdRequestImpl();
    }

}
