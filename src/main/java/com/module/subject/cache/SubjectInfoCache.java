/*
 * Reads and prunes two maps fetched by fixed keys through CommonUtil.getMemoryValue: one holds
 * subject details and one holds background ads. Both maps use the key pageUuid + ":" + navCode, so
 * page "p1" with tab "n2" gives "p1:n2".
 */
package com.module.subject.cache;

import android.text.TextUtils;

import com.lib.ad.subject.BgAdItemStruct;
import com.lib.data.model.GlobalModel;
import com.lib.util.CommonUtil;

import java.util.Map;

public class SubjectInfoCache {
    public static Map<String, GlobalModel.VideoDetail> getSubjectInfoMap() {
        return (Map<String, GlobalModel.VideoDetail>) CommonUtil.getMemoryValue("com.app.sub.subjectinfo");
    }

    /**
     * Returns null when no map has been stored. A null navCode still builds a key, such as
     * "p1:null", because string concatenation prints null.
     */
    public static GlobalModel.VideoDetail getSubject(String pageUuid, String navCode) {
        Map<String, GlobalModel.VideoDetail> map = getSubjectInfoMap();
        if (map != null) {
            return map.get(pageUuid + ":" + navCode);
        }

        return null;
    }

    /**
     * Does nothing when the map is absent or navCode is null or empty, so this never removes more
     * than the one entry for that page and tab.
     */
    public static void removeSubject(String pageUuid, String navCode) {
        Map<String, GlobalModel.VideoDetail> map = getSubjectInfoMap();
        if (map == null) return;
        if (!TextUtils.isEmpty(navCode)) {
            map.remove(pageUuid + ":" + navCode);
        }
    }

    public static Map<String, Object> getBgAdMap() {
        return (Map<String, Object>) CommonUtil.getMemoryValue("com.app.sub.bg.ad");
    }

    public static BgAdItemStruct getBgAd(String pageUuid, String navCode) {
        Map<String, Object> map = getBgAdMap();
        if (map != null) {
            // The cast throws ClassCastException if the stored value under this key is not a
            // BgAdItemStruct.
            return (BgAdItemStruct) map.get(pageUuid + ":" + navCode);
        }

        return null;
    }

    public static void removeBgAd(String pageUuid, String navCode) {

        Map<String, Object> map = getBgAdMap();
        if (map == null) return;
        if (!TextUtils.isEmpty(navCode)) {
            map.remove(pageUuid + ":" + navCode);
        }

    }

}
