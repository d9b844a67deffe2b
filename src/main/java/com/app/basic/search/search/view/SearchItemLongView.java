/*
 * Builds one focusable search-result row showing an optional column title, a poster, a mark icon,
 * a highlighted title, a rating, a duration/year/area line and people or episode lines chosen by
 * content type. setData stores the item and its index. The focus and click listeners set up in
 * initView read those stored values later, so each event reports the item bound most recently. On
 * focus the title highlight is redrawn from the stored title state and the secondary lines switch
 * between white and white_40. Outside code reaches the focusable part through getFocusView rather
 * than this layout itself.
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
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.external.AppShareManager;
import com.lib.util.VirtualProgramHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * Root view for a long search result; all focus and click handling lives on the inner focus
 * layout, not on this view.
 */
public class SearchItemLongView extends FocusRelativeLayout {

	//填充焦点图和content时左上右下的距离
	public static final int FOCUS_PADDING_LEFT = 48;
	public static final int FOCUS_PADDING_TOP = 16;
	public static final int FOCUS_PADDING_RIGHT = 48;
	public static final int FOCUS_PADDING_BOTTOM = 90;

	/**
	 * Title text, highlight substring and its position are kept here so the focus listener can
	 * redraw the title without the item.
	 */
	private String mTitle="";
	private String mHighlight="";
	private int mHighlightIndex=-1;

	public SearchItemLongView(Context context) {
		super(context);
		initView(context);
	}

	public SearchItemLongView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private FocusDrawRelativeLayout mFocusLayout;
	private NetShadowFocusImageView mShadowFocusImageView;
	private Context mContext;

