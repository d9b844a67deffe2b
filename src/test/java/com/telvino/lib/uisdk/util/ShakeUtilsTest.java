/*
 * Checks that a D-pad key which finds no next focus makes ShakeUtils shake the focused view. The
 * layout holds a single ShakeView, so every direction has no target. A press starts a
 * ValueAnimator that is stored in the view's item_shake_tag, and atFirstSwing jumps it to its
 * widest point. The tests then read translation and scale, and either let the clock run out or
 * call cancelShake.
 */
package com.telvino.lib.uisdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.telvino.lib.uisdk.R;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A D-pad key that finds no next focus shakes the focused IShakeView of the FocusManagerLayout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShakeUtilsTest {

    /**
     * It accepts a shake for every key, shakes itself, and counts each cancel. onShakeCancle also
     * resets the translation.
     */
    static class ShakeView extends FocusTextView implements IShakeView {
        int cancels;

        ShakeView(Context context) {
            super(context);
        }

        @Override
        public boolean isShakeAble(int keyCode) {
            return true;
        }

        @Override
        public void onShakeCancle() {
            cancels++;
            setTranslationX(0);
            setTranslationY(0);
        }

        @Override
        public View getShakeView() {
            return this;
        }

        @Override
        public FocusParams getShakeFocusParams() {
            // A scale of 1.2, unlike the 1.1 used elsewhere, shows that the shake params rather
            // than the normal focus params are applied during a shake.
            return new FocusParams(1.2f, 1.2f, 0, 1);
        }
    }

    private FocusManagerLayout layout;
    private ShakeView view;

    /**
     * The single 100x100 view at the top-left has no neighbour in any direction. idle(0) runs the
     * pending layout before focus is set.
     */
    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        Activity activity = Robolectric.setupActivity(Activity.class);
        ScaleUtil.init(activity, 1920, 1080);
        layout = new FocusManagerLayout(activity);
        activity.setContentView(layout);
        view = new ShakeView(activity);
        view.setFocusable(true);
        layout.addView(view, new FrameLayout.LayoutParams(100, 100));
        idle(0);
        layout.setFocusedView(view, View.FOCUS_DOWN);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Unlike the other tests' helpers, it does not idle, so the shake animator is still at its
     * start when the test reads it.
     */
    private void press(int keyCode) {
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Shows the running shake at a sixth of its time, when the first swing is at its widest. */
    private void atFirstSwing() {
        ((ValueAnimator) view.getTag(R.id.item_shake_tag)).setCurrentFraction(1 / 6f);
    }

    @Test
    public void borderKeyShakesTowardThePressedSideAndSettles() {
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        atFirstSwing();
        // A positive X means the view moves toward the pressed side, right.
        assertTrue(view.getTranslationX() > 0);
        assertEquals(1.2f, view.getScaleX(), 0f);
        // After 400 ms the shake has ended on its own: the tag is cleared and the translation is
        // back at 0. onShakeCancle is never called for a shake that simply finishes.
        idle(400);
        assertNull(view.getTag(R.id.item_shake_tag));
        assertEquals(0f, view.getTranslationX(), 0f);
        assertEquals(0, view.cancels);
    }

    @Test
    public void cancelShakeResetsOnlyAShakingView() {
        // With no shake running there is no animator in the tag, so nothing is cancelled and the
        // count stays 0.
        ShakeUtils.cancelShake(view);
        assertEquals(0, view.cancels);

        press(KeyEvent.KEYCODE_DPAD_UP);
        atFirstSwing();
        // Up moves the view toward negative Y, the pressed side.
        assertTrue(view.getTranslationY() < 0);
        // Cancelling mid-shake calls onShakeCancle exactly once and removes the animator from the
        // tag.
        ShakeUtils.cancelShake(view);
        assertEquals(1, view.cancels);
        assertNull(view.getTag(R.id.item_shake_tag));
        assertEquals(0f, view.getTranslationY(), 0f);
    }
}
