/*
 * Builds GET requests for star pages and sends them through the inherited getRequest, each with a
 * parsing task whose output reaches the feedback. getStarDetail first checks the channel's
 * DataStore cache that StarInfoParser fills; on a hit it answers at once and makes no request.
 * getFollowCount always goes to the network, and StarFollowCountTask parses the reply.
 */
package com.app.basic.star.request;

import com.app.basic.R;
import com.app.basic.star.home.data.model.StarDetailInfo;
import com.app.tools.AppUtil;
import com.lib.account.AccountManager;
import com.lib.control.PageCache;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.util.Map;

public class StarRequests extends HttpRequest {

    /**
     * 明星基础信息
     */
    public static void getStarDetail(String sid, PageCache channel, EventParams.IFeedback feedback) {
        // 先从缓存中查找明星信息
        Map<String, StarDetailInfo> starDetailMap = DataStore.getAttr(channel, StarInfoParser.DETAIL_STAR_ALL_DATA, Map.class);
        if (starDetailMap != null) {
            StarDetailInfo info = starDetailMap.get(sid);
            if (info != null) {
                // Cache hit: the cached info goes straight to feedback inside this call, with -1,
                // "success" and true as the other arguments.
                feedback.processFeedback(-1, "success", true, info);
                return;
            }
        }
        // 接口
        String starUrl = UrlBuilder.joinUrl(DomainUtil.httpHost("search"), ResManager.getInstance().getString(R.string.vod_actor_relevance), new UrlBuilder()
                .addParam("sid", sid)
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                .addParam("size", 10)
        );
        // The parser gets the same sid, so it caches the result under the key checked above.
        getRequest(starUrl, feedback, new InputOutputTask[]{new StarInfoParser(sid)});
    }

    /**
     * 明星关注数回显
     */
    public static void getFollowCount(String sid, EventParams.IFeedback feedback) {
        // Sends the star sid together with the account or user id, member id as access token,
        // stored device id and app version.
        String followUrl = UrlBuilder.joinUrl(DomainUtil.httpHost("uc"), ResManager.getInstance().getString(R.string.action_attention_count), new UrlBuilder()
                .addParam("sid", sid)
                .addParam("accountId", CommonUtil.getAccountOrUserId())
                .addParam("accessToken", CommonUtil.getMemberId())
                .addParam("deviceId", CommonUtil.getStoredDeviceId())
                .addParam("appVersion", AppUtil.getAppVersion(CommonUtil.getAppContext()))
        );
        getRequest(followUrl, feedback, new InputOutputTask[]{new StarFollowCountTask()});

    }

    /**
     * Returns "account" when a user is logged in and "user" otherwise.
     */
    public static String getAccountType() {
        return AccountManager.getInstance().isLoggedIn() ? "account" : "user";
    }

}
