/*
 * Static helpers that edit the list caches the parsers fill for a channel. removeItem takes one
 * item off page 1 of a key and deletes its sid from the local short-video collection and on the
 * server. It then lowers the cached count by one. clearList drops both the page map and the
 * metadata for a key.
 */
package com.app.basic.vod.site;

import android.text.TextUtils;

import com.lib.account.task.UserDataHttpRequests;
import com.lib.control.PageCache;
import com.lib.data.model.GlobalModel;
import com.lib.util.DataStore;
import com.zalneren.cache.StorageHelper;

import java.util.ArrayList;
import java.util.Map;

public class ProgramListRemover {

    public static void removeItem(String key, int index, PageCache channel) {
        Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> infoMap = DataStore.getAttr(channel, "KEY_LIST_PROG", Map.class);
        // Only page 1 is touched. The stored map, the key, page 1 and index must all exist, or
        // this line or the next throws.
        ArrayList<GlobalModel.NavigationInfo> itemList = infoMap.get(key).get(1);
        // The sid is read before removal because the item is gone afterwards.
        String sid = itemList.get(index).sid;
        itemList.remove(index);

        // An empty sid skips the local and server deletes, but the item is still removed from the
        // list.
        if (!TextUtils.isEmpty(sid)) {
            StorageHelper.getInstance().deleteShortVideoCollect(sid);
            UserDataHttpRequests.deleteShortVideo(sid, null);
        }

        Map<String, GlobalModel.CollectInfo> dataMap = DataStore.getAttr(channel, "KEY_LIST_INFO", Map.class);
        if (dataMap != null) {
            GlobalModel.CollectInfo collectInfo = dataMap.get(key);
            if (collectInfo != null) {
                // type holds the item count, as CacheVodListTask sets it, e.g. 5 becomes 4; y is
                // left unchanged.
                collectInfo.type--;
            }
        }
    }

    /**
     * Either map may be missing, and removing an absent key changes nothing.
     */
    public static void clearList(String key, PageCache channel) {
        Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> infoMap = DataStore.getAttr(channel, "KEY_LIST_PROG", Map.class);
        if (infoMap != null) {
            infoMap.remove(key);
        }

        Map<String, GlobalModel.CollectInfo> dataMap = DataStore.getAttr(channel, "KEY_LIST_INFO", Map.class);
        if (dataMap != null) {
            dataMap.remove(key);
        }
    }
}
