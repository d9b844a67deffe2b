/*
 * Checks how D-pad keys move focus inside a FocusManagerLayout, using the shared FocusFinder with
 * its distance rule. Each test places focusable views by their pixel margins with add and sets the
 * first focus with focus. It then presses keys with press, which returns the view that holds focus
 * afterwards. The tests cover an aligned view against a nearer one, a border key, returning to the
 * previous focus, a tagged container that hands over its selected child, and a container's
 * next-focus id.
 */
package com.telvino.lib.uisdk.focus;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.telvino.lib.uisdk.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * D-pad moves inside a FocusManagerLayout, which asks the FocusFinder for the next view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FocusFinderTest {

    private FocusManagerLayout layout;

    /**
     * FocusFinder is a singleton, so its local finder, state and rule are reset here. A rule left
     * by an earlier test would otherwise change which view wins.
     */
    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        FocusFinder.setFinderLocal(null);
        FocusFinder.getInstance().reset();
        FocusFinder.getInstance().setFocusRule(FocusFinder.FocusRule.DISTANCE);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ScaleUtil.init(activity, 1920, 1080);
        layout = new FocusManagerLayout(activity);
        activity.setContentView(layout);
    }

    /**
     * Also used by FocusDrawTest. Each view gets a fresh generated id, so a container can point at
     * it with setNextFocusDownId. The position comes from the FrameLayout margins.
     */
    static FocusTextView add(ViewGroup parent, int left, int top, int width, int height) {
        FocusTextView view = new FocusTextView(parent.getContext());
        view.setFocusable(true);
        view.setId(View.generateViewId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        parent.addView(view, params);
        return view;
    }

    /**
     * Sends both the down and the up event, then runs the main looper so any posted focus change
     * happens before the focused view is read.
     */
    private View press(int keyCode) {
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        return layout.getFocusedView();
    }

    /**
     * Idles first, so views just added are laid out and have positions before focus is placed.
     */
    private void focus(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        layout.setFocusedView(view, View.FOCUS_DOWN);
    }

    @Test
    public void nearestViewAcrossTheBeamWinsAndTheBorderKeepsFocus() {
        // a and far share the rows 0..100. The third view starts at x 150, nearer than far's 400,
        // but lies below that row band at rows 150..250.
        FocusTextView a = add(layout, 0, 0, 100, 100);
        FocusTextView far = add(layout, 400, 0, 100, 100);
        add(layout, 150, 150, 100, 100);
        focus(a);

        // Right from a skips the nearer view below and lands on far. A second right finds nothing
        // further, so focus stays on far.
        assertSame(far, press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertSame(far, press(KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void prefocusRuleReturnsToTheViewFocusCameFrom() {
        // navi spans rows 0..300, while upper spans rows 40..140 and lower spans rows 200..300 in
        // the column at x 300.
        FocusTextView navi = add(layout, 0, 0, 100, 300);
        FocusTextView upper = add(layout, 300, 40, 100, 100);
        FocusTextView lower = add(layout, 300, 200, 100, 100);
        focus(lower);

        assertSame(navi, press(KeyEvent.KEYCODE_DPAD_LEFT));
        // Right from navi goes back to lower, the view focus came from, even though upper is
        // nearer.
        assertSame(lower, press(KeyEvent.KEYCODE_DPAD_RIGHT));

        layout.setFocusSearchPreFocusFirst(false);
        assertSame(navi, press(KeyEvent.KEYCODE_DPAD_LEFT));
        // With that rule off, distance decides: from navi's centre at y 150, upper's centre at 90
        // is 60 away and lower's at 250 is 100 away, so upper wins.
        assertSame(upper, press(KeyEvent.KEYCODE_DPAD_RIGHT));
        layout.setFocusSearchPreFocusFirst(true);
    }

    @Test
    public void taggedContainerEnteredFromOutsideGivesItsSelectedChild() {
        FocusTextView outside = add(layout, 0, 0, 100, 100);
        FrameLayout list = new FrameLayout(layout.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 500);
        params.leftMargin = 300;
        layout.addView(list, params);
        add(list, 0, 0, 100, 100);
        FocusTextView second = add(list, 0, 150, 100, 100);
        FocusTextView selected = add(list, 0, 300, 100, 100);
        selected.setSelected(true);
        // The find_focus_view tag marks the list as a container that hands focus to a chosen child
        // when entered.
        list.setTag(R.id.find_focus_view, 1);
        focus(outside);

        // Right from outside, which spans rows 0..100, goes to the selected child at rows 300..400
        // rather than the aligned child at the top.
        assertSame(selected, press(KeyEvent.KEYCODE_DPAD_RIGHT));
        // Once inside, Up moves normally to the neighbouring child at rows 150..250.
        assertSame(second, press(KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void nextFocusIdOfAnInterceptingContainerBeatsTheNearestView() {
        FrameLayout group = new FrameLayout(layout.getContext());
        layout.addView(group, new FrameLayout.LayoutParams(100, 100));
        FocusTextView top = add(group, 0, 0, 100, 100);
        FocusTextView near = add(layout, 0, 200, 100, 100);
        FocusTextView target = add(layout, 300, 500, 100, 100);
        // The next-focus id is set on the group, not on top, and target lies far below near.
        group.setNextFocusDownId(target.getId());
        focus(top);

        // Without the intercept tag, the group's next-focus id is ignored and the nearest view
        // below, at rows 200..300, wins.
        assertSame(near, press(KeyEvent.KEYCODE_DPAD_DOWN));
        // The previous press moved focus to near, so top is focused again before the tag is added.
        focus(top);
        group.setTag(R.id.intercept_find_focus, 1);
        assertSame(target, press(KeyEvent.KEYCODE_DPAD_DOWN));
    }
}
