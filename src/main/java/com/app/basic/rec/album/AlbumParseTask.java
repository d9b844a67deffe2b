/*
 * Parses the album response carried in the task's params message into an AlbumInfo, which
 * outputs() hands back once doTask has run. doTask works in a fixed order. First, parseMetadata
 * fills the album fields and reads the history record's episode sid into targetEpisodeSid. Next,
 * parseEpisodes builds the episode list and flags whether that sid appears in it. Then
 * applyStyleAndSort picks the display style and the order, and only after that is playSid chosen.
 * The finished album is added to an in-memory map under ALBUM_SID, keyed by the sid given to the
 * constructor.
 */
package com.app.basic.rec.album;

import android.text.TextUtils;

import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.util.DetailUtils;
import com.lib.core.AppInitializer;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合集数据请求解析
 */
public class AlbumParseTask extends ControlledTask {

    /**
     * Log tag used for the develop log and for the publishDetailInfo messages.
     */
    static final String TAG = "AlbumParser";
    /**
     * Memory key of the shared map from album sid to parsed AlbumInfo;
     * AlbumPlayHelper.getAlbumCache reads this same key.
     */
    public static final String ALBUM_SID = "ALBUM_SID";//记录合集sid

    /**
     * Used as the map key when storing and as the history lookup key; the metadata's own sid is
     * kept separately in album.sid.
     */
    private String albumSid;
    /**
     * Stays null until a response with status 200 has been parsed.
     */
    AlbumInfo album;    // 合集信息

    /**
     * Filled by parseMetadata from the history record; stays empty when no record is found.
     */
    String targetEpisodeSid = "";// 记录当前剧集
    /**
     * Set by parseEpisodes only when an episode that passed its filter has an eid equal to
     * targetEpisodeSid.
     */
    boolean hasTargetEpisode = false;

    public AlbumParseTask(String albumSid) {
        super();
        this.albumSid = albumSid;
    }

    /**
     * Unchecked cast: the caller picks the result type, which has to be AlbumInfo. Returns null if
     * doTask has not parsed a status-200 response.
     */
    @Override
    public <TResult> TResult outputs() {
        return (TResult) album;
    }

