/*
 * Reads one stored record set for the current user from the "tvb_data_release" store and, when
 * asked, writes it back and runs a follow-up query on it. The constructor fixes which table doTask
 * reads (taskName), whether it writes back (memory) and which sync kind syncType names. doTask
 * queries with the stored user id, picks a branch by taskName and checks the result's type before
 * touching it. syncType is read only by syncFeedback, which records the outcome of a sync as a
 * true or false flag in SharedPreferences, one key per sync kind.
 */
package com.lib.account.task;

import com.lib.data.model.GlobalDBDefine;
import com.lib.cache.storage.SharedPreferenceStorage;
import com.lib.cache.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;
import java.util.List;

public class SyncLocalTask extends InputOutputTask {

    /**
     * Values for syncType; syncFeedback maps each to its own preference key.
     */
    public final static int SYN_LOCAL_HISTORY = 1;
    public final static int SYN_LOCAL_COLLECT = 2;
    public final static int SYN_LOCAL_SUBJECT = 3;
    public final static int SYN_LOCAL_STAR = 4;
    public final static int SYN_LOCAL_SHORTVIDEO_COLLECT = 5;
    private boolean remote;
    private boolean saveLocal;
    private String taskName;
    private int syncType;

    /**
     * 同步操作
     *
     * @param taskName 数据表名
     * @param memory   是否将查询结果写回本地库
     * @param type     同步类型
     */
    public SyncLocalTask(String taskName, boolean remote, boolean memory, int type) {
        this.taskName = taskName;
        this.remote = remote;
        this.syncType = type;
        this.saveLocal = memory;
    }

    /**
     * inputs ignores its argument and outputs returns null, so doTask draws everything from the
     * constructor fields.
     */
    @Override
    public <Params> void inputs(Params params) {

    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public boolean doTask() {
        // The wrapper starts out as a success and carries the stored user id in message, which the
        // query below receives along with the table name.
        GlobalDBDefine.ResultWrapper result = new GlobalDBDefine.ResultWrapper();
        result.success = true;
        result.message = CommonUtil.getStoredUserId();

        Object o = StorageManager.getInstance().queryDbValue("tvb_data_release", taskName, result, 4);

        // Branches by table name, so taskName must not be null, since switching on a null String
        // throws NullPointerException; any name not listed falls to the default branch and nothing
        // is written.
        switch (taskName) {
            case "newHistoryRecord":
                // A result of another type, including null, fails the instanceof test, so nothing
                // is written back.
                if (o instanceof DBDefine.INFO_HISTORY_STORE) {

                    ArrayList<DBDefine.INFO_HISTORY> history = ((DBDefine.INFO_HISTORY_STORE) o).history;
                    if (this.saveLocal) {
                        StorageManager.getInstance().saveDbData("tvb_data_release", taskName, history, 4);
                        // The user id placed in message for the first query is cleared before the
                        // same wrapper is passed to the DBTasks query, which is run directly
                        // through its doTask call.
                        result.message = "";
                        new DBTasks("tvb_data_release", taskName, result, DBTasks.DBOperation.DB_QUERY, true).doTask();
                    }
                }
                break;
            case "collectRecord":
                if (o instanceof DBDefine.INFO_COLLECT_STORE) {

                    ArrayList<DBDefine.INFO_HISTORY> list = ((DBDefine.INFO_COLLECT_STORE) o).mCollectList;
                    if (this.saveLocal) {
                        StorageManager.getInstance().saveDbData("tvb_data_release", taskName, list, 4);
                        result.message = "";
                        new DBTasks("tvb_data_release", taskName, result, DBTasks.DBOperation.DB_QUERY, true).doTask();
                    }
                }
                break;
            case "starAttention_new":
                if (o instanceof List) {

                    ArrayList<DBDefine.StarAttention> list = (ArrayList<DBDefine.StarAttention>) o;
                    if (this.saveLocal) {
                        // Unlike the other three branches, the star list is only saved; no DBTasks
                        // query follows and result.message keeps the user id.
                        StorageManager.getInstance().saveDbData("tvb_data_release", taskName, list, 4);
                    }
                }
                break;
            case "shortVideoCollect_new":
                if (o instanceof List) {
                    ArrayList<DBDefine.INFO_HISTORY> list = (ArrayList<DBDefine.INFO_HISTORY>) o;
                    if (this.saveLocal) {
                        StorageManager.getInstance().saveDbData("tvb_data_release", taskName, list, 4);
                        result.message = "";
                        new DBTasks("tvb_data_release", taskName, result, DBTasks.DBOperation.DB_QUERY, true).doTask();
                    }
                }
                break;
            default:
                break;
        }
        // Returns true on every path that finishes, whether or not anything was found or saved.
        return true;
    }

    /**
     * Writes true on success and false otherwise, overwriting the previous flag, so each key
     * reflects only the latest sync of its kind; groupTag, msg and data are not read.
     */
    private EventParams.IFeedback syncFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int groupTag, String msg, boolean success, T data) {
            switch (syncType) {
                case SYN_LOCAL_HISTORY:
                    if (success) {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_history_state", true);
                    } else {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_history_state", false);
                    }
                    break;
                case SYN_LOCAL_COLLECT:
                    if (success) {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_collect_state", true);
                    } else {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_collect_state", false);
                    }
                    break;
                case SYN_LOCAL_SUBJECT:
                    if (success) {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_subject_state", true);
                    } else {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_subject_state", false);
                    }
                    break;
                case SYN_LOCAL_STAR:
                    if (success) {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_star_state", true);
                    } else {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_star_state", false);
                    }

                    break;
                case SYN_LOCAL_SHORTVIDEO_COLLECT:
                    if (success) {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_short_viedo_collect_state", true);
                    } else {
                        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_short_viedo_collect_state", false);
                    }
                    break;
                // Any other syncType leaves every flag untouched.
                default:
                    break;
            }
        }
    };
}
