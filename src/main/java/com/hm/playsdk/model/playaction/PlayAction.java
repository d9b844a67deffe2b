/*
 * Starts playback of a new item from a play request: it saves a temporary record, reports the
 * exit, clears per-play state on the shared PlayAdController and the static PlayBIHelper fields,
 * hides tips and overlays, and stops or destroys the player. It then branches on the data type. A
 * PlayInfo goes to playFromInfo, which updates the current item in PlayInfoCenter. A PlayData goes
 * to playFromData, which installs it as the play data. Both paths set up the info requester, reset
 * the controller params and post preparePlayInfo followed by either requestPlayInfoSuccess or
 * requestPlayData. Any other data gets the reset but starts nothing.
 */
package com.hm.playsdk.model.playaction;

import android.os.Bundle;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.DefinitionOptimizeHelper;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.PlayInfoRequestDispatcher;
import com.hm.playsdk.info.impl.cycle.CyclePlayInfoRequester;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.stats.BiStatsManager;
import com.hm.playsdk.store.PlaySettings;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.core.AppInitializer;
import com.lib.util.CollectionUtil;

import java.util.Map;

public class PlayAction extends AbstractModel
{
    /**
     * Always returns null; the result comes from the messages posted and the PlayInfoCenter state
     * changed along the way.
     */
    @Override
    public Object doAction(final TvbPlayer player, String name, Object data)
    {

        // Runs before any state below is reset or the player stopped, so the record and the
        // "userexit" report describe the item being left.
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();

        PlayBIHelper.reportPlayEvent("userexit");
        PlayAdController controllerParams = PlayInfoCenter.getPlayParams();

        if (controllerParams != null)
        {
            PlayData playData = PlayInfoCenter.getPlayData();
            // The play index is recorded only for PlayInfo requests and only when skipIndexRecord
            // is unset; the flag is cleared right after, so setting it suppresses exactly one
            // recording.
            if (!controllerParams.skipIndexRecord && data instanceof PlayInfo)
                PlayUtil.recordPlayIndex(playData);

            controllerParams.skipIndexRecord = false;
            controllerParams.saveFlag = false;
            controllerParams.saveMark = "";
            controllerParams.resetFlag = false;
            // Computed before definition is filled in below, so when no definition was set
            // currentDefinition stays "" even though definition then receives the name derived
            // from the player type setting.
            controllerParams.currentDefinition = (TextUtils.isEmpty(controllerParams.definition)) ? "" : DefinitionUtil.getDefinitionOrDefault(controllerParams.definition);
            if (TextUtils.isEmpty(controllerParams.definition))
                controllerParams.definition = DefinitionUtil.definitionCodeToName(PlaySettings.getPlayerType());

        }

        // Cleared here and set again by playFromInfo or playFromData from the new item, so a
        // request of another type leaves them empty.
        PlayBIHelper.defaultAlg = "";
        PlayBIHelper.defaultBiz = "";
        AppInitializer.getStorageManager().deleteMemoryData("key_error_code");

        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK, "resetWaterMaskInfo"));
        ViewMessages.showWatermask(false, null);

        ViewMessages.showExceptionTip(false);

        ViewMessages.showYoukuPreAdTip(false);

        ViewMessages.showMenu(Integer.valueOf(8));
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYEVENT, "resetPlayEventData"));
        DefinitionOptimizeHelper.reset();
        showNoticeTip();
        // A fresh BI play uuid and a cleared playReported flag mark this request as a new play
        // case for stats.
        PlaySettings.generateBiPlayUuid();
        BiStatsManager.getInstance().getCurrentSession().getCurrentCase().playReported = false;
        // With no player, neither stop nor destroy happens but the new play is still set up;
        // needsDestroy picks a full destroy over a plain stop.
        if (player != null)
        {
            if (controllerParams != null && controllerParams.needsDestroy())
            {
                player.destroyPlayer();
            }
            else
                player.stopPlay();

        }

        // Null or any other type ends here with all the resets above already applied.
        if (data instanceof PlayInfo)
        {
            playFromInfo(player, (PlayInfo) data);
        }
        else if (data instanceof PlayData)
        {
            playFromData(player, (PlayData) data);
        }
        return null;
    }

    /**
     * 加显示提示文案
     **/
    private void showNoticeTip()
    {
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(1, "tips", "noticetip", null));
    }

    protected void playFromInfo(final TvbPlayer player, final PlayInfo item)
    {
        ViewMessages.showInfo(false);
        PlayBIHelper.defaultAlg = item.algorithmType;
        PlayBIHelper.defaultBiz = item.moduleCode;
        final PlayData playData = PlayInfoCenter.getPlayData();

        // Jump type 0 clears any existing info requester before the new item is prepared.
        if (playData.getJumpType() == 0)
            if (PlayInfoCenter.getInstance().infoRequester != null) PlayInfoCenter.getInstance().infoRequester.clear();

        PlayBIHelper.errorCode = "";
        PlayAdController serviceParams = PlayInfoCenter.getPlayParams();
        if (serviceParams != null)
            serviceParams.reset();
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(4));

        // Event 7 (list position) is sent only for short-list data with jump type 0 and play mode
        // other than MODE_RECOMMEND, and only when keepListPosition is unset.
        if (playData != null && playData.isShortListType() && playData.getJumpType() == 0 && playData.getPlayMode() != PlayDefine.PlayMode.MODE_RECOMMEND)
        {
            if (serviceParams != null && !serviceParams.keepListPosition)
            {
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(7, Integer.valueOf(item.getPlayIndex())));
            }
        }

        // Jump type 1 keeps pid, sid and play index from the current play data and only swaps in
        // the item's vid, then posts event 18 with the group details.
        if (playData.getJumpType() == 1)
        {
            PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof VodPlayInfo)
            {
                ((VodPlayInfo) playInfo).title = item.getTitle();
                ((VodPlayInfo) playInfo).index = item.getPlayIndex();
                PlayInfoCenter.getPlayData().changePlayItem(
                        playData.getPid(),
                        playData.getSid(),
                        item.getVid(),
                        playData.getPlayIndex());

                Bundle bundle = new Bundle();
                int groupIndex = playData.getTitbitsGroupIndex();
                // groupTitle is added only when groupIndex falls inside subItems; with 3 sub
                // items, index 3 or -1 sends the bundle without a title, while groupIndex itself
                // is always included.
                if (!CollectionUtil.isEmpty(((VodPlayInfo) playInfo).subItems)
                        && groupIndex >= 0 && groupIndex < ((VodPlayInfo) playInfo).subItems.size())
                {
                    String groupTitle = ((VodPlayInfo) playInfo).subItems.get(groupIndex).title;
                    bundle.putString("groupTitle", groupTitle);
                }
                bundle.putString("titbitsVid", item.getVid());
                bundle.putInt("groupIndex", groupIndex);
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(18,
                        bundle));

            }
        }
        else
        {
            // For other jump types pid, sid, vid and index are all taken from the item, event 20
            // carries the item itself, and a recommendation request may follow.
            if (PlayUtil.isSpecialDetailPlay())
            {
                PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                if (playInfo instanceof VodPlayInfo)
                {
                    ((VodPlayInfo) playInfo).index = item.getPlayIndex();
                    ((VodPlayInfo) playInfo).title = item.getTitle();

                }
            }
            PlayInfoCenter.getPlayData().changePlayItem(
                    item.getPid(),
                    item.getSid(),
                    item.getVid(),
                    item.getPlayIndex());
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(20, item));
            recommendItemList();
        }
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.preparePlayInfo));

        // Uses the play data as changed above, so BI stats are keyed by the new item's sid.
        prepareInfoRequester(PlayInfoCenter.getPlayData());
        // A non-empty play list sends requestPlayInfoSuccess and installs the list. Otherwise
        // requestPlayData is sent.
        if (item.getPlayList() != null && item.getPlayList().size() > 0)
        {
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.requestPlayInfoSuccess));
            // The preload view is shown only when the params exist and preloadEnabled is set.
            if (PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayParams().preloadEnabled)
            {
                ViewMessages.showPreload(true);
            }
            // The title and source list come straight from the item, so this path needs no
            // separate play-data request.
            PlayInfoCenter.getManager().changePlayTitle(item.getTitle());
            PlayInfoCenter.getManager().setSourceList(item.getPlayList());
        }
        else
        {
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.requestPlayData));
        }
        ViewMessages.showBrandLogoTip(false);

        ViewMessages.showListIfAvailable(false, null);

    }

    /**
     * Asks for recommendations only in play mode MODE_RECOMMEND, only at the last index of the
     * list, and only when the dispatcher's requester is not a CyclePlayInfoRequester. For example,
     * with 10 items this fires at index 9.
     */
    private void recommendItemList()
    {
        // Does nothing when no play list helper is registered.
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (playListHelper != null)
        {
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            boolean exceptCondition = false;

            if (requester instanceof PlayInfoRequestDispatcher)
            {
                PlayInfoRequestDispatcher ifDispatcher = (PlayInfoRequestDispatcher) requester;
                if (ifDispatcher.getRequester() instanceof CyclePlayInfoRequester)
                {
                    exceptCondition = true;
                }
            }
            if (!exceptCondition && (PlayInfoCenter.getPlayData().getPlayMode() == PlayDefine.PlayMode.MODE_RECOMMEND) && PlayInfoCenter.getPlayData().getPlayIndex() == playListHelper.getTotleCount() - 1)
            {
                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_RECOMMEND, "recommendItemList"));
            }
        }
    }


    /**
     * Clears the start-play state, then takes BI alg and biz from the play list item at the
     * requested index when that index is below the list's total count, otherwise from the "alg"
     * and "biz" string entries of the expand data. With 5 items, index 5 falls back to the expand
     * data.
     */
    protected void playFromData(TvbPlayer player, PlayData data)
    {
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_STARTPLAY, "startPlayRelease", null));
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (playListHelper != null && playListHelper.getTotleCount() > 0 && data != null && data.getPlayIndex() < playListHelper.getTotleCount())
        {
            PlayInfo itemData = playListHelper.getItemData(data.getPlayIndex());
            PlayBIHelper.defaultAlg = itemData.algorithmType;
            PlayBIHelper.defaultBiz = itemData.moduleCode;
        }
        else if (data != null && (data.getExpandData() instanceof Map))
        {
            // Non-String values under "alg" or "biz" are ignored, leaving the fields as cleared by
            // doAction.
            Map<String, Object> expandData = data.getExpandData();
            if (expandData.containsKey("alg") && expandData.get("alg") instanceof String)
                PlayBIHelper.defaultAlg = (String) expandData.get("alg");
            if (expandData.containsKey("biz") && expandData.get("biz") instanceof String)
                PlayBIHelper.defaultBiz = (String) expandData.get("biz");
        }
        PlayBIHelper.errorCode = "";
        prepareInfoRequester(data);

        PlayAdController serviceParams = PlayInfoCenter.getPlayParams();
        if (serviceParams != null)
            serviceParams.reset();

        PlayInfoCenter.getManager().setPlayData(data);

        // recommendItemList reads the play mode and index through PlayInfoCenter.getPlayData().
        recommendItemList();
        // Unlike playFromInfo, this path always ends with requestPlayData, because PlayData
        // carries no ready-made play list.
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.preparePlayInfo));
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(4));
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.requestPlayData));
        ViewMessages.showBrandLogoTip(false);
        ViewMessages.showListIfAvailable(false, null);
    }

    /**
     * Reuses an enabled requester, clearing it if it already holds play info and letting a
     * dispatcher choose its requester again; otherwise a new PlayInfoRequestDispatcher is
     * registered. Both branches restart the BI timing for the data's sid, so data must not be
     * null.
     */
    private void prepareInfoRequester(PlayData data)
    {
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        if (requester != null && requester.isEnable())
        {
            if (requester.getPlayInfo() != null)
            {
                requester.clear();
            }
            PlayUtil.logWarn("has define request, return.");
            if (requester instanceof PlayInfoRequestDispatcher)
                ((PlayInfoRequestDispatcher) requester).chooseRequester();
            BiStatsManager.getInstance().getAction(data.getSid()).resetInitTime();
            BiStatsManager.getInstance().getAction(data.getSid()).markStart();
        }
        else
        {
            PlayInfoCenter.registInfoRequester(new PlayInfoRequestDispatcher(), false);
            BiStatsManager.getInstance().getAction(data.getSid()).resetInitTime();
            BiStatsManager.getInstance().getAction(data.getSid()).markStart();
        }
    }


}
