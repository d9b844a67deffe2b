/*
 * Handles remote keys during carousel playback: on key up, OK opens the channel list, UP and DOWN
 * step to the previous or next channel, and MENU is reported before the base menu handling; each
 * of these logs a channel-panel tune-up event. Channel stepping reads group and channel positions
 * from the current CyclePlayInfo, wraps across groups, writes the new position back and asks for
 * the new channel through ACTION_CHANGEPLAY.
 */
package com.hm.playsdk.model.action.key;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;

import java.util.ArrayList;

public class CarouselKeyHandler extends KeyHandler {

    @Override
    protected boolean onOkKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            PlayBIHelper.reportChannelPanelTuneUp("carousel", "OK");
            ViewMessages.showList(true);
            return true;
        }
        // On key down OK falls through to the base class, which acts only on key up, so it returns
        // false here.
        return super.onOkKey(event);
    }

    @Override
    protected boolean onUpKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            PlayBIHelper.reportChannelPanelTuneUp("carousel", "UP");
            switchChannel(false);
            return true;
        }
        return super.onUpKey(event);
    }

    @Override
    protected boolean onDownKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            PlayBIHelper.reportChannelPanelTuneUp("carousel", "DOWN");
            switchChannel(true);
            return true;
        }
        return super.onDownKey(event);
    }

    @Override
    protected boolean onMenuKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            PlayBIHelper.reportChannelPanelTuneUp("carousel", "MENU");
        }
        return super.onMenuKey(event);
    }

    /**
     * Steps one channel forward or back inside the current group; past either end it moves to the
     * nearest non-empty group in that direction, wrapping around the group list, and lands on that
     * group's first channel going forward or its last going back.
     */
    private void switchChannel(boolean next) {
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (!(playInfo instanceof CyclePlayInfo))
            return;
        CycleChannelInfo cycleChannelInfo = ((CyclePlayInfo) playInfo).channelInfo;
        int groupIndex = ((CyclePlayInfo) playInfo).groupIndex;
        int channelIndex = ((CyclePlayInfo) playInfo).channelIndex;

        if (cycleChannelInfo == null
                || cycleChannelInfo.groups == null
                || cycleChannelInfo.groups.size() <= 0) {
            return;
        }

        if (groupIndex >= cycleChannelInfo.groups.size()) {
            return;
        }
        ArrayList<ChannelInfo> channelByGroup = new ArrayList<>();
        channelByGroup.addAll(cycleChannelInfo.groups.get(groupIndex).channels);

        PlayData pd = PlayInfoCenter.getPlayData();

        int tempIndex = next ? channelIndex + 1 : channelIndex - 1;
        ChannelInfo channel;
        if (tempIndex >= 0 && tempIndex < channelByGroup.size()) {
            channel = channelByGroup.get(tempIndex);
            channelIndex = tempIndex;
        } else {
            // Example with group sizes 3, 0 and 2: next from group 0 channel 2 gives index 3,
            // skips empty group 1 and lands on group 2 channel 0; previous from group 0 channel 0
            // gives -1, wraps to group 2 and lands on channel 1.
            int tries = 0;
            // tries caps the search at one pass over all groups, so if every group is empty the
            // loop ends and the empty check below returns without switching.
            if (tempIndex < 0) {
                do {
                    groupIndex--;
                    if (groupIndex < 0) {
                        groupIndex = cycleChannelInfo.groups.size() - 1;
                    }
                } while (cycleChannelInfo.groups.get(groupIndex).channels.isEmpty()
                        && ++tries < cycleChannelInfo.groups.size());
                tempIndex = cycleChannelInfo.groups.get(groupIndex).channels.size() - 1;
            } else if (tempIndex >= channelByGroup.size()) {
                do {
                    groupIndex++;
                    if (groupIndex >= cycleChannelInfo.groups.size()) {
                        groupIndex = 0;
                    }
                } while (cycleChannelInfo.groups.get(groupIndex).channels.isEmpty()
                        && ++tries < cycleChannelInfo.groups.size());
                tempIndex = 0;
            }
            channelByGroup.clear();
            channelByGroup.addAll(cycleChannelInfo.groups.get(groupIndex).channels);
            if (channelByGroup.isEmpty()) {
                return;
            }
            channel = channelByGroup.get(tempIndex);
            channelIndex = tempIndex;
        }

        // Nothing is switched or saved when the play data is missing, the channel has no sid, or
        // it is already the playing sid, as when a carousel with one channel steps onto itself.
        if (pd != null && channel != null
                && !TextUtils.isEmpty(channel.getSid())
                && !channel.getSid().equals(pd.getSid())) {
            // 轮播上报userexit
            PlayBIHelper.reportPlayEvent("userexit");
            ((CyclePlayInfo) playInfo).groupIndex = groupIndex;
            ((CyclePlayInfo) playInfo).groupCode = cycleChannelInfo.groups.get(groupIndex).groupCode;
            ((CyclePlayInfo) playInfo).groupName = cycleChannelInfo.groups.get(groupIndex).groupName;
            ((CyclePlayInfo) playInfo).channelSid = channel.getSid();
            ((CyclePlayInfo) playInfo).channelIndex = channelIndex;
            PlayUtil.logDebug("CycleKeyEventImpl switchChannel groupCode:"
                    + cycleChannelInfo.groups.get(groupIndex).groupCode + " groupIndex:" + groupIndex);
            PlayUtil.logDebug("CycleKeyEventImpl switchChannel channelSid:"
                    + channel.getSid() + " channelIndex:" + channelIndex);

            // The new PlayInfo carries only the sid, with the channel index as playIndex.
            PlayInfo newPlayInfo = new PlayInfo();
            newPlayInfo.sid = channel.getSid();
            newPlayInfo.playIndex = channelIndex;
            // The play record is saved before message ACTION_CHANGEPLAY asks for the new channel.
            PlayInfoCenter.getInstance().infoRequester.savePlayRecord(false);
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, newPlayInfo));
        }

    }
}
