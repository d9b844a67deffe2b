/*
 * Backs the date navigation strip, with one item per DayGroup that shows its dayDesc. Every item
 * view gets the shared focus listener when it is created. getDayPosition and getDayOffset link
 * this strip to the program list: the first finds the day whose startPosition..endPosition range
 * holds a program index, and the second reads that day's showPos. The setters only store
 * references, and nothing in this class calls a notify method.
 */
package com.app.basic.sport.match.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.match.view.MatchNaviItemView;
import com.app.basic.sport.match.view.MatchNaviItemViewHolder;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.List;

/**
 * 比赛导航日期Adapter
 */
public class MatchNaviAdapter extends FocusRecyclerView.Adapter {

    private List<MatchListModel.DayGroup> dayList;
    private View.OnFocusChangeListener focusListener;

    public void setDayList(List<MatchListModel.DayGroup> dayList) {
        this.dayList = dayList;
    }

    public void setFocusListener(View.OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MatchNaviItemView itemView = new MatchNaviItemView(parent.getContext());
        // The listener is attached only when a view is created, so setFocusListener must run
        // before the first layout. Views created earlier keep the old listener.
        itemView.setOnFocusChangeListener(focusListener);
        return new MatchNaviItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchNaviItemViewHolder) {
            ((MatchNaviItemViewHolder) holder).bindData(dayList.get(position).dayDesc);
        }
    }

    @Override
    public int getItemCount() {
        return dayList == null ? 0 : dayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据程序列表位置获取日期列表位置索引
     *
     * @param position 程序列表位置索引
     * @return 日期位置索引
     */
    public int getDayPosition(int position) {
        // A missing or empty list gives 0, the same result as an index no day covers, so callers
        // always get a usable day index.
        if (dayList == null || dayList.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < dayList.size(); i++) {
            MatchListModel.DayGroup dg = dayList.get(i);
            // Both ends are inclusive. With days covering 0-4 and 5-9, position 7 fails the first
            // range and matches the second, giving 1.
            if (position >= dg.startPosition && position <= dg.endPosition) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取日期的偏移量
     *
     * @param pos 日期列表位置索引
     * @return 偏移量
     */
    public int getDayOffset(int pos) {
        // With no list this gives 0. Otherwise pos must be a valid index into dayList, because get
        // is called without a range check.
        return dayList != null ? dayList.get(pos).showPos : 0;
    }


}
