package com.symevia.live;

import android.view.View;
import android.widget.TextView;

import com.symevia.live.bean.Category;
import com.symevia.live.dao.SQLiteManager;
import com.symevia.live.playback.PlaybackManager;
import com.symevia.live.util.Preferences;
import com.symevia.live.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player menu that MENU opens (map J10, J11). */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest extends PopupTestBase {

    private String text(int id) {
        // The view is read from the top window, so these ids come from the menu while it shows.
        return ((TextView) topWindow().findViewById(id)).getText().toString();
    }

    private LiveActivity openMenu() throws Exception {
        startLive(NO_IMAGE);
        press(KEYCODE_MENU);
        idle(300);
        assertTrue(popupShowing());
        return live;
    }

    @Test
    public void menuShowsTheChannelAndLeftAndRightChangeTheSource() throws Exception {
        startLive(NO_IMAGE);
        // UP plays CCTV-2, which ends up on its second source, shown as 源 2 / 2.
        press(KEYCODE_DPAD_UP);
        waitFor("CCTV-2 on its second source", () -> playing().endsWith("cctv2.ts"));
        press(KEYCODE_MENU);
        idle(300);
        assertEquals("版本：1.0", text(R.id.text_version));
        assertEquals("源 2 / 2", text(R.id.text_tv_source));
        assertEquals("地区：浙江", text(R.id.text_tv_region));
        // RIGHT on the last source wraps to 源 1 / 2. LEFT wraps back to 2, so playback ends on
        // cctv2.ts again.
        pressInPopup(KEYCODE_DPAD_RIGHT);
        assertEquals("源 1 / 2", text(R.id.text_tv_source));
        pressInPopup(KEYCODE_DPAD_LEFT);
        assertEquals("源 2 / 2", text(R.id.text_tv_source));
        waitFor("second source", () -> playing().endsWith("cctv2.ts"));
        assertEquals("cctv2", PlaybackManager.currentChannel().getId());
    }

    @Test
    public void favouriteOnThenOff() throws Exception {
        openMenu();
        SQLiteManager db = SQLiteManager.getInstance(app());
        // DOWN reaches the favourite row, and CENTER adds the playing channel. The favourites
        // category stays first, as 收藏.
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("取消收藏", text(R.id.text_tv_favorite));
        assertTrue(db.isFavoriteChannel(PlaybackManager.currentChannel()));
        assertEquals("cctv1", db.queryChannelList("favorite").get(0).getId());
        assertEquals("收藏", PlaybackManager.categories().get(0).getTitle());
        // A second CENTER removes the channel, leaving the favourites list empty.
        pressInPopup(KEYCODE_DPAD_CENTER);
        assertEquals("点击收藏", text(R.id.text_tv_favorite));
        assertFalse(db.isFavoriteChannel(PlaybackManager.currentChannel()));
        assertTrue(db.queryChannelList("favorite").isEmpty());
    }

    @Test
    public void anotherRegionBringsItsCategoryForward() throws Exception {
        openMenu();
        assertEquals("浙江", PlaybackManager.categories().get(4).getTitle());
        // Four DOWNs reach the region row, and RIGHT picks the next province, 湖南. The choice is
        // saved as set_province.
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals("地区：湖南", text(R.id.text_tv_region));
        assertEquals("湖南", Preferences.getInstance(app()).getString("set_province", ""));
        // The chosen province's category moves to index 4, and 浙江 drops back to index 6.
        assertEquals("湖南", PlaybackManager.categories().get(4).getTitle());
        assertEquals("浙江", PlaybackManager.categories().get(6).getTitle());
    }

    @Test
    public void theRegionsCategoryStaysInAShortList() {
        Preferences.getInstance(app()).putString("set_province", "浙江");
        SQLiteManager db = SQLiteManager.getInstance(app());
        // Only three categories are inserted. 收藏 must still come first, and the rest keep their
        // inserted order.
        db.insertCategory(Arrays.asList(category("央视", "type=cctv"), category("浙江", "province=浙江"), category("湖南", "province=湖南")));
        assertEquals(Arrays.asList("收藏", "央视", "浙江", "湖南"),
                db.queryCategoriesList().stream().map(Category::getTitle).collect(Collectors.toList()));
    }

    private static Category category(String title, String conditions) {
        Category category = new Category();
        category.setTitle(title);
        category.setConditions(conditions);
        return category;
    }

    @Test
    public void withoutAChannelFavouriteAndRegionDoNothing() throws Exception {
        startWithoutChannel();
        press(KEYCODE_MENU);
        idle(300);
        String favourite = text(R.id.text_tv_favorite);
        String region = text(R.id.text_tv_region);
        // With no current channel, neither the favourite row nor the region row may change, and
        // the menu must stay open.
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(favourite, text(R.id.text_tv_favorite));
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT);
        assertEquals(region, text(R.id.text_tv_region));
        assertTrue(popupShowing());
    }

    @Test
    public void aspectAndDecoderReachThePlayer() throws Exception {
        openMenu();
        // Two DOWNs reach the aspect row, and LEFT selects 4:3.
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT);
        assertEquals("画面比例：4:3", text(R.id.text_tv_aspect));
        idle(700);
        View picture = live.videoView.getChildAt(0);
        // The 0.02 tolerance allows for pixel rounding of the picture size.
        assertEquals(4f / 3f, picture.getWidth() / (float) picture.getHeight(), 0.02f);
        // Changing the aspect must not change the decoder.
        assertFalse(picture instanceof VideoView);
        // The next row is the decoder, and RIGHT selects the system player.
        pressInPopup(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals("解码：系统", text(R.id.text_tv_decode));
        waitFor("the system player", () -> live.videoView.getChildAt(0) instanceof VideoView);
    }
}
