/*
 * Checks how ScaleUtil maps design pixels of a 1920x1080 layout onto the screen. It also checks
 * that FocusRelativeLayout and FocusTextView apply that mapping to sizes, margins and padding read
 * from XML attributes. On the 1280x720 qualifier the factor is 2/3, and the last step shows a
 * wider-than-16:9 screen falling back to its height.
 */
package com.telvino.lib.uisdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Design pixels of a 1920x1080 layout scaled to the screen by the focus widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScaleUtilTest {

    @Test
    public void xmlSizesOfFocusWidgetsAreScaledToTheScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // 1280/1920 gives 2/3, so -30 becomes -20 and keeps its sign.
        ScaleUtil.init(activity, 1920.0, 1080.0);
        assertEquals(1280, ScaleUtil.screenWidth);
        assertEquals(-20, ScaleUtil.scale(-30));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "300px")
                .addAttribute(android.R.attr.layout_height, "match_parent")
                .addAttribute(android.R.attr.layout_marginLeft, "-45px")
                .addAttribute(android.R.attr.padding, "30px")
                .build();
        // 300px becomes 200, and the -45px margin becomes -30. match_parent is a negative
        // constant, but it passes through unscaled.
        RelativeLayout.LayoutParams params = new FocusRelativeLayout(activity).generateLayoutParams(attrs);
        assertEquals(200, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(-30, params.leftMargin);
        // The 30px padding read by the FocusTextView constructor also comes out as 20.
        assertEquals(20, new FocusTextView(activity, attrs).getPaddingLeft());

        // A screen wider than 16:9 is limited by its height, so the design still fits.
        RuntimeEnvironment.setQualifiers("w1920dp-h1200dp-land-mdpi");
        // At 1920x1200 the width factor is 1920/1920 = 1 and the height factor is 1200/1080 ≈
        // 1.11. The smaller one, 1, is used.
        ScaleUtil.init(RuntimeEnvironment.getApplication(), 1920.0, 1080.0);
        assertEquals(1f, ScaleUtil.scale, 0f);
    }
}
