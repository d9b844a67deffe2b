/*
 * Builds a subscribe button from an inflated layout: a non-focusable outer frame wraps a focusable
 * relative layout holding an icon, a label and a count text. Focus on that inner layout drives the
 * look, switching label colour, icon alpha and icon drawable between a focused and a normal state
 * using the pair stored by setBtnIcons. Count text and click handling are both routed to the inner
 * views.
 */
package com.app.basic.tag.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.plugin.res.ResManager;

/**
 * tag订阅按钮
 */
public class TagSubscribeButton extends FocusFrameLayout {
    private FocusImageView mFocusImageView;
    private FocusTextView mFocusTextView;
    private FocusTextView mFocusTagNum;
    /**
     * Icon pair read on every focus change and by setBtnIcons; both stay null until setBtnIcons is
     * called.
     */
    private Drawable mNormalDrawable;

    private Drawable mFocusDrawable;


    /**
     * The inner view that actually takes focus and clicks, and draws the shadow and focus frame.
     */
    private FocusDrawRelativeLayout mFocusRelativeLayout;

    public TagSubscribeButton(Context context) {
        super(context);
        initView(context);
    }

    public TagSubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagSubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    private void initView(Context context) {
        // Lets children draw outside their own bounds, so the shadow and focus drawable can extend
        // past the layout's edges.
        setClipChildren(false);
        // The outer frame never takes focus itself; focus goes to the inner layout made focusable
        // below.
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.tag_subscribe_button,
                this, true);
        mFocusRelativeLayout = (FocusDrawRelativeLayout) this
                .findViewById(R.id.tag_subscribe_btn_r);
        mFocusImageView = (FocusImageView) this
                .findViewById(R.id.tag_subscribe_btn_img);
        mFocusImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.favourite_icon));
        mFocusTextView = (FocusTextView) this
                .findViewById(R.id.tag_subscribe_btn_txt);
        mFocusTagNum = (FocusTextView) this
                .findViewById(R.id.tag_subscribe_btn_num);
        mFocusRelativeLayout.setFocusable(true);
        // The shadow insets (27, 7, 27, 47 before scaling) match the focus padding set below, so
        // shadow and focus frame cover the same area.
        mFocusRelativeLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.tag_btn_normal), new Rect(ScaleUtil.scale(27), ScaleUtil
                .scale(7), ScaleUtil.scale(27), ScaleUtil.scale(47)));
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f, 15, 250);

        mFocusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_btn_focused)));
        mFocusRelativeLayout.setFocusParams(mFocusParams);
        mFocusRelativeLayout.setFocusPadding(27, 7, 27, 47);
        mFocusRelativeLayout.setDrawFocusAboveContent(false);
        // The listener reads the icon fields at each change, so icons passed to setBtnIcons later
        // apply from the next focus change; while both fields are null, a focus change sets a null
        // image in place of the default icon.
        mFocusRelativeLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focused state uses fully opaque white text and a fully opaque icon.
                    mFocusTextView.setTextColor(0xffffffff);
                    mFocusImageView.setAlpha(1f);
                    setBtnIcon(mFocusDrawable);
                } else {
                    // Unfocused state uses white at alpha 0x66 (about 40%) and a 0.6 icon alpha.
                    mFocusTextView.setTextColor(Color.parseColor("#66ffffff"));
                    mFocusImageView.setAlpha(0.6f);
                    setBtnIcon(mNormalDrawable);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    public void setTagText(String tagString) {
        mFocusTagNum.setText(tagString);
    }

    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable) {
        mNormalDrawable = normalDrawable;
        mFocusDrawable = focusDrawable;
        // Only when both drawables are null is the icon hidden; if just one is null the icon stays
        // visible and shows nothing in that state.
        if (mNormalDrawable == null && mFocusDrawable == null) {
            mFocusImageView.setVisibility(View.GONE);
        } else {
            mFocusImageView.setVisibility(View.VISIBLE);
            // Picks the drawable for the current focus state at once, since the listener only
            // fires on the next change.
            if (mFocusRelativeLayout.isFocused()) {
                setBtnIcon(focusDrawable);
            } else {
                setBtnIcon(normalDrawable);
            }
        }
    }

    public void setBtnIcon(Drawable drawable) {
        mFocusImageView.setImageDrawable(drawable);
    }

    /**
     * 设置订阅事件
     */
    public void setSubscribeClickListener(OnClickListener listener) {
        // A null listener is ignored, so this cannot clear a listener already set.
        if (mFocusRelativeLayout != null && listener != null) {
            mFocusRelativeLayout.setOnClickListener(listener);
        }
    }
}
