/*
 * Turns a list of review match items into ReviewMatchItemView rows. It reuses the passed-in view
 * when there is one and gives each row its full-court flag, image URL and title.
 */
package com.app.basic.sport.detail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.detail.view.ReviewMatchItemView;

import java.util.List;

/**
 * description：赛事回顾列表适配器
 */
public class SportReviewMatchAdapter extends BaseAdapter {

    /**
     * Kept by reference as given. setData does not call notifyDataSetChanged, so the list is not
     * refreshed by this setter alone.
     */
    private List<MatchListModel.ReviewMatchItem> mReviewList;

    public void setData(List<MatchListModel.ReviewMatchItem> list) {
        this.mReviewList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown before data is set.
        return (mReviewList  == null) ? 0 : mReviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ReviewMatchItemView(parent.getContext());
        }
        // A null entry still produces a row, with a null image and title and the full-court flag
        // false.
        MatchListModel.ReviewMatchItem reviewMatchItem = mReviewList.get(position);
        String imgUrl = (reviewMatchItem == null) ? null : reviewMatchItem.image;
        String title  = (reviewMatchItem == null) ? null : reviewMatchItem.title;
        boolean isFull  = (reviewMatchItem == null) ? false : reviewMatchItem.fullCourt;
        ((ReviewMatchItemView) convertView).setData(isFull, imgUrl, title);
        return convertView;
    }
}
