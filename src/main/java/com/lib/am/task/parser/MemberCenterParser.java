/*
 * Turns the member-center recommend response into a list of Sections, each holding its Items. On
 * status 200 the list is kept in the storage manager's memory under MEMBER_CENTER_PARSER and also
 * returned as data. Any exception is published to the log and reported as code -1.
 */
package com.lib.am.task.parser;

import com.lib.data.model.MemberRecommend;
import com.lib.am.util.AccountMemberLog;
import com.lib.core.AppInitializer;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCenterParser extends BaseParser {
    /**
     * Key passed to saveMemoryData for the parsed section list.
     */
    public static final String MEMBER_CENTER_PARSER = "com.lib.am.task.parser.MEMBER_CENTER_PARSER";

    @Override
    public String getParserName() {
        return "MemberCenterParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<List<MemberRecommend.Section>> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());
            jsonResult.code = json.optInt("status");
            if (SUCCESS_CODE == jsonResult.code) {
                List<MemberRecommend.Section> list = parseRecommendList(json);
                // An empty list is saved too when data is missing or empty.
                AppInitializer.getStorageManager().saveMemoryData(MEMBER_CENTER_PARSER, list);
                jsonResult.data = list;
            }
        } catch (Exception e) {
            AccountMemberLog.publishLog(tag, "parse member center homepage recommend error: " + e);
            jsonResult.code = -1;
        }
        return jsonResult;
    }

    private List<MemberRecommend.Section> parseRecommendList(JSONObject json) {
        List<MemberRecommend.Section> listRecommend = new ArrayList<>();
        JSONArray array = json.optJSONArray("data");
        // Example: data [{"layoutCode":"a","list":[{...},{...}]}] gives one Section with two
        // Items, while an absent or empty data gives an empty list.
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // A non-object entry is null here, so the next line throws. The whole parse then
                // ends as code -1, and no partial list is saved.
                JSONObject jsonSection = array.optJSONObject(i);
                JSONArray jsonItems = jsonSection.optJSONArray("list");
                MemberRecommend.Section section = new MemberRecommend.Section();
                section.layoutCode = jsonSection.optString("layoutCode");
                section.desc = jsonSection.optString("desc");
                section.bannerType = jsonSection.optInt("bannerType");
                List<MemberRecommend.Item> items = new ArrayList<>();
                // A section without list gets an empty items list, never null.
                if (jsonItems != null && jsonItems.length() > 0) {
                    int len = jsonItems.length();
                    for (int j = 0; j < len; j++) {
                        JSONObject jsonItem = jsonItems.optJSONObject(j);
                        MemberRecommend.Item item = new MemberRecommend.Item();
                        item.bannerCode = jsonItem.optString("bannerCode");
                        item.pic = jsonItem.optString("pic");
                        item.extPic = jsonItem.optString("extPic");
                        item.memberName = jsonItem.optString("memberName");
                        item.memberCode = jsonItem.optString("memberCode");
                        item.memberChannel = jsonItem.optString("memberChannel");
                        item.memberEffective = jsonItem.optString("memberEffective");
                        item.linkType = jsonItem.optString("linkType");
                        item.linkValue = jsonItem.optString("linkValue");
                        item.title = jsonItem.optString("title");
                        item.tag = jsonItem.optString("tag");
                        item.sid = jsonItem.optString("sid");
                        // These four fields are read in their own try, so a failure there still
                        // keeps the item with the fields read before it.
                        try{
                            item.contentType = jsonItem.optString("contentType");
                            item.episodeSid = jsonItem.optString("episodeSid");
                            item.liveType = jsonItem.optString("liveType");
                            item.liveType2 = jsonItem.optString("liveType2");
                        } catch (Exception ignored) {}
                        items.add(item);
                    }
                }
                section.items = items;
                listRecommend.add(section);
            }
        }
        return listRecommend;
    }
}
