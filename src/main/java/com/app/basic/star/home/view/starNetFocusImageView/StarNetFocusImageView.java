/*
 * An image view that draws a shadow drawable stretched past its own edges before drawing its
 * image. It starts with a default avatar picture, and callers can replace the shadow through
 * either overload of setShadowResource.
 */
package com.app.basic.star.home.view.starNetFocusImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class StarNetFocusImageView extends NetFocusImageView {
    /**
     * Starts as the default avatar shadow; the setShadowResource overloads replace it only with a
     * non-zero id or a non-null drawable.
     */
    private Drawable mAvatarNormalShadow;
    private int mShadowPaddingLeft;
    private int mShadowPaddingTop;
    private int mShadowPaddingRight;
    private int mShadowPaddingBottom;
    public StarNetFocusImageView(Context context) {
        super(context);
        init(context);
    }

    public StarNetFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mAvatarNormalShadow = ResManager.getInstance().getDrawable(R.drawable.star_avatar_shadow);
        // Insets by which the shadow extends past each edge, largest at the bottom.
        mShadowPaddingLeft = ScaleUtil.scale(12);
        mShadowPaddingTop = ScaleUtil.scale(4);
        mShadowPaddingRight = ScaleUtil.scale(12);
        mShadowPaddingBottom = ScaleUtil.scale(20);
        setDrawFocusAboveContent(true);
        setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.star_avatar_default_bg));
    }

    public void setShadowResource(int shadowResId) {
        // A 0 id is ignored and keeps the current shadow; the Drawable overload ignores null in
        // the same way.
        if(shadowResId != 0) {
            mAvatarNormalShadow = ResManager.getInstance().getDrawable(shadowResId);
        }
    }

    public void setShadowResource(Drawable shadowDrawable) {
        if(shadowDrawable != null) {
            mAvatarNormalShadow = shadowDrawable;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed on every draw so they follow size changes. For example, a 200x200
        // view gets bounds (-left, -top, 200 + right, 200 + bottom), using the scaled 12, 4, 12
        // and 20 insets. The shadow is drawn before super.onDraw so the image is painted over it.
        mAvatarNormalShadow.setBounds(0 - mShadowPaddingLeft, 0 - mShadowPaddingTop,getWidth() + mShadowPaddingRight, getHeight() + mShadowPaddingBottom);
        mAvatarNormalShadow.draw(canvas);
        super.onDraw(canvas);
    }
}
