/*
 * Static helpers that load, clear and update message-center records through the task executor
 * inherited from HttpRequest. A query runs a database read task followed by MessageCenterTask in
 * one execute call, and the caller later pulls the result from the page cache with
 * loadCachedMessages, which also keeps it in the static messages field. clearMessages and
 * updateMessages act only on that field, so they do nothing until loadCachedMessages has returned
 * a non-null list; both refresh the unread count through MessageMonitor once their task reports
 * back.
 */
package com.app.ucenter.messageCenter.data;

import com.app.ucenter.task.MessageCenterTask;
import com.app.ucenter.messageCenter.MessageCenterItem;
import com.lib.control.PageCacheRegistry;
import com.lib.data.model.GlobalDBDefine;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.DataStore;
import com.quadarix.android.message.MessageMonitor;
import com.zalneren.task.DBTasks;

import java.util.List;

/**
 * Description： 消息中心数据
 */
public class MessageDataStore extends HttpRequest {

    /**
     * Holds the list last returned by loadCachedMessages; the same list object is handed to the
     * view manager, so clearing it here empties the list shown there too.
     */
    private static List<MessageCenterItem> messages;

    /***
     * 请求消息列表数据
     * @param feedback 回调，数据在{@link MessageDataStore#loadCachedMessages(String)}中提取
     */
    public static void queryMessages(EventParams.IFeedback feedback) {
        final GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = true;
        InputOutputTask dbTask;
        dbTask = new DBTasks("tvb_data_release", "messageRecord_new", resultWrapper, DBTasks.DBOperation.DB_QUERY);
        // The read task is listed before MessageCenterTask in one array; the callback receives no
        // list to use, and callers read the messages from the page cache instead.
        execute(feedback, -1, new InputOutputTask[]{dbTask, new MessageCenterTask()});
    }

    /**
     * 读取缓存消息列表
     *
     * @param pageId 页面标识
     * @return 消息列表
     */
    @SuppressWarnings("unchecked")
    public static List<MessageCenterItem> loadCachedMessages(String pageId) {
        // The static field is overwritten even when the cache yields null, and a null value turns
        // clearMessages and updateMessages into no-ops.
        messages = DataStore.getAttr(PageCacheRegistry.getInstance().getCache(pageId), "KEY_MESSAGEDATA", List.class);
        return messages;
    }

    /**
     * 清除消息列表
     */
    public static void clearMessages() {
        if (messages != null) {
            // The in-memory list is emptied before the delete task is queued, so callers see an
            // empty list at once.
            messages.clear();
            final GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
            resultWrapper.cancelled = true;
            InputOutputTask dbTask;
            dbTask = new DBTasks("tvb_data_release", "messageRecord_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
            execute(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int code, String message, boolean hasMore, T rs) {
                    // Runs on any feedback code, so the unread count is refetched whether or not
                    // the delete succeeded.
                    MessageMonitor.getInstance().fetchUnreadCount();
                }
            }, -1, new InputOutputTask[]{dbTask});
        }
    }

    /**
     * 更新消息列表
     */
    public static void updateMessages() {
        if (messages != null) {
            InputOutputTask dbTask;
            // The update task is given the cached list itself rather than a result wrapper.
            dbTask = new DBTasks("tvb_data_release", "messageRecord_new", messages, DBTasks.DBOperation.DB_UPDATE);
            execute(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int code, String message, boolean hasMore, T rs) {
                    MessageMonitor.getInstance().fetchUnreadCount();
                }
            }, -1, new InputOutputTask[]{dbTask});
        }
    }

}
