/*
 * Keeps the launcher's home-screen card data. It loads the recommendation table from the key-value
 * cache, falling back to the bundled default tables. It checks big-data template content, and it
 * consumes personalised cards by casting them onto CMS source cards in one of three modes chosen
 * by sort order. Cards consumed in a round are kept in three in-memory collections on the
 * singleton, so the restore methods can put them back at the front of the next response's lists;
 * clearAllCaches drops them. Other methods fill the account, recently-watched, update and message
 * cards. They also keep a static watch-history flag that applyDefaultImage and adjustCardLayout
 * read, and store the theme as a delimited preference string.
 */
package com.app.launcher.dao.dataManage;

import android.text.TextUtils;
import android.util.Log;

import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.entity.MemberTryEntity;
import com.app.launcher.entity.NamedPair;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.data.account.KeyValueCache;
import com.lib.data.table.BigDataAggregationInfo;
import com.lib.data.table.BigDataBasicInfo;
import com.lib.data.table.BigDataMouldContentInfo;
import com.lib.data.table.BigDataMouldInfo;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.IRecommendInfo;
import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableDataHelp;
import com.lib.data.table.ThemeData;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.quadarix.android.App;
import com.quadarix.android.message.MessageMonitor;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Consumption, pruning and duplicate removal are synchronized and throw when called on the main
 * thread, so callers must run them on a worker thread.
 */
public class LauncherDataHelper {
    private static final String TAG = "LauncherDataHelp";

    /**
     * Created lazily by getInstance; the private constructor leaves no other way to build one.
     */
    public static LauncherDataHelper instance;
    /**
     * Cards handed out by the latest interest consumption. saveConsumptionCards replaces the whole
     * list, and restoreInterestData puts what is left of it back in front of fresh data.
     */
    private ArrayList<CardInfo> consumptionCards = new ArrayList<>();
    /**
     * Per element code, the big-data template cards consumed in the latest round. Each entry is
     * replaced by saveConsumptionCodeCards and prepended again by restoreCodeCards.
     */
    private LinkedHashMap<String, ArrayList<CardInfo>> consumptionCodeCards = new LinkedHashMap<>();
    /**
     * Per aggregation tag, the cards consumed by aggregation, with no two cards that checkCardInfo
     * matches. It is emptied at the start of every consumeAggregationData call, so it holds only
     * the latest round.
     */
    private LinkedHashMap<String, ArrayList<CardInfo>> aggregationCards = new LinkedHashMap<>();
    /**
     * Result of the last hasWatchHistory call, read by hasWatchHistoryFromCache. It stays false
     * until hasWatchHistory has run once.
     */
    private static boolean hasWatchHistoryFlag;

    private LauncherDataHelper() {
    }

