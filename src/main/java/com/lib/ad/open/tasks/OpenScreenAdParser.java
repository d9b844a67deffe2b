/*
 * Parses the open-screen ad response with fastjson into a DataBox of TvbOpenScreen items and
 * caches a successful, non-empty list in memory. It copies data, status and message into
 * mJsonResult only when the HTTP status is 200 and the body is non-empty. doTask then reports
 * success only when the copied box status equals 200.
 */
package com.lib.ad.open.tasks;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lib.ad.open.define.AdDefine;
import com.lib.core.AppInitializer;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;

public class OpenScreenAdParser extends JsonParseTask {

    public static final String TAG = "OpenScreenAdParser";

    public OpenScreenAdParser() {
    }

    @Override
    public boolean doTask() {
        boolean result = false;
        try {
            mJsonResult = new JsonResult<AdDefine.TvbOpenScreen>();
            // Starts at -1 so that any path that skips the copy below ends with a false result.
            mJsonResult.code = -1;
            int status = mHttpTaskResult.getStatusCode2();
            String content = mHttpTaskResult.getMessage();

            AdDefine.DataBox box = JSON.parseObject(content, new TypeReference<AdDefine.DataBox<AdDefine.TvbOpenScreen>>() {
            });

            // Runs before the HTTP status check, so caching depends only on the box; if parsing
            // yields null, saveData throws and the catch returns false.
            saveData(box);

            StringBuilder sb = new StringBuilder("mStatus = ").append(status).append(" result = ").append(content);
            ServiceManager.getLogService().develop(TAG, sb.toString());

            boolean isStateOk = status == 200;
            boolean isDataNotEmpty = !TextUtils.isEmpty(content);
            boolean isParseOK = isStateOk & isDataNotEmpty;
            if (isParseOK) {
                ((JsonResult) mJsonResult).data = box.data;
                mJsonResult.code = box.status;
                mJsonResult.message = box.msg;
            }
            // E.g. HTTP 404 leaves code at -1, and HTTP 200 with box status 500 sets 500; both
            // return false.
            result = mJsonResult.code == 200;

        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().develop(TAG, "004-001-0002-parse exception");
            ServiceManager.getLogService().develop(TAG, mHttpTaskResult.getMessage());
        }

        return result;
    }

    // Cache the ad list in memory only when the response succeeded and holds items
    private void saveData(AdDefine.DataBox<AdDefine.TvbOpenScreen> data) {
        // A success box whose data is null throws here, which ends in the catch of doTask.
        if (data.isSuccess() && data.data.count !=0 ) {
            AppInitializer.getStorageManager().saveMemoryData("open_screen_ad_list", data.data);
        }
    }
}
