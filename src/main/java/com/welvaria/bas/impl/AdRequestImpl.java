/*
 * Holds the parameters of one ad request as plain fields, filled through setters and read back
 * through the getters of the AdRequest interface. No setter checks its value except
 * setAdDisplayContainer, which checks for null. Nothing here is synchronized, so reads and writes
 * from different threads need ordering from outside.
 */
package com.welvaria.bas.impl;

import android.support.annotation.DrawableRes;

import com.welvaria.bas.api.AdDisplayContainer;
import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.api.player.ContentProgressProvider;
import com.welvaria.bas.util.Preconditions;

import java.util.List;

public class AdRequestImpl implements AdRequest {

    private String mAccessToken;
    private AdDisplayContainer mAdDisplayContainer;
    private int mAppId;
    /**
     * Stays -1 until setInstl is called, so getInstl returns -1 for a request that never set it.
     */
    private int mInstl = -1;
    @DrawableRes
    private int mAppLogo = -1;
    private ContentProgressProvider mProgressProvider;
    private String requestArgs;

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public AdDisplayContainer getAdDisplayContainer() {
        return mAdDisplayContainer;
    }

    @Override
    public String getAdResponse() {
        return null;
    }

    @Override
    public int getAppId() {
        return mAppId;
    }

    @Override
    public ContentProgressProvider getContentProgressProvider() {
        return mProgressProvider;
    }

    @Override
    public int getInstl() {
        return mInstl;
    }

    @Override
    public String getRequestArgs() {
        return requestArgs;
    }

    @Override
    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    @Override
    public void setAdDisplayContainer(AdDisplayContainer container) {
        // The check runs before the assignment, so if it throws, the request keeps its previous
        // container.
        Preconditions.checkNotNull(container, "adContainer cannot be null!");
        mAdDisplayContainer = container;
    }

    @Override
    public void setAdResponse(String adsResponse) {
    }

    @Override
    public void setAdWillAutoPlay(boolean autoPlay) {
    }

    @Override
    public void setAppId(int appId) {
        this.mAppId = appId;
    }

    @Override
    public void setContentDuration(float duration) {
    }

    @Override
    public void setContentKeywords(List<String> keywords) {
    }

    @Override
    public void setContentProgressProvider(ContentProgressProvider provider) {
        mProgressProvider = provider;
    }

    @Override
    public void setContentTitle(String contentTitle) {
    }

	@Override
    public void setInstl(int mInstl) {
        // The parameter has the same name as the field, so this. is needed; without it the
        // assignment would only change the parameter.
        this.mInstl = mInstl;
    }

    @Override
    public void setRequestArgs(String requestArgs) {
        this.requestArgs = requestArgs;
    }
}
