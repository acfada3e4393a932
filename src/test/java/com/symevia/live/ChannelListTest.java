package com.symevia.live;

import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symevia.live.playback.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The channel list that OK opens over the live screen (map J6). */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest extends PopupTestBase {

    private VerticalGridView grid(int id) {
        return (VerticalGridView) topWindow().findViewById(id);
    }

    private String focusedTitle() {
        // The title is looked up inside the focused item, so this follows the D-pad focus, not the
        // first row.
        TextView title = (TextView) topWindow().findFocus().findViewById(R.id.channel_title);
        return title.getText().toString();
    }

    @Test
    public void okOpensTheListAndAChosenChannelPlays() throws Exception {
        startLive(NO_IMAGE);
        press(KEYCODE_DPAD_CENTER);
        // 300 ms lets the popup show and fill its grids before they are counted.
        idle(300);
        assertTrue(popupShowing());
        assertEquals(8, grid(R.id.grid_category).getAdapter().getItemCount());
        // The channel grid opens on the category of the playing channel, which holds 2 channels.
        assertEquals(2, grid(R.id.grid_channel).getAdapter().getItemCount());
        // RIGHT moves the focus from the category grid into the channel grid.
        pressInPopup(KEYCODE_DPAD_RIGHT);
        assertEquals("CCTV-1 综合", focusedTitle());
        pressInPopup(KEYCODE_DPAD_DOWN);
        assertEquals("CCTV-2 财经", focusedTitle());
        pressInPopup(KEYCODE_DPAD_CENTER);
        assertFalse(popupShowing());
        // The switch is asynchronous, so the test waits until both the current channel and the
        // player's path have changed.
        waitFor("CCTV-2", () -> "cctv2".equals(PlaybackManager.currentChannel().getId()) && playing().contains("cctv2"));
    }

    @Test
    public void movingToAnotherCategoryLoadsItsChannels() throws Exception {
        startLive(NO_IMAGE);
        press(KEYCODE_DPAD_CENTER);
        idle(300);
        pressInPopup(KEYCODE_DPAD_DOWN);
        // DOWN in the category grid loads that category's channels at once. The next category
        // holds 3.
        assertEquals(3, grid(R.id.grid_channel).getAdapter().getItemCount());
        pressInPopup(KEYCODE_DPAD_RIGHT);
        assertEquals("浙江卫视", focusedTitle());
        pressInPopup(KEYCODE_DPAD_CENTER);
        waitFor("浙江卫视", () -> playing().endsWith("zjws.ts"));
        assertEquals("type=satellite", PlaybackManager.currentCategoryName());
    }

    @Test
    public void withoutAChannelTheListOpensAndAChosenChannelPlays() throws Exception {
        startWithoutChannel();
        press(KEYCODE_DPAD_CENTER);
        idle(300);
        assertTrue(popupShowing());
        // With no current channel, one DOWN then RIGHT is expected to land on CCTV-1.
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        waitFor("CCTV-1", () -> playing() != null && playing().endsWith("cctv1.ts"));
    }

    @Test
    public void theFocusBorderFollowsTheFocusWhenTheListShowsAgain() throws Exception {
        startLive(NO_IMAGE);
        ChannelListPopup popup = new ChannelListPopup(live);
        // The three toggles show, hide and show again, so the list is shown a second time, which
        // is the case under test.
        popup.toggle(live.videoView);
        popup.toggle(live.videoView);
        popup.toggle(live.videoView);
        idle(300);
        pressInPopup(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        ViewGroup content = (ViewGroup) popup.getContentView();
        // The focus border is the content's last child, and it must take the focused item's size.
        View border = content.getChildAt(content.getChildCount() - 1);
        View focused = topWindow().findFocus();
        assertEquals(focused.getWidth(), border.getWidth());
        assertEquals(focused.getHeight(), border.getHeight());
    }

    @Test
    public void theListHidesFiveSecondsAfterTheLastMove() throws Exception {
        startLive(NO_IMAGE);
        press(KEYCODE_DPAD_CENTER);
        // press does not idle, so the open happens at t=0. The move comes at 4000 ms, and
        // pressInPopup idles 300 ms more.
        idle(4000);
        pressInPopup(KEYCODE_DPAD_DOWN);
        // At 8300 ms the list is 4300 ms past the move and still shows, though it is 8.3 s past
        // the open. The move restarted the 5 s timer.
        idle(4000);
        assertTrue(popupShowing());
        // At 9800 ms the list is 5800 ms past the move and must be hidden.
        idle(1500);
        assertFalse(popupShowing());
    }
}
