/*
 * Shows one row of at most two subject posters, taken as a two-item slice of a longer subject
 * list. setData picks the slice from the row position, fills slot p % 2 for each index p, and
 * gives each poster click and focus listeners that report the poster's index in the full list.
 * Slots with no data in the slice are hidden. The list size stored by setData is later used by
 * getFocusView, so setData must run first.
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
import com.lib.baseView.widget.FocusSubjectView;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 专题
 */
public class SearchItemSubjectView extends FocusRelativeLayout {

    private Context mContext;
    /**
     * Data index p always goes to slot p % 2, so even indexes land in the first slot and odd ones
     * in the second.
     */
    private FocusSubjectView[] mItemViews = new FocusSubjectView[2]; // 专题位
    private FocusTextView mTextColumnTitle;

    private SearchResultViewManager.OnItemActorViewClickListener mItemClickListener;
    private SearchResultViewManager.OnItemActorViewFocusChangeListener mItemFocusChangeListener;

    /**
     * Size of the whole subject list, not of this row's slice.
     */
    private int mSubjectDataSize;

    public SearchItemSubjectView(Context context) {
        super(context);
        initView(context);
    }

    public SearchItemSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        this.mContext = context;
        View rootView = ResManager.getInstance().inflate(R.layout.search_item_subject_view, this, true);
        mTextColumnTitle = (FocusTextView) rootView.findViewById(R.id.search_item_subject_column_title);
        mItemViews[0] = (FocusSubjectView) rootView.findViewById(R.id.search_item_subject_poster_layout1);
        mItemViews[1] = (FocusSubjectView) rootView.findViewById(R.id.search_item_subject_poster_layout2);
        // Pressing left on the second poster moves focus to the first poster.
        mItemViews[1].setNextFocusLeftId(R.id.search_item_subject_poster_layout1);
    }

    public void setData(List<SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem> subjectData, int recycleItemPosition, Boolean isShowTitle, String title, final int itemPosition) {
        mSubjectDataSize = subjectData.size();
        if (isShowTitle) {
            mTextColumnTitle.setText(title);
            mTextColumnTitle.setVisibility(View.VISIBLE);
        } else {
            mTextColumnTitle.setVisibility(View.GONE);
        }
        // The slice is [i, j), clamped to the list end. Example: row 1 of a 3-item list gives i =
        // 2 and j = min(4, 3) = 3. Only index 2 is bound, into slot 0.
        final int i = recycleItemPosition * 2;
        int j = (recycleItemPosition + 1) * 2 > subjectData.size() ? subjectData.size() : (recycleItemPosition + 1) * 2;
        for (int p = i; p < j; p++) {
            mItemViews[p % 2].setVisibility(View.VISIBLE);
            mItemViews[p % 2].setWidthHeight(ScaleUtil.scale(387), ScaleUtil.scale(218));
            mItemViews[p % 2].setFocusPadding(56, 23, 56, 126);
            // A null entry still leaves the slot visible with listeners, but it keeps whatever
            // image and title it showed before.
            if (subjectData.get(p) != null) {
                mItemViews[p % 2].setData(subjectData.get(p).imageUrl, subjectData.get(p).title);
                mItemViews[p % 2].setTagIcon(subjectData.get(p).linkValue, null);
                mItemViews[p % 2].setUpdateTimeVisible(false);
            }
            // Captured per loop pass, so each listener reports its own absolute list index rather
            // than the final value of p.
            final int itemIndex = p;
            mItemViews[p % 2].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickListener(v, itemIndex, itemPosition);
                    }
                }
            });
            final View itemView = mItemViews[p % 2];
            mItemViews[p % 2].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mItemFocusChangeListener != null) {
                        mItemFocusChangeListener.onFocusChangeListener(v, itemIndex, hasFocus, itemView);
                    }
                    // Starts the title's scrolling on focus and stops it when focus leaves.
                    if (hasFocus) {
                        mItemViews[itemIndex % 2].mTitleView.start();
                    } else {
                        mItemViews[itemIndex % 2].mTitleView.finish();
                    }
                }
            });
        }

        // Hides the slots the slice did not reach. In the 3-item example, k runs only for 3, which
        // hides slot 1.
        for (int k = j; k < (recycleItemPosition + 1) * 2; k++) {
            mItemViews[k % 2].setVisibility(View.GONE);
        }
    }

    public void setActorItemClickListener(SearchResultViewManager.OnItemActorViewClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setActorItemFocusChangeListener(SearchResultViewManager.OnItemActorViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }

    /**
     * Chooses from the total list size, not the row's slice. With two or more items it returns the
     * second poster's first child. With exactly one item it returns the first poster's first
     * child.
     */
    public View getFocusView() {
        if (mSubjectDataSize >= 2) {
            return mItemViews[1].getChildAt(0);
        }
        return mItemViews[mSubjectDataSize - 1].getChildAt(0);
    }

    /**
     * Here itemIndex is a slot index (0 or 1), unlike the absolute list index the listeners
     * report.
     */
    public View getFocusItemView(int itemIndex) {
        return mItemViews[itemIndex].getChildAt(0);
    }
}
