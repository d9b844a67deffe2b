/*
 * Builds a vertical tile: a focusable picture area holding a full-size image, two top corner
 * badges and a bottom bar, with a scrolling title placed below it. initView fills the focus layout
 * inherited from the base class and hooks two listeners on it. Focus changes start or stop the
 * title scroll, and each frame of the focus fade animation recomputes the title's text alpha
 * through drawTitleWithAlpha. The title is added to this view rather than to the focus layout, so
 * it sits outside the area that layout draws.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.common.R;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 纵向的RowRec View
 *
 */
public class BaseVerticalView extends BaseRowRecView<ElementInfo> {

	protected NetFocusImageView mImgView; 	// 背景图
	protected NetFocusImageView mMarkView; 	// 右上角角标
	protected NetFocusImageView mVipView; 	// 左上角角标
	protected FocusTextView mEpisodeView; 	// 底标
	protected ScoreTextView mScoreView;
	protected ScrollingTextView mTitleView; 	// 标题
	/**
	 * Title alpha range for the fade: 0.6 at progress 0 and 1.0 at progress 1.
	 */
	private float mTxtFromAlpha = 0.6f,mTxtEndAlpha = 1f;
	
	public BaseVerticalView(Context context) {
		super(context);
	}

	public BaseVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void initView(Context context) {
		// The init flag makes a second call return early, so the layouts never get a second set of
		// children.
		if(mIsInited)return;
		mIsInited = true;
		
		mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);
		mFocusLayoutView.setOnDrawFocusListener(mDrawListener);
		
		//图
		mImgView = new NetFocusImageView(context);
		// FIT_XY stretches the image to fill the whole picture area, ignoring its aspect ratio.
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		RelativeLayout.LayoutParams imgMarkLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mFocusLayoutView.addView(mImgView,imgMarkLP);
		
		//右上角标
		mMarkView = new NetFocusImageView(context);
		RelativeLayout.LayoutParams rightTopMarkLp = new RelativeLayout.LayoutParams(ScaleUtil.scale(84),
				 ScaleUtil.scale(30));
		rightTopMarkLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightTopMarkLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rightTopMarkLp.setMargins(0, ScaleUtil.scale(9), ScaleUtil.scale(9), 0);
		mFocusLayoutView.addView(mMarkView,rightTopMarkLp);
		
		//左上角标
		mVipView = new NetFocusImageView(context);
		RelativeLayout.LayoutParams leftTopMarkLp = new RelativeLayout.LayoutParams(ScaleUtil.scale(81),
				 ScaleUtil.scale(66));
		leftTopMarkLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftTopMarkLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mFocusLayoutView.addView(mVipView,leftTopMarkLp);
		
		//底标
		mEpisodeView = new FocusTextView(context);
		mEpisodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(24));
		mEpisodeView.setTextColor(Color.parseColor("#99ffffff"));
		Drawable dr = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
		mEpisodeView.setBackgroundDrawable(dr);
		mEpisodeView.setPadding(ScaleUtil.scale(12), 0, 0, 0);
		
		RelativeLayout.LayoutParams bottomMarkLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtil.scale(62));
		bottomMarkLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Starts GONE, so the bottom bar takes no space and draws nothing until it is made
		// visible.
		mEpisodeView.setVisibility(View.GONE);
		mEpisodeView.setGravity(Gravity.CENTER_VERTICAL);
		mFocusLayoutView.addView(mEpisodeView,bottomMarkLp);
		
		mTitleView = new ScrollingTextView(context);
		mTitleView.setTextColor(Color.parseColor("#66ffffff"));
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScaleUtil.scale(28));
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setIncludeFontPadding(false);
		RelativeLayout.LayoutParams titleLayoutPar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ScaleUtil.scale(32));
		// The BELOW rule anchors on the focus layout's id, so that layout needs an id for the
		// title to sit under it.
		titleLayoutPar.addRule(RelativeLayout.BELOW,mFocusLayoutView.getId());
		titleLayoutPar.setMargins(0, ScaleUtil.scale(14), 0, 0);
		addView(mTitleView,titleLayoutPar);
		
	}
	
	
	
	private FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout.OnFocusChangedListener() {
		
		@Override
		public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
			// The title scrolls only while the focus layout holds focus; losing focus finishes the
			// scroll.
			if(gainFocus){
				mTitleView.start();
				
			}else{
				mTitleView.finish();
				
			}
		}
	};
	
	private FocusDrawRelativeLayout.OnDrawFocusListener mDrawListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
		
		@Override
		public void onFadeOutAnimation(float interpolation) {
			// Fade in and fade out share the same alpha mapping; only the progress value passed in
			// differs.
			drawTitleWithAlpha(interpolation);
		}
		
		@Override
		public void onFadeInAnimation(float interpolation) {
			drawTitleWithAlpha(interpolation);
		}
	};
	
	
	private void drawTitleWithAlpha(float precent){
		// Linear blend from the start alpha to the end alpha: progress 0 gives 0.6 and an alpha of
		// 153, progress 1 gives 255, and progress 0.5 gives about 204.
		float txtAlphaF = mTxtFromAlpha + (mTxtEndAlpha-mTxtFromAlpha)*precent;
		int title_alpha = (int)(255 * txtAlphaF);
		// The color is always white and only its alpha changes, so this replaces the title color
		// set in initView.
		int txtColorI = Color.argb(title_alpha, 255, 255, 255);
		mTitleView.setTextColor(txtColorI);
		mTitleView.invalidate();
	}
	
	
	
}
