/*
 * Static helpers for subject and zone card pages. They pick a focusable card by position, match
 * cards across lists, turn a card into player data, and keep two per-page caches in a PageCache
 * through DataStore. A card counts as selectable only when its windowLinkValue is non-empty.
 * findSelectableIndex and indexOfCard both scan forward from a start index and then wrap to the
 * front. Big-data results live in a map under the "BigData" attribute, keyed by subject key, and
 * applyBigData copies a cached group's cards onto matching elements. Auto-refresh sids live in a
 * map under SUBJECT_REFRESH, and refreshSids only fetches a list stored there for the same key, as
 * saveRefreshSids does.
 */
package com.app.basic.rec.album;

import android.graphics.Rect;
import android.text.TextUtils;

import com.app.basic.rec.model.BigDataCache;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.ad.util.AdOperationUtil;
import com.lib.control.PageCache;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.util.DataStore;
import com.lib.util.SubjectCardLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类描述：专题和专区卡片的辅助类
 */
public class SubjectCardUtil {
    /**
     * Attribute name shared by saveRefreshSids, hasRefreshSids, getRefreshSids and
     * removeRefreshSids; all four use the same map of subject key to sid list in the PageCache.
     */
    static final String SUBJECT_REFRESH = "subjectRefresh";

    /**
     * 找到卡片信息中的某个位置的，或者第一个可选中的卡片(从指定下标向后找，找不到时从头开始找)
     *
     * @param cardInfos 卡片信息
     * @param index     指定的查找下标
     * @return null 没有可选的卡片 其它 可被选中的卡片
     */
    public static CardInfo findSelectableCard(List<CardInfo> cardInfos, int index, boolean fromSelectedState) {
        // Maps the -1 "nothing found" result to null so callers can test the card directly.
        int selectIndex = findSelectableIndex(cardInfos, index, fromSelectedState);
        return -1 != selectIndex ? cardInfos.get(selectIndex) : null;
    }

    /**
     * Returns the first card at or after index whose windowLinkValue is non-empty (and, with
     * fromSelectedState, which is also selected), otherwise the first such card from position 0,
     * otherwise -1. Example: four cards where only card 1 has a link value, and index 2: the
     * forward loop checks 2 and 3 and ends at 4, which is reset to -1, and the wrap loop returns
     * 1.
     */
    public static int findSelectableIndex(List<CardInfo> cardInfos, int index, boolean fromSelectedState) {
        int resultIndex = -1;
        // An index at or past the end skips both loops, so the result stays -1 even when earlier
        // cards qualify; index must not be negative, because it is passed straight to get.
        if (index < cardInfos.size()) {
            CardInfo cardInfo;
            for (resultIndex = index; resultIndex < cardInfos.size(); resultIndex++) {
                cardInfo = cardInfos.get(resultIndex);
                if (fromSelectedState) {
                    if (cardInfo.isSelected && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                        break;
                    }
                } else if (!TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                    break;
                }
            }
            // The forward loop exits with resultIndex equal to size when nothing matched; turning
            // that into -1 is what starts the wrap-around scan below.
            if (resultIndex >= cardInfos.size()) {
                resultIndex = -1;
            }
            if (resultIndex == -1) {
                // This scan restarts at 0, so when it finds something the match always lies before
                // index, because the forward pass already ruled out the rest.
                for (int i = 0; i < cardInfos.size(); ++i) {
                    cardInfo = cardInfos.get(i);
                    if (fromSelectedState) {
                        if (cardInfo.isSelected && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                            resultIndex = i;
                            break;
                        }
                    } else if (!TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                        resultIndex = i;
                        break;
                    }
                }
            }
        }
        return resultIndex;
    }

