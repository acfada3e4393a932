package com.welvaria.bas.util.interceptor;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries unsuccessful requests up to {@link #RETRY_COUNT} times with a growing delay.
 */
public class RetryInterceptor implements Interceptor {

    private static final int RETRY_COUNT = 2;
    private static final int RETRY_DELAY_TIME = 3000;
    // Added to the delay before each retry.
    private static final int INTERVAL_TIME = 2000;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Log.d("intercept", "Request is First - ");

        Response response = chain.proceed(request);
        int retryNum = 0;
        int delayTime = RETRY_DELAY_TIME;
        // With these values the waits are 5000 ms, then 7000 ms, for at most three attempts. The
        // sleep blocks the calling thread. An IOException from proceed is not retried.
        while ((response == null || !response.isSuccessful()) && retryNum < RETRY_COUNT) {
            delayTime += INTERVAL_TIME;
            SystemClock.sleep(delayTime);

            // The unsuccessful response is closed so its body and connection are released.
            if (response != null) {
                response.close();
            }
            retryNum++;
            Log.d("intercept", "Request is not successful - " + retryNum + " isMain " + (Looper.myLooper() == Looper.getMainLooper()));
            response = chain.proceed(request);
        }

        if (response == null) {
            throw new IOException();
        } else {
            return response;
        }

    }
}
