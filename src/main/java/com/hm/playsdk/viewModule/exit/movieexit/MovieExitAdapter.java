/*
 * Adapter for the horizontal recommendation row. It keeps its own copy of the list, shows at most
 * five entries, and builds a MovieExitItemView per slot that forwards clicks to the item listener.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.viewModule.exit.ExitProperty;

import java.util.ArrayList;
import java.util.List;

/**
 *电影退出adapter
 *
 */
public class MovieExitAdapter extends BaseAdapter {
    private List<PlayInfo> mInfoList = new ArrayList<PlayInfo>();
    private ExitProperty.ItemClickListener mItemClickListener;

    public void setItemClickListener(ExitProperty.ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Caps the row at five: eight items give 5, three give 3.
        return mInfoList.size() <= 5 ? mInfoList.size() : 5;
    }

    @Override
    public PlayInfo getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The click listener is attached only when an item view is created, so a listener set
            // later reaches new views, not recycled ones.
            convertView = new MovieExitItemView(parent.getContext());
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtil.scale(246), ViewGroup.LayoutParams.WRAP_CONTENT));
            ((MovieExitItemView) convertView).setItemClickListener(mItemClickListener);
        }
        ((MovieExitItemView) convertView).setData(getItem(position), position);
        return convertView;
    }

    public void setDataList(List<PlayInfo> infoList) {
        // Copies the entries, so later changes to the caller's list do not reach the adapter; the
        // caller still has to notify the change.
        mInfoList.clear();
        mInfoList.addAll(infoList);
    }
}
