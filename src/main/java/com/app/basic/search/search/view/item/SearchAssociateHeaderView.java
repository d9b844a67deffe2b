/*
 * Shows one header row of the associate-word list. The row is either a topic title drawn in a
 * single color, or a keyword followed by a localized suffix with the keyword drawn in a highlight
 * color. The outer layout is not focusable; only the inflated inner layout takes focus. Its focus
 * listener passes the change to an optional manager listener and then recolors the text. setData
 * must run before any recolor, because setDataColor reads mData and mHighLight, which only setData
 * assigns.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.manager.SearchAssociateWordViewManager;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

//关键词 + 查看全部
public class SearchAssociateHeaderView extends FocusRelativeLayout {

	/**
	 * Insets passed to setFocusPadding for the inner focus layout, in the order left, top, right,
	 * bottom; the bottom inset is much larger than the top.
	 */
	public static final int             FOCUS_PADDING_LEFT   = 64;
	public static final int             FOCUS_PADDING_RIGHT  = 64;
	public static final int             FOCUS_PADDING_TOP    = 15;
	public static final int             FOCUS_PADDING_BOTTOM = 89;

	public FocusRelativeLayout mFocusView;
	private FocusTextView   mItemText;

	/**
	 * Text to display; mHighLight is its highlighted prefix and is empty for topic rows.
	 */
	private String          mData;
	private String          mHighLight;
	SearchAssociateWordViewManager.OnItemAssociateHeaderViewFocusChangeListener mHeaderViewFocusChangeListener;

	public SearchAssociateHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public SearchAssociateHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setClipChildren(false);
		setFocusable(false);
		ResManager.getInstance().inflate(R.layout.search_associate_item_header_view, this, true);

		mFocusView = (FocusRelativeLayout) findViewById(R.id.search_associate_query_all_layout);
		mItemText = (FocusTextView) findViewById(R.id.search_associate_query_all_text);

		mFocusView.setFocusable(true);
		FocusParams params = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
		FocusDrawable mDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
		params.setFocusDrawable(mDrawable);
		mFocusView.setFocusParams(params);
		mFocusView.setFocusPadding(new Rect(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM));
		mFocusView.setDrawFocusAboveContent(false);
		mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mHeaderViewFocusChangeListener != null) {
					mHeaderViewFocusChangeListener.onFocusChangeListener(hasFocus);
				}
				// Recolors with isSelected false, so any focus change replaces a selected color
				// set by setSelectStatus.
				setDataColor(hasFocus,false);
			}
		});
	}

	public void setAssociateHeaderViewFocusChangeListener(SearchAssociateWordViewManager.OnItemAssociateHeaderViewFocusChangeListener headerViewFocusChangeListener) {
		mHeaderViewFocusChangeListener = headerViewFocusChangeListener;
	}

	public void setData(String title, boolean isQueryTopic) {
		// Topic titles keep at most 17 characters and get no highlight; for example, a
		// 20-character title shows its first 17 characters in one color.
		if (isQueryTopic) {
			//highlight置为空字符串
			mHighLight = "";
			if(title.length()>17){
				mData = title.substring(0, 17);
			}else{
				mData = title;
			}

		} else {
			// Keyword titles are cut to 12 characters, and that part becomes the highlighted
			// prefix of mData, followed by the suffix string.
			if(title.length()>12){
				mHighLight = title.substring(0, 12);
			}else{
				mHighLight = title;
			}
			mData = mHighLight + ResManager.getInstance().getString(R.string.search_asso_words_all);
		}
		setDataColor(false,false);
	}
	
	public void setDataColor(boolean hasFocus,boolean isSelected) {
		int mNormalColor;
		// Selected takes priority over focus: selected gives white_80, focused gives white, and
		// anything else gives white_40.
		if(isSelected){
			mNormalColor = ResManager.getInstance().getColor(R.color.white_80);
		}else{
			if (hasFocus) {
				mNormalColor = ResManager.getInstance().getColor(R.color.white);
			}else{
				mNormalColor = ResManager.getInstance().getColor(R.color.white_40);
			}
		}
		if (TextUtils.isEmpty(mHighLight)) {
			mItemText.setText(mData);
			mItemText.setTextColor(mNormalColor);
		} else {
			// In this branch mData always starts with mHighLight, so index is 0 and the first span
			// is empty. For example, a 12-character keyword gets the highlight color on 0..12 and
			// the normal color from 12 to the end.
			int index = 0;
			if(mData.contains(mHighLight)){
				index = mData.indexOf(mHighLight);
			}
			Spannable sp = new SpannableString(mData);
			sp.setSpan(new ForegroundColorSpan(mNormalColor), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.search_item_long_poster_title)), index, index + mHighLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(mNormalColor), index + mHighLight.length(), mData.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mItemText.setText(sp);
		}
	}
	
	public void setSelectStatus() {
		setDataColor(false,true);
	}
	
	public View getFocusView(){
		return mFocusView;
	}
}
