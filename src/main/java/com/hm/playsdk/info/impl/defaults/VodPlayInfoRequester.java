/*
 * Prepares on-demand playback for a PlayInfoManager and records what was watched. prePareInfo
 * settles which detail and episode list apply, either reusing the list helper registered in
 * PlayInfoCenter or building one from the detail's episodes. requestInfo produces the current
 * VodPlayInfo, from URLs already in PlayData or by an HTTP request by vid or sid. buildPlayList
 * and processInfo check that info and pass its sources on, and requestDB restores source,
 * definition, scale and progress from a temporary or stored history record before calling
 * checkAndStart. State is shared through the PlayInfoCenter singleton and this object's
 * detailInfo, mPlayInfo and playRecord, so requestDB does nothing until requestInfo has set
 * mPlayInfo.
 */
package com.hm.playsdk.info.impl.defaults;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.DefinitionOptimizeHelper;
import com.hm.playsdk.helper.StorageHelper;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.helper.vodPlayList.SinglePagePlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.BasePlayInfoRequester;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.ViewMessages;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;

import java.util.List;

public class VodPlayInfoRequester extends BasePlayInfoRequester<VodPlayInfo> {

    /**
     * Detail entry taken from PlayInfoCenter, kept only while its pid matches the current PlayData
     * pid; it supplies the episode list, becomes parentInfo of fetched info and overrides title,
     * image and type in saved records.
     */
    private VodPlayInfo detailInfo;
    /**
     * History record applied in requestDB, or the record written by saveExceptionRecord; cleared
     * on every requestInfo and read by hasPlayRecord.
     */
    private DBDefine.INFO_HISTORY playRecord = null;

    @Override
    public void prePareInfo(final PlayInfoManager pm) {
        ViewMessages.showLoading(true);
        // Taken before the reset so it tells whether the previous call had a detail;
        // applyDetailPlayList restores the isDesc flag from memory only when this is false.
        boolean hasDetail = (detailInfo != null);
        detailInfo = null;
        mManager = pm;
        PlayInfo p = PlayInfoCenter.getInstance().detailInfo;
        if (p instanceof VodPlayInfo) {
            VodPlayInfo vp = (VodPlayInfo) p;
            PlayData playData = PlayInfoCenter.getPlayData();
            // Example: detail pid "A" while PlayData pid is "B" clears the detail in
            // PlayInfoCenter too, so a detail from another title is not reused later.
            if (null != playData && TextUtils.equals(vp.pid, playData.getPid())) {
                detailInfo = (VodPlayInfo) p;
            } else {
                PlayInfoCenter.setDetailInfo(null, false);
            }
        }

        PlayData playData = PlayInfoCenter.getPlayData();
        // With jump type 1 and a helper already registered, the existing list is kept unchanged
        // and preparation finishes with result 0 at once.
        if (null != playData && playData.getJumpType() == 1 && PlayInfoCenter.getInstance().playListHelper != null) {
            pm.onPrepareFinished(0);
        } else {
            setupPlayList(pm, playData, hasDetail);
        }
    }

