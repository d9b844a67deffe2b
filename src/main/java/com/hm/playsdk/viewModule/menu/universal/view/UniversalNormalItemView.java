/*
 * Builds one cell of the horizontal menu: a fixed-size focusable layout with a centred container
 * holding a check icon and a text label, plus a hidden tag image pinned to the top-right corner.
 * setData copies a MenuItem's title and selected flag into the view. changeViewForStatus turns
 * four status codes (0 lost focus, 1 gained focus, 2 selected, 3 reset) into the check icon, the
 * text weight and the text alpha, and onFocusChanged routes focus changes through that same
 * method. The fade animations move the text alpha from its resting value up to full opacity.
 * dispatchDraw paints a shadow drawable behind the children, pushed outward by the rectangle that
 * getPaddingRect returns.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * File description.横版-普通
 *
 */
public class UniversalNormalItemView extends FocusRelativeLayout implements IUniversalMenuItemView {
    private MenuItem mItemInfo;
    // 文本
    private FocusTextView mContentView;
    // 选中状态图标
    private FocusImageView mCheckStatusView;
    /**
     * Check-icon images, loaded once in initFocusParam: the normal one shows while the item is
     * selected but unfocused, the focused one while it is selected and focused.
     */
    private Drawable mNormalDrawable, mFocusDrawable;
    /**
     * Painted under the children on every dispatchDraw, so it must be loaded before the first
     * draw.
     */
    private Drawable mShadowDrawable;
    /**
     * setData hides this view and clears its image on every bind, so a recycled cell never keeps
     * an earlier tag.
     */
    private NetFocusImageView mTagView;

    public UniversalNormalItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        // Lets children draw past this layout's bounds.
        setClipChildren(false);
        setFocusable(true);
        // The cell size is 300 by 108 design units, converted through ScaleUtil.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ScaleUtil.scale(300), ScaleUtil.scale(108)));

        //填充一个中间的容器
        FocusRelativeLayout content = new FocusRelativeLayout(context);
        // The wrap-content container is centred as a whole, so the icon and the text stay centred
        // together whatever the title length.
        LayoutParams contentParamas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParamas.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(content, contentParamas);

