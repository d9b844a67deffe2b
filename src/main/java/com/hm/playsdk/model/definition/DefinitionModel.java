/*
 * Handles two player actions: "getDefitionList" turns a Bundle of definition codes into the names
 * stored in play params, and "changeDefition" switches the player's stream to a named definition.
 * Both write the resulting definition into the shared play params. Both then send a "vodpreload"
 * preload request keyed by that definition name. changeDefinition sets switchingDefinition and
 * shows loading; list loading clears the flag only in live mode.
 */
package com.hm.playsdk.model.definition;

import android.os.Bundle;

import com.hm.playsdk.stats.BiEventReporter;
import com.hm.playsdk.stats.BiStatsManager;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 清晰度逻辑处理
 */
public class DefinitionModel extends AbstractModel {

    @Override
    public Object doAction(TvbPlayer player, String type, Object data) {
        // Returns true only when the type matches and data has the expected class; anything else,
        // including null data, gives false.
        if ("getDefitionList".equals(type)) {
            if (data != null && data instanceof Bundle) {
                loadDefinitionList((Bundle) data);
                return true;
            }
        } else if ("changeDefition".equals(type)) {
            if (data != null && data instanceof String) {
                changeDefinition(player, (String) data);
                return true;
            }
        }
        return false;
    }

    /**
     * 切换清晰度    1.切换播放流地址——展示loading   2.展示清晰度菜单
     */
    private void changeDefinition(TvbPlayer player, String defition) {
        PlayUtil.logInfo("changeDefinition definition:" + defition);

        // The name is normalised through DefinitionUtil before anything else reads play params.
        PlayInfoCenter.getPlayParams().definition = DefinitionUtil.getDefinitionOrDefault(defition);

        // The index record and the stats for leaving the current case run only when play params
        // hold a context.
        if (PlayInfoCenter.getPlayParams().context != null) {
            PlayUtil.recordPlayIndex(PlayInfoCenter.getPlayData());

            // 记录当前case统计
            BiEventReporter.reportCurrentCase();
            // 播放流统计
            PlayBIHelper.reportPlayEvent("userexit");
        }

        // The pause is sent through sendMsgForResult with "1" and true before the stream switch;
        // its result is ignored.
        ControllerStrMsg strMsg = new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "1", true);
        PlayMsgCenter.getInstance().sendMsgForResult(strMsg);

        //切换当前播放器播放流地址
        player.switchDefinition(defition);
        BiStatsManager.getInstance().getCurrentSession().setCaseExtra(defition);

        ViewMessages.showLoading(true);
        ViewMessages.showInfo(false);
        // Live-mode list loading clears this flag again.
        PlayInfoCenter.getPlayParams().switchingDefinition = true;
        PlayInfoCenter.getPlayParams().isAdShown = false;

        Map<Integer, Object> loadingData = new HashMap<>();
        // The menu receives 2 under key 0 and the new definition name under key 1.
        loadingData.put(0, 2);
        loadingData.put(1, defition);
        ViewMessages.showMenu(loadingData);

        //切换清晰度，需要重新请求播放预加载
        VodPreloadModel.PreloadInfo info = new VodPreloadModel.PreloadInfo();
        // The preload is keyed by the new definition name, not by the cached normalised value.
        info.key = defition;

        Map<Integer, Object> obj = new HashMap<>();
        obj.put(0, info);
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(3, "preload", "vodpreload", obj));
    }

    /**
     * 清晰度列表
     */
    private void loadDefinitionList(Bundle bundle) {
        if (bundle != null) {
            ArrayList<String> definList = new ArrayList<>();
            //当前码率
            int curDefi = bundle.getInt("curDef");
            String cur = DefinitionUtil.definitionCodeToName(curDefi);
            //清晰度列表
            ArrayList<Integer> defiInts;
            defiInts = bundle.getIntegerArrayList("defList");
            // Codes are converted in list order; a missing or empty list leaves definList empty.
            if (!CollectionUtil.isEmpty(defiInts)) {
                for (int defiInt : defiInts) {
                    String defiString = DefinitionUtil.definitionCodeToName(defiInt);
                    definList.add(defiString);
                }
            }

            PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof CyclePlayInfo) {
                boolean locked = ((CyclePlayInfo) playInfo).locked;
                // Locked cycle content offers only the current definition. Example: [a, b, c] with
                // current b becomes [b].
                if (locked) {
                    definList.clear();
                    definList.add(cur);
                }
            }

            PlayUtil.logInfo("cur = " + cur);
            PlayUtil.logInfo("defiList = " + definList);

            //保存清晰度列表
            PlayAdController work = PlayInfoCenter.getPlayParams();
            // The saved list is replaced only by a non-empty new list, so an empty result keeps
            // the previous one.
            if (work != null && work.definitions != null && !CollectionUtil.isEmpty(definList)) {
                work.definitions.clear();
                work.definitions.addAll(definList);
            }

            //清晰度列表加载成功，需要重新请求播放预加载
            VodPreloadModel.PreloadInfo info = new VodPreloadModel.PreloadInfo();
            // The preload is keyed by the current definition.
            info.key = cur;

            Map<Integer, Object> obj1 = new HashMap<>();
            obj1.put(0, info);
            PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(3, "preload", "vodpreload", obj1));

            //拿到清晰度列表，更新缓存清晰度
            PlayInfoCenter.getPlayParams().definition = DefinitionUtil.getDefinitionOrDefault(cur);
            // VodPlayInfo alone refreshes the menu, with 9 under key 0 and null under key 1.
            if (playInfo instanceof VodPlayInfo) {
                Map<Integer, Object> dataMap = new HashMap<>();
                dataMap.put(0, 9);
                dataMap.put(1, null);
                ViewMessages.showMenu(dataMap);
            }

            //时间轴类型时需要隐藏loading
            if (PlayInfoCenter.getPlayData().getPlayMode() == PlayDefine.PlayMode.MODE_LIVE) {
                // In live mode the menu gets null and the switching flag set by changeDefinition
                // is cleared.
                ViewMessages.showMenu(null);
                PlayInfoCenter.getPlayParams().switchingDefinition = false;
            }
        }
    }

}
