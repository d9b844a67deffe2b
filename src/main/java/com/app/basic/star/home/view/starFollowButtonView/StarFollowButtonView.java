/*
 * A focusable button made of an icon and a text label, inflated from a layout, that grows with a
 * focus frame and a shadow background, and restyles its label and icon as it gains or loses focus.
 * Callers fill it through setBtnText and through one of the two setBtnIcons methods. These store
 * the colors and drawables that onFocusChanged reads later, so each focus change uses the most
 * recent values. Each setter also applies the variant for the current focus state right away, so a
 * change shows without waiting for focus to move.
 */
package com.app.basic.star.home.view.starFollowButtonView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class StarFollowButtonView extends FocusDrawRelativeLayout {
    /**
     * Minimum sizes in design units; initFocusParam passes them through ScaleUtil.scale before
     * applying them.
     */
    private static final int DEFAULT_MINIMUM_WIDTH = 174;
    private static final int DEFAULT_MINIMUM_HEIGTH = 174;

    private NetFocusImageView mBtnIcon; //按钮图标
    private FocusTextView mBtnText; //按钮文字
    /**
     * Gates all focus-driven restyling in onFocusChanged; it starts true and no method here
     * changes it.
     */
    private boolean mIsFocusChange = true;
    /**
     * Both icon drawables are null until setBtnIcons(Drawable, Drawable) stores them, and
     * setBtnIcons(String) resets them to null.
     */
    private Drawable mNormalDrawable;
    private Drawable mFocusDrawable;
    private int mNormalTextColor;
    private int mFocusTextColor;

    public StarFollowButtonView(Context context) {
        super(context);
        init();
    }

    public StarFollowButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClipChildren(false);
        setFocusable(true);
        ResManager.getInstance().inflate(R.layout.star_follow_button_view, this, true);
        mBtnIcon = (NetFocusImageView) findViewById(R.id.star_follow_button_btn_icon);
        mBtnText = (FocusTextView) findViewById(R.id.star_follow_button_btn_text);
        // Default label colors for the two focus states; setBtnText replaces either one when given
        // a non-zero color.
        mNormalTextColor = ResManager.getInstance().getColor(R.color.white_60);
        mFocusTextColor = ResManager.getInstance().getColor(R.color.white);
        initFocusParam();
    }

    private void initFocusParam() {
        // The focus drawable is attached to this same FocusParams object before it is handed to
        // setFocusParams.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setFocusDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        // The focus padding and the shadow rect use the same 16, 5, 16, 36 insets; only the shadow
        // rect is scaled here through ScaleUtil.
        setFocusPadding(16, 5, 16, 36);
        setDrawFocusAboveContent(false);
        setShadow(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg), new Rect(ScaleUtil.scale(16), ScaleUtil.scale(5), ScaleUtil.scale(16), ScaleUtil.scale(36)));
        setMinimumWidth(ScaleUtil.scale(DEFAULT_MINIMUM_WIDTH));
        setMinimumHeight(ScaleUtil.scale(DEFAULT_MINIMUM_HEIGTH));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mIsFocusChange) {
            if (gainFocus) {
                mBtnText.setTextColor(mFocusTextColor);
                mBtnText.setTypeface(null, Typeface.BOLD);
                // The stored drawables stay null until setBtnIcons(Drawable, Drawable) is called,
                // so the icon image is only swapped when at least one of them is set.
                if (mNormalDrawable != null || mFocusDrawable != null) {
                    mBtnIcon.setImageDrawable(mFocusDrawable);
                }
            } else {
                mBtnText.setTextColor(mNormalTextColor);
                mBtnText.setTypeface(null, Typeface.NORMAL);
                if (mNormalDrawable != null || mFocusDrawable != null) {
                    mBtnIcon.setImageDrawable(mNormalDrawable);
                }
            }
        }
    }

    /**
     * 设置显示的文字
     */
    public void setBtnText(String txtContent) {
        setBtnText(txtContent,0,0);
    }
    /**
     * A color of 0 means keep the stored color, so fully transparent black cannot be set this way.
     * For example, setBtnText("Follow") passes 0, 0 and keeps both stored colors. The color
     * matching the current focus state is applied at once, but the typeface is left for
     * onFocusChanged.
     */
    public void setBtnText(String txtContent,int normalTextColor,int focusTextColor) {
        if(normalTextColor != 0) {
            mNormalTextColor = normalTextColor;
        }
        if(focusTextColor != 0) {
            mFocusTextColor = focusTextColor;
        }
        if(isFocused()) {
            mBtnText.setTextColor(mFocusTextColor);
        }else {
            mBtnText.setTextColor(mNormalTextColor);
        }
        mBtnText.setText(txtContent);
    }

    /**
     * 设置图标
     */
    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable) {
        // When only one drawable is given, the other focus state shows no image, because
        // setImageDrawable receives null. For example, normal=A and focus=null shows A while
        // unfocused and clears the icon while focused.
        mNormalDrawable = normalDrawable;
        mFocusDrawable = focusDrawable;
        // With both drawables null the icon is hidden with GONE, so it takes no space in the
        // layout; otherwise it is made visible again.
        if (mNormalDrawable == null && mFocusDrawable == null) {
            mBtnIcon.setVisibility(GONE);
        } else {
            mBtnIcon.setVisibility(VISIBLE);
            if (isFocused()) {
                mBtnIcon.setImageDrawable(focusDrawable);
            } else {
                mBtnIcon.setImageDrawable(normalDrawable);
            }
        }
    }

    /**
     * Clears the stored normal and focus drawables, so onFocusChanged keeps the loaded network
     * image on the icon.
     */
    public void setBtnIcons(String imgUrl) {
        mNormalDrawable = null;
        mFocusDrawable = null;
        // The same placeholder instance is passed to all three placeholder arguments of
        // loadNetImg.
        final PlaceholderDrawable placeholder = new PlaceholderDrawable(new int[]{ScaleUtil.scale(8)});
        mBtnIcon.loadNetImg(imgUrl, ScaleUtil.scale(8), placeholder, placeholder, placeholder);
    }
}
