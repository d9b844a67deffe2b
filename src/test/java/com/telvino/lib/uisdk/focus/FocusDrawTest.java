/*
 * Checks the frame and scale that a FocusManagerLayout draws for its focused view, on a 1280x720
 * screen with a 1920x1080 design. Each test sets focus with setFocusedView, then calls drawFrames,
 * which draws the layout onto an off-screen canvas and advances the main looper clock between
 * draws. The scales and frame bounds are read only after enough frames have passed for the
 * animation to finish. One test switches to frame mode, where draw calls alone move the animation.
 * Another checks the two titles of an EpisodeChooseProgramItem card.
 */
package com.telvino.lib.uisdk.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.app.basic.detail.module.detailInfo.episodeChoose.view.EpisodeChooseProgramItem;
import com.plugin.res.DefaultRes;
import com.plugin.res.ResManager;

import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The focus frame and scale that the FocusManagerLayout's FocusDrawManager draws for a focused view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FocusDrawTest {

    private FocusManagerLayout layout;
    private FocusTextView first;
    private FocusTextView second;
    /**
     * Its bitmap has the size of the screen qualifier, so each draw covers the whole layout.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

    /**
     * ScaleUtil maps the 1920x1080 design onto 1280 screen pixels, a factor of 2/3. The two views
     * sit on one row, 200 px apart. The looper is idled so they are laid out before any focus is
     * set.
     */
    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        Activity activity = Robolectric.setupActivity(Activity.class);
        ScaleUtil.init(activity, 1920, 1080);
        layout = new FocusManagerLayout(activity);
        activity.setContentView(layout);
        first = FocusFinderTest.add(layout, 0, 0, 200, 100);
        second = FocusFinderTest.add(layout, 400, 0, 200, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each frame is one draw followed by frameMillis of clock time. With 20 frames of 20 ms, 400
     * ms pass. With 0 ms, only the number of draws advances the animation.
     */
    private void drawFrames(int frames, long frameMillis) {
        for (int i = 0; i < frames; i++) {
            layout.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMillis));
        }
    }

    @Test
    public void focusedViewEndsAtItsScaleWithTheFrameOverItsPaddingAndBackAtRestAfter() {
        // The frame wraps a plain red drawable. Its bounds and alpha are what the draw manager set
        // on it.
        FocusDrawable frame = new FocusDrawable(new ColorDrawable(Color.RED));
        first.setFocusParams(new FocusParams(1.1f, 1.1f, 0f, 1f, frame));
        // The padding is in design pixels and is scaled before the frame is placed around the
        // view.
        first.setFocusPadding(15, 30, 15, 30);

        layout.setFocusedView(first, View.FOCUS_DOWN);
        drawFrames(20, 20);

        assertEquals(1.1f, first.getScaleX(), 0f);
        assertEquals(1.1f, first.getScaleY(), 0f);
        // 15 and 30 design pixels are 10 and 20 on a 1280x720 screen.
        assertEquals(new Rect(-10, -20, 210, 120), frame.getBounds());
        // 255 is full opacity once the frame has faded in.
        assertEquals(255, frame.getAlpha());

        // Moving focus away must also run the first view's scale back down to 1 within the same
        // 400 ms.
        layout.setFocusedView(second, View.FOCUS_DOWN);
        drawFrames(20, 20);

        assertEquals(1f, first.getScaleX(), 0f);
        assertEquals(1.1f, second.getScaleX(), 0f);
    }

    @Test
    public void frameModeAnimatesEveryFocusChangeFrameByFrame() {
        // Neither view has FocusParams set, yet both end at 1.1, so that is the scale they get
        // here by default.
        layout.setAnimationMode(FocusDrawManager.ANIMATION_MODE_FRAME);
        layout.setFocusedView(first, View.FOCUS_DOWN);
        // No clock time passes, so reaching 1.1 within 14 draws shows that frame mode advances per
        // draw.
        drawFrames(14, 0);
        assertEquals(1.1f, first.getScaleX(), 0f);

        layout.setFocusedView(second, View.FOCUS_DOWN);
        drawFrames(2, 0);
        // After two draws, the second view is still growing while the first is still shrinking, so
        // both animations run at once.
        assertTrue(second.getScaleX() < 1.1f && first.getScaleX() > 1f);
        drawFrames(14, 0);
        assertEquals(1.1f, second.getScaleX(), 0f);
        assertEquals(1f, first.getScaleX(), 0f);
    }

    @Test
    public void episodeCardShowsItsFocusedTitleOnlyWhileFocused() {
        // The resource set is registered under 127 before the card is built, since the card is
        // created right after.
        ResManager.getInstance().registerRes(127, new DefaultRes(layout.getContext(), layout.getResources()));
        EpisodeChooseProgramItem card = new EpisodeChooseProgramItem(layout.getContext());
        layout.addView(card, new FrameLayout.LayoutParams(369, 267));
        View title = card.findViewById(R.id.variety_show_program_item_title_text_view);
        View focusTitle = card.findViewById(R.id.variety_show_program_item_title_focus_view);

        // While the card has focus, its plain title is hidden (alpha 0) and its focus title shown
        // (alpha 1). Moving focus to second swaps them back.
        layout.setFocusedView(card, View.FOCUS_DOWN);
        drawFrames(20, 20);
        assertEquals(0f, title.getAlpha(), 0f);
        assertEquals(1f, focusTitle.getAlpha(), 0f);

        layout.setFocusedView(second, View.FOCUS_DOWN);
        drawFrames(20, 20);
        assertEquals(1f, title.getAlpha(), 0f);
        assertEquals(0f, focusTitle.getAlpha(), 0f);
    }
}