        // icon
        mCheckStatusView = new FocusImageView(context);
        mCheckStatusView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams iconParams = new LayoutParams(ScaleUtil.scale(30), ScaleUtil.scale(30));
        iconParams.addRule(CENTER_VERTICAL);
        content.addView(mCheckStatusView, iconParams);
        // text
        mContentView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(30));
        mContentView.setFocusable(false);
        mContentView.setGravity(Gravity.CENTER);
        // 0.6 matches the resting alpha that reset (status 3) sets, so a fresh cell looks the same
        // as a reset one.
        mContentView.setAlpha(0.6f);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        // 48 leaves the 30-unit icon plus an 18-unit gap; setData sets this to 0 for unselected
        // items, where the icon is gone.
        textParams.leftMargin = ScaleUtil.scale(48);
        content.addView(mContentView, textParams);
        //tag标签
        mTagView = new NetFocusImageView(context);
        mTagView.setVisibility(View.GONE);
        mTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams tagLayoutParams = new LayoutParams(ScaleUtil.scale(54), ScaleUtil.scale(30));
        // The tag goes on the outer layout, not the centred container, so it stays 6 units in from
        // the cell's top-right corner.
        tagLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        tagLayoutParams.setMargins(0, ScaleUtil.scale(6), ScaleUtil.scale(6), 0);
        addView(mTagView, tagLayoutParams);

        initFocusParam();
    }

    private void initFocusParam() {
        // 选中状态图标的正常和聚焦样式
        mNormalDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_menu_checked_normal);
        mFocusDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_menu_checked_focused);

        // 焦点放大及焦点背景
        mFocusParams = new FocusParams(1.15f, 1.15f, 0, 1f, 15, 250);
        mFocusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_custom_button_btn_focused)));
        setFocusParams(mFocusParams);
        // 显示阴影
        setFocusPadding(16, 6, 16, 36);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_custom_button_btn_normal);
    }

    @Override
    public void onDrawFadeInAnimation(int currentValue, int maxValue) {
        super.onDrawFadeInAnimation(currentValue, maxValue);
        // The 1f factor forces float division. For example, currentValue 5 of maxValue 10 gives
        // ratio 0.5, so alpha is 0.8 when unselected and 0.9 when selected.
        float ratio = currentValue / (1f * maxValue);
        float alpha;
        // Selected cells rest at 0.8 (status 2) and unselected cells at 0.6 (status 3); both reach
        // 1.0 when the ratio is 1.
        if (isSelected()) {
            alpha = 0.8f + 0.2f * ratio;
        } else {
            alpha = 0.6f + 0.4f * ratio;
        }
        mContentView.setAlpha(alpha);
    }

    @Override
    public void onDrawFadeOutAnimation(int currentValue, int maxValue) {
        super.onDrawFadeOutAnimation(currentValue, maxValue);
        // The formula is the same as in fade-in, so the direction of the fade depends only on how
        // the superclass steps currentValue.
        float ratio = currentValue / (1f * maxValue);
        float alpha;
        if (isSelected()) {
            alpha = 0.8f + 0.2f * ratio;
        } else {
            alpha = 0.6f + 0.4f * ratio;
        }
        mContentView.setAlpha(alpha);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is painted before the children, so it lies under them.
        // 画阴影图
        Rect bounds = new Rect();
        // Example: a padding-rect left of 16 gives left = -scale(16), which pushes the shadow past
        // the cell's left edge; the other three sides grow the same way.
        bounds.left = 0 - ScaleUtil.scale(getPaddingRect().left);
        bounds.right = getWidth() + ScaleUtil.scale(getPaddingRect().right);
        bounds.top = 0 - ScaleUtil.scale(getPaddingRect().top);
        bounds.bottom = getHeight() + ScaleUtil.scale(getPaddingRect().bottom);
        mShadowDrawable.setBounds(bounds);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus maps to status 1 and losing it to status 0.
        changeViewForStatus(gainFocus ? 1 : 0);
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setData(Object data, int index) {
        // Data that is not a MenuItem leaves the view, and mItemInfo, unchanged.
        if (data instanceof MenuItem) {
            mItemInfo = (MenuItem) data;
            mContentView.setText(mItemInfo.title);
            LayoutParams textParams = (LayoutParams) mContentView.getLayoutParams();
            // setSelectStatus sets the selected state again and also installs the normal check
            // image and the 0.8 alpha; only the visibility and the margin are handled here.
            if (mItemInfo.selected) {
                setSelected(true);
                setSelectStatus();
                mCheckStatusView.setVisibility(View.VISIBLE);
                textParams.leftMargin = ScaleUtil.scale(48);
            } else {
                resetStatus();
                mCheckStatusView.setVisibility(View.GONE);
                // With no icon, the zero margin keeps the text centred without an empty gap on its
                // left.
                textParams.leftMargin = 0;
            }
            // Setting the params again makes the changed margin take effect on the next layout.
            mContentView.setLayoutParams(textParams);
            mTagView.setVisibility(View.GONE);
            mTagView.setImageDrawable(null);
        }
    }

    @Override
    public void setSelectStatus() {
        changeViewForStatus(2);
    }

    @Override
    public void resetStatus() {
        changeViewForStatus(3);
    }

    @Override
    public void changeViewForStatus(int type) {
        // Codes outside 0–3 fall through every case and change nothing. The focus cases swap the
        // check image only for selected cells, because unselected cells have the icon hidden.
        switch (type) {
            // 获得焦点
            case 1: {
                setBoldText(true);
                if (isSelected()) {
                    mCheckStatusView.setImageDrawable(mFocusDrawable);
                }
            }
            break;
            // 失去焦点
            case 0: {
                if (isSelected()) {
                    mCheckStatusView.setImageDrawable(mNormalDrawable);
                }
                setBoldText(false);
            }
            break;
            // 选中
            case 2: {
                setSelected(true);
                setBoldText(false);
                mContentView.setAlpha(0.8f);
                // This sets only the image; setData controls whether the icon is visible.
                mCheckStatusView.setImageDrawable(mNormalDrawable);
            }
            break;
            // 重置
            case 3: {
                // Reset leaves the check image in place; setData hides the icon for unselected
                // items.
                setSelected(false);
                setBoldText(false);
                mContentView.setAlpha(0.6f);
            }
            break;
        }
    }

    @Override
    public void setContentListener(IUniversalMenuListener listener) {
        // One listener object receives both the click and the focus-change callbacks.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
    }

    /**
     * Only the fake-bold flag differs between the branches; the colour is white either way. If the
     * paint is null, nothing changes.
     */
    private void setBoldText(boolean isBold) {
        TextPaint tp = mContentView.getPaint();
        if (tp != null) {
            if (isBold) {
                tp.setFakeBoldText(true);
                mContentView.setTextColor(PlayResColor.white);
            } else {
                tp.setFakeBoldText(false);
                mContentView.setTextColor(PlayResColor.white);
            }
        }
    }

}
