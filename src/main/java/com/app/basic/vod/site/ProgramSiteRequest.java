/*
 * Static entry points that fetch the data behind a detail page's site tabs. Each one first checks
 * the page's cache, and otherwise builds a query URL and runs a request with a parser task. The
 * PageCache for a pageKey is the shared store: parsers such as ProgramSiteParser and WebCastParser
 * write keys like "KEY_PROGSITE_LIST", "KEY_LIST_PROG" and "yuyue", and the methods here read the
 * same keys to answer from memory. loadProgramList dispatches on item.itemType to the private
 * request helpers, and isItemReady probes the cache with matching per-type rules. On a cache hit
 * the feedback is called synchronously, often with a null payload, so callers then read the cache
 * themselves.
 */
package com.app.basic.vod.site;

import android.content.Context;
import android.text.TextUtils;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.app.basic.sport.match.parser.MatchDateParser;
import com.app.basic.sport.request.SportRequest;
import com.app.tools.AppUtil;
import com.lib.control.PageCache;
import com.lib.control.PageCacheRegistry;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.external.abtest.ABTestManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.quadarix.android.App;
import com.plugin.res.ResManager;
import com.zalneren.define.LiveDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页站点及节目列表请求
 */
public class ProgramSiteRequest extends HttpRequest {

    /**
     * Host tag passed to DomainUtil.httpHost for the vod-side requests built here.
     */
    public static final String TAG_VOD = "vod";
    public static final String TAG_REC = "rec";
    /**
     * Fixed page length sent with paged list and match requests; the page number travels
     * separately.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * Answers from "KEY_PROGSITE_LIST" when that map holds a ContentInfo for contentType;
     * otherwise it requests the site tree, and ProgramSiteParser then fills the map for later
     * calls.
     */
    public static void requestSiteTree(final String contentType,
                                       final EventParams.IFeedback fb,
                                       final int reqId,final String pageKey) {
        PageCache pageCache = PageCacheRegistry.getInstance().getCache(pageKey);
        Map progsiteMap = DataStore.getAttr(pageCache, "KEY_PROGSITE_LIST", Map.class);
        if(progsiteMap!=null){
            GlobalModel.ContentInfo contentInfo = (GlobalModel.ContentInfo) progsiteMap.get(contentType);
            if(contentInfo!=null){
                fb.processFeedback(reqId, "", true, contentInfo);
                return;
            }
        }

        // The site-tree path comes from a string resource appended to the vod host; contentType,
        // the risk area code as desc and the app version form the query.
        String url = DomainUtil.httpHost(TAG_VOD) +
                ResManager.getInstance().getString(R.string.site_tree);

        UrlBuilder builder = new UrlBuilder();
        builder.addParam("contentType", contentType);
        builder.addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
        builder.addParam("appVersion", CommonUtil.getAppVersion(App.instance));
        url = UrlBuilder.appendQuery(url, builder);
        getRequest(url, fb,reqId, new InputOutputTask[]{new ProgramSiteParser()});
    }

