/*
 * On status 200, builds an AccountBinding from top-level fields: connectid as token, normalurl as
 * extra and availableTime as status. Other statuses return only the code. An unparseable body is
 * printed and leaves code as JsonResult initialised it.
 */
package com.lib.am.task.parser;

import com.lib.account.MoreTvAMDefine;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class LoginQrcodeParser extends BaseParser {

    @Override
    public String getParserName() {
        return "LoginQrcodeParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<MoreTvAMDefine.AccountBinding> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(mHttpTaskResult.getMessage());

            jsonResult.code = json.optInt("status");
            if (SUCCESS_CODE == jsonResult.code) {
                MoreTvAMDefine.AccountBinding accountBinding = new MoreTvAMDefine.AccountBinding();
                accountBinding.token = json.optString("connectid");
                accountBinding.extra = json.optString("normalurl");
                // A missing or non-numeric availableTime reads as 0.
                accountBinding.status = json.optInt("availableTime");
                jsonResult.data = accountBinding;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }
}
