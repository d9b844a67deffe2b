/*
 * Backs the short-video exit list. It holds its own copy of the recommended items and binds each
 * one into a ShortExitItemView of fixed scaled size, reusing views the list recycles.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.hm.playsdk.info.base.PlayInfo;

import java.util.ArrayList;
import java.util.List;

/** 
 *		小视频退出--列表adapter
 *
 */
public class ShortExitAdapter extends BaseAdapter {

	private List<PlayInfo> mInfoList = new ArrayList<PlayInfo>();
	
	@Override
	public int getCount() {
		return mInfoList.size();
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
		// Only new item views are created and sized here; recycled ones are just rebound to the
		// new item and position.
		if (convertView == null) {
			convertView = new ShortExitItemView(parent.getContext());
			convertView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtil.scale(387), ScaleUtil.scale(278)));
		}
		((ShortExitItemView)convertView).setData(getItem(position), position);
		return convertView;
	}
	
	/**
	 * Copies the entries rather than keeping the caller's list, and does not notify, so callers
	 * must call notifyDataSetChanged for the list to redraw.
	 */
	public void setDataList(List<PlayInfo> datas) {
		mInfoList.clear();
		mInfoList.addAll(datas);
	}

}