    /**
     * Requests the match dates for an item of type 37 or 44; a non-empty cached "sport_match_date"
     * list short-circuits the request with a null payload.
     */
    public static void requestMatchDate(Context context, int reqId,
                                        final String contentType,
                                        final GlobalModel.ContentInfo.ContentItemInfo item,
                                        final String pageKey,final EventParams.IFeedback fb){
        List matchDateList = null;
        PageCache pageCache = PageCacheRegistry.getInstance().getCache(pageKey);
        // Without a cache for pageKey the list stays null, so the request goes out.
        if(pageCache != null){
            matchDateList = DataStore.getAttr(pageCache, "sport_match_date", List.class);
        }

        // A null fb skips the memory shortcut, and the request then runs with that fb.
        if(matchDateList != null && matchDateList.size()>0 && fb != null){
            fb.processFeedback(reqId, "use memory data..", true, null);
            return;
        }

        // For any other itemType codeType stays empty, and siteCode is passed to addParam with an
        // empty name.
        String codeType = "";
        if(37 == item.itemType){
            // 赛事
            codeType = "matchEventCode";
        }else if(44 == item.itemType){
            // 联赛
            codeType = "leagueCode";
        }

        String api = context.getString(R.string.prefecture_match_date);
        // Match data is fetched from the "game" host, not the vod host.
        String h = DomainUtil.httpHost("game");
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("contentType", contentType);
        builder.addParam(codeType, item.siteCode);
        builder.addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
        builder.addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()));
        String url= UrlBuilder.joinUrl(h, api, builder);

        getRequest(url, fb, reqId, new InputOutputTask[]{new MatchDateParser()});
    }

    /**
     * 请求sitecode 加载的页面
     */
    private static void requestProgramPage(final GlobalModel.ContentInfo.ContentItemInfo item,
                                    String api, int pageSize, int pageIndex,
                                    EventParams.IFeedback fb, int reqId) {
        // The query carries siteCode, page size and index, desc and appVersion; ProgramListParser
        // receives the item's itemType, siteCode and contentType.
        UrlBuilder urlBuilder = new UrlBuilder()
                .addParam("code", item.siteCode)
                .addParam("pageSize", pageSize)
                .addParam("pageIndex", pageIndex)
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                .addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()));
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost(ProgramSiteRequest.TAG_VOD), api, urlBuilder);
        getRequest(url, fb, reqId, new InputOutputTask[]{new ProgramListParser(item.itemType,item.siteCode,item.contentType)});
    }

    /**
     * 与{@link #requestProgramPage(GlobalModel.ContentInfo.ContentItemInfo, String, int, int, EventParams.IFeedback, int)}
     * 的区别在于多了contentType和type字段
     */
    private static void requestProgramPageTyped(GlobalModel.ContentInfo.ContentItemInfo item,
                                                String api, int pageSize, int pageIndex,
                                                EventParams.IFeedback fb, int reqId,String pageKey) {

        // Compared with requestProgramPage, this query also sends contentType and the numeric item
        // type.
        UrlBuilder builder = new UrlBuilder()
                .addParam("contentType", item.contentType)
                .addParam("code", item.siteCode)
                .addParam("pageSize", pageSize)
                .addParam("pageIndex", pageIndex)
                .addParam("type", item.itemType)
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                .addParam("appVersion", CommonUtil.getAppVersion(App.instance));

        // The URL is assembled as host, api, "?" and the builder's string form, instead of through
        // joinUrl.
        String url = String.format("%s%s?%s",DomainUtil.httpHost(ProgramSiteRequest.TAG_VOD),api,builder);
        getRequest(url, fb, reqId, new InputOutputTask[]{new ProgramListParser(item.itemType,item.siteCode,item.contentType)});
    }

    /**
     * Guess-you-like goes through the AB-test interface "guessulike" rather than getRequest;
     * pageSize is fixed at 72 and the pageSize argument is sent as pageIndex.
     */
    private static void requestGuessLike(GlobalModel.ContentInfo.ContentItemInfo item,Context context, int pageSize, EventParams.IFeedback fb, int reqId) {
        Map<String, String> params = new HashMap<>();
        params.put("contentType", item.contentType);
        params.put("pageSize", 72 + "");
        params.put("pageIndex", pageSize + "");
        ABTestManager.getInstance().requestInterface("guessulike", params, reqId, fb, new GuessYouLikeParser(item.siteCode));
    }

    /**
     * 缓存点播列表
     */
    private static void loadPlaybackList(GlobalModel.ContentInfo.ContentItemInfo item, EventParams.IFeedback fb, int reqId, PageCache pageCache) {
        // No URL is built here; CacheVodListTask runs through execute, with the item and feedback
        // handed along.
        execute(item, fb, reqId, new CacheVodListTask());
    }

    /**
     * Serves both the live list (yuyue false) and the preview list (yuyue true); both responses go
     * to WebCastParser, which picks its branch from the same flag.
     */
    private static void requestLiveList(GlobalModel.ContentInfo.ContentItemInfo item, String api, EventParams.IFeedback fb,
                                        boolean yuyue, int reqId, PageCache pageCache) {
        String url = null;
        if (!yuyue) {
            // The live list sends the siteCode types comma-separated.
            String types = joinTypes(item.siteCode);
            UrlBuilder urlBuilder = new UrlBuilder()
                    .addParam("types", types)
                    .addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
            url = UrlBuilder.joinUrl(DomainUtil.httpHost(ProgramSiteRequest.TAG_VOD), api, urlBuilder);
        } else {
            // The preview list has a single cache entry regardless of siteCode, so once "yuyue"
            // exists, even as an empty list, no request is made.
            List list = DataStore.getAttr(pageCache, "yuyue", List.class);
            if (list != null) {
                fb.processFeedback(reqId, "", true, null);
                return;
            } else {
                UrlBuilder urlBuilder = new UrlBuilder()
                        .addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
                url = UrlBuilder.joinUrl(DomainUtil.httpHost(ProgramSiteRequest.TAG_VOD), api, urlBuilder);
            }
        }
        getRequest(url, fb, reqId, new InputOutputTask[]{new WebCastParser(yuyue, item.siteCode, item.contentType)});
    }

    /**
     * Same shape as the live branch of requestLiveList but on its own api path; the parser runs in
     * non-reservation mode and writes page 1 of "KEY_LIST_PROG".
     */
    private static void requestWebcastSecondLevel(GlobalModel.ContentInfo.ContentItemInfo item, String api, EventParams.IFeedback fb, int reqId, PageCache pageCache) {
        String types = joinTypes(item.siteCode);
        UrlBuilder urlBuilder = new UrlBuilder()
                .addParam("types", types)
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost(ProgramSiteRequest.TAG_VOD), api, urlBuilder);
        getRequest(url, fb, reqId, new InputOutputTask[]{new WebCastParser(false, item.siteCode, item.contentType)});
    }

    // siteCode中以"_"分隔的多个类型转为以","分隔
    private static String joinTypes(String types) {
        // For example, "1_2_5" becomes "1,2,5"; null, empty or underscore-free values are returned
        // unchanged.
        return !TextUtils.isEmpty(types) && types.contains("_") ? types.replace("_", ",") : types;
    }

    /**
     * Reports success synchronously, with the item itself as the payload.
     */
    private static void requestChannelUrl(GlobalModel.ContentInfo.ContentItemInfo item, String api, EventParams.IFeedback fb, int reqId) {
        UrlBuilder urlBuilder = new UrlBuilder()
                .addParam("ver", AppUtil.getVersion(App.instance))
                .addParam("liveType", "0")
                .addParam("aop", 2)
                .addParam("aoc", 129)
                .addParam("aot", "020101")
                .addParam("channelGroupCode", item.siteCode);
        UrlBuilder.joinUrl(DomainUtil.httpHost(ProgramSiteRequest.TAG_VOD), api, urlBuilder);

        fb.processFeedback(reqId,"",true,item);
    }

    /**
     * siteCode has the form sid or sid^version; e.g. "abc^3" requests code abc at version 3, and
     * "abc" uses version 1.
     */
    private static void requestDetailRecommend(GlobalModel.ContentInfo.ContentItemInfo item, EventParams.IFeedback fb,
                                               int reqId, String api, PageCache pageCache) {
        String times = "1";
        String[] sidTime = item.siteCode.split("\\^");
        // The "rec" cache is keyed by sid, and a hit passes the whole map as the payload rather
        // than a single entry.
        Map simpList = DataStore.getAttr(pageCache, "rec", Map.class);

        if (simpList != null && simpList.get(sidTime[0]) != null && fb != null) {
            fb.processFeedback(reqId, "", true, simpList);
        } else {
            if (sidTime.length > 1) {
                times = sidTime[1];
            }

            // The sid is added to PageTracker.resultSids on each cache miss, before the request is
            // sent.
            PageTracker.resultSids.add(sidTime[0]);
            UrlBuilder urlBuilder = new UrlBuilder()
                    .addParam("code", sidTime[0])
                    .addParam("version", times)
                    .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                    .addParam("appVersion", CommonUtil.getAppVersion(App.instance));
            String url = UrlBuilder.joinUrl(DomainUtil.httpHost(ProgramSiteRequest.TAG_VOD), api, urlBuilder);
            // HomeParserTask gets both the bare sid and the full siteCode.
            getRequest(url, fb, reqId, new InputOutputTask[]{new HomeParserTask(sidTime[0],item.siteCode)});
        }
    }

    /**
     * 体育赛程列表
     */
    private static void requestSportMatchList(final Context context,final String contentType,
                                              final GlobalModel.ContentInfo.ContentItemInfo item,
                                              final int pageIndex, final String pageKey,
                                              final EventParams.IFeedback fb, final int reqId) {
        final Map matchPrograms;

        PageCache pageCache = PageCacheRegistry.getInstance().getCache(pageKey);
        // "vod_match_programs" maps a page index to that page's list; the int pageIndex is boxed
        // to Integer for the lookup, so the stored keys must be Integers.
        matchPrograms = DataStore.getAttr(pageCache, "vod_match_programs", Map.class);
        // Only a non-empty cached page counts as a hit, and a null fb always forces the request.
        if(matchPrograms != null && matchPrograms.get(pageIndex)!=null && ((List) matchPrograms.get(pageIndex)).size()>0 && fb != null){
            fb.processFeedback(reqId, "use memory data", true, null);
        } else {
            String codeType = "";
            if (37 == item.itemType) {
                // 赛事
                codeType = "matchEventCode";
            } else if (44 == item.itemType) {
                // 联赛
                codeType = "leagueCode";
            }

            String api = context.getString(R.string.prefecture_match_list);
            String h = DomainUtil.httpHost("game");
            UrlBuilder builder = new UrlBuilder();
            builder.addParam("contentType", contentType);
            builder.addParam(codeType, item.siteCode);
            // pageIndex is the page requested and PAGE_SIZE (50) its length; MatchProgramParser is
            // given the same index.
            builder.addParam("pageIndex", pageIndex);
            builder.addParam("pageSize", PAGE_SIZE);
            builder.addParam("desc", AppShareManager.getInstance().getRiskAreaCode());
            builder.addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()));
            String url = UrlBuilder.joinUrl(h, api, builder);
            getRequest(url, fb, reqId, new InputOutputTask[]{new MatchProgramParser(pageIndex,contentType)});
        }
    }

    /**
     * 判断当前item是否已经加载到了数据
     * @return boolean 资源是否准备就绪
     */
    public static boolean isItemReady(GlobalModel.ContentInfo.ContentItemInfo item,PageCache pageCache) {
        boolean isItemReady = false;
        // Each case checks the cache entry that the matching loader fills; types without a case
        // are never ready.
        switch (item.itemType) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 31:
            case 33: {
                // Ready means page 1 exists under siteCode+contentType; get(1) boxes to Integer 1,
                // the same page key WebCastParser writes.
                Map mapCode = DataStore.getAttr(pageCache, "KEY_LIST_PROG", Map.class);
                if (mapCode != null) {
                    Map dataCode = (Map) mapCode.get(item.siteCode + item.contentType);
                    if (dataCode != null && dataCode.get(1) != null) {
                        isItemReady = true;
                    }
                }
                break;
            }
            case 32: {
                // Preview readiness ignores siteCode: any stored list counts, even an empty one.
                List list = DataStore.getAttr(pageCache, "yuyue", List.class);
                if (list != null) {
                    isItemReady = true;
                }
                break;
            }
            case 36: {// 详情推荐列表
                // Uses the same sid^version split as requestDetailRecommend, and checks only the
                // sid part.
                String[] sidTime = item.siteCode.split("\\^");
                Map simpList = DataStore.getAttr(pageCache, "rec", Map.class);
                if (simpList != null && simpList.get(sidTime[0]) != null) {
                    isItemReady = true;
                }
                break;
            }
            case 37:
            case 44: {
                Map map = DataStore.getAttr(pageCache, "vod_match_programs", Map.class);
                // Both match types read page 1 of one shared map, which must hold a non-empty
                // list.
                if (map != null && map.get(1) != null && ((List) map.get(1)).size() > 0) {
                    isItemReady = true;
                }
                break;
            }
            case 38:
                // Channel-group items need no loaded data, since requestChannelUrl answers at
                // once.
                isItemReady = true;
                break;
            default:
                break;
        }
        return isItemReady;
    }

    /**
     * 详情单图列表
     */
    public static void loadProgramList(Context context, String contentType, GlobalModel.ContentInfo.ContentItemInfo item, int pageSize, EventParams.IFeedback fb, int reqId, final String pageKey) {
        // Without a feedback target nothing is requested, since every branch below either calls fb
        // or hands it on.
        if (null == fb) {
            return;
        }
        // The pageSize parameter acts as the page number here: it keys the cached page map and is
        // forwarded as pageIndex.
        PageCache pageCache = PageCacheRegistry.getInstance().getCache(pageKey);
        Map mapCode = DataStore.getAttr(pageCache, "KEY_LIST_PROG", Map.class);

        // 当前页已缓存时直接回调
        if (mapCode != null && item.itemType != 7) {
            // Playback lists (type 7) skip this check and always go to loadPlaybackList; a hit
            // reports the siteCode as the payload.
            Map dataCode = (Map) mapCode.get(item.siteCode + item.contentType);
            if (dataCode != null) {
                ArrayList list = (ArrayList) dataCode.get(pageSize);
                if (list != null && list.size()>0) {
                    fb.processFeedback(reqId, "", true, item.siteCode);
                    return;
                }
            }
        }

        // Types 18 and 34 and unknown types report failure, and type 45 reports success with no
        // data, all without a request.
        switch (item.itemType) {
            case 0:
            case 1:
            case 3:
                requestProgramPage(item, context.getString(R.string.vod_listProg_other), PAGE_SIZE, pageSize, fb, reqId);
                break;
            case 4:
                requestProgramPageTyped(item, context.getString(R.string.vod_listProg_bianpai), PAGE_SIZE, pageSize, fb, reqId, pageKey);
                break;
            case 5:// 猜你喜欢
                requestGuessLike(item, context, pageSize, fb, reqId);
                break;
            case 7:
                loadPlaybackList(item, fb, reqId, pageCache);
                break;
            case 18:
                fb.processFeedback(reqId, "", false, null);
                break;
            case 31:// 直播
                requestLiveList(item, context.getString(R.string.webcast_listProg), fb, false, reqId, pageCache);
                break;
            case 32:// 直播预告
                requestLiveList(item, context.getString(R.string.webcast_listProg_preview), fb, true, reqId, pageCache);
                break;
            case 33:// 直播二级列表
                requestWebcastSecondLevel(item, context.getString(R.string.webcast_secondLevel_listProg), fb, reqId, pageCache);
                break;
            case 34:
                fb.processFeedback(reqId, "", false, null);
                break;
            case 35:// 游戏直播
                // Game live lists are delegated to SportRequest with the same page length and page
                // number.
                SportRequest.requestGamingLiveList(context, contentType, PAGE_SIZE, pageSize, fb, reqId);
                break;
            case 36:// 详情推荐列表
                requestDetailRecommend(item, fb, reqId, context.getString(R.string.page_detail_by_all), pageCache);
                break;
            case 37:// 赛事
            case 44:// 联赛
                // pageSize is passed on as the match-list page index.
                requestSportMatchList(context, contentType, item, pageSize, pageKey, fb, reqId);
                break;
            case 38://获取实况直播分组code
                requestChannelUrl(item, context.getString(R.string.live_channelUrl), fb, reqId);
                break;
            case 45:
                fb.processFeedback(reqId, "", true, null);
                break;
            default://未知类型直接返回false
                fb.processFeedback(reqId, "", false, null);
                break;
        }
    }

    /**
     * Runs a CollectionUpdateTask built from the channel, the unreserve flag and the site; no
     * request id or feedback callback is passed.
     */
    public static void submitReservation(LiveDefine.LiveChannel liveChannel,boolean isUnReservation,String site) {
        execute(null, new InputOutputTask[]{new CollectionUpdateTask(liveChannel, isUnReservation, site)});
    }
}
