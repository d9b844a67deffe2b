/*
 * Parses the search-result response handed to a ControlledTask into a SearchResultData holding a
 * title, content groups in a fixed order, a subject section and a person section, then stores it
 * in DataStore under the task's channel. doTask runs parse on the task's message, and outputs
 * hands back whatever parse produced. parse fills the shared result field step by step, and
 * parseGroup writes into that same object, so result and its groups list must exist before the
 * first parseGroup call. Failures in the subject block and in each group are swallowed locally;
 * any other exception makes parse return null.
 */
package com.app.basic.search.search.parser;

import android.text.TextUtils;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.util.SearchNumberUtil;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>description：搜索结果页接口解析</p>
 */
public class SearchResultParser extends ControlledTask {

    //定义该功能块模块名
    private static final String LOG_TAG = SearchResultParser.class.getName();

    /**
     * Used as the title when the response has no searchkey.
     */
    private String keyword = "";//搜索关键字
    private String searchKey = "";//back搜索关键字
    /**
     * Built by parse and also changed by parseGroup; doTask then overwrites it with parse's return
     * value.
     */
    private SearchDataModel.SearchResultData result = null;//搜索页返回数据

    /**
     * 搜索结果页接口解析
     *
     * @param keyword 搜索关键字
     */
    public SearchResultParser(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 返回数据
     *
     * @return
     */
    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast; this hands back null whenever parsing failed.
        return (TResult) result;
    }

