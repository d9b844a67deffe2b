/*
 * Supplies data to the carousel list: channel groups are read synchronously from a stored record,
 * and a channel's program list is fetched over HTTP. When that request completes, the callback
 * looks up the channel in the stored one-day record and hands the entry to the listener. The
 * callback does not use the request's result argument. STATE_* values are the per-row play states
 * that ThirdAdapter assigns in replay mode.
 */
package com.hm.playsdk.viewModule.list.carousel;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.trans.event.EventParams;

import java.util.Map;

public class CarouselModel {
    private OnCarouselDataListener dataListener;
    private String channelCode;

    public static final int STATE_UNSTART = 1;
    public static final int STATE_PALYING = 2;
    public static final int STATE_END = 3;

    public void setDataListener(OnCarouselDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void requestChannelGroups() {
        // Read from the record store, so the listener is called before this method returns and may
        // receive null.
        CycleChannelInfo group = CarouselRecordUtil.getRecordValue(
                "carousel_channel_group_data", CycleChannelInfo.class);
        if (dataListener != null) {
            dataListener.onGetChannelGroupData(group);
        }
    }

    public void requestProgramList(final int playIndex, String groupCode, String channelCode) {
        // Kept in a field because the shared feedback callback reads it when the response arrives;
        // it holds the code of the most recent request.
        this.channelCode = channelCode;
        PlaySDK.getHttpRequest().requestChannelPrograms(groupCode, channelCode, feedbackCallback);
    }

    private EventParams.IFeedback feedbackCallback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String rescode, boolean isSuccess, T result) {
            // The program list comes from the stored "carousel_channel_one_day_data" map keyed by
            // channel code. If the map or the key is missing, null is passed on, along with the
            // request's own success flag.
            Map<String, ChannelInfo> mapCarouselChannels = CarouselRecordUtil
                    .getRecordValue("carousel_channel_one_day_data", Map.class);
            ChannelInfo program = null;
            if (mapCarouselChannels !=null && mapCarouselChannels.containsKey(channelCode)) {
                program = mapCarouselChannels.get(channelCode);
            }

            if (dataListener != null) {
                dataListener.onGetProgramListData(what, isSuccess, program);
            }
        }
    };
    /**
     * 轮播节目列表加载数据回调接口
     */
    public interface OnCarouselDataListener {
        /**
         * 获取频道分组
         *
         * @param data 频道分组实体
         */
        public void onGetChannelGroupData(CycleChannelInfo data);

        /**
         * 获取频道的节目单
         *
         * @param actionCode 请求类型
         * @param isSuccess 成功或者失败
         * @param result 频道节目单
         */
        public void onGetProgramListData(int actionCode, boolean isSuccess, ChannelInfo result);
    }
}
