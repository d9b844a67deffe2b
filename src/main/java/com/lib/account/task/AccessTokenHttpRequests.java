/*
 * Sends HTTP requests that carry the account's credentials, and recovers when the server rejects
 * the access token. request() wraps the call in a PendingRequest. dispatch() moves any URL query
 * into the param map, adds the account id, access token, device id and app version, and sends by
 * the chosen method; the parser is wrapped in AccessTokenProxyParser and the feedback in
 * TokenAwareFeedback. A result that maps to code 77777 queues the request behind a single token
 * refresh, while 88888 or 85555 queue it behind a re-login dialog. The singleton holds the
 * refreshingToken and loggingIn flags and their two queues; while a flag is set, new requests wait
 * and are later re-dispatched or failed together.
 */
package com.lib.account.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.app.tools.AppUtil;
import com.lib.account.AccountManager;
import com.lib.account.R;
import com.lib.am.task.parser.AccessTokenProxyParser;
import com.lib.am.util.AMDialogUtil;
import com.lib.am.util.AccountMemberLog;
import com.lib.control.PageManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends AccountMemberHttpRequest to reuse its static send helpers and sign(), and to call
 * refreshAccessToken() when a token expires.
 */
public class AccessTokenHttpRequests extends AccountMemberHttpRequest{

    /**
     * Request param flag: with value "true", the account id and access token are not sent
     * while no account is logged in.
     */
    public static final String FLAG_ACCOUNT_WITH_LOGIN = "accountWithLogin";

    private static final String TAG = "AccessTokenHttpRequests";

    /**
     * Lazily created shared instance; because the flags and queues are instance fields, every
     * caller shares one refresh and login state.
     */
    private static AccessTokenHttpRequests instance;

    public static AccessTokenHttpRequests getInstance() {
        if (instance == null) {
            synchronized (AccessTokenHttpRequests.class) {
                if (instance == null) {
                    instance = new AccessTokenHttpRequests();
                }
            }
        }

        return instance;
    }

    /**
     * SOURCE retention means these int values exist only for checking at compile time. dispatch()
     * switches on them, and a value outside this set reaches the default branch: nothing is sent
     * and the feedback is never called.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessTokenReqType {
        int TYPE_HTTP_GET = 0x1;
        int TYPE_HTTP_POST = 0x2;
        int TYPE_HTTPS_POST_WITH_AUTH = 0x4;
        int TYPE_HTTP_GET_WITH_AUTH = 0x5;
    }

    /**
     * Set from the start of a refresh until its callback runs; while true, dispatch() parks new
     * requests in waitingForRefresh.
     */
    private boolean refreshingToken = false;
    /**
     * Set while the re-login dialog is pending, which keeps tryAccountLogin() from opening a
     * second dialog.
     */
    private boolean loggingIn = false;

    /**
     * Requests waiting on the token refresh; they are re-dispatched on success, or moved to
     * waitingForLogin on failure.
     */
    private List<PendingRequest> waitingForRefresh = new ArrayList<>();
    private List<PendingRequest> waitingForLogin = new ArrayList<>();

    private AccessTokenHttpRequests() {

    }

    public void request(String url, JsonParseTask parseTask, EventParams.IFeedback feedback, @AccessTokenReqType int method) {
        request(url, null, parseTask, feedback, method);
    }

    /**
     * params may be null, and dispatch() then creates a map. A non-null map is modified in place,
     * so the caller's map receives the added credential keys.
     */
    public void request(String url, Map<String, String> params, JsonParseTask parseTask, EventParams.IFeedback feedback, @AccessTokenReqType int method) {
        PendingRequest request = new PendingRequest();
        request.url = url;
        request.params = params;
        request.callback = parseTask;
        request.feedback = feedback;
        request.method = method;

        dispatch(request);
    }


