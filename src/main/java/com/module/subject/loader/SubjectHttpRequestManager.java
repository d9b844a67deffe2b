/*
 * Static entry points for loading a subject's data. requestSubjectByType chooses between a plain
 * GET on the vod host, parsed by SubjectInfoParser, and the A/B-test "streamInterest" interface.
 * requestShortVideo calls a separate recommendation interface whose pages
 * SmallVideoPersonalizedParser merges into the subject cache. Every request carries the code and
 * sends the risk-area code as "desc", and results reach the caller through the given feedback.
 */
package com.module.subject.loader;

import com.app.tools.AppUtil;
import com.lib.external.AppShareManager;
import com.lib.external.abtest.ABTestManager;
import com.lib.hostbusiness.R;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

public class SubjectHttpRequestManager extends HttpRequest {


    private static final String TAG = "SubjectHttpRequestManager";

    public static void requestSubjectData(String code, String cacheKey, EventParams.IFeedback feedback) {

        // The path comes from a string resource, and code, risk-area code and app version are
        // added as query parameters.
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("vod"),
            ResManager.getInstance().getString(R.string.vod_subject),
            new UrlBuilder().addParam("code", code)
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                .addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()))
        );
        ServiceManager.getLogService().develop(TAG, "requestSubjectDataFromCMS: url is =>" + url);

        SubjectInfoParser informationParser = new SubjectInfoParser();
        informationParser.setCacheKey(code, cacheKey);
        getRequest(url, feedback, informationParser);

    }

    /**
     * ABTest个性化推荐
     */
    public static void requestPersonalized(String code, int pageIndex, String prefix, EventParams.IFeedback feedback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("userId", CommonUtil.getAccountOrUserId());
        params.put("accountId", CommonUtil.getAccountId());
        // Requests 72 items per page, and the page index is sent under the key "type", not
        // "pageIndex".
        params.put("pageSize", "72");
        params.put("type", "" + pageIndex);
        params.put("desc", AppShareManager.getInstance().getRiskAreaCode());
        ServiceManager.getLogService().develop(TAG, "requestSubjectPersonalized subjectCode = " + code);

        SubjectInfoParser informationParser = new SubjectInfoParser();
        informationParser.setCacheKey(code, prefix);
        ABTestManager.getInstance().requestInterface("streamInterest",
                params, -1, feedback, informationParser);

    }

    public static void requestShortVideo(String code, int pageIndex, String prefix, EventParams.IFeedback feedback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("userId", CommonUtil.getAccountOrUserId());
        params.put("accountId", CommonUtil.getAccountId());
        // Requests pages of 20. The same page index goes to the parser, so page 1 replaces the
        // cached entry and later pages append to it.
        params.put("pageSize", "20");
        params.put("pageIndex", "" + pageIndex);
        params.put("desc", AppShareManager.getInstance().getRiskAreaCode());
        params.put("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));

        SmallVideoPersonalizedParser smallVideoParser = new SmallVideoPersonalizedParser(prefix, code, pageIndex);
        ABTestManager.getInstance().requestInterface("shortVideoRecommend",
                params, -1, feedback, smallVideoParser);
    }

    public static void requestSubjectByType(String code, int projectFlag, int pageIndex, String moduleType,
        EventParams.IFeedback feedback) {
        // Only a flag of exactly 1 takes the recommendation path, using moduleType as the cache
        // prefix. Every other value uses the CMS request with moduleType as the cache key and
        // ignores pageIndex.
        if (1 == projectFlag) {
            //自推荐请求方式
            requestPersonalized(code, pageIndex, moduleType, feedback);

        } else {
            requestSubjectData(code, moduleType, feedback);
        }

    }

}
