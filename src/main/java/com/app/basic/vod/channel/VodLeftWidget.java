/*
 * Left-side panel of a page: a title area that shows either text or a network image, a header row
 * of focusable views, and a vertical list below. The scroll listener keeps a flag that isScrolling
 * reports to the focus framework. Sizing the title image moves the header down by the image
 * height. Up-key handling links the list's first item to the last header view, and it stops focus
 * from leaving upward past the first header view.
 */
package com.app.basic.vod.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 全局的左侧布局
 */
public class VodLeftWidget extends FocusRelativeLayout {

	private View mTitleView;

	private NetFocusImageView mTitleImg;

	protected FocusLinearLayout mHeadView;

	private FocusRecyclerView mListView;

	private LinearLayoutManager mLayoutManager;

	private FocusTextView mTitle;

	private FocusTextView mSubTitle;

	private boolean mIsScrolling = false;
	private int mHeadImgWidth = ScaleUtil.scale(270);
	private int mHeadImgHeigh = ScaleUtil.scale(150);
	private int mHeadMaxImgHeight = ScaleUtil.scale(270);
	private View mTitleLayout;

	public VodLeftWidget(Context context) {
		super(context);
		initView(context);
	}

	public VodLeftWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VodLeftWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated into this view, so every findViewById below depends on ids in
		// that resource.
		ResManager.getInstance().inflate(R.layout.vod_left_widget, this, true);
		mTitleView = findViewById(R.id.poster_left_view_title);
		mTitleLayout =  findViewById(R.id.poster_left_title_layout);
		mTitle = (FocusTextView) findViewById(R.id.poster_left_title);
		mSubTitle = (FocusTextView) findViewById(R.id.poster_left_sub_title);
		mTitleImg = (NetFocusImageView) findViewById(R.id.poster_left_title_img);
		// Starts hidden, so setTitleImg skips resizing until showImgTitle(true) runs.
		mTitleImg.setVisibility(View.INVISIBLE);
		mHeadView = (FocusLinearLayout) findViewById(R.id.poster_left_button);
		mListView = (FocusRecyclerView) findViewById(R.id.poster_left_content);
		mListView.setClipToPadding(false);
		mListView.setClipChildren(false);
		mListView.setClipChildren(false);
		// Orientation 1 with no reversal gives a top-to-bottom vertical list.
		mLayoutManager = new LinearLayoutManager(context, 1, false);
		mListView.setLayoutManager(mLayoutManager);
		mListView.setTag(R.id.find_focus_view, 1);
		mListView.setDisableVerticalBottomParentFocusSearch(true);
		mListView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Any state other than SCROLL_STATE_IDLE counts as scrolling for isScrolling().
				if (newState==FocusRecyclerView.SCROLL_STATE_IDLE) {
					mIsScrolling = false;
				} else {
					mIsScrolling = true;
				}
			}

			@Override
			public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}


	public void setAdapter(FocusRecyclerView.Adapter adapter){
		mListView.setAdapter(adapter);
	}

	/**
	 * Walks up the parents and returns the first FocusManagerLayout. It returns null once it
	 * reaches a null parent before finding one.
	 */
	public FocusManagerLayout getFocusManagerLayout() {
		FocusManagerLayout r = null;
		ViewParent vp = getParent();
		while (!(vp instanceof FocusManagerLayout) ) {
			if (vp == null) {
				return r;
			}
			vp = vp.getParent();
		}

		if (vp instanceof FocusManagerLayout) {
			r = (FocusManagerLayout) vp;
		}
		return r;
	}

	public FocusRecyclerView getListView(){
		return mListView;
	}

	public FocusLinearLayout getHeadView(){
		return mHeadView;
	}

	public void showImgTitle(boolean isShowImgTitle){
		// INVISIBLE rather than GONE keeps the hidden title's space, so the layout does not shift
		// when switching.
		mTitleView.setVisibility(isShowImgTitle ? View.INVISIBLE : View.VISIBLE);
		mTitleImg.setVisibility(isShowImgTitle ? View.VISIBLE : View.INVISIBLE);
	}

	public void showTitle(boolean isShowTitle){
		mTitle.setVisibility(isShowTitle ? View.VISIBLE : View.INVISIBLE);
	}

	public void addHeadView(View view, LinearLayout.LayoutParams layoutParams){
		mHeadView.addView(view, layoutParams);
	}
	public void setTitle(String title,String subTitle){
		RelativeLayout.LayoutParams titleLayoutParams= (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
		// With no subtitle the title block is centred vertically and the subtitle is removed.
		// Otherwise the block gets a scaled 36 top margin and the subtitle text is set.
		if (TextUtils.isEmpty(subTitle)){
			titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mTitleLayout.setLayoutParams(titleLayoutParams);
			mSubTitle.setVisibility(GONE);
		}else{
			titleLayoutParams.setMargins(0,ScaleUtil.scale(36),0,0);
			mTitleLayout.setLayoutParams(titleLayoutParams);
			mSubTitle.setText(subTitle);
		}
		// A null or empty title shows as an empty string.
		mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
	}
	
	public void setTitleSize(int size){
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(size));
	}

	public void setTitleImg(String url){
		// Resizing happens only while the image is visible, so showImgTitle(true) must come first
		// for the size to apply. The image loads either way.
		if (mTitleImg.getVisibility()==View.VISIBLE) {
			handleTitleImgSize(url);
		}
		mTitleImg.loadNetImg(url);
	}

	@Override
	public boolean isScrolling() {
		return mIsScrolling;
	}

	/**
	 * 处理顶部图标的大小
	 * @param url
	 */
	private void handleTitleImgSize(String url){
		// The size is read from the last '_' segment before its first dot, as WIDTHxHEIGHT. A URL
		// with no '_' leaves the layout untouched. On a parse failure the defaults of scaled 270
		// by 150 stay.
		String[] parts = url.split("_");
		if(parts.length>1 && !TextUtils.isEmpty(parts[parts.length-1])){
			String widthAndHeigh = parts[parts.length-1].split("\\.")[0];
			int width = mHeadImgWidth;
			int heigh = mHeadImgHeigh;
			try {
				width = Integer.valueOf(widthAndHeigh.split("x")[0]);
				heigh = Integer.valueOf(widthAndHeigh.split("x")[1]);
				width = ScaleUtil.scale(width);
				heigh = ScaleUtil.scale(heigh);
			} catch (Exception e) {
			}
			// Any width other than mHeadImgWidth is replaced, so the width always ends as scaled
			// 270.
			if(width > mHeadImgWidth||width < mHeadImgWidth){
				width = mHeadImgWidth;
			}
			// Height snaps to one of two values. Values above the base become the max and values
			// below it become the base. For example, a scaled height between 150 and 270 becomes
			// 270, and one under 150 becomes 150.
			if(heigh > mHeadMaxImgHeight){
				heigh = mHeadMaxImgHeight;
			}else if(heigh < mHeadMaxImgHeight && heigh > mHeadImgHeigh){
				heigh = mHeadMaxImgHeight;
			}else if(heigh < mHeadImgHeigh){
				heigh = mHeadImgHeigh;
			}
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTitleImg.getLayoutParams();
			lParams.width = width;
			lParams.height = heigh;
			mTitleImg.setLayoutParams(lParams);
			// The header's top padding equals the image height, so the header row starts below the
			// image.
			mHeadView.setPadding(ScaleUtil.scale(40), heigh, 0, ScaleUtil.scale(18));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean r = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = KeyEventUtil.getKeyCode(event);
			// The up-key handling applies only when the header has children. Other keys and
			// actions go to the default dispatch.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (mLayoutManager != null) {
					if (mHeadView.getChildCount() > 0) {
						if (mHeadView.getChildAt(0).isFocused()) {
							// Consumes UP on the first header view, so focus cannot move above the
							// header.
							return true;
						} else {
							View firstView = mLayoutManager.findViewByPosition(0);
							if(firstView != null && firstView.isFocused()){
								// The focused first list item handles UP first. If it does not
								// consume the key, focus moves directly to the last header view
								// through the FocusManagerLayout.
								r = firstView.dispatchKeyEvent(event);
								if(r){
									return r;
								}else{
									View headView = mHeadView.getChildAt(mHeadView.getChildCount() - 1);
									FocusManagerLayout fmLayout = DirectionUtils.findFocusManagerLayout(this);
									if(headView != null && fmLayout != null){
										fmLayout.setFocusedView(headView,View.FOCUS_UP);
										return true;
									}
								}
							}
						}
					}
				}
			}
		}

		// Also reached when the first item is focused but no header view or FocusManagerLayout is
		// found.
		r = super.dispatchKeyEvent(event);
		return r;
	}
}