    /***************************************************************
     *                       interception process
     ***************************************************************/
    private void dispatch(PendingRequest req) {
        // pre emptive check: account is login but member id is empty.
        if(AccountManager.getInstance().isLoggedIn() && TextUtils.isEmpty(CommonUtil.getMemberId())){
            // The request is answered as a failure with an empty JsonResult and is not queued, so
            // it is never retried.
            if(null != req.feedback){
                req.feedback.processFeedback(0, "", false, new JsonResult<>());
            }
            return;
        }

        // puts to pending queue for later delivery
        if (refreshingToken) {
            // Refresh is checked before login, so a request arriving while both flags are set
            // waits for the refresh first.
            waitingForRefresh.add(req);
            return;
        }

        if (loggingIn) {
            waitingForLogin.add(req);
            return;
        }

        // continue handle when token is valid
        if (req.params == null) {
            req.params = new HashMap<>();
        }

        // move the query parameters of the url into the param map
        Uri uri = Uri.parse(req.url);
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null && !paramNames.isEmpty()) {
            for (String name : paramNames) {
                // A query value replaces a caller-supplied param of the same name.
                req.params.put(name, uri.getQueryParameter(name));
            }

            // remove the original param list
            req.url = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "") + uri.getPath();
        }

        // append essential parameter: account id
        req.params.put("accountId", CommonUtil.getAccountOrUserId());

        // append essential parameter: access token
        req.params.put("accessToken", CommonUtil.getMemberId());

        // append essential parameter: device id
        req.params.put("deviceId", CommonUtil.getStoredDeviceId());

        // append essential parameter: app version
        req.params.put("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));

        // special process for login with account
        if (!AccountManager.getInstance().isLoggedIn()
                && "true".equalsIgnoreCase(req.params.get(FLAG_ACCOUNT_WITH_LOGIN))) {
            // Applies only when FLAG_ACCOUNT_WITH_LOGIN is "true" and no one is logged in. The
            // flag key itself stays in the map and is sent with the other params.
            req.params.remove("accountId");
            req.params.remove("accessToken");
        }

        // send http request
        AccessTokenProxyParser proxyTask = new AccessTokenProxyParser(req.callback);
        // Each send gets a fresh proxy feedback, so a re-dispatched request is again checked for
        // token errors.
        TokenAwareFeedback proxyFeddback = new TokenAwareFeedback(req);

        switch (req.method) {
            case AccessTokenReqType.TYPE_HTTP_GET:
                // Params are appended to the URL as a query string; nothing is signed.
                getRequest(UrlBuilder.appendParams(req.url, req.params), proxyFeddback, new InputOutputTask[]{proxyTask});
                break;
            case AccessTokenReqType.TYPE_HTTP_POST:
                postRequest(req.url, req.params, proxyFeddback, 0, proxyTask);
                break;
            case AccessTokenReqType.TYPE_HTTP_GET_WITH_AUTH: {
                // The signature is computed over the same params that go into the URL and is
                // passed to getRequest as a separate map.
                Map<String, String> secrectParams = sign(req.params);
                getRequest(UrlBuilder.appendParams(req.url, req.params), secrectParams, proxyFeddback, 0, proxyTask);
            }
            break;
            case AccessTokenReqType.TYPE_HTTPS_POST_WITH_AUTH: {
                // "version" is put first so a caller's value can replace it. clientType and
                // timestamp are put after the caller's params, so they always win, and the
                // signature covers all of them.
                Map<String, String> paramsAll =  new HashMap<>();
                // append version code
                paramsAll.put("version", "1");
                if(req.params != null){
                    paramsAll.putAll(req.params);
                }

                paramsAll.put("clientType", "tv");
                paramsAll.put("timestamp", String.valueOf(ServiceManager.getTimeService().getMillis()));

                Map<String, String> signature = sign(paramsAll);
                postSignedRequest(req.url, signature, paramsAll, proxyFeddback, proxyTask);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Queues the request and refreshes the access token once; on failure the queued requests wait for a login.
     */
    private void queueForRefresh(PendingRequest req) {
        // The same PendingRequest object can come back here, so the contains check keeps it from
        // being queued twice.
        if (!waitingForRefresh.contains(req)) {
            waitingForRefresh.add(req);
        }

        // Only the first expired request starts a refresh; later ones just wait in the queue.
        if (!refreshingToken) {
            refreshingToken = true;

            // request refresh access token
            refreshAccessToken(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int requestId, String action, boolean success, T params) {
                    // Cleared before resendAll so that the re-dispatched requests are sent instead
                    // of being parked again.
                    refreshingToken = false;

                    if (success) {
                        resendAll(waitingForRefresh);
                    } else {
                        AccountMemberLog.publishLog(TAG, "refresh token error, try account login");

                        // On failure every refresh waiter moves to the login queue. A result code
                        // of 85555 is passed on so the forced-login message is shown; anything
                        // else passes 0.
                        waitingForLogin.addAll(waitingForRefresh);
                        waitingForRefresh.clear();

                        if (((JsonResult) params).code == 85555) {
                            tryAccountLogin(85555);
                        } else {
                            tryAccountLogin(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Queues the request until the account has logged in again.
     */
    private void queueForLogin(PendingRequest req, int businessCode) {
        // Unlike the refresh path, this always calls tryAccountLogin, which itself ignores the
        // call while a login is already in progress.
        if (!waitingForLogin.contains(req)) {
            waitingForLogin.add(req);
        }

        tryAccountLogin(businessCode);
    }


    /**
     * Here we show the login dialog, when user relogin account successfully, we resend the pending.
     * <p>Ensure the dialog will only show once when more than one pending request are failed with invalid result.
     */
    private void tryAccountLogin(int businessCode) {
        Log.i(TAG, "doTryAccountLogin: " + businessCode);
        if (!loggingIn) {
            loggingIn = true;
            // Runs once per login attempt, before the start-up page check, so it runs even when
            // the dialog is then skipped.
            AccountManager.getInstance().onTokenInvalid();

            // should not login when on start up page
            if ("com.quadarix.android.StartActivity".equals(PageManager.getInstance().getTopActivity().getClass().getName())) {
                // On the start-up activity no dialog is shown; the flag is reset and every login
                // waiter gets a failure at once.
                loggingIn = false;
                AccountMemberLog.publishLog(TAG, "token invalid, but page at StartActivity");
                failAll(waitingForLogin);
                return;
            }

            String loginMessage;
            // 85555 selects the forced-login text, 88888 the invalid-token text, and any other
            // code, including the 0 from a failed refresh, the generic one.
            if (businessCode == 85555) {
                loginMessage = ResManager.getInstance().getString(R.string.access_token_invalid_force);
            } else if (businessCode == 88888) {
                loginMessage = ResManager.getInstance().getString(R.string.access_token_invalid);
            } else {
                loginMessage = ResManager.getInstance().getString(R.string.access_token_other);
            }

            AMDialogUtil.showReLoginDialogWithMessage(new AMDialogUtil.OnReLoginCallback() {
                @Override
                public void onLoginResult(boolean isLoginSuc) {
                    AccountMemberLog.publishLog(TAG, "onLoginResult : " + isLoginSuc);

                    // Reset before resendAll so that dispatch() sends the requests instead of
                    // queueing them again.
                    loggingIn = false;

                    if (isLoginSuc) {
                        resendAll(waitingForLogin);
                    } else {
                        failAll(waitingForLogin);
                    }
                }
            }, loginMessage);
        }
    }


    /**
     * Re-sends each queued request through dispatch(), which overwrites the credential params with
     * the current values; the list is emptied afterwards.
     */
    private void resendAll(List<PendingRequest> pendingList) {
        if (!CollectionUtil.isEmpty(pendingList)) {
            // The loop walks an array copy rather than the live list while dispatch() runs.
            PendingRequest[] requests = new PendingRequest[pendingList.size()];
            pendingList.toArray(requests);

            for (PendingRequest req : requests) {
                dispatch(req);
            }

            pendingList.clear();
        }
    }


    /**
     * Each waiter gets success=false with null params, unlike the empty JsonResult sent by
     * dispatch()'s member-id check.
     */
    private void failAll(List<PendingRequest> pendingList) {
        if (!CollectionUtil.isEmpty(pendingList)) {
            PendingRequest[] requests = new PendingRequest[pendingList.size()];
            pendingList.toArray(requests);

            for (PendingRequest req : requests) {
                if (req.feedback != null) {
                    req.feedback.processFeedback(0, "", false, null);
                }
            }

            pendingList.clear();
        }
    }

    /**
     * Sits between the network layer and the caller's feedback: token error codes are kept back
     * and routed to a queue, and any other result is passed through unchanged.
     */
    private class TokenAwareFeedback implements EventParams.IFeedback {
        private PendingRequest req;

        public TokenAwareFeedback(PendingRequest req) {
            this.req = req;
        }

        @Override
        public <T> void processFeedback(int requestId, String action, boolean success, T params) {
            if (!success
                    && params instanceof JsonResult) {
                // The raw JsonResult code is first mapped by AccountMemberLog.mapToBusinessCode
                // before it is compared with 77777, 88888 and 85555.
                int code = AccountMemberLog.mapToBusinessCode(((JsonResult) params).code);

                if (77777 == code) {
                    AccountMemberLog.publishLog(TAG, "Token expired " + req.url);
                    queueForRefresh(req);
                    // The request now belongs to a queue, so this wrapper drops its reference and
                    // the caller's feedback is not called now.
                    req = null;
                    return;
                } else if (88888 == code) {
                    AccountMemberLog.publishLog(TAG, "Token invalid " + req.url);
                    queueForLogin(req, code);
                    req = null;
                    return;
                } else if (85555 == code) {
                    AccountMemberLog.publishLog(TAG, "Token invalid " + req.url);
                    queueForLogin(req, code);
                    req = null;
                    return;
                }
            }

            // error code not match, return api process feedback
            if (req != null && req.feedback != null) {
                // Successes, and failures with any other code or with params that are not a
                // JsonResult, reach the caller as they came.
                req.feedback.processFeedback(requestId, action, success, params);
            }

            req = null;
        }
    }

    /**
     * One logical call, kept across retries; dispatch() rewrites url and params in place, so a
     * re-dispatch reuses the already moved query.
     */
    private class PendingRequest {
        String url;
        Map<String, String> params;
        JsonParseTask callback;
        EventParams.IFeedback feedback;
        int method;
    }

}
