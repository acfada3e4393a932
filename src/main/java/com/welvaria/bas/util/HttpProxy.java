/*
 * Runs a local HTTP server that hands a media player an HLS playlist and its first segment, both
 * read from the image loader's disk cache rather than fetched over the network. serve routes
 * "/index.m3u8" to feedPlayList and "/first_seg.ts" to feedSeg, and answers any other path with an
 * HTML failure page. feedPlayList rewrites each segment URI to an absolute one and points the
 * first segment back at this server, so feedSeg is reached only through a playlist it produced.
 * The last rewritten playlist and its source are kept in two fields and reused.
 */
package com.welvaria.bas.util;

import android.text.TextUtils;

import com.welvaria.basnostra13.universalimageloader.core.ImageLoader;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Scanner;

/**
 * Local NanoHTTPD server on a fixed port. It serves a rewritten HLS playlist and its first
 * segment, both read only from the image loader's disk cache.
 */
public class HttpProxy extends NanoHTTPD {

    private static final String TAG = "HttpProxy";
    /**
     * Passed to NanoHTTPD in the constructor; the rewritten playlist embeds getListeningPort()
     * instead of this constant.
     */
    public static final int DEFAULT_PORT = 9511;
    /**
     * The last playlist rewritten, reused while requests ask for the same "source" (m3u8Source).
     */
    private String m3u8Content = null;
    /**
     * Set together with m3u8Content after a successful rewrite, and compared against the request's
     * "source" parameter to decide reuse.
     */
    private String m3u8Source = null;

    public HttpProxy() {
        super(DEFAULT_PORT);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        LogUtils.d(TAG, "serve : uri " + uri);
        Response response;
        if (uri.equals("/index.m3u8")) {
            response = feedPlayList(session);
        }
        else  if (uri.equals("/first_seg.ts")) {
            response = feedSeg(session);
        }
        else {
            response = responseFailure(session);
        }
        return response;
    }

    private Response feedPlayList(IHTTPSession session) {
        // Checked before parsing, so a repeated source skips the disk read and scan; a failed
        // request leaves the previous playlist cached.
        if (m3u8Content != null && TextUtils.equals(m3u8Source, session.getParms().get("source"))) {
            LogUtils.d(TAG, "feedPlayList1: m3u8Content " + m3u8Content);
            return responseSuccess();
        }
        Map<String, String> map = session.getParms();
        if (map == null) {
            return responseFailure(session);
        }
        String sourcePath = map.get("source");
        if (sourcePath == null) {
            return responseFailure(session);
        }

        LogUtils.d(TAG, "feedPlayList1mk: source " + sourcePath);
        // The base is everything before the last '/': "videos/a/list.m3u8" gives "videos/a". A
        // source with no '/' or only a leading one, such as "/list.m3u8", gives an empty base and
        // fails.
        int i = sourcePath.lastIndexOf('/');
        String baseUrl = "";
        if (i != -1) {
            baseUrl = sourcePath.substring(0, i);
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return responseFailure(session);
        }
        // The source must already be in the disk cache; nothing is downloaded here.
        File file = ImageLoader.getInstance().getDiskCache().get(sourcePath);
        if (file == null) {
            return responseFailure(session);
        }

        Scanner scanner;
        try {
            scanner = new Scanner(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return responseFailure(session);
        }

        // Rewrite segment lines to absolute URLs; the first segment is routed through this proxy
        StringBuilder content = new StringBuilder();
        boolean firstSeg = true;
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            content.append(line).append("\n");
            // Only the line right after an "#EXTINF:" tag is treated as a segment URI; an
            // "#EXTINF:" on the last line adds nothing.
            if (line.startsWith("#EXTINF:") && scanner.hasNextLine()) {
                // A relative segment is resolved against the playlist's folder; an absolute one is kept.
                String nextLine = scanner.nextLine();
                // Any line starting with "http", including https, is left as is; "s0.ts" with base
                // "videos/a" becomes "videos/a/s0.ts".
                nextLine = nextLine.startsWith("http") ? nextLine : baseUrl + "/" + nextLine;
                if (firstSeg) {
                    firstSeg = false;
                    // Only the first segment is routed through this proxy, on the loopback address
                    // with the resolved path as its "source" parameter; later segments keep their
                    // resolved URIs.
                    nextLine = "http://127.0.0.1:" + getListeningPort() + "/first_seg.ts?source=" + nextLine;
                }
                content.append(nextLine).append("\n");
            }
        }
        scanner.close();

        m3u8Content = content.toString();
        m3u8Source = sourcePath;
        LogUtils.d(TAG, "feedPlayList2: m3u8Content " + m3u8Content);
        return responseSuccess();
    }


    private Response feedSeg(IHTTPSession session) {
        Map<String, String> map = session.getParms();
        if (map == null) {
            return responseFailure(session);
        }
        String sourcePath = map.get("source");
        LogUtils.d(TAG, "feedSeg: source " + sourcePath);
        if (sourcePath == null) {
            return responseFailure(session);
        }
        File file = ImageLoader.getInstance().getDiskCache().get(sourcePath);
        if (file == null) {
            return responseFailure(session);
        }
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return responseFailure(session);
        }
        // The segment is streamed chunked as MPEG-TS from its cached file, with no length computed
        // up front.
        return newChunkedResponse(Response.Status.OK, "video/mp2t", inputStream);
    }

    private Response responseFailure(IHTTPSession session) {
        return responseFailure(session, "");
    }

    /**
     * Builds the page with NanoHTTPD's single-argument helper, so the failure still uses the
     * library's default status; the one-argument overload passes an empty path, leaving only the
     * surrounding text.
     */
    private Response responseFailure(IHTTPSession session, String urlPath) {
        String msg = "Sorry, Can't Found " + urlPath + " !";
        return newFixedLengthResponse("<!DOCTYPE html><html><body>" + msg + "</body></html>\n");
    }

    /**
     * Always sends the shared cached playlist, so callers must set m3u8Content before calling it.
     */
    private Response responseSuccess() {
        return newFixedLengthResponse(Response.Status.OK, "application/x-mpegURL", m3u8Content);
    }
}
