/*
 * Intercepts router links. A login link starts login when no account is logged in, and a product
 * link starts a charge through MemberManager. The return value tells the router whether the link
 * was consumed (0) or left to others (-1).
 */
package com.lib.account;

import android.net.Uri;
import android.text.TextUtils;

import com.lib.router.AppRouterUtil;

class LinkRouterInterrupter implements AppRouterUtil.RouterInterrupter {

    @Override
    public int routerTo(Uri uri) {
        // -1: not handled here, 0: handled
        int result = -1;
        String linkType = uri.getQueryParameter("linkType");

        if (TextUtils.equals(String.valueOf(61), linkType)) { // 登录
            if (!AccountManager.getInstance().isLoggedIn()) {
                int loginFrom = 0;
                try {
                    // A missing or non-numeric from parameter makes parseInt throw, which leaves
                    // loginFrom at 0.
                    loginFrom = Integer.parseInt(uri.getQueryParameter("from"));
                } catch (Exception e) {
                }
                AccountManager.getInstance().login(loginFrom);
                result = 0;
            }
        } else if (TextUtils.equals(String.valueOf(58), linkType)) { // 开通产品
            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.memberCode = uri.getQueryParameter("linkValue");
            params.sid = uri.getQueryParameter("sid");
            params.fromKey = uri.getQueryParameter("from");

            // A link whose from is ad_open_screen charges without notice dialogs and counts as
            // handled only if the charge succeeded. For example, an ad link with no enabled
            // support item returns -1.
            boolean isAdLink = "ad_open_screen".equals(uri.getQueryParameter("from"));
            boolean result1 = MemberManager.getInstance().chargeWithNotice(params, !isAdLink);

            if (!isAdLink || result1) {
                result = 0;
            }
        }

        return result;
    }
}
