package com.symevia.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symevia.live.playback.PlaybackManager;
import com.symevia.live.widget.VideoView;
import com.symevia.tv.player.MeasureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics and a landscape television screen of 960x540 dp give the views real sizes, so
 * the aspect test can measure the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LiveActivityTest extends AppTestBase {
    static final String STREAM = "http://api.tvconfig.example/stream/";

    private void waitForChannel(String stream) throws InterruptedException {
        // The path can be set before playback starts, so both the path and isPlaying must match.
        waitFor("playing " + stream, () -> (STREAM + stream).equals(playing()) && live.videoView.isPlaying());
    }

    private static String toast(int id) {
        // The toasts carry their own layouts, so the text is read from the view with the given id.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void firstChannelPlaysWithItsBannerWhichHidesAgain() throws Exception {
        startLive(NO_IMAGE);
        assertEquals(STREAM + "cctv1.ts", playing());
        // The program lines fill in later than the banner shows, so the test waits for both.
        waitFor("banner", () -> live.channelInfoLayout.getVisibility() == View.VISIBLE
                && live.currentProgramView.getText().length() > 0);
        assertEquals("1", live.channelNumberView.getText().toString());
        assertEquals("CCTV-1 综合", live.channelNameView.getText().toString());
        assertEquals("正在播放:新闻联播", live.currentProgramView.getText().toString());
        assertEquals("下个节目:焦点访谈", live.nextProgramView.getText().toString());
        waitFor("service bound", () -> live.serviceBound);
        waitFor("banner hidden", () -> live.channelInfoLayout.getVisibility() == View.GONE);
        assertEquals(STREAM + "cctv1.ts", playing());
    }

    @Test
    public void upAndDownChangeChannelsAndWrapAtBothEnds() throws Exception {
        startLive(NO_IMAGE);
        // DOWN from the first channel wraps to the last, number 30, which shows the logo. UP wraps
        // back to channel 1, where the logo is hidden.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        waitForChannel("shop.ts");
        assertEquals("30", PlaybackManager.currentChannel().getNum());
        assertEquals(View.VISIBLE, live.logoView.getVisibility());
        press(KeyEvent.KEYCODE_DPAD_UP);
        waitForChannel("cctv1.ts");
        assertEquals(View.GONE, live.logoView.getVisibility());
        // Two UPs from channel 1 pass the second channel and stop on the third, number 21.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        waitFor("third channel", () -> "21".equals(PlaybackManager.currentChannel().getNum()));
    }

    @Test
    public void deadSourceGivesWayToTheNextSource() throws Exception {
        startLive(NO_IMAGE);
        // UP plays CCTV-2. Its first source gone.ts fails, and the player moves on to the second
        // source, index 1.
        press(KeyEvent.KEYCODE_DPAD_UP);
        waitFor("first source tried", () -> (STREAM + "gone.ts").equals(playing()));
        waitForChannel("cctv2.ts");
        assertEquals(1, PlaybackManager.currentChannel().getUrlIndex());
    }

    @Test
    public void numberKeysSelectAChannelAndAnUnknownNumberChangesNothing() throws Exception {
        startLive(NO_IMAGE);
        // The digits are collected on screen as "21" before the channel with that number plays.
        // The number view then hides.
        press(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_1);
        assertEquals("21", live.searchNumberView.getText().toString());
        waitForChannel("zjws.ts");
        assertEquals(View.GONE, live.searchNumberView.getVisibility());
        // No channel has number 99. The number must clear while channel 21 keeps playing.
        press(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        waitFor("number cleared", () -> live.searchNumberView.getVisibility() == View.GONE);
        // 500 ms gives any late switch time to show before the checks.
        idle(500);
        assertEquals("21", PlaybackManager.currentChannel().getNum());
        assertEquals(STREAM + "zjws.ts", playing());
    }

    @Test
    public void copyrightAddressShowsTheToastInsteadOfPlaying() throws Exception {
        startLive(NO_IMAGE);
        press(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3);
        waitFor("copyright", () -> "http://error".equals(playing()));
        assertEquals("(电影频道)暂时无法播放", toast(R.id.message));
    }

    @Test
    public void networkWarningComesWithTheLossAndGoesWithTheReturn() throws Exception {
        startLive(NO_IMAGE);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as a loss. The warning then has no confirm button.
        shadowOf(manager).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("warning", () -> live.networkDialog != null && live.networkDialog.isShowing());
        assertEquals("网络已断开，请检查网络连接！", live.networkDialog.messageText.getText().toString());
        assertEquals(View.GONE, live.networkDialog.confirmButton.getVisibility());
        NetworkWarningDialog lost = live.networkDialog;

        // Wi-Fi coming back dismisses the warning and clears the activity's field.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("warning gone", () -> !lost.isShowing());
        assertNull(live.networkDialog);

        // Mobile data asks first. Nothing plays until the confirm button is pressed.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("mobile data question", () -> live.networkDialog != null && live.networkDialog.isShowing());
        assertNull(playing());
        live.networkDialog.confirmButton.performClick();
        waitForChannel("cctv1.ts");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aspectAndDecoderSettingsReachThePlayer() throws Exception {
        startLive(NO_IMAGE);
        live.settings.setAspectRatio(MeasureHelper.AR_4_3_FIT_PARENT);
        idle(700);
        View picture = live.videoView.getChildAt(0);
        // The delta of 1 allows for integer rounding. If the picture fills a 1080 px height, 4:3
        // makes it 1440 px wide, narrower than the view.
        assertEquals(picture.getHeight() * 4 / 3, picture.getWidth(), 1);
        assertTrue(picture.getWidth() < live.videoView.getWidth());

        // "1" switches to the system decoder. The same channel must keep playing after the swap.
        live.settings.setPlayer("1");
        waitFor("system decoder", () -> live.videoView.getChildAt(0) instanceof VideoView);
        assertEquals(STREAM + "cctv1.ts", playing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        startLive(NO_IMAGE);
        // press does not idle, so the second BACK comes well within the two seconds after the
        // first.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出！", toast(R.id.message_s));
        assertFalse(live.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }
}