    /**
     * Checks for null twice, once outside and once inside the class lock, so concurrent first
     * callers create only one instance and later calls skip the lock.
     */
    public static LauncherDataHelper getInstance() {
        if (instance == null) {
            synchronized (LauncherDataHelper.class) {
                if (instance == null) {
                    instance = new LauncherDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the table from the JSON cached under "homeRecommendCms". A missing entry, a parse
     * error or a table with no data switches to the bundled default tables. If the fallback also
     * throws, the result is whatever the first step left: null, or a table without data.
     */
    public LauncherTableInfos getHomeRecommendData() {
        String tempData = null;
        LauncherTableInfos dbData = null;

        try {
            // An empty or absent cached string leaves dbData null, so the fallback below runs.
            tempData = this.getCacheValue("homeRecommendCms");
            if (!TextUtils.isEmpty(tempData)) {
                dbData = new LauncherTableInfos(tempData);
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "homeRecommendCmsparser DBData error");
            e.printStackTrace();
        }

        // A separate try block lets the default tables still be read when parsing the cached
        // string threw.
        try {
            if (dbData == null || !dbData.hasData()) {
                ServiceManager.getLogService().publish(TAG, "cache data is null,so read default json");
                tempData = DefaultTablesReader.readDefaultTables(App.instance);
                dbData = new LauncherTableInfos(tempData);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "load home recommend data fail");
            e.printStackTrace();
        }

        return dbData;
    }

    /**
     * 判断大数据返回信息里各个content或者其他字段是否为空，如果后续还需要其他字段判空，请自行添加
     */
    public static synchronized boolean faultToleranceMouldInfo(BigDataMouldInfo mouldInfo) {
        // Prunes the map in place. An entry is dropped when it has no elements, or when any
        // element layout has a non-positive w or h, or when x + w is greater than
        // LauncherDefine.launcherCode. Elements without a layout are accepted. Being static
        // synchronized, calls are serialised across all callers.
        if (CommonUtil.isOnMainThread()) {
            throw new RuntimeException("can not run in main Thread");
        }
        try {
            // A null mould or an empty content map is reported as unusable.
            if (mouldInfo == null || mouldInfo.bigDataContentInfoMap.size() == 0) {
                ServiceManager.getLogService().publish(TAG, "bigdataMudelFaulttolerance: BigDataforMudelInfo is zero");
                return false;
            }
            // A mould already pruned and found nonempty is accepted at once, without scanning it
            // again.
            if (mouldInfo.isFaulttoleranced) {
                ServiceManager.getLogService().publish(TAG, "bigdataMudelFaulttolerance: has faulttolerance");
                return true;
            }
            // The explicit iterator allows entries to be removed during the walk; removing through
            // the map instead would throw ConcurrentModificationException.
            Set<Map.Entry<String, BigDataMouldContentInfo>> entrys = mouldInfo.bigDataContentInfoMap.entrySet();
            Iterator<Map.Entry<String, BigDataMouldContentInfo>> entryIterator = entrys.iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, BigDataMouldContentInfo> entry = entryIterator.next();
                BigDataMouldContentInfo bigDataContentInfo = entry.getValue();
                if (bigDataContentInfo.elementInfos == null || bigDataContentInfo.elementInfos.size() == 0) {
                    entryIterator.remove();
                } else {
                    List<ElementInfo> list = bigDataContentInfo.elementInfos;
                    boolean isNormal = true;
                    for (ElementInfo elementInfo : list) {
                        if (elementInfo.mCardLayoutInfo != null) {
                            int xWidth = elementInfo.mCardLayoutInfo.x + elementInfo.mCardLayoutInfo.w;
                            // Example: if launcherCode were 6, a layout with x=4, w=2, h=1 gives 6
                            // and passes, while x=5, w=2 gives 7, so the whole content entry is
                            // removed.
                            if (elementInfo.mCardLayoutInfo.w > 0 && elementInfo.mCardLayoutInfo.h > 0 && xWidth <= LauncherDefine.launcherCode) {
                                continue;
                            } else {
                                ServiceManager.getLogService().publish(TAG, "bigdataMudelFaulttolerance: the card layout error");
                                isNormal = false;
                                break;
                            }
                        }
                    }
                    if (!isNormal) {
                        entryIterator.remove();
                    }
                }
            }

            // Only a map with at least one entry left is marked as pruned; an emptied map returns
            // false and stays unmarked.
            if (mouldInfo.bigDataContentInfoMap.size() == 0) {
                ServiceManager.getLogService().publish(TAG, "bigdataMudelFaulttolerance size zero");
                return false;
            } else {
                mouldInfo.isFaulttoleranced = true;
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception during pruning ends here with true, and isFaulttoleranced is not set, so
        // the next call scans the map again.
        return true;
    }

    /**
     * Chooses the consumer by getSortOrder: 1 uses template cards by code, 2 uses interest cards,
     * 3 uses aggregation cards by tag. Any other positive value returns false. The result is the
     * chosen consumer's own flag; an exception gives false.
     */
    public synchronized boolean consumeData(MemberTryEntity dataQueue) {
        if (CommonUtil.isOnMainThread()) {
            throw new RuntimeException("can not run in main Thread");
        }
        try {
            boolean enough = false;
            ServiceManager.getLogService().publish(TAG, "consumptionData start");
            // An empty code list or a sort order of zero or less consumes nothing.
            if (CollectionUtil.isEmpty(dataQueue.getUrls()) || dataQueue.getSortOrder() <= 0) {
                return false;
            }
            ServiceManager.getLogService().publish(TAG, "consumptionData enter");
            switch (dataQueue.getSortOrder()) {
                case 1:
                    enough = consumeBigDataTemplate(dataQueue);
                    break;
                case 2:
                    enough = consumeInterestData(dataQueue);
                    break;
                case 3:
                    enough = consumeAggregationData(dataQueue);
                    break;
                default:
                    break;
            }
            return enough;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 本地的cardInfo必须和大数据一一对应
     */
    private boolean consumeBigDataTemplate(MemberTryEntity dataQueue) {
        // For each code whose content has dataType 1, casts the i-th source card onto the i-th
        // big-data card, pairing by position up to the shorter list. The used big-data cards are
        // removed from the mould and saved per code. Returns true when any code has no big-data
        // list at all, or has its list used up. Example: 3 source and 5 big-data cards cast 3 and
        // leave 2, so that code sets nothing; 4 source and 2 big-data cards use both and set true.
        boolean isOk = false;
        try {
            ServiceManager.getLogService().publish(TAG, "consumBigdatatemplateData start");
            ArrayList<CardInfo> tempBigDataCards;
            ArrayList<CardInfo> tempCards;
            RecommendContentInfo recommendContentInfo;
            for (String bigDataCode : dataQueue.getUrls()) {
                // A fresh list per code makes each saved list hold only that code's consumed
                // cards.
                tempCards = new ArrayList<CardInfo>();
                recommendContentInfo = dataQueue.getResource().findRecommendContent(bigDataCode);
                if (recommendContentInfo == null || !(recommendContentInfo.dataType == 1))
                    continue;

                ArrayList<CardInfo> srcCards = dataQueue.getResource().collectCardInfos(dataQueue.getSortOrder(), bigDataCode);
                tempBigDataCards = dataQueue.getMouldInfo().getCardInfos(bigDataCode);

                // An empty source list skips the code. A null big-data list counts as fully
                // consumed even though nothing was cast.
                if (CollectionUtil.isEmpty(srcCards)) {
                    continue;
                } else if (tempBigDataCards == null) {
                    isOk = true;
                    continue;
                }

                for (int i = 0; i < srcCards.size(); i++) {
                    // Source cards beyond the length of the big-data list keep their own content.
                    if (tempBigDataCards.size() > i) {
                        srcCards.get(i).cast(tempBigDataCards.get(i), true);
                        tempCards.add(tempBigDataCards.get(i));
                    }
                }
                // Removing the cast cards leaves only unused big-data cards in the mould's list
                // for this code. The size check below depends on this.
                tempBigDataCards.removeAll(tempCards);
                // Replaces any list saved for this code earlier, so restoreCodeCards prepends only
                // this round's cards.
                LauncherDataHelper.getInstance().saveConsumptionCodeCards(bigDataCode, tempCards);

                if (tempBigDataCards.size() == 0) {
                    isOk = true;
                }
            }

            Log.i(TAG, "consumBigdatatemplateData updateElementCodes.addAll size is : " + dataQueue.getUrls().size());
            // Every code in the queue is recorded, including codes skipped above, and even when
            // the method returns false.
            dataQueue.getResource().elementCodes.addAll(dataQueue.getUrls());
            if (isOk) {
                ServiceManager.getLogService().publish(TAG, "consumBigdatatemplateData finish");
                return true;
            } else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * code 只有在dataType=2 才有有用，并且只有"猜你喜欢的code"
     */
    private boolean consumeInterestData(MemberTryEntity dataQueue) {
        // Uses the elementCode of the first queued content with dataType 2 as the interest code;
        // codes of other types are passed over. Each source card of that module is cast from
        // successive basicInfo.getNext() cards. The consumed cards are saved as consumptionCards,
        // and every queued code is recorded in elementCodes. Any exception is swallowed and gives
        // false.
        ServiceManager.getLogService().publish(TAG, "consumInterestData start");
        ArrayList<CardInfo> tempCards = new ArrayList<>();
        ArrayList<CardInfo> srcCards;
        ArrayList<CardInfo> tempBigDataCards;
        CardInfo tempCard;
        String bigDataCode = null;
        RecommendContentInfo info;
        try {
            int index = 0;
            for (String code : dataQueue.getUrls()) {
                Log.i(TAG, "consumInterestData: 111 " + index);
                index++;
                info = dataQueue.getResource().findRecommendContent(code);
                // The loop breaks on the first match, so later interest modules are never used.
                if (info != null && info.dataType == 2) {
                    if (!TextUtils.isEmpty(bigDataCode)) {
                        ServiceManager.getLogService().publish(TAG, "001-003-0020-consumInterestData interestrecommend module more than one");
                    }
                    bigDataCode = info.elementCode;
                    ServiceManager.getLogService().publish(TAG, "consumInterestData Code:" + bigDataCode);
                    break;
                }

            }
            if (TextUtils.isEmpty(bigDataCode)) {
                ServiceManager.getLogService().publish(TAG, "001-003-0019-consumInterestData no interestrecommend module");
                return false;
            }

            //消费主页的inertest模块
            srcCards = dataQueue.getResource().collectCardInfos(dataQueue.getSortOrder(), bigDataCode);
            // The same list reference is tested again after the getNext calls, so a true result
            // depends on getNext having emptied it.
            tempBigDataCards = dataQueue.getBasicInfo().getCardInfos();
            if (CollectionUtil.isEmpty(srcCards)) {
                ServiceManager.getLogService().publish(TAG, "consumInterestData sourceIntList is empty return false");
                return false;
            } else if (CollectionUtil.isEmpty(tempBigDataCards)) {
                ServiceManager.getLogService().publish(TAG, "consumInterestData bigDataIntList is empty return false");
                return true;
            }

            // Makes one getNext call per source card, with no size check against the big-data
            // list.
            for (int i = 0; i < srcCards.size(); i++) {
                tempCard = dataQueue.getBasicInfo().getNext();
                srcCards.get(i).cast(tempCard, true);
                ServiceManager.getLogService().publish(TAG, "consumInterestData get card name：" + tempCard.title + " - pic: " + tempCard.imgUrl);
                tempCards.add(tempCard);
            }
            // The sort order is passed as dataType, which saveConsumptionCards only logs; the
            // saved list replaces the previous round's list.
            getInstance().saveConsumptionCards(dataQueue.getSortOrder(), tempCards);
            dataQueue.getResource().elementCodes.addAll(dataQueue.getUrls());
            ServiceManager.getLogService().publish(TAG, "consumInterestData  updateElementCodes.addAll size " + dataQueue.getUrls());
            // When cards are still left after consumption, control falls through to false.
            if (tempBigDataCards.size() == 0) {
                ServiceManager.getLogService().publish(TAG, "consumInterestData finish");
                return true;
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 本地聚合数据必须和大数据返回信息一一对应
     */
    private boolean consumeAggregationData(MemberTryEntity dataQueue) {
        // Collects source cards from every queued code whose dataType is neither 1 nor 2. Each
        // tagged source card takes the head card of its tag's aggregation list, which is cast onto
        // it, removed from the list and saved. Returns true if any tag is absent from the map, has
        // an empty list, or has its list emptied. Example: tags A, A, B with A holding 2 cards and
        // B holding 3 use up A, so the result is true.
        try {
            // Clearing first means saveAggregationCard, and later restoreAggregationData, see only
            // cards consumed in this round.
            clearAggregationCards();
            boolean isOk = false;
            ServiceManager.getLogService().publish(TAG, "consumAggregationData start");

            ArrayList<CardInfo> sourceAggList = new ArrayList<>();
            for (String code : dataQueue.getUrls()) {
                RecommendContentInfo info = dataQueue.getResource().findRecommendContent(code);
                if (info != null && info.dataType != 1 && info.dataType != 2) {
                    sourceAggList.addAll(dataQueue.getResource().collectCardInfos(dataQueue.getSortOrder(), code));
                    ServiceManager.getLogService().publish(TAG, "consumAggregationData code:" + code);
                }
            }
            if (CollectionUtil.isEmpty(sourceAggList)) {
                ServiceManager.getLogService().publish(TAG, "consumAggregationData sourceAggList is empty return false");
                return false;
            }

            String dataTag;
            BigDataBasicInfo tempInfo;
            ArrayList<CardInfo> agregationList;
            for (int i = 0; i < sourceAggList.size(); i++) {
                CardInfo info = sourceAggList.get(i);
                // Null cards and cards without a tag are only logged and stay unchanged.
                if (info != null && !TextUtils.isEmpty(info.tag)) {
                    dataTag = info.tag;
                    // A tag with no aggregation entry counts toward success without consuming
                    // anything.
                    tempInfo = dataQueue.getAggregationInfo().aggregationInfoMap.get(dataTag);
                    if (tempInfo == null) {
                        isOk = true;
                        continue;
                    }
                    //如果为空则不会进入聚合修改
                    agregationList = tempInfo.getCardInfos();
                    if (!CollectionUtil.isEmpty(agregationList)) {
                        // Taking the head card consumes each tag's list in order, so two source
                        // cards with the same tag receive successive cards.
                        CardInfo aggregationCard = agregationList.get(0);
                        ServiceManager.getLogService().publish(TAG, "consumAggregationData data name" + info.title + " |tag:" + dataTag + " |elementCode:" + info.elementCode + "| agregationList size:" + agregationList.size());
                        info.cast(aggregationCard, true);
                        agregationList.remove(aggregationCard);
                        ServiceManager.getLogService().publish(TAG, "consumAggregationData after data name" + info.title + "| agregationList size:" + agregationList.size());
                        if (agregationList.size() == 0) {
                            isOk = true;
                        }
                        // The card is saved after it leaves the aggregation list, so
                        // restoreAggregationData can put it back at the front.
                        getInstance().saveAggregationCard(dataTag, aggregationCard);
                    } else {
                        isOk = true;
                    }
                } else {
                    ServiceManager.getLogService().publish(TAG, "001-003-0021-consumAggregationData tag does not exist");
                }

            }
            // All queued codes are recorded, whatever the outcome of the loop.
            dataQueue.getResource().elementCodes.addAll(dataQueue.getUrls());
            if (isOk) {
                ServiceManager.getLogService().publish(TAG, "consumAggregationData finish");
                return true;
            } else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 由key取出缓存数据。
     */
    public String getCacheValue(String key) {
        // Returns null when the cache holds no entry for the key; otherwise it returns the stored
        // value, which may itself be null or empty.
        KeyValueCache.CacheEntry cacheEntry = com.lib.data.account.KeyValueCache.getInstance().getByKey(key);
        if (cacheEntry != null) {
            return cacheEntry.value;
        } else {
            return null;
        }
    }

    public void saveCacheValue(NamedPair pair) {
        // Wraps the pair in a cache entry stamped with the time service's current millis before
        // saving it.
        KeyValueCache.CacheEntry cacheEntry = new KeyValueCache.CacheEntry();
        cacheEntry.key = pair.key;
        cacheEntry.value = pair.value;
        cacheEntry.date = ServiceManager.getTimeService().getMillis();
        com.lib.data.account.KeyValueCache.getInstance().save(cacheEntry);
    }

    /**
     * 移出大数据中和cms重复的数据
     */
    public synchronized void removeDuplicateCards(IRecommendInfo cards, LauncherTableInfos cmsTableInfos) {
        // Collects every big-data card that checkCardInfo matches against any CMS card. All of
        // them are removed only after the scans, so the index loop never sees a shrinking list. A
        // null cards or a table without data leaves everything unchanged, and a null cmsTableInfos
        // ends in the caught exception with no change.
        if (CommonUtil.isOnMainThread()) {
            throw new RuntimeException("can not run in main Thread");
        }
        try {
            if (cards == null || !cmsTableInfos.hasData()) {
                return;
            }

            ArrayList<CardInfo> deletedCards = new ArrayList<>();
            ArrayList<CardInfo> cmsCards = cmsTableInfos.getCardInfos();
            // The length is read once before the scans; nothing is removed until both loops
            // finish, so the indexes stay valid.
            int legth = cards.getCardInfos().size();
            for (CardInfo cmsCard : cmsCards) {
                for (int i = 0; i < legth; i++) {
                    CardInfo tempcard = cards.getCardInfos().get(i);
                    if (TableDataHelp.getInstance().checkCardInfo(cmsCard, tempcard)) {
                        deletedCards.add(tempcard);
                    }
                }
            }
            // Aggregation info removes the cards through its own removeAll; other types remove
            // them from the list returned by getCardInfos.
            if (cards instanceof BigDataAggregationInfo) {
                ((BigDataAggregationInfo) cards).removeAll(deletedCards);
            } else {
                cards.getCardInfos().removeAll(deletedCards);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 工作原理:依次执行传入的任务列表中每个任务的doTask()函数。
     *
     * @param tasks 执行顺序:按参数列表从前往后依次执行,前面一个任务执行成功后才开始执行下一个任务。
     */
    public synchronized void runTaskChain(EventParams.IFeedback call, InputOutputTask... tasks) {
        // Carries the outputs of the last task that ran into the next one. Null tasks are skipped
        // without resetting it, so the task after a null one gets the earlier output.
        Object objs = null;
        boolean ok = false;
        for (int i = 0; i < tasks.length; i++) {
            InputOutputTask task = tasks[i];
            if (task != null) {
                // The first task gets no inputs call. A task at index 1 or later gets null when no
                // earlier task ran.
                if (i > 0) {
                    task.inputs(objs);
                }
                ok = task.doTask();
                objs = task.outputs();
                // Outputs are taken before the success check, so a failed task's outputs still
                // reach the callback.
                if (!ok) {
                    break;
                }
            }
        }
        // Always called once, on the calling thread and while holding the lock. With no tasks, or
        // only null ones, it reports false and null.
        call.processFeedback(-1, null, ok, objs);
    }

    /**
     * Parses the cached JSON under the key and builds the theme from data.theme only when status
     * is 200. Any other status, a missing entry or a parse failure gives null. A missing data or
     * theme object ends in the caught exception and also gives null.
     */
    public com.lib.data.table.ThemeData getThemeData(String key) {
        JSONObject jb;
        com.lib.data.table.ThemeData themeData = null;
        KeyValueCache.CacheEntry cacheEntry = com.lib.data.account.KeyValueCache.getInstance().getByKey(key);
        try {
            if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.value)) {
                jb = new JSONObject(cacheEntry.value);
                if (jb.optInt("status") == 200) {
                    JSONObject themeObject = jb.optJSONObject("data");
                    themeData = new com.lib.data.table.ThemeData(themeObject.optJSONObject("theme").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return themeData;
    }

    /****本地模式cardInfos*****/
    public void applyDefaultImage(CardInfo cardInfo) {
        // A null card is ignored. Styles other than the three listed keep their current imgUrl.
        if (cardInfo == null) {
            return;
        }
        if ("accountLayout".equals(cardInfo.styleType)) {
            cardInfo.imgUrl = "medusa_default:launcher_user_bg_default.png";
        } else if ("launCollectLayout".equals(cardInfo.styleType)) {
            // Reads the cached flag instead of querying storage, so hasWatchHistory must have run
            // first for the current state to show.
            if (hasWatchHistoryFromCache()) {
                cardInfo.imgUrl = "medusa_default:watch_history_small.png";
            } else {
                cardInfo.imgUrl = "medusa_default:watch_history_big.png";
            }
        } else if ("launRecentlyLayout".equals(cardInfo.styleType)) {
            cardInfo.imgUrl = "medusa_default:recently_watched_bg.png";
        }
    }

    public void initRecentlyWatchedInfo(CardInfo cardInfo) {
        // Uses the first entry of the stored watch history and the carousel record, and fills the
        // card from whichever is newer. With no carousel record it always takes the watch-history
        // path, which does nothing when that entry is null. Exceptions are only logged, and the
        // card keeps whatever was set before the failure.
        ServiceManager.getLogService().publish(TAG, "initRecentlyWatchedInfo");
        try {
            DBDefine.INFO_HISTORY_STORE his = (DBDefine.INFO_HISTORY_STORE) StorageHelper.getInstance().queryAll("newHistoryRecord", null);
            DBDefine.ChannelRecord carouselHis = (DBDefine.ChannelRecord) StorageHelper.getInstance().queryByKey("carouselRecordTable", null, null);

            DBDefine.INFO_HISTORY infoHis = null;
            if (his != null && !CollectionUtil.isEmpty(his.history)) {
                infoHis = his.history.get(0);
            }
            if (carouselHis == null) {
                fillWatchHistory(cardInfo, infoHis);
            } else if (infoHis == null) {
                fillCarouselHistory(cardInfo, carouselHis);
            } else {
                // The comparison is strict, so equal times favour the watch history. Example:
                // carousel 1000 against history 900 fills from the carousel; 900 against 900 fills
                // from the history.
                if (carouselHis.timeStamp > infoHis.addDateTime) {
                    fillCarouselHistory(cardInfo, carouselHis);
                } else {
                    fillWatchHistory(cardInfo, infoHis);
                }
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "initRecentlyWatchedInfo Exception");
        }
    }

    private void fillCarouselHistory(CardInfo cardInfo, DBDefine.ChannelRecord carouselHis) {
        // Builds a carousel history and compares it with the card's current one. A card with no
        // history takes the new object and is marked casted; a different history is copied into
        // the existing object without setting casted. The link, title and sid fields are
        // overwritten in every case, changed or not.
        if (carouselHis != null) {
            CardInfo.InfoHiStory carousalHiStory = cardInfo.new InfoHiStory();
            carousalHiStory.title = carouselHis.channelName;
            carousalHiStory.type = "carousel";
            carousalHiStory.sid = carouselHis.channelSid;
            ServiceManager.getLogService().publish(TAG, "recentlyWatchedInfo carousalHiStory:" + carousalHiStory.title
                    + "| cardInfo.infoHiStory.sid:" + carousalHiStory.sid
                    + "| cardInfo.infoHiStory.type:" + carousalHiStory.type);
            // Keeping the existing InfoHiStory object when updating means any holder of that
            // object sees the new values.
            if (cardInfo.infoHiStory == null) {
                cardInfo.infoHiStory = carousalHiStory;
                cardInfo.casted = true;
                ServiceManager.getLogService().publish(TAG, "RecentlyWatchedInfo change");
            } else if (!cardInfo.infoHiStory.equals(carousalHiStory)) {
                cardInfo.infoHiStory.cast(carousalHiStory);
                ServiceManager.getLogService().publish(TAG, "RecentlyWatchedInfo change");
            }
            cardInfo.linkType = 84;//常量
            cardInfo.contentType = "cyclelive";
            cardInfo.title = carouselHis.channelName;
            cardInfo.sid = carouselHis.channelSid;
            cardInfo.linkValue = carouselHis.channelSid;
            cardInfo.from = String.valueOf(true);
        }
    }

    private void fillWatchHistory(CardInfo cardInfo, DBDefine.INFO_HISTORY infoHis) {
        // Same pattern as the carousel case, but the fields come from the watch-history entry, and
        // the link fields follow its type and sid.
        if (infoHis != null) {
            CardInfo.InfoHiStory infoHiStory = cardInfo.new InfoHiStory();
            infoHiStory.title = infoHis.title;
            infoHiStory.viewEpisode = infoHis.viewEpisode;

            // hasNewEpisode is set only when both episode strings exist; otherwise it keeps the
            // new object's default.
            if (infoHis.browseEpisode != null && infoHis.updateEpisode != null) {
                if (isNewerEpisode(infoHis.browseEpisode, infoHis.updateEpisode)) {
                    infoHiStory.hasNewEpisode = true;
                } else {
                    infoHiStory.hasNewEpisode = false;
                }
            }

            infoHiStory.type = infoHis.type;
            infoHiStory.sid = infoHis.sid;
            infoHiStory.episodeSid = infoHis.episodeSid;
            infoHiStory.duration = infoHis.duration;
            infoHiStory.viewDuration = infoHis.viewDuration;
            ServiceManager.getLogService().publish(TAG, "recentlyWatchedInfo infoHiStory:" + infoHiStory.title
                    + "| hasNewEpisode" + infoHiStory.hasNewEpisode + "| viewEpisode" + infoHiStory.viewEpisode
                    + "| cardInfo.infoHiStory.duration:" + infoHiStory.duration
                    + "| cardInfo.infoHiStory.viewDuration:" + infoHiStory.viewDuration
                    + "| cardInfo.infoHiStory.type:" + infoHiStory.type);
            if (cardInfo.infoHiStory == null) {
                cardInfo.infoHiStory = infoHiStory;
                cardInfo.casted = true;
                ServiceManager.getLogService().publish(TAG, "RecentlyWatchedInfo change");
            } else if (!cardInfo.infoHiStory.equals(infoHiStory)) {
                cardInfo.infoHiStory.cast(infoHiStory);
                ServiceManager.getLogService().publish(TAG, "RecentlyWatchedInfo change");
            }

            // The link fields are set even when the history object did not change.
            cardInfo.linkType = 1;//常量
            cardInfo.contentType = infoHis.type;
            cardInfo.title = infoHis.title;
            cardInfo.sid = infoHis.sid;
            cardInfo.linkValue = infoHis.sid;
        }
    }

    private boolean isNewerEpisode(String browseEpisode, String updateEpisode) {
        // Compares both episode strings as ints. Example: "12" and "13" give true, "13" and "13"
        // give false, and a non-numeric string such as "12a" gives false through the caught
        // NumberFormatException.
        try {
            int viewEpisodeNum = Integer.valueOf(browseEpisode);
            int updateEpisodeNum = Integer.valueOf(updateEpisode);
            if (updateEpisodeNum > viewEpisodeNum) {
                //新集
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    public void initOtaUpdateInfo(CardInfo cardInfo) {
        // casted is set every time, even when hasNewVersion did not change.
        if (cardInfo != null) {
            ServiceManager.getLogService().publish(TAG, "001-004-0017-Launcher initOTAUpdateInfo hasNewVersion");
            cardInfo.hasNewVersion = OtaUpdateManager.getInstance().hasNewVersion();
            cardInfo.casted = true;
        }
    }

    public void initUnreadMessageSize(CardInfo cardInfo) {
        // Like the update card, this marks the card casted whether or not the count changed.
        if (cardInfo != null) {
            cardInfo.unreadMessageSize = MessageMonitor.getInstance().getUnreadCount();
            cardInfo.casted = true;
            ServiceManager.getLogService().publish(TAG, "001-004-0018-Launcher unreadMessageSize:" + cardInfo.unreadMessageSize);
        }
    }

    public void initAccountInfo(CardInfo cardInfo) {
        // Status is 0 when not logged in, 1 when logged in, and 2 when logged in and hasEachMember
        // is true. Avatar and name are filled only when login info exists. The first poster info
        // is attached with setNeedUpdateInfo(true); a differing one is copied into the existing
        // object.
        if (cardInfo != null) {
            try {
                CardInfo.AccountPosterInfo accountPosterInfo = cardInfo.new AccountPosterInfo();
                ServiceManager.getLogService().publish(TAG, "initAccountInfo cardInfo not null");
                // getLoginAccountInfo is called again for each field, so the avatar and name are
                // read from separate calls.
                if (AccountManager.getInstance().isLoggedIn()) {
                    ServiceManager.getLogService().publish(TAG, "initAccountInfo hasAccoutLogin");
                    accountPosterInfo.status = 1;
                    if (MemberManager.getInstance().hasEachMember()) {
                        accountPosterInfo.status = 2;
                        ServiceManager.getLogService().publish(TAG, "001-004-0016-Launcher initAccountInfo vip");
                    }
                    ServiceManager.getLogService().publish(TAG, "initAccountInfo LoginAccountInfo:" + AccountManager.getInstance().getLoginAccountInfo());
                    if (AccountManager.getInstance().getLoginAccountInfo() != null) {
                        accountPosterInfo.avatar = AccountManager.getInstance().getLoginAccountInfo().icon;
                        accountPosterInfo.name = AccountManager.getInstance().getLoginAccountInfo().name;
                    }
                } else {
                    accountPosterInfo.status = 0;
                    ServiceManager.getLogService().publish(TAG, "001-004-0015-Launcher initAccountInfo no login");
                }
                ServiceManager.getLogService().publish(TAG, "accountPosterInfo status:" + accountPosterInfo.status + "| accountPosterInfo name" + accountPosterInfo.name);

                // An equal poster info leaves the card untouched, so nothing is flagged for
                // update.
                if (cardInfo.accountPosterInfo == null) {
                    cardInfo.accountPosterInfo = accountPosterInfo;
                    cardInfo.setNeedUpdateInfo(true);
                    ServiceManager.getLogService().publish(TAG, "accountPosterInfo change--");
                } else if (!cardInfo.accountPosterInfo.equals(accountPosterInfo)) {
                    cardInfo.accountPosterInfo.cast(accountPosterInfo);
                    ServiceManager.getLogService().publish(TAG, "accountPosterInfo change==");
                }

            } catch (Exception e) {
                e.printStackTrace();
                ServiceManager.getLogService().publish(TAG, "001-002-0030-initAccountInfo exception");
            }

        }
    }

    /***recently watched 根据是否有历史记录调整卡片布局**/
    public CardLayoutInfo adjustCardLayout(CardLayoutInfo cmsLayoutInfo, CardLayoutInfo bigDataCardLayoutInfo) {
        // Returns null when either layout is null; otherwise it changes and returns the big-data
        // layout object itself.
        if (cmsLayoutInfo == null || bigDataCardLayoutInfo == null) {
            return null;
        } else {
            // Without watch history, the card is stretched up to the CMS top edge while its bottom
            // stays in place. Example: CMS y=2, big-data y=4, h=3 becomes y=2, h=5.
            if (!hasWatchHistoryFromCache()) {
                bigDataCardLayoutInfo.h += (bigDataCardLayoutInfo.y - cmsLayoutInfo.y);
                bigDataCardLayoutInfo.y = cmsLayoutInfo.y;
            }

        }
        return bigDataCardLayoutInfo;
    }

    /***launcher推荐模块根据是否有历史记录；recenttly watched window 显示不同的布局**/
    public boolean hasWatchHistory() {
        // Queries storage and refreshes the static flag. A nonempty watch history list is checked
        // first; only when it is empty or missing does a carousel record count.
        ServiceManager.getLogService().publish(TAG, "hasWatchHitory start");
        boolean result = false;
        DBDefine.INFO_HISTORY_STORE infoHis = (DBDefine.INFO_HISTORY_STORE) StorageHelper.getInstance().queryAll("newHistoryRecord", null);
        if (infoHis != null && !CollectionUtil.isEmpty(infoHis.history)) {
            ServiceManager.getLogService().publish(TAG, "hasWatchHitory true");
            result = true;
        } else {
            DBDefine.ChannelRecord recordHis = (DBDefine.ChannelRecord) StorageHelper.getInstance().queryByKey("carouselRecordTable", null, null);
            if (recordHis != null) {
                ServiceManager.getLogService().publish(TAG, "hasWatchHitory true");
                result = true;
            } else {
                ServiceManager.getLogService().publish(TAG, "001-004-0014-Launcher WatchHitory false");
                result = false;
            }
        }
        // Every call overwrites the shared flag, including with false.
        hasWatchHistoryFlag = result;
        return result;

    }

    public boolean hasWatchHistoryFromCache() {
        // Returns the flag without touching storage.
        ServiceManager.getLogService().publish(TAG, "001-004-0014-Launcher hasWatchHitoryFromCache hasWatchHitoryFlag:" + hasWatchHistoryFlag);
        return hasWatchHistoryFlag;
    }

    /**
     * cms中的大数据code是否有在大数据模块中缺失的
     *
     * @return true 有缺失的code
     */
    public boolean hasMissingContent(LauncherTableInfos cmsDataInfo, BigDataMouldInfo bigdataModuleInfo) {
        // Asks the CMS table for its type-1 big-data codes and reports whether any of them is not
        // a key of the content map. No CMS codes gives false; a null or empty mould with codes
        // gives true. An exception returns whatever had been found up to that point.
        boolean result = false;
        try {
            ArrayList<String> cmsCodes = cmsDataInfo.getBigDataCodes(1);
            if (cmsCodes == null || cmsCodes.size() == 0) {
                result = false;
            } else {
                if (bigdataModuleInfo == null || bigdataModuleInfo.bigDataContentInfoMap.size() == 0) {
                    result = true;
                } else {
                    Set<String> contentInfoSet = bigdataModuleInfo.bigDataContentInfoMap.keySet();
                    //本地数据是否有大数据卡片
                    boolean has;

                    // Each CMS code is checked against every key; one code with no match makes the
                    // result true.
                    for (String cmsItemCode : cmsCodes) {
                        has = false;
                        for (String contentInfoItemCode : contentInfoSet) {
                            if (cmsItemCode.equals(contentInfoItemCode)) {
                                has = true;
                            }
                        }
                        if (!has) {
                            result = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 保存前后台聚合数据
     */
    public void saveAggregationCard(String dataTag, CardInfo aggregationCard) {
        // Adds the card to its tag's list unless checkCardInfo matches it to a card already there,
        // so repeated consumption of one card does not store it twice.
        ServiceManager.getLogService().publish(TAG, "saveConsumAggregationData dataTag:" + dataTag + "| cardInfo:" + aggregationCard);
        try {
            // A missing or empty list for the tag leads to a new one-card list, which replaces any
            // empty list stored earlier.
            ArrayList<CardInfo> tempCards = aggregationCards.get(dataTag);
            if (!CollectionUtil.isEmpty(tempCards)) {
                boolean hasTheSameCard = false;
                for (CardInfo item : tempCards) {
                    if (TableDataHelp.getInstance().checkCardInfo(item, aggregationCard)) {
                        hasTheSameCard = true;
                        break;
                    }
                }
                if (!hasTheSameCard) {
                    tempCards.add(aggregationCard);
                }
            } else {
                tempCards = new ArrayList<>();
                tempCards.add(aggregationCard);
                aggregationCards.put(dataTag, tempCards);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearAggregationCards() {
        if (aggregationCards != null) {
            aggregationCards.clear();
        }
    }

    /**
     * 还原聚合数据:
     */
    public void restoreAggregationData(BigDataAggregationInfo tempAggregationInfo) {
        // For each tag with saved cards, first drops the saved cards that match any card in the
        // fresh list, then inserts the rest at index 0. Previously shown cards come first, and
        // none repeat what the fresh data already holds.
        ServiceManager.getLogService().publish(TAG, "reductionAggregationData");
        if (tempAggregationInfo == null) {
            return;
        }
        try {
            Set<String> aggregationSet = tempAggregationInfo.aggregationInfoMap.keySet();
            for (String dataTag : aggregationSet) {
                if (aggregationCards.get(dataTag) != null) {
                    removeMatchingCards(tempAggregationInfo.aggregationInfoMap.get(dataTag).mCardInfos, aggregationCards.get(dataTag));
                    // The trimmed saved list itself stays in aggregationCards, because
                    // removeMatchingCards changes it in place.
                    tempAggregationInfo.aggregationInfoMap.get(dataTag).mCardInfos.addAll(0, aggregationCards.get(dataTag));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /************消费战略数据********************************/
    public void saveConsumptionCards(int dataType, ArrayList<CardInfo> cardInfos) {
        // Replaces the whole list with this round's cards; dataType is only logged.
        ServiceManager.getLogService().publish(TAG, "saveConsumptionData dataType:" + dataType + "| cardInfos:" + cardInfos);
        if (consumptionCards != null) {
            consumptionCards.clear();
            consumptionCards.addAll(cardInfos);
        }

    }

    /***
     * 删除并拼接上次消费剩余数据
     **/
    public void restoreInterestData(BigDataBasicInfo tempBasicInfo) {
        // Same restore as for aggregation, applied to the interest cards: saved cards already in
        // the fresh list are dropped, and the rest are put at its front.
        ServiceManager.getLogService().publish(TAG, "reductionnterestData");
        if (tempBasicInfo == null) {
            return;
        }
        try {
            // Trims consumptionCards in place, so the saved list shrinks to the cards that are
            // then prepended.
            removeMatchingCards(tempBasicInfo.mCardInfos, consumptionCards);
            tempBasicInfo.mCardInfos.addAll(0, consumptionCards);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeMatchingCards(ArrayList<CardInfo> frontList, ArrayList<CardInfo> backList) {
        // Removes from backList every card that checkCardInfo matches to any card of frontList;
        // frontList is not changed. Nothing happens if either list is empty. Example: front [a, b]
        // and back [b', c], with b' matching b, leave back as [c].
        if (!CollectionUtil.isEmpty(frontList) && !CollectionUtil.isEmpty(backList)) {
            try {
                ArrayList<CardInfo> deletedList = new ArrayList<>();
                for (CardInfo tempFrontCard : frontList) {
                    for (CardInfo tempBackCard : backList) {
                        if (TableDataHelp.getInstance().checkCardInfo(tempFrontCard, tempBackCard)) {
                            deletedList.add(tempBackCard);
                        }
                    }
                }
                // Removal waits until both loops finish, because changing backList during the
                // for-each would throw ConcurrentModificationException.
                backList.removeAll(deletedList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void clearConsumptionCards() {
        if (consumptionCards != null) {
            consumptionCards.clear();
        }
    }

    /************带code的模块消费 及还原一致********************************/
    /**
     * 取得大数据cardInfo之后，保存消费数据
     */
    public void saveConsumptionCodeCards(String datacode, ArrayList<CardInfo> tempList) {
        // Stores the given list reference under the code, replacing any earlier list for that
        // code.
        ServiceManager.getLogService().publish(TAG, "saveConsumptionData code:" + datacode + "| cardInfos:" + tempList);
        if (consumptionCodeCards != null) {
            consumptionCodeCards.put(datacode, tempList);
        }
    }

    public void restoreCodeCards(BigDataMouldInfo mouldInfo) {
        // For each code in the mould that has both a card list and saved consumed cards, inserts
        // the saved cards at index 0. Unlike the other restore methods, no matching cards are
        // removed first. The saved lists stay in the map until clearCodeCards or clearAllCaches
        // empties it.
        if (mouldInfo == null || consumptionCodeCards == null || mouldInfo.bigDataContentInfoMap == null || mouldInfo.bigDataContentInfoMap.size() == 0) {
            return;
        }
        LinkedHashMap<String, BigDataMouldContentInfo> bigDataContentInfoMap = mouldInfo.bigDataContentInfoMap;
        Set<String> consumedSet = bigDataContentInfoMap.keySet();
        for (String itemCodeKey : consumedSet) {
            BigDataMouldContentInfo tempContentInfo = bigDataContentInfoMap.get(itemCodeKey);
            if (tempContentInfo != null) {
                ArrayList<CardInfo> itemCardInfos = tempContentInfo.getCardInfos();
                ArrayList<CardInfo> itemConsumedList = consumptionCodeCards.get(itemCodeKey);
                if (itemCardInfos != null && itemConsumedList != null) {
                    itemCardInfos.addAll(0, itemConsumedList);
                }
            }
        }
    }

    public void clearCodeCards() {
        if (consumptionCodeCards != null) {
            consumptionCodeCards.clear();
        }
    }

    /************cp拼接 及还原一致********************************/

    public void reduceJoinData(LinkedHashMap<String, BigDataMouldContentInfo> bigDataContentInfoMap) {
        // Calls reductionJoinData on each non-null content entry; a null or empty map does
        // nothing.
        if (bigDataContentInfoMap == null || bigDataContentInfoMap.size() == 0) {
            return;
        }
        Set<String> consumedSet = bigDataContentInfoMap.keySet();
        for (String itemCodeKey : consumedSet) {
            BigDataMouldContentInfo tempContentInfo = bigDataContentInfoMap.get(itemCodeKey);
            if (tempContentInfo != null) {
                tempContentInfo.reductionJoinData();
            }
        }

    }

    /******清除所有缓存的大数据卡片*******/
    public void clearAllCaches() {
        // Empties all three consumed-card collections; the static watch-history flag is left as it
        // is.
        if (consumptionCards != null) {
            consumptionCards.clear();
        }
        if (aggregationCards != null) {
            aggregationCards.clear();
        }
        if (consumptionCodeCards != null) {
            consumptionCodeCards.clear();
        }
    }

    /***
     * 两次大数据模块是否同一个布局
     */
    public boolean isSameLayout(BigDataMouldInfo lastContentInfo, BigDataMouldInfo contentInfo) {
        // True only when both moulds exist, hold the same number of codes, and every code of the
        // earlier mould exists in the new one with the same layoutOb text. With equal sizes, this
        // means the two key sets are equal.
        boolean isSame = false;
        // Two empty maps pass this check and skip the loop, so they count as the same layout.
        if (lastContentInfo != null && contentInfo != null && lastContentInfo.bigDataContentInfoMap.size() == contentInfo.bigDataContentInfoMap.size()) {
            Set<String> lasetSet = lastContentInfo.bigDataContentInfoMap.keySet();
            isSame = true;
            if (lasetSet != null) {
                for (String codeItem : lasetSet) {
                    if (contentInfo.bigDataContentInfoMap.get(codeItem) == null) {
                        isSame = false;
                        break;
                    } else if (!lastContentInfo.bigDataContentInfoMap.get(codeItem).layoutOb.toString().equals(contentInfo.bigDataContentInfoMap.get(codeItem).layoutOb.toString())) {
                        isSame = false;
                        break;
                    }

                }
            }
        }
        return isSame;
    }

    /**
     * 获得本地themedata
     */
    public ThemeData getLauncherThemeData() {
        // Reads back the string written by saveLauncherThemeData. An empty preference gives null.
        // Any parse failure, such as a non-numeric top or bottom, also gives null instead of a
        // partial theme.
        ThemeData themeData = null;
        try {
            // The empty-string default makes a missing preference take the null path.
            String themeDataStr = (String) DataStore.getPref("launcherThemeData", (Object) "");
            if (!TextUtils.isEmpty(themeDataStr)) {
                themeData = new ThemeData();
                // Stored format is "pageBackGroundUrl:<url>&color:<c>,top:<n>,bottom:<n>&...". The
                // first unit is the background and each later unit starting with "color:" is one
                // PageItemColorInfo. Other later units are parts of a background url that held '&'.
                String[] themeDataUnits = themeDataStr.split("&");
                themeData.pageColorInfo = new PageColorInfo();
                for (int i = 0; i < themeDataUnits.length; i++) {
                    String item = themeDataUnits[i];
                    if (i == 0) {
                        // The url is everything after the first colon, so colons inside the url
                        // survive. If this first unit lacks the prefix, the url stays null and
                        // later non-color units are dropped.
                        if (item.contains("pageBackGroundUrl:")) {
                            themeData.pageBackGroundUrl = item.substring(item.indexOf(":") + 1, item.length());
                        }
                    } else if (!item.startsWith("color:")) {
                        if (themeData.pageBackGroundUrl != null) {
                            themeData.pageBackGroundUrl += "&" + item;
                        }
                    } else {
                        // Each color unit becomes one item, even if some of its properties are
                        // missing; missing ones keep the item's defaults.
                        String[] pageInfos = item.split(",");
                        PageItemColorInfo pageItemColorInfo = new PageItemColorInfo();
                        for (String pageProperty : pageInfos) {
                            if (pageProperty.contains("color:")) {
                                pageItemColorInfo.color = pageProperty.substring(pageProperty.indexOf(":") + 1, pageProperty.length());
                            } else if (pageProperty.contains("top:")) {
                                pageItemColorInfo.top = Integer.valueOf(pageProperty.substring(pageProperty.indexOf(":") + 1, pageProperty.length()));
                            } else if (pageProperty.contains("bottom:")) {
                                pageItemColorInfo.bottom = Integer.valueOf(pageProperty.substring(pageProperty.indexOf(":") + 1, pageProperty.length()));
                            }
                        }
                        themeData.pageColorInfo.pageItemColorInfos.add(pageItemColorInfo);
                    }
                }
            }

        } catch (Exception e) {
            // Discards the partly built theme so callers see either a full parse or null.
            e.printStackTrace();
            themeData = null;
        }

        return themeData;

    }

    /**
     * 保存themedata到本地
     */
    public void saveLauncherThemeData(ThemeData themeData) {
        // A null theme writes nothing, so the earlier stored value stays.
        if (themeData != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // StringBuilder writes a null url as the text "null", which the reader then takes as
            // the url.
            stringBuilder.append("pageBackGroundUrl:").append(themeData.pageBackGroundUrl);

            // Without color items only the background unit is written, and the reader then builds
            // an empty pageColorInfo.
            if (themeData.pageColorInfo!=null&&!CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
                for (PageItemColorInfo pageItem : themeData.pageColorInfo.pageItemColorInfos) {
                    stringBuilder.append("&")
                            .append("color:").append(pageItem.color)
                            .append(",")
                            .append("top:").append(pageItem.top)
                            .append(",")
                            .append("bottom:").append(pageItem.bottom);

                }
            }
            // Overwrites the whole preference; getLauncherThemeData splits it on '&' and ',' to
            // rebuild the theme.
            DataStore.putPref("launcherThemeData", stringBuilder.toString());
        }
    }

}
