/*
 * Handles the end of playback, whether natural or by error: it records the play index and
 * progress, broadcasts a completion event, reports a statistics point, then decides what plays
 * next. handleComplete returns early when play params are missing, for error code 5 and for jump
 * type 2, and sends try-see content to a member authorization prompt. Otherwise playNextItem
 * tries, in order, a pending pre-ad, the next item of the current row or titbits group (jump type
 * 1), the next program of the index list (jump type 0), and finally the first titbits group. All
 * shared state lives in PlayInfoCenter's play params, play data and play info, and playNextItem
 * recurses after advancing VodPlayInfo.totalCount. The result is false only for error code 5, or
 * for an error when nothing is left to play.
 */
package com.hm.playsdk.model.complete;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.define.msg.PlayMsg;
import com.hm.playsdk.event.MsgDispatcher;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.PlayInfoRequestDispatcher;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfoRequester;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.control.PageManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放结束逻辑处理
 */
public class CompleteModel extends AbstractModel {
    @Override
    public Object doAction(TvbPlayer player, String type, Object data) {
        // Every action type is routed to handleComplete, and its boolean comes back boxed as the
        // returned Object.
        return handleComplete(player, type, data);
    }

    /**
     * 播放结束
     * @param type      播放结束类型
     * @param errCode   出错errCode
     */
    private boolean handleComplete(TvbPlayer player, String type, Object errCode) {
        PlayUtil.logWarn("complete by:" + type + " errorType:" + errCode);
        PlayData playData = PlayInfoCenter.getPlayData();
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        // Without play params nothing is torn down, but the call still reports true.
        if (playParams == null) {
            return true;
        }

        // The index is recorded before any later step changes the play data or switches items.
        PlayUtil.recordPlayIndex(playData);

        //完播时将播放进度置为总时长
        if ("completePlayer".equals(type)) {
            // This is set before savePlayRecord is called further down, for the same completion.
            playParams.setPosition(playParams.totalTime);
        }

        //播放自然结束，不需要保存临时播放记录
        if (!TextUtils.equals(type, "completePlayer")) {
            // Errors and any type other than a natural finish save the temporary record.
            TempPlayRecordHelper.getInstance().saveTempPlayRecord();
        }

        // Event 21 goes out before the stats point and before every later early return, so it is
        // sent for each completion that has play params.
        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(21));
        playPlayStatEvent(type);

        // Error code 5 stops here, after records and stats, with nothing stopped or switched. The
        // cycle try-see branch below passes this same code to handPlayerError.
        if (errCode instanceof Integer && (int) errCode == 5) {
            return false;
        }

        // Jump type 2 only sends msgOutClock with 1 and skips the menus, try-see handling and
        // next-item logic.
        if (PlayInfoCenter.getPlayData().getJumpType() == 2) {
            MsgDispatcher.getInstance().sendMsg(new PlayMsg(MsgDefine.MsgType.msgOutClock, 1));
            return true;
        }
        // The menu and list are hidden before any auth prompt or next item is shown.
        ViewMessages.showUniversalMenu(false);
        ViewMessages.showList(false);
        //播放结束后，根据类型区分
        if (playParams.isTrySee) {
            // A null player is skipped; otherwise playback stops before the auth prompt is sent.
            if (player != null) {
                player.stopPlay();
            }
            // 更改状态
            boolean isCycle = PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo;
            // Cycle content does not get the member prompt: the try-see flag is cleared and the
            // requester handles error 5 instead.
            if (isCycle) {
                playParams.isTrySee = false;
                PlayInfoCenter.getInstance().infoRequester.handPlayerError(5);
                return true;
            }

            // Defaults to 3 and becomes 2 only when a try-see time exists and the end was not an
            // error without duration. Example: trySeeTime 300 ending with completePlayer gives 2;
            // completePlayError with totalTime 0 gives 3 whatever trySeeTime is.
            int memberAuthType = 3;
            PlayUtil.logWarn("complete isTryToseeing duration:" + playParams.totalTime + " totalDuration:" + playParams.totalTime);
            // 播放出错且没有时长信息时，不区分预览
            boolean errorWithoutDuration = "completePlayError".equals(type)
                    && (0 == playParams.totalTime || 0 == playParams.totalTime);
            // 是否是试看且有预览功能
            if (!errorWithoutDuration && playParams.trySeeTime > 0) {
                memberAuthType = 2;
            }

            Map<String, Object> extra = new HashMap<>();
            extra.put("memberAuthType", memberAuthType);

            // Message 22 carries the auth type in its extra map under "memberAuth".
            ControllerStrMsg msg1 = new ControllerStrMsg(22, "memberAuth", extra);
            PlayMsgCenter.getInstance().sendMsg(msg1);
            return true;
        }

