/*
 * Shows a setting group as read-only rows, reusing SettingListAdapter's item list and counts but
 * drawing every row as a disabled, non-focusable SettingCommonItemView.
 */
package com.app.newsetting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.view.SettingCommonItemView;

public class MoreInfoAdapter extends SettingListAdapter {

	public MoreInfoAdapter(Context context, SettingDefine.ItemGroup data) {
		super(context, data);
	}
	
	@Override
    public boolean areAllItemsEnabled() {
		// Reporting false tells the list that rows may be disabled, so it checks isEnabled per
		// row.
		return false;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingDefine.Item data = mDataItems.get(position);
        if (convertView == null) {
            convertView = new SettingCommonItemView(mContext);
            // Focus is turned off only when the row view is first created; recycled views keep
            // that setting.
            convertView.setFocusable(false);
        }
        
        ((SettingCommonItemView)convertView).setData(data.commonItem);
        ((SettingCommonItemView)convertView).setDisable(true);

        return convertView;
    }
}
