/*
 * Extends the base status handler with the VOD-only keys: collect, single-cycle, seek to a play
 * time, and a pause that skips the base conditions. PlayStatusModel switches to this class
 * whenever the current play info is VodPlayInfo. Each set call runs the base handler first and
 * then this switch, so a key known to both would be handled twice. On release it also saves the
 * temporary and regular play records.
 */
package com.hm.playsdk.model.status;

import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;

import java.util.HashMap;

/*
 *  兼容点播特殊逻辑的播放状态model
 */
@SuppressWarnings("unchecked")
public class PlayStatusExtImpl extends PlayStatusImpl {

    /**
     * Adds key GET_COLLECT, the collect state, which is false when there is no requester. Other
     * keys fall through to the base.
     */
    @Override
    protected Object getPlayStatus(int playStatusKey, TvbPlayer player) {
        Object resultStatus = null;
        switch (playStatusKey) {
            case PlayDefine.PLAY_STATUS.GET_COLLECT:
                IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
                resultStatus = request != null ? request.isCollect() : false;
                break;
            default:
                resultStatus = super.getPlayStatus(playStatusKey, player);
                break;
        }
        return resultStatus;
    }

    /**
     * Keys that arrive with a parameter of the wrong type still reach the base handler but are
     * then ignored here.
     */
    @Override
    protected void setPlayStatus(int playStatusKey, Object playStatusParam, TvbPlayer player) {
        // Base keys such as SET_RELEASEPLAYER and SET_RESTARTPLAYER are handled here, so this
        // class only needs the extra cases below.
        super.setPlayStatus(playStatusKey, playStatusParam, player);
        switch (playStatusKey) {
            case PlayDefine.PLAY_STATUS.SET_COLLECT:
                if (playStatusParam instanceof Boolean) {
                    // The requester gets the collect state first, then the menu is told to show
                    // it.
                    IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
                    // With no requester the collect state is not stored, but the menu is still
                    // told to show the new state.
                    if (request != null) {
                        request.onCollect((Boolean) playStatusParam);
                    }

                    // 同步收藏状态
                    final HashMap<Object, Object> msgParams = new HashMap<Object, Object>();
                    msgParams.put(0, 3);
                    msgParams.put(1, playStatusParam);
                    ViewMessages.showMenu(msgParams);
                }
                break;
            case PlayDefine.PLAY_STATUS.SET_SINGLECYCLE:
                if (playStatusParam instanceof Boolean) {
                    // The flag is stored in play params before the event and the menu update are
                    // sent.
                    PlayInfoCenter.getPlayParams().singleCycle = (Boolean) playStatusParam;
                    PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(19, (Boolean) playStatusParam));

                    final HashMap<Object, Object> msgParams = new HashMap<Object, Object>();
                    msgParams.put(0, 5);
                    msgParams.put(1, playStatusParam);
                    ViewMessages.showMenu(msgParams);
                }
                break;
            // The param is the target position, for example 120 sends progress 120 with distance 0
            // as an absolute seek.
            case PlayDefine.PLAY_STATUS.SET_PLAYTIME:
                if (playStatusParam instanceof Integer) {
                    final HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("progress", (Integer) playStatusParam);
                    params.put("distance", 0);
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SEEK, params));
                }
                break;
            // Unlike the base SET_PLAYPAUSE, this sends even with no player and during loading.
            case PlayDefine.PLAY_STATUS.SET_PLAYPAUSEANDAD:
                if (playStatusParam instanceof Boolean) {
                    // Same message as key SET_PLAYPAUSE in the base, but sent without its ad,
                    // start or loading conditions.
                    PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "0", (Boolean) playStatusParam));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The base releasePlayer calls this hook before it clears isPlayStarted and releases the
     * player, so the records are saved while the player still exists.
     */
    @Override
    protected void onPlayerReleased() {
        super.onPlayerReleased();
        // 保存临时播放记录
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();
        // The temporary record above is saved in every case, while the play index and play record
        // need a manager.
        PlayInfoManager manager = PlayInfoCenter.getManager();
        if (manager != null) {
            PlayUtil.recordPlayIndex(PlayInfoCenter.getPlayData());
            manager.savePlayRecord(false);
        }
    }
}
