package com.symevia.live;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version, from the splash's config or the menu, downloaded, MD5-checked and offered (map J12). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends PopupTestBase {
    /** The MD5 of stubs/data/app/apk/live.apk. */
    static final String APK_MD5 = "4d4c7ec7ec23fef5200b804a17e7e89c";

    /**
     * The config offers version 2 with the given MD5. If the config's text no longer has an empty
     * md5 followed by pkgname, the replace changes nothing and md5 stays empty.
     */
    static String withUpdate(String md5) {
        return config("{\"show\":true,\"imgurl\":\"\",\"tm\":3}", "@PLUGIN_MD5@", 2)
                .replace("\"md5\":\"\",\"pkgname\"", "\"md5\":\"" + md5 + "\",\"pkgname\"");
    }

    /**
     * The latest dialog must be an UpdateDialog and also be showing.
     */
    private UpdateDialog waitForDialog() throws InterruptedException {
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionFromTheSplashIsOfferedAndConfirmStartsTheInstaller() throws Exception {
        startLive(withUpdate(APK_MD5));
        UpdateDialog dialog = waitForDialog();
        assertEquals("2.0", dialog.versionText.getText().toString());
        pressInPopup(KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        // Confirming hands the APK to the installer through a content URI with a read grant.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("content://com.symevia.live.fileprovider/update/ckzb_update.apk", uri.toString());
        // The provider serves exactly the downloaded file.
        assertEquals(new File(app().getFilesDir(), "ckzb_update.apk").length(), app().getContentResolver().openInputStream(uri).available());
    }

    @Test
    public void aDownloadWithTheWrongMd5IsNotOffered() throws Exception {
        startLive(withUpdate("0123456789abcdef0123456789abcdef"));
        File apk = new File(app().getFilesDir(), "ckzb_update.apk");
        waitFor("downloaded", apk::isFile);
        // The extra second gives a dialog time to appear if one were going to.
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMenuChecksForANewerVersion() throws Exception {
        startLive(NO_IMAGE);
        press(KEYCODE_MENU);
        idle(300);
        // Five DOWN from the menu's first focus, then OK.
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        waitFor("up to date", () -> ShadowToast.getTextOfLatestToast() != null);
        // With the default config there is no newer version.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        serve(withUpdate(APK_MD5));
        // The same entry keeps the focus, so OK asks again, this time with the newer config
        // served.
        pressInPopup(KEYCODE_DPAD_CENTER);
        assertEquals("2.0", waitForDialog().versionText.getText().toString());
    }
}
