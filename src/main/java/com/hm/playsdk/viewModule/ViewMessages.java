/*
 * Static helpers that turn panel requests into ControllerExtraMsg objects and post them on the
 * PlayMsgCenter singleton. Each message carries an index, a group, an item and an optional
 * payload. Group and item strings such as tips and loading, or menu and universalmenu, are the
 * same ids that PresenterFactory resolves. Most calls take the index from toIndex, which gives 0
 * when isSub is true and 1 otherwise, while a few messages use the fixed values 3 and 5. Other
 * helpers keep panel visibility as bits of moduleState on the shared play params.
 */
package com.hm.playsdk.viewModule;

import android.graphics.Rect;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayUtil;

public class ViewMessages {

    public static void showPreload(boolean isSub) {
        send(toIndex(isSub), "preload", null, null);
    }

    public static void showList(boolean isSub) {
        showListIfAvailable(isSub, null);
    }

    public static void showListIfAvailable(boolean isSub, Object param) {
        // Without current play info nothing is sent. Cycle play info also needs at least one
        // channel group, so an empty channel list never sends the list request.
        PlayInfo info = PlayInfoCenter.getPlayInfo();
        if (info != null) {

            if (info instanceof CyclePlayInfo) {
                CyclePlayInfo cycleInfo = (CyclePlayInfo) info;
                if (cycleInfo.channelInfo == null || cycleInfo.channelInfo.groups
                        == null || cycleInfo.channelInfo.groups.size() <= 0) {
                    return;
                }
            }

            send(toIndex(isSub), "list", null, param);
        }
    }

    public static void showInfo(boolean isSub) {
        showInfo(isSub, null);
    }

    public static void showInfo(boolean isSub, Object param) {
        send(toIndex(isSub), "info", null, param);
    }

    public static void showLoading(boolean isSub) {
        showLoading(isSub, null);
    }

    public static void showLoading(boolean isSub, Object param) {

        // Nothing is sent while the exit message is present, so no loading request goes out during
        // exit.
        boolean isExit = PlayUtil.queryMessageByKey("exit");
        if (isExit) {
            return;
        }

        send(toIndex(isSub), "tips", "loading", param);

        // 使面板围绕某个具体rect显示
        PlayAdController params = PlayInfoCenter.getPlayParams();
        // Missing play params count as full screen. Full screen or missing play data sends a null
        // rect, otherwise the play data rect, so loading is laid out around that area.
        boolean needFull = params != null ? params.isFullScreen : true;
        sendRectMessage(needFull || PlayInfoCenter.getPlayData() == null ? null
                : PlayInfoCenter.getPlayData().getRect());
    }

    /**
     * Uses the fixed index 3 instead of the isSub mapping and sends no rect message.
     */
    public static void showLoading(Object param) {
        send(3, "tips", "loading", param);
    }

    public static void sendRectMessage(Rect r) {
        // Addresses the loading tip with index 5 and the rect as payload; a null rect is sent as
        // it is.
        ControllerExtraMsg msg = new ControllerExtraMsg(5,
                "tips", "loading", r);
        PlayMsgCenter.getInstance().sendMsg(msg);
    }

    public static void showTime(boolean isSub, Object param) {
        send(toIndex(isSub), "tips", "time", param);
    }

    public static void showSingCycle(boolean isSub) {
        showSingCycle(isSub, null);
    }

    public static void showSingCycle(boolean isSub, Object param) {
        send(toIndex(isSub), "tips", "singcycle", param);
    }

    public static void showCycleInfoTip(boolean isSub) {
        showCycleInfoTip(isSub, null);
    }

    public static void showCycleInfoTip(boolean isSub, Object param) {
        send(toIndex(isSub), "tips", "cycleinfotip", param);
    }

    public static void showExit(boolean isSub) {
        send(toIndex(isSub), "exit", null, null);
    }

    public static void showUniversalMenu(boolean isSub) {
        showUniversalMenu(isSub, null);
    }

    public static void showUniversalMenu(boolean isSub, Object param) {
        send(toIndex(isSub), "menu", "universalmenu", param);
    }

    public static void showPlayToSee(boolean isSub) {
        send(toIndex(isSub), "tips", "playtosee", null);
    }

