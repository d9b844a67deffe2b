/*
 * Turns the locally stored short-video collection into one cached list page for the current
 * channel. doTask needs inputs to have run first, because it reads inputData. It resolves the
 * channel, fetches all collect entries from StorageHelper and converts them with VodTemplateUtils.
 * It then writes list metadata under "KEY_LIST_INFO" and the items as page 1 under
 * "KEY_LIST_PROG", both keyed by siteCode plus contentType. Results are left in DataStore, not
 * returned.
 */
package com.app.basic.vod.site;

import com.app.basic.vod.VodTemplateUtils;
import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.trans.event.EventParams;
import com.lib.util.DataStore;
import com.zalneren.cache.StorageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CacheVodListTask extends ControlledTask {
    /**
     * Set only by inputs; doTask dereferences it, so calling doTask first throws a
     * NullPointerException.
     */
    GlobalModel.ContentInfo.ContentItemInfo inputData;

    @Override
    public <Params> void inputs(Params params) {
        inputData = (GlobalModel.ContentInfo.ContentItemInfo) params;
    }

    @Override
    public boolean doTask() {
        // channel must be resolved before any DataStore call below uses it.
        if (!resolveChannel()) {
            return false;
        }

        Object info = StorageHelper.getInstance().getShortVideoCollectAll((EventParams.IFeedback) null);
        ArrayList<GlobalModel.NavigationInfo> videoList = new ArrayList<>();
        if (info != null) {
            videoList = VodTemplateUtils.toContentList(info);
            // A null or empty conversion fails the task, so no empty page is ever cached.
            if (videoList == null || videoList.size() == 0) {
                return false;
            }
        } else {
            return false;
        }

        // Plain concatenation with no separator, e.g. siteCode "collect" and contentType "mv" give
        // "collectmv".
        String key = inputData.siteCode + inputData.contentType;

        Map<String, GlobalModel.CollectInfo> infoMap = DataStore.getAttr(channel, "KEY_LIST_INFO", Map.class);
        if (infoMap == null) {
            infoMap = new HashMap<String, GlobalModel.CollectInfo>();
        }
        // Metadata is built once per key, except for the "collect" site, where it is rebuilt on
        // every run so the counts follow the current collection size.
        if (!infoMap.containsKey(key) || inputData.siteCode.equals("collect")) {
            GlobalModel.CollectInfo collectInfo = new GlobalModel.CollectInfo();
            // type and y both hold the item count and x is 1, so the whole collection is described
            // as a single page; e.g. 7 items give type 7, x 1, y 7.
            collectInfo.type = videoList.size();
            collectInfo.name = "";
            collectInfo.x = 1;
            collectInfo.y = videoList.size();
            collectInfo.width = 0;
            collectInfo.height = 0;

            infoMap.put(key, collectInfo);
            DataStore.putAttr(channel, "KEY_LIST_INFO", infoMap);
        }

        Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> progMap = DataStore.getAttr(channel, "KEY_LIST_PROG", Map.class);
        if (progMap == null) {
            progMap = new HashMap<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>();
        }
        if (!progMap.containsKey(key)) {
            progMap.put(key, new HashMap<Integer, ArrayList<GlobalModel.NavigationInfo>>());
        }
        Map<Integer, ArrayList<GlobalModel.NavigationInfo>> pageList = progMap.get(key);
        // Page 1 is replaced on every run, while other page numbers under the same key stay as
        // they were.
        pageList.put(1, videoList);
        progMap.put(key, pageList);

        DataStore.putAttr(channel, "KEY_LIST_PROG", progMap);

        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        // Always null; the only result is what doTask put into DataStore.
        return null;
    }
}
