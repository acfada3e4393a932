/*
 * Retrofit interface for the ad server calls. The annotated paths resolve against the Retrofit
 * base URL, vastEventUpload instead takes a complete URL through @Url, and getVMAP's body is
 * parsed into a VMAP by the configured converter.
 */
package com.welvaria.bas.impl;

import com.welvaria.bas.bean.VMAP;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService
{
    @POST("spot/info")
    Call<ResponseBody> trackerPackageInfo(@Body RequestBody requestBody);

    @POST("spot/ink")
    Call<ResponseBody> trackerUpload(@Body RequestBody requestBody);

    @GET
    Call<ResponseBody> vastEventUpload(@Url String url);

    @POST("ad/vast")
    Call<VMAP> getVMAP(@Body RequestBody requestBody);
}
