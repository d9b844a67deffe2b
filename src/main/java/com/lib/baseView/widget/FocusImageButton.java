/*
 * Focusable button with an icon and a text label, built on FocusDrawRelativeLayout so it gets that
 * class's shadow and focus callbacks. init inflates the layout, then sets the shadow, a focus
 * drawable, the focus params and the focus padding. On gaining focus the label turns white and
 * bold and the icon switches to the focus drawable. On losing focus it uses the selected or normal
 * icon instead. setBtnIcons applies the same focused, then selected, then normal order whenever
 * the icons change.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.plugin.res.ResManager;

/**
 * 带焦点的图片按钮，包含图标和文字
 *
 */
public class FocusImageButton extends FocusDrawRelativeLayout implements IIconButton{

	private static final int DEFAULT_MINIMUM_WIDTH = ScaleUtil.scale(182);
	
	/**
	 * Raw pixel paddings: the focus padding uses them unscaled, while the shadow padding scales
	 * them and adds 2 to the left and right values.
	 */
	private static final int SHADOW_PADDING_LEFT = 16;
	private static final int SHADOW_PADDING_RIGHT = 16;
	private static final int SHADOW_PADDING_TOP = 6;
	private static final int SHADOW_PADDING_BOTTOM = 36;
	
	private FocusTextView mBtnText;
	private FocusImageView mBtnIcon;
	
	
	
	/**
	 * A separate field from the parent's private focus flag, set only in this class's
	 * onFocusChanged.
	 */
	private boolean mIsFocused;
	
	/**
	 * 焦点边距
	 */
	private Rect mFocusPaddingRect = new Rect(SHADOW_PADDING_LEFT, SHADOW_PADDING_TOP,
    		SHADOW_PADDING_RIGHT, SHADOW_PADDING_BOTTOM);
	
	/**
	 * focus绘制
	 */
	private FocusDrawable mFocusDrawable;
	
	Drawable mIconNormalDrawable;
	Drawable mIconFocusDrawable;
	Drawable mIconSelectedDrawable;
	
	/**
	 * 按钮阴影图
	 */
	private Drawable mShadowDrawable;
	
	public FocusImageButton(Context context) {
		super(context);
		init();
	}

	public FocusImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setClipChildren(false);
		setFocusable(true);
		
		ResManager.getInstance().inflate(R.layout.focus_icon_button, this, true);
		mBtnText =(FocusTextView) this.findViewById(R.id.focus_custom_button_btn_text);
		mBtnIcon =(FocusImageView) this.findViewById(R.id.focus_custom_button_btn_icon);
		
		// The focused background image is wrapped in a FocusDrawable and handed to the focus
		// params below.
		mFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.btn_movie_collection_focused_bg));
		initFocusParam();
	}
	
	private void initFocusParam(){
		setShadow(ResManager.getInstance().getDrawable(R.drawable.btn_movie_collection_normal_bg),
    			new Rect(ScaleUtil.scale(SHADOW_PADDING_LEFT + 2), ScaleUtil.scale(SHADOW_PADDING_TOP),
    					ScaleUtil.scale(SHADOW_PADDING_RIGHT + 2), ScaleUtil.scale(SHADOW_PADDING_BOTTOM)));
		mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1f);
		mFocusParams.setFocusDrawable(mFocusDrawable);
		setFocusParams(mFocusParams);
		setFocusPadding(mFocusPaddingRect);
		setDrawFocusAboveContent(false);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// super runs first, cancelling any shake and updating the flag that shows or hides the
		// shadow, before the label and icon are restyled.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		mIsFocused = gainFocus;
		if(gainFocus){
			mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white));
			// 设置加粗
			mBtnText.setTypeface(null, Typeface.BOLD);
			setBtnIcon(mIconFocusDrawable);
		}else{
			mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
			// 取消加粗
			mBtnText.setTypeface(null, Typeface.NORMAL);
			// A selected button keeps a distinct icon after it loses focus.
			if (isSelected())
			{
				setBtnIcon(mIconSelectedDrawable);
			} else {
				setBtnIcon(mIconNormalDrawable);
			}
		}
	}
	
	public void setDefaultFocusParams() {
		//不重新设置FocusParam
	}
	
	@Override
	public void setBtnIcons(Drawable normalDrawable,
			Drawable focusDrawable, Drawable selectedDrawable) {
		mIconNormalDrawable = normalDrawable;
		mIconFocusDrawable = focusDrawable;
		mIconSelectedDrawable = selectedDrawable;
		// The icon is hidden only when both the normal and focus drawables are null; a selected
		// drawable on its own does not show it.
		if (mIconNormalDrawable == null && mIconFocusDrawable == null) {
			mBtnIcon.setVisibility(View.GONE);
		} else {
			mBtnIcon.setVisibility(View.VISIBLE);
			// Focus takes priority over selection, and selection over the normal state.
			if(isFocused()){
				setBtnIcon(focusDrawable);
			}else if(isSelected()){
				setBtnIcon(selectedDrawable);
			}else{
				setBtnIcon(normalDrawable);
			}
		}
	}
	
	private void setBtnIcon(Drawable drawable) {
		mBtnIcon.setImageDrawable(drawable);
	}
	
	@Override
	public void setBtnShadowDrawable(Drawable shadowDrawable) {
		mShadowDrawable = shadowDrawable;
		// Replaces the shadow set in initFocusParam using the same scaled padding, for example a
		// left inset of scale(18), then redraws.
		setShadow(shadowDrawable,
				new Rect(ScaleUtil.scale(SHADOW_PADDING_LEFT + 2), ScaleUtil.scale(SHADOW_PADDING_TOP),
						ScaleUtil.scale(SHADOW_PADDING_RIGHT + 2), ScaleUtil.scale(SHADOW_PADDING_BOTTOM)));
		invalidate();
	}

	@Override
	public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable) {
		// With no selected drawable, a selected, unfocused button shows the normal one.
		setBtnIcons(normalDrawable, focusDrawable, normalDrawable);
	}

	@Override
	public void setBtnText(String btnText) {
		mBtnText.setText(btnText);
	}

	@Override
	public CharSequence getBtnText() {
		return mBtnText.getText();
	}

}
