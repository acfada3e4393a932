/*
 * Inspects successful responses whose body is readable text, where the JSON "code" field decides
 * whether the call passes, is sent once more, or fails with ServerResponseException carrying the
 * code and "msg". intercept makes the first call and hands off to handleResponse. handleResponse
 * reads the body through readResponseStr and isPlaintext without consuming it, so later readers
 * still get all of it. Unsuccessful HTTP responses, binary bodies and text that is not a JSON
 * object are returned untouched.
 */
package com.welvaria.bas.util.interceptor;

import android.text.TextUtils;

import com.welvaria.bas.impl.Constants;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the "code" field of JSON responses, retrying once on code 10006
 * and throwing {@link ServerResponseException} for any other non-zero code.
 */
public class HandleResponseInterceptor implements Interceptor {

    private static final String CODE_NORMAL = "0";
    /**
     * retryIndex starts at 0, so exactly one extra call is allowed.
     */
    private static final int MAX_RETRY_COUNT = 1;


    private Response handleResponse(Chain chain, Request request, Response response, int retryIndex) throws IOException {

        if (response.isSuccessful()) {
            if (response.body() != null) {
                String string = readResponseStr(response);
                if (!TextUtils.isEmpty(string)) {

                    System.out.println("HandleResponseInterceptor string : " + string);

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonObject != null) {

                        // optString gives "" when "code" is absent, which is not "0".
                        // Integer.valueOf then fails, so the exception carries -1.
                        String code = jsonObject.optString("code");

                        // Trace: if the first reply carries the calibration code at retryIndex 0,
                        // the request is sent again. If the second reply carries it too,
                        // retryIndex 1 fails this test and the else branch throws with that code.
                        // A second reply with "0" is returned in place of the first.
                        if (retryIndex < MAX_RETRY_COUNT && String.valueOf(Constants.CODE_TIME_CALIBRATION_ERROR).equals(code)) {
                            System.out.println("HandleResponseInterceptor retry : ");
                            response = chain.proceed(request);
                            handleResponse(chain, request, response, (retryIndex + 1));
                        } else if (!CODE_NORMAL.equals(code)) {

                            Integer codeInt = -1;
                            try {
                                codeInt = Integer.valueOf(code);
                            } catch (NumberFormatException ignored) {
                            }
                            throw new ServerResponseException(codeInt, jsonObject.optString("msg"));

                        }

                    }

                }
            }

        } else {
            return response;
        }

        return response;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        System.out.println("TimeErrorRetryInterceptor intercept : ");

        Response mainResponse = chain.proceed(request);
        return handleResponse(chain, request, mainResponse, 0);


    }

    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Looks at no more than the first 64 bytes and at most 16 code points; a control
            // character that is not whitespace marks the body as binary.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private String readResponseStr(Response response) {

        String bodyString = null;

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            try {
                // Forces the whole body into the source's buffer. If that fails, null is returned
                // and handleResponse skips the code checks.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
            } catch (Exception e) {
                e.printStackTrace();
                return bodyString;
            }
            MediaType mediaType = responseBody.contentType();

            Charset UTF8 = Charset.forName("UTF-8");
            // Uses the declared charset, falling back to UTF-8 when there is no content type or it
            // names no charset.
            Charset charset = mediaType != null ? mediaType.charset(UTF8) : UTF8;
            Buffer responseBuffer = source.buffer();

            if (!isPlaintext(responseBuffer)) {

                bodyString = null;
            } else {

                // Reads a clone, so the buffered bytes stay in place for whoever reads the
                // response next.
                bodyString = responseBuffer.clone().readString(charset);
            }
        }
        return bodyString;
    }

}
