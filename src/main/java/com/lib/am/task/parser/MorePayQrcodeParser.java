package com.lib.am.task.parser;

import com.lib.account.MoreTvAMDefine;
import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;

import org.json.JSONObject;

public class MorePayQrcodeParser extends BaseParser {

    @Override
    public String getParserName() {
        return "MorePayQrcodeParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<MoreTvAMDefine.CopyrightGroup> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());

            jsonResult.code = json.optInt("status");
            if (SUCCESS_CODE == jsonResult.code) {
                jsonResult.data = new MoreTvAMDefine.CopyrightGroup();
                // A missing availableTime reads as 0.
                jsonResult.data.type = json.optInt("availableTime");
                CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.CopyrightCode> foreachTrans =
                        new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.CopyrightCode>() {
                    @Override
                    public MoreTvAMDefine.CopyrightCode foreachTrans(JSONObject json) {
                        MoreTvAMDefine.CopyrightCode code = new MoreTvAMDefine.CopyrightCode();
                        code.code = json.optString("connectid");
                        code.name = json.optString("normalurl");
                        return code;
                    }
                };
                // Items are built by CollectionUtil.mapObjects with the transform above, whose
                // parameter json shadows the response object.
                jsonResult.data.items = CollectionUtil.mapObjects(json.optJSONArray("data"), foreachTrans);
            }
        } catch (Exception e) {
            jsonResult.code = ERROR_CODE;
            AccountMemberLog.publishLog(tag, "parse error : " + e.getMessage());
        }
        return jsonResult;
    }
}
