/*
 * Lays out the left panel: a title area, shown either as text with a subtitle or as a network
 * image, above a CorrectFocusListView. Most public methods forward directly to the list. onLayout
 * passes the preview top and bottom lengths to the list after every layout. When these lengths
 * were never set, the first layout computes them from the list height and mItemHeight to keep the
 * focused item centred, so setItemHeight should be called before that first layout.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;
import com.lib.view.widget.CorrectFocusListView;
import com.lib.view.widget.NetFocusImageView;

public class ChannelLeftView extends FocusRelativeLayout {

	private View mTitleView;
	private FocusTextView mTitle;
	private FocusTextView mSubTitle;
	private NetFocusImageView mTitleImg;
	private CorrectFocusListView mListView;
	private int mItemHeight;
	/**
	 * -1 means unset; the first onLayout replaces it and the value stays fixed afterwards.
	 */
	private int mPreviewBottomLength = -1;
	private int mPreviewTopLength = -1;

	public ChannelLeftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ChannelLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChannelLeftView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.channel_left_view, this, true);
		mTitleView = findViewById(R.id.poster_left_view_title);
		mTitle = (FocusTextView) findViewById(R.id.poster_left_title);
		mSubTitle = (FocusTextView) findViewById(R.id.poster_left_sub_title);
		mTitleImg = (NetFocusImageView) findViewById(R.id.poster_left_title_img);
		// The image title stays hidden until showImgTitle(true) is called.
		mTitleImg.setVisibility(INVISIBLE);
		mListView = (CorrectFocusListView) findViewById(R.id.poster_left_content);
		mListView.setDisableParentFocusSearch(true);
		mListView.setFollowKeyEventToFastScrolling(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mListView.setOnItemSelectedListener(listener);
	}

	public void setAdapter(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setSelectPosition(int pos) {
		mListView.setSelection(pos);
	}

	public void setSelectPositionFrom(int pos, int y) {
		mListView.setSelectionFromTop(pos, y);
	}

	public FocusManagerLayout getFocusManagerLayout() {
		return mListView.peekFocusManagerLayout();
	}

	public CorrectFocusListView getListView() {
		return mListView;
	}

	public void setDividerHeight(int height) {
		mListView.setDividerHeight(height);
	}

	public void setImgHeight(int height) {
		// The cast requires the image's layout params to be RelativeLayout.LayoutParams; other
		// params would throw ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleImg.getLayoutParams();
		params.height = height;
		mTitleImg.setLayoutParams(params);
	}

	public void showImgTitle(boolean isShown) {
		// The text title block and the image title alternate, so exactly one of them is visible.
		mTitleView.setVisibility(isShown ? INVISIBLE : VISIBLE);
		mTitleImg.setVisibility(isShown ? VISIBLE : INVISIBLE);
	}

	public void showTitle(boolean isShown) {
		// Only the main title is toggled; the subtitle keeps its visibility.
		mTitle.setVisibility(isShown ? VISIBLE : INVISIBLE);
	}

	public void addHeadView(View view) {
		mListView.addHeaderView(view);
	}

	public void setTitle(String title, String subTitle) {
		// A null or empty value clears the text instead of keeping the old one.
		mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
		mSubTitle.setText(TextUtils.isEmpty(subTitle) ? "" : subTitle);
	}

	public void setTitleSize(int textSize) {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setTitleImg(String titleImg) {
		mTitleImg.loadNetImg(titleImg);
	}

	public void setItemHeight(int itemHeight) {
		mItemHeight = itemHeight;
	}

	public void setPreviewLength(int bottomLength, int topLength) {
		mPreviewBottomLength = bottomLength;
		mPreviewTopLength = topLength;
	}

	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);

		// 未设置时默认让焦点项保持在列表中间
		if (mPreviewBottomLength == -1) {
			// Example: a 600-pixel list with 80-pixel items gives 300 - 40 = 260; the value is
			// computed once from the height at the first layout.
			mPreviewBottomLength = mListView.getHeight() / 2 - mItemHeight / 2;
		}
		if (mPreviewTopLength == -1) {
			mPreviewTopLength = mListView.getHeight() / 2 - mItemHeight / 2;
		}

		// Reapplied on every layout, whether the values were set by the caller or computed above.
		mListView.setPreviewBottomLength(mPreviewBottomLength);
		mListView.setPreviewTopLength(mPreviewTopLength);
	}
}
