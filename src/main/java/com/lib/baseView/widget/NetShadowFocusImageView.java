/*
 * Draws a shadow drawable around the view while it is not focused, then draws the children on top
 * of it. onFocusChanged stores the focus state in a flag, and dispatchDraw reads that flag on each
 * draw, so the shadow follows focus. The shadow starts as a default resource with fixed padding on
 * each side. The setters can swap the drawable and the padding, and a null drawable switches the
 * shadow off.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.common.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class NetShadowFocusImageView extends NetFocusImageView {
    private Drawable mShadowDrawable;
    /**
     * How far the shadow reaches past each edge, as left, top, right and bottom. It must not be
     * null while a drawable is set, because dispatchDraw reads all four fields.
     */
    private Rect mShadowPaddingRect;
    /**
     * One reused bounds object, so drawing allocates nothing on each frame.
     */
    private Rect mShadowRect = new Rect();
    private boolean mIsFocused = false;

    public NetShadowFocusImageView(Context context) {
        super(context);
        init(context);
    }
    public NetShadowFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetShadowFocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
       // The default padding is deeper at the bottom (20) than at the top (4), so most of the
       // shadow falls below the view. Each value passes through ScaleUtil.scale.
       mShadowPaddingRect  = new Rect(ScaleUtil.scale(12),
               ScaleUtil.scale(4),
               ScaleUtil.scale(12),
               ScaleUtil.scale(20));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
    }

    //设置阴影及阴影大小
    public void setShadowDrawable(Drawable drawable,Rect rect){
        this.mShadowDrawable = drawable;
        this.mShadowPaddingRect = rect;
    }

    //设置阴影
    public void setShadowDrawable(Drawable drawable){
        this.mShadowDrawable = drawable;
    }

    //获取阴影
    public Drawable getShadowDrawable(){
        return  this.mShadowDrawable;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // dispatchDraw relies on this flag rather than asking the view for its focus state.
        mIsFocused = focused;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mIsFocused && mShadowDrawable != null) {
            // The bounds reach outside the view's own box. For a 200x100 view with padding
            // (12,4,12,20), the shadow spans -12..212 across and -4..120 down. The parts outside
            // the view show only if the parent lets children draw past their bounds.
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top  = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        // The shadow is drawn first so that the children paint over it.
        super.dispatchDraw(canvas);
    }
}
