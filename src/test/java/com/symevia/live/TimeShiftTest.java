package com.symevia.live;

import android.view.View;

import com.symevia.live.playback.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Time shift from the live screen's left and right keys (map J9). */
@RunWith(RobolectricTestRunner.class)
public class TimeShiftTest extends AppTestBase {

    @Test
    public void seekingBackPlaysTheShiftedStreamAndBackReturnsToLive() throws Exception {
        // The field is static and outlives a test, so it is set before the live screen starts.
        LiveActivity.liveProgress = 30;
        startLive(NO_IMAGE);
        String livePath = playing();
        // The first LEFT only shows the bar and focuses the seek bar; the next two each move one
        // step back, 30 to 28, which is offset=2.
        press(KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, live.timeShiftView.mSeekBar.getVisibility());
        assertTrue(live.timeShiftView.mSeekBar.isFocused());
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT);
        waitFor("the stream 2 minutes back", () -> playing().endsWith("cctv1.ts?offset=2"));
        assertEquals(28, LiveActivity.liveProgress);
        // OK keeps the point and hides the bar
        press(KEYCODE_DPAD_CENTER);
        assertEquals(View.INVISIBLE, live.timeShiftView.mSeekBar.getVisibility());
        idle(500);
        assertTrue(playing().endsWith("cctv1.ts?offset=2"));
        // BACK returns to the live address and puts the progress back to 30.
        press(KEYCODE_BACK);
        waitFor("live again", () -> livePath.equals(playing()));
        assertEquals(30, LiveActivity.liveProgress);
        assertEquals(View.INVISIBLE, live.timeShiftView.timeShiftFrameLayout.getVisibility());
    }

    @Test
    public void withoutShiftAddressesTheBarSaysSoForTwoSeconds() throws Exception {
        LiveActivity.liveProgress = 30;
        startLive(NO_IMAGE);
        // UP switches to CCTV-2, a channel without shift addresses.
        press(KEYCODE_DPAD_UP);
        waitFor("CCTV-2", () -> "cctv2".equals(PlaybackManager.currentChannel().getId()));
        press(KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, live.timeShiftView.noTimeShiftTextView.getVisibility());
        assertEquals(live.getString(R.string.no_timeshift), live.timeShiftView.noTimeShiftTextView.getText().toString());
        assertFalse(live.timeShiftView.mSeekBar.isEnabled());
        // 2200 ms is just past the 2 s the message stays.
        idle(2200);
        assertEquals(View.INVISIBLE, live.timeShiftView.timeShiftFrameLayout.getVisibility());
        assertEquals(30, LiveActivity.liveProgress);
    }
}
