/*
 * Turns a member-rights HTTP response into a list of member products and, on success, stores them.
 * The JSON status becomes the result code; when it equals SUCCESS_CODE, each entry of data.member
 * is mapped by an anonymous transformer, which uses a nested transformer to pull sid values out of
 * sidList. After mapping, the list is saved, a memory flag is set and the cache time is recorded.
 * Any exception replaces the code with -1.
 */
package com.lib.am.task.parser;

import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CacheTimeManager;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberRightsParserTask extends BaseParser {

    @Override
    public String getParserName() {
        return "MemberRightsParserTask";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<List<MoreTvAMDefine.MemberProduct>> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());

            // The status is stored before any mapping, so it is what the caller sees unless a
            // later step throws.
            jsonResult.code = json.optInt("status");
            if (SUCCESS_CODE == jsonResult.code) {
                // A missing data object throws below, giving -1 and skipping the save.
                JSONObject data = json.optJSONObject("data");
                CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.MemberProduct> foreachTrans =
                        new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.MemberProduct>() {
                    @Override
                    public MoreTvAMDefine.MemberProduct foreachTrans(JSONObject json) {
                        MoreTvAMDefine.MemberProduct product = new MoreTvAMDefine.MemberProduct();
                        // MemberProduct slots: channel goes to code, code to name, name to type,
                        // type to status and effTime to expireTime.
                        product.code = json.optString("channel");
                        product.name = json.optString("code");
                        JSONArray array = json.optJSONArray("copyrightCode");
                        List<String> ids = new ArrayList<>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0, len = array.length(); i < len; i++) {
                                ids.add(array.optString(i));
                            }
                        }
                        product.copyrightCodes = ids;
                        product.type = json.optString("name");
                        // optLong gives 0 when effTime is missing or not numeric, so such a
                        // product gets expireTime 0.
                        product.expireTime = json.optLong("effTime");
                        product.status = json.optString("type");

                        CollectionUtil.IForeachTrans<JSONObject, String> foreachTrans =
                                new CollectionUtil.IForeachTrans<JSONObject, String>() {
                            @Override
                            public String foreachTrans(JSONObject json) {
                                // optString gives an empty string for an entry with no sid, so
                                // that entry still adds an element to sids.
                                return json.optString("sid");
                            }
                        };
                        // sids holds the sid of each entry in sidList.
                        product.sids = CollectionUtil.mapObjects(json.optJSONArray("sidList"), foreachTrans);
                        return product;
                    }
                };
                List<MoreTvAMDefine.MemberProduct> products;
                // data is assigned before saving, so if a save step throws, the result can hold
                // products while its code is -1.
                jsonResult.data = products = CollectionUtil.mapObjects(data.optJSONArray("member"), foreachTrans);
                // The rights are saved under "moretv", the update flag is set in memory and the
                // rights cache time restarts, only after the whole list has mapped.
                MemberManager.getInstance().saveRightsByType("moretv", products);
                DataStore.putMemory("key_member_rights_update_status", true);
                CacheTimeManager.getInstance().putCacheTime("key_member_rights_cache_time");
            }
        } catch (Exception e) {
            // This overrides any status already read, including the success code.
            jsonResult.code = -1;
        }
        // A result is returned in every case; callers must check code before trusting data.
        return jsonResult;
    }
}
