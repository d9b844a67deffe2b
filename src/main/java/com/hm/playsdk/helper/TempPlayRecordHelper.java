/*
 * Saves and looks up a short list of VOD playback positions that lives in the application's memory
 * store, not in this object. saveTempPlayRecord builds a record from the current PlayInfo and
 * PlayAdController through createPlayRecord. It then does one of four things: starts a new list,
 * replaces the entry for the same video, replaces the oldest entry once five are held, or appends.
 * getTempPlayRecord scans that same list for a vid or an episodeSid. Both methods first pass
 * isRecordAllowed, so live play, jump type 4 and pages that opt out never read or write the list.
 */
package com.hm.playsdk.helper;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

/**
 * Keeps up to five recent VOD play records in the memory store under key_temp_playrecord, looked
 * up by vid or episodeSid.
 */
public class TempPlayRecordHelper {
    private final String TAG = "TempPlayRecordHelper";

    private static volatile TempPlayRecordHelper instance;

    /**
     * Double-checked locking. The volatile field makes the published instance visible to other
     * threads.
     */
    public static TempPlayRecordHelper getInstance() {
        if (instance == null) {
            synchronized (TempPlayRecordHelper.class) {
                if (instance == null) {
                    instance = new TempPlayRecordHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Returns quietly whenever recording is refused or no record can be built. Otherwise it writes
     * the list back to the store under the same key, so later getTempPlayRecord calls see the
     * change.
     */
    public void  saveTempPlayRecord(){
        // VOD only, never jump type 4, and never when the caller opted out of play records.
        if (!isRecordAllowed()) {
            return;
        }
        // null while preparing, during ads, without a URL or before playback starts.
        DBDefine.INFO_HISTORY playRecord = createPlayRecord();
        if (playRecord != null) {
            // The stored value is untyped. Null, or anything other than an ArrayList, goes to the
            // later branch that saves a fresh one-element list under the key.
            Object tempPlayRecordData = AppInitializer.getStorageManager().getMemoryData("key_temp_playrecord");
            PlayUtil.logTaggedDebug(TAG, "saveTempPlayRecord tempPlayRecordData:" + tempPlayRecordData );
            // Fetched again here only to choose which id to match on.
            PlayInfo playinfo = PlayInfoCenter.getPlayInfo();

            // The stored list is changed in place and then saved again under the same key.
            if ( tempPlayRecordData instanceof ArrayList){
                @SuppressWarnings("unchecked")
                ArrayList<DBDefine.INFO_HISTORY> tempPlayRecord = (ArrayList<DBDefine.INFO_HISTORY>)tempPlayRecordData;
                int recordListSize = tempPlayRecord.size();
                // Below five entries, only an entry for the same video is replaced, and otherwise
                // the new record is appended. At five or more, the oldest entry also becomes a
                // candidate.
                int maxRecordSize = 5;
                // 本地保存5条播放记录，达到5条就替换
                boolean isReplace = recordListSize >= maxRecordSize;
                // Starts as now and becomes the running minimum of addDateTime as the loop goes.
                long currentTime = ServiceManager.getTimeService().getMillis();
                // vid is the lookup key when present (idType 1). Otherwise the sid is matched
                // against episodeSid (idType 0).
                String playSid = playinfo.getVid();
                int idType = 0;
                if (TextUtils.isEmpty(playSid)) {
                    idType = 0; // 通过sid去查历史记录
                    playSid = playinfo.getSid();
                } else {
                    idType = 1; // 通过vid去查历史记录
                }
                PlayUtil.logTaggedDebug(TAG
                        , "saveTempPlayRecord tempPlayRecordData size:"+recordListSize+" isReplace:"+isReplace);
                // -1 means no entry has been chosen for replacement.
                int replaceIndex = -1;
                for (int index = 0; index < recordListSize; index ++){
                    DBDefine.INFO_HISTORY tempPlayRecordInfo = tempPlayRecord.get(index);
                    PlayUtil.logTaggedDebug(TAG
                            , "saveTempPlayRecord tempPlayRecordData addDateTime:"+(tempPlayRecordInfo != null ? PlayUtil.formatTime(tempPlayRecordInfo.addDateTime,"yyyy-MM-dd HH:mm:ss"):" is null")+" currentTime:"+(PlayUtil.formatTime(currentTime,"yyyy-MM-dd HH:mm:ss"))+" index:"+index);
                    // Searches for the smallest addDateTime, starting from now, so only entries
                    // older than now can be picked.
                    if (tempPlayRecordInfo != null && isReplace){
                        // Example with now = 500 and entries timed 100, 200, 50, 300, 400. Index 0
                        // sets the minimum to 100, index 2 lowers it to 50, and the rest are
                        // later, so replaceIndex ends at 2.
                        if ( tempPlayRecordInfo.addDateTime < currentTime ){
                            currentTime = tempPlayRecordInfo.addDateTime; // 更新最小时间为当前时间对比缓存的时间
                            replaceIndex = index;
                        }
                    }
                    PlayUtil.logTaggedDebug(TAG, "saveTempPlayRecord tempPlayRecordData" +
                            " sid:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.sid :" is null")+
                            " episodeSid:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.episodeSid :" is null")+
                            " vid:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.vid :" is null")+
                            " playSid:" + playinfo.getSid() +
                            " title:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.title :" is null")+
                            " index:" + index);
                    // 如果有相同记录 就把当前tempPlayRecordInfo 置为最小 需要替换
                    if (tempPlayRecordInfo != null && idType != 0 && TextUtils.equals(tempPlayRecordInfo.vid, playSid)
                            || (tempPlayRecordInfo != null && idType == 0 && TextUtils.equals(tempPlayRecordInfo.episodeSid, playSid))){
                        // An entry for the same video takes priority over the oldest and ends the
                        // search, so replaying a title updates its entry.
                        replaceIndex = index;
                        // Entries after a match are not checked. A match takes the slot even when
                        // an older entry was found earlier in the loop.
                        break;
                    }
                }
                PlayUtil.logTaggedDebug(TAG, "saveTempPlayRecord minTimeIndex:"+replaceIndex);
                // Remove then append keeps the size and moves the updated record to the end.
                if ( replaceIndex != -1 && replaceIndex < recordListSize){
                    // The removed entry is dropped from the shared list itself, because the list
                    // object came straight from the store.
                    tempPlayRecord.remove(replaceIndex);
                    tempPlayRecord.add(playRecord);
                    AppInitializer.getStorageManager().saveMemoryData("key_temp_playrecord", tempPlayRecord);
                }else{
                    // Nothing was chosen, so the record is appended whatever the current size.
                    // This happens when there is no match and, at five entries, none is older than
                    // now.
                    if(replaceIndex == -1){
                        tempPlayRecord.add(playRecord);
                        AppInitializer.getStorageManager().saveMemoryData("key_temp_playrecord", tempPlayRecord);
                    }
                }
            }else if (playinfo instanceof VodPlayInfo){
                // Also reached when another type sits under the key. That value is overwritten by
                // the new list.
                PlayUtil.logTaggedDebug(TAG, "saveTempPlayRecord tempPlayRecordData is null, save!");
                ArrayList<DBDefine.INFO_HISTORY> tempPlayRecord = new ArrayList<DBDefine.INFO_HISTORY>();
                tempPlayRecord.add(playRecord);
                AppInitializer.getStorageManager().saveMemoryData("key_temp_playrecord", tempPlayRecord);
            }
        }

    }
    /**
     * isVid selects matching on vid or on episodeSid. The loop does not break, so the last match
     * wins. Returns null when recording is not allowed or nothing matches.
     */
    public DBDefine.INFO_HISTORY getTempPlayRecord(String id, boolean isVid){
        // Stays null unless a stored entry matches.
        DBDefine.INFO_HISTORY returnRecord = null;
        PlayUtil.logTaggedDebug(TAG, "getTempPlayRecord id:"+id + " isVid:"+isVid);
        if (isRecordAllowed()){
            Object returnPlayRecordData = AppInitializer.getStorageManager().getMemoryData("key_temp_playrecord");
            // A missing value or a non-list value under the key gives null.
            if (returnPlayRecordData instanceof ArrayList<?>){
                @SuppressWarnings("unchecked")
                ArrayList<DBDefine.INFO_HISTORY> returnPlayRecordList = (ArrayList<DBDefine.INFO_HISTORY>)returnPlayRecordData;
                PlayUtil.logTaggedDebug(TAG, "getTempPlayRecord tempPlayRecord size:" + returnPlayRecordList.size() );
                for (int index = 0 ;index < returnPlayRecordList.size();index ++) {
                    DBDefine.INFO_HISTORY tempPlayRecordInfo = returnPlayRecordList.get(index);
                    PlayUtil.logTaggedDebug(TAG, "getTempPlayRecord tempPlayRecordInfo sid:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.sid :" is null")+
                            " episodeSid:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.episodeSid :" is null")+
                            " vid:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.vid :" is null")+
                            " title:" + (tempPlayRecordInfo !=null ? tempPlayRecordInfo.title :" is null")+
                            " index:" + index +
                            " addDateTime:" + (tempPlayRecordInfo !=null ? PlayUtil.formatTime(tempPlayRecordInfo.addDateTime,"yyyy-MM-dd HH:mm:ss") :" is null"));

                    // With isVid false, id is compared with episodeSid, which createPlayRecord
                    // fills from PlayInfo.getSid(), not getPid(). A null entry never matches. A
                    // null id matches only entries whose field is also null, under
                    // TextUtils.equals.
                    if ((tempPlayRecordInfo != null && isVid && TextUtils.equals(tempPlayRecordInfo.vid, id)) || (tempPlayRecordInfo != null && !isVid && TextUtils.equals(tempPlayRecordInfo.episodeSid, id))){
                        returnRecord = tempPlayRecordInfo;
                    }
                }
            }
            // Logs the fields of the chosen record, or a null marker when nothing matched.
            PlayUtil.logTaggedDebug(TAG, "getTempPlayRecord selected tempPlayRecordInfo "
                    + (returnRecord != null ? "sid:" + returnRecord.sid +" episodeSid:" + returnRecord.episodeSid +" vid:" + returnRecord.vid+" title:" + returnRecord.title
                    + " viewDuration:"+ returnRecord.viewDuration
                    +" totalDuration:"+ returnRecord.duration
                    +" playSource:"+ returnRecord.playSource
                    +" definition:"+ returnRecord.definition
                    +" videoScale:"+ returnRecord.videoScale
                    +" addDateTime:"+ PlayUtil.formatTime(returnRecord.addDateTime,"yyyy-MM-dd HH:mm:ss") : "is null!"));
        }
        return returnRecord;
    }
    /**
     * A null PlayData does not block recording.
     */
    private boolean isRecordAllowed(){

        // The checks run in order: not VOD, then jump type 4, then the opt-out flag. The first one
        // that fails logs an error and returns false.
        PlayInfo playinfo = PlayInfoCenter.getPlayInfo();
        if(!(playinfo instanceof VodPlayInfo)){
            // 只记录点播播放记录，直播不需要管
            PlayUtil.logError(TAG+" playinfo is not vod!");
            return false;
        }else{
            PlayData playData = PlayInfoCenter.getPlayData();
            // Both PlayData checks are skipped when it is null, so recording then depends only on
            // the VOD check.
            if (playData != null && playData.getJumpType() == 4){
                // 小视频不保存播放记录
                PlayUtil.logError(TAG+" playinfo is small video!");
                return false;
            }
            if (playData != null && !playData.isSavePlayRecord()){
                // 传进来本身不记录播放记录
                PlayUtil.logError(TAG+" page no need playRecord!");
                return false;
            }

        }
        return true;
    }

    /**
     * Returns a record only for VOD play with params present, and only after playback has started
     * without loading or an ad. That early return also ensures the current video item is non-null
     * for the playSource read below.
     */
    private DBDefine.INFO_HISTORY createPlayRecord(){
        DBDefine.INFO_HISTORY playrecord = null;
        PlayInfo playinfo = PlayInfoCenter.getPlayInfo();// 先拿播放信息
        PlayAdController playParam = PlayInfoCenter.getPlayParams();
        if (playinfo instanceof VodPlayInfo && playParam != null) {
            // 正在准备、没有url、当前是广告或者未开始播放时不保存播放记录
            if ( playParam.isLoading || playParam.getCurrentVideoItem()==null || playParam.isAdPlaying() || !playParam.isPlayStarted) {
                PlayUtil.logTaggedDebug(TAG,  "creatPlayRecord play not success!"
                        + " prepare:" + playParam.isLoading
                        + " currentUrl:" + playParam.getCurrentVideoItem()
                        + " isPlayAd:" + playParam.isAdPlaying()
                        + " isOnStartPlay:" + playParam.isPlayStarted);
                return null;
            }
            playrecord = new DBDefine.INFO_HISTORY();
            // sid holds the pid and episodeSid holds the sid. This is why saveTempPlayRecord
            // compares getSid() with episodeSid when no vid exists.
            playrecord.sid = playinfo.getPid();
            playrecord.episodeSid = playinfo.getSid();
            // vid stays null when the item has no vodInfo. Such a record can still be found by
            // episodeSid, but not by vid.
            if(playParam.getCurrentVideoItem() !=null && playParam.getCurrentVideoItem().vodInfo != null){
                playrecord.vid = playParam.getCurrentVideoItem().vodInfo.vid;
            }

            playrecord.title = playinfo.getTitle();

            // The (int) cast applies to the field before multiplying, so the product is int
            // arithmetic: 90 becomes 90000.
            playrecord.viewDuration = (int) playParam.positionFloor * 1000;
            // Uses the same cast-then-multiply int arithmetic as viewDuration.
            playrecord.duration =(int) playParam.totalTime * 1000;
            // The index is turned into a string by concatenation, so 2 becomes "2".
            playrecord.source = playParam.sourceIndex +"";
            // The guard above has already ruled out a null current item here.
            playrecord.playSource = playParam.getCurrentVideoItem().source;
            playrecord.definition = DefinitionUtil.getDefinitionOrDefault(playParam.definition);
            playrecord.videoScale = playParam.playScale;
            // The time-service clock orders entries for oldest-entry replacement.
            playrecord.addDateTime = ServiceManager.getTimeService().getMillis();
            // Logs every field just set, with addDateTime formatted as a readable time.
            PlayUtil.logTaggedDebug(TAG, "creatPlayRecord sid:" + playrecord.sid +" episodeSid:"+playrecord.episodeSid +" vid:"+playrecord.vid+" title:"+playrecord.title
                                                                + " viewDuration:"+ playrecord.viewDuration
                                                                +" totalDuration:"+ playrecord.duration
                                                                +" playSource:"+ playrecord.playSource
                                                                +" definition:"+ playrecord.definition
                                                                +" videoScale:"+ playrecord.videoScale
                    +" addDateTime:"+ PlayUtil.formatTime(playrecord.addDateTime,"yyyy-MM-dd HH:mm:ss"));
        }
        // Null tells saveTempPlayRecord to store nothing.
        return playrecord;

    }
}
