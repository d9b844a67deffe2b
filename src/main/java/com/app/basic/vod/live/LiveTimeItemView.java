/*
 * A focusable card for one program row. It inflates the row layout, sets a tinted background, and
 * configures a focus drawable with focus padding. While the card is not focused it draws a shadow
 * behind its children. onFocusChanged records the focus state, and dispatchDraw reads that state
 * on every draw pass, so the shadow shows only while the card lacks focus.
 */
package com.app.basic.vod.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

public class LiveTimeItemView extends FocusRelativeLayout {

    public LiveTimeItemView(Context context) {
        super(context);
        initView();
    }

    public LiveTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveTimeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    @Override
    public void onDrawFadeOutAnimation(int progress, int duration) {
        super.onDrawFadeOutAnimation(progress, duration);
    }

    @Override
    public void onDrawFadeInAnimation(int progress, int duration) {
        super.onDrawFadeInAnimation(progress, duration);
    }

    private void initView() {
        setFocusable(true);
        setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
        ResManager.getInstance().inflate(R.layout.vod_live_time_item_view, this, true);
        FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0f, 1f, 0f, -10f, 12, 200);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance()
                .getDrawable(com.lib.common.R.drawable.common_normal_focused)));
        // The focus padding is given in raw values, while the shadow padding below is passed
        // through ScaleUtil.scale.
        setFocusPadding(new Rect(48, 16, 48, 90));
        setFocusParams(focusParams);

        mShadowDrawable = ResManager.getInstance().getDrawable(com.lib.common.R.drawable.common_normal_shadow);
        // The shadow extends 12 to the left and right, 4 above and 20 below the card, each scaled.
        mShadowPaddingRect = new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20));
    }

    /**
     * Written only by onFocusChanged.
     */
    private boolean mIsFocused;
    private Drawable mShadowDrawable;
    private Rect mShadowPaddingRect;
    private Rect mShadowRect = new Rect();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn before super.dispatchDraw so the children paint over it. Its bounds
        // lie partly outside the view: for an unscaled 300×100 card the rect is (-12, -4, 312,
        // 120). That area is visible only when the parents do not clip children, which the live
        // list's recycler sets.
        if (!mIsFocused && mShadowDrawable != null) {
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focus, int direction, Rect previous) {
        super.onFocusChanged(focus, direction, previous);
        mIsFocused = focus;
    }
}
