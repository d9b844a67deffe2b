/*
 * Builds a focusable toolbar button from a 36-unit icon and a single-line scrolling label whose
 * width is capped at 240 scaled units. Focus drives the look: onFocusChange brightens the icon,
 * whitens and bolds the label and starts scrolling, then reverses all of this on blur. It also
 * sets mIsFocused, which tells dispatchDraw whether to paint the shadow block behind the content.
 * getFocusParams gives the focus framework a 1.1 scale and a focus drawable, and the same params
 * serve the shake effect. onFocusChanged cancels a shake on blur, and onShakeCancle resets scale
 * and translation.
 */
package com.quadarix.android.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.util.ShakeUtils;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.widget.IIconButton;
import com.lib.entry.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 *
 * 公共标题栏按钮
 * 图标 + 文字（可控最大文字宽度，超过自动滚动）
 *
 */
public class ToolBarBtnView extends FocusLinearLayout implements View.OnFocusChangeListener, IShakeView, IIconButton
{
    /**
     * Upper bound on the label width in pixels. setBtnText clamps the measured text width to it,
     * so longer titles scroll instead of widening the button.
     */
    private final int MAX_TEXT_WITH = ScaleUtil.scale(240);
    private NetFocusImageView mIconView;
    private ScrollingTextView mTextView;
    private Drawable mShadowDrawable;
    private boolean mIsFocused;

    public ToolBarBtnView(Context context)
    {
        super(context);

        mIconView = new NetFocusImageView(context);
        // Starts dimmed at 0.6 alpha, the same value onFocusChange restores on blur.
        mIconView.setAlpha(0.6f);
        mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIconView, new LinearLayout.LayoutParams(ScaleUtil.scale(36), ScaleUtil.scale(36)));

        mTextView = new ScrollingTextView(context);

        mTextView.setLines(1);
        mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(24));
        mTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ScaleUtil.scale(8);
        textParams.topMargin = ScaleUtil.scale(1);
        addView(mTextView, textParams);

        setFocusable(true);
        setDrawFocusAboveContent(false);
        setPadding(ScaleUtil.scale(15), 0, ScaleUtil.scale(15), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnFocusChangeListener(this);

        // 普通状态下在按钮背后多一层色块
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.toolbar_btn_normal);
    }

    @Override
    public Rect getPaddingRect(){
        // Raw insets (left, top, right, bottom) by which the unfocused shadow block extends past
        // the view. dispatchDraw passes each one through ScaleUtil.scale before use.
        return new Rect(12, 12, 14, 12);
    }

    @Override
    public FocusParams getFocusParams(){
        // Scales the button by 1.1 on both axes when focused. getShakeFocusParams returns these
        // same params for shaking.
        FocusParams params = new FocusParams(
                1.1f, 1.1f,
                0,
                1f);
        params.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.toolbar_btn_focused)));
        return params;
    }

    // 内容矩形背后一层色块，绘制在内容之下
    private Rect mBackgroundRect = new Rect();

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The block is painted only while unfocused, as recorded by onFocusChange. Its bounds grow
        // outward by the scaled insets: left = -scale(12), right = width + scale(14), top =
        // -scale(12), bottom = height + scale(12). So it peeks out around the button.
        if(!mIsFocused)
        {
            mBackgroundRect.left = 0-ScaleUtil.scale(getPaddingRect().left);
            mBackgroundRect.right = getWidth()+ScaleUtil.scale(getPaddingRect().right);
            mBackgroundRect.top = 0-ScaleUtil.scale(getPaddingRect().top);
            mBackgroundRect.bottom =getHeight()+ScaleUtil.scale(getPaddingRect().bottom);
            mShadowDrawable.setBounds(mBackgroundRect);
            mShadowDrawable.draw(canvas);
        }

        // Children are drawn after the block, so the block stays underneath the icon and label.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFocusChange(View v,boolean hasFocus)
    {
        // Cached for dispatchDraw, which reads it on the next draw.
        mIsFocused = hasFocus;
        if(hasFocus){
            mIconView.setAlpha(1f);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mTextView.start();//滚动
        }else
        {
            mIconView.setAlpha(0.6f);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.finish();//停止滚动
        }
    }

    /**
     * 获取图标 View
     */
    public NetFocusImageView getIconView()
    {
        return mIconView;
    }

    /**
     * 获取文字 View
     */
    public FocusTextView getDisPlayNameView()
    {
        return mTextView;
    }

    /**
     * 填充数据
     */
    public void setData(ToolBarLayoutConfig.ToolBarItem itemInfo)
    {
        // 填充标题栏按钮的图标和文字数据
        mIconView.loadNetImg(itemInfo.imgUrl);
        // Routed through setBtnText so the title is measured and its width clamped.
        setBtnText(itemInfo.title);
    }

    /** 按钮文案，自动缩小可显示出的按钮宽度 */
    @Override
    public void setBtnText(String btnTxt)
    {
        // Measures the text with the label's current paint and adds 2 px of slack, so a 150.6 px
        // measurement gives 152. Any result at or above MAX_TEXT_WITH is fixed at that cap.
        int width = (int)mTextView.getPaint().measureText(btnTxt)+2;
        mTextView.setWidth(width>=MAX_TEXT_WITH? MAX_TEXT_WITH : width);
        mTextView.setText(btnTxt);
    }

    /** 按钮图标，只显示焦点图标 */
    @Override
    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable)
    {
        // normalDrawable is ignored here. The unfocused state is shown only through the icon's
        // lower alpha.
        mIconView.setImageDrawable(focusDrawable);
    }

    @Override
    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable, Drawable selectedDrawable)
    {
    }

    /** 设置离焦背景色块 */
    @Override
    public void setBtnShadowDrawable(Drawable drawable)
    {
        // invalidate is needed so that dispatchDraw repaints with the new block.
        mShadowDrawable = drawable;
        invalidate();
    }

    /** 返回设置在按钮的标签 */
    @Override
    public CharSequence getBtnText()
    {
        return mTextView.getText();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus stops any shake in progress through ShakeUtils.
        if(!gainFocus)
            ShakeUtils.cancelShake(this);     // 失去焦点后恢复原样
    }

    @Override
    public FocusParams getShakeFocusParams()
    {
        return getFocusParams();
    }

    @Override
    public boolean isShakeAble(int key)
    {
        // Every key is allowed to shake this button.
        return true;
    }

    @Override
    public void onShakeCancle()
    {
        // 晃动结束后让按钮原样
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    public View getShakeView()
    {
        return this;
    }
}
