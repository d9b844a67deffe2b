/*
 * Static helpers for the detail page: log wrappers, string joining, image size parsing from file
 * names, album-to-history conversion, parsing of one JSON content item, corner-mark image loading
 * and starting the first playable clip. They keep no state of their own. The page-related helpers
 * read the DetailDataManager singleton, and playFirstPlayable passes its result to the view
 * manager through that singleton instead of returning it.
 */
package com.app.basic.detail.util;

import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.manager.DetailDataManager;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.VirtualProgramHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;
import com.zalneren.define.DBDefine;

import java.util.List;

import org.json.JSONObject;

public class DetailUtils implements GlobalModel.ContentType {

    @SuppressWarnings("unused")
    private static final String TAG = "DetailUtils";

    /**
     * Both log helpers prefix the title with "DetailInfo-" and pass the message to the log
     * service's develop or publish call.
     */
    public static void developDetailInfo(String title, String message) {
        ServiceManager.getLogService().develop("DetailInfo-" + title, message);
    }

    public static void publishDetailInfo(String title, String message) {
        ServiceManager.getLogService().publish("DetailInfo-" + title, message);
    }

    /**
     * An empty separator makes joinStringsWith use a single space.
     */
    public static String joinStrings(List<String> list) {
        return joinStringsWith(list, "");
    }

