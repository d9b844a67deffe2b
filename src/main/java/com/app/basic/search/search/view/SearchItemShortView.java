/*
 * Binds one search result into a compact poster card. setData stores the item, its position, the
 * title and the highlight in fields, then loads the poster and the corner icon. The inner focus
 * layout owns focus and clicks. Its listeners read those stored fields each time an event fires,
 * so they report and restyle from the most recent bind. A focus change only redraws the title.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.manager.SearchResultViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.util.SearchTextUtil;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * Compact search result with poster, highlighted title and corner icon. The time line is never
 * filled.
 */
public class SearchItemShortView extends FocusRelativeLayout {

	//填充焦点图和content时左上右下的距离
	public static final int FOCUS_PADDING_LEFT = 48;
	public static final int FOCUS_PADDING_TOP = 16;
	public static final int FOCUS_PADDING_RIGHT = 48;
	/**
	 * These insets go to setFocusPadding as raw numbers. Unlike the shadow insets, they are not
	 * passed through ScaleUtil.
	 */
	public static final int FOCUS_PADDING_BOTTOM = 86;

	/**
	 * Title and highlight are kept so the focus listener can redraw the title. An index of -1
	 * means no match in the title.
	 */
	private String mTitle="";
	private String mHighlight="";
	private int mHighlightIndex=-1;

	public SearchItemShortView(Context context) {
		super(context);
		initView(context);
	}

	public SearchItemShortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inner layout that receives focus and clicks and draws the shadow. getFocusView hands it out,
	 * so callers should move focus to it rather than to this container.
	 */
	private FocusDrawRelativeLayout mFocusLayout;

	private NetShadowFocusImageView mShadowFocusImageView;
	
	private Context mContext;

