package com.welvaria.bas.util;

import com.welvaria.bas.BuildConfig;
import com.welvaria.bas.impl.ApiService;
import com.welvaria.bas.util.interceptor.HandleResponseInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The statistics session and its client: {@code spot/info}, {@code spot/ink} on
 * {@link BuildConfig#BASE_URL}, and the VAST tracking GETs (absolute URLs).
 */
public class StatisticsUtils {

    private static final String TAG = "StatisticsUtils";
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * Id of the current session, sent with the ad request; empty until a session starts.
     */
    public String mSessionId;
    private ApiService mUploadApi;

    private static class Holder {
        static final StatisticsUtils INSTANCE = new StatisticsUtils();
    }

    private StatisticsUtils() {
    }

    public static StatisticsUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public synchronized ApiService getUploadApi() {
        if (mUploadApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HandleResponseInterceptor())
                    .build();
            mUploadApi = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .client(client)
                    .build()
                    .create(ApiService.class);
        }
        return mUploadApi;
    }

    /**
     * Starts a session when none is open.
     */
    public synchronized void startSession() {
        // An open session keeps its id; both null and empty count as no session.
        if (TextUtils.isEmpty(mSessionId)) {
            // The id is 32 hex characters: a UUID without its dashes.
            mSessionId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * Ends the session; the next one gets a new id.
     */
    public synchronized void resetSessionId() {
        // Until startSession runs again, events go out without a sessionid key, since
        // JSONObject.put with null removes the key.
        mSessionId = null;
    }

    /**
     * Reports how long the first segment of a long video took to load.
     */
    public void uploadTsLoadTime(long costTime) {
        try {
            upload(new JSONObject().put("event", "ts_load_time").put("time", costTime));
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Posts one event of this session to {@code spot/ink}.
     */
    public void upload(JSONObject event) throws JSONException {
        // ts comes from the server clock, which TimeCalibrationInterceptor keeps aligned.
        event.put("sessionid", mSessionId).put("ts", ServerTimeManager.getInstance().getServerTime());
        // The post is asynchronous; its outcome is only logged.
        getUploadApi().trackerUpload(RequestBody.create(JSON, event.toString())).enqueue(LOG_CALLBACK);
    }

    /**
     * Posts the package information to {@code spot/info}.
     */
    public void uploadInfo(JSONObject info) {
        // Unlike upload, no session id or timestamp is added here.
        getUploadApi().trackerPackageInfo(RequestBody.create(JSON, info.toString())).enqueue(LOG_CALLBACK);
    }

    /**
     * This callback is shared by every call. A failed or rejected post is only logged, never
     * retried.
     */
    private static final Callback<ResponseBody> LOG_CALLBACK = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            LogUtils.d(TAG, call.request().url() + " : " + response.code());
            if (response.body() != null) {
                // The body is closed so OkHttp can reuse or release the connection.
                response.body().close();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            LogUtils.e(TAG, call.request().url() + " failed", t);
        }
    };
}
