package com.symevia.live;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.symevia.stub.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symevia.live.dao.SQLiteManager;
import com.symevia.live.playback.ChannelManager;
import com.symevia.live.util.Preferences;
import com.welvaria.bas.api.Bas;
import com.welvaria.bas.database.DBHelper;
import com.welvaria.bas.download.DownloadPre;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Robolectric's Application, used instead of App when present: Robolectric makes a new Application for each test while
 * static fields live on, so this clears what an earlier test left in them (Bas's once-only init flag and download
 * singletons, the app's singletons, the loaded plugin, the image loader, the FileProvider roots of an earlier test's
 * data folder), starts the stand-in server so that the SDKs' start reaches it, and then starts as App does.
 */
public class TestApp extends App {

    /**
     * Runs before onCreate, so every reset happens before App starts anything.
     */
    @Override
    protected void attachBaseContext(Context context) {
        try {
            // The override cannot throw IOException, so it is rethrown unchecked.
            StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        set(Bas.class, "isInit", false);
        set(ChannelManager.class, "instance", null);
        set(ChannelManager.class, "parserUrlMethod", null);
        set(ChannelManager.class, "timeShiftUrlMethod", null);
        set(ChannelManager.class, "programMethod", null);
        set(SQLiteManager.class, "instance", null);
        set(Preferences.class, "instance", null);
        set(DownloadPre.class, "mInstance", null);
        set(DownloadPre.class, "mDownloadDir", null);
        set(DBHelper.class, "mDBHelper", null);
        set(FileProvider.class, "sCache", new HashMap<>());
        // Destroyed only when already set up, so that App can set it up again with this test's
        // context.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Called last, so App starts with the cleared statics.
        super.attachBaseContext(context);
    }

    /**
     * Sets static fields only, since there is no target object; a missing field fails the test's
     * start.
     */
    static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
