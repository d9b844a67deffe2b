/*
 * Turns the follow-count response, read from params.getMessage(), into a JsonResult that outputs()
 * returns cast to whatever type the caller asks for. On status 200 the followers count becomes
 * data, code becomes 200, and the count is also saved to memory storage under STAR_FOLLOW_DATA.
 * Any other status or a parse exception makes parseFollowCount return null, so outputs() then
 * yields null while doTask still returns true.
 */
package com.app.basic.star.request;

import com.lib.core.AppInitializer;
import com.lib.https.ControlledTask;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

/**
 * 关注数
 */
public class StarFollowCountTask extends ControlledTask {
    /**
     * Memory-storage key for the last parsed follower count.
     */
    public static final String STAR_FOLLOW_DATA = "com.app.detail.star.manager.STAR_FOLLOW_DATA";
    JsonResult<Integer> result;

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }

    @Override
    public boolean doTask() {
        try {
            // 明星关注数
            String follows = params.getMessage();
            result = parseFollowCount(follows);
            return true;
        } catch (Exception e) {

        }
        return false;
    }


    /*************  json 解析 开始 ***************/
    private JsonResult<Integer> parseFollowCount(String jsonStr) {
        JsonResult<Integer> followResult = new JsonResult<>();
        try {
            JSONObject resultObject = new JSONObject(jsonStr);
            followResult.code = resultObject.optInt("status");
            // A non-200 status, or a missing one read as 0, skips the success branch and ends at
            // return null.
            if (resultObject.optInt("status") != 200) {
                followResult.code = -1;
            } else {
                final int count = resultObject.optInt("followers");
                followResult.data = count;//关注数
                followResult.code = 200;
                //更新关注数缓存
                AppInitializer.getStorageManager().saveMemoryData(STAR_FOLLOW_DATA, count);
                return followResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            followResult.code = -1;
            followResult.message = "JSON Paraser error " + e.getMessage();
        }

        return null;
    }

}
