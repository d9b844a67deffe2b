/*
 * Builds a row item inside the inherited focus layout: a full-size image, a mark centred at the
 * bottom, and a title placed below the focus layout. A focus draw listener drives the title's text
 * alpha linearly from 0.6 to 1.0 as the focus animation runs.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;

public class BaseCircleView extends BaseRowRecView<ElementInfo>{
	protected NetFocusImageView mImgView;
	protected NetFocusImageView mMarkView;
	protected ScrollingTextView mTitleView;
	
	public BaseCircleView(Context context) {
		super(context);
	}

	public BaseCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected void initView(Context context) {
		// Guards against a second call adding a duplicate set of child views.
		if(mIsInited) {
			return;
		}
		
		mIsInited = true;
		mFocusLayoutView.setOnDrawFocusListener(mDrawListener);
		mImgView = new NetFocusImageView(context);
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mFocusLayoutView.addView(mImgView, lp);
		
		mMarkView = new NetFocusImageView(context);
		// Mark is 60 by 30 scaled pixels, centred horizontally and lifted 12 from the bottom.
		lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(60),ScaleUtil.scale(30));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, 0, 0, ScaleUtil.scale(12));
		mFocusLayoutView.addView(mMarkView, lp);
		
		mTitleView = new ScrollingTextView(context);
		mTitleView.setTextColor(Color.parseColor("#66ffffff"));
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
		mTitleView.setGravity(Gravity.CENTER);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(28));
		// The title is added to this view rather than to the focus layout, so it can sit below the
		// focus layout with a 14 gap.
		lp.addRule(RelativeLayout.BELOW, mFocusLayoutView.getId());
		lp.setMargins(0, ScaleUtil.scale(14), 0, 0);
		addView(mTitleView, lp);
	}
	
	private float mTxtFromAlpha = 0.6f;
	private float mTxtEndAlpha = 1.0f;
	
	private void drawTitleWithAlpha(float progress) {
		// Linear blend from mTxtFromAlpha to mTxtEndAlpha. Example: progress 0.5 gives 0.8, then
		// 0xFF times 0.8 gives 204, truncated by the int cast in setTextColor.
		float alpha = mTxtFromAlpha + (mTxtEndAlpha-mTxtFromAlpha)*progress;
		alpha = 0xFF*alpha;
		mTitleView.setTextColor(Color.argb((int)alpha, 255, 255, 255));
		// Forces a redraw so the new alpha shows on this frame.
		mTitleView.invalidate();
	}
	
	/**
	 * Both callbacks use the same mapping, so the title's alpha follows whatever progress the
	 * focus layout reports in either direction.
	 */
	private FocusDrawRelativeLayout.OnDrawFocusListener mDrawListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
		
		@Override
		public void onFadeOutAnimation(float progress) {
			drawTitleWithAlpha(progress);
		}
		
		@Override
		public void onFadeInAnimation(float progress) {
			drawTitleWithAlpha(progress);
		}
	};

}
