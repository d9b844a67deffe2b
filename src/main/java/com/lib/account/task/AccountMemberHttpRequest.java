/*
 * Static builders for account, QR-login and membership HTTP calls. Each method picks a host from
 * DomainUtil by key and a path from string resources, fills a param map, and sends it through the
 * HttpRequest helpers with a parser for the response. Calls that need a valid access token go
 * through AccessTokenHttpRequests, which adds credentials and retries after a refresh or re-login;
 * the rest are sent directly. sign() turns a param map into the signature and uuid header used by
 * most POSTs, and postSignedRequest() logs the request and replaces a null header or params with
 * empty maps.
 */
package com.lib.account.task;

import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.lib.account.AccountManager;
import com.lib.account.R;
import com.lib.am.task.parser.AccountInfoParser;
import com.lib.am.task.parser.AccountLogoutParser;
import com.lib.am.task.parser.BaseParser;
import com.lib.am.task.parser.LoginConfigParser;
import com.lib.am.task.parser.LoginQrcodeParser;
import com.lib.am.task.parser.MemberCenterParser;
import com.lib.am.task.parser.MemberPayParser;
import com.lib.am.task.parser.MemberPlayAuthParser;
import com.lib.am.task.parser.MemberRightsParserTask;
import com.lib.am.task.parser.MemberSupportListParser;
import com.lib.am.task.parser.MorePayQrcodeParser;
import com.lib.am.task.parser.MoreTvSecretKeyParser;
import com.lib.am.task.parser.RefreshAccessTokenParser;
import com.lib.am.task.parser.StateMachineValueParser;
import com.lib.am.util.AccountMemberLog;
import com.lib.data.model.GlobalDBDefine;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.peersless.security.Security;
import com.plugin.res.ResManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountMemberHttpRequest extends HttpRequest {
    private static final String TAG = "AccountMemberHttpRequest";

    //==============================账户相关接口===========================

    /**
     * 退出登录
     */
    public static void logout(final EventParams.IFeedback callback) {
        AccountMemberLog.publishLog(TAG, "logout");

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("account"),
                ResManager.getInstance().getString(R.string.service_account_logout),
                null);

        // accountParams() reads getAccountId and getMemberAccountId, which are not the getters
        // dispatch() uses for the same keys.
        Map<String, String> params = accountParams();
        Map<String, String> header = sign(params);

        postSignedRequest(url, header, params, callback, new AccountLogoutParser());
    }

    /**
     * 刷新用户信息
     */
    public static void refreshAccountInfo(final EventParams.IFeedback callback) {
        // When no one is logged in nothing is sent and the callback is never called.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountMemberLog.publishLog(TAG, "refreshAccountInfo");

            String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("account"),
                    ResManager.getInstance().getString(R.string.service_account_get_info),
                    null);

            // Starts empty; AccessTokenHttpRequests adds the credentials, version, clientType and
            // timestamp, then signs.
            Map<String, String> params = new HashMap<>();
            AccessTokenHttpRequests.getInstance().request(url, params, new AccountInfoParser(), callback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTPS_POST_WITH_AUTH);
        }
    }

    /**
     * 请求刷新 access_token；没有登录账户信息时退出登录
     */
    public static void refreshAccessToken(final EventParams.IFeedback callback) {
        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("account"),
                ResManager.getInstance().getString(R.string.service_refresh_access_token),
                null);

        GlobalDBDefine.AccountInfo account = AccountManager.getInstance().getLoginAccountInfo();
        // With no stored account it logs out instead of sending a request.
        if (account == null) {
            AccountManager.getInstance().logout();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("accountId", account.userId);
            params.put("deviceId", CommonUtil.getStoredDeviceId());
            // The stored account's icon field supplies the refreshToken value.
            params.put("refreshToken", account.icon);
            params.put("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));

            Map<String, String> header = sign(params);

            AccountMemberLog.publishLog(TAG, "requestRefreshAccessToken");
            // Sent directly rather than through AccessTokenHttpRequests, so a failed refresh
            // cannot itself queue for another refresh.
            postSignedRequest(url, header, params, callback, new RefreshAccessTokenParser());
        }
    }


    //==============================扫码登录相关接口===========================

    /**
     * 获取登录扫码配置信息
     */
    public static void getLoginConfig(final EventParams.IFeedback callback) {
        Map<String, String> params = new HashMap<>();
        String deviceId = CommonUtil.getStoredDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            // The Bluetooth MAC stands in when no device id is stored; getLoginQrcode uses the
            // same fallback.
            deviceId = CommonUtil.getBluetoothMac();
        }
        params.put("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
        params.put("deviceId", deviceId);

        Map<String, String> header = sign(params);

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("account"),
                ResManager.getInstance().getString(R.string.account_get_login_config), null);
        // Calls postHttpsRequest directly, skipping postSignedRequest's logging and null
        // substitution.
        postHttpsRequest(url, header, params, callback, new LoginConfigParser());
    }

    /**
     * 获取登录二维码
     */
    public static void getLoginQrcode(final EventParams.IFeedback callback) {
        UrlBuilder urlBuilder = new UrlBuilder();

        JSONObject jsonObject = new JSONObject();
        try {
            String deviceId = CommonUtil.getStoredDeviceId();
            String accountId = CommonUtil.getAccountOrUserId();
            if (TextUtils.isEmpty(accountId)) {
                accountId = CommonUtil.getBluetoothMac();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtil.getBluetoothMac();
            }
            // accountId and accessToken go out as empty strings; the resolved account or MAC value
            // is sent as userId.
            jsonObject.putOpt("accountId", "");
            jsonObject.putOpt("accessToken", "");
            jsonObject.putOpt("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
            jsonObject.putOpt("deviceId", deviceId);
            jsonObject.putOpt("userId", accountId);
            jsonObject.putOpt("qrReqBizType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole JSON object travels as one URL-encoded "info" query parameter on the
        // plain-http "disp" host.
        urlBuilder.addParam("info", URLEncoder.encode(jsonObject.toString()));
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("disp"),
                ResManager.getInstance().getString(R.string.account_get_login_qrcode),
                urlBuilder);
        getRequest(url, callback, new InputOutputTask[]{new LoginQrcodeParser()});
    }

    /**
     * 空实现
     */
    public static void noop(EventParams.IFeedback callback) {
    }

    /**
     * 按 connectid 查询登录状态
     */
    public static void requestLoginStatus(final EventParams.IFeedback callback,
                                          final String... connIds) {
        UrlBuilder urlBuilder = new UrlBuilder();
        JSONArray jsonArray = new JSONArray();
        // null or empty connIds send "[]"; ("a","b") sends connectid as the encoded ["a","b"].
        if (connIds != null) {
            for (String cid : connIds) {
                jsonArray.put(cid);
            }
        }
        urlBuilder.addParam("connectid", URLEncoder.encode(jsonArray.toString()));

        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("disp"),
                ResManager.getInstance().getString(R.string.service_case_getTemp),
                urlBuilder);

        AccountMemberLog.publishLog(TAG, "requestLoginStatus : " + url);
        getRequest(url, callback, new InputOutputTask[]{new StateMachineValueParser()});
    }

    // generate secret key
    public static void generateSecretKey(EventParams.IFeedback callback) {
        AccountMemberLog.publishLog(TAG, "requestGenerateSecretKey");

        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.addParam("deviceId", CommonUtil.getStoredDeviceId());
        urlBuilder.addParam("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
        urlBuilder.addParam("uuid", CommonUtil.getUuid());

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("sc"),
                ResManager.getInstance().getString(R.string.service_generate_secret_key),
                urlBuilder);

        // A plain query GET to the "sc" host, sent through getSscHttps with no signing.
        getSscHttps(url, new MoreTvSecretKeyParser(), callback);
    }

    public static void getSupportMemberList(EventParams.IFeedback callback) {
        AccountMemberLog.publishLog(TAG, "requestSupportMemberList");

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("member"),
                ResManager.getInstance().getString(R.string.service_get_support_member),
                null);

        // commonParams() already sets version to "1", so this put leaves the map unchanged.
        Map<String, String> params = commonParams();
        params.put("version", "1");

        // A null header becomes an empty map in postSignedRequest, so this POST carries no
        // signature.
        postSignedRequest(url, null, params, callback, new MemberSupportListParser());
    }

    public static void getMemberCenterRec(boolean isSpeed, EventParams.IFeedback callback) {
        AccountMemberLog.publishLog(TAG, "requestMemberCenterRec");

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("member"),
                ResManager.getInstance().getString(R.string.service_get_homePage_recommend),
                null);

        Map<String, String> params = new HashMap<>();
        params.put("version", "1");
        // With the flag set, a logged-out user's request goes out without accountId and
        // accessToken instead of being rejected.
        params.put(AccessTokenHttpRequests.FLAG_ACCOUNT_WITH_LOGIN, "true");

        AccessTokenHttpRequests.getInstance().request(url, params, new MemberCenterParser(), callback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTPS_POST_WITH_AUTH);
    }

    public static void getMemberRights(EventParams.IFeedback callback) {
        AccountMemberLog.publishLog(TAG, "requestMemberRights");

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("member"),
                ResManager.getInstance().getString(R.string.service_get_member_authority),
                null);

        Map<String, String> params = new HashMap<>();
        // There is no FLAG_ACCOUNT_WITH_LOGIN here, so the credential keys are sent whatever the
        // login state.
        params.put("version", "1");

        AccessTokenHttpRequests.getInstance().request(url, params, new MemberRightsParserTask(), callback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTPS_POST_WITH_AUTH);
    }


    public static void singlePay(String sid, String templateCode, EventParams.IFeedback callback) {
        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("member"),
                ResManager.getInstance().getString(R.string.service_single_pay),
                null);

        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        // templateCode is URL-encoded here, but sign() URL-decodes values, so the signature covers
        // the decoded text.
        params.put("memberCode", URLEncoder.encode(templateCode));
        params.put("version", "1");
        params.put(AccessTokenHttpRequests.FLAG_ACCOUNT_WITH_LOGIN, "true");

        AccessTokenHttpRequests.getInstance().request(url, params, new MemberPayParser(100), callback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTPS_POST_WITH_AUTH);
    }

    /**
     * 会员下单，未登录时也可请求
     *
     * @param memberCode
     * @param templateCode 可为空
     * @param callback
     */
    public static void memberPay(final String memberCode, String templateCode, EventParams.IFeedback callback) {

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("member"),
                ResManager.getInstance().getString(R.string.service_member_pay),
                null);

        Map<String, String> params = new HashMap<>();
        params.put("memberCode", URLEncoder.encode(memberCode));
        params.put("version", "1");
        // templateCode is added only when non-empty; the parser receives it either way.
        if(!TextUtils.isEmpty(templateCode)) {
            params.put("templateCode", templateCode);
        }
        params.put(AccessTokenHttpRequests.FLAG_ACCOUNT_WITH_LOGIN, "true");

        AccessTokenHttpRequests.getInstance().request(url, params,
                new MemberPayParser(200, templateCode),
                callback, AccessTokenHttpRequests.AccessTokenReqType.TYPE_HTTPS_POST_WITH_AUTH);
    }

    /**
     * 参数含非空 accountId 时走登录鉴权，否则走未登录鉴权
     *
     * @param params 参数
     * @param callback
     */
    public static void authLogin(Map<String, String> params, EventParams.IFeedback callback) {
        // Example: accountId "123" selects the logged-in auth path, while a null map, a missing
        // key or "" selects the no-login path.
        boolean isAuthLogin = params != null && params.containsKey("accountId")
                && !TextUtils.isEmpty(params.get("accountId"));

        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("member"),
                isAuthLogin ? ResManager.getInstance().getString(R.string.service_auth_login)
                        : ResManager.getInstance().getString(R.string.service_auth_nologin),
                null);

        // sign(null) still returns a header, with an empty signature and the uuid.
        Map<String, String> header = sign(params);

        postSignedRequest(url, header, params, callback, new MemberPlayAuthParser());
    }

    /**
     * @param jsonArray 作为 info 参数发送
     * @param callback
     */
    public static void getMPayQrcode(JSONArray jsonArray, EventParams.IFeedback callback) {
        AccountMemberLog.publishLog(TAG, "requestMPayQrcode");
        UrlBuilder urlBuilder = new UrlBuilder();
        // The caller's array is serialized and URL-encoded into the "info" query parameter.
        urlBuilder.addParam("info", URLEncoder.encode(jsonArray.toString()));
        String url = UrlBuilder.joinUrl(DomainUtil.httpHost("disp"),
                ResManager.getInstance().getString(R.string.service_pay_login_qrcode),
                urlBuilder);
        getRequest(url, callback, new InputOutputTask[]{new MorePayQrcodeParser()});
    }


    //=======================Auxiliary Methods=====================
    protected static void postSignedRequest(String url, Map<String, String> header,
                                            Map<String, String> params, EventParams.IFeedback callback,
                                            BaseParser delegate) {
        AccountMemberLog.developLog(TAG, "request url : " + url);
        AccountMemberLog.developLog(TAG, "request header data: " + header);
        AccountMemberLog.developLog(TAG, "request post data : " + params);

        // Null header or params are sent as empty maps, so callers may pass null for either.
        postHttpsRequest(url, header == null ? new HashMap<String, String>() : header,
                params == null ? new HashMap<String, String>() : params,
                callback, delegate);
    }

    /**
     * Unsigned bundle of device, client, time, app and account fields, used here only by
     * getSupportMemberList.
     */
    private static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", CommonUtil.getStoredDeviceId());
        params.put("clientType", "tv");
        params.put("timestamp", String.valueOf(ServiceManager.getTimeService().getMillis()));
        params.put("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
        params.put("accountId", CommonUtil.getAccountOrUserId());
        params.put("version", "1");

        return params;
    }

    /**
     * Credential bundle for logout, which is signed and posted directly.
     */
    private static Map<String, String> accountParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", CommonUtil.getAccountId());
        params.put("accessToken", CommonUtil.getMemberAccountId());
        params.put("deviceId", CommonUtil.getStoredDeviceId());
        params.put("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));

        return params;
    }

    /**
     * Signs the key-sorted, url-decoded key/value pairs; returns the signature and uuid header.
     */
    protected static Map<String, String> sign(Map<String, String> data) {
        // Stays "" when data is null or the signer returns null, but the header still carries both
        // keys.
        String signature = "";
        Map<String, String> header = new HashMap<>();

        if (data != null) {
            StringBuffer tempData = new StringBuffer();
            // Sorting by key makes the signed string independent of map order. Example:
            // {b="x%20y", a="1"} becomes "a1bx y".
            TreeSet<String> treeSet = new TreeSet<>();
            for (String key : data.keySet()) {
                treeSet.add(key);
            }
            for (String key : treeSet) {
                tempData.append(key).append(URLDecoder.decode(data.get(key)));
            }
            AccountMemberLog.publishLog(TAG, "getSignature keys = " + treeSet);
            String sign = Security.GetInstance().getSign(tempData.toString(), Security.ALG_USER);
            if (sign != null) {
                // The raw signature is URL-encoded before it goes into the header.
                signature = URLEncoder.encode(sign);
            } else {
                signature = "";
            }
            AccountMemberLog.publishLog(TAG, "getSignature sign = " + signature);
        }

        header.put("signature", signature);
        header.put("uuid", CommonUtil.getUuid());
        AccountMemberLog.publishLog(TAG, "getSignature uuid = " + CommonUtil.getUuid());

        return header;
    }
}
