/*
 * On status 200, copies profile fields from the body's data object onto the logged-in account's
 * info and persists that object through StorageHelper. The returned result carries only the
 * status, never data. Nothing is written when data is absent or getLoginAccountInfo returns null.
 */
package com.lib.am.task.parser;

import com.lib.account.AccountManager;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.zalneren.cache.StorageHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfoParser extends BaseParser {

    @Override
    public String getParserName() {
        return "AccountInfoParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<Boolean> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());

            int code = json.optInt("status");
            if (SUCCESS_CODE == code) {
                JSONObject data = json.optJSONObject("data");
                GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
                if (data != null && accountInfo != null) {
                    // Fields are stored as the code names them: nickName goes to accessToken,
                    // avatar to refreshToken, email to expire, mobile to phoneNumber and
                    // mobileIcon to loginCodeExtra. URLDecoder.decode turns "%20" and "+" into
                    // spaces, and a malformed escape throws into the catch below.
                    accountInfo.accessToken = data.optString("nickName");
                    accountInfo.accessToken = URLDecoder.decode(accountInfo.accessToken);
                    accountInfo.refreshToken = data.optString("avatar");
                    accountInfo.expire = data.optString("email");
                    accountInfo.phoneNumber = data.optString("mobile");
                    accountInfo.loginCodeExtra = data.optString("mobileIcon");
                    JSONArray thirdArray = data.optJSONArray("third_list");
                    // The third-party list is replaced whole, so a response without third_list
                    // stores an empty list, not the previous one.
                    List<GlobalDBDefine.AccountInfoThird> list = new ArrayList<>();
                    if (thirdArray != null && thirdArray.length() > 0) {
                        for (int i = 0; i < thirdArray.length(); i++) {
                            // A non-object entry yields null here, so the next optString throws
                            // and the update stops before anything is persisted.
                            JSONObject thirdJson = thirdArray.optJSONObject(i);
                            GlobalDBDefine.AccountInfoThird third = new GlobalDBDefine.AccountInfoThird();
                            third.source = thirdJson.optString("source");
                            third.nickname = thirdJson.optString("nickname");
                            third.nickname = URLDecoder.decode(third.nickname);
                            third.icon = thirdJson.optString("icon");
                            list.add(third);
                        }
                    }
                    accountInfo.thirdPartyAccounts = list;

                    StorageHelper.getInstance().updateAccountInfo(accountInfo, null);
                }
            }
            // Set for every parsed status, including non-200 ones, which skip the update above.
            jsonResult.code = code;
        } catch (Exception e) {
            // An exception here leaves code unset, so a response whose account could not be
            // saved is not reported with the status it carried.
            e.printStackTrace();
        }
        return jsonResult;
    }
}
