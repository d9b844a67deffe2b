/*
 * Shows device information as list rows, each pairing an item's title as the name with its
 * subtitle as the value. The adapter holds the item list of the group it is given. getCount and
 * getItem treat a missing list as empty, while getView reads the list directly. Each row is a
 * DeviceInfoListItemView whose two text views are found once and kept in a ViewHolder tag, so
 * recycled rows skip the lookup.
 */
package com.app.newsetting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.view.DeviceInfoListItemView;
import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;

public class DeviceInfoListAdapter extends BaseAdapter {
	private Context mContext; 
    private ArrayList<SettingDefine.Item> mDeviceListInfo;

    public DeviceInfoListAdapter(Context context, SettingDefine.ItemGroup data) {
        super();
        mContext = context;
        if(data != null) {
            // A null group leaves the list null, so getCount reports zero rows.
            mDeviceListInfo = data.items;
        }
    }
    
    /**
     * A null group throws NullPointerException here, and nothing calls notifyDataSetChanged, so
     * the list shows the new items only after it is notified elsewhere.
     */
    public void updateData(SettingDefine.ItemGroup data){
    	mDeviceListInfo = data.items;
    }

    @Override
    public int getCount() {
        return mDeviceListInfo == null ? 0 : mDeviceListInfo.size(); 
    }

    @Override
    public Object getItem(int position) {
        return (mDeviceListInfo == null || position >= mDeviceListInfo.size()) ? null : mDeviceListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list without the null and bounds checks of getItem; only positions below
        // getCount are valid.
        SettingDefine.Item item = mDeviceListInfo.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = new DeviceInfoListItemView(mContext);
            holder = new ViewHolder();
            holder.nameText = (FocusTextView)convertView.findViewById(R.id.view_info_name_txt);
            holder.valueText = (FocusTextView)convertView.findViewById(R.id.view_info_value_txt);
            
            // The holder rides on the view's tag so a recycled convertView gets its text views
            // back without findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // A null item leaves a recycled row showing the texts of its previous item.
        if (item != null) {
            holder.nameText.setText(item.commonItem.getTitle());
            holder.valueText.setText(item.commonItem.getSubtitle());
        }

        return convertView;
    }
    
    public class ViewHolder {
        FocusTextView nameText;
        FocusTextView valueText;
    }
}
