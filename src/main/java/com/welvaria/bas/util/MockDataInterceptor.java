/*
 * Replaces real server replies in an OkHttp chain with a fixed body, so ad-loading code can be
 * exercised without a backend. intercept logs the requested URL and builds a 200 response around a
 * bare, empty VAST document, whatever the request asks for. The class also holds a full sample
 * VMAP document as a constant. No state changes between calls, so every request gets the same
 * reply.
 */
package com.welvaria.bas.util;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 类描述：模拟服务器返回数据
 */

public class MockDataInterceptor implements Interceptor {
    /**
     * Sample VMAP playlist with two linear ad breaks at the "start" offset, both carrying the same
     * breakId and the same inline VAST 3.0 ad. Each ad has an impression URL, a skip offset of ten
     * seconds, a duration of two minutes 8.17 seconds, and a single 720 by 1280 media file of type
     * application/x-mpegURL, which is an HLS playlist. Its tracking events cover start, complete,
     * skip and closeLinear, a creativeView at eight seconds written both as plain seconds and as a
     * time code, and progress events at zero written in both forms. Some tracking URLs keep
     * double-underscore macros such as the OS and timestamp fields unfilled. intercept does not
     * reference it.
     */
    private static final String NORMAL_RESPONSE =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">\n"
                    + "  <vmap:AdBreak breakId=\"break1\" breakType=\"linear\" timeOffset=\"start\">\n"
                    + "    <vmap:AdSource id=\"adsource1\" allowMultipleAds=\"1\" followRedirects=\"1\">\n"
                    + "      <vmap:VASTData>\n"
                    + "        <VAST version=\"3.0\">\n"
                    + "          <Ad id=\"ZY201711161701nerod\">\n"
                    + "            <InLine>\n"
                    + "              <AdSystem>BAS</AdSystem>\n"
                    + "              <AdTitle><![CDATA[测试009]]></AdTitle>\n"
                    + "              <Impression id=\"mysystem\"><![CDATA[http://api.adplatform.example/stat/impression?appid=1&planid=5&token=ZY201711161701nerod]]></Impression>\n"
                    + "              <Creatives>\n"
                    + "                <Creative id=\"13\" sequence=\"1\">\n"
                    + "                  <Linear skipoffset=\"00:00:10.000\">\n"
                    + "                    <TrackingEvents>\n"
                    + "                      <Tracking event=\"start\"><![CDATA[http://api.adplatform.example/stat/show?appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"complete\"><![CDATA[http://api.adplatform.example/stat/close?type=complete&appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"skip\"><![CDATA[http://api.adplatform.example/stat/close?type=skip&appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"closeLinear\"><![CDATA[http://api.adplatform.example/stat/close?type=close&appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"creativeView\" offset=\"8\"><![CDATA[http://api.adplatform.example/stat/creativeview?appid=1&flagid=13&token=ZY201711161701tq325&planid=5&offset=8]]></Tracking>\n"
                    + "                      <Tracking event=\"creativeView\" offset=\"00:00:08.000\"><![CDATA[http://api.adplatform.example/stat/creativeview?appid=1&flagid=13&token=ZY201711161701tq325&planid=5&offset=8]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"0\"><![CDATA[http://v.admaster.com.cn/i/a98533,b2101965,c2,i0,m202,8a3,8b2,0a__OS2__,n__MAC_SUM2__,f192.168.89.154,t__TS1__,r__TERM__,l__LBS__,h]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"00:00:00.000\"><![CDATA[http://v.admaster.com.cn/i/a98533,b2101965,c2,i0,m202,8a3,8b2,0a__OS2__,n__MAC_SUM2__,f192.168.89.154,t__TS1__,r__TERM__,l__LBS__,h]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"0\"><![CDATA[http://api.adplatform.example/monitor/bas?os2=__OS2__&ip=192.168.89.154&ts1=__TS1__&mac_sum2=__MAC_SUM2__&term=__TERM__&appid=1&creativeid=8&planid=5&ads_token=ZY201711161702znt29&flagid=13]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"00:00:00.000\"><![CDATA[http://api.adplatform.example/monitor/bas?os2=__OS2__&ip=192.168.89.154&ts1=__TS1__&mac_sum2=__MAC_SUM2__&term=__TERM__&appid=1&creativeid=8&planid=5&ads_token=ZY201711161702znt29&flagid=13]]></Tracking>\n"
                    + "                    </TrackingEvents>\n"
                    + "                    <Duration>00:02:08.170</Duration>\n"
                    + "                    <MediaFiles>\n"
                    + "                      <MediaFile delivery=\"progressive\" width=\"720\" height=\"1280\" type=\"application/x-mpegURL\"><![CDATA[http://cdn.adplatform.example/3/4/34334071c08b5cd8d997c6001e3d6f5f/33407.m3u8]]></MediaFile>\n"
                    + "                    </MediaFiles>\n" + "                  </Linear>\n" + "                </Creative>\n"
                    + "              </Creatives>\n" + "            </InLine>\n" + "          </Ad>\n" + "        </VAST>\n"
                    + "      </vmap:VASTData>\n" + "    </vmap:AdSource>\n" + "  </vmap:AdBreak>\n"
                    + "  <vmap:AdBreak breakId=\"break1\" breakType=\"linear\" timeOffset=\"start\">\n"
                    + "    <vmap:AdSource id=\"adsource1\" allowMultipleAds=\"1\" followRedirects=\"1\">\n"
                    + "      <vmap:VASTData>\n" + "        <VAST version=\"3.0\">\n"
                    + "          <Ad id=\"ZY201711161701nerod\">\n" + "            <InLine>\n"
                    + "              <AdSystem>BAS</AdSystem>\n"
                    + "              <AdTitle><![CDATA[测试009]]></AdTitle>\n"
                    + "              <Impression id=\"mysystem\"><![CDATA[http://api.adplatform.example/stat/impression?appid=1&planid=5&token=ZY201711161701nerod]]></Impression>\n"
                    + "              <Creatives>\n"
                    + "                <Creative id=\"13\" sequence=\"1\">\n"
                    + "                  <Linear skipoffset=\"00:00:10.000\">\n"
                    + "                    <TrackingEvents>\n"
                    + "                      <Tracking event=\"start\"><![CDATA[http://api.adplatform.example/stat/show?appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"complete\"><![CDATA[http://api.adplatform.example/stat/close?type=complete&appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"skip\"><![CDATA[http://api.adplatform.example/stat/close?type=skip&appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"closeLinear\"><![CDATA[http://api.adplatform.example/stat/close?type=close&appid=1&flagid=13&token=ZY201711161701tq325&planid=5]]></Tracking>\n"
                    + "                      <Tracking event=\"creativeView\" offset=\"8\"><![CDATA[http://api.adplatform.example/stat/creativeview?appid=1&flagid=13&token=ZY201711161701tq325&planid=5&offset=8]]></Tracking>\n"
                    + "                      <Tracking event=\"creativeView\" offset=\"00:00:08.000\"><![CDATA[http://api.adplatform.example/stat/creativeview?appid=1&flagid=13&token=ZY201711161701tq325&planid=5&offset=8]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"0\"><![CDATA[http://v.admaster.com.cn/i/a98533,b2101965,c2,i0,m202,8a3,8b2,0a__OS2__,n__MAC_SUM2__,f192.168.89.154,t__TS1__,r__TERM__,l__LBS__,h]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"00:00:00.000\"><![CDATA[http://v.admaster.com.cn/i/a98533,b2101965,c2,i0,m202,8a3,8b2,0a__OS2__,n__MAC_SUM2__,f192.168.89.154,t__TS1__,r__TERM__,l__LBS__,h]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"0\"><![CDATA[http://api.adplatform.example/monitor/bas?os2=__OS2__&ip=192.168.89.154&ts1=__TS1__&mac_sum2=__MAC_SUM2__&term=__TERM__&appid=1&creativeid=8&planid=5&ads_token=ZY201711161702znt29&flagid=13]]></Tracking>\n"
                    + "                      <Tracking event=\"progress\" offset=\"00:00:00.000\"><![CDATA[http://api.adplatform.example/monitor/bas?os2=__OS2__&ip=192.168.89.154&ts1=__TS1__&mac_sum2=__MAC_SUM2__&term=__TERM__&appid=1&creativeid=8&planid=5&ads_token=ZY201711161702znt29&flagid=13]]></Tracking>\n"
                    + "                    </TrackingEvents>\n"
                    + "                    <Duration>00:02:08.170</Duration>\n"
                    + "                    <MediaFiles>\n"
                    + "                      <MediaFile delivery=\"progressive\" width=\"720\" height=\"1280\" type=\"application/x-mpegURL\"><![CDATA[http://cdn.adplatform.example/3/4/34334071c08b5cd8d997c6001e3d6f5f/33407.m3u8]]></MediaFile>\n"
                    + "                    </MediaFiles>\n" + "                  </Linear>\n" + "                </Creative>\n"
                    + "              </Creatives>\n" + "            </InLine>\n" + "          </Ad>\n" + "        </VAST>\n"
                    + "      </vmap:VASTData>\n" + "    </vmap:AdSource>\n" + "  </vmap:AdBreak>\n"
                    + "</vmap:VMAP>\n";

