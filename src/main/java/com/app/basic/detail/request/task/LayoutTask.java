/*
 * Parses the server's description of the detail page layout into DetailSectionBean and
 * DetailRowData objects and hands the result back through mJsonResult. The mode given to the
 * constructor picks the path in doTask. The cache path reads a list of pages into a map keyed by
 * content type and saves the raw list with DataStore. The memory path reads a single page and puts
 * the result into DataStore's memory store. Both paths turn page elements into rows through
 * parseModules, and rows of data type "normal" pair each content item with a layout position.
 */
package com.app.basic.detail.request.task;

import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailItemData;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.data.DetailSectionBean;
import com.app.basic.detail.util.DetailUtils;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutTask extends JsonParseTask {

    /**
     * doTask compares the mode only against MODE_CACHE, so MODE_MEMORY or any other value takes
     * the memory path.
     */
    public static int MODE_CACHE = 100;
    public static int MODE_MEMORY = 101;

    private int mode;

    public LayoutTask(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean doTask() {
        if (MODE_CACHE == mode) {
            return handleCacheResponse();
        }
        return handleMemoryResponse();
    }

    /**
     * Builds one section per array entry, with contentType as its title and the page's
     * layoutPositionCode as its subtitle. An entry with a contentType already seen overwrites the
     * earlier one. Any exception stops the loop and is only logged, so the map holds the sections
     * parsed before the failure; invalid JSON gives an empty map, never null.
     */
    public Map<String, DetailSectionBean> parseLayouts(String jsonArrayStr) {
        Map<String, DetailSectionBean> layoutMap = new HashMap<String, DetailSectionBean>();
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            if (array != null && array.length() > 0) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    DetailSectionBean sectionBean = new DetailSectionBean();
                    sectionBean.title = obj.optString("contentType");
                    JSONObject page = obj.optJSONObject("page");
                    sectionBean.subtitle = page.optString("layoutPositionCode");
                    sectionBean.rows = parseModules(page.optJSONArray("elements"));
                    layoutMap.put(sectionBean.title, sectionBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutMap;
    }

    /**
     * result.data is set only when the HTTP status and the body status are both 200 and the data
     * array is non-empty. Returns true in every case, and a parse failure is reported as code -1.
     */
    private boolean handleCacheResponse() {
        JsonResult result = new JsonResult();
        try {
            if (200 == mHttpTaskResult.getStatusCode2()) {
                JSONObject jsonObject = new JSONObject(mHttpTaskResult.getMessage());
                result.code = jsonObject.optInt("status");
                if (200 == result.code) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        result.data = parseLayouts(array.toString());
                    }
                    // The array is saved even when it is empty, which replaces the stored record
                    // with an empty list. A missing array leaves the earlier record in place.
                    if (array != null) {
                        DataStore.saveRecord("detail_layouts_cache", array.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = -1;
        }
        mJsonResult = result;
        return true;
    }

    /**
     * Here the response's data is a single page object, not a list. The result is stored in memory
     * under key_memory_detail_layout_info even when it failed with code -1, so that key always
     * holds the latest attempt.
     */
    private boolean handleMemoryResponse() {
        JsonResult result = new JsonResult();
        try {
            if (200 == mHttpTaskResult.getStatusCode2()) {
                JSONObject jsonObject = new JSONObject(mHttpTaskResult.getMessage());
                result.code = jsonObject.optInt("status");
                if (200 == result.code) {
                    result.data = new DetailSectionBean(); // result.data.subtitle用于存layoutCode
                    JSONObject pageObject = jsonObject.optJSONObject("data");
                    ((DetailSectionBean) result.data).subtitle = pageObject.optString("layoutPositionCode");
                    ((DetailSectionBean) result.data).rows = parseModules(pageObject.optJSONArray("elements"));
                }
            }
        } catch (Exception e) {
            result.code = -1;
        }
        mJsonResult = result;
        DataStore.putMemory("key_memory_detail_layout_info", mJsonResult);
        return true;
    }

    private List<DetailRowData> parseModules(JSONArray modulesArray) {
        return CollectionUtil.mapObjects(modulesArray, new CollectionUtil.IForeachTrans() {
            @Override
            public Object foreachTrans(Object value) {
                return convert((JSONObject) value);
            }

            public DetailRowData convert(JSONObject json) {
                return parseModule(json);
            }
        }
        );
    }

    /**
     * Only elements with showFlag 1 produce a row. count is the number of layout positions and is
     * set before the content list is trimmed. A "normal" row needs both positions and contents and
     * becomes null if either list is empty. Rows of other data types are returned as parsed,
     * without pairing.
     */
    private DetailRowData parseModule(JSONObject jsonObject) {
        DetailRowData rowData = null;
        boolean showFlag = 1 == jsonObject.optInt("showFlag"); // 1为显示
        if (showFlag) {
            rowData = new DetailRowData();
            rowData.summary = jsonObject.optString("title");
            rowData.subtitle = jsonObject.optString("code");
            rowData.hasMore = 1 == jsonObject.optInt("showTitle");
            rowData.title = jsonObject.optString("dataType");
            rowData.sectionItems = parseLayoutPositions(jsonObject.optJSONObject("layout"));
            rowData.count = rowData.sectionItems.size();
            rowData.actorItems = parseItems(jsonObject.optJSONArray("contents"));
            if ("normal".equals(rowData.title)) {
                if (DetailUtils.isListEmpty(rowData.sectionItems) || DetailUtils.isListEmpty(rowData.actorItems)) {
                    rowData = null;
                } else {
                    rowData.setRowViewType(300);
                    if (rowData.count < rowData.actorItems.size()) { // layout数量小于content数量，根据layout数量截取content
                        rowData.actorItems = rowData.actorItems.subList(0, rowData.count);
                    }
                    // After trimming, contents never outnumber positions, so sectionItems.get(i)
                    // stays in range. Example: 3 positions and 5 contents leave 3 items with index
                    // 0 to 2. With 5 positions and 3 contents, the 3 items are paired with the
                    // first 3 positions.
                    int len = rowData.actorItems.size();
                    for (int i = 0; i < len; i++) {
                        DetailItem itemBean = rowData.actorItems.get(i);
                        DetailItemData layoutBean = rowData.sectionItems.get(i);
                        itemBean.titleType = layoutBean.title;
                        itemBean.padding = layoutBean.padding;
                        itemBean.index = i;
                        // DetailReporter.reportItemClick sends this code as table_code.
                        itemBean.tableCode = rowData.subtitle;
                    }
                }
            }
        }
        return rowData;
    }

    /**
     * A missing layout object gives an empty list rather than null, so parseModule can call size()
     * on the result. An entry under items becomes a DetailItemData only when its position array
     * has exactly 4 entries; for any other entry, convert returns null.
     */
    private List<DetailItemData> parseLayoutPositions(JSONObject jsonObject) {
        List<DetailItemData> list;
        if (null == jsonObject) {
            list = new ArrayList<>();
        } else {
            CollectionUtil.IForeachTrans trans = new CollectionUtil.IForeachTrans() {
                @Override
                public Object foreachTrans(Object value) {
                    return convert((JSONObject) value);
                }

                public DetailItemData convert(JSONObject json) {
                    DetailItemData bean = null;
                    JSONArray array = json.optJSONArray("position");
                    if (array != null && 4 == array.length()) {
                        bean = new DetailItemData();
                        bean.moduleType = json.optInt("index");
                        bean.title = json.optString("titleType");
                        bean.padding = new DetailItemData.DetailPadding(array.optInt(0), array.optInt(1), array.optInt(2), array.optInt(3));
                    }
                    return bean;
                }
            };
            list = CollectionUtil.mapObjects(jsonObject.optJSONArray("items"), trans);
        }
        return list;
    }

    /**
     * Each content object is read by DetailUtils.parseDetailItem, the same parser RecommendTask
     * uses.
     */
    private List<DetailItem> parseItems(JSONArray jsonArray) {
        return CollectionUtil.mapObjects(jsonArray, new CollectionUtil.IForeachTrans() {
            @Override
            public Object foreachTrans(Object value) {
                return convert((JSONObject) value);
            }

            public DetailItem convert(JSONObject json) {
                return DetailUtils.parseDetailItem(json);
            }
        });
    }

}
