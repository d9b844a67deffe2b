/*
 * Builds the member order list URL from the member HTTPS host and a path held in string resources.
 * It then sends the request through the access-token request helper, with
 * MemberGoodsOrdersListParser parsing the reply for feedback.
 */
package com.app.ucenter.task;

import com.lib.account.R;
import com.lib.account.task.AccessTokenHttpRequests;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

/**
 * 获取商品的订单列表
 */
public class MemberGoodsOrdersRequest extends HttpRequest {

    public static void requestMemberOrders(EventParams.IFeedback feedback) {
        String url = DomainUtil.httpsHost("member");
        String path = ResManager.getInstance().getString(R.string.service_get_order);
        String fullUrl = UrlBuilder.joinUrl(url, path, null);

        AccessTokenHttpRequests.getInstance().request(fullUrl, new MemberGoodsOrdersListParser(), feedback, 4);
    }
}
