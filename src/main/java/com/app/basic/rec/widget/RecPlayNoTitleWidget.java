/*
 * Shows a single untitled image tile inside the inherited focus layout, with a shadow on the left
 * and a fixed focus frame. initPosition scales the design rect into layout params and calls
 * initView, which adds the image view only once thanks to mIsInited. loadNetImg fills the image
 * from a URL and falls back to a vertical gradient. Gaining focus asks the parent to redraw.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.common.R;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.plugin.res.ResManager;

public class RecPlayNoTitleWidget extends BaseRowRecView<ElementInfo>{
	public static final String VIEW_TAG="VIEW_NO_TITLE_TAG";
	
	public NetFocusImageView mImgView;
	protected Rect mRect;
	/**
	 * Guards initView, so repeated initPosition calls do not add a second image view.
	 */
	private boolean mIsInited=false;		 	

	private int mWidth;
	private int mHeight;

	private FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener=new FocusDrawRelativeLayout.OnFocusChangedListener() {
		
		@Override
		public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
				
			if(hasFocus){
				
				// On focus gain the parent is redrawn so its drawing reflects the new focus;
				// postInvalidate may be called from any thread.
				View view = (View)RecPlayNoTitleWidget.this.getParent();
				
				if(view!=null)
					view.postInvalidate();	
			}
		}
	};
	public RecPlayNoTitleWidget(Context context) {
		super(context);
	}
	public RecPlayNoTitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecPlayNoTitleWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	protected void initView(Context context) {

		if(mIsInited){
			return;
		}
		
		mIsInited = true;

		// The tile does not shake.
		mFocusLayoutView.setShakable(false);

		mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);
		this.setTag(VIEW_TAG);

		mImgView = new NetFocusImageView(context);
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mFocusLayoutView.addView(mImgView,params);
	}
	
	@Override
	public FocusParams getRecFocusParams() {
		
		// A new focus drawable and params object are built on each call.
		FocusDrawable focusDrawable=new FocusDrawable( ResManager.getInstance().getDrawable(R.drawable.common_normal_focused) );
		
		FocusParams params = new FocusParams(1f, 1f, 0f,1f,0f,0f, 12, 200);
			
		params.setFocusDrawable(focusDrawable);		
		
		return params;
	}
	@Override
	public Rect getShadowPaddingRect() {
		// The shadow reaches 12 to the left, 4 above, 20 below and none on the right, the mirror
		// of RecListWidget's right-side shadow.
		int left=ScaleUtil.scale(12);
		int top=ScaleUtil.scale(4);
		int right=ScaleUtil.scale(0);
		int bottom=ScaleUtil.scale(20);
		return new Rect(left,top,right,bottom);
	}

	@Override
	public Drawable getShadowDrawable() {
		return ResManager.getInstance().getDrawable(R.drawable.vod_video_shadow_left);
	}

	@Override
	public boolean canInside() {
		return false;
	}

	@Override
	public View getFocusView() {
		
		return mFocusLayoutView;
	}

	@Override
	public void setContentListener(IRowItemListener rowItemListener,int defineType) {
		// Clicks, focus and keys reach the row listener through the inner focus layout, not
		// through this view.
		mFocusLayoutView.setOnClickListener(rowItemListener);
		mFocusLayoutView.setOnFocusChangeListener(rowItemListener);
		mFocusLayoutView.setOnKeyListener(rowItemListener);			
	}

	public void loadNetImg(String url){
		// The same gradient serves as placeholder, error and fallback image.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { PlayResColor.playing_start_bg_top_color,PlayResColor.playing_start_bg_bottom_color });


		// A null or empty URL shows only the gradient and skips the network load.
		if(TextUtils.isEmpty(url)){
			mImgView.setImageDrawable(gd);
			return;
		}
		// A radius of 0 keeps the image corners square.
		mImgView.loadNetImg(url, new SizedImageViewAware(mImgView), 0, gd, gd, gd);


	}



	@Override
	public void initPosition(Rect rect) {
		
		this.mRect = rect;
		mWidth=ScaleUtil.scale(rect.width());
		mHeight=ScaleUtil.scale(rect.height());

		initView(getContext());
		
		int left = ScaleUtil.scale(rect.left);
		int top = ScaleUtil.scale(rect.top);
		
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(mWidth, mHeight);
		params.leftMargin = left;
		params.topMargin = top;
		this.setLayoutParams(params);
	}
}
