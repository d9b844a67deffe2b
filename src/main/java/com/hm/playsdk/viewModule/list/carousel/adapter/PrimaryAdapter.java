/*
 * Adapter for the first menu level, the channel groups taken from a CycleChannelInfo's groups
 * list. It keeps the last selected index so getChannelCodes can return that group's extra field.
 * selectChannel and findChannel map between positions, group codes and ChannelGroup entries for
 * the other menu levels.
 */
package com.hm.playsdk.viewModule.list.carousel.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo.ChannelGroup;
import com.hm.playsdk.viewModule.list.carousel.view.item.PrimaryItemView;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.util.List;

public class PrimaryAdapter extends FocusRecyclerView.Adapter {
    private static final String TAG = "LevelOneRecyclerAdapter";

    private CycleChannelInfo channelGroup;
    private List<ChannelGroup> channels;
    private int selectedIndex;
    
    public PrimaryAdapter() {
    }

    public void setChannelGroup(CycleChannelInfo channelGroup) {
        this.channelGroup = channelGroup;
        if (this.channelGroup != null) {
            // Passing null leaves channels unchanged; a fresh adapter then reports zero items.
            channels = this.channelGroup.groups;
        }
    }
    
    public String selectChannel(int index) {
        // The index is recorded even when it is out of range. In that case, or when an entry is
        // null, the result is "". For example, selectChannel(1) over groups [A, B] returns B's
        // groupCode.
        selectedIndex = index;
        return !CollectionUtil.isEmpty(channels)
                && index >= 0 && index < channels.size()
                && channels.get(index) != null 
                ? channels.get(index).groupCode : "";
    }
    
    public ChannelGroup findChannel(String groupCode) {
        // Returns the first group whose code matches, or null for an empty code or no match.
        if (!TextUtils.isEmpty(groupCode) && channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                if (TextUtils.equals(groupCode, channels.get(i).groupCode)) {
                    return channels.get(i);
                }
            }
        }

        return null;
    }

    public String getChannelCodes() {
        String channelCodes = "";

        // selectedIndex starts at 0, so before any selection this reads the first group's extra.
        if (selectedIndex >= 0 && channels != null) {
            ChannelGroup channelGroup = channels.get(selectedIndex);
            channelCodes = (channelGroup != null ? channelGroup.extra : "");
            ServiceManager.getLogService().publish(TAG, "channelCodes=" + channelCodes);
        }

        return channelCodes;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new PrimaryViewHolder(new PrimaryItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        // Positions come from getItemCount, so they lie inside channels.
        ChannelGroup channel = channels.get(position);
        PrimaryViewHolder pvh = (PrimaryViewHolder) holder;
        pvh.bindItem(channel);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }
}
