/*
 * Runs carousel ("cycle") playback. It fetches the channel group list, picks a channel from the
 * caller's request or a stored record, loads that channel's one-day schedule, and uses
 * CycleInfoLocationHelper to locate the current program. It then requests a VOD play list for that
 * program. PlayInfoManager drives the stages: prePareInfo, requestInfo, buildPlayList, processInfo
 * and requestDB. Each stage answers through onPrepareFinished, onBuildPlayListResult,
 * onRequestDbResult, checkAndStart or setSourceList. Selection state lives in mPlayInfo and the
 * shared PlayInfoCenter params. Program and play failures go to locationFail, which switches to
 * the next channel. Group-list failures retry once and then show an exit dialog.
 */
package com.hm.playsdk.info.impl.cycle;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.DefinitionOptimizeHelper;
import com.hm.playsdk.helper.StorageHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.BasePlayInfoRequester;
import com.hm.playsdk.info.impl.cycle.helper.CycleInfoLocationHelper;
import com.hm.playsdk.info.impl.cycle.helper.CyclePlayUtil;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.store.PlaySettings;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.hm.playsdk.viewModule.tips.cycleInfoTip.CycleInfoTipDataProvider;
import com.lib.control.PageManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;
import com.zalneren.define.LiveDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the location helper's callback, so each locate or findNextProgram request ends in
 * locationSuccess or locationFail here.
 */
public class CyclePlayInfoRequester extends BasePlayInfoRequester<CyclePlayInfo> implements CycleInfoLocationHelper.ProgramLocationCallBack {

    /**
     * Decremented on every group response, before success is checked. Trace: the first failure
     * takes it from 1 to 0 and requests again; a second failure takes it to -1, which shows the
     * error dialog and resets it to 1.
     */
    private int retryCount = 1;
    /**
     * Set in prePareInfo; savePlayRecord turns the time since then into whole seconds for the
     * record.
     */
    private long startTime;

    /**
     * Index of the located program within the helper's list; fillTipInfo reads this and this + 1
     * for the current and next titles.
     */
    private int curProgramIndex;

    /**
     * Latest VOD response from playVodProgram; requestDB checks a restored source index against
     * the size of its play list.
     */
    private VodPlayInfo currentPlayList;

    private CycleInfoLocationHelper locationHelper;

