/*
 * Checks, for three view classes, that the drawable in their private mShadowDrawable field is
 * painted before the background of their first child. Each view gets two Mark drawables that
 * append their names to the shared painted list when drawn. After a fixed 300x108 measure, layout
 * and draw, the list must read background, then content, and nothing else.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.util.CommonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play menu's item views and the exit dialogs' buttons: the normal-state background that each
 * paints around itself lies under its content (title, play icon, check icon, tag, button text).
 */
@RunWith(RobolectricTestRunner.class)
public class NormalBackgroundDrawTest {

    /**
     * Shared by every Mark through the inner class; it is cleared before each view so each
     * assertion sees only that view's draws.
     */
    private final List<String> painted = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test so the log service and the app context are registered before any
        // view is constructed.
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        CommonUtil.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void normalBackgroundIsPaintedUnderTheContent() throws Exception {
        ViewGroup[] items = {
                new EpisodeNumberItemView(RuntimeEnvironment.getApplication()),
                new UniversalNormalItemView(RuntimeEnvironment.getApplication()),
                new PlayFocusButton(RuntimeEnvironment.getApplication())
        };
        for (ViewGroup item : items) {
            painted.clear();
            // getDeclaredField looks only at the concrete class, so each class in the array must
            // declare mShadowDrawable itself; an inherited field would throw NoSuchFieldException.
            Field shadow = item.getClass().getDeclaredField("mShadowDrawable");
            shadow.setAccessible(true);
            shadow.set(item, new Mark("background"));
            // The child paints its own background during its draw, so the position of "content" in
            // painted shows whether the parent's drawable came first.
            item.getChildAt(0).setBackground(new Mark("content"));
            // Exact specs plus the layout call give the item and its children real bounds before
            // drawing.
            item.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(108, View.MeasureSpec.EXACTLY));
            item.layout(0, 0, 300, 108);
            // The bitmap has the same 300x108 size, so the whole view lies inside the canvas.
            item.draw(new Canvas(Bitmap.createBitmap(300, 108, Bitmap.Config.ARGB_8888)));
            // The class name as the message tells which of the three views failed; the exact list
            // also fails if either drawable is painted twice or not at all.
            assertEquals(item.getClass().getSimpleName(), Arrays.asList("background", "content"), painted);
        }
    }

    /** A drawable that notes when it is painted. */
    private class Mark extends Drawable {
        private final String name;

        Mark(String name) {
            this.name = name;
        }

        @Override
        public void draw(Canvas canvas) {
            painted.add(name);
        }

        /**
         * Alpha and colour filter are ignored, since only the draw call is recorded.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
