/*
 * Builds a row item holding a single GIF image that fills the inherited focus layout. The view is
 * created once, guarded by the inherited mIsInited flag.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.baseView.gif.GifImageView;
import com.lib.data.table.ElementInfo;

public class BaseGifView extends BaseRowRecView<ElementInfo>{

	protected GifImageView mImgView;
	
	public BaseGifView(Context context) {
		super(context);
	}

	public BaseGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void initView(Context context) {
		// Prevents a second call from adding another image view.
		if(mIsInited) {
			return;
		}
		
		mIsInited = true;
		mImgView = new GifImageView(context);
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The image is added to the focus layout, not to this view, so it takes part in the focus
		// drawing.
		mFocusLayoutView.addView(mImgView, lp);
		mImgView.getDrawer().setLoopCount(-1);
	}

}