    /**
     * @param key 分隔符，为空时使用空格
     */
    public static String joinStringsWith(List<String> list, String key) {
        // Returns null for a null or empty list, and empty entries are skipped. An empty key means
        // a space: ["a","b"] gives "a b". The separator goes only between non-empty entries, so
        // ["a","","b"] with "/" gives "a/b".
        if (list != null && list.size() > 0) {
            key = TextUtils.isEmpty(key) ? " " : key;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i))) {
                    if (sb.length() > 0) { // 非第一个，要拼接key
                        sb.append(key);
                    }
                    sb.append(list.get(i));
                }
            }
            // trim also strips whitespace at the outer ends of the first and last entries, e.g. ["
            // a","b "] with "/" gives "a/b".
            return sb.toString().trim();
        }
        return null;
    }

    /**
     * 根据图片地址解析宽高
     */
    public static int[] parseImageSize(String imageUrl) {
        return parseImageSizeOrDefault(imageUrl, 54, 30);
    }

    public static int[] parseImageSizeOrDefault(String imageUrl, int dftWidth, int dftHeight) { // 默认宽高54*30
        int[] widthHeightArr = new int[]{dftWidth, dftHeight};
        try {
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(".")) {
                // Reads the text between the last "_" and the last "." and splits it on "x", e.g.
                // "poster_320x180.jpg" gives [320, 180]. A name without "_", or a part that
                // doesn't split into exactly two pieces, keeps the defaults. A parse exception is
                // swallowed, but a first number already parsed is kept, so "p_320xab.jpg" gives
                // [320, 30].
                String sizeStr = imageUrl.substring(0, imageUrl.lastIndexOf("."));
                if (!TextUtils.isEmpty(sizeStr) && sizeStr.contains("_")) {
                    sizeStr = sizeStr.substring(sizeStr.lastIndexOf("_") + 1);
                    String[] arr = sizeStr.split("x");
                    if (arr != null && 2 == arr.length) {
                        widthHeightArr[0] = Integer.parseInt(arr[0]);
                        widthHeightArr[1] = Integer.parseInt(arr[1]);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return widthHeightArr;
    }

    public static <T> boolean isListEmpty(List<T> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null album. The record starts with no viewing progress: view duration 0,
     * empty view episode and link data, not offline and not played to the end. addDateTime is the
     * current time in milliseconds.
     */
    public static DBDefine.INFO_HISTORY toInfoHistory(AlbumInfo albumInfo, String tagCode) {
        DBDefine.INFO_HISTORY infoHistory = null;
        if (albumInfo != null) {
            infoHistory = new DBDefine.INFO_HISTORY();
            infoHistory.linkData = "";
            infoHistory.episodeSid = "";
            infoHistory.duration = albumInfo.duration;
            infoHistory.sid = albumInfo.sid;
            infoHistory.title = albumInfo.title;
            infoHistory.score = albumInfo.doubanScore;
            infoHistory.imgUrl = albumInfo.verticalIcon;
            infoHistory.updateEpisode = albumInfo.validEpisode;
            infoHistory.episodeCount = "" + albumInfo.episodeCount;
            infoHistory.type = albumInfo.contentType;
            infoHistory.viewDuration = 0;
            infoHistory.viewEpisode = "";
            infoHistory.offLineFlag = false;
            infoHistory.playOver = false;
            infoHistory.tagCode = tagCode;
            infoHistory.browseEpisode = albumInfo.validEpisode;
            infoHistory.markCode = albumInfo.markCode;
            infoHistory.tagIconCode = albumInfo.tagIconCode;
            infoHistory.addDateTime = System.currentTimeMillis();
        }
        return infoHistory;
    }

    /**
     * optString yields "" for missing keys, so these string fields are not null after the reads.
     * The cover falls back to imgUrl when verticalIcon is empty, and vipType is stored as
     * supplyType.
     */
    public static DetailItem parseDetailItem(JSONObject json) {
        DetailItem bean = new DetailItem();
        bean.verticalIcon = json.optString("verticalIcon");
        bean.tagIconCode = json.optString("tagIconCode"); // 角标类型
        if (TextUtils.isEmpty(bean.verticalIcon)) {
            bean.verticalIcon = json.optString("imgUrl");
        }
        bean.tagUrl = json.optString("tagUrl");
        bean.recommendInfo = json.optString("recommendInfo");
        bean.recommendType = json.optString("recommendType");
        bean.title = json.optString("title");
        bean.sid = json.optString("sid");
        bean.parentSid = json.optString("parentSid");

        // A score starting with "0" is hidden, and a 4-character score keeps its first 3
        // characters: "0.0" becomes "", "8.75" becomes "8.7", and "9.1" stays.
        bean.score = json.optString("score", "");
        if (bean.score.startsWith("0")) {
            bean.score = "";
        } else if (4 == bean.score.length()) {
            bean.score = bean.score.substring(0, 3);
        }

        bean.contentType = json.optString("contentType");
        bean.linkType = json.optInt("linkType");
        bean.linkValue = json.optString("linkValue");

        bean.markCode = json.optString("markCode");
        bean.markUrl = json.optString("markUrl");
        bean.supplyType = json.optString("vipType");
        bean.productCode = json.optString("productCode");
        bean.productName = json.optString("productName");
        bean.dataSource = json.optString("dataSource");

        bean.packageName = json.optString("packageName");
        bean.jumpParameter = json.optString("jumpParameter");

        VirtualProgramHelper.fillVirtualList(bean, json);

        return bean;
    }

    /**
     * Returns true when at least half of the episodes have a non-empty title. With a null album or
     * no episodes, both counts are 0 and the result is true. With 2 titled episodes out of 5, 4 >=
     * 5 fails and the result is false.
     */
    public static boolean isMostEpisodeTitled(AlbumInfo albumInfo) {
        int total = 0;
        int titledTotal = 0;
        if (albumInfo != null && !CollectionUtil.isEmpty(albumInfo.episodes)) {
            for (Episode bean : albumInfo.episodes) {
                if (!TextUtils.isEmpty(bean.title)) {
                    titledTotal++;
                }
            }
            total = albumInfo.episodes.size();
        }
        if (titledTotal * 2 >= total) {
            return true;
        }
        return false;
    }

    /**
     * The view is hidden and cleared first, so a reused view never keeps its previous image. An
     * episode with an empty eid or a status of 0 shows the local lack drawable. Otherwise its
     * markCode and tagIconCode go to loadNetImage. A null episode leaves the view hidden.
     */
    public static void loadDetailImage(NetFocusImageView ivDetail, Episode bean) {
        ivDetail.setVisibility(View.INVISIBLE);
        ivDetail.setImageDrawable(null);
        if (bean != null) {
            if (!isValidPair(bean.eid, bean.status)) {
                ivDetail.setVisibility(View.VISIBLE);
                ivDetail.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_detail_lack));
            } else {
                loadNetImage(ivDetail, bean.markCode, bean.tagIconCode);
            }
        }
    }

    /**
     * Looks up url through getCmsConfigValue first. Only if that gives nothing is cmsUrl looked up
     * under "detail_episode". The view becomes visible only when one lookup returns a non-empty
     * address.
     */
    public static void loadNetImage(NetFocusImageView ivCms, String url, String cmsUrl) {
        ivCms.setVisibility(View.INVISIBLE);
        String imageUrl = AppShareManager.getInstance().getCmsConfigValue(url);
        if (!TextUtils.isEmpty(imageUrl)) { // 角标地址可以直接用
            ivCms.setVisibility(View.VISIBLE);
            ivCms.loadNetImg(imageUrl);
        } else {
            if (!TextUtils.isEmpty(cmsUrl)) {
                imageUrl = AppShareManager.getInstance().getCmsConfigValue(cmsUrl, "detail_episode");
                if (!TextUtils.isEmpty(imageUrl)) { // CMS平台key值配置
                    ivCms.setVisibility(View.VISIBLE);
                    ivCms.loadNetImg(imageUrl);
                }
            }
        }
    }

    public static boolean isValidPair(String sourceUrl, int sourceFlag) {
        return !TextUtils.isEmpty(sourceUrl) && sourceFlag != 0;
    }

    /**
     * data must not be null.
     */
    public static boolean hasEpisodes(AlbumInfo data) {
        return !CollectionUtil.isEmpty(data.episodes);
    }

    /**
     * 播放第一个可用的花絮
     */
    public static void playFirstPlayable(String tabCode) {
        // Runs only while refreshLocked is set and detail info is present. Does nothing when the
        // clip cache for this album's sid and tab code is empty.
        if (DetailDataManager.getInstance().refreshLocked) {
            AlbumInfo albumInfo = DetailDataManager.getInstance().getDetailInfo();
            if (albumInfo != null) {
                List<RowItem> list = TitbitsMemoryCache.getCache(albumInfo.sid, tabCode);
                if (!CollectionUtil.isEmpty(list)) {
                    ClipPlayInfo info = null;
                    int groupIndex = -1;
                    // Scans the groups in order and takes the first clip whose linkType is 95 or
                    // which has useSid set, recording its group. For example, no match in group 0
                    // and a match at item 2 of group 1 give groupIndex 1. The inner break leaves
                    // only the current group, so the outer check is what stops the scan.
                    for (int i = 0; i < list.size(); i++) {
                        RowItem item = list.get(i);
                        if (!CollectionUtil.isEmpty(item.items)) {
                            for (int j = 0; j < item.items.size(); j++) {
                                ClipPlayInfo candidate = item.items.get(j);
                                if (95 == candidate.linkType || candidate.useSid) {
                                    info = candidate;
                                    groupIndex = i;
                                    break;
                                }
                            }
                        }
                        if (info != null) {
                            break;
                        }
                    }
                    if (info != null) {
                        PlayData.Builder builder = new PlayData.Builder();
                        builder.pid(DetailDataManager.getInstance().getSid());
                        builder.contentType(DetailDataManager.getInstance().getContentType());
                        // A useSid clip plays by its own sid; any other clip plays by the
                        // currently playing sid plus the clip's vid.
                        if (info.useSid) {
                            builder.sid(info.sid);
                        } else {
                            builder.sid(DetailDataManager.getInstance().playingSid);
                            builder.vid(info.vid);
                        }
                        builder.linkType(info.linkType);
                        builder.title(info.title);
                        builder.playIndex(info.playIndex);
                        builder.titbitsGroupIndex(groupIndex);
                        builder.titbitsGroupTitlle(list.get(groupIndex).title);
                        builder.jumpType(1);
                        // The built PlayData is delivered as a titbits click event rather than
                        // returned.
                        DetailDataManager.getInstance().notifyViewManager(DetailDefine.DetailEventId.ID_TITBITS_CLICK, builder.create());
                    }
                }
            }
        }
    }

}
