/*
 * Fetches home recommendation data for a content type. When the page cache already holds an entry
 * for that type, it answers from the cache; otherwise it sends a network request whose response
 * RecParserTask parses and stores.
 */
package com.app.basic.normal.data;

import com.lib.control.PageCache;
import com.lib.data.table.TableInfos;
import com.lib.https.HttpRequest;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.quadarix.android.App;

import java.util.Map;

/**
 * 首页数据加载
 *
 */
public class RecDataLoader extends HttpRequest {
    /**
     * 数据结合解析
     */
    public static void loadRecommend(final String contentType, String url,
                                     final EventParams.IFeedback feedback, PageCache pageCache) {
        String key = contentType + "HomePage4";
        Map<String, TableInfos> recommendInfos = DataStore.getAttr(pageCache, "rec",Map.class);
        // On a cache hit the feedback runs synchronously on the caller's thread, with data type -1
        // and the cached TableInfos.
        if (recommendInfos != null && recommendInfos.get(key) != null) {
            feedback.processFeedback(-1, "", true, recommendInfos.get(key));
        } else {
            //未找到本地缓存时，拼url，从网络获取
            UrlBuilder urlBuilder = new UrlBuilder()
                    .addParam("code", contentType + "HomePage4")
                    .addParam("version", 1)
                    .addParam("desc", AppShareManager.getInstance()
                            .getRiskAreaCode())
                    .addParam("appVersion", CommonUtil.getAppVersion(App.instance));
            // The host comes from DomainUtil for "vod" and the path is the url argument.
            // RecParserTask gets the same key, so it stores the result under the name this method
            // looks up.
            getRequest(UrlBuilder.joinUrl(DomainUtil.httpHost("vod"), url, urlBuilder), feedback, -1, new InputOutputTask[]{new RecParserTask(key)});
        }
    }
}