    /**
     * Handles the channel group response. The group data is read back from the CarouselRecordUtil
     * cache key, not from the callback argument. A non-empty list is stored in mPlayInfo. If
     * locateChannelSid resolves a requested channel, prepare finishes at once; otherwise
     * playRecordedChannel picks one from the stored play record.
     */
    private EventParams.IFeedback groupFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int status, String errorCode, boolean success, T info) {
            PlayAdController params = PlayInfoCenter.getPlayParams();
            // Responses that arrive after release, or with no params, are dropped; the retry
            // counter and request flag stay as they were.
            if (PlayInfoCenter.getInstance().isRelease || params == null) {
                return;
            }
            // Cleared here so that a later prePareInfo may issue a new group request.
            isRequestingGroup = false;
            retryCount--;
            if(success){
                // Success alone is not trusted: the cached value must also hold at least one
                // group, or it counts as a failure.
                CycleChannelInfo channelInfo = CarouselRecordUtil.getRecordValue("carousel_channel_group_data",CycleChannelInfo.class);
                if(channelInfo != null && channelInfo.groups != null && channelInfo.groups.size() > 0){
                    params.channelGroupLoading = false;
                    mPlayInfo.channelInfo = channelInfo;
                    //跳转到记录的频道继续播放
                    if (!TextUtils.isEmpty(locateChannelSid()) && mManager != null) {
                        mManager.onPrepareFinished(0);
                        ViewMessages.showList(true);//显示带列表的控制条
                    }else {
                        playRecordedChannel();
                    }
                }else {
                    // Drops the empty cached value so it is not read again before the retry
                    // refills it.
                    CarouselRecordUtil.removeRecordValue("carousel_channel_group_data");
                    retryRequestChannelGroup();
                }
            }else {
                retryRequestChannelGroup();
            }
        }
    };

    /**
     * Starts with an empty CyclePlayInfo, so the first prePareInfo always requests the group list.
     * The helper's callback is wired before any locate call can happen.
     */
    public CyclePlayInfoRequester() {
        mPlayInfo = new CyclePlayInfo();

        locationHelper = new CycleInfoLocationHelper();
        locationHelper.setCallBack(this);
        //设置展示频道轮播说明页面
        PlayAdController params = PlayInfoCenter.getPlayParams();
        int value = PlaySettings.getLiveGuideCount();
        PlayData playData = PlayInfoCenter.getPlayData();
        // The guide shows only when carousel is enabled, the stored guide count is not 1, and play
        // data has no rect set.
        if (params != null && params.carouselEnabled && value != 1 && playData != null && playData.getRect() == null){
            // The guide is marked as shown before it is displayed.
            PlaySettings.markLiveGuideShown();
            ViewMessages.showCycleGuide(true);
        }
    }

    /**
     * When group data is already held from an earlier pass, prepare finishes synchronously.
     * Otherwise groupFeedback finishes it later. If a request is already pending, the method
     * returns early and skips hiding the cycle info tip.
     */
    @Override
    public void prePareInfo(PlayInfoManager manager) {
        // Start of the viewing period that savePlayRecord measures.
        startTime = ServiceManager.getTimeService().getMillis();
        ViewMessages.showLoading(true);
        mManager = manager;
        //有频道数据
        if (mPlayInfo.channelInfo != null && mPlayInfo.channelInfo.groups != null && mPlayInfo.channelInfo.groups.size() > 0) {
            manager.onPrepareFinished(0);
        } else {
            if (isRequestingGroup) {
                PlayUtil.logInfo("current is request channelGroup,wait...return");
                return;
            }
            requestChannelGroup(manager);
        }
        ViewMessages.showCycleInfoTip(false);
    }

    /**
     * Chooses a channel from the stored play record when no requested channel was found. The
     * storage lookup is asynchronous, so all selection happens in the callback. It tries the saved
     * group first, then every group by the stored sid, then a default channel. Only a non-empty
     * channel sid finishes prepare; otherwise the group list is requested again.
     */
    private void playRecordedChannel(){
        if (mPlayInfo.channelInfo != null && mPlayInfo.channelInfo.groups != null && mPlayInfo.channelInfo.groups.size() > 0) {
            CycleChannelInfo channelInfo = mPlayInfo.channelInfo;
            PlayData playData = PlayInfoCenter.getPlayData();
            StorageHelper.fetchByKey("", new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String success, boolean code, T obj) {
                    // Stays empty when storage returns something other than a LiveProgram.
                    String sid = "";
                    if(obj instanceof LiveDefine.LiveProgram){
                        PlayUtil.logDebug("CyclePlayInfoRequester queryCycleRecord sid:" + ((LiveDefine.LiveProgram) obj).programName + " name:" + ((LiveDefine.LiveProgram) obj).programDesc + " videoScale:" + ((LiveDefine.LiveProgram) obj).category + " sourceIndex:" + ((LiveDefine.LiveProgram) obj).posterUrl);
                        // savePlayRecord stores the channel sid in programName, so it is read back
                        // from there.
                        sid = ((LiveDefine.LiveProgram) obj).programName;
                    }
                    //尝试找最后一次播放的分组
                    if (TextUtils.isEmpty(mPlayInfo.groupCode)) {
                        selectGroupByCode(CyclePlayUtil.getLivePlayRecord());
                    }
                    if(!TextUtils.isEmpty(mPlayInfo.groupCode)){
                        // groupIndex comes from the same selection that set groupCode, so it
                        // points at that group.
                        CycleChannelInfo.ChannelGroup group = channelInfo.groups.get(mPlayInfo.groupIndex);
                        if (group != null && group.channels != null && group.channels.size() > 0) {
                            //默认使用第一个
                            mPlayInfo.channelSid = group.channels.get(0).getSid();
                            mPlayInfo.channelIndex = 0;
                            //尝试在保存的分组中找到最后一次播放的个频道
                            int channelIndex = 0;
                            // Linear search for the stored sid in this group. With channels [A, B,
                            // C] and stored sid B, the result is sid B at index 1; with no match,
                            // channel 0 remains.
                            for (ChannelInfo info : group.channels) {
                                if (TextUtils.equals(info.getSid(), sid)) {
                                    mPlayInfo.channelSid = sid;
                                    mPlayInfo.channelIndex = channelIndex;
                                    break;
                                }
                                channelIndex++;
                            }
                            PlayUtil.logDebug("queryCycleRecord appoint groupCode:" + mPlayInfo.groupCode + " groupIndex:" + mPlayInfo.groupIndex);
                            PlayUtil.logDebug("queryCycleRecord appoint channelSid:" + mPlayInfo.channelSid + " channelIndex:" + mPlayInfo.channelIndex);
                            if (playData != null && !TextUtils.isEmpty(mPlayInfo.channelSid) && mManager != null) {
                                //保存当前播放分组
                                CyclePlayUtil.saveLivePlayRecord(mPlayInfo.groupCode);
                                // This path keeps the play data's current vid; the fallback path
                                // below passes an empty vid.
                                playData.changePlayItem(playData.getPid(), mPlayInfo.channelSid, playData.getVid(), mPlayInfo.channelIndex);
                                //prepare 完成,就可以去buildPlayList了
                                mManager.onPrepareFinished(0);
                                ViewMessages.showList(true);//显示带列表的控制条
                                // Returning here skips the search across all groups below.
                                return;
                            }
                        }
                    }
                    //尝试从分组列表依次遍历该频道播放
                    selectChannelBySid(sid);
                    // When no group holds the sid, fall back to the saved group, or else the first
                    // group. Both branches take channel 0 when that group has one; otherwise the
                    // sid stays empty and the groups are requested again below.
                    if(TextUtils.isEmpty(mPlayInfo.channelSid)){
                        //尝试找最后一次播放的分组
                        selectGroupByCode(CyclePlayUtil.getLivePlayRecord());
                        if(TextUtils.isEmpty(mPlayInfo.groupCode)){
                            //找不到保存的分组，就默认找第一个分组
                            mPlayInfo.groupIndex = 0;
                            mPlayInfo.groupCode = channelInfo.groups.get(0).groupCode;
                            mPlayInfo.groupName = channelInfo.groups.get(0).groupName;
                            mPlayInfo.channelIndex = 0;
                            if (channelInfo.groups.get(0).channels != null && channelInfo.groups.get(0).channels.size() > 0) {
                                mPlayInfo.channelSid = channelInfo.groups.get(0).channels.get(0).sid;
                            }
                        }else {
                            //找不到保存的频道，就默认找保存分组的第一个频道
                            mPlayInfo.channelIndex = 0;
                            if (channelInfo.groups.get(mPlayInfo.groupIndex).channels != null && channelInfo.groups.get(mPlayInfo.groupIndex).channels.size() > 0) {
                                mPlayInfo.channelSid = channelInfo.groups.get(mPlayInfo.groupIndex).channels.get(0).sid;
                            }
                        }
                    }
                    // Reached either when the saved group did not yield a channel or when no group
                    // was saved.
                    PlayUtil.logDebug("queryCycleRecord groupCode:" + mPlayInfo.groupCode + " groupIndex:" + mPlayInfo.groupIndex);
                    PlayUtil.logDebug("queryCycleRecord channelSid:" + mPlayInfo.channelSid + " channelIndex:" + mPlayInfo.channelIndex);
                    // An empty sid here means even the fallback group had no channels, so the
                    // group list is fetched again; this may end in the error dialog once retries
                    // run out.
                    if (playData != null && !TextUtils.isEmpty(mPlayInfo.channelSid) && mManager != null) {
                        //保存当前播放分组
                        CyclePlayUtil.saveLivePlayRecord(mPlayInfo.groupCode);
                        playData.changePlayItem(playData.getPid(), mPlayInfo.channelSid, "", mPlayInfo.channelIndex);
                        //prepare 完成,就可以去buildPlayList了
                        mManager.onPrepareFinished(0);
                        ViewMessages.showList(true);//显示带列表的控制条
                    }else {
                        //尝试重新获取数据
                        retryRequestChannelGroup();
                    }
                }
            });
        }
    }

    /**
     * True from requestChannelGroup until groupFeedback handles a response; prePareInfo uses it to
     * avoid a second parallel request.
     */
    private boolean isRequestingGroup;

    private void requestChannelGroup(PlayInfoManager manager) {
        // Set before the request is sent, so a prePareInfo arriving in between waits instead of
        // requesting again.
        isRequestingGroup = true;
        PlayUtil.logInfo("requestChannelGroup");
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            // groupFeedback clears this loading flag only when valid group data arrives.
            params.channelGroupLoading = true;
        }
        PlaySDK.getHttpRequest().requestChannelGroup(groupFeedback);
    }

    /**
     * Loads the selected channel's schedule. If the channel already held has a non-empty schedule
     * and the same sid as the selection, the network step is skipped and the play list is built at
     * once. Otherwise the channel is looked up by group index and play index, and its programs are
     * requested only for channel types "2" or "4"; any other case goes to locationFail.
     */
    @Override
    public void requestInfo(PlayInfoManager manager) {
        PlayAdController playAdController = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease || playAdController == null) {
            return;
        }
        // Clears ads and the start position before the switch flags are reset.
        resetPlayState();
        ViewMessages.showLoading(true);
        playAdController.playSwitching = false;
        playAdController.channelGroupLoading = false;
        playAdController.needRefresh = false;
        // Source index falls back to 0 here; requestDB later restores a stored index if it is in
        // range.
        playAdController.sourceIndex = 0;
        String sid = mPlayInfo.channelSid;
        ChannelInfo channel = mPlayInfo.channel;
        // The sid comparison ensures that the cached schedule belongs to the channel currently
        // selected.
        if ((sid != null && isChannelPlayable(channel) && TextUtils.equals(sid,channel.getSid()))) {
            manager.onBuildPlayListResult(0);
        } else {
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD, "clearADData"));
            if (locationHelper != null) {
                // The previous channel's program list is cleared so that locating cannot reuse it.
                locationHelper.clearProgramList();
            }
            ChannelInfo channelInfo = null;
            PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            if(playInfo instanceof CyclePlayInfo){
                CycleChannelInfo cycleChannelInfo = ((CyclePlayInfo) playInfo).channelInfo;
                int groupIndex = ((CyclePlayInfo) playInfo).groupIndex;
                // The play data's play index is used as the channel position inside the selected
                // group.
                int channelItemIndex = PlayInfoCenter.getPlayData().getPlayIndex();
                // Both indexes are bounds-checked against the current lists before use; if either
                // is out of range, channelInfo stays null and the request fails over to the next
                // channel.
                if(cycleChannelInfo != null && cycleChannelInfo.groups != null && cycleChannelInfo.groups.size() > 0 && groupIndex < cycleChannelInfo.groups.size()){
                    List<ChannelInfo> channelInfos = cycleChannelInfo.groups.get(groupIndex).channels;
                    if(channelInfos != null && channelInfos.size() > 0 && channelItemIndex < channelInfos.size()){
                        channelInfo = channelInfos.get(channelItemIndex);
                        mPlayInfo.channel = channelInfo;
                        PlayUtil.logDebug("CyclePlayInfoRequester requestInfo channelItemIndex:" + channelItemIndex + " groupIndex:" + groupIndex);
                        PlayUtil.logDebug("CyclePlayInfoRequester requestInfo channelSid:" + channelInfo.getSid() + " name:" + channelInfo.name);
                    }
                }
            }
            ViewMessages.showBrandLogoTip(true);
            if (channelInfo != null && ("2".equals(channelInfo.type) || "4".equals(channelInfo.type))) {
                ViewMessages.showLoading(true);
                // The chosen channel is cached under a temporary key before its schedule is
                // requested.
                CarouselRecordUtil.putRecordValue("carousel_play_info_temp", channelInfo);
                requestChannelInfo(manager, channelInfo.type);
            } else {
                locationFail();
            }
        }
    }

    /**
     * A locked channel gets a single placeholder VideoItem and an empty program. It then goes
     * straight to processInfo, which sees a program and reports 0. Unlocked channels ask the
     * helper to locate the current program, and the answer comes back via locationSuccess or
     * locationFail.
     */
    @Override
    public void buildPlayList(PlayInfoManager manager) {
        if (mPlayInfo.locked) {
            List<VideoItem> videoItems = new ArrayList<>();
            videoItems.add(new VideoItem());
            PlayInfoCenter.getPlayParams().videoItems = videoItems;
            mPlayInfo.program = new ChannelInfo.ChannelDay.ProgramInfo();
            processInfo(mManager);
        } else if (locationHelper != null) {
            locationHelper.locateCurrentProgram();
        }
    }

    /**
     * The result code tells the manager whether program info is already present (0) or not (3).
     */
    @Override
    public void processInfo(PlayInfoManager manager) {
        //判断是否已有节目信息
        if (mPlayInfo.program != null) {
            manager.onRequestDbResult(0);
        } else {
            manager.onRequestDbResult(3);
        }
    }

    /**
     * Restores the stored source index and play scale for the channel, then lets the manager
     * start. Channels for which isYueyuChannel is true read a CyclePlayUtil record synchronously,
     * and only when its sid matches. Other channels read StorageHelper asynchronously, keyed by
     * channel sid.
     */
    @Override
    public void requestDB(PlayInfoManager manager) {
        // The settings scale is the default; a matching record overwrites it below.
        PlayInfoCenter.getPlayParams().playScale = PlaySettings.getPlayScale();
        PlayData playData = PlayInfoCenter.getPlayData();
        if(playData != null && !playData.isYueyuChannel() && !TextUtils.isEmpty(mPlayInfo.channelSid)){
            StorageHelper.fetchByKey(mPlayInfo.channelSid, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String success, boolean code, T obj) {
                    if (obj instanceof LiveDefine.LiveProgram && PlayInfoCenter.getPlayParams() != null) {
                        PlayUtil.logDebug("CyclePlayInfoRequester requestDB queryCycleRecord sid:" + ((LiveDefine.LiveProgram) obj).programName + " name:" + ((LiveDefine.LiveProgram) obj).programDesc + " videoScale:" + ((LiveDefine.LiveProgram) obj).category + " sourceIndex:" + ((LiveDefine.LiveProgram) obj).posterUrl);
                        //获取之前保存的播放源
                        if (currentPlayList != null && currentPlayList.getPlayList() != null && currentPlayList.getPlayList().size() > 0) {
                            // posterUrl holds the saved source index. With 3 sources, a stored 2
                            // selects source 2, while a stored 5 is ignored and the 0 set in
                            // requestInfo stays.
                            int position = ((LiveDefine.LiveProgram) obj).posterUrl;
                            if (position >= 0 && position < currentPlayList.getPlayList().size()) {
                                PlayInfoCenter.getPlayParams().sourceIndex = position;
                            }
                        }
                        PlayInfoCenter.getPlayParams().playScale = ((LiveDefine.LiveProgram) obj).category;
                    }
                    // Called whether or not a record was found, so start is not blocked by a
                    // missing record.
                    manager.checkAndStart();
                }
            });
        }
        if(playData != null && playData.isYueyuChannel()){
            LiveDefine.LiveProgram recordInfo = CyclePlayUtil.getTvbLivePlayRecord();
            if (recordInfo != null && TextUtils.equals(recordInfo.programName, mPlayInfo.channelSid)) {
                //获取之前保存的播放源
                if (currentPlayList != null && currentPlayList.getPlayList() != null && currentPlayList.getPlayList().size() > 0) {
                    // Same range check as the storage path: an index outside the current play list
                    // is ignored.
                    int position = recordInfo.posterUrl;
                    if (position >= 0 && position < currentPlayList.getPlayList().size()) {
                        PlayInfoCenter.getPlayParams().sourceIndex = position;
                    }
                }
                PlayInfoCenter.getPlayParams().playScale = recordInfo.category;
            }
            manager.checkAndStart();
        }
    }

    /**
     * Builds a LiveProgram record from the current channel and params. programName holds the sid,
     * programDesc the name, posterUrl the source index, endTime the player type, category the play
     * scale, lang the watched seconds and episode the save time. Nothing is saved when there is no
     * channel or no params.
     */
    @Override
    public void savePlayRecord(boolean mustSync) {
        LiveDefine.LiveProgram liveProgram = new LiveDefine.LiveProgram();
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if(playInfo instanceof CyclePlayInfo){
            ChannelInfo channel = ((CyclePlayInfo)playInfo).channel;
            PlayAdController params = PlayInfoCenter.getPlayParams();
            if (channel != null && params != null) {
                PlayUtil.logDebug("CyclePlayInfoRequester savePlayRecord sid:" + channel.getSid() + " name:" + channel.name + " definition:" + params.definition + " videoScale:" + params.playScale + " sourceIndex:" + params.sourceIndex);
                liveProgram.programName = channel.getSid();
                liveProgram.programDesc = channel.name;
                liveProgram.posterUrl = params.sourceIndex;
                liveProgram.startTime = 2;
                liveProgram.endTime = params.playerType;
                liveProgram.category = params.playScale;
                // Integer division truncates: a start at 1,000,000 ms and a save at 1,090,500 ms
                // give 90 seconds.
                liveProgram.lang = (int) ((ServiceManager.getTimeService().getMillis() - startTime) / 1000L);
                // Formatted with the default locale and time zone of the device.
                liveProgram.episode = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ServiceManager.getTimeService().getMillis());
                PlayData playData = PlayInfoCenter.getPlayData();
                // Channels for which isYueyuChannel is true keep a separate record, which
                // requestDB and selectGroupDefaultChannel read back; other channels also store the
                // group code.
                if(playData != null && playData.isYueyuChannel()){
                    CyclePlayUtil.saveTvbLivePlayRecord(liveProgram);
                }else {
                    StorageHelper.saveRecord(liveProgram);
                    //保存当前播放分组
                    CyclePlayUtil.saveLivePlayRecord(mPlayInfo.groupCode);
                }
            }
        }
    }

    /**
     * The record is saved before moving on. A locked channel stops after the save and is left with
     * loading shown. Otherwise the helper finds the next program, which comes back through
     * locationSuccess and starts a new VOD request.
     */
    @Override
    public void onPlayComplete() {
        PlayUtil.logWarn("cycle play ,current is play end,play next");
        PlayBIHelper.errorCode = "";
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.hideView));
        ViewMessages.showLoading(true);
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            params.playSwitching = false;
        }
        savePlayRecord(false);
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if((playInfo instanceof CyclePlayInfo) && ((CyclePlayInfo)playInfo).locked){
            return;
        }
        if (locationHelper != null) {
            locationHelper.findNextProgram(true);
        }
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
        // Empty string when no play info exists.
        return mPlayInfo != null ? mPlayInfo.getContentType() : "";
    }

    /**
     * Callback from the location helper. The program is announced as an event first, then its
     * index is stored in both curProgramIndex and mPlayInfo.playIndex before the play address is
     * requested.
     */
    @Override
    public void locationSuccess(ChannelInfo.ChannelDay.ProgramInfo info) {
        PlayUtil.logDebug("locationSuccess curProgramInfo title:" + (info != null ? info.getTitle() : "null") + " sid:" + (info != null ? info.getSid() : "null") + " index:" + (info != null ? info.index : "0"));
        if (info != null) {
            //发送当前节目消息通知
            PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(5, info));
            curProgramIndex = info.index;
            mPlayInfo.playIndex = curProgramIndex;
            ViewMessages.showCycleInfoTip(true);
            playVodProgram(info);
        } else {
            locationFail();
        }
    }

    /**
     * Stores the program, sets the start position from its playOffset and requests the play
     * address. The request depends on the link type: 95 with a linkValue asks by sid, and 96 with
     * a thirdVideoId asks by vid. Anything else fails. A response that is not a VodPlayInfo, or
     * that has an empty play list, also fails; otherwise its list is handed to the manager.
     */
    private void playVodProgram(ChannelInfo.ChannelDay.ProgramInfo info) {
        PlayUtil.logDebug("Cycle playVodProgram!");
        DefinitionOptimizeHelper.reset();
        mPlayInfo.program = info;
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_RECOMMEND, "recommendInit"));
        PlayInfoCenter.getPlayParams().setStartPosition(info.playOffset);
        info.getSid();
        EventParams.IFeedback callBack = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int status, String errorCode, boolean success, T info) {
                // No work after release, so a late response cannot touch the manager.
                if (PlayInfoCenter.getInstance().isRelease) {
                    return;
                }
                if (!success || !(info instanceof VodPlayInfo)) {
                    locationFail();
                    return;
                }
                currentPlayList = (VodPlayInfo) info;
                // The VOD info is kept both here and as the play info's base info.
                mPlayInfo.baseInfo = currentPlayList;
                //生成播放源
                if (currentPlayList.getPlayList() == null || currentPlayList.getPlayList().size() <= 0) {
                    locationFail();
                } else {
                    mManager.setSourceList(currentPlayList.getPlayList());
                }
            }
        };
        if (info.linkType == 95 && !TextUtils.isEmpty(info.linkValue)) {
            //请求播放地址
            PlaySDK.getHttpRequest().requestVodInfoBySid(info.linkValue, callBack, true);
        } else if(info.linkType == 96 && !TextUtils.isEmpty(info.thirdVideoId)){
            //请求播放地址
            PlaySDK.getHttpRequest().requestVodInfoByVid(info.thirdVideoId, callBack, true);
        } else {
            locationFail();
        }
    }

    /**
     * Shared fallback for every program and play failure in this class. Without an Activity
     * context it returns with no toast and no channel switch. Otherwise it resets play state,
     * hides the list, keeps loading visible and asks CyclePlayUtil to move to the next channel.
     */
    @Override
    public void locationFail() {
        PlayUtil.logError("locationFail");
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if (params == null || params.context == null || !(params.context instanceof Activity)) {
            return;
        }
        DefinitionOptimizeHelper.reset();
        ToastWidget.makeText((Activity) params.context, "当前频道暂时无法播放", ToastWidget.LENGTH_SHORT).show();
        PlayBIHelper.errorCode = "";
        params.playSwitching = false;
        resetPlayState();
        ViewMessages.showList(false);
        ViewMessages.showLoading(true);
        //走自动下一个
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.hideView, "loading"));
        CyclePlayUtil.switchNextChannel();
    }

    @Override
    public int getCurProgramIndex() {
        return curProgramIndex;
    }

    @Override
    public void release() {
        // The base release runs first; the record is saved afterwards from the still-present play
        // info.
        super.release();
        savePlayRecord(false);
        // The cached group and one-day data are removed, so the next requester fetches them again.
        CarouselRecordUtil.removeRecordValue("carousel_channel_group_data");
        CarouselRecordUtil.removeRecordValue("carousel_channel_one_day_data");
        Activity activity = null;
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if(params != null){
            activity = (Activity) params.context;
        }
        // The location helper is released only when the activity is finishing.
        if (activity != null && activity.isFinishing() && locationHelper != null) {
            locationHelper.release();
        }
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    /**
     * Playback has begun, so the menu is cleared and loading is hidden.
     */
    @Override
    public void onStartPlay() {
        PlayUtil.logWarn("CyclePlayInfoRequester onStartPlay mCurProgramIndex:" + curProgramIndex);
        ViewMessages.showMenu(null);
        ViewMessages.showLoading(false);
    }

    /**
     * Fills the on-screen tip. For a locked channel the program index comes from
     * params.carouselIndex. When the one-day cache holds no schedule for the channel, every
     * program field is cleared. Otherwise it fills the current and next titles, the next start
     * time and the progress fraction.
     */
    public void fillTipInfo(CycleInfoTipDataProvider.TipInfo info) {
        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        PlayAdController params = PlayInfoCenter.getPlayParams();
        if((playInfo instanceof CyclePlayInfo) && ((CyclePlayInfo)playInfo).locked && params != null){
            // Overwriting the field keeps later tips and onStartPlay logging on the same index.
            curProgramIndex = params.carouselIndex;
        }
        PlayUtil.logDebug("CyclePlayInfoRequester fillInfoTip mCurProgramIndex:" + curProgramIndex);
        if(mPlayInfo.channel != null){
            info.stationEpisode = mPlayInfo.channel.episode;
            info.stationTitle = mPlayInfo.channel.name;
        }

        // The schedule is looked up in the one-day cache by channel sid, not taken from
        // mPlayInfo.channel.
        Map<String,ChannelInfo> channelInfoMap = CarouselRecordUtil.getRecordValue("carousel_channel_one_day_data", Map.class);
        ChannelInfo channel = null;
        if(channelInfoMap != null && channelInfoMap.containsKey(mPlayInfo.channelSid)){
            channel = channelInfoMap.get(mPlayInfo.channelSid);
        }
        boolean isPlayableChannel = isChannelPlayable(channel);
        if(!isPlayableChannel){
            info.currentTitle = null;
            info.nextTitle = null;
            info.channelName = null;
            info.startTime = null;
            info.progress = 0;
        }else {
            ChannelInfo.ChannelDay.ProgramInfo curProgram = locationHelper.getProgram(curProgramIndex);
            if(curProgram != null){
                info.currentTitle = curProgram.getTitle();
            }else {
                info.currentTitle = null;
            }
            ChannelInfo.ChannelDay.ProgramInfo nextProgram = locationHelper.getProgram(curProgramIndex + 1);
            if(nextProgram != null){
                info.nextTitle = "即将播放：" + nextProgram.getTitle();
                // The channel name and start time are filled only when a next program exists, so
                // they clear together with the next title.
                info.channelName = info.stationTitle;
                info.startTime = nextProgram.beginTime;
            }else {
                info.nextTitle = null;
                info.channelName = null;
                info.startTime = null;
            }
            long positionTime = PlayInfoCenter.getPlayParams().positionFloor;
            long durationTime = PlayInfoCenter.getPlayParams().totalTime;
            //获得播放进度条的百分比（防止durationTime是0的时候，得到的是infinity）
            info.progress = (durationTime <= 0 || positionTime < 0) ? (float)0 : positionTime * 1.0f / durationTime;
        }
    }

    /**
     * Reports the error and treats it like a failed location, so playback moves to the next
     * channel; returning true marks the error as handled here.
     */
    @Override
    public boolean handPlayerError(int errorType) {
        PlayUtil.logError("cycle requester get error:" + errorType);
        PlayBIHelper.reportPlayEvent("playerror");
        ViewMessages.showLoading(true);
        locationFail();
        return true;
    }

    ////////////////
    //////////////// 网络请求回调
    ////////////////

    private void requestChannelInfo(PlayInfoManager manager, String playType) {
        // The source is set to the current group code before the request. The response handler
        // reads the schedule from the one-day cache by channel sid. It goes on only when that
        // schedule has at least one day and the helper loads the program list; otherwise it calls
        // locationFail.
        String sid = mPlayInfo.channelSid;
        mPlayInfo.source = mPlayInfo.groupCode;
        PlayUtil.logDebug("cycle requestChannelInfo sid:" + sid);
        EventParams.IFeedback groupFeedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int status, String errorCode, boolean success, T info) {
                if (PlayInfoCenter.getInstance().isRelease) {
                    return;
                }
                if (success) {
                    //从缓存中获取该频道的节目列表
                    Map<String,ChannelInfo> channelInfoMap = CarouselRecordUtil.getRecordValue("carousel_channel_one_day_data", Map.class);
                    ChannelInfo channel = null;
                    if(channelInfoMap != null){
                        channel = channelInfoMap.get(mPlayInfo.channelSid);
                    }
                    boolean isPlayableChannel = isChannelPlayable(channel);
                    if(!isPlayableChannel){
                        locationFail();
                    }else {
                        mPlayInfo.channel = channel;
                        // A freshly loaded channel is unlocked and its switch time reset, so
                        // buildPlayList takes the locate path.
                        mPlayInfo.locked = false;
                        mPlayInfo.switchTime = 0;
                        boolean isLoad = locationHelper.loadProgramList(channel);
                        if(isLoad){
                            manager.onBuildPlayListResult(0);
                        }else {
                            locationFail();
                        }
                    }
                }else {
                    locationFail();
                }

            }
        };
        // The first argument is getChannelSid(), which returns the channel's type, not its sid.
        PlaySDK.getHttpRequest().requestChannelPrograms(getChannelSid(),sid,groupFeedback);
    }

    /**
     * Playable means the channel has a non-null schedule with at least one channel day.
     */
    private boolean isChannelPlayable(ChannelInfo info){
        if(info != null && info.channelDays != null && info.channelDays.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Either requests the groups again or, once the counter has dropped below 0, resets it and
     * shows an error dialog. The dialog is posted to the current activity's UI thread, and its
     * button sends the exit message.
     */
    private void retryRequestChannelGroup(){
        PlayUtil.logInfo("requestChannelGroupRetry!");
        if (retryCount < 0) {
            retryCount = 1;
            Activity activity = PlaySDK.getCurrentActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayAdController params = PlayInfoCenter.getPlayParams();
                    // The dialog is skipped after release or when the context is not an Activity.
                    if (PlayInfoCenter.getInstance().isRelease || params == null) {
                        return;
                    }
                    if (params.context != null && params.context instanceof Activity) {
                        DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder((Activity) params.context);
                        builder.setTitle("获取内容失败，请稍后再试");
                        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.exit, "neterrorexit"));
                            }
                        });
                        DialogWindow dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }
            });
        } else {
            PlaySDK.getHttpRequest().requestChannelGroup(groupFeedback);
        }
    }

    /**
     * No-op after release. Otherwise it clears ad data, zeroes the start position and sends a
     * finish-play message with false.
     */
    private void resetPlayState() {
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_TENCENTAD, "clearADData"));
        PlayInfoCenter.getPlayParams().setStartPosition(0f);
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_FINISHPLAY, "finishPlay", Boolean.valueOf(false)));
    }

    /**
     * 当前频道的playType，没有频道时返回空串
     * @return
     */
    public String getChannelSid() {
        return mPlayInfo != null && mPlayInfo.channel != null ? mPlayInfo.channel.type : "";
    }

    //这里需要先去遍历分组，确定应该播放的频道
    private String locateChannelSid() {
        // Resolves the channel the caller asked for, in this order: the default channel of the
        // group named by pid (for channels where isYueyuChannel is true), a channel matching the
        // title, then a channel matching the sid. The first hit saves the group, updates the play
        // data and returns the sid. With no hit it returns an empty string, which sends
        // groupFeedback on to playRecordedChannel.
        if (mPlayInfo.channelInfo == null || mPlayInfo.channelInfo.groups == null || mPlayInfo.channelInfo.groups.size() <= 0) {
            return "";
        }
        PlayData playData = PlayInfoCenter.getPlayData();
        if(playData != null && playData.isYueyuChannel()){
            //有指定的group时,查找有没有上次播放的记录，如果有就进入到该频道，否则就加载第一个频道
            selectGroupDefaultChannel(playData.getPid());
            if (!TextUtils.isEmpty(mPlayInfo.channelSid)) {
                //保存当前播放分组
                CyclePlayUtil.saveLivePlayRecord(mPlayInfo.groupCode);
                PlayUtil.logDebug("locationChannelSid isYueyuChannel groupCode:" + mPlayInfo.groupCode + " groupIndex:" + mPlayInfo.groupIndex);
                PlayUtil.logDebug("locationChannelSid isYueyuChannel channelSid:" + mPlayInfo.channelSid + " channelIndex:" + mPlayInfo.channelIndex);
                playData.changePlayItem(playData.getPid(), mPlayInfo.channelSid, "", mPlayInfo.channelIndex);
                return mPlayInfo.channelSid;
            }
        }
        //拿到指定播放的频道名称
        if(playData != null && !TextUtils.isEmpty(playData.getTitle())){
            //遍历找到对应的频道
            selectChannelByName(playData.getTitle());
            if (!TextUtils.isEmpty(mPlayInfo.channelSid)) {
                //保存当前播放分组
                CyclePlayUtil.saveLivePlayRecord(mPlayInfo.groupCode);
                PlayUtil.logDebug("locationChannelSid appoint channelName groupCode:" + mPlayInfo.groupCode + " groupIndex:" + mPlayInfo.groupIndex);
                PlayUtil.logDebug("locationChannelSid appoint channelName channelSid:" + mPlayInfo.channelSid + " channelIndex:" + mPlayInfo.channelIndex);
                playData.changePlayItem(playData.getPid(), mPlayInfo.channelSid, "", mPlayInfo.channelIndex);
                return mPlayInfo.channelSid;
            }
        }
        //拿到指定播放的频道sid
        if(playData != null && !TextUtils.isEmpty(playData.getSid())){
            //遍历找到对应的频道
            selectChannelBySid(playData.getSid());
            if (!TextUtils.isEmpty(mPlayInfo.channelSid)) {
                //保存当前播放分组
                CyclePlayUtil.saveLivePlayRecord(mPlayInfo.groupCode);
                PlayUtil.logDebug("locationChannelSid appoint channelSid groupCode:" + mPlayInfo.groupCode + " groupIndex:" + mPlayInfo.groupIndex);
                PlayUtil.logDebug("locationChannelSid appoint channelSid:" + mPlayInfo.channelSid + " channelIndex:" + mPlayInfo.channelIndex);
                playData.changePlayItem(playData.getPid(), mPlayInfo.channelSid, "", mPlayInfo.channelIndex);
                return mPlayInfo.channelSid;
            }
        }
        if(playData.isCarouselHistory()){//为轮播历史记录，则拿不到指定频道时，给予提示
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.carousel_channel_offline), ToastWidget.LENGTH_SHORT).show();
        }
        //拿到指定播放频道所在的分组code
        if(playData != null && !TextUtils.isEmpty(playData.getPid())){
            //遍历找到对应的频道分组
            selectGroupByCode(playData.getPid());
        }
        return "";
    }

    /**
     * Takes the first group whose code matches; when none matches, the previous group selection is
     * left unchanged.
     */
    private void selectGroupByCode(String groupCode){
        //尝试从分组列表中找到对应的分组
        if (mPlayInfo.channelInfo == null || mPlayInfo.channelInfo.groups == null || mPlayInfo.channelInfo.groups.size() <= 0) {
            return;
        }
        int groupIndex = 0;
        for (CycleChannelInfo.ChannelGroup group : mPlayInfo.channelInfo.groups) {
            //找到对应的分组
            if (TextUtils.equals(group.groupCode, groupCode)) {
                mPlayInfo.groupCode = groupCode;
                mPlayInfo.groupName = group.groupName;
                mPlayInfo.groupIndex = groupIndex;
                return;
            }
            groupIndex++;
        }
    }

    /**
     * Searches every group for the sid and prefers a match in the saved group. The first match is
     * always taken, and a later match in the saved group replaces it. Example: the sid is in G0
     * and G1; with G1 saved, G1 is picked, and with neither saved, G0. Groups with no channels are
     * skipped, and the indexes still count them.
     */
    private void selectChannelBySid(String sid){
        //尝试从分组列表依次遍历保存的分组和频道
        if (mPlayInfo.channelInfo == null || mPlayInfo.channelInfo.groups == null || mPlayInfo.channelInfo.groups.size() <= 0) {
            return;
        }
        //优先选择最近播放分组中的该频道
        int groupIndex = 0;
        boolean find = false;
        for (CycleChannelInfo.ChannelGroup group : mPlayInfo.channelInfo.groups) {
            if (group == null || group.channels == null || group.channels.size() <= 0) {
                groupIndex++;
                continue;
            }
            int channelIndex = 0;
            for (ChannelInfo info : group.channels) {
                //找到对应的频道
                if (TextUtils.equals(info.getSid(), sid)) {
                    String groupCode = CyclePlayUtil.getLivePlayRecord();
                    if(TextUtils.equals(group.groupCode,groupCode)){
                        mPlayInfo.channelSid = sid;
                        mPlayInfo.channelIndex = channelIndex;
                        mPlayInfo.groupCode = group.groupCode;
                        mPlayInfo.groupName = group.groupName;
                        mPlayInfo.groupIndex = groupIndex;
                        find = true;
                    }
                    if(!find){
                        mPlayInfo.channelSid = sid;
                        mPlayInfo.channelIndex = channelIndex;
                        mPlayInfo.groupCode = group.groupCode;
                        mPlayInfo.groupName = group.groupName;
                        mPlayInfo.groupIndex = groupIndex;
                        find = true;
                    }
                }
                channelIndex++;
            }
            groupIndex++;
        }
    }

    //默认选择指定的分组中第一个频道
    private void selectGroupDefaultChannel(String groupCode){
        // Finds the group by code, skipping groups with no channels even if their code matches. It
        // picks channel 0, or the channel from the separate CyclePlayUtil record when that channel
        // is in the group. If no group matches, the selection is left unchanged.
        if (mPlayInfo.channelInfo == null || mPlayInfo.channelInfo.groups == null || mPlayInfo.channelInfo.groups.size() <= 0) {
            return;
        }
        CycleChannelInfo channelInfo = mPlayInfo.channelInfo;
        int groupIndex = 0;
        for (CycleChannelInfo.ChannelGroup group : channelInfo.groups) {
            if (group == null || group.channels == null || group.channels.size() <= 0) {
                groupIndex++;
                continue;
            }
            if (TextUtils.equals(group.groupCode, groupCode)) {
                mPlayInfo.groupCode = groupCode;
                mPlayInfo.groupName = group.groupName;
                mPlayInfo.groupIndex = groupIndex;
                String channelSid = channelInfo.groups.get(groupIndex).channels.get(0).sid;
                int channelIndex = 0;
                //取出上次播放的频道
                LiveDefine.LiveProgram recordInfo = CyclePlayUtil.getTvbLivePlayRecord();
                if (recordInfo != null && !TextUtils.isEmpty(recordInfo.programName)) {
                    int index = 0;
                    for (ChannelInfo info : group.channels) {
                        if (TextUtils.equals(info.getSid(), recordInfo.programName)) {
                            channelSid = recordInfo.programName;
                            channelIndex = index;
                            break;
                        }
                        index++;
                    }
                }
                mPlayInfo.channelIndex = channelIndex;
                mPlayInfo.channelSid = channelSid;
                return;
            }
            groupIndex++;
        }
    }

    private void selectChannelByName(String programName){
        //尝试从分组列表依次遍历保存的分组和频道
        if (mPlayInfo.channelInfo == null || mPlayInfo.channelInfo.groups == null || mPlayInfo.channelInfo.groups.size() <= 0) {
            return;
        }
        //优先选择最近播放分组中的该频道
        int groupIndex = 0;
        boolean find = false;
        for (CycleChannelInfo.ChannelGroup group : mPlayInfo.channelInfo.groups) {
            if (group == null || group.channels == null || group.channels.size() <= 0) {
                groupIndex++;
                continue;
            }
            int channelIndex = 0;
            for (ChannelInfo info : group.channels) {
                //找到对应的频道
                if (!TextUtils.isEmpty(info.name) && TextUtils.equals(info.name,programName)) {
                    String groupCode = CyclePlayUtil.getLivePlayRecord();
                    if(TextUtils.equals(group.groupCode,groupCode)){
                        mPlayInfo.channelSid = info.sid;
                        mPlayInfo.channelIndex = channelIndex;
                        mPlayInfo.groupCode = group.groupCode;
                        mPlayInfo.groupName = group.groupName;
                        mPlayInfo.groupIndex = groupIndex;
                        find = true;
                    }
                    if(!find){
                        mPlayInfo.channelSid = info.sid;
                        mPlayInfo.channelIndex = channelIndex;
                        mPlayInfo.groupCode = group.groupCode;
                        mPlayInfo.groupName = group.groupName;
                        mPlayInfo.groupIndex = groupIndex;
                        find = true;
                    }
                }
                channelIndex++;
            }
            groupIndex++;
        }
    }
}
