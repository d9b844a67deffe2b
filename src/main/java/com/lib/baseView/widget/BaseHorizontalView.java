/*
 * Builds a landscape row item inside the inherited focus layout. The layout holds a full-size
 * image, a mark at the top right, a badge at the top left, and an episode text bar along the
 * bottom. The episode bar starts hidden. The class also supplies its own focus parameters, using a
 * drawable taken from the resources.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class BaseHorizontalView extends BaseRowRecView<ElementInfo>{

	protected NetFocusImageView mImgView;
	protected NetFocusImageView mMarkView;
	protected NetFocusImageView mVipView;
	protected FocusTextView mEpisodeView;
	
	public BaseHorizontalView(Context context) {
		super(context);
	}

	public BaseHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void initView(Context context) {
		// Prevents a second call from adding duplicate child views.
		if(mIsInited) {
			return;
		}
		
		mIsInited = true;
		mImgView = new NetFocusImageView(context);
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added first, so the later overlays draw above the image.
		mFocusLayoutView.addView(mImgView, lp);
		
		mMarkView = new NetFocusImageView(context);
		// Mark is 84 by 30 scaled pixels, inset 9 from the top and right edges.
		lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(84),ScaleUtil.scale(30));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.setMargins(0, ScaleUtil.scale(9), ScaleUtil.scale(9), 0);
		mFocusLayoutView.addView(mMarkView, lp);
		
		mVipView = new NetFocusImageView(context);
		// Badge is 81 by 66 scaled pixels, flush with the top-left corner, with no margin.
		lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(81),ScaleUtil.scale(66));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mFocusLayoutView.addView(mVipView, lp);
		
		mEpisodeView = new FocusTextView(context);
		mEpisodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(24));
		mEpisodeView.setTextColor(Color.parseColor("#66ffffff"));
		Drawable bg = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
		mEpisodeView.setBackgroundDrawable(bg);
		// Full width and 62 scaled pixels tall along the bottom, hidden until something sets it
		// visible.
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(62));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mEpisodeView.setVisibility(View.GONE);
		mEpisodeView.setGravity(Gravity.CENTER);
		mFocusLayoutView.addView(mEpisodeView, lp);
	}
	
	@Override
	public FocusParams getRecFocusParams() {
		// Builds a new FocusParams on every call instead of caching one, with the focus drawable
		// loaded through ResManager each time.
		FocusParams rtParams = new FocusParams(1.1f, 1.1f, 0.0f, 1.0f, 0f, 0f, 12, 200);
       	rtParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
       	return rtParams;
	}
}
