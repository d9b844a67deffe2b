/*
 * Shows one row of up to three actor tiles taken from a shared actor list, where row index selects
 * list items index*3 up to index*3+2. setData binds the tiles for that slice, using the list index
 * modulo 3 as the slot. Each bound tile gets click and focus listeners that report the item's
 * absolute list index. Slots past the end of the list are hidden. getFocusView picks a tile from
 * the size of the whole list stored during setData.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.manager.SearchResultViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusStarView;
import com.plugin.res.ResManager;

import java.util.List;

public class SearchItemStarView extends FocusRelativeLayout {

    public SearchItemStarView(Context context) {
        super(context);
        initView(context);
    }

    public SearchItemStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private Context mContext;

    private void initView(Context context) {
        setClipChildren(false);

        mContext = context;

        View view = ResManager.getInstance().inflate(R.layout.search_item_star_view, this, true);
        mTextColumnTitle = (FocusTextView) view
                .findViewById(R.id.search_item_star_column_title);
        mItemViews[0] = (FocusStarView) view
                .findViewById(R.id.search_item_star_poster_layout1);
        mItemViews[1] = (FocusStarView) view
                .findViewById(R.id.search_item_star_poster_layout2);
        mItemViews[2] = (FocusStarView) view
                .findViewById(R.id.search_item_star_poster_layout3);

        // Left focus goes from the third tile to the second and from the second to the first.
        mItemViews[1].setNextFocusLeftId(R.id.search_item_star_poster_layout1);
        mItemViews[2].setNextFocusLeftId(R.id.search_item_star_poster_layout2);

    }

    private FocusTextView mTextColumnTitle;
    /**
     * Three fixed slots; list item i always lands in slot i % 3.
     */
    private FocusStarView[] mItemViews = new FocusStarView[3];

    /**
     * Size of the whole actor list, not of this row; read by getFocusView.
     */
    private int mActorDataSize;

    /**
     * Shows up to three actors of the given row; slots without data are hidden.
     *
     * @param index    row of actorData to show, three actors per row
     */
    public void setData(List<SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem> actorData, int index, Boolean isShowTitle, String title, int recycleItemPosition) {
        // The list must be non-null, since its size is read before anything else.
        mActorDataSize = actorData.size();

        if (isShowTitle) {
            mTextColumnTitle.setText(title);
            mTextColumnTitle.setVisibility(View.VISIBLE);
        } else {
            mTextColumnTitle.setVisibility(View.GONE);
        }
        // Example: index 1 with 5 actors gives start 3 and end 5, so slots 0 and 1 are bound and
        // slot 2 is hidden by the second loop.
        int start = index * 3;
        int end = (index + 1) * 3;
        if ((index + 1) * 3 > actorData.size()) {
            end = actorData.size();
        } 
        
        for (int i = start; i < end; i++) {
            mItemViews[i % 3].setVisibility(View.VISIBLE);
            mItemViews[i % 3].setWidth(ScaleUtil.scale(192));
            mItemViews[i % 3].setFocusPadding(39, 14, 39, 73);
            // A null entry leaves the tile visible with whatever data it showed before.
            if(actorData.get(i) != null){
                mItemViews[i % 3].setData(actorData.get(i).linkValue, actorData.get(i).title);
            }

            // Captured per pass so each listener reports its own absolute list index, e.g. 4 for
            // slot 1 in row 1.
            final int itemIndex = i;
            mItemViews[i % 3].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mItemClickListener) {
                        mItemClickListener.onClickListener(view, itemIndex,recycleItemPosition);
                    }
                }
            });

            final View focusView = mItemViews[i % 3];
            mItemViews[i % 3].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (null != mItemFocusChangeListener) {
                        mItemFocusChangeListener.onFocusChangeListener(view, itemIndex,hasFocus, focusView);
                    }
                    if (hasFocus) {
                        // The tile's title view is started on focus and finished on blur.
                        mItemViews[itemIndex % 3].mTitleView.start();
                    } else {
                        mItemViews[itemIndex % 3].mTitleView.finish();
                    }

                }
            });
        }

        // Runs from end up to start+3, hiding only the slots that had no item; for a full row it
        // does nothing.
        for (int i = end; i < 3 + start; i ++) {
            mItemViews[i % 3].setVisibility(View.GONE);
        }
    }

    private SearchResultViewManager.OnItemActorViewFocusChangeListener mItemFocusChangeListener;

    public void setActorItemClickListener(SearchResultViewManager.OnItemActorViewClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private SearchResultViewManager.OnItemActorViewClickListener mItemClickListener;

    public void setActorItemFocusChangeListener(SearchResultViewManager.OnItemActorViewFocusChangeListener focusChangeListener) {
        mItemFocusChangeListener = focusChangeListener;
    }

    public View getFocusView() {
        // With 3 or more actors this returns the third tile's first child, otherwise the last
        // filled slot's, e.g. size 2 gives slot 1.
        return mActorDataSize >= 3 ? mItemViews[2].getChildAt(0) : mItemViews[mActorDataSize - 1].getChildAt(0);
    }

    /**
     * Position is a slot number from 0 to 2, not a list index.
     */
    public View getFocusItemView(int position){
        return mItemViews[position].getChildAt(0);
    }
}
