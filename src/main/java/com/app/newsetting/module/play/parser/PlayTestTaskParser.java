/*
 * Turns the play-test task list response into a result holding a set of tasks: each object in the
 * "data" array becomes one task, with code 200 on success, or null data and code -1 if parsing
 * throws.
 */
package com.app.newsetting.module.play.parser;

import com.app.newsetting.module.play.PlayTestViewManager;
import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放测试任务列表解析
 */
public class PlayTestTaskParser extends JsonParserTask {
    private final String TAG = "PlayTestTaskParser";
    @Override
    protected JsonResult<?> buildResult(JSONObject json) {
        ServiceManager.getLogService().publish(TAG, "response: " + json.toString());
        JsonResult<Set<PlayTestViewManager.PlayTestTask>> result = new JsonResult<Set<PlayTestViewManager.PlayTestTask>>();
        try {
            // A TreeSet keeps the tasks sorted by their own comparison and drops any that compares
            // equal to one already added.
            Set<PlayTestViewManager.PlayTestTask> tasks = new TreeSet<PlayTestViewManager.PlayTestTask>();
            JSONArray array = json.optJSONArray("data");
            // A missing or empty array still gives code 200 with an empty set.
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (null != object) {
                        PlayTestViewManager.PlayTestTask task = new PlayTestViewManager.PlayTestTask();
                        // taskId maps to order, taskOrder to priority and taskDuration to
                        // position; the opt getters give 0 or an empty string for absent keys.
                        task.order = object.optInt("taskId");
                        task.priority = object.optInt("taskOrder");
                        task.name = object.optString("taskTitle");
                        task.position = object.optInt("taskDuration");
                        task.url = object.optString("taskUrl");
                        tasks.add(task);
                    }
                }
            }
            result.data = tasks;
            result.code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            result.data = null;
            result.code = -1;
            ServiceManager.getLogService().publish(TAG, "parse failed");
        }
        return result;
    }
}
