/*
 * Holds one channel row of the second column. It fills the SecondaryItemView with the channel's
 * index, name and description, or blanks it when the channel is null.
 */
package com.hm.playsdk.viewModule.list.carousel.adapter;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.viewModule.list.carousel.view.item.SecondaryItemView;

public class SecondaryViewHolder extends FocusRecyclerView.ViewHolder {

    public SecondaryViewHolder(View itemView) {
        super(itemView);
    }
    
    public void bindProgram(ChannelInfo program) {
        // A null channel blanks the text but does not reset the tag, so the row keeps the code
        // from its earlier bind.
        if (program != null) {
            // The tag holds the channel code for row lookup.
            itemView.setTag(program.stationCode);
            ((SecondaryItemView) itemView).setData(
                    program.index,
                    program.name,
                    program.description);
        } else {
            ((SecondaryItemView) itemView).setData("", "", "");
        }
    }

}
