/*
 * A small scaled box, placed left and vertically centred, that holds two stacked backgrounds and
 * two arrow images. It is built hidden, and show() makes it visible and runs one animator per
 * layer. All four animators start in the same call, and the delays between layers come from flat
 * keyframe stretches at the start of each timeline rather than from start delays. Once the 450 ms
 * background pulse ends, the view stays visible with the first background faint and both arrows
 * fully opaque.
 */
package com.app.launcher.viewpresenter.widget.baseview;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.drawable.RoundedColorDrawable;
import com.lib.entry.R;
import com.plugin.res.ResManager;

public class ExpandAnimView extends RelativeLayout {
    private ImageView bg0;
    private ImageView bg1;
    private ImageView arrow0;
    private ImageView arrow1;

    public ExpandAnimView(Context context) {
        super(context);
        init();
    }

    public ExpandAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // FrameLayout parameters are set on the view itself, so the 48 by 48 size, vertical
        // centring and 30 left margin take effect only when the parent lays its children out with
        // FrameLayout rules.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScaleUtil.scale(48), ScaleUtil.scale(48));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ScaleUtil.scale(30);
        setLayoutParams(lp);

        // Both backgrounds fill the whole box.
        bg0 = addInitView(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
        bg0.setImageDrawable(new RoundedColorDrawable(Color.WHITE, new int[]{0x7FFFFFFF}));
        bg1 = addInitView(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
        bg1.setImageDrawable(new RoundedColorDrawable(Color.WHITE, new int[]{0x7FFFFFFF}));
        // The arrow margins of 8 and 25 put the two arrows at different horizontal offsets inside
        // the 48-wide box.
        arrow0 = addInitView(ScaleUtil.scale(17), ScaleUtil.scale(26), ScaleUtil.scale(8));
        arrow0.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_anim_arrow_left));
        arrow1 = addInitView(ScaleUtil.scale(12), ScaleUtil.scale(20), ScaleUtil.scale(25));
        arrow1.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_anim_arrow_right));
        // Starts hidden, and only show() in this class makes it visible.
        setVisibility(INVISIBLE);
    }

    /**
     * Every child is centred vertically and offset only by its left margin, so children added
     * later draw on top of earlier ones: backgrounds first, arrows last.
     */
    private ImageView addInitView(int width, int height, int leftMargin) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new LayoutParams(width, height);
        // TRUE turns the centring rule on.
        lp.addRule(CENTER_VERTICAL, TRUE);
        lp.leftMargin = leftMargin;
        addView(view, lp);
        return view;
    }

    /**
     * Each call builds and starts fresh animators, and none of them is cancelled or kept, so a
     * second call while a run is in progress starts another set on the same views.
     */
    public void show() {
        setVisibility(VISIBLE);
        // bg0
        PropertyValuesHolder bh0 = PropertyValuesHolder.ofKeyframe("scaleX",
                Keyframe.ofFloat(0f, 0.2f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder bv0 = PropertyValuesHolder.ofKeyframe("scaleY",
                Keyframe.ofFloat(0f, 0.2f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder bo0 = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(1f, 0.15f));
        ObjectAnimator bOA0 = ObjectAnimator.ofPropertyValuesHolder(bg0, bh0, bv0, bo0).setDuration(200);
        bOA0.setInterpolator(new AccelerateDecelerateInterpolator());
        bOA0.start();
        // bg1
        PropertyValuesHolder bh1 = PropertyValuesHolder.ofKeyframe("scaleX",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.33F, 0f),
                Keyframe.ofFloat(0.78F, 1f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder bv1 = PropertyValuesHolder.ofKeyframe("scaleY",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.33F, 0f),
                Keyframe.ofFloat(0.78F, 1f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder bo1 = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.33F, 0f),
                Keyframe.ofFloat(0.78F, 0.2f), Keyframe.ofFloat(1f, 0f));
        ObjectAnimator bOA1 = ObjectAnimator.ofPropertyValuesHolder(bg1, bh1, bv1, bo1).setDuration(450);
        bOA1.setInterpolator(new LinearInterpolator());
        bOA1.start();
        // arrow1
        PropertyValuesHolder ao1 = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.428F, 0f),
                Keyframe.ofFloat(1f, 1f));
        ObjectAnimator aOA1 = ObjectAnimator.ofPropertyValuesHolder(arrow1, ao1).setDuration(350);
        aOA1.setInterpolator(new AccelerateDecelerateInterpolator());
        aOA1.start();
        // arrow0
        PropertyValuesHolder ao0 = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.625F, 0f),
                Keyframe.ofFloat(1f, 1f));
        ObjectAnimator aOA0 = ObjectAnimator.ofPropertyValuesHolder(arrow0, ao0).setDuration(400);
        aOA0.setInterpolator(new AccelerateDecelerateInterpolator());
        aOA0.start();
    }
}
