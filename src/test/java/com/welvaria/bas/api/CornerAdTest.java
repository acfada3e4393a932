package com.welvaria.bas.api;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvaria.bas.BasTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CornerAdTest {

    /**
     * Depth-first search through FrameLayouts only; returns the first SimpleDraweeView found, or
     * null if there is none.
     */
    private static SimpleDraweeView corner(View view) {
        if (view instanceof SimpleDraweeView) {
            return (SimpleDraweeView) view;
        }
        if (view instanceof FrameLayout) {
            for (int i = 0; i < ((FrameLayout) view).getChildCount(); i++) {
                SimpleDraweeView found = corner(((FrameLayout) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cornerImageShowsBottomRightForItsDuration() throws Exception {
        Screens screens = new Screens(0, false);
        new CornerAd.Builder(screens.frame, screens).build().loadAd();
        screens.waitFor("CONTENT_PAUSE_REQUESTED");
        SimpleDraweeView image = corner(screens.frame);
        BasTestSupport.waitUntil(() -> ((ImageView) image).getDrawable() != null);
        Screens.advance(1000);
        Screens.shot(screens.activity.getWindow().getDecorView(), "corner");
        View box = (View) image.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        // 1920 / 1080 * 200 in whole numbers, 30 dp from the bottom-right corner
        assertEquals(Arrays.asList(200, 200, Gravity.BOTTOM | Gravity.RIGHT, 60, 60),
                Arrays.asList(box.getWidth(), box.getHeight(), params.gravity, params.rightMargin, params.bottomMargin));
        // With the 1000 ms before, this runs out the ad's 5 s duration.
        Screens.advance(4000);
        assertEquals(Arrays.asList("CONTENT_PAUSE_REQUESTED", "LOADED", "COMPLETED", "CONTENT_RESUME_REQUESTED", "ALL_ADS_COMPLETED"),
                screens.events);
        // One tick per remaining second, from 5000 down to 1000.
        assertEquals(Arrays.asList(5000L, 4000L, 3000L, 2000L, 1000L), screens.ticks);
        Screens.waitTracked("image-1", "creativeView", "complete");
        assertTrue(screens.errors.isEmpty());
    }
}