    /**
     * The body every intercepted request receives: a VAST 1.0 root element with no ads inside. A
     * parser reading it should find zero ads, which exercises the empty-result path.
     */
    private static final String EROOR_RESPONSE =
            "<VAST version=\"1.0\">\n" + "</VAST>\n";


    /**
     * Stands in for the whole network call. It never calls chain.proceed, so the request is not
     * sent and no later interceptor or server sees it. The reply depends only on the constant
     * above and does not depend on the URL, method or headers.
     */
    @Override
    public Response intercept(Chain chain) {
        // The original request is kept so it can be attached to the built response, which OkHttp's
        // Response.Builder requires before build() succeeds.
        Request request = chain.request();
        // The full URL, query string included, is read only so it can be printed.
        String url = request.url().toString();   // 获取api
        // Goes to standard output, not through LogUtils, so it is not affected by the LogUtils
        // logging switches.
        System.out.println("url=" + url);

        // Builds the response by hand with status 200, protocol HTTP/1.0 and the message "test".
        // The body holds the bytes of EROOR_RESPONSE in the platform's default charset, labelled
        // with the media type given to ResponseBody.create, plus the same content-type header
        // added explicitly. Because code is 200, callers see a successful response and go on to
        // parse the body.
        return new Response.Builder()
                .code(200)           // 状态码
                .request(request)
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), EROOR_RESPONSE.getBytes()))   // 放回数据
                .addHeader("content-type", "application/json")  // 添加类型
                .message("test")
                .build();
    }
}
