/*
 * Parses a token refresh response. On status 200 with both tokens present, it writes the new
 * tokens and expiry into the logged-in account and saves that account through storage. The
 * returned code is the response status, or -1 when the data object or either token is missing or
 * parsing throws.
 */
package com.lib.am.task.parser;

import android.text.TextUtils;

import com.lib.account.AccountManager;
import com.lib.am.util.AccountMemberLog;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.zalneren.cache.StorageHelper;

import org.json.JSONObject;

public class RefreshAccessTokenParser extends BaseParser {

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult resultData = new JsonResult<>();
        try {
            JSONObject jsonRoot = new JSONObject(result.getMessage());
            // optInt yields 0 when status is absent; any status other than 200 is returned
            // unchanged, with no account update.
            resultData.code = jsonRoot.optInt("status");
            if (200 == resultData.code) {
                JSONObject dataJson = jsonRoot.optJSONObject("data");
                if (dataJson != null) {
                    String accessToken = dataJson.optString("accessToken");
                    String refreshToken = dataJson.optString("refreshToken");
                    long expireTime = dataJson.optLong("expireTime");

                    // tokens are masked so they never reach the log
                    AccountMemberLog.publishLog(getParserName(), String.format("accessToken:%s, refreshToken:%s, expireTime:%d",
                            TextUtils.isEmpty(accessToken) ? "" : "***",
                            TextUtils.isEmpty(refreshToken) ? "" : "***",
                            expireTime));
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                        // Sets fields on the object returned by getLoginAccountInfo: accessToken
                        // goes into name, refreshToken into icon and expireTime into lastSyncTime.
                        // The null argument passes no callback for the save.
                        GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
                        accountInfo.name = accessToken;
                        accountInfo.icon = refreshToken;
                        accountInfo.lastSyncTime = expireTime;
                        StorageHelper.getInstance().updateAccountInfo(accountInfo, null);
                    }
                    else {
                        resultData.code = -1;
                    }
                }
                else {
                    resultData.code = -1;
                }
            }
        } catch (Exception e) {
            resultData.code = -1;
        }
        return resultData;
    }

    @Override
    public String getParserName() {
        return "RefreshAccessTokenParser";
    }
}
