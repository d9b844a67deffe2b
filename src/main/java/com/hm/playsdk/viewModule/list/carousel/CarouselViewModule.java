/*
 * Wires the carousel list: it creates the three-level ProgramMenuListView, loads channel groups
 * through CarouselModel into three adapters (groups, channels, programs), and forwards the view's
 * click and request callbacks to the player. A channel click updates the current CyclePlayInfo and
 * sends a change-play message. A program click sends a play event for the chosen ProgramInfo.
 * Program lists are fetched per channel on request and pushed back to the view through the model's
 * listener.
 */
package com.hm.playsdk.viewModule.list.carousel;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo.ChannelDay.ProgramInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.list.ListViewModule;
import com.hm.playsdk.viewModule.list.carousel.adapter.PrimaryAdapter;
import com.hm.playsdk.viewModule.list.carousel.adapter.SecondaryAdapter;
import com.hm.playsdk.viewModule.list.carousel.adapter.ThirdAdapter;
import com.hm.playsdk.viewModule.list.carousel.view.ProgramMenuListView;

public class CarouselViewModule extends ListViewModule<ProgramMenuListView> {

    private CarouselModel model;

    public CarouselViewModule() {
        super("carousellist");
        model = new CarouselModel();
    }
    
    @Override
    public void onCreate(Context appContext, RelativeLayout rootLayout, int viewGroupId) {
        // The view and its menu listener are set before super.onCreate runs.
        view = new ProgramMenuListView(appContext);
        view.setProgramMenuListener(menuListener);
        super.onCreate(appContext, rootLayout, viewGroupId);
        // The listener must be attached before requestChannelGroups, because the model calls back
        // synchronously.
        model.setDataListener(dataListener);
        model.requestChannelGroups();
    }

    private CarouselModel.OnCarouselDataListener dataListener = new CarouselModel.OnCarouselDataListener() {
        @Override
        public void onGetChannelGroupData(CycleChannelInfo data) { // 频道分组
            PrimaryAdapter firstAdapter = new PrimaryAdapter();
            firstAdapter.setChannelGroup(data);

            SecondaryAdapter secondAdapter = new SecondaryAdapter();
            secondAdapter.setGroup(data);

            ThirdAdapter thirdAdapter = new ThirdAdapter();
            // The program level starts with no programs (zero items) until a channel's list is
            // requested.
            thirdAdapter.setPrograms(null, null);

            view.setData(firstAdapter, secondAdapter, thirdAdapter);
        }

        @Override
        public void onGetProgramListData(int actionCode, boolean isSuccess,
                ChannelInfo data) { // 节目单
            if (view != null) {
                view.updateProgramList(actionCode, isSuccess, data);
            }
        }
    };

    private ProgramMenuListView.OnProgramMenuListener menuListener = new ProgramMenuListView.OnProgramMenuListener() {

        @Override
        public void onProgramClick(Object item, String currProgramSid) {
            if (item instanceof ProgramInfo) {
                PlayBIHelper.reportPlayEvent("userexit");
                // Only ProgramInfo items start playback. The "userexit" event is reported before
                // the play event is sent.
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(24, item));
            }
        }

        @Override
        public void onChannelClick(String groupCode, int groupIndex,
                String channelCode, int channelIndex) {
            PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            // Nothing happens unless the current play info is a CyclePlayInfo. Its group and
            // channel fields are updated so the menu can restore this selection later.
            if (playInfo instanceof CyclePlayInfo) {
                ((CyclePlayInfo) playInfo).groupIndex = groupIndex;
                ((CyclePlayInfo) playInfo).groupCode = groupCode;
                ((CyclePlayInfo) playInfo).channelIndex = channelIndex;
                ((CyclePlayInfo) playInfo).channelSid = channelCode;

                // A fresh PlayInfo carries only the channel code as sid and the channel index as
                // playIndex for the change-play request. The play record is saved before the
                // switch.
                PlayInfo info = new PlayInfo();
                info.sid = channelCode;
                info.playIndex = channelIndex;
                PlayInfoCenter.getInstance().infoRequester.savePlayRecord(false);
                PlayBIHelper.reportPlayEvent("userexit");
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, info));
            }

        }

        @Override
        public void reqProgramList(int channelIndex, String channelCode,
                String channelSid) {
            if (model != null) {
                // Parameters shift on the way in: this listener's channelCode becomes the model's
                // groupCode and channelSid becomes its channelCode.
                model.requestProgramList(channelIndex, channelCode, channelSid);
            }
        }

        @Override
        public void getPlayProgramInfo() {
            CyclePlayInfo info = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
            if (info != null) {
                String groupCode = info.groupCode;
                int groupIndex = info.groupIndex;
                // A missing channel or baseInfo yields an empty string rather than null.
                String channelCode = info.channel != null ? info.channel.stationCode : "";
                int channelIndex = info.channelIndex;
                String sid = info.baseInfo != null ? info.baseInfo.getSid() : "";

                view.setLastPlayChannelInfo(groupCode, groupIndex, channelCode, channelIndex, sid);
            }
        }

        @Override
        public String getPlayingItemSid() {
            CyclePlayInfo info = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
            return info != null && info.baseInfo != null ? info.baseInfo.getSid() : "";
        }
    };
    
    @Override
    public void onResume(Object param) {
        // 退出界面或轮播引导提示显示时不恢复
        if (!PlayUtil.queryMessageByKey("exit")
                && !PlayUtil.queryMessage("tips", "cycleguide")) {
            super.onResume(param);
        }
    }

    @Override
    public void onUpdate(Object param) {
        if(view!=null) {
            // Refreshes which program row is marked as playing before the presenter handles the
            // update.
            view.updateProgramItemSid();
        }
        super.onUpdate(param);
    }

    @Override
    public void onReset(Object param) {
        // Unlike ListViewModule.onReset, this does not call the presenter's onReset. It only sets
        // the inherited reset flag and hides the list.
        reset = true;
        ViewMessages.showList(false);
    }

}