        // Jump type 1 skips the ad clearing and record saving below and goes straight to the next
        // item. The index falls back to 0 if play data is null.
        if (PlayInfoCenter.getPlayData().getJumpType() == 1) {
            return playNextItem(player, type, errCode, PlayInfoCenter.getPlayData() != null ? PlayInfoCenter.getPlayData().getPlayIndex() : 0);
        }

        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD, "clearADData"));

        // A play record is saved only in play mode MODE_VOD.
        if (playData != null && playData.getPlayMode() == PlayDefine.PlayMode.MODE_VOD && PlayInfoCenter.getInstance().infoRequester != null) {
            PlayInfoCenter.getInstance().infoRequester.savePlayRecord(true);
        }
        // isAdShown is reset before the next item is chosen.
        playParams.isAdShown = false;
        return playNextItem(player, type, errCode, playData != null ? playData.getPlayIndex() : 0);
    }

    private boolean playNextItem(TvbPlayer player, String type, Object errorCode, int index) {
        // Stays true; only the error tail at the end returns its negation.
        boolean autoNext = true;

        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        // With a pending pre-ad, the current content is rewound to 0 and start-play runs again,
        // instead of advancing.
        if (playAdController != null && playAdController.preAdPending) {
            //播放结束时，有片尾广告展示逻辑
            playAdController.setPosition(0f);
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_STARTPLAY, "doStartPlay", null));
            return autoNext;
        }

        /**
         * 播放物料包中的下一个[广告位]
         */
        if (PlayInfoCenter.getPlayData().getJumpType() == 1) {
            PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof VodPlayInfo) {
                //播放主内容的下一个广告位ITEM
                RowItem items = ((VodPlayInfo) playInfo).mainItem;
                // totalCount is the position of the current item in mainItem.items, so the next
                // one is totalCount + 1. Items whose linkType is not 95 are stepped over by
                // storing the new count and recursing. Example: totalCount 0 with items [x, a,
                // b(95)] skips a and sends b. Once the index reaches the size, control falls to
                // the titbits groups.
                int totalCount = ((VodPlayInfo) playInfo).totalCount + 1;
                if (items != null && !CollectionUtil.isEmpty(items.items) && totalCount < items.items.size()) {
                    ClipPlayInfo itemInfo = items.items.get(totalCount);
                    //片尾进广告位
                    if (itemInfo.linkType == 95) {
                        PlayInfo adInfo = itemInfo.toPlayInfo();
                        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, adInfo));
                        return autoNext;
                    }
                    ((VodPlayInfo) playInfo).totalCount = totalCount;
                    return playNextItem(player, type, errorCode, index);
                }

                //主节目播放完毕，切换到花絮集
                List<RowItem> rowItemList = ((VodPlayInfo) playInfo).subItems;
                // The next titbits group is the current group index + 1. If it is out of range,
                // control drops to the index-list lookup below, whose branches require jump type
                // 0, so the call ends at the tail.
                int group = PlayInfoCenter.getPlayData().getTitbitsGroupIndex() + 1;
                if (!CollectionUtil.isEmpty(rowItemList) && group >= 0 && group < rowItemList.size()) {
                    PlayInfoCenter.getPlayData().changeTitbitsGroupIndex(group);
                    ((VodPlayInfo) playInfo).mainItem = rowItemList.get(group);
                    if (((VodPlayInfo) playInfo).mainItem != null && !CollectionUtil.isEmpty(((VodPlayInfo) playInfo).mainItem.items)) {
                        ClipPlayInfo itemInfo = ((VodPlayInfo) playInfo).mainItem.items.get(0);
                        //片尾进广告位
                        if (itemInfo.linkType == 95) {
                            PlayInfo adInfo = itemInfo.toPlayInfo();
                            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, adInfo));
                            return autoNext;
                        }
                        ((VodPlayInfo) playInfo).totalCount = 1;
                        return playNextItem(player, type, errorCode, index);
                    }
                    // A group with a null row or no items returns true without playing anything.
                    return autoNext;
                }
            }
        }

        /**
         * 播放[播放索引列表信息]中的下一个[节目]
         */
        PlayInfo playInfo = PlayUtil.getNextPlayInfo(index);
        PlayData playData = PlayInfoCenter.getPlayData();

        if (playInfo != null && playData != null && playData.getJumpType() == 0) {
            PlayUtil.logWarn("complete and find next item");
            //播放异常切换到下一个视频要提示
            if ("completePlayError".equals(type) && errorCode instanceof Integer) {
                int errGrid = (int) errorCode;
                // Integer error codes other than 8 show the toast only when event 14 answers
                // Boolean true.
                if (errGrid != 8) {
                    Object result = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(14));
                    if (result instanceof Boolean) {
                        boolean isHidBlackChannelWindow = (boolean) result;
                        if (isHidBlackChannelWindow && playAdController != null) {
                            ToastWidget.makeText((Activity) playAdController.context, "播放失败，正在切换下个视频", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            // A requester that is not a PlayInfoRequestDispatcher shows no toast here.
            if (playAdController != null && "completePlayError".equals(type) && !(errorCode instanceof Integer)) {
                // This toast is shown on a switch after an error without an Integer code, unless the
                // wrapped requester is a VodPlayInfoRequester.
                if (requester instanceof PlayInfoRequestDispatcher) {
                    if (!(((PlayInfoRequestDispatcher) requester).getRequester() instanceof VodPlayInfoRequester)) {
                        ToastWidget.makeText((Activity) playAdController.context, "播放失败，正在切换下个视频", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The next program is handed to change-play; the player is not stopped here.
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, playInfo));
            return autoNext;
        }

        /**
         * 播放[索引列表]中没有下一个的情况==>>花絮集
         */
        playInfo = PlayInfoCenter.getPlayInfo();
        // With no next program, playback falls back to titbits: group 1 for special detail play,
        // otherwise group 0. The list must hold more entries than the group index. Example:
        // special detail play with 2 subItems uses group 1; with 1 subItem it falls through.
        if (playData != null && playData.getJumpType() == 0 && playInfo instanceof VodPlayInfo && !CollectionUtil.isEmpty(((VodPlayInfo) playInfo).subItems)) {
            VodPlayInfo vodPlayInfo = (VodPlayInfo) playInfo;
            int group = PlayUtil.isSpecialDetailPlay() ? 1 : 0;
            if (CollectionUtil.size(vodPlayInfo.subItems) > group) {
                playData.changeTitbitsGroupIndex(group);

                RowItem rowItem = vodPlayInfo.subItems.get(group);
                if (rowItem != null && !CollectionUtil.isEmpty(rowItem.items)) {

                    // The titbits tip is shown once, because the flag is cleared as it shows.
                    if (playAdController != null && playAdController.titbitsTipPending) {
                        playAdController.titbitsTipPending = false;
                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.play_soon_titbits_tips), Toast.LENGTH_SHORT).show();
                    }

                    // Switching to jump type 1 makes later completions walk the row through the
                    // branch at the top of this method.
                    PlayInfoCenter.getPlayData().changeJumpType(1);
                    vodPlayInfo.totalCount = 0;
                    vodPlayInfo.mainItem = rowItem;
                    ClipPlayInfo itemInfo = vodPlayInfo.mainItem.items.get(0);
                    if (itemInfo.linkType == 95) {
                        //如果是片尾的话，直接进 广告位
                        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, itemInfo.toPlayInfo()));
                        return autoNext;
                    }
                    // Set to 1 so the recursive call continues scanning past the first item, which
                    // was checked just above.
                    vodPlayInfo.totalCount = 1;
                    return playNextItem(player, type, errorCode, index);
                }
            }
        }

        // Nothing is left to play, so the ad tag is cleared.
        playAdController.adTag = "";

        // An error with nothing left returns false without stopping the player or notifying the
        // manager.
        if ("completePlayError".equals(type)) {
            return !autoNext;
        }

        if (player != null) {
            player.stopPlay();
        }

        // Only a non-error end with nothing left reaches this notification.
        PlayInfoCenter.getManager().notifyPlayComplete();

        return autoNext;
    }

    /**
     * 播放统计点
     */
    private void playPlayStatEvent(String type) {
        // VodPlayInfo always reports "selfend", whatever the type; other infos report by type, and
        // unknown types report nothing.
        if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            PlayBIHelper.reportPlayEvent("selfend");
        } else if ("completePlayError".equals(type)) {
            PlayBIHelper.reportPlayEvent("playerror");
        } else if ("completePlayer".equals(type)) {
            PlayBIHelper.reportPlayEvent("playend");
        }
    }
}