	private void initView(Context context) {
		setClipChildren(false);

		View view = ResManager.getInstance().inflate(R.layout.search_item_long_view, this, true);

		mFocusLayout = (FocusDrawRelativeLayout) view
				.findViewById(R.id.search_item_long_focus_poster_layout);

		// The list background is set as the layout's shadow, with insets passed through
		// ScaleUtil.scale so they follow the screen scale.
		mFocusLayout.setShadow(
				ResManager.getInstance().getDrawable(R.drawable.search_list_bg_l),
				new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4),
						ScaleUtil.scale(12), ScaleUtil.scale(16)));

		mFocusLayout.setClipChildren(false);
		mFocusLayout.setFocusable(true);
		mTextColumnTitle = (FocusTextView) view
				.findViewById(R.id.search_item_long_column_title);
		mImagePoster = (NetFocusImageView) view
				.findViewById(R.id.search_item_long_poster_img);
		mImageVip = (NetFocusImageView) view
				.findViewById(R.id.search_item_long_vip_icon);
		mImageOperate = (NetFocusImageView) view
				.findViewById(R.id.search_item_long_operate_icon);
		mTextTitle = (FocusTextView) view
				.findViewById(R.id.search_item_long_poster_title);
		mTextEpisodes = (FocusTextView) view
				.findViewById(R.id.search_item_long_poster_episodes);
		mTextTime = (FocusTextView) view
				.findViewById(R.id.search_item_long_poster_time);
		mTextDirector = (FocusTextView) view
				.findViewById(R.id.search_item_long_poster_director);
		mTextActor = (FocusTextView) view
				.findViewById(R.id.search_item_long_poster_actor);
		mImageDoubanIcon=(FocusImageView) view.findViewById(R.id.search_item_long_douban_icon);
		mImageDoubanIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.search_list_tag_score));
		mTextDouban=(FocusTextView) view.findViewById(R.id.search_item_long_douban_score);

		mContext = mFocusLayout.getContext();

		final FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1f);
		focusParams.setFocusDrawable(new FocusDrawable(
				ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));

		mFocusLayout.setFocusPadding(new Rect(FOCUS_PADDING_LEFT,
				FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT,
				FOCUS_PADDING_BOTTOM));
		mFocusLayout.setFocusParams(focusParams);
		mFocusLayout.setDrawFocusAboveContent(false);
		// The external listener is told first, then the row restyles itself, so the listener sees
		// the row before its colours change.
		mFocusLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (null != mItemFocusChangeListener) {
					// Passes the stored item and index plus the inflated root view; before any
					// setData call these are null and 0.
					mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, info, index, view);
				}
				if (hasFocus) {
					// Focused state: the title is redrawn with the focused flag and all four
					// secondary lines turn fully white.
					SearchTextUtil.setHighlightedText(mContext,mTitle,mHighlight,mHighlightIndex,true,mTextTitle);
					mTextTime.setTextColor(ResManager.getInstance().getColor(R.color.white));
					mTextDirector.setTextColor(ResManager.getInstance().getColor(R.color.white));
					mTextActor.setTextColor(ResManager.getInstance().getColor(R.color.white));
					mTextEpisodes.setTextColor(ResManager.getInstance().getColor(R.color.white));
				} else {
					SearchTextUtil.setHighlightedText(mContext,mTitle,mHighlight,mHighlightIndex,false,mTextTitle);
					mTextTime.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
					mTextDirector.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
					mTextActor.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
					mTextEpisodes.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
				}
			}
		});
		// Clicks are forwarded only when a listener is set, with the item and index from the
		// latest setData.
		mFocusLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mItemClickListener) {
					mItemClickListener.onClickListener(view, info, index);
				}
			}
		});
	}

	private FocusTextView mTextColumnTitle;
	private NetFocusImageView mImagePoster;
	private NetFocusImageView mImageVip;
	private NetFocusImageView mImageOperate;
	private FocusTextView mTextTitle;
	private FocusTextView mTextDirector;
	private FocusTextView mTextActor;
	private FocusTextView mTextEpisodes;
	private FocusTextView mTextTime;
	private FocusImageView mImageDoubanIcon;
	private FocusTextView mTextDouban;

	/**
	 * Position of this row's item, set by setData and reported by both listeners.
	 */
	private int index;
	private SearchDataModel.SearchResultData.SearchResultItem info;


	public void setData(SearchDataModel.SearchResultData.SearchResultItem infoResultItem,Boolean isShowTitle, String title,
						int itemIndex) {
		// The item goes through VirtualProgramHelper before any of its fields are read or stored.
		VirtualProgramHelper.applyVirtualProgram(infoResultItem);
		info = infoResultItem;
		index = itemIndex;

		if (isShowTitle) {
			mTextColumnTitle.setText(title);
			mTextColumnTitle.setVisibility(View.VISIBLE);
		} else {
			mTextColumnTitle.setVisibility(View.GONE);
		}

		Drawable drawable = VodTemplateUtils.createCornerDrawable();
		// A null item passes an empty string; the same corner drawable is given for all three
		// drawable arguments.
		mImagePoster.loadNetImg(infoResultItem == null ? "" : infoResultItem.title, 0, drawable,drawable, drawable);

		// The mark icon URL comes from the CMS config keyed by markCode; the icon is shown only
		// when that lookup gives a non-empty string.
		String iconUrl = infoResultItem == null ? null : AppShareManager.getInstance().getCmsConfigValue(infoResultItem.markCode);
		if(!TextUtils.isEmpty(iconUrl)){
			mImageVip.setVisibility(View.VISIBLE);
			mImageVip.loadNetImg(iconUrl);
		}else {
			mImageVip.setVisibility(View.GONE);
		}
		// The operate icon is hidden for every item bound here.
		mImageOperate.setVisibility(View.GONE);

		// With a null item, the title, rating, intro and people lines keep whatever a previous
		// bind left in them.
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
			try {
				// indexOf gives -1 when the highlight is absent and 0 when it is empty; e.g. title
				// "abc", highlight "bc" gives 1.
				mHighlightIndex=mTitle.indexOf(mHighlight);
			}catch (Exception e){
			}

			SearchTextUtil.setHighlightedText(mContext,mTitle,mHighlight,mHighlightIndex,false,mTextTitle);

			// The rating shows only when the field holds a number above zero, e.g. "8.5" shows
			// "8.5" and "0" hides both icon and text.
			if(!TextUtils.isEmpty(infoResultItem.imageUrl)&&Float.valueOf(infoResultItem.imageUrl)>0){
				mImageDoubanIcon.setVisibility(VISIBLE);
				mTextDouban.setVisibility(VISIBLE);
				mTextDouban.setText(infoResultItem.imageUrl);
			}else {
				mImageDoubanIcon.setVisibility(GONE);
				mTextDouban.setVisibility(GONE);
			}

			setIntro(infoResultItem);

			// All three people lines are hidden first, so lines shown for an earlier item do not
			// carry over into this bind.
			mTextDirector.setVisibility(View.GONE);
			mTextActor.setVisibility(View.GONE);
			mTextEpisodes.setVisibility(View.GONE);
			// The labels list is joined under the director prefix and the actors list under the
			// lead-actor prefix.
			if(null != infoResultItem.labels&& !infoResultItem.labels.isEmpty()&&!infoResultItem.labels.equals("")){
				mTextDirector.setVisibility(View.VISIBLE);
				mTextDirector.setText("导演："+SearchTextUtil.join(infoResultItem.labels));
			}
			if(null != infoResultItem.actors&& !infoResultItem.actors.isEmpty()&&!infoResultItem.actors.equals("")){
				mTextActor.setVisibility(View.VISIBLE);
				mTextActor.setText("主演："+SearchTextUtil.join(infoResultItem.actors));
			}
			// Content type trims the lines. Movie keeps director and actors. Tv drops director.
			// Comic and kids drop actors. Zongyi and jilu replace the director line with directors
			// as host and drop actors. Any other type adds programInfo as the episode line.
			if(infoResultItem.contentType.equalsIgnoreCase("movie")){
				mTextEpisodes.setVisibility(View.GONE);
			}else if(infoResultItem.contentType.equalsIgnoreCase("tv")){
				mTextDirector.setVisibility(View.GONE);
			}else if(infoResultItem.contentType.equalsIgnoreCase("comic")||infoResultItem.contentType.equalsIgnoreCase("kids")){
				mTextActor.setVisibility(View.GONE);
			}else if(infoResultItem.contentType.equalsIgnoreCase("zongyi")||infoResultItem.contentType.equalsIgnoreCase("jilu")){
				if(null != infoResultItem.directors&& !infoResultItem.directors.isEmpty()&&!infoResultItem.directors.equals("")){
					mTextDirector.setVisibility(View.VISIBLE);
					mTextDirector.setText("主持人："+infoResultItem.directors);
				}else {
					mTextDirector.setVisibility(View.GONE);
				}
				mTextActor.setVisibility(View.GONE);
			}else{
				if (!TextUtils.isEmpty(infoResultItem.programInfo)) {
					mTextEpisodes.setVisibility(View.VISIBLE);
					// Only this branch ever shows the episode line.
					mTextEpisodes.setText(""+infoResultItem.programInfo);
				}
			}
		}
	}

	/**
	 * Set via setItemFocusChangeListener; null means focus changes only restyle the row.
	 */
	private SearchResultViewManager.OnItemViewFocusChangeListener mItemFocusChangeListener;

	public void setItemClickListener(SearchResultViewManager.OnItemViewClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	private SearchResultViewManager.OnItemViewClickListener mItemClickListener;

	public void setItemFocusChangeListener(SearchResultViewManager.OnItemViewFocusChangeListener focusChangeListener) {
		mItemFocusChangeListener = focusChangeListener;
	}

	/**
	 * Builds the time line from up to three parts joined by " | ". Example: duration "120", year
	 * "2015", area "美国" gives "120分钟 | 2015 | 美国". For a non-movie the same values give
	 * "2015 | 美国".
	 */
	private void setIntro(SearchDataModel.SearchResultData.SearchResultItem info) {
		StringBuilder stringBuilder = new StringBuilder();
		if(info.contentType.equalsIgnoreCase("movie")){
			try {
				if(!TextUtils.isEmpty(info.duration)&&Integer.valueOf(info.duration)>0){
					stringBuilder.append(info.duration);
				}
			}catch (Exception e){

			}

			// The unit is added only when a duration was appended, so a duration of "0" or a
			// non-numeric one leaves the line without "分钟".
			if(!TextUtils.isEmpty(stringBuilder)){
				stringBuilder.append("分钟");
			}
		}
		try {
			// year is shown only when it parses to a positive integer. Parse failures are ignored.
			if(!TextUtils.isEmpty(info.year)&&Integer.valueOf(info.year)>0){
				if(!TextUtils.isEmpty(stringBuilder)){
					stringBuilder.append(" | ");
				}
				stringBuilder.append(info.year);
			}
		}catch (Exception e){
		}

		// Area needs no numeric check; any non-empty value is appended after a separator if text
		// already exists.
		if(!TextUtils.isEmpty(info.area)){
			if(!TextUtils.isEmpty(stringBuilder)){
				stringBuilder.append(" | ");
			}
			stringBuilder.append(info.area);
		}

		// With no duration, year or area the line is hidden rather than shown empty.
		if(!TextUtils.isEmpty(stringBuilder)){
			mTextTime.setText(stringBuilder);
			mTextTime.setVisibility(View.VISIBLE);
		}else{
			mTextTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the inner layout that holds the focus params and listeners, not this outer view.
	 */
	public View getFocusView() {
		return mFocusLayout;
	}

}
