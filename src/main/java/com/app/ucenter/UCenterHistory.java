/*
 * Static store of the current user's record lists, such as watch history and collections, plus the
 * tab config. loadHistory finds the user's PageCache by userId and reads the cached list for type
 * codes 2 to 7 into the shared historyList. deleteHistoryItem and clearHistoryByType edit that
 * last loaded list, so they should follow loadHistory for the same type. Each also asks
 * UCenterDbOperations to delete the matching stored records and notifies the order manager on
 * success. loadTabConfig reads a JSON asset and parses its tab entries.
 */
package com.app.ucenter;

import android.content.Context;

import com.app.ucenter.task.UCenterDbOperations;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.control.PageCache;
import com.lib.control.PageCacheRegistry;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.zalneren.define.DBDefine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UCenterHistory {

    /**
     * Key used to look up the PageCache; resetHistory blanks it.
     */
    private static String userId;
    /**
     * Replaced by every loadHistory call, including those made from hasHistory, so calling
     * hasHistory also changes the list that later deletes act on.
     */
    public static List<DBDefine.INFO_HISTORY> historyList = null;

    public static void setUserId(String id) {
        userId = id;
    }

    public static List<DBDefine.INFO_HISTORY> loadHistory(final int type) {
        // Cleared first, so an unknown type or a missing cache returns null rather than the
        // previous list.
        historyList = null;
        PageCache pageCache = PageCacheRegistry.getInstance().getCache(userId);
        if (pageCache != null) {
            String key;
            switch (type) {
                case 2:
                    key = "ucenter_db_watch_history";
                    historyList = DataStore.getAttr(pageCache, key, List.class);
                    break;
                case 3:
                    key = "ucenter_db_user_collect";
                    historyList = DataStore.getAttr(pageCache, key, List.class);
                    break;
                case 4:
                    key = "ucenter_db_topic_collect";
                    historyList = DataStore.getAttr(pageCache, key, List.class);
                    break;
                case 5:
                    key = "ucenter_db_short_video_collect";
                    historyList = DataStore.getAttr(pageCache, key, List.class);
                    break;
                case 6:
                    key = "ucenter_db_subscribe_anchor";
                    historyList = DataStore.getAttr(pageCache, key, List.class);
                    break;
                case 7:
                    key = "ucenter_db_star_attention";
                    historyList = DataStore.getAttr(pageCache, key, List.class);
                    break;
                default:
                    break;
            }
        }

        return historyList;
    }

    /**
     * Types outside 2 to 7 return false without loading; for valid types it loads, which replaces
     * historyList as a side effect.
     */
    public static boolean hasHistory(final int type) {
        boolean hasHistory = false;

        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                List<DBDefine.INFO_HISTORY> list = loadHistory(type);
                if (list != null && list.size() > 0) {
                    hasHistory = true;
                }

                break;
            default:
                break;
        }

        return hasHistory;
    }

    public static void deleteHistoryItem(final int type, int position) {
        // Does nothing when no list is loaded or the position is out of range. The item leaves the
        // local list before the stored delete completes.
        if (historyList != null && position >= 0 && position < historyList.size()) {
            DBDefine.INFO_HISTORY item = historyList.remove(position);
            if ("carousel".equals(item.type)) {
                CarouselRecordUtil.deleteRecord(item.sid, null);
            } else {
                // Stored records of type 5 are keyed by vid; every other type uses sid.
                UCenterDbOperations.deleteRecord(type, type == 5 ? item.vid : item.sid, new EventParams.IFeedback() {

                    @Override
                    public <T> void processFeedback(int event, final String msg, final boolean success, final T arg) {
                        // The order manager can be null; it is notified only when the delete
                        // succeeds.
                        if (success && null != CommonUtil.getOrderManager()) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Skipped entirely when no list is loaded; otherwise the local list is emptied at once and the
     * stored records of this type are cleared afterwards.
     */
    public static void clearHistoryByType(final int type) {
        if (historyList != null) {
            historyList.clear();
            if (CarouselRecordUtil.recordList != null && CarouselRecordUtil.recordList.size() > 0) {
            }

            UCenterDbOperations.clearRecords(type, new EventParams.IFeedback() {

                @Override
                public <T> void processFeedback(int event, final String msg, final boolean success, final T arg) {
                    if (success && null != CommonUtil.getOrderManager()) {
                        CommonUtil.getOrderManager().orderChanged();
                    }
                }
            });
        }
    }

    /**
     * Empties the list in place, so other holders of the same list object also see it empty.
     */
    public static void resetHistory() {
        userId = "";
        if (historyList != null) {
            historyList.clear();
        }
    }

    /**
     * Joins the asset's lines with the line breaks removed, then parses the text. Any exception,
     * such as a missing asset or bad JSON, returns null, while a valid document with no config
     * entries returns an empty list.
     */
    public static List<UCenterTabInfo> loadTabConfig(String path, Context context) {
        List<UCenterTabInfo> tabInfoList = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            JSONObject root = new JSONObject(sb.toString());
            tabInfoList = parseTabs(root);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return tabInfoList;
    }

    /**
     * Expects {"config":[{"cateId":..,"title":..,"templateCode":..,"siteCode":..}]}. Entries that
     * are not objects are skipped, and missing fields become 0 or an empty string.
     */
    private static List<UCenterTabInfo> parseTabs(JSONObject root) {
        List<UCenterTabInfo> list = new ArrayList<>();
        if (root == null || root.optJSONArray("config") == null || root.optJSONArray("config").length() <= 0) {
            return list;
        }

        JSONArray jsonArray = root.optJSONArray("config");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject child = jsonArray.optJSONObject(i);
            if (child != null) {
                UCenterTabInfo tabInfo = new UCenterTabInfo(child.optInt("cateId"),
                        child.optString("title"), child.optString("templateCode"),
                        child.optString("siteCode"));
                list.add(tabInfo);
            }

        }
        return list;
    }
}
