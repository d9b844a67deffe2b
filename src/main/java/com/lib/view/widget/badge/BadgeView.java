/*
 * Shows a count badge as a small TextView laid over another view. target or targetView places it
 * inside the target when that is a FrameLayout or RelativeLayout, and otherwise wraps the target
 * in a new FrameLayout. The margin, size and gravity setters edit the layout params that parent
 * assigned, so they work only after targeting. The count exists only as the text, which
 * getBadgeCount parses back and the increment methods rewrite.
 */
package com.lib.view.widget.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

public class BadgeView extends TextView {

    /**
     * Set on attach and cleared when onDetachedFromWindow removes the badge from its parent, so
     * that removal runs once per attachment.
     */
    private boolean hasAttached;
    
    public static BadgeView target(View target) {
    	return new BadgeView(target.getContext()).targetView(target);
    }

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the superclass applied attrs and style, so these defaults override any text
     * color, typeface, size or gravity given in XML.
     */
    private void init() {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
    }
    
    public BadgeView setBackground(int radius, int badgeColor) {
        // The eight radii are the x and y radius of each of the four corners, all equal, in
        // pixels; radius 10 gives 10-pixel rounded corners.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRect = new RoundRectShape(radii, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
        bgDrawable.getPaint().setColor(badgeColor);
        setBackgroundDrawable(bgDrawable);
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        setText(String.valueOf(count));
        return this;
    }
    
    /**
     * Null text or text that is not a plain integer, such as "99+" or "", gives null instead of an
     * exception.
     */
    public Integer getBadgeCount() {
        String text = getText() == null? null: getText().toString();
        Integer number = null;
        try {
            number = Integer.parseInt(text);
        } catch (NumberFormatException e) {
        }
        return number;
    }

    public BadgeView setBadgeMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Other param types ignore the margins, but the params are still set back below.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = leftMargin;
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = rightMargin;
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
        }
        setLayoutParams(params);
        return this;
    }

    public BadgeView setSize(int width, int height) {
        // Edits the params in place, so the badge must already have params from a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        return this;
    }

    /**
     * FrameLayout params take the gravity directly, while RelativeLayout params get parent rules.
     * For example, Gravity.TOP | Gravity.RIGHT adds ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT. Rules
     * are only ever added, so a later call keeps the earlier call's rules.
     */
    public BadgeView setLayoutGravity(int gravity) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            if (vertical == Gravity.TOP) {
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            if (horizontal == Gravity.RIGHT) {
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            if (vertical == Gravity.BOTTOM) {
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            if (vertical == Gravity.CENTER_VERTICAL) {
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_VERTICAL);
            }
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            // Gravity.CENTER sets both axes, so it adds CENTER_VERTICAL, CENTER_HORIZONTAL and
            // also CENTER_IN_PARENT.
            if (horizontal == Gravity.CENTER_HORIZONTAL && vertical == Gravity.CENTER_VERTICAL) {
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
        setLayoutParams(params);
        return this;
    }

    public void incrementBadgeCount(int increment) {
        // Unparsable text counts as empty, so with increment 3 the text "5" becomes "8" and ""
        // becomes "3".
        Integer count = getBadgeCount();
        if (count == null) {
            setBadgeCount(increment);
        } else {
            setBadgeCount(count + increment);
        }
    }

    public void decrementBadgeCount(int decrement) {
        // The count can go negative: "1" decremented by 2 shows "-1".
        incrementBadgeCount(-decrement);
    }

    public BadgeView targetView(View target) {
        // Leaving the old parent first lets the badge move to a new target; with a null target it
        // simply stays detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target != null) {
            // These layouts can overlay children, so the badge is added as the last child and
            // draws above the target's content.
            if (target instanceof FrameLayout || target instanceof RelativeLayout) {
                ((ViewGroup) target).addView(this);
            } else if (target.getParent() instanceof ViewGroup) {
                // Any other target is swapped, at the same index, for a FrameLayout that takes
                // over its params. The target then fills the frame, and the badge, added after it,
                // draws on top.
                ViewGroup group = (ViewGroup) target.getParent();
                int index = group.indexOfChild(target);
                
                group.removeView(target);
                FrameLayout container = new FrameLayout(getContext());
                ViewGroup.LayoutParams params = target.getLayoutParams();

                container.setLayoutParams(params);
                target.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                group.addView(container, index, params);
                
                container.addView(target);
                container.addView(this);

            } else if (target.getParent() == null) {
                // A target without a parent cannot be wrapped, so only an error is logged and the
                // badge stays unattached.
                Log.e("badgeview", "ParentView is needed");
            }
        }
        return this;
    }
    
    public BadgeView loadImgUrl(String url) {
        // The shared ImageLoader must have been initialised before this call.
        ImageLoader.getInstance().displayImage(url, new NormalViewAware(this));
        return this;
    }

    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing itself on detach means a badge must be targeted again before it reappears.
        if (hasAttached && getParent() != null && getParent() instanceof ViewGroup) {
            hasAttached = false;
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hasAttached = true;
    }
}
