/*
 * Adapter for the second menu level: the channels of one group, looked up by group code in
 * CycleChannelInfo.channelsByGroup. selectGroup swaps the displayed list, and the lookup helpers
 * map station codes to positions or entries. The click listener is applied to each item view when
 * it is created.
 */
package com.hm.playsdk.viewModule.list.carousel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.viewModule.list.carousel.view.item.SecondaryItemView;

import java.util.List;
import java.util.Map;

public class SecondaryAdapter extends FocusRecyclerView.Adapter {

    private CycleChannelInfo group;
    private Map<String, List<ChannelInfo>> programsByGroup;
    private List<ChannelInfo> programs;
    
    private View.OnClickListener clickListener;

    public void setGroup(CycleChannelInfo group) {
        this.group = group;
        if (this.group != null) {
            // A null argument leaves the map unset, and selectGroup depends on it being set.
            programsByGroup = this.group.channelsByGroup;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
    
    public void selectGroup(String groupCode) {
        // A group code missing from the map gives a null list, so the adapter then shows zero
        // items.
        programs = programsByGroup.get(groupCode);
    }
    
    public int indexOfProgram(String channelCode) {
        // Defaults to 0, so a code that is not found gives the same result as a match at the first
        // row. For example, a missing code in [X, Y] returns 0.
        int pos = 0;

        if (programs != null && programs.size() > 0) {
            for (int i = 0; i < programs.size(); i++) {
                ChannelInfo pm = programs.get(i);
                if (pm != null && TextUtils.equals(channelCode, pm.stationCode)) {
                    pos = i;
                    break;
                }
            }
        }

        return pos;
    }
    
    public ChannelInfo getProgram(int position) {
        return position >= 0 && position < getItemCount() && programs != null ? programs.get(position) : null;
    }
    
    public ChannelInfo findProgram(String programCode) {
        if (programs != null && programs.size() > 0) {
            for (int i = 0; i < programs.size(); i++) {
                ChannelInfo program = programs.get(i);
                if (program != null && program.stationCode.equals(programCode)) {
                    return program;
                }
            }
        }

        return null;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        SecondaryItemView view = new SecondaryItemView(parent.getContext());
        // The listener is read only when a view is created, so setClickListener has to be called
        // before the list builds its rows.
        view.setOnClickListener(clickListener);
        return new SecondaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        ChannelInfo program = programs.get(position);
        SecondaryViewHolder dvh = (SecondaryViewHolder) holder;
        dvh.bindProgram(program);
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }
}
