/*
 * Builds string maps of BI fields and sends them through BiLogHelper.sendEventAsync under three
 * event names: login progress, VIP entrance clicks and purchase-page actions. Each purchase-page
 * reporter sets its event value and its own fields, then passes through reportPurchasePage, which
 * adds the flow id and member code from the ChargeParams. Most values go through putIfNotEmpty,
 * which drops null or empty strings, so such fields are omitted rather than sent blank.
 */
package com.lib.am.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.bi.BiLogHelper;
import com.lib.data.model.GlobalDBDefine;
import com.lib.router.AppRouterUtil;
import com.lib.util.DataStore;

import java.util.HashMap;
import java.util.Map;

public class MemberStatistics {

    private static final String LOGIN_PROCESS_EVENT = "accountcenter_login_process";
    private static final String VIP_ENTRANCE_EVENT = "vipentrance_click";
    private static final String PURCHASE_PAGE_EVENT = "purchase_page";


    /**
     * arouse_type is "definition" only when the in-memory key_moretv_login_from value is the
     * Integer 1; any other value, any other type or a missing entry gives "active". login_type and
     * current_account_id are added only when account info exists. Unlike the purchase reports,
     * this map comes from newEventMap, and its values are put even when null.
     */
    public static void reportLoginProcess(String loginAccountName, String code) {
        GlobalDBDefine.AccountInfo info = AccountManager.getInstance().getLoginAccountInfo();
        Object loginFrom = DataStore.getMemory("key_moretv_login_from");
        boolean fromLayerPage = loginFrom instanceof Integer && (Integer)loginFrom == 1;
        String arousetype = fromLayerPage ? "definition" : "active";

        Map<String, String> eventMap = BiLogHelper.getInstance().newEventMap();
        eventMap.put("event", loginAccountName);
        eventMap.put("process", code);
        eventMap.put("arouse_type", arousetype);

        if (info != null) {
            eventMap.put("login_type", info.loginCode);
            eventMap.put("current_account_id", info.userId);
        }

        BiLogHelper.getInstance().sendEventAsync(LOGIN_PROCESS_EVENT, false, eventMap);
    }

    /**
     * Report enter payment page action.
     */
    public static void reportPurchaseEntrance(MoreTvAMDefine.ChargeParams pageParams) {
        // No event is sent without charge parameters.
        if (pageParams == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("landing_page", "purchase");

        // alg and biz are copied from the current page's route query only when present there.
        Uri currUri = AppRouterUtil.getCurrPageRouteUri();
        if (currUri != null) {
            String alg = currUri.getQueryParameter("alg");
            if (alg != null) {
                params.put("alg", alg);
            }

            String biz = currUri.getQueryParameter("biz");
            if (biz != null) {
                params.put("biz", biz);
            }
        }

        putIfNotEmpty(params, "sid", pageParams.sid);
        putIfNotEmpty(params, "sid_title", pageParams.title);
        putIfNotEmpty(params, "flow_id", pageParams.sessionId);
        putIfNotEmpty(params, "member_code", pageParams.memberCode);

        String fromKey = pageParams.fromKey;
        // An auth request replaces fromKey with "authentication". authentication_status falls back
        // to "end" when extraParams is null or holds no non-empty value.
        if (pageParams.isAuth) {
            String authStatus = "";
            if (pageParams.extraParams != null) {
                authStatus = pageParams.extraParams.get("authentication_status");
            }

            params.put("authentication_status", TextUtils.isEmpty(authStatus) ? "end" : authStatus);
            fromKey = "authentication";
        }

        // Worked cases: "ad_banner_fromSid_s1" gives entrance "ad", ad_type "banner" and sid "s1",
        // replacing the sid set above. "ad_banner" gives ad_type "banner". "from_vip_activity"
        // gives entrance "floating_layer". "pre_play_ad" keeps "pre_play_ad" as the entrance and
        // adds ad_type "pre_play". Any other key is sent as the entrance unchanged.
        if (!TextUtils.isEmpty(fromKey)) {
            params.put("entrance", fromKey);
            if (fromKey.startsWith("ad_")) {
                params.put("entrance", "ad");

                String adTypeStr = fromKey.replace("ad_", "");
                if (adTypeStr.contains("_fromSid_")) {
                    String[] stringArray = adTypeStr.split("_fromSid_");
                    if (stringArray != null) {
                        params.put("ad_type", stringArray[0]);
                        // Two or more markers split into more than two parts, and a trailing
                        // marker with nothing after it yields one part; in both cases the sid from
                        // the params stays.
                        if (stringArray.length == 2) {
                            params.put("sid", stringArray[1]);
                        }
                    }
                } else {
                    params.put("ad_type", adTypeStr);
                }
            } else if ("from_vip_activity".equals(fromKey)) {
                params.put("entrance", "floating_layer");
            } else if ("pre_play_ad".equals(fromKey)) {
                params.put("ad_type", "pre_play");
            } else if ("mid_play_ad".equals(fromKey)) {
                params.put("ad_type", "mid_play");
            }
        }

        // This event is the only one in this class that passes true as the second argument to
        // sendEventAsync.
        BiLogHelper.getInstance().sendEventAsync(VIP_ENTRANCE_EVENT, true, params);
    }

    /**
     * Report enter payment page action.
     */
    public static void reportPurchasePageView(MoreTvAMDefine.ChargeParams pageParams) {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "event", "view");

        reportPurchasePage(pageParams, params);
    }

