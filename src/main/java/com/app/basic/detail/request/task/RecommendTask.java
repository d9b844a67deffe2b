/*
 * Parses the recommendation response into rows of DetailItem, one row per module. The result goes
 * both to mJsonResult and to DataStore memory under key_memory_detail_recommend_info. Each row
 * keeps its module's biz and alg codes, and each item in the row is given those codes and its
 * position, which DetailReporter later sends with item clicks.
 */
package com.app.basic.detail.request.task;

import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.util.DetailUtils;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTask extends JsonParseTask {

    /**
     * Returns true in every case. The memory entry is written even when the HTTP or body status is
     * not 200, or when parsing threw and set code -1.
     */
    @Override
    public boolean doTask() {
        JsonResult result = new JsonResult();
        try {
            if (200 == mHttpTaskResult.getStatusCode2()) {
                JSONObject jsonObject = new JSONObject(mHttpTaskResult.getMessage());
                result.code = jsonObject.optInt("status");
                if (200 == result.code) {
                    result.data = parseRecommendModules(jsonObject.optJSONArray("data"));
                }
            }
        } catch (Exception e) {
            result.code = -1;
        }
        mJsonResult = result;
        DataStore.putMemory("key_memory_detail_recommend_info", mJsonResult);
        return true;
    }

    private List<DetailRowData> parseRecommendModules(JSONArray modulesArray) {
        return CollectionUtil.mapObjects(modulesArray, new CollectionUtil.IForeachTrans() {
            @Override
            public Object foreachTrans(Object value) {
                return convert((JSONObject) value);
            }

            public DetailRowData convert(JSONObject json) {
                DetailRowData rowData = new DetailRowData();
                rowData.subtitle = json.optString("biz"); // 交互行为编码
                rowData.imageUrl = json.optString("alg"); // 推荐算法编码
                rowData.title = json.optString("tag");
                rowData.summary = json.optString("title");
                rowData.actorItems = parseRecommendItems(json.optJSONArray("items"), rowData.imageUrl, rowData.subtitle);
                // A module without items becomes a null row; for any other module, count is its
                // number of items.
                if (CollectionUtil.isEmpty(rowData.actorItems)) {
                    rowData = null;
                } else {
                    rowData.count = rowData.actorItems.size();
                }
                return rowData;
            }
        }
        );
    }

    private List<DetailItem> parseRecommendItems(JSONArray itemsArray, final String alg, final String biz) {
        return CollectionUtil.mapObjects(itemsArray, new CollectionUtil.IForeachTrans() {

            // Each call creates a fresh anonymous instance, so numbering restarts at 0 for every
            // module: a module with 3 items numbers them 0, 1 and 2.
            private int index = 0; // 用于给index赋值

            @Override
            public Object foreachTrans(Object value) {
                return convert((JSONObject) value);
            }

            public DetailItem convert(JSONObject json) {
                DetailItem item = DetailUtils.parseDetailItem(json);
                item.alg = alg;
                item.biz = biz;
                item.index = index++;
                return item;
            }
        });
    }

}
