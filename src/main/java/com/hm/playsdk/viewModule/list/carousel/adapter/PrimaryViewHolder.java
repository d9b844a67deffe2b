/*
 * Binds one channel group to a PrimaryItemView, tagging the view with the group code and showing
 * the group's name and icon. A null group is shown as blank text and icon.
 */
package com.hm.playsdk.viewModule.list.carousel.adapter;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo.ChannelGroup;
import com.hm.playsdk.viewModule.list.carousel.view.item.PrimaryItemView;

public class PrimaryViewHolder extends FocusRecyclerView.ViewHolder {

    public PrimaryViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(ChannelGroup channel) {
        if (channel != null) {
            itemView.setTag(channel.groupCode);
            ((PrimaryItemView) itemView).setData(channel.groupName, channel.iconUrl);
        } else {
            ((PrimaryItemView) itemView).setData("", "");
        }
    }

}
