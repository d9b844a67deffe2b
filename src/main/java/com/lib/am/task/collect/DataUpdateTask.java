/*
 * Refreshes stored history or collection data by walking a list of sid groups one at a time. The
 * update type given to the constructor selects which storage table doTask queries. The
 * asynchronous query callback puts the store's updateSidGroupList into pendingSids and starts the
 * chain. Each group's program update request returns through the feedback field, which sends the
 * next request until the list is empty, so requests run in sequence rather than all at once.
 */
package com.lib.am.task.collect;

import com.lib.account.task.UserDataHttpRequests;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

public class DataUpdateTask extends InputOutputTask {
    
    private static final String TAG = "DataUpdateTask";
    
    /**
     * Holds the store's own list object, since assignment does not copy it, so each remove shrinks
     * that list. It is shared by both query callbacks and the request feedback.
     */
    private ArrayList<String> pendingSids;
    /**
     * Only "KEY_MEMBER_MARKCODE_HISTORY" and "KEY_MEMBER_MARKCODE_COLLECT" lead to any work; other
     * values make doTask do nothing.
     */
    private String updateType = "";
    
    public DataUpdateTask(String updateType) {
        ServiceManager.getLogService().publish(TAG, "mUpdateType = " + updateType);
        this.updateType = updateType;
    }
    
    @Override
    public <Params> void inputs(Params params) {
        
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    /**
     * Returns true as soon as the query is issued, before any callback runs, so the result says
     * nothing about whether updates happened.
     */
    @Override
    public boolean doTask() {
        if ("KEY_MEMBER_MARKCODE_HISTORY".equals(updateType)) {
            ServiceManager.getLogService().publish(TAG, "update history data");
            StorageHelper.getInstance().queryAll("newHistoryRecord", new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int type, String eventKey, boolean isSuccess, T obj) {
                    // A failed query, or a result of another type, leaves pendingSids untouched
                    // and starts no requests.
                    if (isSuccess && obj instanceof DBDefine.INFO_HISTORY_STORE) {
                        DBDefine.INFO_HISTORY_STORE store = (DBDefine.INFO_HISTORY_STORE) obj;
                        pendingSids = store.updateSidGroupList; 
                        updateGroupSidsInfo();
                    }
                }
            });
        } else if ("KEY_MEMBER_MARKCODE_COLLECT".equals(updateType)) {
            ServiceManager.getLogService().publish(TAG, "update collect data");
            StorageHelper.getInstance().queryByObject("collectRecord", null, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int type, String eventKey, boolean isSuccess, T obj) {
                    if (isSuccess && obj instanceof DBDefine.INFO_COLLECT_STORE) {
                        DBDefine.INFO_COLLECT_STORE store = (DBDefine.INFO_COLLECT_STORE) obj;
                        pendingSids = store.updateSidGroupList; 
                        updateGroupSidsInfo();
                    }
                }
            });
        }
        return true;
    }
    
    /**
     * Runs the next step whether or not the previous request succeeded, so one failed group does
     * not stop the rest.
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String eventKey, boolean isSuccess, T obj) {
            updateGroupSidsInfo();
        }
    };
    
    // requests the update list for the next pending sid group; the feedback chains to the following one
    private void updateGroupSidsInfo() {
        if (null != pendingSids && pendingSids.size() > 0) {
            String sid = pendingSids.remove(0);
            ServiceManager.getLogService().publish(TAG, "updateGroupSidsInfo->updateSidList: " + sid);
            // Maps the update type to the request type: 1 for history, 2 for collection. With -1
            // the sid is still removed but no request goes out, and the chain ends.
            int type = -1;
            if ("KEY_MEMBER_MARKCODE_HISTORY".equals(updateType)) {
                type = 1;
            } else if ("KEY_MEMBER_MARKCODE_COLLECT".equals(updateType)) {
                type = 2;
            }
            if (type > 0) {
                UserDataHttpRequests.getProgramUpdateList(sid, feedback, type);
            }
        }
    }

}
