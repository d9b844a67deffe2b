/*
 * Starts recommendation network requests and reads cached results. requestVsInfo sends a
 * match-info request that VSTask parses and stores under "recVS" plus the content type.
 * getCachedVsInfo and removeCachedVsInfo read and clear that same key in the top page record's
 * cache. requestChannelTheme joins the page codes and sends a channel-theme request through the
 * A/B-test manager. BigDataTask stores that result under the page code.
 */
package com.app.basic.rec.task;

import android.text.TextUtils;

import com.lib.control.PageCache;
import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.core.AppInitializer;
import com.lib.external.AppShareManager;
import com.lib.external.abtest.ABTestManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.quadarix.android.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐相关数据请求与缓存
 */
public class LinkCacheManager extends HttpRequest {


    public static void requestVsInfo( String contentType, String requestType,
                                     EventParams.IFeedback callback) {
        PageRecord record=PageManager.getInstance().getTopRecord();
        PageCache pageCache=record!=null?record.cache:null;
        String key="recVS"+contentType;
        // A memory hit answers the callback at once, but the network request is still sent below,
        // so the callback can run twice: cached first, then fresh.
        Object cache = AppInitializer.getStorageManager().getMemoryData(key);
        if(cache!=null){
            callback.processFeedback(1, "", true,cache);
        }
        // For example, requestType "a/b" and contentType "c" give host +
        // "a/b?contentType=c&desc=<risk code>&appVersion=<version>".
        final String requestUrl = String.format("%s%s?%s",
                DomainUtil.httpHost("sports"), requestType,
                "contentType=" + contentType +
                        "&desc=" + AppShareManager.getInstance().getRiskAreaCode() +"&appVersion=" + CommonUtil.getAppVersion(App.instance));
        VSTask vsTask=new VSTask(contentType);
        getRequest(requestUrl, callback, 1, vsTask);
    }

    /**
     * Returns null when there is no top page record or the key is absent.
     */
    public static <T> T getCachedVsInfo(String contentType,Class<T> cls){
        String key="recVS"+contentType;
        PageRecord record=PageManager.getInstance().getTopRecord();
        if(record!=null){
            return DataStore.getAttr(record.cache,key,cls);
        }
        return null;
    }
    /**
     * Does nothing when no page record is on top.
     */
    public static void removeCachedVsInfo(String contentType){
        PageRecord record=PageManager.getInstance().getTopRecord();
        if(record!=null) {
            DataStore.removeAttr(record.cache, "recVS" + contentType);
        }
    }

    /**
     * 获取主题栏目内容
     *  @param contentType content类型
     * @param channelId 渠道code值
     *   @param pageCode 页面code值
     *   @param pageCodeArray  推荐栏目code值
     */
    public static void requestChannelTheme(final String contentType, final String channelId, final String pageCode,List<String> pageCodeArray, EventParams.IFeedback callback) {
        // An empty list sends nothing, so the callback is never called; a null list throws.
        if(!pageCodeArray.isEmpty()) {
            StringBuffer sb=new StringBuffer();
            int size=pageCodeArray.size();
            // Joins the codes with commas and skips the comma after the last one; ["a","b","c"]
            // becomes "a,b,c" and ["a"] stays "a".
            for(int i=0;i<size;i++){
                sb.append(pageCodeArray.get(i));
                if(size==1 || i>=size-1){
                    continue;
                }
                sb.append(",");
            }
            Map<String, String> params = new HashMap<>();
            params.put("contentType", contentType);
            // A null or empty channel id is sent as an empty code.
            params.put("code", TextUtils.isEmpty(channelId) ? "" : channelId);
            params.put("pagecode", sb.toString());
            ABTestManager.getInstance().requestInterface("channelTheme", params, -1, callback, new BigDataTask(pageCode));
        }
    }






}
