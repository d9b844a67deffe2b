/*
 * Lays out the hot-search panel in a focus recycler view as up to three kinds of rows. The
 * "template_long" layout has a single vertical row for the tag list; both layouts have horizontal
 * rows paging through hot words and horizontal rows paging through saved search history. The
 * constructor settles the template type, the number of hot-word rows and the history rows read
 * from shared preferences. getItemCount, getItemViewType and onBindViewHolder all derive row
 * positions from those same counts, so they must stay in agreement. The setters only store
 * listeners, which each row receives when it is bound.
 */
package com.app.basic.search.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.search.search.manager.SearchAllHotViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.util.SearchNumberUtil;
import com.app.basic.search.search.view.SearchHorizontalHotView;
import com.app.basic.search.search.view.SearchVerticalHotView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.core.AppInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHotAdapter extends FocusRecyclerView.Adapter {
    private final int TYPE_VERTICAL = 1; // 长文
    private final int TYPE_HORIZONTAL = 2;// 无历史 短文
    private final int TYPE_HISTORY = 3;// 历史
    private SearchDataModel.SearchHotWordData hotData;
    private List<SearchDataModel.SearchHotWordData.SearchHotWordItem> historyList;
    private String templateType;
    /**
     * Scratch page index rewritten on every bind; it is shared by all rows rather than kept per
     * row, as is videoTemplate.
     */
    private int hotIndex = 0;
    /**
     * Number of hot-word rows; stays zero when there are no items.
     */
    private int horizontalCount = 0;
    private int historyCount = 0;
    boolean videoTemplate;
    // 长文点击事件
    private SearchAllHotViewManager.OnItemVerticalHotViewClickListener verticalClickListener;
    // 长文焦点事件
    private SearchAllHotViewManager.OnItemVerticalHotViewFocusChangeListener verticalFocusListener;
    // 短文焦点事件
    private SearchAllHotViewManager.OnItemHorizontalHotViewFocusChangeListener horizontalFocusListener;
    // 短文点击事件
    private SearchAllHotViewManager.OnItemHorizontalHotViewClickListener horizontalClickListener;


    /**
     * @param templateType  热搜词 模板类型模板 长文 短文 短文无历史
     * @param hotData       热搜词数据
     */
    public SearchHotAdapter(String templateType, SearchDataModel.SearchHotWordData hotData) {
        // Ids are positions (see getItemId), so an id stays stable only while the row layout does
        // not change.
        setHasStableIds(true);
        this.templateType = templateType;
        this.hotData = hotData;
        // The given type survives only when tags is a non-empty list; a null hotData, null tags or
        // an empty tag list all force "template_video".
        if (this.hotData != null) {
            if (this.hotData.tags == null || this.hotData.tags.size() > 0) {// 长文热搜词 数据为空
                if (this.hotData.tags == null) {
                    this.templateType = "template_video";
                }
            } else {
                this.templateType = "template_video";// 短文
            }
            if (this.hotData.items != null && this.hotData.items.size() > 0) {// 热搜词头列表
                // Hot words go two to a row; the row count is then capped at 6 in the long layout
                // and 10 in the video layout, while any other template type leaves it uncapped.
                horizontalCount = SearchNumberUtil.pageCount(this.hotData.items.size(), 2);// 短文数据 每页2条
                if ("template_long".equals(this.templateType)) {//长文
                    if (horizontalCount > 6)
                        horizontalCount = 6;
                } else if ("template_video".equals(this.templateType)) {//短文
                    if (horizontalCount > 10)
                        horizontalCount = 10;
                }
            }
        }else{//如果数据为空直接走短文
            this.templateType = "template_video";
        }

        historyList = new ArrayList<>();
        // History is one string of records joined by ";", each record "keyword,link"; when the
        // link splits on "&" into more than one part only the first part is kept. For "abc,x&y"
        // the item gets keyword abc and link x. A record with no comma throws on m[1]; the empty
        // catch swallows it and the item keeps only its keyword.
        String historyRecord = (String) AppInitializer.getStorageManager().getSharedPreferenceData(SearchDataModel.historyRecordKey, "", 2);
        List<String> arrList = new ArrayList<>();
        if (!TextUtils.isEmpty(historyRecord)) {
            arrList = Arrays.asList(historyRecord.split(";"));
            if (arrList != null && arrList.size() > 0) {
                for (int i = 0; i < arrList.size(); i++) {
                    String[] m = arrList.get(i).split(",");
                    SearchDataModel.SearchHotWordData.SearchHotWordItem item = new SearchDataModel.SearchHotWordData.SearchHotWordItem();
                    item.keyword = m[0];
                    try {
                        String[] split = m[1].split("&");
                        if (split.length > 1) {
                            item.link = split[0];
                        } else {
                            item.link = m[1];
                        }
                    } catch (Exception e) {
                    }
                    historyList.add(item);
                }
            }
        }
        if (historyList != null && historyList.size() > 0) {
            // History rows also hold two records each.
            historyCount = SearchNumberUtil.pageCount(historyList.size(), 2);// 每页2条
        }


    }

    public boolean hasHistory() {
        if (historyList != null && historyList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType only ever returns these three types, so the null fallback is not reached
        // through it.
        if (TYPE_VERTICAL == i) {//长文
            return new VerticalViewHolder(new SearchVerticalHotView(viewGroup.getContext()));
        }
        if (TYPE_HORIZONTAL == i) {//短文
            return new HorizontalViewHolder(new SearchHorizontalHotView(viewGroup.getContext()));
        }
        if (TYPE_HISTORY == i) {//历史
            return new HistoryViewHolder(new SearchHorizontalHotView(viewGroup.getContext()));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VerticalViewHolder) {
            ((SearchVerticalHotView) viewHolder.itemView).setData(hotData.tags);
            ((SearchVerticalHotView) viewHolder.itemView).setLongVideoItemClickListener(verticalClickListener);//热词
            ((SearchVerticalHotView) viewHolder.itemView).setLongVideoItemFocusChangeListener(verticalFocusListener);
        } else if (viewHolder instanceof HorizontalViewHolder) {
            // Turns the adapter position into a hot-word row index: the long layout subtracts the
            // vertical row at position 0, and the video layout uses the position as is.
            hotIndex = 0;
            if ("template_long".equals(templateType)) {
                hotIndex = position - 1;
                videoTemplate = false;
            } else if ("template_video".equals(templateType)) {
                hotIndex = position;
                videoTemplate = true;
            }
            ((SearchHorizontalHotView) viewHolder.itemView).setData(hotData.items, hotIndex, videoTemplate, false, position);
            ((SearchHorizontalHotView) viewHolder.itemView).setHorizontalHotItemClickListener(horizontalClickListener);//热词
            ((SearchHorizontalHotView) viewHolder.itemView).setHorizontalHotItemFocusChangeListener(horizontalFocusListener);
        } else if (viewHolder instanceof HistoryViewHolder) {
            hotIndex = 0;
            if ("template_long".equals(templateType)) {
                // The history row index skips the hot-word rows and, in the long layout, the
                // vertical row too. Example: long layout with horizontalCount 3 maps position 4 to
                // index 0.
                hotIndex = position - horizontalCount - 1;
            } else if ("template_video".equals(templateType)) {
                hotIndex = position - horizontalCount;
            }
            ((SearchHorizontalHotView) viewHolder.itemView).setData(historyList, hotIndex, true, true, position);
            ((SearchHorizontalHotView) viewHolder.itemView).setHorizontalHotItemClickListener(horizontalClickListener);//历史
            ((SearchHorizontalHotView) viewHolder.itemView).setHorizontalHotItemFocusChangeListener(horizontalFocusListener);
        }
    }

    @Override
    public int getItemCount() {
        // Example: long layout with horizontalCount 3 and historyCount 2 gives 3 + 1 + 2 = 6 rows;
        // a template type other than the two known ones counts only the history rows.
        int count = 0;
        //长文，总数为短文 + 1 + 历史
        if ("template_long".equals(templateType)) {
            count += horizontalCount + 1;
        } else if ("template_video".equals(templateType)) {
            count += horizontalCount;
        }
        return count + historyCount;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to history, so any position past the hot-word rows becomes a history row. With
        // horizontalCount 3 in the long layout, position 0 is vertical, 1 to 3 are horizontal and
        // 4 onward are history; in the video layout 0 to 2 are horizontal.
        int itemType = TYPE_HISTORY;
        if ("template_long".equals(templateType)) {
            if (position == 0)
                itemType = TYPE_VERTICAL;// 长文热词
            else if (position <= horizontalCount)
                itemType = TYPE_HORIZONTAL;//无历史 短文
        } else if ("template_video".equals(templateType)) {// 短文
            if (position <= horizontalCount - 1) {
                itemType = TYPE_HORIZONTAL;
            }
        }
        return itemType;
    }

    private class VerticalViewHolder extends FocusRecyclerView.ViewHolder {
        public VerticalViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class HorizontalViewHolder extends FocusRecyclerView.ViewHolder {
        public HorizontalViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class HistoryViewHolder extends FocusRecyclerView.ViewHolder {
        public HistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Setters only store the listener; rows already bound keep the one they received until they
     * are bound again.
     */
    public void setVerticalClickListener(SearchAllHotViewManager.OnItemVerticalHotViewClickListener listener) {
        verticalClickListener = listener;
    }

    public void setVerticalFocusChangeListener(SearchAllHotViewManager.OnItemVerticalHotViewFocusChangeListener listener) {
        verticalFocusListener = listener;
    }

    public void setHorizontalFocusChangeListener(SearchAllHotViewManager.OnItemHorizontalHotViewFocusChangeListener listener) {
        horizontalFocusListener = listener;
    }

    public void setHorizontalClickListener(SearchAllHotViewManager.OnItemHorizontalHotViewClickListener listener) {
        horizontalClickListener = listener;
    }
}