    private void setupPlayList(final PlayInfoManager pm, final PlayData playData, final boolean hasDetail) {
        final IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (null != playListHelper) {
            // The listener is installed before the direct lookup below, so if the item is not
            // loaded yet a later data update or failure still finishes preparation: 0 when the
            // play index now has an item, 3 when not. The listener is removed in both cases so it
            // reports only once.
            playListHelper.setListener(new IPlayListHelper.DataUpdateListener() {
                @Override
                public void onDataUpdate(Object extra) {
                    handleDataResult();
                }

                @Override
                public void onGetDataFaild() {
                    handleDataResult();
                }

                private void handleDataResult() {
                    if (null != playData) {
                        PlayInfo info = playListHelper.getItemData(playData.getPlayIndex());
                        //刷新完数据之后,判断当前播放的index是否还存在
                        if (null != info) {
                            // 重置listener
                            playListHelper.setListener(null);
                            // Only the sid comes from the list item here; pid and vid keep their
                            // PlayData values, unlike the direct lookup below, which takes all
                            // three from the item.
                            playData.changePlayItem(playData.getPid(), info.getSid(), playData.getVid(), playData.getPlayIndex());
                            pm.onPrepareFinished(0);
                        } else {
                            // 重置listener
                            playListHelper.setListener(null);
                            pm.onPrepareFinished(3);
                        }
                    }
                }
            });

            // If the item is already present the listener is dropped and preparation ends now;
            // otherwise nothing is reported yet and the listener above finishes it.
            if (null != playData) {
                PlayInfo info = playListHelper.getItemData(playData.getPlayIndex());
                if (null != info) {
                    // 重置listener
                    playListHelper.setListener(null);
                    playData.changePlayItem(info.getPid(), info.getSid(), info.getVid(), playData.getPlayIndex());
                    pm.onPrepareFinished(0);
                }
            }
        } else {
            // Without a registered helper the list is built from the detail, and preparation
            // reports 0 whether or not a detail was available.
            if (null != playData)
            playData.changePlayListType(false);
            applyDetailPlayList(hasDetail);
            pm.onPrepareFinished(0);
        }
    }

    private void applyDetailPlayList(boolean hasDetail) {
        PlayData playData = PlayInfoCenter.getPlayData();
        // Without a detail or PlayData no helper is registered, so playback continues with no
        // episode list.
        if (detailInfo == null || playData == null) {
            return;
        }

        // PlayData gets the detail's pid, title, type and episode count before the episode check,
        // so even a detail without episodes updates it.
        playData.repairDetail(detailInfo.getPid(), detailInfo.getTitle(), detailInfo.getContentType(), detailInfo.episodeCount);

        //有详情内容时,以详情中的剧集为准
        List<PlayInfo> eps = detailInfo.episodes;
        if (CollectionUtil.isEmpty(eps) || TextUtils.equals(detailInfo.listType, "none")) {
            return;
        }

        // Uses the position of the first episode whose sid equals the current sid as the play
        // index; e.g. a sid matching eps[2] gives index 2. With no match the index stays as it
        // was.
        for (int i = 0; i < eps.size(); i++) {
            if (null != eps.get(i) && TextUtils.equals(eps.get(i).getSid(), playData.getSid())) {
                playData.changePlayItem(playData.getPid(), eps.get(i).getSid(), playData.getVid(), i);
                break;
            }
        }

        // The isDesc flag is restored from memory data stored under the pid only for a non-short
        // list on the first detail; a missing or non-Boolean value leaves it unchanged.
        if (!TextUtils.isEmpty(playData.getPid()) && !playData.isShortListType()) {
            if (!hasDetail) {
                Object obj = AppInitializer.getStorageManager().getMemoryData(playData.getPid());
                PlayAdController pp = PlayInfoCenter.getPlayParams();
                if (obj instanceof Boolean && pp != null) {
                    pp.isDesc = (Boolean) obj;
                }
            }
        }

        // The new single-page helper wrapping the episodes is read back from PlayInfoCenter and
        // given the PlayData.
        PlayInfoCenter.registPlayListHelper(SinglePagePlayListHelper.create(eps), false);
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (playListHelper != null) {
            playListHelper.setData(playData);
        }
    }

    @Override
    public void requestInfo(final PlayInfoManager pm) {
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData == null) {
            pm.onBuildPlayListResult(3);
            return;
        }
        //每次切换都清空
        mPlayInfo = null;
        playRecord = null;

