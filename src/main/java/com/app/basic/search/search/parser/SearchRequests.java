/*
 * Issues the four search HTTP requests. Each first checks the page's DataStore for a result cached
 * by the matching parser and answers the callback directly when the cached title equals the
 * keyword, ignoring case. On a miss it builds the URL from the search host, a path string resource
 * and the risk area code. It then passes that URL to getRequest with the parser task whose output
 * reaches the callback. The number passed to processFeedback on a hit is the same one given to
 * getRequest, so callers handle cached and fresh replies alike.
 */
package com.app.basic.search.search.parser;

import android.util.Base64;

import com.app.basic.R;
import com.app.basic.search.search.model.SearchDataModel;
import com.lib.control.PageCache;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.net.URLEncoder;

public class SearchRequests extends HttpRequest {

    public static void requestHotSearch(String keyWord, PageCache pageCache, EventParams.IFeedback callback) {
        SearchDataModel.SearchHotWordData searchHotWordData = DataStore.getAttr(pageCache, "KEY_HOT_SEARCH_RECOMMEND", SearchDataModel.SearchHotWordData.class);
        // HotSearchTask stores the keyword as the title, so "Movie" after "movie" is served from
        // the cache without a request.
        if (searchHotWordData != null && (searchHotWordData).title.equalsIgnoreCase(keyWord)) {
            callback.processFeedback(2, "success", true, searchHotWordData);
            return;
        }

        // The keyword is sent as the contentType parameter.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("search"), ResManager.getInstance().getString(R.string.search_hotkey), new UrlBuilder().addParam("contentType", keyWord).addParam("desc", AppShareManager.getInstance().getRiskAreaCode()));
        HotSearchTask hotSearchTask = new HotSearchTask();
        hotSearchTask.setKeyword(keyWord);
        getRequest(url, callback, 2, new InputOutputTask[]{hotSearchTask});
    }

    public static void requestAssociate(String keyWord,
                                        String contentType,
                                        PageCache pageCache,
                                        EventParams.IFeedback callback) {

        SearchDataModel.SearchWordInfo result = DataStore.getAttr(pageCache, "KEY_ASSOCIATE_RESULT", SearchDataModel.SearchWordInfo.class);
        // The cached title is the searchKey from the server response, not the typed keyword, so a
        // hit needs the server to have echoed the same text.
        if (result != null && result.title.equalsIgnoreCase(keyWord)) {
            callback.processFeedback(3, "success", true, result);
            return;
        }

        // The keyword is placed as a path segment after the association path, and the query string
        // is written by hand with no encoding step applied here.
        String path = String.format("%s%s?contentType=%s&desc=%s",
                ResManager.getInstance().getString(R.string.search_association_keywords),
                "/" + keyWord,
                contentType,
                AppShareManager.getInstance().getRiskAreaCode());

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("search"), path, null);
        ServiceManager.getLogService().develop("SearchHttpRequests", "requestSearchAssociate; and url is =>" + url);
        getRequest(url, callback, 3, new InputOutputTask[]{new AssociateWordTask()});
    }

    public static void requestSearchAssociateResult(String keyWord, String contentType, PageCache pageCache, EventParams.IFeedback callback) {
        SearchDataModel.SearchResultData searchResultData = DataStore.getAttr(pageCache, "KEY_SEARCH_ASSOCIATE_RESULT", SearchDataModel.SearchResultData.class);
        if (searchResultData != null && (searchResultData).title.equalsIgnoreCase(keyWord)) {
            callback.processFeedback(4, "success", true, searchResultData);
            return;
        }

        // The keyword is URL-encoded and then Base64-encoded with flag 0x02, so "a b" becomes
        // "a+b" and then "YSti".
        final String url = UrlBuilder.joinUrl(DomainUtil.httpHost("search"), ResManager.getInstance().getString(R.string.search_content), new UrlBuilder().addParam("keywords", Base64.encodeToString(URLEncoder.encode(keyWord).getBytes(), 0x02)).addParam("contentType", contentType).addParam("desc", AppShareManager.getInstance().getRiskAreaCode()));
        ServiceManager.getLogService().develop("SearchHttpRequests", "requestSearchAssociateResult; and url is =>" + url);
        SearchAssociateResultTask searchAssociateResultTask = new SearchAssociateResultTask();
        searchAssociateResultTask.setKeyword(keyWord);
        getRequest(url, callback, 4, new InputOutputTask[]{searchAssociateResultTask});
    }

    public static void requestPinyinResult(String keyWord, String contentType, final PageCache pageCache, final EventParams.IFeedback callback) {
        // Reads a different cache key from requestSearchAssociateResult but replies under the same
        // number 4, so both kinds of result reach the callback alike.
        SearchDataModel.SearchResultData searchResultData = DataStore.getAttr(pageCache, "KEY_SEARCH_RESULT", SearchDataModel.SearchResultData.class);
        if (searchResultData != null && (searchResultData).title.equalsIgnoreCase(keyWord)) {
            callback.processFeedback(4, "success", true, searchResultData);
            return;
        }

        String path = String.format("%s%s?contentType=%s&desc=%s",
                ResManager.getInstance().getString(R.string.search_pinyin_result),
                "/" + keyWord,
                contentType,
                AppShareManager.getInstance().getRiskAreaCode());

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("search"), path, null);
        ServiceManager.getLogService().develop("SearchHttpRequests", "requestSearchResult; and url is =>" + url);
        // SearchResultParser receives the keyword through its constructor instead of a setter.
        getRequest(url, callback, 4, new InputOutputTask[]{new SearchResultParser(keyWord)});
    }
}
