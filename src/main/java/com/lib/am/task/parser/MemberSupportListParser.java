/*
 * Parses the supported-member list and keeps it in two places: the raw data array as a DataStore
 * record under cacheKey, and the parsed list in DataStore memory under "key_member_support_list".
 * loadMemberSupportCache restores the memory entry from that record, but only until a fresh list
 * has been parsed. The static supportCached flag, shared by all instances, records that a fresh
 * list exists.
 */
package com.lib.am.task.parser;

import android.text.TextUtils;

import com.lib.account.MoreTvAMDefine;
import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberSupportListParser extends BaseParser {
    // Set once a fresh list was parsed, so the cache does not overwrite it
    private static boolean supportCached = false;
    private final String cacheKey = "member_support_cache";

    @Override
    public String getParserName() {
        return "MemberSupportListParser";
    }

    public void loadMemberSupportCache() {
        AccountMemberLog.publishLog(tag, "loadMemberSupportCache");
        // Order matters: once parseResponse has succeeded, the record is still parsed and logged
        // here, but the memory entry is left as it is.
        String json = DataStore.getRecord(cacheKey);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                List<MoreTvAMDefine.MemberSupportItem> list = parseList(array);
                if (!supportCached && !CollectionUtil.isEmpty(list)) {
                    AccountMemberLog.publishLog(tag, "loadMemberSupportCache success");
                    DataStore.putMemory("key_member_support_list", list);
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<List<MoreTvAMDefine.MemberSupportItem>> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());

            jsonResult.code = json.optInt("status");
            if (SUCCESS_CODE == jsonResult.code) {
                JSONArray array = json.optJSONArray("data");
                // Only a non-empty list is stored. An empty or missing array leaves the record,
                // the memory entry and the flag unchanged.
                jsonResult.data = parseList(array);
                if (jsonResult.data != null && !jsonResult.data.isEmpty()) {
                    DataStore.saveRecord(cacheKey, array.toString());
                    DataStore.putMemory("key_member_support_list", jsonResult.data);
                    supportCached = true;
                }
            }
        } catch (Exception e) {
            // The raw body goes to the event log with code 2001, and the result becomes -1.
            AccountMemberLog.logDevelopEvent002(tag, 2001, "parse error: " + result.getMessage());
            jsonResult.code = ERROR_CODE;
        }
        return jsonResult;
    }

    private List<MoreTvAMDefine.MemberSupportItem> parseList(JSONArray array) {
        return CollectionUtil.mapObjects(array, new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.MemberSupportItem>() {
            @Override
            public MoreTvAMDefine.MemberSupportItem foreachTrans(JSONObject json) {
                MoreTvAMDefine.MemberSupportItem item = new MoreTvAMDefine.MemberSupportItem();
                // name maps to title and payType to authType.
                item.title = json.optString("name");
                item.code = json.optString("code");
                item.channel = json.optString("channel");
                item.authType = json.optString("payType");
                JSONArray array = json.optJSONArray("copyrightCode");
                item.sids = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    for (int i = 0, len = array.length(); i < len; i++) {
                        item.sids.add(array.optString(i));
                    }
                }
                AccountMemberLog.publishLog(tag, item.title + " : " + item.code + " : " + String.valueOf(array));
                return item;
            }
        });
    }
}
