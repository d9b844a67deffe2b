/*
 * Builds and sends the HTTP requests for tag subscription: subscription totals, subscribe status,
 * uploads of subscribed tags, a tag's program pages and a program's seasons. The read requests
 * first look in the in-memory caches that their parser tasks fill. On a hit they call the callback
 * at once with the cached map; otherwise they send a GET whose response runs through the matching
 * parser. Each request passes its own number from -1 to -4 to the callback, and the program list
 * and season requests both use -1.
 */
package com.app.basic.tag.subscribe;

import android.support.annotation.StringRes;

import com.app.basic.R;
import com.app.basic.tag.home.parser.TagSubscribeProgramParser;
import com.app.basic.tag.home.parser.TagSubscribeQuarterParser;
import com.app.basic.tag.home.parser.TagSubscribeStatusParser;
import com.app.basic.tag.home.parser.TagSubscribeTotalParser;
import com.app.tools.AppUtil;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalDBDefine;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DateTimeUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.quadarix.android.App;
import com.plugin.res.ResManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagSubscribeRequest extends HttpRequest {

    /**
     * 请求订阅总数
     */
    public static void requestTagSubTimes(String tag, EventParams.IFeedback callback) {
        // A hit sends the whole tag-to-count map, the same shape TagSubscribeTotalParser outputs,
        // so the callback reads its tag from the map either way.
        Map<String, Integer> tagSubTimes = (Map<String, Integer>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_SUBTIMES");
        if (tagSubTimes != null && tagSubTimes.containsKey(tag)) {
            callback.processFeedback(-2, "success", true, tagSubTimes);
        } else {
            // The tag is URL-encoded with the platform default charset before it is added as a
            // query parameter.
            String url = UrlBuilder.joinUrl(resolveDomain("uc"), getStringResource(R.string.vod_tagprog_subtimes),
                    new UrlBuilder().addParam("tag", URLEncoder.encode(tag)));
            getRequest(url, callback, -2,
                    new InputOutputTask[]{new TagSubscribeTotalParser()});
        }
    }

    /**
     * 订阅节目
     */
    public static void requestSubscriptionStatus(EventParams.IFeedback callback, String tag, String http, String path) {
        // type is always sent as 0 here; the user parameters are appended after this query, so the
        // URL keeps a single question mark.
        String url = String.format("%s%s?userType=tv&type=%s&tag=%s", http, path, "0", URLEncoder.encode(tag));
        url = appendUserParams(url);
        getRequest(url, callback, -3,
                new InputOutputTask[]{new TagSubscribeStatusParser()});
    }

    private static String appendUserParams(String url) {
        // Adds the account id, the member id as token, the stored device id and the ROM version.
        // url must already contain a query string, because everything is joined with ampersands.
        url = String.format("%s&uid=%s&token=%s&deviceid=%s&romVersion=%s", url, CommonUtil.getAccountOrUserId(), CommonUtil.getMemberId(), CommonUtil.getStoredDeviceId(), AppUtil.getRomVersion());
        return url;
    }

    /**
     * 上传已订阅的节目
     *
     * @param updatedTag 已订阅的节目
     */
    public static void uploadSubscribedTags(EventParams.IFeedback callback, ArrayList<GlobalDBDefine.ProductInfo> updatedTag, String http, String path) {
        // A null or empty list sends nothing, and the callback is never called.
        if (updatedTag != null && updatedTag.size() > 0) {
            String url = String.format("%s%s?userType=tv", http, path);
            Map<String, String> param = new HashMap<>();

            JSONArray array = new JSONArray();
            // The upload time, in the local "yyyy-MM-dd HH:mm:ss" form the tag table stores.
            String updateTime = DateTimeUtil.formatNow("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < updatedTag.size(); i++) {
                JSONObject object = new JSONObject();
                GlobalDBDefine.ProductInfo tag = updatedTag.get(i);
                try {
                    object.put("tag", URLEncoder.encode(tag.productId));
                    object.put("updateTime", updateTime);
                    // Each tag's isVip value is sent as its update state, and all entries share
                    // one timestamp.
                    object.put("updateState", tag.isVip);
                    array.put(i, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The JSON array travels as a single form field named data.
            param.put("data", array.toString());
            url = appendUserParams(url);
            postRequest(url, param, callback, -4);
        }
    }

    /**
     * 标签节目列表
     */
    public static void requestTagPrograms(String tag, int pageIndex, int pageSize, boolean onlyRequestPage,
                                          EventParams.IFeedback callback) {
        // A cache hit needs an entry for this exact tag and page; the callback then receives the
        // whole cache map rather than a single page list.
        Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> tagList = (Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        if (tagList != null) {
            Map<Integer, ArrayList<GlobalModel.NavigationInfo>> tagData = tagList.get(tag);

            if (tagData != null) {
                ArrayList<GlobalModel.NavigationInfo> pageData = tagData.get(pageIndex);

                if (pageData != null) {
                    callback.processFeedback(-1, "success", true, tagList);
                    return;
                }
            }
        }

        // The page size is fixed at 50 in the query, the sort is by time, and the risk area code
        // goes in as desc.
        String url = UrlBuilder.joinUrl(resolveDomain("uc"), getStringResource(R.string.vod_tagprog_list),
                new UrlBuilder()
                        .addParam("tag", URLEncoder.encode(tag))
                        .addParam("sort", "time")
                        .addParam("pageIndex", pageIndex)
                        .addParam("pageSize", 50)
                        .addParam("version", AppUtil.getAppVersion(App.instance))
                        .addParam("desc", AppShareManager.getInstance().getRiskAreaCode()));
        TagSubscribeProgramParser instance = new TagSubscribeProgramParser();
        // The parser needs the requested page and flag to decide whether it returns the parsed
        // list.
        instance.setRequest(tag, onlyRequestPage, pageIndex);
        getRequest(url, callback, -1,
                new InputOutputTask[]{instance});
    }

    private static ArrayList<GlobalModel.NavigationInfo> getCachedPrograms(String tag, int pageIndex) {
        Map tagList = (Map) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        if (tagList != null && tagList.containsKey(tag)) {
            return (ArrayList<GlobalModel.NavigationInfo>) tagList.get(tag);
        }
        return null;
    }

    /**
     * 请求专辑剧集
     *
     * @param sid 节目id
     */
    public static void requestProgramQuarters(String sid, EventParams.IFeedback callback) {
        // Looks up page 1 of the seasons stored under this sid, the only page
        // TagSubscribeQuarterParser writes.
        Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> programQuarter = (Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>) AppInitializer.getStorageManager().getMemoryData("KEY_DETAIL_PROGQUARTER");
        if (programQuarter != null) {
            Map<Integer, ArrayList<GlobalModel.NavigationInfo>> sidData = programQuarter.get(sid);
            if (sidData != null) {
                ArrayList<GlobalModel.NavigationInfo> pageData = sidData.get(1);
                if (pageData != null) {
                    callback.processFeedback(-1, "success", true, programQuarter);
                    return;
                }
            }
        }

        String url = String.format("%s%s?sid=%s", "http://api.example", "/Service/ProgramQuarter", sid);
        TagSubscribeQuarterParser instance = new TagSubscribeQuarterParser();
        // The sid becomes the parser's cache key, which matches the lookup above.
        instance.setTag(sid);
        getRequest(url, callback, -1,
                new InputOutputTask[]{instance});
    }

    private static String resolveDomain(String productf) {
        return DomainUtil.httpHost(productf);
    }

    /**
     * Strings come from ResManager rather than the Context, so the URL paths follow the resource
     * manager's resources.
     */
    private static String getStringResource(@StringRes int resId) {
        return ResManager.getInstance().getString(resId);
    }

}
