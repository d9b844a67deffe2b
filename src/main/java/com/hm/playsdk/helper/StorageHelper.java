/*
 * Static helpers that route watch history, short-video collections and live play records to the
 * cache storage helper. History and collection changes are also sent to the remote user-data
 * requests. A crash record of the current play is kept in one preference as a comma-joined string,
 * and getPlayCrashRecord parses it back by position.
 */
package com.hm.playsdk.helper;

import android.text.TextUtils;

import com.hm.playsdk.log.PlayUtil;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.zalneren.define.DBDefine;
import com.zalneren.define.LiveDefine;
import com.zalneren.openapi.OpenApiUtil;

/**
 * Thin static facade over com.zalneren.cache.StorageHelper, which shares this simple name and so is
 * always written fully qualified.
 */
public class StorageHelper {
    public static void fetchBySid(String sid, EventParams.IFeedback cb) {
        com.zalneren.cache.StorageHelper.getInstance().getHistory(sid, cb);
    }

    public static void saveHistory(DBDefine.INFO_HISTORY info) {
        com.zalneren.cache.StorageHelper.getInstance().saveHistory(info, true);
        // After the history is saved locally and sent on, the crash record is cleared, because the
        // play position is now stored.
        UserDataHttpRequests.addHistory(info);

        OpenApiUtil.sendAddHistory(info);
        clearPlayCrashRecord();
    }

    public static void clearPlayCrashRecord() {
        DataStore.removePref("key_playing_crashrecord");
    }

    public static void savePlayCrashRecord(DBDefine.INFO_HISTORY info) {
        // There are 12 fields in a fixed order, and getPlayCrashRecord reads them by index, so
        // both must change together. A value that contains a comma shifts the parts and makes the
        // record unreadable.
        DataStore.putPref("key_playing_crashrecord", String.format("%s,%s,%d,%d,%s,%d,%s,%s,%s,%b,%d,%s", 
                                                                                        info.sid, 
                                                                                        CommonUtil.getStoredUserId(), 
                                                                                        info.viewDuration, 
                                                                                        info.duration, 
                                                                                        info.episodeSid, 
                                                                                        System.currentTimeMillis(), 
                                                                                        info.viewEpisode, 
                                                                                        info.browseEpisode, 
                                                                                        UserDataHttpRequests.getUserType(), 
                                                                                        CommonUtil.isLoginSyncNeeded(),
                                                                                        info.playerType,
                                                                                        info.playSource));
    }

    public static DBDefine.HistoryParam getPlayCrashRecord() {
        try {
            DBDefine.HistoryParam info = null;
            String infoStr = (String) DataStore.getPref("key_playing_crashrecord", (Object) "");
            if (TextUtils.isEmpty(infoStr))
                return null;
            if (infoStr != null && infoStr.length() > 0) {
                info = new DBDefine.HistoryParam();
                // The limit of -1 keeps trailing empty parts, so an empty playSource still yields
                // 12 parts.
                String[] infos = infoStr.split(",", -1);
                // Any other part count falls through and returns null.
                if (infos != null && infos.length == 12) {
                    info.sid = infos[0];
                    info.userId = infos[1];
                    info.viewDuration = Integer.parseInt(infos[2]);
                    info.duration = Integer.parseInt(infos[3]);
                    info.episodeSid = infos[4];
                    info.recordTime = Long.parseLong(infos[5]);
                    info.viewEpisode = infos[6];
                    info.browseEpisode = infos[7];
                    info.userType = infos[8];
                    // The stored login-sync flag at index 9 is not read back; it is always set to
                    // false.
                    info.loginSyncNeeded = false;
                    info.playerType = Integer.parseInt(infos[10]);
                    info.playSource = infos[11];
                    return info;
                }
            }

        } catch (Exception e) {
            // A number that fails to parse ends up here. It is logged and null is returned.
            PlayUtil.logTaggedInfo("StorageHelper.getPlayCrashRecord", ""+e.getLocalizedMessage());
        }

        return null;
    }

    public static void updateHistory(DBDefine.INFO_HISTORY info, boolean collect) {
        // When collect is true, the item is saved locally and added remotely. Otherwise it is
        // deleted by vid in both places. Both remote calls pass a null callback.
        if (collect) {
            com.zalneren.cache.StorageHelper.getInstance().saveShortVideoCollect(info);
            UserDataHttpRequests.addShortVideoCollect(info, null);
        } else {
            com.zalneren.cache.StorageHelper.getInstance().deleteShortVideoCollect(info.vid);
            UserDataHttpRequests.deleteShortVideo(info.vid, null);
        }

    }

    public static void fetchByEpisode(String vid, EventParams.IFeedback cb) {
        com.zalneren.cache.StorageHelper.getInstance().getShortVideoCollect(vid, cb);
    }

    public static void saveRecord(LiveDefine.LiveProgram info) {
        // Live play records are saved only locally, with no remote call.
        com.zalneren.cache.StorageHelper.getInstance().saveLivePlay(info, true);
    }

    public static void fetchByKey(String id, EventParams.IFeedback cb) {
        com.zalneren.cache.StorageHelper.getInstance().getLivePlay(id, cb);
    }
}
