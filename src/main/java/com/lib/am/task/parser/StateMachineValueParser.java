/*
 * Parses a polling response into a list of LoginState entries, one per object in the "extra"
 * array, when status is 200. Each entry copies fields from its JSON object, and gets token details
 * only for the state combination checked below. parseAccountInfo adds an AccountInfo when the
 * object carries both an account id and an access token. The code is the response status, or -1 if
 * parsing throws, in which case data may hold a partial list.
 */
package com.lib.am.task.parser;

import android.text.TextUtils;

import com.lib.am.util.AccountMemberLog;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateMachineValueParser extends BaseParser {
    @Override
    public String getParserName() {
        return "StateMachineValueParserTask";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult resultData = new JsonResult<>();
        try {
            JSONObject jsonRoot = new JSONObject(result.getMessage());
            // With a status other than 200, or an absent or empty "extra" array, data stays unset
            // and only the code is returned.
            resultData.code = jsonRoot.optInt("status");
            if (200 == resultData.code) {
                JSONArray extraJson = jsonRoot.optJSONArray("extra");
                if (extraJson != null && extraJson.length() > 0) {
                    resultData.data = new ArrayList<GlobalDBDefine.LoginState>();
                    int size = extraJson.length();
                    for (int i = 0; i < size; i++) {
                        // The cast throws for a non-object element, which ends the whole parse
                        // with code -1.
                        JSONObject obj = (JSONObject) extraJson.get(i);
                        if (obj != null) {
                            GlobalDBDefine.LoginState loginState = new GlobalDBDefine.LoginState();
                            loginState.status = obj.optInt("qrReqBizType");
                            // Defaults to -1, so an absent payState never matches the check below.
                            loginState.errorCode = obj.optInt("payState", -1);
                            // Token details are filled only when qrReqBizType is 2 and payState is
                            // 1; otherwise loginState.token stays unset.
                            if (2 == loginState.status && 1 == loginState.errorCode) {
                                GlobalDBDefine.TokenInfo token = new GlobalDBDefine.TokenInfo();
                                token.accessToken = obj.optString("orderCode");
                                token.refreshToken = obj.optString("orderPayMethod");
                                token.expire = obj.optString("packageGoodsCode");
                                loginState.token = token;
                            }

                            loginState.qrCode = obj.optString("connectid");
                            loginState.payStatus = obj.optInt("state");
                            loginState.qrUrl = obj.optString("clientType");
                            // Stores the raw JSON object, which gives access to fields not mapped
                            // here.
                            loginState.extra = obj;

                            parseAccountInfo(loginState, obj);

                            ((List) resultData.data).add(loginState);
                        }
                    }
                }
            }
        } catch (Exception e) {
            resultData.code = -1;
            AccountMemberLog.publishLog(tag, "parse error : " + e.getMessage());
        }
        return resultData;
    }

    /**
     * Fills loginState.account only when both accountId and accessToken are non-empty; otherwise
     * the state carries no account.
     */
    private void parseAccountInfo(GlobalDBDefine.LoginState loginState, JSONObject loginObj){
        GlobalDBDefine.AccountInfo accountInfo = new GlobalDBDefine.AccountInfo();
        accountInfo.userId = loginObj.optString("accountId");
        accountInfo.name = loginObj.optString("accessToken");
        if (TextUtils.isEmpty(accountInfo.userId)) {
            return;
        }
        if (TextUtils.isEmpty(accountInfo.name)) {
            return;
        }
        accountInfo.refreshToken = loginObj.optString("avatar");
        accountInfo.lastSyncTime = loginObj.optLong("expireTime");
        accountInfo.loginCode = loginObj.optString("loginType");
        accountInfo.phoneNumber = loginObj.optString("mobile");
        accountInfo.loginCodeExtra = loginObj.optString("mobileIcon");
        accountInfo.accessToken = loginObj.optString("nickname");
        // URLDecoder.decode(String) uses the platform default charset. An invalid escape throws
        // IllegalArgumentException, which reaches the caller's catch and fails the whole parse.
        accountInfo.accessToken = URLDecoder.decode(accountInfo.accessToken);
        accountInfo.icon = loginObj.optString("refreshToken");
        accountInfo.randkey = loginObj.optString("registerType");
        accountInfo.mail = loginObj.optString("timestamp");
        // Third-party entries are attached only when "third_list" has at least one element; a
        // non-object entry yields null, and the next call on it throws.
        JSONArray array = loginObj.optJSONArray("third_list");
        if (array != null && array.length() > 0) {
            List<GlobalDBDefine.AccountInfoThird> list = new ArrayList<GlobalDBDefine.AccountInfoThird>();
            for (int index = 0; index < array.length(); index++) {
                JSONObject obj = array.optJSONObject(index);
                GlobalDBDefine.AccountInfoThird item = new GlobalDBDefine.AccountInfoThird();
                item.source = obj.optString("source");
                item.nickname = obj.optString("nickname");
                item.nickname = URLDecoder.decode(item.nickname);
                item.icon = obj.optString("icon");
                list.add(item);
            }
            accountInfo.thirdPartyAccounts = list;
        }
        loginState.account = accountInfo;
    }
}
