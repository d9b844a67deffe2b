package com.telvino.lib.uisdk.anim;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The drawers' shared animation when per-item animation is off: 12 frames, one per draw, both
 * curves eased in and out like the layout's default AnimationSetter.
 */
public class DefaultFocusAnimation extends FocusAnimation {

    public static final int DEFAULT_FRAMES = 12;

    public DefaultFocusAnimation() {
        super(true, DEFAULT_FRAMES, new AccelerateDecelerateInterpolator(), new AccelerateDecelerateInterpolator());
    }
}