    /**
     * 寻找选中的卡片下标，未找到返回0
     *
     * @param mCards
     * @return
     */
    public static int findSelectedIndex(List<CardInfo> mCards) {
        // Defaults to 0, so an empty list, a list with no selected card and a list whose first
        // card is selected all return 0; callers cannot tell these apart.
        int selectIndex = 0;
        for (int i = 0; i < mCards.size(); i++) {
            if (mCards.get(i).isSelected) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }

    /**
     * 找到index位置后的相同的集合子项的index，找不到时从头查找
     *
     * @param targetDatas    集合
     * @param compareItem    卡片信息
     * @param startCompIndex 开始查找的位置
     * @return
     */
    public static int indexOfCard(List<CardInfo> targetDatas, CardInfo compareItem, int startCompIndex) {
        // Two cards match when windowLinkValue, windowLinkType and windowContentType are all
        // equal; null and empty strings are both normalized to "" so they compare as equal. The
        // first match at or after startCompIndex wins, otherwise the first match from 0, otherwise
        // -1.
        int bigDataIndex = -1;
        String id1;
        String link1;
        String id2;
        String link2;
        CardInfo cardInfo;
        // A startCompIndex at or past the end makes this loop run zero times, and the search falls
        // through to the full scan.
        for (int i = startCompIndex; i < targetDatas.size(); i++) {
            cardInfo = targetDatas.get(i);
            id1 = TextUtils.isEmpty(cardInfo.windowLinkValue) ? "" : cardInfo.windowLinkValue;
            link1 = TextUtils.isEmpty(cardInfo.windowContentType) ? "" : cardInfo.windowContentType;
            id2 = TextUtils.isEmpty(compareItem.windowLinkValue) ? "" : compareItem.windowLinkValue;
            link2 = TextUtils.isEmpty(compareItem.windowContentType) ? "" : compareItem.windowContentType;
            if (id1.equals(id2) && (cardInfo.windowLinkType == compareItem.windowLinkType) && link1.equals(link2)) {
                bigDataIndex = i;
                break;
            }
        }
        // A match before startCompIndex is returned only when no later copy exists; with matching
        // cards at 1 and 5, a start of 3 gives 5 and a start of 6 gives 1.
        if (bigDataIndex == -1) {//重新从0开始
            for (int i = 0; i < targetDatas.size(); i++) {
                cardInfo = targetDatas.get(i);
                id1 = TextUtils.isEmpty(cardInfo.windowLinkValue) ? "" : cardInfo.windowLinkValue;
                link1 = TextUtils.isEmpty(cardInfo.windowContentType) ? "" : cardInfo.windowContentType;
                id2 = TextUtils.isEmpty(compareItem.windowLinkValue) ? "" : compareItem.windowLinkValue;
                link2 = TextUtils.isEmpty(compareItem.windowContentType) ? "" : compareItem.windowContentType;
                if (id1.equals(id2) && (cardInfo.windowLinkType == compareItem.windowLinkType) && link1.equals(link2)) {
                    bigDataIndex = i;
                    break;
                }
            }
        }

        return bigDataIndex;
    }

    /**
     * Same test findSelectableIndex uses to decide whether a card can be picked.
     */
    public static boolean hasWindowLink(CardInfo cardInfo) {
        if (!TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            return true;
        }
        return false;
    }

    /**
     * 构建卡片播放数据
     *
     * @param cardInfo 卡片基本信息
     * @param rect     位置信息
     * @return 播放数据
     */
    public static PlayData buildCardPlayData(CardInfo cardInfo, Rect rect) {
        // The ad path runs first; only when buildAdPlayData returns null is ordinary playback data
        // built from the card's window link fields.
        PlayData playData = null;
        if ((playData = buildAdPlayData(cardInfo, rect)) == null) {
            PlayInfo playInfo = new PlayInfo();
            String contentType = "";
            int playMode = PlayDefine.PlayMode.MODE_VOD; //默认
            // sid defaults to the link value; the type branches below may overwrite or clear it.
            playInfo.sid = cardInfo.windowLinkValue;
            // Types 27 and 29 share webcast playback. Any type not listed keeps contentType "" and
            // playMode MODE_VOD.
            if (27 == cardInfo.windowLinkType || 29 == cardInfo.windowLinkType) {// 微直播
                contentType = "webcast";
                playMode = PlayDefine.PlayMode.MODE_WEBCAST;
            } else if (7 == cardInfo.windowLinkType) {
                //清空轮播缓存记录
                CarouselRecordUtil.removeRecordValue("carousel_channel_group_data");
                CarouselRecordUtil.removeRecordValue("carousel_channel_one_day_data");
                contentType = "cyclelive";
                playMode = PlayDefine.PlayMode.MODE_CYCLE;
            } else if (33 == cardInfo.windowLinkType) {
                contentType = "sportlive";
                playMode = PlayDefine.PlayMode.MODE_SPORTLIVE;
            } else if (95 == cardInfo.windowLinkType) {
                // For type 95 the link value is carried as vid with pid and sid emptied; for type
                // 96 it stays in sid with windowPid as pid. Both take contentType from the card
                // instead of a fixed string and keep MODE_VOD.
                playInfo.pid = "";
                playInfo.sid = "";
                playInfo.vid = cardInfo.windowLinkValue;
                contentType = cardInfo.windowContentType;
            } else if (96 == cardInfo.windowLinkType) {
                playInfo.pid = cardInfo.windowPid;
                playInfo.sid = cardInfo.windowLinkValue;
                playInfo.vid = "";
                contentType = cardInfo.windowContentType;
            }
            playInfo.contentType = contentType;
            playInfo.title = cardInfo.title;
            playInfo.imgUrl = cardInfo.imgUrl;
            // The builder receives the item id from playInfo.getSid(), the title, the rect and the
            // play mode chosen above.
            playData = new PlayData.Builder().item(playInfo.getSid(), contentType).listTitle(playInfo.getTitle()).rect(rect).playMode(playMode).create();
        }
        return playData;
    }

    /**
     * Returns null unless AdOperationUtil.checkIsPlayerAd accepts the card. For an ad it builds a
     * one-entry play URL list that plays the card's programInfo with source "guanggao" in VOD
     * mode, keyed by the card's own sid and contentType rather than its window link.
     */
    private static PlayData buildAdPlayData(CardInfo cardinfo, Rect rect) {
        PlayData playData = null;
        if (AdOperationUtil.checkIsPlayerAd(cardinfo)) { //广告跳转处理
            VideoItem videoItem = new VideoItem();
            videoItem.source = "guanggao";
            videoItem.playUrl = cardinfo.programInfo;
            videoItem.title = cardinfo.title;
            List<VideoItem> videoItems = new ArrayList<>();
            videoItems.add(videoItem);
            playData = new PlayData.Builder().item(cardinfo.sid, cardinfo.contentType).listTitle(cardinfo.title)
                    .rect(rect).playMode(PlayDefine.PlayMode.MODE_VOD)
                    .playUrlList(videoItems).create();
        }
        return playData;
    }

    /**
     * 在subjects里删除大数据内容
     * @param subjectKey
     * @param cache
     */
    public static void removeBigData(String subjectKey, PageCache cache) {
        // When the last subject is removed the whole "BigData" attribute is dropped, so hasBigData
        // and getBigData later find no map at all rather than an empty one.
        Map<String, BigDataCache> bigDatas = DataStore.getAttr(cache, "BigData", Map.class);
        if (bigDatas != null) {
            bigDatas.remove(subjectKey);
            if (bigDatas.keySet().isEmpty()) {
                DataStore.removeAttr(cache, "BigData");
            }
        }
    }

    //----------------------------------------------------------------------大数据
    /**
     * 当前专题的大数据是否有缓存
     *
     * @param subjectKey 专题code
     * @return 是否有缓存
     */
    public static boolean hasBigData(String subjectKey, PageCache cache) {
        // True only when the map exists and holds a non-null cache for this key; a key mapped to
        // null counts as absent.
        Map<String, BigDataCache> subjects = DataStore.getAttr(cache, "BigData", Map.class);
        boolean hasData =false;
        if (subjects != null) {
            hasData = subjects.get(subjectKey) != null;
        }
        return hasData;
    }

    /**
     * Returns null when either the "BigData" map or the entry for subjectKey is missing.
     */
    public static BigDataCache getBigData(String subjectKey, PageCache cache) {
        BigDataCache data = null;
        Map<String, BigDataCache> subjects = DataStore.getAttr(cache, "BigData", Map.class);

        if (subjects != null) {
            data = subjects.get(subjectKey);
            if (data == null) {
            }
        }
        return data;
    }

    /**
     * 把大数据的缓存内容应用到现有的数据上，仅替换推荐类型为卡片的元素
     *
     * @param cacheElements
     * @param caches
     */
    public static void applyBigData(List<RecommendContentInfo> cacheElements, BigDataCache caches) {
        // Changes the given elements in place. Only entries with dataType 4 are touched, and each
        // one finds its cached group by bigDataElementCode, so caches must be non-null whenever
        // such an entry exists.
        List<RecommendContentInfo> baseElements = cacheElements; //原始数据
        for (RecommendContentInfo infos : baseElements) {
            if (infos == null) {
                continue;//跳过null数据 不处理
            }
            if (infos.dataType == 4) {
                String bigDataCode = infos.bigDataElementCode;
                BigDataCache.BigDataGroup group = caches.groups.get(bigDataCode);
                if (group != null) {
                    // A blank cached name keeps the element's own name.
                    if (!TextUtils.isEmpty(group.elementName)) {
                        infos.elementName = group.elementName;
                    }
                    if (infos.elementInfos == null) {
                        continue;//为空跳过
                    }
                    int count = group.cards.size();
                    if (count == 0) { // 无大数据数据
                        continue;
                    }
                    // Cards are handed out by position, not by matching. index advances for every
                    // element, including null ones and those whose recommendType is not 1, so such
                    // positions use up a cached card. Example: 2 cached cards and elements [card,
                    // other, card]: the first gets cards[0], index reaches 2 after the second and
                    // the loop stops, so the third keeps its data.
                    int index = 0;
                    for (ElementInfo element : infos.elementInfos) {
                        if (element != null && element.data != null) {
                            if (element.data.recommendType == 1) {
                                CardInfo info = group.cards.get(index);
                                element.data.cast(info);
                            }
                        }
                        index++;
                        if (index >= count) {//大数据已用完
                            break;
                        }
                    }
                }
            }
        }
    }

    //-------------------------------------------------refresh
    /**
     * 保存自动刷新的节目sid
     *
     * @param cacheElements 源数据
     * @param subjectKey    cache指定的key
     * @param cache         保存的cache
     */
    public static void saveRefreshSids(TableInfos cacheElements, String subjectKey, PageCache cache) {
        // Walks every table, content group and element in order, and collects the sid of each
        // element that SubjectCardLoader.isAutoRefreshLink accepts.
        List<String> sids = new ArrayList<>();
        for (TableItemInfo tableItemInfo : cacheElements.tables) {
            if (tableItemInfo.recommendContentInfos != null && tableItemInfo.recommendContentInfos.size() > 0) {
                for (RecommendContentInfo recommendContentInfo : tableItemInfo.recommendContentInfos) {
                    if (recommendContentInfo != null && recommendContentInfo.elementInfos != null) {
                        for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
                            if (elementInfo != null && elementInfo.data != null
                                    && SubjectCardLoader.isAutoRefreshLink(elementInfo.data)) {
                                sids.add(elementInfo.data.sid);//保存的是自动刷新节目的sid对应列表
                            }
                        }
                    }
                }
            }
        }
        // Nothing is written when no sids were found, so an earlier list for this subjectKey stays
        // in place; a non-empty result replaces it. The map is created on first use and stored
        // back with putAttr.
        if (cache != null && !sids.isEmpty()) {
            Map<String, List<String>> refreshValues = DataStore.getAttr(cache, SUBJECT_REFRESH, Map.class);
            refreshValues = refreshValues == null ? new HashMap<String, List<String>>() : refreshValues;
            refreshValues.put(subjectKey, sids);
            DataStore.putAttr(cache, SUBJECT_REFRESH, refreshValues);
        }
    }

