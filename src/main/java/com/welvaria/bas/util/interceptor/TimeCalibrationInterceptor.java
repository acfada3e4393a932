package com.welvaria.bas.util.interceptor;

import com.welvaria.bas.util.ServerTimeManager;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Calibrates {@link ServerTimeManager} from the Date header of each reply, so the timestamp of
 * the next signed request follows the server's clock.
 */
public class TimeCalibrationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Runs after proceed, so every reply calibrates the clock, error statuses included.
        Response response = chain.proceed(chain.request());
        // Null when the header is missing or unparsable; the clock is then left as it was. The
        // header has one-second resolution.
        Date date = response.headers().getDate("Date");
        if (date != null) {
            ServerTimeManager.getInstance().initServerTime(date.getTime());
        }
        return response;
    }
}
