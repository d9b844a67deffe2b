/*
 * Builds GET requests, plus one POST, against service domains resolved by DomainDefine, pairs each
 * with a parser, and hands them to HttpRequestHelper, which reports results to the caller's
 * IFeedback. Several methods first check an in-memory record or cache and answer at once with code
 * -1; the carousel ones send null data, so callers must then read that memory themselves.
 * requestWebCastInfo runs a program request and an ad request side by side and lets
 * WebcastPlayJoiner merge them. The four recommendation-style methods share one private request
 * path and one parser.
 */
package com.hm.playsdk.http;

import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.http.base.DomainDefine;
import com.hm.playsdk.http.base.HttpRequestHelper;
import com.hm.playsdk.http.carousel.CarouselGroupParser;
import com.hm.playsdk.http.carousel.CarouselLivingParser;
import com.hm.playsdk.http.carousel.CarouselProgramParser;
import com.hm.playsdk.http.parser.ChannelRecommendParser;
import com.hm.playsdk.http.parser.EpisodePlayInfoParser;
import com.hm.playsdk.http.parser.SnmPlayAuthParser;
import com.hm.playsdk.http.parser.SportLiveParser;
import com.hm.playsdk.http.parser.TrailerParser;
import com.hm.playsdk.http.parser.VideoPlayInfoParser;
import com.hm.playsdk.http.parser.WebCastParser;
import com.hm.playsdk.info.impl.channellive.ChannelInfoParser;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.ad.util.RequestCallback;
import com.lib.core.AppInitializer;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.CacheTimeManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.UrlBuilder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class VodHttpClient {

    /**
     * Requests episode detail by eid, with the detail risk level read as true; bg is passed
     * unchanged to executeTaskMode, whereas the carousel requests always pass false.
     */
    public void requestVodInfoBySid(String eid, IFeedback feedback, boolean bg) {
        HttpTaskParams taskParams = new HttpTaskParams();
        String url = String.format("%s/v/episode/detail?eid=%s&desc=%s&appVersion=%s", DomainDefine.buildDomainUrl("vod")
                , eid, AppShareManager.getInstance().getRiskLevelForDetail(true), CommonUtil.getAppVersion(CommonUtil.getAppContext()));
        taskParams.url = url;
        taskParams.requestType = HttpTaskParams.RequestType.GET;
        EpisodePlayInfoParser parser = new EpisodePlayInfoParser();
        HttpRequestHelper.executeTaskMode(PlaySDK.getContext(), taskParams, parser, feedback, -1, bg);
    }

    /**
     * Same request shape as requestVodInfoBySid, but for a video vid, parsed by
     * VideoPlayInfoParser.
     */
    public void requestVodInfoByVid(String vid, IFeedback feedback, boolean bg) {
        HttpTaskParams taskParams = new HttpTaskParams();
        String url = String.format("%s/v/video/detail?vid=%s&desc=%s&appVersion=%s", DomainDefine.buildDomainUrl("vod")
                , vid, AppShareManager.getInstance().getRiskLevelForDetail(true), CommonUtil.getAppVersion(CommonUtil.getAppContext()));
        taskParams.url = url;
        taskParams.requestType = HttpTaskParams.RequestType.GET;
        VideoPlayInfoParser parser = new VideoPlayInfoParser();
        HttpRequestHelper.executeTaskMode(PlaySDK.getContext(), taskParams, parser, feedback, -1, bg);
    }

    public void requestTitbits(String sid, String eid, IFeedback feedback) {
        // A cache hit answers synchronously with code 0 and the cached rows, skipping the call
        // when feedback is null; a miss fetches the trailers from the network.
        List<RowItem> rowItems = TitbitsMemoryCache.getCache(sid, eid);
        if (!CollectionUtil.isEmpty(rowItems)) {
            if (feedback != null) {
                feedback.processFeedback(0, "", true, rowItems);
            }
        } else {
            UrlBuilder builder = new UrlBuilder();
            builder.addParam("sid", sid);
            // eid is left out when empty, so the trailers are requested by sid alone.
            if (!TextUtils.isEmpty(eid)) builder.addParam("eid", eid);
            builder.addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(false));
            builder.addParam("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
            // joinUrl combines the vod domain, the path and the parameters collected in the
            // builder.
            String url = UrlBuilder.joinUrl(DomainDefine.buildDomainUrl("vod"), "/v/program/trailers", builder);
            HttpTaskParams taskParams = new HttpTaskParams();
            taskParams.url = url;
            taskParams.requestType = HttpTaskParams.RequestType.GET;
            TrailerParser parser = new TrailerParser(sid, eid);
            HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, parser, feedback, -1);
        }
    }

    public void requestChannelGroup(IFeedback feedback) {
        // A stored channel-group record becomes a success callback with code -1, message "use
        // memory data.." and null data, so callers must read the record themselves.
        CycleChannelInfo cycleChannelInfo = CarouselRecordUtil.getRecordValue("carousel_channel_group_data", CycleChannelInfo.class);
        if (cycleChannelInfo != null) {
            if (feedback != null) {
                feedback.processFeedback(-1, "use memory data..", true, null);
            }
        } else {
            // Records are queried first, and the channel-group request is sent from that callback
            // whatever it reports, since its code, success and data are not read.
            CarouselRecordUtil.queryRecords(new IFeedback() {
                @Override
                public <T> void processFeedback(int code, String msg, boolean success, T data) {
                    UrlBuilder builder = new UrlBuilder();
                    builder.addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(false));
                    builder.addParam("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
                    String url = UrlBuilder.joinUrl(DomainDefine.buildDomainUrl("vod"), "/v/channelGroup/detail", builder);
                    HttpTaskParams taskParams = new HttpTaskParams();
                    taskParams.url = url;
                    taskParams.requestType = HttpTaskParams.RequestType.GET;
                    CarouselGroupParser parser = new CarouselGroupParser();
                    HttpRequestHelper.executeTaskMode(PlaySDK.getContext(), taskParams, parser, feedback, -1, false);
                }
            });
        }
    }

    public void requestWebCastInfo(String sids, IFeedback feedback) {
        // joins the program result with the webcast ad result before calling back
        WebcastPlayJoiner joiner = new WebcastPlayJoiner(feedback);
        HttpTaskParams taskParams = new HttpTaskParams();
        // sids is inserted as given, and the same list is passed to the ad request below.
        String url = String.format("%s/Service/LiveProgram?sids=%s", DomainDefine.buildDomainUrl("vod"), sids);
        taskParams.url = url;
        taskParams.requestType = HttpTaskParams.RequestType.GET;
        WebCastParser parser = new WebCastParser(0);
        // The program and ad callbacks may finish in either order; the joiner holds whichever
        // arrives first.
        HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, parser, new IFeedback() {
            @Override
            public <T> void processFeedback(int code, String msg, boolean success, T data) {
                joiner.setPlayResult(code, msg, success, data);
            }
        }, -1);
        // 27 and sids are passed to the ad service as they stand; onFinish casts the result data
        // to WebcastAdItemStruct before handing it to the joiner.
        AdAccess.ins().requestWebcastAd(new RequestCallback() {
            @Override
            public void onFinish(boolean success, Object data) {
                onAdResult(success, (WebcastAdItemStruct) data);
            }

            public void onAdResult(boolean success, WebcastAdItemStruct adItem) {
                joiner.setAdResult(success, adItem);
            }
        }, 27, sids);
    }

    public void getChannelPlayingDetail(String groupCode, String sids, boolean useCache, IFeedback feedback) {
        // When CacheTimeManager judges the groupCode cache fresh, the memory data under
        // CarouselLivingParser.liveInfoKey is returned with code -1; otherwise the request goes
        // out with a parser keyed by groupCode.
        if (useCache && CacheTimeManager.getInstance().isFresh(groupCode, 10)) {
            if (feedback != null) {
                feedback.processFeedback(-1, "cache data is validate", true, AppInitializer.getStorageManager().getMemoryData(CarouselLivingParser.liveInfoKey));
            }
        } else {
            HttpTaskParams taskParams = new HttpTaskParams();
            // desc here is the risk area code, as in the sports requests, rather than the detail
            // risk level used by the other vod requests.
            String url = String.format("%s/v/channelGroup/channelPlayingDetail?sids=%s&desc=%s&appVersion=%s", DomainDefine.buildDomainUrl("vod"), sids
                    , AppShareManager.getInstance().getRiskAreaCode(), CommonUtil.getAppVersion(CommonUtil.getAppContext()));
            taskParams.url = url;
            taskParams.requestType = HttpTaskParams.RequestType.GET;
            CarouselLivingParser parser = new CarouselLivingParser(groupCode);
            HttpRequestHelper.executeTaskMode(PlaySDK.getContext(), taskParams, parser, feedback, -1, false);
        }
    }


    /**
     * 相关推荐: programs like sid. mustUpdate is the caller's (it appends the result to the play
     * list instead of caching it); the request is the same.
     */
    public void requestRecommendList(String sid, String contentType, boolean mustUpdate, IFeedback feedbaack) {
        // String.format inserts sid and contentType as given, with no URL encoding, so they must
        // already be query-safe.
        String url = String.format("%s/v/recommend/similar?sid=%s&contentType=%s", DomainDefine.buildDomainUrl("rec"), sid, contentType);
        requestRecommend(url, feedbaack);
    }

    /**
     * 推荐列表 of the program a carousel channel plays, by sid and play type ("live").
     */
    public void requestShortRecommend(String sid, String type, IFeedback feedback) {
        String url = String.format("%s/v/recommend/short?sid=%s&type=%s", DomainDefine.buildDomainUrl("rec"), sid, type);
        requestRecommend(url, feedback);
    }

    /**
     * 推荐页: the recommendation list kept under a key (a carousel channel).
     */
    public void requestRecommendPage(String key, IFeedback feedback) {
        // key goes into the URL unencoded, like sid in the other recommendation calls.
        String url = String.format("%s/v/recommend/page?key=%s", DomainDefine.buildDomainUrl("rec"), key);
        requestRecommend(url, feedback);
    }

    /**
     * 播放列表 of a program: the episodes around eid, or the program's recommendations without
     * one.
     */
    public void requestPlayList(String sid, String eid, IFeedback feedback) {
        // Unlike the other three, this list comes from the vod domain, yet it goes through the
        // same recommendation parser.
        String url = String.format("%s/v/program/playList?sid=%s&eid=%s", DomainDefine.buildDomainUrl("vod"), sid, eid);
        requestRecommend(url, feedback);
    }

    /**
     * Every recommendation-style request, requestPlayList included, is parsed by a new
     * ChannelRecommendParser and sent with executeTask rather than executeTaskMode.
     */
    private void requestRecommend(String url, IFeedback feedback) {
        HttpTaskParams taskParams = new HttpTaskParams();
        taskParams.url = url;
        taskParams.requestType = HttpTaskParams.RequestType.GET;
        HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, new ChannelRecommendParser(), feedback, -1);
    }

    public void requestChannelInfo(String sid, IFeedback feedback) {
        HttpTaskParams taskParams = new HttpTaskParams();
        // Only sid varies; playDate, type and version are fixed values, and ispCode is sent empty.
        String url = String.format("%s/Service/findChannel?playDate=1&type=1&sid=%s&version=2&ispCode=", DomainDefine.buildDomainUrl("vod"), sid);
        taskParams.url = url;
        taskParams.requestType = HttpTaskParams.RequestType.GET;
        ChannelInfoParser parser = new ChannelInfoParser();
        HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, parser, feedback, -1);
    }

    public void requestChannelPrograms(String groupId, String sid, IFeedback feedback) {
        // A one-day schedule map that already holds sid answers with code -1, "use memory data.."
        // and null data, as requestChannelGroup does.
        Map map = CarouselRecordUtil.getRecordValue("carousel_channel_one_day_data", Map.class);
        if (map != null && map.containsKey(sid)) {
            if (feedback != null) {
                feedback.processFeedback(-1, "use memory data..", true, null);
            }
        } else {
            // Month and day, two digits each with no year, taken from the time service clock in
            // the device's default time zone.
            String playDate = new SimpleDateFormat("MM-dd").format(ServiceManager.getTimeService().getMillis());
            UrlBuilder builder = new UrlBuilder();
            builder.addParam("sid", sid);
            builder.addParam("playDate", playDate);
            builder.addParam("desc", AppShareManager.getInstance().getRiskLevelForDetail(false));
            builder.addParam("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
            String url = UrlBuilder.joinUrl(DomainDefine.buildDomainUrl("vod"), "/v/channelItem/detail", builder);
            HttpTaskParams taskParams = new HttpTaskParams();
            taskParams.url = url;
            taskParams.requestType = HttpTaskParams.RequestType.GET;
            CarouselProgramParser parser = new CarouselProgramParser();
            HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, parser, feedback, -1);
        }
    }


    public void requestSportLiveInfo(String sid, IFeedback feedback) {
        HttpTaskParams taskParams = new HttpTaskParams();
        // Sports calls use the sports domain and the risk area code as desc, and add no app
        // version.
        String url = String.format("%s/Service/liveSports?sid=%s&desc=%s", DomainDefine.buildDomainUrl("sports"), sid, AppShareManager.getInstance().getRiskAreaCode());
        taskParams.url = url;
        taskParams.requestType = HttpTaskParams.RequestType.GET;
        // The parser mode is 0 here and 1 in requestLiveStatus; endpoint and mode are the only
        // differences between the two sports calls.
        SportLiveParser parser = new SportLiveParser(0);
        HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, parser, feedback, -1);
    }

    public void requestLiveStatus(String sid, IFeedback feedback) {
        HttpTaskParams taskParams = new HttpTaskParams();
        String url = String.format("%s/Service/queryMatchStatus?sid=%s&desc=%s", DomainDefine.buildDomainUrl("sports"), sid, AppShareManager.getInstance().getRiskAreaCode());
        taskParams.url = url;
        taskParams.requestType = HttpTaskParams.RequestType.GET;
        SportLiveParser parser = new SportLiveParser(1);
        HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, parser, feedback, -1);
    }


    public void requestSnmAuth(String body, IFeedback feedback) {
        HttpTaskParams taskParams = new HttpTaskParams();
        // The only request whose absolute address bypasses DomainDefine, and the only POST; body
        // is sent as given, and verifyResult is set only here.
        String url = "http://playauth.partner.example/boss/jgauth";
        taskParams.url = url;
        taskParams.body = body;
        taskParams.verifyResult = true;
        taskParams.requestType = HttpTaskParams.RequestType.POST;

        SnmPlayAuthParser parser = new SnmPlayAuthParser();
        HttpRequestHelper.executeTask(PlaySDK.getContext(), taskParams, parser, feedback, -1);
    }
}
