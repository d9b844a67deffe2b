/*
 * Parses the subscription total of one tag and merges it into the in-memory map under
 * KEY_TAGPROG_SUBTIMES, which requestTagSubTimes checks before going to the network. doTask stores
 * the whole merged map, not just the new count, for outputs to return. Every outcome is written to
 * the log service.
 */
package com.app.basic.tag.home.parser;

import com.lib.core.AppInitializer;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TagSubscribeTotalParser extends ControlledTask {
    private static final String TAG = "TagSubscribeTotalParser";

    /**
     * The merged tag-to-count map, or null when the status is not 200 or parsing throws.
     */
    Map<String, Integer> subTimes;

    public TagSubscribeTotalParser() {
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) subTimes;
    }

    @Override
    public boolean doTask() {
        try {
            subTimes = parseSubTimes(params.getMessage());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private Map<String, Integer> parseSubTimes(String json){
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.optInt("status");
            if(code != 200){
                ServiceManager.getLogService().publish(TAG,"TagSubTimes status < 0");
                return null;
            }
            String tag = jobj.optString("tag");
            // optInt gives 0 when subTime is absent, so a missing count is cached as 0.
            int subtime = jobj.optInt("subTime");
            Map<String, Integer> tagSubTimes = (Map<String, Integer>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_SUBTIMES");
            if(tagSubTimes == null){
                tagSubTimes = new HashMap<String, Integer>();
            }
            if(tag != null){
                // Entries for other tags stay in the map; only this tag's count is replaced.
                tagSubTimes.put(tag,subtime);
                AppInitializer.getStorageManager().saveMemoryData("KEY_TAGPROG_SUBTIMES", tagSubTimes);
                ServiceManager.getLogService().publish(TAG,"TagSubTimes parser Success tag="+tag+"--subTime = "+subtime);
                return tagSubTimes;
            }
            ServiceManager.getLogService().publish(TAG,"tag or subTime is null ");
        }catch (Exception e){
            ServiceManager.getLogService().publish(TAG,e.getMessage());
        }
        return null;
    }
}
