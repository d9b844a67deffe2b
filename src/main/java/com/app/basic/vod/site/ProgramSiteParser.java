/*
 * Turns a site-tree JSON response into a map of ContentInfo entries and stores it on the task's
 * channel under "KEY_PROGSITE_LIST". doTask validates the response, creates the shared
 * programSites map, then hands the top-level "data" node to parseSites. parseSites walks the tree
 * recursively: a child with its own non-empty children is descended into, while a leaf child
 * becomes a ContentItemInfo via parseItem. Each node that has children yields one ContentInfo
 * holding its leaf items, registered under its contentType followed by its code. The map must
 * exist before parseSites runs, because every recursion level writes into it.
 */
package com.app.basic.vod.site;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramSiteParser extends ControlledTask {
    private static final String TAG = "ProgramSiteParser";
    /**
     * Filled by parseSites during one doTask call; stays null unless the response passes
     * validation and has top-level children.
     */
    private Map<String, GlobalModel.ContentInfo> programSites = null;

    @Override
    public boolean doTask() {
        boolean isSucc = false;
        // Parsing starts only for HTTP 200 with a non-empty body and when resolveChannel() returns
        // true; otherwise the task reports failure without touching the store.
        if (params.getStatusCode2() == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(params.getMessage()) && resolveChannel()) {
            try {
                JSONObject json = new JSONObject(params.getMessage());
                JSONObject data = json.optJSONObject("data");
                JSONArray obj = data.optJSONArray("children");
                // An absent or empty top-level children array counts as failure, so nothing is
                // stored and any earlier value under the key is left in place.
                if (obj != null && obj.length() > 0) {
                    this.programSites = new HashMap<>();
                    // The return value of parseSites is not consulted; success depends only on
                    // reaching the store call without an exception.
                    parseSites(data);
                    // ProgramSiteRequest.requestSiteTree reads this key back to answer later calls
                    // from memory instead of the network.
                    DataStore.putAttr(channel, "KEY_PROGSITE_LIST", programSites);

                    isSucc = true;
                }
            } catch (Exception e) {
            }
        }
        return isSucc;
    }

    // 递归解析站点树，以contentType+code为键缓存每个含子节点的站点
    private boolean parseSites(JSONObject parent){

        // Reassigned by each recursive call, so the result reflects the last branch visited, or
        // false after an exception at this level.
        boolean isSucc = true;

        if(parent!=null){
            JSONArray children = parent.optJSONArray("children");
            if(children!=null && children.length()>0){
                try {
                    ArrayList<GlobalModel.ContentInfo.ContentItemInfo> items;
                    int count = children.length();
                    JSONObject itemObj;
                    GlobalModel.ContentInfo.ContentItemInfo item;
                    // The parent's templateCode and code are handed to every leaf: templateCode
                    // becomes the leaf's linkValue and imageUrl fallback, and code becomes its
                    // desc.
                    String templateCode = parent.optString("templateCode", "");
                    String code = parent.optString("code");
                    items = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        itemObj = children.optJSONObject(i);
                        JSONArray subChildren = itemObj.optJSONArray("children");
                        // Branch children are stored as entries of their own rather than as items
                        // of this node, so a node whose children all branch still gets an entry
                        // with an empty items list.
                        if(subChildren!=null && subChildren.length()>0){
                            isSucc = parseSites(itemObj);
                        }else{
                            item = parseItem(itemObj, templateCode, code);
                            if (item != null) {
                                item.treeSite = parent.optString("code");
                                items.add(item);
                            }
                        }
                    }

                    // Node fields land in differently named ContentInfo slots, e.g. code in
                    // imageUrl, name in sid, contentType in title, templateCode in subtitle and
                    // showInSimpleModel in count; readers of this map must use the same mapping.
                    GlobalModel.ContentInfo info = new GlobalModel.ContentInfo();
                    info.imageUrl = parent.optString("code");
                    info.description = parent.optString("subTitle");
                    info.sid = parent.optString("name");
                    info.linkValue = parent.optString("bgImage", "");
                    info.title = parent.optString("contentType", "");
                    info.subtitle = parent.optString("templateCode", "");
                    info.type = parent.optInt("type", 0);
                    info.linkType = parent.optString("background", "");
                    info.packageName = parent.optString("layoutPositionCode");
                    info.count = parent.optInt("showInSimpleModel", 1);
                    GlobalModel.ContentInfo.ExtraInfo extra = new GlobalModel.ContentInfo.ExtraInfo();
                    JSONObject extraObj = parent.optJSONObject("theme");
                    // Without a theme object, all four tab colours fall back to the same defaults
                    // that are used for missing theme keys.
                    if (extraObj != null) {
                        extra.name = extraObj.optString("tabTextFocusColor", "#1e2931");
                        extra.title = extraObj.optString("tabTextColor", "#ffffff");
                        extra.code = extraObj.optString("tabSelectBackGroundColor", "#FFFFFF");
                        extra.value = extraObj.optString("tabFocusBackGroundColor", "#FFFFFF");
                    } else {
                        extra.name = "#1e2931";
                        extra.title = "#ffffff";
                        extra.code = "#FFFFFF";
                        extra.value = "#FFFFFF";
                    }
                    info.extraInfo = extra;
                    info.items = items;

                    // The key is contentType followed by code, e.g. "movie" and "m01" give
                    // "moviem01". A node missing either value is parsed but not stored, and when
                    // two nodes share a key, the later put wins.
                    String key = "";
                    if(!TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.imageUrl)){
                        key = info.title + info.imageUrl;
                    }
                    if(!TextUtils.isEmpty(key)){
                        programSites.put(key,info);
                    }

                } catch (Exception e) {
                    isSucc = false;
                }
            }
        }

        return isSucc;
    }

    /**
     * Builds one leaf item, or returns null when simplify mode is on and the node's
     * showInSimpleModel is 0, so the caller drops it. Outside simplify mode, a value of 0 still
     * yields an item, with count 0.
     */
    private GlobalModel.ContentInfo.ContentItemInfo parseItem(JSONObject obj, String linkValue, String desc) {
        GlobalModel.ContentInfo.ContentItemInfo item = new GlobalModel.ContentInfo.ContentItemInfo();

        int showInSimpleModel = 1;
        int itemType = 0;

        try {
            showInSimpleModel = obj.optInt("showInSimpleModel", 1);
            itemType = obj.optInt("type");

            if(CommonUtil.isSimplifyMode() &&
                    showInSimpleModel == 0){
                item = null;
            }else{
                item.count = showInSimpleModel;
                item.title = obj.optString("name");
                item.siteCode = obj.optString("code");
                item.itemType = itemType;
                item.linkValue = linkValue;
                // imageUrl takes the leaf's own templateCode and falls back to the parent's, which
                // arrives here as linkValue.
                item.imageUrl = obj.optString("templateCode", linkValue);
                item.linkType = obj.optString("bgImage", "");
                item.contentType = obj.optString("contentType", "");
                item.sid = obj.optString("subTitle", "");
                item.canReorder = obj.optInt("canReorder", 0);
                item.desc = desc;
                item.index = obj.optInt("playModel", 0);

                // showArea entries are copied into tags in order, as strings; an absent or empty
                // array leaves tags untouched.
                JSONArray arr = obj.optJSONArray("showArea");
                if (arr != null && arr.length() > 0) {
                    int len = arr.length();
                    item.tags = new ArrayList<>(len);
                    String s;
                    for (int i = 0; i < len; i++) {
                        s = arr.optString(i);
                        item.tags.add(s);
                    }
                }
            }
        } catch (Exception e) {
        }
        // An exception part-way through returns the partly filled item rather than null.
        return item;
    }
}