    public static void showWatermask(boolean isSub, Object visiable) {
        send(toIndex(isSub), "tips", "watermask", visiable);
    }

    private static int toIndex(boolean isSub) {
        // true gives 0 and false gives 1. setToBeginVisible passes its visibility flag here, so
        // visible maps to 0.
        return isSub ? 0 : 1;
    }

    private static void send(int index, String group, String property, Object params) {
        ControllerExtraMsg msg = new ControllerExtraMsg(index, group, property, params);
        PlayMsgCenter.getInstance().sendMsg(msg);
    }

    /**
     * Same target as showUniversalMenu, but with index 3 rather than a value from toIndex.
     */
    public static void showMenu(Object param) {
        ControllerExtraMsg msg = new ControllerExtraMsg(3, "menu",
                "universalmenu", param);
        PlayMsgCenter.getInstance().sendMsg(msg);
    }

    public static void sendRect(Rect rect) {
        // Carries only the rect, with no group or item, under index 5.
        ControllerExtraMsg msg = new ControllerExtraMsg(5,
                rect);
        PlayMsgCenter.getInstance().sendMsg(msg);
    }

    public static void showWaitingLoading(boolean isSub) {
        send(toIndex(isSub), "tips", "waitingloading", null);
    }

    public static void showExceptionTip(boolean isSub) {
        send(toIndex(isSub), "tips", "exceptiontip", null);
    }

    public static void showCycleGuide(boolean isSub) {
        send(toIndex(isSub), "tips", "cycleguide", null);
    }

    public static void showVodProgramTip(boolean isSub) {
        send(toIndex(isSub), "tips", "vodprogramtip", null);
    }

    public static void showYoukuPreAdTip(boolean isSub) {
        send(toIndex(isSub), "tips", "youkupreadtip", null);
    }

    public static void showBrandLogoTip(boolean isSub) {
        // Sends twice: first with the toIndex value and no payload, then with index 3 and isSub
        // boxed as the payload.
        send(toIndex(isSub), "tips", "brandlogotip", null);
        ControllerExtraMsg msg = new ControllerExtraMsg(3, "tips",
                "brandlogotip", Boolean.valueOf(isSub));
        PlayMsgCenter.getInstance().sendMsg(msg);
    }

    public static void showPluginLoadTip(boolean isSub, String info) {
        send(toIndex(isSub), "tips", "pluginloadTip", info);
    }

    /**
     * Shows or hides the "play from the beginning" prompt of the vod info panel. Hiding it also
     * closes the info panel, which only shows the prompt at that point.
     */
    public static void setToBeginVisible(boolean visible) {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            params.isShowingToBegin = visible;
        }
        // When visible, it sends payload Integer 5 with index 0; when hidden, it sends null with
        // index 1. The flag on play params is set first and is skipped when there are no play
        // params, but the message is sent either way.
        send(toIndex(visible), "info", "vodinfo", visible ? Integer.valueOf(5) : null);
    }

    /**
     * Records which panels are showing as bits of PlayParams.moduleState (2 the vod info panel,
     * 16 the vod preload): a positive flag sets its bit, a negative one clears it.
     */
    public static void setShowState(Integer flag) {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params != null && flag != null) {
            // Example: with moduleState 18, flag 2 leaves 18, flag -2 gives 18 & ~2 = 16, and flag
            // -16 gives 2. A zero flag takes the else branch and clears nothing, since ~0 has
            // every bit set.
            if (flag > 0) {
                params.moduleState |= flag;
            } else {
                params.moduleState &= ~(-flag);
            }
        }
    }

    public static void updateModuleState(boolean isShow, Integer flag) {
        if (flag != null) {
            // Turns the show flag into a sign: isShow true sets the bit and false clears it; a
            // null flag is ignored.
            setShowState(isShow ? flag : -flag);
        }
    }

    public static void notifyModuleState(Integer flag) {
        setShowState(flag);
    }

    public static void notifyInfoShow(boolean isSub) {
        // Sets bit 2 when isSub is false and clears it when isSub is true.
        updateModuleState(!isSub, Integer.valueOf(2));
    }

    public static void notifyInfoHide(boolean isSub, boolean isShow) {
        // isSub is not used; isShow alone decides whether bit 2 is set or cleared.
        updateModuleState(isShow, Integer.valueOf(2));
    }
}
