package com.app.basic.play.liveChannel;

import android.view.View;

/**
 * Shared types of the live channel page.
 */
public class LiveChannelDefine {

    /**
     * Click and focus of an item of the category or program menu, by its adapter position.
     */
    public interface OnLiveChannelMenuListener {
        void onClick(View v, int position);

        void onFocused(View v, int position, boolean isFocused);
    }
}