    @Override
    public boolean doTask() {
        try {
            // 解析接口数据
            JSONObject obj = new JSONObject(params.getMessage());
            // A status other than 200 leaves album null but still falls through to return true.
            if (200 == obj.optInt("status")) {
                album = new AlbumInfo();
                // data must be present, because a missing object makes the calls below throw,
                // which the catch turns into false. parseMetadata has to run first: it sets
                // isTimeItem, which chooses the episode filter, and targetEpisodeSid, which
                // parseEpisodes matches against.
                JSONObject data = obj.optJSONObject("data");
                // 解析合集信息
                parseMetadata(album, data.optJSONObject("metadata"));
                // 解析合集剧集信息
                album.episodes = parseEpisodes(data.optJSONArray("episodes"), 1, album.isTimeItem == 0);
                // 适配显示样式
                applyStyleAndSort(album);
                // 历史记录中的剧集
                if (hasTargetEpisode) {
                    // The episode from history is resumed only if it survived the episode filter.
                    album.playSid = targetEpisodeSid;
                } else {
                    // 当前剧集为空，则默认播放第一集
                    if (!album.episodes.isEmpty()) {
                        // Runs after applyStyleAndSort, so in reversed order the default is the
                        // response's last episode; for example, episodes e1, e2, e3 reversed give
                        // e3.
                        album.playSid = album.episodes.get(0).eid;
                    }
                }
                // 存储合集信息
                Object storeObject = DataStore.getMemory(ALBUM_SID);
                Map<String, AlbumInfo> albumInfos;
                if (null == storeObject) {
                    albumInfos = new HashMap<>();
                } else {
                    // The stored object is cast to this map type. Putting it back keeps the other
                    // albums' entries, and a repeat of the same sid replaces the earlier
                    // AlbumInfo.
                    albumInfos = (Map<String, AlbumInfo>) storeObject;
                }
                albumInfos.put(albumSid, album);
                DataStore.putMemory(ALBUM_SID, albumInfos);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().develop(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 解析合集信息
     */
    private void parseMetadata(AlbumInfo albumInfo, JSONObject obj) {
        albumInfo.sid = obj.optString("sid");
        albumInfo.contentType = obj.optString("contentType");
        albumInfo.title = obj.optString("title");
        albumInfo.supplier = obj.optString("supplier");
        albumInfo.episodeCount = obj.optInt("episodeCount");
        albumInfo.validEpisode = obj.optString("validEpisode");
        // validEpisodeText starts as the same raw validEpisode string.
        albumInfo.validEpisodeText = obj.optString("validEpisode");
        albumInfo.period = obj.optString("period");
        albumInfo.information = obj.optString("information");
        if (!TextUtils.isEmpty(albumInfo.information)) {
            // Turns literal backslash-letter pairs left in the text into real newline, carriage
            // return and tab characters.
            albumInfo.information = albumInfo.information.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
            albumInfo.information = albumInfo.information.trim();
            // trim() strips only characters up to U+0020, so this also removes leading and
            // trailing ideographic spaces (U+3000); for example, two ideographic spaces before
            // Intro leave just Intro.
            albumInfo.information = albumInfo.information.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
        }
        albumInfo.year = obj.optString("year");
        albumInfo.area = obj.optString("area");
        albumInfo.duration = obj.optInt("duration");
        albumInfo.verticalIcon = obj.optString("verticalIcon");
        albumInfo.horizontalIcon = obj.optString("horizontalIcon");
        albumInfo.tagIconCode = obj.optString("tagIconCode");
        albumInfo.doubanScore = obj.optString("doubanScore");
        albumInfo.vipType = obj.optInt("vipType");
        albumInfo.markCode = obj.optString("markCode");
        albumInfo.productCode = obj.optString("productCode");
        albumInfo.productName = obj.optString("productName");
        // isTimeItem 0 selects integer episode numbers in parseEpisodes and the number style; only
        // 1 keeps a descending API sort.
        albumInfo.isTimeItem = obj.optInt("isTimeItem");
        albumInfo.sort = obj.optString("sort");
        albumInfo.episodeStyle = obj.optString("episodeStyle");
        albumInfo.copyrightCode = obj.optString("copyrightCode");
        albumInfo.brandCode = obj.optString("brandCode");
        // 获取历史记录数据
        if (!TextUtils.isEmpty(albumSid)) {
            // History is looked up by the constructor's albumSid, and only an INFO_HISTORY result
            // supplies the episode to resume.
            Object object = StorageHelper.getInstance().queryByKey("newHistoryRecord", albumSid, null);
            if (object != null && object instanceof DBDefine.INFO_HISTORY) {
                DBDefine.INFO_HISTORY history = (DBDefine.INFO_HISTORY) object;
                targetEpisodeSid = history.episodeSid;
            }
        }
    }

    /**
     * 合集剧集信息解析
     */
    private List<Episode> parseEpisodes(JSONArray jsonArray, final int defaultStatus, final boolean integerEpisode) {
        // Maps each array element through the callback, and rejected elements are returned as
        // null.
        return CollectionUtil.mapObjects(jsonArray, new CollectionUtil.IForeachTrans() {
            @Override
            public Object foreachTrans(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                // Numbered albums keep only entries whose episode is a JSON integer, so 3 is kept
                // while the string "3" or 3.5 is rejected. Time items keep only an episode string
                // exactly 8 characters long.
                if (integerEpisode) {
                    if (!(jsonObject.opt("episode") instanceof Integer)) {
                        return null;
                    }
                } else {
                    String episode = jsonObject.optString("episode");
                    if (TextUtils.isEmpty(episode) || episode.length() != 8) {
                        return null;
                    }
                }

                Episode episode = new Episode();
                episode.eid = jsonObject.optString("eid");
                // Because the match is made after the filter, a resumed episode must have passed
                // it.
                if (episode.eid.equals(targetEpisodeSid)) {
                    hasTargetEpisode = true;
                }
                episode.title = jsonObject.optString("title");
                // A missing status falls back to defaultStatus, which doTask passes as 1.
                episode.status = jsonObject.optInt("status", defaultStatus);
                episode.episode = jsonObject.optString("episode");
                episode.episodeTitle = jsonObject.optString("episodeTitle");
                episode.episodeIndex = jsonObject.optString("episodeIndex");
                episode.verticalIcon = jsonObject.optString("verticalIcon");
                episode.horizontalIcon = jsonObject.optString("horizontalIcon");
                episode.markUrl = jsonObject.optString("markUrl");
                episode.markCode = jsonObject.optString("markCode");
                episode.tagIconCode = jsonObject.optString("tagIconCode");
                episode.brief = jsonObject.optString("brief");
                return episode;
            }
        });
    }

    /**
     * 设置合集剧集显示信息
     */
    private void applyStyleAndSort(AlbumInfo data) {
        // With no episodes, neither style nor order is touched, and reverseOrder keeps its
        // default.
        if (data == null || CollectionUtil.isEmpty(data.episodes)) {
            return;
        }

        // Without an API style, movies get thumbnailSimple, numbered albums get number, and time
        // items get thumbnail.
        if (TextUtils.isEmpty(data.episodeStyle)) {
            if ("movie".equals(data.contentType)) {
                data.episodeStyle = "thumbnailSimple";
            } else if (data.isTimeItem == 0) {
                data.episodeStyle = "number";
            } else {
                data.episodeStyle = "thumbnail";
            }
        }

        if ("thumbnail".equals(data.episodeStyle)) {
            // Thumbnail is kept only when DetailUtils.isMostEpisodeTitled accepts the album;
            // otherwise plain text is shown.
            if (!DetailUtils.isMostEpisodeTitled(data)) {
                data.episodeStyle = "text";
            }
        }

        // 如果是电影类型且仅有一个剧集时，取消剧集样式显示
        if ("thumbnailSimple".equals(data.episodeStyle)
                && "movie".equals(data.contentType)
                && CollectionUtil.size(data.episodes) <= 1) {
            data.episodeStyle = "none";
        }

        // 查看缓存中是否保存了排序状态
        DetailUtils.publishDetailInfo(TAG, "The final episode style : " + data.episodeStyle);
        // Starts from the API sort, where only desc (in any case) means reversed.
        boolean reverseSort = "desc".equalsIgnoreCase(data.sort);
        Object memory = AppInitializer.getStorageManager().getMemoryData(data.sid);
        DetailUtils.publishDetailInfo(TAG, "Memory sort is positive : " + memory + ", api sort : " + data.sort + ", isTimeItem : " + data.isTimeItem);
        // A Boolean remembered for this album sid overrides the API: flipping on a mismatch leaves
        // reverseSort equal to it, so API desc with a stored false ends ascending.
        if (memory instanceof Boolean) {
            if (reverseSort != ((Boolean) memory).booleanValue()) {
                reverseSort = !reverseSort;
            }
        } else {
            // 只有时间项保留倒序
            if (1 != data.isTimeItem && reverseSort) {
                reverseSort = false;
            }
        }

        data.reverseOrder = reverseSort;
        // Saving the final state under data.sid makes the next parse of this album reuse it
        // instead of the API sort.
        AppInitializer.getStorageManager().saveMemoryData(data.sid, data.reverseOrder);
        DetailUtils.publishDetailInfo(TAG, "The final data reverse state : " + data.reverseOrder);
        if (data.reverseOrder) {
            // Reverses the list in place, so episodes.get(0) in doTask and every later reader see
            // the reversed order.
            Collections.reverse(data.episodes);
        }
    }
}
