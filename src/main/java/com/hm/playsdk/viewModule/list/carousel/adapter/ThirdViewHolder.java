/*
 * Holds one program row of the third column. It fills its ThirdItemView with the program's times,
 * title and status, plus the replay state and channel sid that ThirdAdapter works out for the
 * row's position.
 */
package com.hm.playsdk.viewModule.list.carousel.adapter;

import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo.ChannelDay.ProgramInfo;
import com.hm.playsdk.viewModule.list.carousel.view.item.ThirdItemView;

public class ThirdViewHolder extends FocusRecyclerView.ViewHolder {

    public ThirdViewHolder(View itemView) {
        super(itemView);
    }
    
    /**
     * state is 0 unless isReplay is true, in which case it is one of the CarouselModel STATE
     * values; itemView is cast, so it must be a ThirdItemView.
     */
    public void bindItem(ProgramInfo program,
            String playingSid,
            int state,
            boolean isReplay,
            String channelSid) {
        // A null program binds zeros, empty strings and replay off, and keeps the earlier tag.
        if (program != null) {
            itemView.setTag(program.sid);
            ((ThirdItemView) itemView).setData(
                    program.beginMillis,
                    program.endMillis,
                    program.title,
                    program.status,
                    isReplay,
                    state,
                    channelSid
            );
            // This only turns the play flag on. Nothing here turns it off.
            if (!TextUtils.isEmpty(playingSid) && TextUtils.equals(playingSid, program.sid)) {
                ((ThirdItemView) itemView).setPlayFlag(true);
            }
        } else {
            ((ThirdItemView) itemView).setData(0L, 0L, "", 0, false, 0, "");
        }
    }
}