	private void initView(Context context) {
		setClipChildren(false);

		// Because attachToRoot is true, the returned view is this layout, and the lookups below
		// search the children just inflated.
		View view = ResManager.getInstance().inflate(R.layout.search_item_short_view, this, true);

		mFocusLayout = (FocusDrawRelativeLayout) view
				.findViewById(R.id.search_item_short_focus_poster_layout);
		// The shadow insets go through ScaleUtil, so they follow the screen scale.
		mFocusLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.search_list_bg_l), new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(16)));
		mFocusLayout.setFocusable(true);
		mFocusLayout.setClipChildren(false);
		mTextColumnTitle = (FocusTextView) view
				.findViewById(R.id.search_item_short_column_title);
		mImagePoster = (NetFocusImageView) view
				.findViewById(R.id.search_item_short_poster_img);
		mVipIcon = (NetFocusImageView) view
				.findViewById(R.id.search_item_short_vip_icon);
		mOperateIcon = (NetFocusImageView) view
				.findViewById(R.id.search_item_short_operate_icon);
		mTextTitle = (FocusTextView) view
				.findViewById(R.id.search_item_short_poster_title);
		mTextTime = (FocusTextView) view
				.findViewById(R.id.search_item_short_poster_time);
		// INVISIBLE rather than GONE, so the time line keeps its space in the layout.
		mTextTime.setVisibility(View.INVISIBLE);

		mContext = mFocusLayout.getContext();

		final FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1f);
		// This uses a different focus drawable from the long item view.
		focusParams.setFocusDrawable(new FocusDrawable(
				ResManager.getInstance().getDrawable(R.drawable.search_list_bg_l_focused)));

		mFocusLayout.setFocusPadding(new Rect(FOCUS_PADDING_LEFT,
				FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT,
				FOCUS_PADDING_BOTTOM));
		mFocusLayout.setFocusParams(focusParams);
		mFocusLayout.setDrawFocusAboveContent(false);
		// The external listener is told first, and then the title is redrawn with the focused flag
		// matching hasFocus.
		mFocusLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// If no listener has been set, a focus change only restyles the title.
				if (null != mItemFocusChangeListener) {
					// info and index are read when the event fires, so they reflect the latest
					// setData call.
					mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, info,index, view);
				}
				if (hasFocus) {
					SearchTextUtil.setHighlightedText(mContext,mTitle,mHighlight,mHighlightIndex,true,mTextTitle);
				} else {
					SearchTextUtil.setHighlightedText(mContext,mTitle,mHighlight,mHighlightIndex,false,mTextTitle);
				}
			}
		});
		mFocusLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mItemClickListener) {
					mItemClickListener.onClickListener(view, info,index);
				}
			}
		});
	}

	private FocusTextView mTextColumnTitle;
	private NetFocusImageView mImagePoster;
	private NetFocusImageView mVipIcon;
	private NetFocusImageView mOperateIcon;
	private FocusTextView mTextTitle;
	private FocusTextView mTextTime;

	private int index;
	private SearchDataModel.SearchResultData.SearchResultItem info;

	/**
	 * Binds one result item. A null item gives an empty poster source and leaves the title text
	 * untouched.
	 */
	public void setData(SearchDataModel.SearchResultData.SearchResultItem infoResultItem,Boolean isShowTitle, String title,
						int itemIndex) {
		// These are stored before any other work, so later click and focus events report this item
		// and position.
		info = infoResultItem;
		index = itemIndex;
		// isShowTitle is a Boolean that is unboxed here, so callers must pass a non-null value.
		if (isShowTitle) {
			mTextColumnTitle.setText(title);
			mTextColumnTitle.setVisibility(View.VISIBLE);
		} else {
			mTextColumnTitle.setVisibility(View.GONE);
		}

		Drawable drawable = VodTemplateUtils.createCornerDrawable();
		// The poster is loaded from the item's title field.
		mImagePoster.loadNetImg(infoResultItem == null ? "" : infoResultItem.title, 0, drawable,drawable, drawable);

		// The corner icon URL is looked up in CMS config by markCode. A null item or an empty
		// result hides the icon.
		String iconUrl = info == null ? "" : AppShareManager.getInstance().getCmsConfigValue(info.markCode);
		if(!TextUtils.isEmpty(iconUrl)){
			mVipIcon.setVisibility(View.VISIBLE);
			mVipIcon.loadNetImg(iconUrl);
		}else {
			mVipIcon.setVisibility(View.GONE);
		}

		// For a null item, mTitle, mHighlight and mHighlightIndex keep their values from the
		// previous bind, and the focus listener redraws that earlier title.
		if (null != infoResultItem) {
			if (!TextUtils.isEmpty(infoResultItem.subTitle)) {
				mTitle=infoResultItem.subTitle;
			} else {
				mTitle="";
			}
			if (!TextUtils.isEmpty(infoResultItem.markUrl)) {
				mHighlight=infoResultItem.markUrl;
			} else {
				mHighlight="";
			}
			// Example: title "Hello World" with highlight "World" gives 6, and a highlight absent
			// from the title gives -1. An empty highlight gives 0, because String.indexOf("")
			// returns 0.
			try {
				// The index is computed once per bind. Both focus states then reuse it.
				mHighlightIndex=mTitle.indexOf(mHighlight);
			}catch (Exception e){
			}

			// The title is first drawn in its unfocused style. The focus listener switches it to
			// the focused style once the layout gains focus.
			SearchTextUtil.setHighlightedText(mContext,mTitle,mHighlight,mHighlightIndex,false,mTextTitle);
		}
	}

	private SearchResultViewManager.OnItemViewFocusChangeListener mItemFocusChangeListener;

	/**
	 * Listeners can be swapped at any time, because each event reads the current field.
	 */
	public void setItemClickListener(SearchResultViewManager.OnItemViewClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	private SearchResultViewManager.OnItemViewClickListener mItemClickListener;

	public void setItemFocusChangeListener(SearchResultViewManager.OnItemViewFocusChangeListener focusChangeListener) {
		mItemFocusChangeListener = focusChangeListener;
	}

	public View getFocusView() {
		return mFocusLayout;
	}
}
