package com.welvaria.bas.api;

import com.welvaria.bas.api.player.ContentProgressProvider;

import java.util.List;

/**
 * 设置AdDisplayContainer后，Ad请求通过调用AdLoader.requestAd()发送给Ad服务器。
 * 客户端可以选择在发送ad请求之前设置AdErrorListener和AdLoadedListener。
 */
public interface AdRequest {

    /**
     * 返回应用ID
     */
    int getAppId();

    /**
     * 返回instl参数
     */
    int getInstl();

    /**
     * 返回access token
     */
    String getAccessToken();

    /**
     * 返回广告展示容器
     */
    AdDisplayContainer getAdDisplayContainer();

    /**
     * 返回广告响应
     */
    String getAdResponse();

    /**
     * 广告请求进度
     */
    ContentProgressProvider getContentProgressProvider();

    /**
     * 返回广告相关参数
     */
    String getRequestArgs();

    /**
     * 设置广告请求应用参数
     */
    void setAppId(int appId);

    void setInstl(int instl);

    void setAccessToken(String accessToken);

    void setAdDisplayContainer(AdDisplayContainer adDisplayContainer);

    void setAdResponse(String adResponse);

    void setAdWillAutoPlay(boolean autoPlay);

    void setContentProgressProvider(ContentProgressProvider provider);

    void setRequestArgs(String requestArgs);

    void setContentDuration(float contentDuration);

    void setContentKeywords(List<String> contentKeywords);

    void setContentTitle(String contentTitle);


}
