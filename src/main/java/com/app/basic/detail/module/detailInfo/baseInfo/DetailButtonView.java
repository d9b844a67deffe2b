/*
 * A focusable button inflated from a layout with a centre container, an icon and a text label. It
 * swaps text colour, typeface, icon alpha and icon drawable as focus changes. Callers set the text
 * and an optional pair of normal and focused icons; both setters apply the values for the current
 * focus state at once, and onFocusChanged switches them afterwards. initFocusParam runs once from
 * the constructor and sets the focus parameters, a focus drawable drawn under the content, and a
 * normal-state background shadow. The preview-length overrides return fixed values that do not
 * depend on the view's size.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class DetailButtonView extends FocusDrawRelativeLayout implements IItemFocusPositionListener {

    private Drawable mNormalDrawable; // 正常图片
    private Drawable mFocusDrawable; // 选中图片

    private int mNormalTextColor; // 按钮文字正常颜色
    private int mFocusTextColor; // 按钮文字选中颜色

    private FocusRelativeLayout mCenterLayout; // 中间容器
    private NetFocusImageView mBtnIcon; // 图片
    private FocusTextView mBtnText; // 文字

    private Rect mBackgroundRect = new Rect();

    public DetailButtonView(Context context) {
        super(context);
        ResManager.getInstance().inflate(R.layout.detail_button_view, this, true);
        mCenterLayout = (FocusRelativeLayout)this.findViewById(R.id.detail_button_center_layout);
        mBtnIcon = (NetFocusImageView)this.findViewById(R.id.detail_button_btn_icon);
        // The icon starts at 0.6 alpha, the same value onFocusChanged uses for the unfocused
        // state.
        mBtnIcon.setAlpha(0.6f);
        mBtnText = (FocusTextView)this.findViewById(R.id.detail_button_btn_text);
        
        // These are the default colours; setBtnText can replace them with non-zero values.
        mNormalTextColor = ResManager.getInstance().getColor(R.color.white_60);
        mFocusTextColor = ResManager.getInstance().getColor(R.color.white);

        initFocusParam();
    }

    private void initFocusParam() {
        this.setFocusable(true);

        setDrawFocusAboveContent(false);
        // mFocusParams is a field inherited from the parent class and is replaced here.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1.0f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setFocusDrawable(focusDrawable);

        setFocusParams(mFocusParams);
        setFocusPadding(16, 5, 16, 36);

        // This runs from the constructor before layout, so getWidth() and getHeight() are still 0
        // and the rect holds only the scaled padding values.
        mBackgroundRect.left = ScaleUtil.scale(getPaddingRect().left);
        mBackgroundRect.right = getWidth() + ScaleUtil.scale(getPaddingRect().right);
        mBackgroundRect.top = ScaleUtil.scale(getPaddingRect().top);
        mBackgroundRect.bottom = getHeight() + ScaleUtil.scale(getPaddingRect().bottom);

        // setShadow receives a copy of mBackgroundRect, so later changes to the field do not reach
        // it.
        setShadow(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg), new Rect(mBackgroundRect));

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // When focused, the button uses the stored focus colour, bold text, full icon alpha and
        // the focused icon. When unfocused, it returns to the normal colour, normal typeface, 0.6
        // alpha and the normal icon. A null drawable for the current state clears the icon image.
        if (gainFocus) {
            mBtnText.setTextColor(mFocusTextColor);
            mBtnText.setTypeface(null, Typeface.BOLD);
            mBtnIcon.setAlpha(1.0f);
            setBtnIcon(mFocusDrawable);
        } else {
            mBtnText.setTextColor(mNormalTextColor);
            mBtnText.setTypeface(null, Typeface.NORMAL);
            mBtnIcon.setAlpha(0.6f);
            setBtnIcon(mNormalDrawable);
        }
    }

    /**
     * 设置按钮文字，颜色保持当前值
     */
    public void setBtnText(String text) {
        // Passing zero for both colours keeps the current normal and focus colours.
        setBtnText(text, 0, 0);
    }

    /**
     * 设置按钮文字，可以动态指定颜色
     * @param text
     * @param nNormalTextColor 正常颜色，为0时不修改
     * @param nFocusTextColor 选中颜色，为0时不修改
     */
    public void setBtnText(String text, int nNormalTextColor, int nFocusTextColor) {
        // Zero is the keep-current marker, so a colour value of 0 cannot be set through this
        // method.
        if (0 != nNormalTextColor) {
            mNormalTextColor = nNormalTextColor;
        }
        if (0 != nFocusTextColor) {
            mFocusTextColor = nFocusTextColor;
        }
        // The colour for the current focus state is applied at once, since onFocusChanged runs
        // only on the next focus change.
        if (this.isFocused()) {
            mBtnText.setTextColor(mFocusTextColor);
        } else {
            mBtnText.setTextColor(mNormalTextColor);
        }

        mBtnText.setText(text);
    }

    public String getBtnText() {
        CharSequence text = mBtnText.getText();
        // Returns an empty string instead of null when the label holds no text.
        return (null == text) ? "" : text.toString();
    }

    /**
     * 设置图片，正常和选中的图片
     * @param nNormalResId 正常图片ID
     * @param nFocusResId 选中图片ID
     */
    public void setBtnIcons(@DrawableRes int nNormalResId, @DrawableRes int nFocusResId) {
        Drawable iconNormal = ResManager.getInstance().getDrawable(nNormalResId);
        Drawable iconFocus = ResManager.getInstance().getDrawable(nFocusResId);
        setBtnIcons(iconNormal, iconFocus);
    }

    /**
     * 设置图片，动态设置正常和选中的图片
     * @param normalDrawable 正常图片
     * @param focusDrawable 选中图片
     */
    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable) {
        mNormalDrawable = normalDrawable;
        mFocusDrawable = focusDrawable;
        // If both drawables are null, the icon is hidden. If only one is null, the icon stays
        // visible but shows nothing in the state that lacks a drawable.
        if (null == mNormalDrawable && null == mFocusDrawable) {
            mBtnIcon.setVisibility(GONE);
        } else {
            mBtnIcon.setVisibility(VISIBLE);
            if (this.isFocused()) {
                setBtnIcon(focusDrawable);
            } else {
                setBtnIcon(normalDrawable);
            }
        }
    }

    private void setBtnIcon(Drawable drawable) {
        mBtnIcon.setImageDrawable(drawable);
    }

    @Override
    public int getPreviewTopLength() {
        // Fixed preview values: scale(1080) above and zero on the other three sides, whatever the
        // button's size or position.
        return ScaleUtil.scale(1080);
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }

    @Override
    public int getPreviewLeftLength() {
        return 0;
    }

    @Override
    public int getPreviewRightLength() {
        return 0;
    }
}
