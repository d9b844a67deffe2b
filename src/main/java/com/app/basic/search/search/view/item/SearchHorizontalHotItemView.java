/*
 * Shows one hot-search entry as a focusable tile with a list background and a scrolling title.
 * Unlike the associate views, the tile itself takes focus. onFocusChanged calls the base class
 * first, then switches the title between white with scrolling and white_60 without scrolling.
 * Focus drawing is supplied by overriding getFocusParams and getPaddingRect rather than by setting
 * values on the view.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.basic.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.plugin.res.ResManager;

public class SearchHorizontalHotItemView extends FocusRelativeLayout {

	/**
	 * Insets returned by getPaddingRect, in the order left, top, right, bottom.
	 */
	public static final int FOCUS_PADDING_LEFT   = 40;
	public static final int FOCUS_PADDING_RIGHT  = 40;
	public static final int FOCUS_PADDING_TOP    = 14;
	public static final int FOCUS_PADDING_BOTTOM = 80;

	private ScrollingTextView mContent;
	private FocusDrawable mFocusDrable;
	private FocusParams mFocusParams;

	public SearchHorizontalHotItemView(Context context) {
		super(context);
		initView(context);
	}

	public SearchHorizontalHotItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		ResManager.getInstance().inflate(R.layout.search_hot_horizontal_item_view, this, true);
		setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_list_item_bg));
		mContent =  (ScrollingTextView)findViewById(R.id.search_hot_vertical_item_title);
		setFocusable(true);
		mFocusDrable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
		// Kept in a field and returned by getFocusParams instead of being passed to
		// setFocusParams.
		mFocusParams = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
		mFocusParams.setFocusDrawable(mFocusDrable);
		setDrawFocusAboveContent(false);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		setFocusChangedState(gainFocus);
	}

	/**
	 * Null or empty content is ignored, so the previous title stays on screen.
	 */
	public void setData(String content){
		if(!TextUtils.isEmpty(content)){
			mContent.setText(content);
		}
	}

	private void setFocusChangedState(boolean gainFocus){
		if(gainFocus){
			mContent.setTextColor(ResManager.getInstance().getColor(R.color.white));
			mContent.start(500);
		}else{
			mContent.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
			mContent.finish();
		}
	}

	@Override
	public FocusParams getFocusParams() {
		return mFocusParams;
	}

	@Override
	public boolean canInside() {
		return false;
	}

    @Override
    public Rect getPaddingRect() {
        // A new Rect is built from the padding constants on every call.
        return new Rect(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM);
    }
}
