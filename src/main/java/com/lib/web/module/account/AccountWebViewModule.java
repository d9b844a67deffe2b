/*
 * Answers account queries and actions for the web page from the logged-in account record and ids
 * stored through CommonUtil. Queries return plain strings; actions 1001, 1004 and 1005 push a JSON
 * snapshot from buildAccountJson back into the page by calling its execCommonEvent function
 * through the WebView.
 */
package com.lib.web.module.account;

import android.text.TextUtils;

import com.lib.account.AccountManager;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.web.define.GetWebevent;
import com.lib.web.module.WebModule;
import com.lib.web.view.FocusWebManagerLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号的相关数据和页面的操作，获取账号中心的数据和相关操作
 *
 */
public class AccountWebViewModule extends WebModule {

    private static final String TAG = "AccountWebViewModule";

    private FocusWebManagerLayout webLayout;

    public AccountWebViewModule(FocusWebManagerLayout webLayout) {
        this.webLayout = webLayout;
    }

    /**
     * Runs on the main thread because WebModuleDispatcher queues actions there, which
     * WebView.loadUrl needs; params is ignored. For event 1004 the page receives
     * javascript:execCommonEvent(1004,{"status":"200",...}), the JSON pasted in as an object
     * literal.
     */
    @Override
    public void executeAction(int event, String params) {
        switch (event) {
            case 1001:
            case 1004:
            case 1005:
                String accountJson = buildAccountJson();
                webLayout.getWebView().loadUrl("javascript:execCommonEvent(" + event + "," + accountJson + ")");
                break;
        }
    }

    //获取关于账户的信息
    @Override
    public String queryValue(int cmd) {
        // Any cmd not listed below returns the empty string.
        String result = "";
        switch (cmd) {
            case GetWebevent.GET_USERID:
                String userId = CommonUtil.getAccountOrUserId();
                result = userId;
                break;
            case GetWebevent.GET_ACCOUNTID:
                String accountId = CommonUtil.getAccountId();
                result = accountId;
                break;
            case GetWebevent.GET_ACCOUNT_MEMBER_INFO:
                result = buildAccountJson();
                break;
            // Login status is the text "true" when CommonUtil.getAccountId is non-empty and
            // "false" when it is null or empty, per TextUtils.isEmpty.
            case GetWebevent.GET_LOGIN_STATUS:
                String account = CommonUtil.getAccountId();
                if (TextUtils.isEmpty(account)) {
                    result = "false";
                } else {
                    result = "true";
                }
                break;
        }

        return result;
    }

    /**
     * 拼装基础的用户信息JSON字符串
     */
    private String buildAccountJson() {
        String accountId = "";
        String userId = "";
        String deviceId = "";
        String phoneNum = "";
        String openId = "";
        String nikeName = "";
        String loginType = "";
        String memberToken = "";
        String memberInfo = "";
        String moretvToken = "";

        String refreshToken = "";//用户的头像
        String accessToken = "";//用户的名称
        //获取基础账户数据
        GlobalDBDefine.AccountInfo defaultAccount = AccountManager.getInstance().getLoginAccountInfo();
        // With no logged-in account, accountId, both tokens, loginType and the phone number fall
        // back to "", while deviceId, userId and moretvToken still come from CommonUtil.
        if (null == defaultAccount) {
            accountId = "";
        } else {
            accountId = defaultAccount.userId;
        }

        deviceId = CommonUtil.getStoredDeviceId();
        userId = CommonUtil.getStoredUserId();
        refreshToken = null == defaultAccount ? "" : defaultAccount.refreshToken;
        accessToken = null == defaultAccount ? "" : defaultAccount.accessToken;
        loginType = null == defaultAccount ? "" : defaultAccount.loginCode;
        moretvToken = CommonUtil.getMemberId();

        // The phone number is sent only when loginType is exactly "phone"; any other login code
        // sends an empty phoneNum.
        if ("phone".equals(loginType)) {
            phoneNum = null == defaultAccount ? "" : defaultAccount.phoneNumber;
        } else {
            phoneNum = "";
        }

        // Key names follow what the page reads, not the source fields: userAvatar carries the
        // refreshToken field and nikeName the accessToken field, and vUserId, vUSession and guid
        // are always empty.
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "200");
            obj.put("accountId", accountId);
            obj.put("deviceId", deviceId);
            obj.put("userId", userId);
            obj.put("userAvatar", refreshToken);
            obj.put("nikeName", accessToken);
            obj.put("phoneNum", phoneNum);
            obj.put("openId", openId);
            obj.put("loginType", loginType);
            obj.put("memberToken", memberToken);
            obj.put("memberInfo", memberInfo);
            obj.put("moretvToken", moretvToken);
            obj.put("vUserId", "");
            obj.put("vUSession", "");
            obj.put("guid", "");
            ServiceManager.getLogService().publish(TAG, "member info:" + obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
