/*
 * Builds the JSON body of an ad request and holds the Retrofit service used to send it. A single
 * instance, created on the first getInstance call, reads device, network, phone and screen data
 * once in its constructor and keeps it in fields. Connection type and the geo block are instead
 * read again for every request. createRequestArgs drives the build: createRequestJSONStringer
 * opens the root object and adds the app and device blocks, createImpArgs adds imp, and
 * createRequestArgs closes the root.
 */
package com.welvaria.bas.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.ViewGroup;

import com.welvaria.bas.api.AdRequest;
import com.welvaria.bas.impl.ApiService;
import com.welvaria.bas.util.interceptor.CommonHeaderInterceptor;
import com.welvaria.bas.util.interceptor.HandleResponseInterceptor;
import com.welvaria.bas.util.interceptor.TimeCalibrationInterceptor;
import com.welvaria.bas.util.thirdtrack.DeviceInfoUtil;
import com.welvaria.bas.util.thirdtrack.okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONStringer;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RequestUtils
{

    private final ApiService mApiService;

    private static final String TAG = RequestUtils.class.toString();
    private final String os;
    private final String osv;
    private final String ip;
    private final String deviceId;
    private final String carrier;
    private float  density;
    /**
     * Both stay -1 when location permission is missing or no two-element location array comes
     * back.
     */
    private double lon         = -1;
    private double lat         = -1;
    private int    deviceType;
    private int    screenWidth = -1;
    private int screenHeight = -1;

    /**
     * Set to 1 when the screen was landscape at construction, else 0; it is not updated on later
     * rotation.
     */
    private int    orientation = 0;
    private int    ci          = -1;
    private String imei;
    private String imsi;
    private String lac;
    private String language;
    private String mac         = "";
    private String make;
    private String model;

    private RequestUtils()
    {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logInterceptor  = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
        {
            @Override
            public void log(String message)
            {
                LogUtils.d("okhttp", message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // OkHttp runs application interceptors in the order added, so the logging interceptor sees
        // each request after the other three have changed it, and sees each response before they
        // do.
        httpClientBuilder.addInterceptor(new HandleResponseInterceptor())
                .addInterceptor(new CommonHeaderInterceptor())
                .addInterceptor(new TimeCalibrationInterceptor())
                .addInterceptor(logInterceptor);

        OkHttpClient client = httpClientBuilder.build();

        // Paths declared in ApiService are resolved against this base URL, and bodies are
        // converted with the Simple XML converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.adserver.example/")
                .client(client)
                // Replies reach the loaders on the main thread, as Retrofit does by default on Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        mApiService = retrofit.create(ApiService.class);

        os = "Android";
        osv = Build.VERSION.RELEASE;
        ip = NetworkUtils.getIPAddress(true);
        deviceId = DeviceIdManager.getDeviceID();
        mac = DeviceUtils.getMac();
        carrier = PhoneUtils.getCarrier();
        make = DeviceUtils.getManufacturer();
        model = DeviceUtils.getModel();

        // Before Android 6.0 (API 23) permissions are granted at install, so the runtime check is
        // skipped there; without the permission lac stays null and ci keeps -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // Appending an empty string turns the area code into its string form.
            lac = PhoneUtils.getLocationAreaCode() + "";
            ci = PhoneUtils.getCellId();
            double[] location = DeviceUtils.getLocation();
            // The array is read as longitude first, then latitude, matching the order used in
            // createGeoArgs.
            if (location != null && location.length == 2)
            {
                lon = location[0];
                lat = location[1];
            }
        }

        // Without READ_PHONE_STATE, imei and imsi stay null and are written into the device JSON
        // as null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            imei = PhoneUtils.getIMEI();
            imsi = PhoneUtils.getIMSI();
        }


        language = DeviceUtils.getLanguage();
        density = ScreenUtils.getScreenDensity();
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        orientation = ScreenUtils.isLandscape() ? 1 : 0;
        deviceType = DeviceUtils.decisionDeviceType();
    }

    /**
     * Writes an imp object holding instl as a key of whatever object is open in json, so that
     * object must still be open and the caller must close it afterwards; returns the same
     * stringer.
     */
    public static JSONStringer createImpArgs(JSONStringer json, int instl) throws
            JSONException
    {
        json.key("imp").object()
                .key("instl").value(instl)
                .endObject();
        return json;
    }

    /**
     * Returns the lazily created shared instance.
     */
    public static RequestUtils getInstance()
    {
        return Holder.sInstance;
    }

    /**
     * Maps a network type to its numeric code: WiFi gives 1, 2G 2, 3G 3, 4G 4, and any other value
     * keeps the default 6.
     */
    public static int transformNetworkType(NetworkUtils
                                                   .NetworkType type)
    {
        int connectionType = 6;
        switch (type)
        {
            case NETWORK_2G:
                connectionType = 2;
                break;
            case NETWORK_3G:
                connectionType = 3;
                break;
            case NETWORK_4G:
                connectionType = 4;
                break;
            case NETWORK_WIFI:
                connectionType = 1;
                break;
        }
        return connectionType;
    }


    public String carrier()
    {
        return carrier;
    }

    public int ci()
    {
        return ci;
    }

    /**
     * Returns the args already set on the request when they are non-empty; otherwise it builds
     * them from the cached device data and falls back to an empty string if building fails.
     */
    public String createRequestArgs(@NonNull AdRequest request)
    {
        String requestArgs = request.getRequestArgs();
        if (android.text.TextUtils.isEmpty(requestArgs))
        {
            JSONStringer json = createRequestJSONStringer(request);
            if (json != null)
            {
                try
                {
                    createImpArgs(json, request.getInstl());

                    // This endObject closes the root that createRequestJSONStringer leaves open,
                    // which is what lets imp be added after app and device.
                    requestArgs = json.endObject().toString();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    requestArgs = "";
                }
            } else
            {
                requestArgs = "";
            }
        }
        return requestArgs;
    }


    /**
     * Opens the root object and writes app, then device, into it without closing it. A
     * JSONException raised while adding them is printed, and the partly built stringer is still
     * returned.
     */
    public JSONStringer createRequestJSONStringer(@NonNull AdRequest request)
    {
        JSONStringer json = null;
        try
        {
            json = new JSONStringer()
                    .object();
            createAppArgs(json, request.getAppId());

            createDeviceArgs(json, request.getAdDisplayContainer().getAdContainer());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    public float density()
    {
        return density;
    }


    private JSONStringer createAppArgs(JSONStringer json, int appId) throws
            JSONException
    {

        // Both branches write the same app object; the second one also adds a sessionid key next
        // to app in the root object, not inside app.
        if (TextUtils.isEmpty(StatisticsUtils.getInstance().mSessionId))
        {
            json.key("app").object()
                    .key("appid").value(appId)
                    .key("sdk_ver").value("1.0.8")
                    .key("bundle").value(DeviceInfoUtil.getPackageName())
                    .key("app_name").value(DeviceInfoUtil.getAppName())
                    .key("app_ver").value(DeviceInfoUtil.getAppVersionName())
                    .key("app_cert_md5").value(DeviceInfoUtil.getAppSign())
                    .endObject();
            return json;
        } else
        {
            json.key("app").object()
                    .key("appid").value(appId)
                    .key("sdk_ver").value("1.0.8")
                    .key("bundle").value(DeviceInfoUtil.getPackageName())
                    .key("app_name").value(DeviceInfoUtil.getAppName())
                    .key("app_ver").value(DeviceInfoUtil.getAppVersionName())
                    .key("app_cert_md5").value(DeviceInfoUtil.getAppSign())
                    .endObject()
                    .key("sessionid").value(StatisticsUtils.getInstance().mSessionId);

            return json;
        }
    }


    /**
     * result and json are the same stringer, because each JSONStringer call returns itself, so
     * geo, lac, ci, imei and imsi all land inside the device object opened here, which is closed
     * on return. Apart from geo and connectiontype, every value comes from fields cached at
     * construction.
     */
    private JSONStringer createDeviceArgs(JSONStringer json, ViewGroup container) throws JSONException
    {
        JSONStringer result = json.key("device").object()
                .key("ip").value(ip);
        createGeoArgs(json);
        json.key("lac").value(lac)
                .key("ci").value(ci)
                .key("imei").value(imei)
                .key("imsi").value(imsi);
        result.key("device_id").value(deviceId)
                .key("mac").value(mac)
                .key("carrier").value(carrier)
                .key("language").value(language)
                .key("make").value(make)
                .key("model").value(model)
                .key("os").value(os)
                .key("osv").value(osv)
                .key("connectiontype").value(transformNetworkType(NetworkUtils.getNetworkType()))
                .key("devicetype").value(deviceType)
                .key("s_density").value(density)
                .key("sw").value(screenWidth)
                .key("sh").value(screenHeight)
                .key("orientation").value(orientation);


        return result.endObject();
    }

    /**
     * Reads the location again instead of using the cached lon and lat, and writes a geo object
     * with lon and lat only when a two-element array comes back; otherwise nothing is written. The
     * locality found by the geocoder is only logged.
     */
    private static JSONStringer createGeoArgs(JSONStringer json) throws
            JSONException
    {


        double[] location = DeviceUtils.getLocation();
        Geocoder geocoder = new Geocoder(Utils.getApp());
        double lat = -1;
        double lon = -1;
        if (location != null && location.length == 2)
        {
            lat = location[1];
            lon = location[0];
            String result = "";
            try
            {
                // Asks for at most one address; an IOException is printed and leaves result empty.
                List<Address> addreslist = geocoder.getFromLocation(lat, lon, 1);
                if (addreslist != null && addreslist.size() > 0)
                {
                    // String concatenation writes "null" here when the address has no locality.
                    result += addreslist.get(0).getLocality();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            LogUtils.d("", "createGeoArgs : " + result);

            json.key("geo").object()
                    .key("lon").value(lon)
                    .key("lat").value(lat)
                    .endObject();
        }

        return json;
    }

    public String deviceId()
    {
        return deviceId;
    }

    public int deviceType()
    {
        return deviceType;
    }

    public ApiService getRequestApi()
    {
        return mApiService;
    }

    public String imei()
    {
        return imei;
    }

    public String imsi()
    {
        return imsi;
    }

    public String ip()
    {
        return ip;
    }

    public String lac()
    {
        return lac;
    }

    public String language()
    {
        return language;
    }

    public double lat()
    {
        return lat;
    }

    public double lon()
    {
        return lon;
    }

    public String mac()
    {
        return mac;
    }

    public String make()
    {
        return make;
    }

    public String model()
    {
        return model;
    }

    public int orientation()
    {
        return orientation;
    }

    public String os()
    {
        return os;
    }

    public String osv()
    {
        return osv;
    }

    public int screenHeight()
    {
        return screenHeight;
    }

    public int screenWidth()
    {
        return screenWidth;
    }

    private static class Holder
    {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization creates the instance only once even with concurrent callers, so the
         * constructor's device reads run once per process.
         */
        static final RequestUtils sInstance = new RequestUtils();
    }
}
