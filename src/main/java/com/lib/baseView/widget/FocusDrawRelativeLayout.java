/*
 * Relative layout that draws a shadow behind its children while it is unfocused. It also forwards
 * focus changes and fade animation progress to optional listeners, and takes part in a shake
 * effect. The focus flag written in onFocusChanged is what dispatchDraw reads to decide whether to
 * draw the shadow. Shake stays off until setShakable(true), and losing focus cancels any running
 * shake. The four preview fields are handed back as they are through the focus position interface.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ShakeUtils;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.iview.IShakeView;

/**
 * 自定义的Relative类
 * 1)可以画阴影;2)提供聚焦动画回调接口
 *
 */
public class FocusDrawRelativeLayout extends FocusRelativeLayout implements IItemFocusPositionListener,IShakeView{
	
	private Drawable mShadowDrawable;
	/**
	 * How far the shadow reaches past each edge; setShadow sets it together with the drawable.
	 */
	private Rect mShadowPaddingRect;
	private Rect mShadowRect = new Rect();

	/**
	 * Volatile flag, written on each focus change and read on each draw.
	 */
	private volatile boolean mIsFocused = false;

	private OnDrawFocusListener mOnDrawFocusListener;
	
	private OnFocusChangedListener mOnFocusChangedListener;
	
	private boolean mCanShake = false;
	
	/**
	 * 右边露出长度
	 */
	public int mRightPreview = Integer.MAX_VALUE;
	
	/**
	 * 左边露出长度
	 */
	public int mLeftPreview = Integer.MAX_VALUE;
	
	/**
	 * 上边露出长度
	 */
	public int mTopPreview  = Integer.MAX_VALUE;
	
	/**
	 * 下边露出的长度
	 */
	public int mBottomPreview  = Integer.MAX_VALUE;
	
	
	
	public FocusDrawRelativeLayout(Context context) {
		super(context);
	}

	public FocusDrawRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 

	public FocusDrawRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean canInside() {
		return false;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Calls super first, then records the state that dispatchDraw uses, then notifies the
		// listener.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		mIsFocused = gainFocus;
		if(mOnFocusChangedListener != null){
			mOnFocusChangedListener.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
		
		if(!gainFocus){
			// A shake must not outlive focus, so it is cancelled here.
			ShakeUtils.cancelShake(this);
		}
	}
	
	/**
	 * 设置阴影
	 * @param shadowDrawable
	 * @param shadowPaddingRect
	 */
	public void setShadow(Drawable shadowDrawable, Rect shadowPaddingRect) {
		// shadowPaddingRect must be non-null whenever shadowDrawable is, because dispatchDraw
		// reads it without a check; a null drawable turns the shadow off.
		mShadowDrawable = shadowDrawable;
		mShadowPaddingRect = shadowPaddingRect;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		//画阴影, 在获得焦点时不画
		if (!mIsFocused && mShadowDrawable != null) {
			// The bounds grow outward by the padding: with a width of 200 and left and right
			// padding of 18, the shadow spans x from -18 to 218.
			mShadowRect.left= 0 - mShadowPaddingRect.left;
			mShadowRect.right = getWidth() + mShadowPaddingRect.right;
			mShadowRect.top = 0 - mShadowPaddingRect.top;
			mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
			mShadowDrawable.setBounds(mShadowRect);
			mShadowDrawable.draw(canvas);
		}
		// The shadow is drawn before the children, so it stays underneath them.
		super.dispatchDraw(canvas);
	}
	
	/**
	 * 聚焦动画回调
	 * @see com.telvino.lib.uisdk.widget.FocusRelativeLayout#onDrawFadeInAnimation(int, int)
	 */
	@Override
	public void onDrawFadeInAnimation(int time, int duration) {
		super.onDrawFadeInAnimation(time, duration);
		if(mOnDrawFocusListener != null){
			// Progress is time divided by duration as a float, so 150 of 300 gives 0.5.
			mOnDrawFocusListener.onFadeInAnimation((float)time/duration);
		}
	}
	
	/**
	 * 聚焦动画回调
	 * @see com.telvino.lib.uisdk.widget.FocusRelativeLayout#onDrawFadeOutAnimation(int, int)
	 */
	@Override
	public void onDrawFadeOutAnimation(int time, int duration) {
		super.onDrawFadeOutAnimation(time, duration);
		if(mOnDrawFocusListener != null){
			mOnDrawFocusListener.onFadeOutAnimation((float)time/duration);
		}
	}
	
	/**
	 * 获得上面露出的长度
	 * @see com.telvino.lib.uisdk.focus.IItemFocusPositionListener#getPreviewTopLength()
	 */
	@Override
	public int getPreviewTopLength() {
		return mTopPreview;
	}
	
	/**
	 * 获得下面露出的长度
	 * @see com.telvino.lib.uisdk.focus.IItemFocusPositionListener#getPreviewBottomLength()
	 */
	@Override
	public int getPreviewBottomLength() {
		return mBottomPreview;
	}

	/**
	 * 获得左面露出的长度
	 * @see com.telvino.lib.uisdk.focus.IItemFocusPositionListener#getPreviewLeftLength()
	 */
	@Override
	public int getPreviewLeftLength() {
		return mLeftPreview;
	}

	/**
	 * 获得右面露出的长度
	 * @see com.telvino.lib.uisdk.focus.IItemFocusPositionListener#getPreviewRightLength()
	 */
	@Override
	public int getPreviewRightLength() {
		return mRightPreview;
	}
	
	public void setOnDrawFocusListener(OnDrawFocusListener l){
		mOnDrawFocusListener = l;
	}
	
	/**
	 * 聚焦动画回调监听器
	 *
	 */
	public interface OnDrawFocusListener{
		public void onFadeInAnimation(float interpolation);
		public void onFadeOutAnimation(float interpolation);
	}
	
	
	public void setOnFocusChangedListener(OnFocusChangedListener l){
		mOnFocusChangedListener = l;
	}
	
	public interface OnFocusChangedListener{
		public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);
	}

	/**
	 * 设置是否响应抖动
	 * @param isCanShake
	 */
	public void setShakable(boolean isCanShake){
		// Defaults to false, so the view does not shake until this is enabled.
		mCanShake = isCanShake;
	}

	@Override
	public View getShakeView() {
		return this;
	}

	@Override
	public FocusParams getShakeFocusParams() {
		return getFocusParams();
	}

	@Override
	public void onShakeCancle() {
		// Resets translation and scale to identity, so the view ends at rest after a cancelled
		// shake.
		setTranslationX(0f);
		setTranslationY(0f);
		setScaleX(1f);
		setScaleY(1f);
	}

	@Override
	public boolean isShakeAble(int keyCode) {
		// The key code is ignored: either every key may shake the view or none may.
		return mCanShake;
	}

	/**
	 * 取消抖动动画
	 */
	public void setCancleShakeAnimation(){
		ShakeUtils.cancelShake(this);
	}

}
