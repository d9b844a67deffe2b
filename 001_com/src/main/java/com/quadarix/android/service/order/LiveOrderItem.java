package com.quadarix.android.service.order;

import com.zalneren.define.LiveDefine;

/**
 * One scheduled notification for all live channels that share the same start time.
 */
public class LiveOrderItem extends OrderItem<LiveDefine.LiveChannel> {

    LiveOrderItem(long startMillis, LiveDefine.LiveChannel channel) {
        super(startMillis, channel);
    }

    @Override
    void onComing() {

    }

    @Override
    void onDone() {

    }
}
