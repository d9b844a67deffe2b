/*
 * Turns a tag list response into DetailTagBean objects, stored as mJsonResult.data with code 200.
 */
package com.app.basic.detail.request.task;

import com.app.basic.detail.data.DetailTagBean;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagTask extends JsonParseTask {

    @Override
    public boolean doTask() {
        // A fresh result is set before any check, so a non-200 HTTP status or a body status of 0
        // or below leaves it without data.
        mJsonResult = new JsonResult();
        if (200 == mHttpTaskResult.getStatusCode2()) {
            try {
                JSONObject jsonObject = new JSONObject(mHttpTaskResult.getMessage());
                int status = jsonObject.optInt("status");
                // Any positive body status counts as success here, not exactly 200 as in the other
                // detail tasks. Code 200 is set only after the data array has been read.
                if (status > 0) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array != null) {
                        int arrayLen = array.length();
                        List<DetailTagBean> list = new ArrayList<>();
                        for (int i = 0; i < arrayLen; i++) {
                            JSONObject obj = array.optJSONObject(i);
                            DetailTagBean bean = new DetailTagBean();
                            // tagId goes into name, tagName goes into value, and every bean gets
                            // type 5.
                            bean.name = obj.optString("tagId");
                            bean.value = obj.optString("tagName");
                            bean.type = 5;
                            list.add(bean);
                        }
                        ((JsonResult) mJsonResult).data = list;
                        mJsonResult.code = 200;
                    }
                }
            } catch (Exception e) {
                mJsonResult.code = -1;
            }
        }
        return true;
    }
}