        //不需要注册列表
        PlayInfoCenter.getInstance().needRegistListHelper = false;
        PlayUtil.logDebug("requestPlayInfo");
        // URLs already present in PlayData build the info locally and report 0 without any network
        // request.
        if (null != playData && !CollectionUtil.isEmpty(playData.getPlayUrlList())) {
            VodPlayInfo vodPlayInfo = new VodPlayInfo();
            vodPlayInfo.title = playData.getTitle();
            vodPlayInfo.contentType = playData.getContentType();
            vodPlayInfo.playIndex = playData.getPlayIndex();
            vodPlayInfo.sid = playData.getSid();
            vodPlayInfo.pid = playData.getPid();
            vodPlayInfo.vid = playData.getVid();
            vodPlayInfo.getPlayList().addAll(playData.getPlayUrlList());
            mPlayInfo = vodPlayInfo;
            pm.onBuildPlayListResult(0);
        } else {
            String sid = playData.getSid();
            String vid = playData.getVid();
            // Callbacks arriving after release or without player params report nothing. A
            // VodPlayInfo result is stored, linked to the detail as parent, reported as 0 and
            // followed by the recommend init message; an Integer -1404 reports 4 and anything else
            // reports 2.
            EventParams.IFeedback feedback = new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int what, String msg, boolean result, T obj1) {
                    PlayUtil.logInfo("get video from http server");
                    if (PlayInfoCenter.getInstance().isRelease || PlayInfoCenter.getPlayParams() == null) {
                        PlayUtil.logError("play is release or playerparams is null!");
                        return;
                    }

                    if (result && obj1 instanceof VodPlayInfo) {
                        mPlayInfo = (VodPlayInfo) obj1;
                        mPlayInfo.parentInfo = detailInfo;
                        pm.onBuildPlayListResult(0);
                        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_RECOMMEND, "recommendInit"));
                        return;
                    }

                    if (obj1 instanceof Integer && ((Integer) obj1).intValue() == -1404) {
                        pm.onBuildPlayListResult(4);
                        return;
                    }

                    pm.onBuildPlayListResult(2);
                }
            };


            // vid takes precedence over sid; when both are empty, 3 is reported without a request.
            if (!TextUtils.isEmpty(vid)) {
                PlaySDK.getHttpRequest().requestVodInfoByVid(vid, feedback, true);
            } else if (!TextUtils.isEmpty(sid)) {
                PlaySDK.getHttpRequest().requestVodInfoBySid(sid, feedback, true);
            } else {
                pm.onBuildPlayListResult(3);
            }
        }
    }

    @Override
    public void buildPlayList(final PlayInfoManager pm) {
        // An invalid play list is reported through a controller message, not through pm. Other
        // content types that have episodes get notSupportContentType; everything else gets
        // infoError.
        if (mPlayInfo == null || CollectionUtil.isEmpty(mPlayInfo.getPlayList())) {
            PlayUtil.logError("VodPlayInfoRequester VodPlayInfo invalidate!");
            PlayData playData = PlayInfoCenter.getPlayData();
            if (playData != null && !TextUtils.isEmpty(playData.getContentType())) {
                // The other-content-type error needs a non-null mPlayInfo with at least one
                // episode, so a null mPlayInfo always ends in infoError.
                if (PlayUtil.isOtherContentType(playData.getContentType()) && null != mPlayInfo &&
                        null != mPlayInfo.episodes &&
                        mPlayInfo.episodes.size() > 0) {
                    ServiceManager.getLogService().publish("play--", "Vod no support contentType 002-001-0013");
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(PlayDefine.ErrorType.notSupportContentType)));
                    return;
                }
            }
            ServiceManager.getLogService().publish("play--", "Vod mediaFiles is empty 002-001-0004");
            PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, Integer.valueOf(PlayDefine.ErrorType.infoError)));
            return;
        }

        // On success the manager receives the info's play list before the titbits groups are
        // refreshed.
        pm.setSourceList(mPlayInfo.getPlayList());
        PlayUtil.refreshTitbitsGroups();
    }

    @Override
    public void processInfo(PlayInfoManager pm) {
        // Reports 3 when there are no player params or no video items in them, otherwise 0.
        PlayAdController pp = PlayInfoCenter.getPlayParams();
        if (pp == null || CollectionUtil.isEmpty(pp.videoItems)) {
            ServiceManager.getLogService().publish("play--", "Vod mediaFiles is empty 002-001-0004");
            pm.onRequestDbResult(3);
            return;
        }

        pm.onRequestDbResult(0);
    }

    @Override
    public void requestDB(final PlayInfoManager pm) {
        PlayData playData = PlayInfoCenter.getPlayData();
        PlayAdController playerParams = PlayInfoCenter.getPlayParams();
        // Any missing piece returns without calling checkAndStart, so nothing starts from this
        // call.
        if (pm == null || mPlayInfo == null || playData == null || playerParams == null) {
            return;
        }

        // These special defines and jump types 1 and 4 always start from zero and ignore history;
        // shouldSkipPlayRecordSave excludes the same cases from saving.
        if (playData.checkSpecialDefine(1, 1)
                || playData.checkSpecialDefine(1, 2)) {
            playerParams.isResumePlay = false;
            playerParams.setStartPosition(0.0F);
            pm.checkAndStart();
            return;
        }

        if (playData.getJumpType() == 1 || playData.getJumpType() == 4) {
            playerParams.isResumePlay = false;
            playerParams.setStartPosition(0.0F);
            pm.checkAndStart();
            return;
        }

        //优先使用临时播放记录
        String uid = mPlayInfo.getVid();
        boolean isVidType = true;
        // The temporary record is looked up by vid when there is one, otherwise by sid, and
        // isVidType tells the helper which key it got.
        if (TextUtils.isEmpty(uid)) {
            uid = mPlayInfo.getSid();
            isVidType = false;
        }

        DBDefine.INFO_HISTORY tempPlayRecord = TempPlayRecordHelper.getInstance().getTempPlayRecord(uid, isVidType);
        // A temporary record wins over stored history: it is applied and playback starts without
        // asking storage.
        if (null != tempPlayRecord) {
            PlayUtil.logDebug("VodPlayInfoRequest use tempPlayRecod!");
            applyPlayRecord(tempPlayRecord);
            pm.checkAndStart();
            return;
        }

        Object isNeedQuery = PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(26));
        // Unless event 26 answers Boolean true, a PlayData with a rect starts without history;
        // e.g. a null answer with a rect starts at once, while true goes on to the storage lookup.
        if ((isNeedQuery instanceof Boolean ? !((Boolean) isNeedQuery).booleanValue() : true) && null != playData.getRect()) {
            PlayUtil.logDebug("VodPlayInfoRequest requestDB  isNeedQuery is false and rect is not null!");
            pm.checkAndStart();
            return;
        }

        if (!TextUtils.isEmpty(playData.getPid())) {
            // History is looked up by the PlayData pid, not the episode sid; any result other than
            // a record clears playRecord, and checkAndStart runs in both cases unless playback was
            // released.
            StorageHelper.fetchBySid(playData.getPid(), new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int what, String msg, boolean result, T obj1) {
                    if (PlayInfoCenter.getInstance().isRelease) {
                        PlayUtil.logError("VodPlayInfoRequest requestDB queryPlayRecord play is release!");
                        return;
                    }

                    PlayUtil.logDebug("VodPlayInfoRequest requestDB queryPlayRecord success:" + result + " obj:" + obj1);
                    if (obj1 instanceof DBDefine.INFO_HISTORY) {
                        playRecord = (DBDefine.INFO_HISTORY) obj1;
                        applyPlayRecord(playRecord);
                    } else {
                        playRecord = null;
                    }
                    pm.checkAndStart();
                }
            });
        } else {
            pm.checkAndStart();
        }
    }

    /**
     * A null record only resets DefinitionOptimizeHelper and leaves player params untouched.
     */
    private void applyPlayRecord(DBDefine.INFO_HISTORY record) {
        if (null == record) {
            DefinitionOptimizeHelper.reset();
            return;
        }

        PlayUtil.logDebug("VodPlayInfoRequest query PlayRecord sid:"
                + record.sid + " episodeSid:" + record.episodeSid + " source:" +
                record.source + "  definition:" + record.definition
                + " videoScale:" + record.videoScale + " playTime:" + record.viewDuration);

        String playRecordVid = record.vid;
        // The source is stored as a decimal index string; an empty value means index 0.
        int playRecordSourceIndex = TextUtils.isEmpty(record.source) ? 0 : Integer.valueOf(record.source);      //源
        //最后用户选择的源是否在播放地址列表中
        boolean findVid = false;
        PlayAdController playParam = PlayInfoCenter.getPlayParams();
        if (null != playParam) {
            List<VideoItem> vi = playParam.videoItems;
            // Source choice, in order: the stored index if its item's vid matches, else the first
            // item with that vid, else the first item whose source equals the record's playSource,
            // else the stored index when the record has no vid, or the default index otherwise.
            // Example: record vid "v2", source "0", item vids [v1, v2] picks index 1.
            if (!TextUtils.isEmpty(playRecordVid) && !CollectionUtil.isEmpty(vi)) {
                if (playRecordSourceIndex >= 0 && playRecordSourceIndex < vi.size() &&
                        vi.get(playRecordSourceIndex).vodInfo != null && TextUtils.equals(playRecordVid, vi.get(playRecordSourceIndex).vodInfo.vid)) {
                    findVid = true;
                    playParam.sourceIndex = playRecordSourceIndex;
                }
                for (int i = 0; !findVid && i < vi.size(); i++) {
                    if (vi.get(i).vodInfo != null && TextUtils.equals(playRecordVid, vi.get(i).vodInfo.vid)) {
                        findVid = true;
                        playParam.sourceIndex = i;
                        break;
                    }
                }
            }

            if (!findVid && !CollectionUtil.isEmpty(vi)) {
                String playRecordSource = record.playSource;
                for (int i = 0; i < vi.size(); i++) {
                    if (vi.get(i) != null && TextUtils.equals(playRecordSource, vi.get(i).source)) {
                        findVid = true;
                        playParam.sourceIndex = i;
                        break;
                    }
                }
            }

            if (!findVid) {
                if (TextUtils.isEmpty(playRecordVid)) {
                    playParam.sourceIndex = playRecordSourceIndex;
                } else {
                    playParam.sourceIndex = PlayUtil.getDefaultSourceIndex(vi);
                }
            }


            // The stored definition, or the default when absent, becomes both the history code and
            // the current definition.
            playParam.historyDefinitionCode = DefinitionUtil.getDefinitionOrDefault(record.definition);
            playParam.definition = DefinitionUtil.getDefinitionOrDefault(record.definition);
            DefinitionOptimizeHelper.setDefinition(playParam.definition);

            // A stored scale of 1 is applied as 0.
            if (record.videoScale == 1) {
                record.videoScale = 0;
            }
            playParam.playScale = record.videoScale;
            // Reset first so playRecordDuration is only non-zero when the same episode has
            // progress below.
            playParam.playRecordDuration = 0L;
            // Progress applies only when the record's episodeSid is the current sid. Stored times
            // are milliseconds and params use seconds: viewDuration 125000 with duration 2400000
            // gives start 125, totalTime 2400 and a resume from 125.
            if (null != mPlayInfo && TextUtils.equals(mPlayInfo.getSid(), record.episodeSid)) { //这里判断去什么进度
                playParam.totalTime = record.duration / 1000;
                if (record.viewDuration < record.duration) {
                    //用户上次播的是这个剧集，直接续播
                    playParam.setStartPosition(record.viewDuration / 1000);
                    if (record.viewDuration > 0) {
                        playParam.isResumePlay = true;
                        playParam.playRecordDuration = record.viewDuration / 1000;
                        PlayUtil.logDebug("processRecord playRecordDuration:" + playParam.playRecordDuration);
                    }
                } else {
                    // A fully watched episode uses a pending PlayData seek time once, clearing it,
                    // and otherwise restarts at 0.
                    PlayData pd = PlayInfoCenter.getPlayData();
                    if (null != pd && pd.getSeekTime() > 0) {
                        playParam.setStartPosition(pd.getSeekTime());
                        pd.setSeekTime(0);
                    } else {
                        //看完从头播放
                        playParam.setStartPosition(0.0F);
                    }
                }
            }
        }
    }

    @Override
    public void savePlayRecord(boolean mustSync) {
        // Records only after every check in shouldSkipPlayRecordSave passes, and writes straight
        // to history storage.
        if (shouldSkipPlayRecordSave(PlayInfoCenter.getPlayParams())) {
            return;
        }

        //满足上面几种情况，可以记录播放历史
        DBDefine.INFO_HISTORY record = buildPlayRecord(false);
        StorageHelper.saveHistory(record);
        onRecordSaved(false, record);
    }

    private void onRecordSaved(boolean isExceptionRecord, DBDefine.INFO_HISTORY record) {
    }

    /**
     * Returns true to skip saving for missing params, data, pid or info, for the excluded special
     * defines and jump types, when PlayData disables saving, or when the current item cannot be
     * recorded.
     */
    private boolean shouldSkipPlayRecordSave(PlayAdController playerParams) {
        if (null == playerParams) {
            return true;
        }

        PlayData playData = PlayInfoCenter.getPlayData();
        if (null == playData) {
            return true;
        }

        if (TextUtils.isEmpty(playData.getPid())) {
            return true;
        }

        if (PlayInfoCenter.getPlayData().checkSpecialDefine(1, 1)
                || PlayInfoCenter.getPlayData().checkSpecialDefine(1, 2)) {
            return true;
        }

        if (playData.getJumpType() == 1) {
            return true;
        }

        if (playData.getJumpType() == 4) {
            return true;
        }

        if (playData.isSavePlayRecord() == false) {
            return true;
        }

        if (mPlayInfo == null) {
            return true;
        }

        if (playerParams.noRecord || null == playerParams.getCurrentVideoItem() || playerParams.isRecordDisabled()) {
            return true;
        }

        // Only a current item whose vodInfo type is "0" is recorded; an item without vodInfo
        // passes this check.
        if (null != playerParams.getCurrentVideoItem().vodInfo && !TextUtils.equals("0", playerParams.getCurrentVideoItem().vodInfo.type)) {
            PlayUtil.logDebug("skip savePlayRecord, type : " + mPlayInfo.type);
            return true;
        }

        //播放十秒之后才能添加播放记录
        int playRecordTime = (int) playerParams.positionFloor;
        PlayUtil.logDebug("savePlayRecord playTime:" + playRecordTime);
        if (playRecordTime <= 10) {
            return true;
        }

        return false;
    }


    @NonNull
    private DBDefine.INFO_HISTORY buildPlayRecord(boolean isExit) {
        DBDefine.INFO_HISTORY record;
        PlayAdController playerParams = PlayInfoCenter.getPlayParams();
        PlayData playData = PlayInfoCenter.getPlayData();
        if (null == playerParams || mPlayInfo == null || playData == null) {
            PlayUtil.logError("VodPlayInfoRequester buildPlayRecord playerParams is null!");
            return null;
        }

        record = new DBDefine.INFO_HISTORY();
        record.sid = playData.getPid();
        record.title = mPlayInfo.title;
        record.imgUrl = mPlayInfo.imgUrl;
        record.markCode = mPlayInfo.markCode;
        record.tagIconCode = mPlayInfo.tagIconCode;
        record.viewDuration = (int) playerParams.positionFloor * 1000;
        record.duration = (int) playerParams.totalTime * 1000;
        record.episodeSid = mPlayInfo.sid;
        record.playerType = 1;
        record.type = mPlayInfo.contentType;
        //当前播放是某个剧集，将详情信息跟进到最新
        if (detailInfo != null) {
            record.title = detailInfo.getTitle();
            record.imgUrl = detailInfo.imgUrl;
            record.markCode = detailInfo.markCode;
            record.tagIconCode = detailInfo.tagIconCode;
            record.browseEpisode = detailInfo.episode;
            record.updateEpisode = detailInfo.episode;
            record.episodeCount = String.valueOf(detailInfo.episodeCount);
            // The episode being played, while browseEpisode and updateEpisode take the detail's
            // episode.
            record.viewEpisode = "" + mPlayInfo.episode;
            if (!TextUtils.isEmpty(detailInfo.contentType)) {
                record.type = detailInfo.contentType;
            }
        }

        if (null != playerParams.getCurrentVideoItem()) {
            if (null != playerParams.getCurrentVideoItem().vodInfo) {
                record.vid = playerParams.getCurrentVideoItem().vodInfo.vid;
            }
        }

        // The source index is stored as a string and parsed back in applyPlayRecord.
        record.source = playerParams.sourceIndex + "";
        record.playSource = (playerParams.getCurrentVideoItem()).source;
        record.definition = DefinitionUtil.getDefinitionOrDefault(playerParams.definition);
        record.videoScale = playerParams.playScale;
        record.addDateTime = ServiceManager.getTimeService().getMillis();
        PlayUtil.logDebug("VodPlayInfoRequester buildPlayRecord sid:"
                + record.sid + " episodeSid:" + record.episodeSid + " source:" +
                record.source + "  definition:" + record.definition
                + " videoScale:" + record.videoScale + " playTime:" + record.viewDuration);
        return record;
    }

    /**
     * Builds a record from the current item's vodInfo with link type 95 and empty sid and
     * episodeSid, unlike play history records.
     */
    private DBDefine.INFO_HISTORY buildCollectHistory() {
        DBDefine.INFO_HISTORY record;
        PlayAdController playerParams = PlayInfoCenter.getPlayParams();
        PlayData playData = PlayInfoCenter.getPlayData();
        if (null == playerParams || mPlayInfo == null || playData == null) {
            PlayUtil.logError("VodPlayInfoRequester buildCollectInfoHistory playerParams is null!");
            return null;
        }

        record = new DBDefine.INFO_HISTORY();
        if (null != playerParams.getCurrentVideoItem()) {
            if (null != playerParams.getCurrentVideoItem().vodInfo) {
                record.vid = playerParams.getCurrentVideoItem().vodInfo.vid;
                record.markCode = playerParams.getCurrentVideoItem().vodInfo.markCode;
                record.title = playerParams.getCurrentVideoItem().vodInfo.title;
                record.imgUrl = playerParams.getCurrentVideoItem().vodInfo.verticalIcon;
                record.imgHorizentalUrl = playerParams.getCurrentVideoItem().vodInfo.horizontalIcon;
                record.type = playerParams.getCurrentVideoItem().vodInfo.contentType;
            }
        }
        record.linkType = 95;
        record.playSource = (null != playerParams.getCurrentVideoItem() ? playerParams.getCurrentVideoItem().source : "");
        record.episodeSid = "";
        record.sid = "";
        record.addDateTime = ServiceManager.getTimeService().getMillis();
        return record;
    }


    @Override
    public void saveExceptionRecord() {
        if (shouldSkipPlayRecordSave(PlayInfoCenter.getPlayParams())) {
            return;
        }

        DBDefine.INFO_HISTORY record = buildPlayRecord(false);
        // When a history record is already held, the state goes to the crash record store;
        // otherwise it is saved as history and kept in playRecord, so a second call takes the
        // crash record path.
        if (hasPlayRecord()) {
            StorageHelper.savePlayCrashRecord(record);
        } else {
            //记录不存在就刷新一条
            playRecord = record;
            StorageHelper.saveHistory(record);
            onRecordSaved(true, playRecord);
        }
    }

    @Override
    public void onCollect(boolean collect) {
    }

    @Override
    public boolean isCollect() {
        if (PlayInfoCenter.getPlayParams() == null) {
            PlayUtil.logError("VodPlayInfoRequester isCollect playerParams is null!");
        }
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isWebCast() {
        return false;
    }


    @Override
    public String getContentType() {
        // Falls back to the PlayData content type before requestInfo has produced info, and to
        // null without PlayData.
        return mPlayInfo != null ? mPlayInfo.contentType : (PlayInfoCenter.getPlayData() != null ? PlayInfoCenter.getPlayData().getContentType() : null);
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public boolean hasPlayRecord() {
        // True after requestDB found a stored record or saveExceptionRecord wrote one, until the
        // next requestInfo clears it.
        return playRecord != null;
    }

    @Override
    public void release() {
        super.release();
    }
}