    /**
     * 任务开始后执行该方法
     *
     * @return
     */
    @Override
    public boolean doTask() {
        try {
            // parse catches its own exceptions and returns null on failure, so this still returns
            // true with a null result; it returns false only when something outside parse, such as
            // reading the message, throws.
            result = parse(params.getMessage());
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 将接口返回的json格式数据解析并保存在SearchDataModel对象中
     *
     * @param str 服务器返回的json格式数据
     * @return SearchDataModel对象
     */
    public SearchDataModel.SearchResultData parse(String str) {
        // Each early exit logs an error code and returns null before any result object is made.
        if (TextUtils.isEmpty(str)) {
            ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003, is parser root null");
            return null;
        }
        try {
            JSONObject rootObj = new JSONObject(str);
            //1判断是否正常返回
            int code = rootObj.optInt("code");
            if (code != 200) {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003, is parser code != 200");
                return null;
            }
            // Inherited check; a false answer ends parsing with null before the data object is
            // read.
            boolean ishasToken = resolveChannel();
            if (!ishasToken) {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, pinyin is hasPageToken false");
                return null;
            }
            //拿到数据列表
            JSONObject dataObj = rootObj.getJSONObject("data");
            if (null == dataObj) {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003, is parser data null");
                return null;
            }
            result = new SearchDataModel.SearchResultData();

            // hasMore starts true and is cleared as soon as any group or the person list has at
            // least one item, so it ends true only when every section came back empty.
            result.hasMore = true;
            //1 名称
            searchKey = dataObj.optString("searchkey");
            // optString gives an empty string for a missing key, so an absent searchkey falls back
            // to the typed keyword.
            if (TextUtils.isEmpty(searchKey)) {
                result.title = keyword;
            } else {
                result.title = searchKey;
            }
            try {
                result.link = dataObj.optString("biz");
                result.image = dataObj.optString("alg");
            } catch (Exception e) {
            }
            // Groups are appended in this call order; a key absent from data adds no group, while
            // an empty array adds a group with no items.
            result.groups = new ArrayList<SearchDataModel.SearchResultData.SearchResultGroup>();
            //电影
            parseGroup(dataObj, "movietv", "电影电视");
            //综艺
            parseGroup(dataObj, "zongyijilu", "综艺纪实");
            //动漫
            parseGroup(dataObj, "comickids", "动漫少儿");
            //资讯
            parseGroup(dataObj, "hot", "资讯奇趣");
            //体育
            parseGroup(dataObj, "sports", "体育");
            //游戏
            parseGroup(dataObj, "game", "游戏");
            //音乐
            parseGroup(dataObj, "mv", "音乐");
            //专题
            try {
                // extra is created before the array is read, so when "subject" is missing the
                // exception leaves extra with no title and no items rather than leaving it null.
                result.extra = new SearchDataModel.SearchResultData.SearchResultExtra();
                JSONArray vListObj = dataObj.getJSONArray("subject");
                result.extra.title = "专题";
                result.extra.items = new ArrayList<SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem>();
                if (vListObj != null && vListObj.length() > 0) {
                    for (int i = 0; i < vListObj.length(); i++) {
                        JSONObject singleObj = vListObj.optJSONObject(i);
                        SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem item = new SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem();
                        // Item fields are filled from keys with other names, e.g. linkType from
                        // "highLight" and iconSize from the integer "linkType", which optInt reads
                        // as 0 when absent.
                        item.sid = singleObj.optString("sid");
                        item.title = singleObj.optString("title");
                        item.imageUrl = singleObj.optString("horizonImage");
                        item.linkType = singleObj.optString("highLight");
                        item.linkValue = singleObj.optString("markCode");
                        item.subhead = singleObj.optString("iconCode");
                        item.iconSize = singleObj.optInt("linkType");
                        item.information = singleObj.optString("linkValue");
                        result.extra.items.add(item);
                    }
                } else {
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003 -- subject , is parser null");
                }
            } catch (Exception e) {
            }

            //演员
            result.header = new SearchDataModel.SearchResultData.SearchResultHeader();
            // optJSONArray returns null for a missing key, so a response with no person section
            // still yields a header with an empty item list rather than an exception.
            JSONArray vListActor = dataObj.optJSONArray("person");
            result.header.title = "导演演员";//导演演员
            result.header.items = new ArrayList<SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem>();
            if (vListActor != null && vListActor.length() > 0) {
                for (int i = 0; i < vListActor.length(); i++) {
                    // optJSONObject returns null for an element that is not an object; the next
                    // line then throws, and the outer catch makes the whole parse return null.
                    JSONObject singleObj = vListActor.optJSONObject(i);
                    SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem item = new SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem();
                    item.sid = singleObj.optString("sid");
                    item.title = singleObj.optString("name");
                    item.imageUrl = singleObj.optString("highLight");
                    item.linkValue = singleObj.optString("squareImage");
                    item.subhead = singleObj.optString("iconCode");
                    item.iconSize = singleObj.optInt("linkType");
                    item.information = singleObj.optString("linkValue");
                    result.header.items.add(item);
                }
            } else {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003 -- subject , is parser null");
            }

            //演员表是否有数据
            if (result.header.items.size() > 0 && result.hasMore) {
                result.hasMore = false;
            }

            // 将结果页数据提前存起来
            DataStore.putAttr(channel, "KEY_SEARCH_RESULT", result);

            return result;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 搜索的资源列表
     * @param object
     * @param key      依据key进行解析,比如相关子分类
     * @param showName 显示在前端的分组名称
     */
    private void parseGroup(JSONObject object, String key, String showName) {
        // A missing key or a non-array value makes getJSONArray throw, and the catch drops the
        // group silently; a present array always adds a group, even an empty one.
        try {
            SearchDataModel.SearchResultData.SearchResultGroup group = new SearchDataModel.SearchResultData.SearchResultGroup();
            JSONArray vListObj = object.getJSONArray(key);
            //组名
            group.title = showName;
            //组内数据列表
            group.items = parseVideoList(vListObj, key);
            // Relies on result having been set by parse; clears hasMore once this group has items.
            if (group.items.size() > 0 && result.hasMore) {
                result.hasMore = false;
            }
            result.groups.add(group);
        } catch (Exception e) {
        }
    }

    /**
     * 资源列表
     * @param vListObj
     * @param key
     * @return
     */
    private ArrayList<SearchDataModel.SearchResultData.SearchResultItem> parseVideoList(JSONArray vListObj, String key) {
        // Always returns a list, possibly empty; a null or empty array only logs an error code.
        ArrayList<SearchDataModel.SearchResultData.SearchResultItem> group = new ArrayList<SearchDataModel.SearchResultData.SearchResultItem>();
        if (null != vListObj && vListObj.length() > 0) {
            try {
                // One try covers the whole loop, so an exception on any element ends the loop and
                // keeps the items added before it.
                for (int i = 0; i < vListObj.length(); i++) {
                    SearchDataModel.SearchResultData.SearchResultItem item = new SearchDataModel.SearchResultData.SearchResultItem();
                    JSONObject singleObj = vListObj.optJSONObject(i);

                    item.linkType = singleObj.optInt("linkType");
                    item.linkValue = singleObj.optString("linkValue");
                    item.sid = singleObj.optString("sid");//内容ID
                    // Keys are mapped across names: title holds the "image" value, subTitle holds
                    // the "title" value, and imageUrl holds the "doubanScore" value after
                    // SearchNumberUtil.formatScore.
                    item.title = singleObj.optString("image");//海报图
                    item.subTitle = singleObj.optString("title");//内容名称
                    item.imageUrl = singleObj.optString("doubanScore");// 评分
                    item.imageUrl = SearchNumberUtil.formatScore(item.imageUrl);

                    item.contentType = singleObj.optString("contentType");

                    item.programInfo = singleObj.optString("programInfo");//当前节目单
                    item.gifUrl = singleObj.optString("iconCode");
                    item.tagUrl = singleObj.optString("iconUrl");
                    item.markUrl = singleObj.optString("highLight");
                    item.area = singleObj.optString("area");// 地区
                    item.markCode = singleObj.optString("markCode");// 角标
                    item.markIconUrl = singleObj.optString("markUrl");
                    item.year = singleObj.optString("year");// 年代
                    item.duration = singleObj.optString("duration");// 时长

                    item.labels = new ArrayList<String>();
                    // isImageOrGif stays true unless logicType is exactly "short".
                    item.isImageOrGif = true;
                    if (singleObj.has("logicType")) {
                        String logicType = singleObj.optString("logicType");
                        if (logicType.equals("short")) {
                            item.isImageOrGif = false;
                        }
                    }


                    // Blank names are skipped in all three lists; "director" entries go into
                    // labels, "cast" entries into actors and "host" entries into directors.
                    JSONArray director = singleObj.optJSONArray("director");
                    if (director != null) {
                        for (int j = 0; j < director.length(); j++) {
                            if (!TextUtils.isEmpty(director.optString(j))) {
                                item.labels.add(director.optString(j));
                            }
                        }
                    }

                    item.actors = new ArrayList<>();
                    JSONArray cast = singleObj.optJSONArray("cast");
                    if (cast != null) {
                        for (int j = 0; j < cast.length(); j++) {
                            if (!TextUtils.isEmpty(cast.optString(j))) {
                                item.actors.add(cast.optString(j));
                            }
                        }
                    }

                    item.directors = new ArrayList<>();
                    JSONArray host = singleObj.optJSONArray("host");
                    if (host != null) {
                        for (int j = 0; j < host.length(); j++) {
                            if (!TextUtils.isEmpty(host.optString(j))) {
                                item.directors.add(host.optString(j));
                            }
                        }
                    }

                    // Runs after every plain field is set and before the item is added to the
                    // group.
                    VirtualProgramHelper.fillVirtualList(item, singleObj);
                    group.add(item);
                }
            } catch (Exception e) {
            }
        } else {
            ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003 -- " + key + " , is parser null");
        }
        return group;
    }
}
