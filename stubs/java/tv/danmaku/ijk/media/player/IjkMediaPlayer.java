/*
 * Stand-in for ijkplayer's IjkMediaPlayer (its native libraries don't load on the JVM): a plain player that opens
 * the data source URL on prepareAsync, reports prepared once the first bytes arrive, an error when the source
 * can't be opened or read, and completion when the data ends. It decodes nothing. Callbacks come on the main looper.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class IjkMediaPlayer implements IMediaPlayer {
    private static boolean loaded;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private volatile Thread reader;
    private volatile boolean prepared;
    private volatile boolean playing;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;

    public static void loadLibrariesOnce(IjkLibLoader loader) {
        synchronized (IjkMediaPlayer.class) {
            // A null loader loads nothing here, yet still counts as loaded; ijkplayer falls back
            // to System.loadLibrary.
            if (!loaded && loader != null) {
                loader.loadLibrary("ijkffmpeg");
                loader.loadLibrary("ijksdl");
                loader.loadLibrary("ijkplayer");
            }
            loaded = true;
        }
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        final String source = path;
        Thread thread = new Thread(() -> read(source), "ijk-stand-in");
        thread.setDaemon(true);
        reader = thread;
        thread.start();
    }

    private void read(String source) {
        Thread self = Thread.currentThread();
        try {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n = in.read(buffer);
                if (n < 0) {
                    throw new IOException("no data");
                }
                post(self, () -> {
                    prepared = true;
                    if (onPrepared != null) {
                        onPrepared.onPrepared(this);
                    }
                });
                while (reader == self && in.read(buffer) >= 0) {
                    // the stream is read as it arrives, and nothing is decoded
                }
            }
            post(self, () -> {
                playing = false;
                if (onCompletion != null) {
                    onCompletion.onCompletion(this);
                }
            });
        } catch (IOException | RuntimeException e) {
            post(self, () -> {
                playing = false;
                if (onError != null) {
                    onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            });
        }
    }

    /** Runs on the main looper, unless the player was stopped or given another source meanwhile. */
    private void post(Thread self, Runnable runnable) {
        handler.post(() -> {
            if (reader == self) {
                runnable.run();
            }
        });
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
        reader = null;
    }

    @Override
    public void release() {
        // Unlike ijkplayer, whose release frees the native player, this one can be prepared again.
        stop();
    }

    @Override
    public boolean isPlaying() {
        return playing && prepared;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }
}
