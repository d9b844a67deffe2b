/*
 * A focusable text button built on BaseSettingItem. initView, run from the base constructor,
 * inflates the layout, takes its title view and sets up a shadow drawable with its overhang.
 * setData accepts a String title, and focus changes recolour the title on top of the base bold
 * toggle. dispatchDraw paints the shadow beyond the view's bounds before the children.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.settings.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class SettingCommonButton extends BaseSettingItem {
    /**
     * Used in dispatchDraw without a null check, so it must stay non-null.
     */
    private Drawable mShadowDrawable;// 阴影
    /**
     * How far the shadow extends past each edge of the view; it is not layout padding.
     */
    private Rect mShadowPaddingRect;// 阴影的padding值

    public SettingCommonButton(Context context) {
        super(context);
    }

    public SettingCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCommonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        mShadowDrawable = shadowDrawable;
    }

    @Override
    public void initView() {
        // Called from the BaseSettingItem constructor; these fields have no initializers, so the
        // values set here survive the subclass's field initialization.
        ResManager.getInstance().inflate(R.layout.view_setting_commonbutton, this, true);
        mTitleView = (FocusTextView) findViewById(R.id.viewsettingcommonbutton_text_text);
        int left = ScaleUtil.scale(16);
        int top = ScaleUtil.scale(6);
        int right = ScaleUtil.scale(16);
        int bottom = ScaleUtil.scale(36);
        mShadowPaddingRect = new Rect(left, top, right, bottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(com.lib.common.R.drawable.detail_episode_bg_mormal);
    }

    @Override
    public <T> void setData(T data) {
        // Non-String data, including null, is ignored.
        if (data instanceof String) {
            mTitleView.setText((String) data);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The base call runs first to rebuild and post the bold or plain title; the colour is set
        // directly.
        mTitleView.setTextColor(ResManager.getInstance().getColor(gainFocus ? R.color.setting_item_focused_color : R.color.setting_button_unfocus));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Grows the shadow past the view's bounds; with unscaled values, a 200x60 button gets a
        // shadow from (-16,-6) to (216,96). The overhang is visible only where the parent does not
        // clip children.
        Rect rect = new Rect();
        rect.left = 0 - mShadowPaddingRect.left;
        rect.right = getWidth() + mShadowPaddingRect.right;
        rect.top = 0 - mShadowPaddingRect.top;
        rect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(rect);
        mShadowDrawable.draw(canvas);
        // Children are drawn after the shadow so they appear on top of it.
        super.dispatchDraw(canvas);
    }
}