    /**
     * Report focus change action.
     */
    public static void reportGoodsFocus(MoreTvAMDefine.ChargeParams pageParams, String focusGoodsCode) {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "goods_code", focusGoodsCode);
        putIfNotEmpty(params, "event", "focus");

        reportPurchasePage(pageParams, params);
    }

    /**
     * Report link click action.
     * @param purchaseUrl link url value for component.
     */
    public static void reportLinkClick(MoreTvAMDefine.ChargeParams pageParams, String purchaseUrl) {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "link_value", purchaseUrl);
        putIfNotEmpty(params, "event", "click");

        reportPurchasePage(pageParams, params);
    }

    /**
     * Report scan action.
     */
    public static void reportGoodsScan(MoreTvAMDefine.ChargeParams pageParams, String goodsCode) {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "goods_code", goodsCode);
        putIfNotEmpty(params, "event", "scan");

        reportPurchasePage(pageParams, params);
    }

    /**
     * Report pay success action.
     */
    public static void reportPaySuccess(MoreTvAMDefine.ChargeParams pageParams, GlobalDBDefine.TokenInfo payGoodsInfo) {
        // goods_code, pay_type and order_code are read from the expire, refreshToken and
        // accessToken fields of the given info. A null info sends only the event value and the
        // charge fields.
        Map<String, String> params = new HashMap<>();

        if (payGoodsInfo != null) {
            putIfNotEmpty(params, "goods_code", payGoodsInfo.expire);
            putIfNotEmpty(params, "pay_type", payGoodsInfo.refreshToken);
            putIfNotEmpty(params, "order_code", payGoodsInfo.accessToken);
        }

        putIfNotEmpty(params, "event", "pay_success");

        reportPurchasePage(pageParams, params);
    }

    /**
     * Adds flow_id and member_code from pageParams when they are non-empty. A null pageParams
     * still sends the event with only the caller's fields, and a null map is replaced by an empty
     * one.
     */
    private static void reportPurchasePage(MoreTvAMDefine.ChargeParams pageParams, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (pageParams != null) {
            putIfNotEmpty(params, "flow_id", pageParams.sessionId);
            putIfNotEmpty(params, "member_code", pageParams.memberCode);
        }

        //report
        BiLogHelper.getInstance().sendEventAsync(PURCHASE_PAGE_EVENT, false, params);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither one adds the key.
     */
    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
