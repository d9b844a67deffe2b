/*
 * One row of the hot-word or history grid, showing up to two keywords taken from a shared list
 * according to the row's position. The first row also shows a section title, history or content,
 * or an invisible spacer; other rows hide both. Each setData call re-attaches focus and click
 * wrappers to the item views; these forward the item's index in the full list and the history
 * flag, plus recyclePosition for focus, to the listeners set through the two setters.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.search.manager.SearchAllHotViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.item.SearchHorizontalHotItemView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

import java.util.List;

public class SearchHorizontalHotView extends FocusRelativeLayout {

    /**
     * Exactly two slots per row; list index i always lands in slot i % 2.
     */
    private SearchHorizontalHotItemView[] hotItemViews = new SearchHorizontalHotItemView[2];
    private FocusTextView mTypeTitle;
    private FocusTextView mTextTopHight;
    private SearchAllHotViewManager.OnItemHorizontalHotViewClickListener mItemClickListener;
    private SearchAllHotViewManager.OnItemHorizontalHotViewFocusChangeListener mItemFocusChangeListener;

    public SearchHorizontalHotView(Context context) {
        super(context);

        initView(context);
    }

    public SearchHorizontalHotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        View view = ResManager.getInstance().inflate(R.layout.search_hot_horizontal_view, this, true);
        hotItemViews[0] = (SearchHorizontalHotItemView) view.findViewById(R.id.search_hot_horizontal_item1);
        hotItemViews[1] = (SearchHorizontalHotItemView) view.findViewById(R.id.search_hot_horizontal_item2);
        mTypeTitle = (FocusTextView) findViewById(R.id.search_hot_horizontal_item_content_title);
        mTextTopHight = (FocusTextView) findViewById(R.id.search_hot_horizontal_item_top_height);
    }


    /**
     * 设置横向排列热词数据View的数据,每行两个item
     * @param keywordsData
     * @param position
     * @param isShowTitle
     * @param isHistory
     * @param recyclePosition
     */
    public void setData(List<SearchDataModel.SearchHotWordData.SearchHotWordItem> keywordsData,int position,boolean isShowTitle,final boolean isHistory,final int recyclePosition) {
        // Row 0 with a title shows the title and removes the spacer; row 0 without one makes the
        // spacer invisible, keeping its space, and leaves the title's visibility as it was.
        if(position == 0){
            if(isShowTitle){
                if(isHistory){
                    mTypeTitle.setText(ResManager.getInstance().getString(R.string.search_history_title));
                }else{
                    mTypeTitle.setText(ResManager.getInstance().getString(R.string.search_content_title));
                }
                mTypeTitle.setVisibility(View.VISIBLE);//根据逻辑显示TitleView
                mTextTopHight.setVisibility(View.GONE);
            }else{
                mTextTopHight.setVisibility(View.INVISIBLE);
            }
        }else{
            mTypeTitle.setVisibility(View.GONE);
            mTextTopHight.setVisibility(View.GONE);
        }

        //当前行的起止下标
        int startIndex = position * 2;
        int endIndex = (position + 1) * 2;
        if (endIndex > keywordsData.size()) {
            endIndex = keywordsData.size();
        }
        // 每个itemView 视图展示的内容
        for (int i = startIndex; i < endIndex; i++) {
            hotItemViews[i % 2].setVisibility(VISIBLE);
            // Concatenating "" turns a null keyword into the text "null".
            hotItemViews[i % 2].setData(keywordsData.get(i).keyword + "");
            // Captured as final so the listeners report the item's index in the whole list, not
            // its slot in this row.
            final int index=i;
            // Listeners are replaced on every call, so a reused row reports the indices of its
            // current data.
            hotItemViews[i % 2].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The listener is read when the event fires, so one set after setData still
                    // receives events.
                    if(mItemFocusChangeListener != null)
                        mItemFocusChangeListener.onFocusChangeListener(v,hasFocus,index,isHistory,recyclePosition);
                }
            });
            hotItemViews[i % 2].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null)
                        mItemClickListener.onClickListener(v,index,isHistory);
                }
            });

        }
        // Hides the slots past the data; in the example above, index 7 hides slot 1.
        for (int i = endIndex; i < position * 2 + 2; i++) {
            hotItemViews[i % 2].setVisibility(GONE);
        }
    }

    public void setHorizontalHotItemClickListener(SearchAllHotViewManager.OnItemHorizontalHotViewClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
    public void setHorizontalHotItemFocusChangeListener(SearchAllHotViewManager.OnItemHorizontalHotViewFocusChangeListener itemFocusChangeListener){
        mItemFocusChangeListener = itemFocusChangeListener;
    }

    /**
     * Only 0 and 1 are valid; any other position throws ArrayIndexOutOfBoundsException.
     */
    public View getFocusView(int position){
        return hotItemViews[position];
    }
}