    public static boolean hasRefreshSids(String subjectKey, PageCache cache) {
        Map<String, List<String>> refreshValues = DataStore.getAttr(cache, SUBJECT_REFRESH, Map.class);
        // Any stored list counts as present, even an empty one; saveRefreshSids itself never
        // stores an empty one.
        return refreshValues != null && refreshValues.get(subjectKey) != null;
    }

    private static List<String> getRefreshSids(String subjectKey, PageCache cache) {
        Map<String, List<String>> refreshValues = DataStore.getAttr(cache, SUBJECT_REFRESH, Map.class);
        List<String> results = null;
        if (refreshValues != null) {
            results = refreshValues.get(subjectKey);
        }
        return results;
    }

    public static void removeRefreshSids(String subjectKey, PageCache cache) {
        // Only the entry is removed; unlike removeBigData, the map stays in the cache even when it
        // becomes empty.
        Map<String, List<String>> refreshValues = DataStore.getAttr(cache, SUBJECT_REFRESH, Map.class);
        if (refreshValues != null) {
            refreshValues.remove(subjectKey);
        }
    }

    /**
     * 根据subjectCode来响应刷新 产生的sids来刷新节目内容
     *
     * @param subjectKey 专题表示key
     * @param cache      Cache管理器
     */
    public static void refreshSids(String subjectKey, PageCache cache) {
        // Does nothing when no list is stored for this key; otherwise the whole list goes to
        // SubjectCardLoader.fetchInBatches.
        List<String> sids = getRefreshSids(subjectKey, cache);
        if (sids != null) {
            SubjectCardLoader.fetchInBatches(sids);
        }
    }
}
