/*
 * Keeps watch history in memory in one lazily created instance: a general list, normal, kids and
 * anchor lists each paired with a set of their sids, and a pending list keyed by vid. Lists start
 * null and stay inert until a setter fills them. The add methods then either replace an entry with
 * the same key by appending the new one, or append it and evict the oldest once 200 are held.
 * Lookups, updates and removals match by sid or vid, some also by the stored user id. The build
 * methods sort by addDateTime, return newest-first results deduplicated by sid, and join sids in
 * groups of twenty.
 */
package com.zalneren.cache;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 内存缓存辅助类。
 *
 */
public class MemoryCacheHelper {

    /**
     * Log tag。
     */
    private final String TAG = "MemoryCacheHelper";
    /**
     * 实例。
     */
    private static MemoryCacheHelper instance;

    /**
     * 通用观看历史。
     */
    private ArrayList<DBDefine.INFO_HISTORY> historyList;

    /**
     * 普通观看历史。
     */
    private ArrayList<DBDefine.INFO_HISTORY> normalHistoryList;

    /**
     * 普通观看历史的NID过滤。
     */
    private Set<String> normalSidSet;

    /**
     * 儿童观看历史。
     */
    private ArrayList<DBDefine.INFO_HISTORY> kidsHistoryList;

    /**
     * 儿童观看历史的NID过滤。
     */
    private Set<String> kidsSidSet;

    /**
     * 博主观看历史。
     */
    private ArrayList<DBDefine.INFO_HISTORY> anchorHistoryList;

    /**
     * 博主观看历史的NID过滤。
     */
    private Set<String> anchorSidSet;

    /**
     * vid观看历史等待提交列表。
     */
    private ArrayList<DBDefine.INFO_HISTORY> vidHistoryList;

    /**
     * 分组大小。
     */
    private static final int GROUP_SIZE = 20;

    /**
     * Orders entries by addDateTime ascending, so a sort puts the oldest first; callers then
     * insert at index 0 to reverse into newest-first order. Each sort with it reorders the cached
     * list it is given in place, except in buildCollectStore, which sorts its own merged copy.
     */
    private Comparator<DBDefine.INFO_HISTORY> TIME_COMPARATOR = new Comparator<DBDefine.INFO_HISTORY>() {
        @Override
        public int compare(DBDefine.INFO_HISTORY history1, DBDefine.INFO_HISTORY history2) {
            return compareHistory(history1, history2);
        }

        /**
         * 观看历史比较器。
         * @param history1 观看历史1
         * @param history2 观看历史2
         */
        public int compareHistory(DBDefine.INFO_HISTORY history1, DBDefine.INFO_HISTORY history2) {
            // The long difference is reduced to its sign rather than cast to int, which could
            // change the sign for gaps beyond the int range. Example: 1000 against 400 gives 600,
            // so 1, and the later entry sorts after the earlier one.
            long diff = history1.addDateTime - history2.addDateTime;
            return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
        }
    };

    /**
     * 私有构造函数。
     */
    private MemoryCacheHelper() {
    }

    /**
     * 取得实例。
     *
     * @return 实例
     */
    public static MemoryCacheHelper getInstance() {
        // Created on first call and reused after that; every cached list is a field of this one
        // instance, so all callers share the same state.
        if (instance == null) {
            instance = new MemoryCacheHelper();
        }
        return instance;
    }

    /**
     * 添加到观看历史记录。
     *
     * @param target 实体
     * @return true：成功；false：失败
     */
    public boolean addHistory(DBDefine.INFO_HISTORY target) {
        // Returns true only when target is appended as a new sid. When replaceHistory finds the
        // sid, it moves target to the end and returns true, which skips the block below, so this
        // method then returns false even though the list changed.
        boolean result = false;
        if (target != null) {
            // The current stored user id is written onto target before it is stored, so
            // user-filtered removals and lookups match it later.
            target.userId = CommonUtil.getStoredUserId();
            boolean needAdd = replaceHistory(target);
            // A null historyList means setHistoryList has not run since start or since clearAll;
            // target is then not stored and false is returned.
            if (!needAdd && historyList != null) {
                needAdd = true;
                // The cap is 200 entries. Entries are appended without re-sorting, so the oldest
                // one sits at either end depending on the last sort, and the next lines judge
                // which end from the first two entries.
                if (historyList.size() >= 200) {
                    boolean isFirstOld = true;
                    // 取得旧数据
                    long minTime = historyList.get(0).addDateTime;
                    // If the first entry is later than the second, the list is treated as
                    // newest-first and the oldest is taken at index 199, the last slot when
                    // exactly 200 are held. Example: times 50 then 40 take minTime from index 199,
                    // and that entry is the one evicted.
                    if (historyList.get(0).addDateTime > historyList.get(1).addDateTime) {
                        minTime = historyList.get(199).addDateTime;
                        isFirstOld = false;
                    }
                    // A target strictly older than the oldest kept entry is dropped and the list
                    // stays unchanged; an equal time still evicts the oldest and is added.
                    if (target.addDateTime < minTime) {
                        needAdd = false;
                    } else {
                        if (isFirstOld) {
                            historyList.remove(0);
                        } else {
                            historyList.remove(199);
                        }
                    }
                }

                if (needAdd) {
                    // A new sid starts a fresh episode list, so episodeSid e1 gives #e1#;
                    // replacements instead extend the list carried over in replaceHistory.
                    target.episodeSidList = appendEpisodeSid("", target.episodeSid);
                    // Appended at the end whatever its time, so the list is ordered only after
                    // buildHistoryStore sorts it.
                    historyList.add(target);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 根据类型往列表添加历史订阅。
     *
     * @param target 实体
     * @return true：成功；false：失败
     */
    public boolean addHistoryByType(DBDefine.INFO_HISTORY target) {
        // Same replace, cap and evict flow as addHistory, but on the list picked by linkType and
        // subType. The sid is also recorded in that list's sid set, which findHistoryBySid and
        // removeFromLists use to pick a list. Returns false when an existing sid was replaced,
        // when the list is null, or when target is older than the oldest of 200 entries.
        boolean result = false;
        if (target != null) {
            // 类型设置
            ArrayList<DBDefine.INFO_HISTORY> list;
            Set<String> sidSet;
            // 标志重置
            if (target.isSubjectAddFlag) {
                // Entries carrying isSubjectAddFlag have databaseUpdateTime reset to 0 before they
                // are stored.
                target.databaseUpdateTime = 0;
            }
            // linkType 4 or 91 goes to the anchor list when subType is subject_anchor and to the
            // normal list otherwise; every other linkType goes to the kids list.
            if (target.linkType == 4 || target.linkType == 91) {
                if ("subject_anchor".equals(target.subType)) {
                    list = anchorHistoryList;
                    sidSet = anchorSidSet;
                } else {
                    list = normalHistoryList;
                    sidSet = normalSidSet;
                }
            } else {
                list = kidsHistoryList;
                sidSet = kidsSidSet;
            }

            // 更新观看历史
            target.userId = CommonUtil.getStoredUserId();
            // replaceInList moves an existing entry with this sid to the end as target; unlike
            // replaceHistory, it carries over no episode list.
            boolean needAdd = replaceInList(list, target);
            if (!needAdd && list != null) {
                needAdd = true;
                if (list.size() >= 200) {
                    boolean isFirstOld = true;
                    // 取得旧数据
                    long minTime = list.get(0).addDateTime;
                    if (list.get(0).addDateTime > list.get(1).addDateTime) {
                        minTime = list.get(199).addDateTime;
                        isFirstOld = false;
                    }
                    if (target.addDateTime < minTime) {
                        needAdd = false;
                    } else {
                        if (isFirstOld) {
                            list.remove(0);
                        } else {
                            list.remove(199);
                        }
                    }
                }

                if (needAdd) {
                    list.add(target);
                    // The setters create each list together with its sid set, so when the list is
                    // non-null here its set is too.
                    sidSet.add(target.sid);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 添加到vid观看历史等待提交列表。
     *
     * @param target 实体
     * @return true：成功；false：失败
     */
    public boolean addVidHistory(DBDefine.INFO_HISTORY target) {
        // Same cap and evict flow as addHistory on the pending vid list, keyed by vid instead of
        // sid and without episode lists or sid sets. replaceVidHistory returns false for an empty
        // list or an empty vid, so such a target is appended as a new entry.
        boolean result = false;
        if (target != null) {
            target.userId = CommonUtil.getStoredUserId();
            boolean needAdd = replaceVidHistory(target);
            if (!needAdd && vidHistoryList != null) {
                needAdd = true;
                if (vidHistoryList.size() >= 200) {
                    boolean isFirstOld = true;
                    // 取得旧数据
                    long minTime = vidHistoryList.get(0).addDateTime;
                    if (vidHistoryList.get(0).addDateTime > vidHistoryList.get(1).addDateTime) {
                        minTime = vidHistoryList.get(199).addDateTime;
                        isFirstOld = false;
                    }
                    if (target.addDateTime < minTime) {
                        needAdd = false;
                    } else {
                        if (isFirstOld) {
                            vidHistoryList.remove(0);
                        } else {
                            vidHistoryList.remove(199);
                        }
                    }
                }

                if (needAdd) {
                    vidHistoryList.add(target);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 删除vid观看历史等待提交列表。
     */
    public void clearVidHistory() {
        if (vidHistoryList != null) {
            // The cleared list is passed back to setVidHistory, which clears it again and copies
            // its now empty contents, leaving the same empty list object in place.
            vidHistoryList.clear();
            // 赋值，存入单例
            setVidHistory(vidHistoryList);
        }
    }

    /**
     * 删除vid观看历史。
     *
     * @param target vid
     */
    public void removeVidHistory(Object target) {
        // Only a String vid is accepted; any other type, null, or a null list returns without
        // change.
        if (vidHistoryList == null || target == null || (!(target instanceof String))) {
            return;
        }

        int index = -1;
        String vid = (String) target;
        DBDefine.INFO_HISTORY item;
        int size = vidHistoryList.size();
        String userId = CommonUtil.getStoredUserId();
        for (int i = 0; i < size; i++) {
            item = vidHistoryList.get(i);
            // Only the first entry whose vid and userId both match the current stored user is
            // removed; with an empty stored user id nothing matches and nothing is removed.
            if (!TextUtils.isEmpty(vid) && vid.equals(item.vid) && !TextUtils.isEmpty(userId)
                    && userId.equals(item.userId)) {
                index = i;
                break;
            }
        }

        if (-1 != index) {
            vidHistoryList.remove(index);
        }
    }

    /**
     * 取得有效观看历史。
     */
    public Object getSortedVidHistory() {
        // Sorts the cached vid list in place, then copies it newest-first by inserting each entry
        // at index 0. Example: times 10, 30, 20 sort to 10, 20, 30 and come back as 30, 20, 10.
        // The returned list is new but holds the same entry objects, and it is empty when the
        // cache is null.
        int size;
        ArrayList<DBDefine.INFO_HISTORY> history = new ArrayList<DBDefine.INFO_HISTORY>();
        if (vidHistoryList != null) {
            // 排序
            Collections.sort(vidHistoryList, TIME_COMPARATOR);
            size = vidHistoryList.size();
            for (int i = 0; i < size; i++) {
                history.add(0, vidHistoryList.get(i));
            }
        }
        return history;
    }

    /**
     * 取得vid观看历史。
     *
     * @param target VID
     * @return 观看历史
     */
    public DBDefine.INFO_HISTORY getVidHistory(Object target) {
        // Returns the first entry with the given vid regardless of user, or null for a non-String
        // target, an empty vid, a null list or no match.
        DBDefine.INFO_HISTORY history = null;
        if (vidHistoryList == null || target == null || (!(target instanceof String))) {
            return history;
        }

        String vid = (String) target;
        for (int i = 0; i < vidHistoryList.size(); i++) {
            DBDefine.INFO_HISTORY item = vidHistoryList.get(i);
            if (!TextUtils.isEmpty(vid) && vid.equals(item.vid)) {
                history = item;
                break;
            }
        }
        return history;
    }

    /**
     * 更新到观看历史。
     *
     * @param historyParam 更新数据参数
     */
    public void updateHistory(DBDefine.HistoryParam historyParam) {
        // historyParam must be non-null since its sid is read directly; an empty sid does nothing.
        // The local named title holds fullDataFlag, and a non-empty value selects the full
        // program-data update.
        if (!TextUtils.isEmpty(historyParam.sid)) {
            String title = historyParam.fullDataFlag;

            // This new object only carries the fields to merge and is never stored; mergeHistory
            // copies them into the first historyList entry with the same sid, and nothing changes
            // when no entry has it.
            DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
            history.sid = historyParam.sid;
            if (!TextUtils.isEmpty(title)) {
                // 完整的节目数据更新
                history.title = historyParam.title;
                history.imgUrl = historyParam.imgUrl;
                history.score = historyParam.score;
                history.updateEpisode = historyParam.updateEpisode;
                history.episodeCount = historyParam.episodeCount;

                mergeHistory(history, true);
            } else {
                // 部分数据更新
                if (!TextUtils.isEmpty(historyParam.episodeSid)) {
                    history.episodeSid = historyParam.episodeSid;
                }
                if (!TextUtils.isEmpty(historyParam.viewEpisode)) {
                    history.viewEpisode = historyParam.viewEpisode;
                }
                if (!TextUtils.isEmpty(historyParam.updateEpisode)) {
                    history.updateEpisode = historyParam.updateEpisode;
                }
                if (!TextUtils.isEmpty(historyParam.browseEpisode)) {
                    history.browseEpisode = historyParam.browseEpisode;
                }
                // Zero or negative durations count as absent and leave the cached values
                // untouched.
                if (historyParam.viewDuration > 0) {
                    history.viewDuration = historyParam.viewDuration;
                }
                if (historyParam.duration > 0) {
                    history.duration = historyParam.duration;
                }
                // 播放器类型
                if (historyParam.playerType >= 0) {
                    history.playerType = historyParam.playerType;
                }
                // 播放源
                if (!TextUtils.isEmpty(historyParam.playSource)) {
                    history.playSource = historyParam.playSource;
                }
                // 数据所属用户ID
                if (!TextUtils.isEmpty(historyParam.userId)) {
                    history.userId = historyParam.userId;
                }

                // 更新时间
                if (!TextUtils.isEmpty(historyParam.updateTime)) {
                    history.updateTime = historyParam.updateTime;
                }

                // 角标
                if (historyParam.markCode != null) {
                    // markCode is copied here even when null, but mergeHistory copies only a
                    // non-null markCode, so a null leaves the cached mark as it was.
                    history.markCode = historyParam.markCode;
                } else {
                    history.markCode = null;
                }

                // 更新文本
                history.tagIconCode = historyParam.tagIconCode;

                // 更新数据
                mergeHistory(history, false);
            }
        }
    }

    /**
     * 查找历史。
     *
     * @param target 节目ID或分集ID
     * @return 历史记录
     */
    public DBDefine.INFO_HISTORY findHistory(Object target) {
        // Searches historyList only, ignoring user, and returns the first entry whose sid matches,
        // or whose single episodeSid matches; episodeSidList is not searched. Targets that are not
        // a HistoryParam return null.
        DBDefine.INFO_HISTORY history = null;
        if (historyList == null || target == null || (!(target instanceof DBDefine.HistoryParam))) {
            return history;
        }

        DBDefine.HistoryParam item = (DBDefine.HistoryParam) target;
        for (int i = 0; i < historyList.size(); i++) {
            DBDefine.INFO_HISTORY temp = historyList.get(i);
            if ((!TextUtils.isEmpty(item.sid) && item.sid.equals(temp.sid)) ||
                    (!TextUtils.isEmpty(item.episodeSid) && item.episodeSid.equals(temp.episodeSid))) {
                history = temp;
                break;
            }
        }
        return history;
    }

    /**
     * 取得有效观看历史。
     *
     * @param historyType 获取历史记录的类型
     * @return Object
     */
    public Object buildHistoryStore(Object historyType) {
        // Returns the filled store when historyType is null, and otherwise the kids list. That
        // list is filled only for the Integer 257 and only with entries typed kids, so any other
        // non-null historyType yields an empty list. In both cases historyList is sorted in place
        // and walked oldest-first.
        DBDefine.INFO_HISTORY_STORE store = new DBDefine.INFO_HISTORY_STORE();

        ArrayList<DBDefine.INFO_HISTORY> history = new ArrayList<DBDefine.INFO_HISTORY>();
        ArrayList<DBDefine.INFO_HISTORY> kidsHistory = new ArrayList<DBDefine.INFO_HISTORY>();
        ArrayList<String> addSidList = new ArrayList<String>();
        ArrayList<String> updateSidList = new ArrayList<String>();
        ArrayList<String> sids = new ArrayList<String>();
        DBDefine.INFO_HISTORY item;
        StringBuilder updateHistorySids = new StringBuilder();
        String titleList = "";
        String updateTimestampList = "";
        Map<String, String> historySidViewEpisodeMap = new HashMap<String, String>();

        if (historyList != null) {
            StringBuilder groupSid = null;
            ArrayList<String> updateSidGroupList = new ArrayList<String>();
            int size;
            int mod;
            int count = 0;
            // 排序
            Collections.sort(historyList, TIME_COMPARATOR);
            size = historyList.size();
            for (int i = 0; i < size; i++) {
                item = historyList.get(i);
                // A sid seen earlier in ascending time order is skipped, so for a repeated sid the
                // earliest entry wins; entries with an empty sid are never skipped.
                if (item != null && !TextUtils.isEmpty(item.sid) && addSidList.contains(item.sid)) {
                    continue;
                }
                addSidList.add(item.sid);
                updateSidList.add(item.sid);

                // The comma goes before every kept entry except the first; the first entry is
                // never skipped because addSidList starts empty.
                if (i > 0) {
                    updateHistorySids.append(",");
                }
                updateHistorySids.append(item.sid);
                // Inserting at index 0 turns the ascending walk into newest-first output; sids
                // below is built the same way.
                history.add(0, item);
                count++;
                // count runs from 1 to 20 within a group and resets at 20, so each group string
                // holds up to 20 comma-joined sids in oldest-first order. Example: 45 kept sids
                // give groups of 20, 20 and 5.
                mod = count % GROUP_SIZE;
                if (1 == mod) {
                    if (null == groupSid) {
                        groupSid = new StringBuilder();
                    }
                    groupSid.append(item.sid);
                    // A group that ends on the last index is saved here. When the last entries are
                    // skipped as duplicates this never fires, and the check after the loop saves
                    // the open group instead.
                    if (i == size - 1) {
                        updateSidGroupList.add(groupSid.toString());
                    }
                } else if (0 == mod) {
                    if (null != groupSid) {
                        groupSid.append(",").append(item.sid);
                        updateSidGroupList.add(groupSid.toString());
                        groupSid = null;
                    }
                    // Resetting makes the next kept entry give mod 1 and open a new builder.
                    count = 0;
                } else {
                    if (null != groupSid) {
                        groupSid.append(",");
                        groupSid.append(item.sid);
                        if (i == size - 1) {
                            updateSidGroupList.add(groupSid.toString());
                        }
                    }
                }

                sids.add(0, item.sid);
                // Only the Integer 257 fills the kids list, and only with entries whose type is
                // kids.
                if (historyType instanceof Integer && (257 == ((Integer) historyType))
                        && "kids".equals(item.type)) {
                    kidsHistory.add(0, item);
                }

                if (item != null) {
                    if (item.title != null) {
                        titleList += item.title;
                        titleList += ",";
                    }

                    // titleList and updateTimestampList only feed the two log lines after the
                    // loop.
                    updateTimestampList += item.dbUpdateTime;
                    updateTimestampList += ",";
                }

                // Maps each kept sid to its viewEpisode; duplicates were skipped above, so each
                // sid is mapped once.
                historySidViewEpisodeMap.put(item.sid, item.viewEpisode);

            }
            // Saves a trailing partial group that was not added inside the loop; the contains
            // check keeps a group that was already saved from being added twice.
            if (null != groupSid && !updateSidGroupList.contains(groupSid.toString())) {
                updateSidGroupList.add(groupSid.toString());
            }

            // The store fields are set only when historyList is non-null; otherwise the store is
            // returned as constructed.
            store.history = history;
            store.sid = sids;
            store.updateSidList = updateSidList;
            store.updateHistorySids = updateHistorySids.toString();
            store.historySidViewEpisodeMap = historySidViewEpisodeMap;
            store.updateSidGroupList = updateSidGroupList;
            ServiceManager.getLogService().develop(TAG, "titleList: " + titleList);
            ServiceManager.getLogService().develop(TAG, "updateTimestampList: " + updateTimestampList);
        }

        return historyType == null ? store : kidsHistory;
    }

    /**
     * 删除节目。
     *
     * @param sid 节目ID
     */
    public void removeHistory(Object sid) {
        // Removes only the first historyList entry whose sid and userId both match the current
        // stored user. An empty stored user id removes nothing, and non-String input is ignored.
        if (historyList == null || sid == null || (!(sid instanceof String))) {
            return;
        }

        int index = -1;
        String nid = (String) sid;
        DBDefine.INFO_HISTORY item;
        int size = historyList.size();
        String userId = CommonUtil.getStoredUserId();
        for (int i = 0; i < size; i++) {
            item = historyList.get(i);
            if (!TextUtils.isEmpty(nid) && nid.equals(item.sid) && !TextUtils.isEmpty(userId)
                    && userId.equals(item.userId)) {
                index = i;
                break;
            }
        }

        if (-1 != index) {
            historyList.remove(index);
        }
    }

    /**
     * 根据类型删除历史订阅。
     *
     * @param type 类型
     */
    public void removeHistoryByType(Object type) {
        if (historyList == null) {
            return;
        }

        // A null type empties historyList; a String type keeps only entries of a different type;
        // any other type leaves the list unchanged.
        if (type == null) {
            historyList.clear();
        } else {
            // Kept entries are gathered in a separate list, then setHistoryList copies them into
            // the cached list object, so references from getHistoryList stay valid.
            ArrayList<DBDefine.INFO_HISTORY> list = new ArrayList<DBDefine.INFO_HISTORY>();
            if (type instanceof String) {
                DBDefine.INFO_HISTORY item;
                String histType = (String) type;
                for (int i = 0; i < historyList.size(); i++) {
                    item = historyList.get(i);

                    boolean isEqual = histType.equals(item.type);
                    if (!isEqual) {
                        list.add(item);
                    }
                }

                // 重新赋值内存
                setHistoryList(list);
            }
        }
    }

    /**
     * 更新到观看历史。
     *
     * @param historyParam 更新数据参数
     */
    public void updateHistoryWithFlag(DBDefine.HistoryParam historyParam) {
        // Works like updateHistory, but merges into the kids or normal list through
        // mergeHistoryInfo. With selectFlag, only updateFlag and browseEpisode are carried.
        // Without it, the update episode, browse episode, update time, mark and tag text are
        // carried.
        if (!TextUtils.isEmpty(historyParam.sid)) {
            DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
            String title = historyParam.fullDataFlag;
            history.sid = historyParam.sid;

            if (!TextUtils.isEmpty(title)) {
                // 完整的节目数据更新
                history.title = historyParam.title;
                history.imgUrl = historyParam.imgUrl;
                history.score = historyParam.score;
                history.updateEpisode = historyParam.updateEpisode;
                history.episodeCount = historyParam.episodeCount;
                mergeHistoryInfo(history, true, historyParam.selectFlag);
            } else {
                // 部分数据更新
                if (historyParam.selectFlag) {
                    history.updateFlag = historyParam.updateFlag;
                    if (!TextUtils.isEmpty(historyParam.browseEpisode)) {
                        history.browseEpisode = historyParam.browseEpisode;
                    }
                } else {
                    if (!TextUtils.isEmpty(historyParam.updateEpisode)) {
                        history.updateEpisode = historyParam.updateEpisode;
                    }
                    if (!TextUtils.isEmpty(historyParam.browseEpisode)) {
                        history.browseEpisode = historyParam.browseEpisode;
                    }

                    // 更新时间
                    if (!TextUtils.isEmpty(historyParam.updateTime)) {
                        history.updateTime = historyParam.updateTime;
                    }

                    // 角标
                    if (historyParam.markCode != null) {
                        // markCode is set here even when null, but mergeHistoryInfo copies only a
                        // non-empty markCode, so a null or empty value keeps the cached mark.
                        history.markCode = historyParam.markCode;
                    } else {
                        history.markCode = null;
                    }

                    // 更新文本
                    history.tagIconCode = historyParam.tagIconCode;
                }
                // 更新数据
                mergeHistoryInfo(history, false, historyParam.selectFlag);
            }
        }
    }

    /**
     * 查找历史。
     *
     * @param target 节目ID
     * @return 历史记录
     */
    public DBDefine.INFO_HISTORY findHistoryBySid(Object target) {
        // The sid sets are checked in kids, normal, anchor order, and the first set containing the
        // sid picks the list. findHistoryInList then also requires the current user, so an entry
        // there owned by another user gives null without trying the other lists. Non-String
        // targets return null.
        DBDefine.INFO_HISTORY history = null;
        if ((target instanceof String)) {
            String nid = (String) target;

            if (kidsSidSet != null && kidsSidSet.contains(nid)) {
                // 在儿童类型的list中找到sid
                history = findHistoryInList(nid, kidsHistoryList);
            } else if (normalSidSet != null && normalSidSet.contains(nid)) {
                // 普通类型
                history = findHistoryInList(nid, normalHistoryList);
            } else if (anchorSidSet != null && anchorSidSet.contains(nid)) {
                // 博主类型
                history = findHistoryInList(nid, anchorHistoryList);
            }
        }

        return history;
    }

    /**
     * 在List中查找sid。
     *
     * @param nid  需要查找的Nid
     * @param list Nid列表
     * @return DBDefine.INFO_HISTORY
     */
    private DBDefine.INFO_HISTORY findHistoryInList(String nid, List<DBDefine.INFO_HISTORY> list) {
        // An empty nid, a null list or an empty stored user id gives null, so this lookup returns
        // only entries owned by the current user.
        if (TextUtils.isEmpty(nid) || list == null) {
            return null;
        }

        DBDefine.INFO_HISTORY item;
        int size = list.size();
        String userId = CommonUtil.getStoredUserId();
        for (int i = 0; i < size; i++) {
            item = list.get(i);
            if (!TextUtils.isEmpty(userId) && userId.equals(item.userId) && nid.equals(item.sid)) {
                return item;
            }
        }

        return null;
    }

    /**
     * 根据播放历史类型取得播放历史。
     *
     * @param target 查询条件
     * @return 播放历史
     */
    public Object getHistoryByType(Object target) {
        // 512 and 769 return copies of the kids or anchor list as stored, without sorting, user
        // filter or deduplication. 513, 770 and 772 sort the chosen cached list in place and
        // return matching entries newest-first. Any other value returns an empty list.
        String userId = CommonUtil.getStoredUserId();
        ArrayList<String> sidList = new ArrayList<String>();
        // 返回结果
        ArrayList<DBDefine.INFO_HISTORY> nistory = new ArrayList<DBDefine.INFO_HISTORY>();
        int type = -1;
        if (target instanceof Integer) {
            type = (Integer) target;
        }

        ArrayList<DBDefine.INFO_HISTORY> history;
        switch (type) {
            case 512:
                // 儿童历史记录直接返回
                if (kidsHistoryList != null) {
                    nistory.addAll(kidsHistoryList);
                }
                history = null;
                break;
            case 513:
                history = kidsHistoryList;
                break;
            case 769:
                // 博主历史记录直接返回
                if (anchorHistoryList != null) {
                    nistory.addAll(anchorHistoryList);
                }
                history = null;
                break;
            case 770:
                history = normalHistoryList;
                break;
            case 772:
                history = normalHistoryList;
                break;
            default:
                history = null;
                break;
        }

        if (history != null && history.size() > 0) {
            // 排序
            Collections.sort(history, TIME_COMPARATOR);
            DBDefine.INFO_HISTORY item;
            for (int i = 0; i < history.size(); i++) {
                item = history.get(i);
                // Skips a sid already seen and entries whose userId is set to another user;
                // entries with a null userId pass. The sid is recorded before the type filter
                // below, so the earliest entry of a sid decides whether that sid is returned.
                if ((!TextUtils.isEmpty(item.sid) && sidList.contains(item.sid)) ||
                        (item.userId != null && !item.userId.equals(userId))) {
                    continue;
                }
                sidList.add(item.sid);

                // These changes are made on the cached entries themselves, including entries the
                // type filter then leaves out: an empty tagIconCode on an HD entry becomes LG, and
                // offLineFlag is cleared.
                if (item.tagIconCode != null && item.tagIconCode.length() == 0 && item.isHD == 1) {
                    item.tagIconCode = "LG";
                }
                item.offLineFlag = false;
                // 513 keeps entries typed kids; 770 keeps entries whose subType is subject_kids;
                // 772 keeps every entry whose subType is not subject_anchor.
                if (type == 513) {
                    if ("kids".equals(item.type)) {
                        nistory.add(0, item);
                    }
                } else if (type == 770) {
                    if ("subject_kids".equals(item.subType)) {
                        nistory.add(0, item);
                    }
                } else if (type == 772 && !"subject_anchor".equals(item.subType)) {
                    nistory.add(0, item);
                }
            }
        }

        return nistory;
    }

    /**
     * 取得有效观看历史。
     */
    public Object buildCollectStore() {
        // Merges the kids, normal and anchor lists into a new list and sorts that copy, so the
        // cached lists keep their order. Entries with a repeated sid or with another user's
        // non-empty userId are skipped. An empty stored user id skips everything and leaves every
        // output empty. Kept entries are grouped twenty at a time, as in buildHistoryStore.
        DBDefine.INFO_COLLECT_STORE store = new DBDefine.INFO_COLLECT_STORE();

        Map<String, ArrayList<DBDefine.INFO_HISTORY>> collectList = new HashMap<String, ArrayList<DBDefine.INFO_HISTORY>>();
        Map<String, ArrayList<String>> programSidList = new HashMap<String, ArrayList<String>>();
        HashMap<String, ArrayList<String>> collectSidList = new HashMap<String, ArrayList<String>>();
        ArrayList<String> addSidList = new ArrayList<String>();
        ArrayList<String> updateSidList = new ArrayList<String>();
        StringBuilder updateCollectSids = new StringBuilder();
        ArrayList<DBDefine.INFO_HISTORY> list = new ArrayList<DBDefine.INFO_HISTORY>();
        ArrayList<String> updateSidGroupList = new ArrayList<String>();

        // nextId stays empty, so programList and programSidList each hold the single key of the
        // empty string, with all kept entries newest-first; collectSidList is returned empty.
        String nextId = "";
        DBDefine.INFO_HISTORY item;
        String userId = CommonUtil.getStoredUserId();

        ArrayList<DBDefine.INFO_HISTORY> history = new ArrayList<DBDefine.INFO_HISTORY>();
        // 获得观看历史。
        if (null != kidsHistoryList) {
            history.addAll(kidsHistoryList);
        }
        if (null != normalHistoryList) {
            history.addAll(normalHistoryList);
        }
        if (null != anchorHistoryList) {
            history.addAll(anchorHistoryList);
        }
        Collections.sort(history, TIME_COMPARATOR);
        if (history != null) {
            StringBuilder nidTemp = null;
            int count = 0;
            int mod = 0;
            ArrayList<String> sidList = new ArrayList<String>();
            int size = history.size();
            for (int i = 0; i < size; i++) {
                item = history.get(i);
                if ((!TextUtils.isEmpty(item.sid) && sidList.contains(item.sid)) ||
                        (!TextUtils.isEmpty(item.userId) && !item.userId.equals(userId)) || TextUtils.isEmpty(userId)) {
                    continue;
                }

                sidList.add(item.sid);
                updateSidList.add(item.sid);

                // The separator depends on what the builder already holds, so the joined string
                // never starts with a comma, even when early entries are skipped.
                if (updateCollectSids.length() > 0) {
                    updateCollectSids.append(",");
                }

                count ++;
                mod = count % GROUP_SIZE;
                if (1 == mod) {
                    if (null == nidTemp) {
                        nidTemp = new StringBuilder();
                    }
                    nidTemp.append(item.sid);
                    // As in buildHistoryStore, a group ending on the last index is saved here;
                    // otherwise the check after the loop saves the trailing group.
                    if (i == size - 1) {
                        updateSidGroupList.add(nidTemp.toString());
                    }
                } else if (0 == mod) {
                    if (null != nidTemp) {
                        nidTemp.append(",").append(item.sid);
                        updateSidGroupList.add(nidTemp.toString());
                        nidTemp = null;
                    }
                    count = 0;
                } else {
                    if (null != nidTemp) {
                        nidTemp.append(",");
                        nidTemp.append(item.sid);
                        if (i == size - 1) {
                            updateSidGroupList.add(nidTemp.toString());
                        }
                    }
                }

                updateCollectSids.append(item.sid);

                // Mutates the cached entries: an empty tagIconCode on an HD entry becomes LG, and
                // offLineFlag is cleared.
                if (item.tagIconCode != null && item.tagIconCode.length() == 0 && item.isHD == 1) {
                    item.tagIconCode = "LG";
                }
                item.offLineFlag = false;
                // Each kept entry goes to index 0 of every output list, giving newest-first order.
                list.add(0, item);
                addSidList.add(0, item.sid);
                if (collectList.get(nextId) == null) {
                    collectList.put(nextId, new ArrayList<DBDefine.INFO_HISTORY>());
                }
                collectList.get(nextId).add(0, item);
                if (programSidList.get(nextId) == null) {
                    programSidList.put(nextId, new ArrayList<String>());
                }
                programSidList.get(nextId).add(0, item.sid);
            }
            if (null != nidTemp && !updateSidGroupList.contains(nidTemp.toString())) {
                updateSidGroupList.add(nidTemp.toString());
            }
        }


        store.collectSidList = collectSidList;
        store.curProgramSidList = addSidList;
        store.programList = collectList;
        store.programSidList = programSidList;
        store.updateSidList = updateSidList;
        store.updateCollectSids = updateCollectSids.toString();
        store.mCollectList = list;
        store.updateSidGroupList = updateSidGroupList;

        return store;
    }

    /**
     * 从登录用户的各个类型观看历史列表中删除。
     *
     * @param nid nid
     */
    public void removeFromLists(Object nid) {

        // Sid sets are checked in normal, kids, anchor order, unlike findHistoryBySid, and the
        // first set containing the sid picks the list. A sid in no set, or non-String input,
        // changes nothing.
        if (!(nid instanceof String)) {
            return;
        }

        String item = (String) nid;
        ArrayList<DBDefine.INFO_HISTORY> deleList = null;
        // 获取用户的历史记录的id列表
        Set<String> filterSet = null;
        if (normalSidSet != null && normalSidSet.contains(item)) {
            deleList = normalHistoryList;
            filterSet = normalSidSet;
        } else if (kidsSidSet != null && kidsSidSet.contains(item)) {
            deleList = kidsHistoryList;
            filterSet = kidsSidSet;
        } else if (anchorSidSet != null && anchorSidSet.contains(item)) {
            deleList = anchorHistoryList;
            filterSet = anchorSidSet;
        }

        if (deleList == null || filterSet == null) {
            return;
        }

        int index = -1;
        DBDefine.INFO_HISTORY tempItem;
        int size = deleList.size();
        String userId = CommonUtil.getStoredUserId();
        for (int i = 0; i < size; i++) {
            tempItem = deleList.get(i);
            // The first entry with the sid is taken as long as some user id is stored; the entry's
            // own userId is not compared here.
            if (!TextUtils.isEmpty(item) && item.equals(tempItem.sid) && !TextUtils.isEmpty(userId)) {
                index = i;
                break;
            }
        }

        if (-1 != index) {
            // The sid is read before the entry is removed, then dropped from the sid set so that
            // later set-based routing no longer points at this list.
            filterSet.remove(deleList.get(index).sid);
            deleList.remove(index);
        }
    }

    /**
     * 根据登录类型，清空对应的历史记录单例信息。
     *
     * @param type 历史记录类型。
     */
    public void clearByType(Object type) {
        // 512 empties the kids list and set; 513 keeps only non-kids entries in the kids list; 768
        // empties anchor and normal; 769 empties anchor; 770 drops subject_kids and 772 drops
        // subject_kids and subject_normal from the normal list. Other values do nothing. Lists are
        // cleared rather than nulled, so later adds still work, unlike after clearAll.
        int clearType = -1;
        if (type instanceof Integer) {
            clearType = (Integer) type;
        }
        switch (clearType) {
            case 512:
                if (kidsHistoryList != null) {
                    kidsHistoryList.clear();
                }
                if (kidsSidSet != null) {
                    kidsSidSet.clear();
                }
                break;
            case 513:
                filterListByType(kidsHistoryList, clearType);
                break;
            case 768:
                if (anchorHistoryList != null) {
                    anchorHistoryList.clear();
                }
                if (anchorSidSet != null) {
                    anchorSidSet.clear();
                }
                if (normalHistoryList != null) {
                    normalHistoryList.clear();
                }
                if (normalSidSet != null) {
                    normalSidSet.clear();
                }
                break;
            case 769:
                if (anchorHistoryList != null) {
                    anchorHistoryList.clear();
                }
                if (anchorSidSet != null) {
                    anchorSidSet.clear();
                }
                break;
            case 770:
                filterListByType(normalHistoryList, clearType);
                break;
            case 772:
                filterListByType(normalHistoryList, clearType);
                break;
            default:
                break;
        }
    }

    /**
     * 通过类型，取历史记录列表中的不等于类型的数据。
     *
     * @param list 待清除不等于类型的列表
     * @param type 类型 513 儿童，770/772 普通
     */
    private void filterListByType(List<DBDefine.INFO_HISTORY> list, int type) {
        // A null or empty list returns at once and leaves its sid set as it was; otherwise the sid
        // set is rebuilt from the kept entries only.
        if (list == null || list.size() == 0) {
            return;
        }
        ArrayList<DBDefine.INFO_HISTORY> normalHistory = new ArrayList<DBDefine.INFO_HISTORY>();
        Set<String> history = new HashSet<String>();
        // 传入的列表可能就是下面被重置的缓存本身，因此遍历其副本
        List<DBDefine.INFO_HISTORY> source = new ArrayList<DBDefine.INFO_HISTORY>(list);
        for (int i = 0; i < source.size(); i++) {
            DBDefine.INFO_HISTORY item = source.get(i);
            String mType = item.type;
            if (type == 513) {
                if (!"kids".equals(mType)) {
                    normalHistory.add(item);
                    history.add(item.sid);
                }
                // The setter runs after each item, so the cache holds the filtered prefix during
                // the loop and the complete result after the last item. A type other than 513, 770
                // or 772 changes nothing.
                setKidsHistory(normalHistory, history);
            } else if (type == 770) {
                if (!"subject_kids".equals(item.subType)) {
                    normalHistory.add(item);
                    history.add(item.sid);
                }
                setNormalHistory(normalHistory, history);
            } else if (type == 772) {
                // For 772, both subject_kids and subject_normal entries are dropped.
                if (!"subject_kids".equals(item.subType) && !"subject_normal".equals(item.subType)) {
                    normalHistory.add(item);
                    history.add(item.sid);
                }
                setNormalHistory(normalHistory, history);
            }
        }
    }

    /**
     * These getters return the live cached objects, not copies: changes by callers change the
     * cache. Each may be null before its setter runs or after clearAll.
     */
    public ArrayList<DBDefine.INFO_HISTORY> getHistoryList() {
        return historyList;
    }

    public ArrayList<DBDefine.INFO_HISTORY> getKidsHistoryList() {
        return kidsHistoryList;
    }

    public ArrayList<DBDefine.INFO_HISTORY> getNormalHistoryList() {
        return normalHistoryList;
    }

    public ArrayList<DBDefine.INFO_HISTORY> getAnchorHistoryList() {
        return anchorHistoryList;
    }

    public Set<String> getAnchorSidSet() {
        return anchorSidSet;
    }

    public Set<String> getNormalSidSet() {
        return normalSidSet;
    }

    public ArrayList<DBDefine.INFO_HISTORY> getVidHistoryList() {
        return vidHistoryList;
    }

    /**
     * Keeps the existing list object and copies the given elements into it, so references from
     * getHistoryList stay valid. Passing the cached list itself leaves it empty, because it is
     * cleared before the copy.
     */
    public void setHistoryList(ArrayList<DBDefine.INFO_HISTORY> historyList) {
        if (this.historyList == null) {
            this.historyList = new ArrayList<DBDefine.INFO_HISTORY>();
        } else {
            this.historyList.clear();
        }
        if (historyList != null) {
            this.historyList.addAll(historyList);
        }
    }

    /**
     * 博主-观看历史记录。
     *
     * @param animHistoryList 观看历史记录列表
     * @param animSidSet      观看历史记录Sid过滤
     */
    public void setAnchorHistory(ArrayList<DBDefine.INFO_HISTORY> animHistoryList, Set<String> animSidSet) {
        // Replaces the anchor contents and sid set together in the existing objects. The set is
        // copied as given rather than derived from the list, so callers keep the two consistent;
        // findHistoryBySid and removeFromLists route by the set alone.
        if (this.anchorHistoryList == null) {
            this.anchorHistoryList = new ArrayList<DBDefine.INFO_HISTORY>();
        } else {
            this.anchorHistoryList.clear();
        }
        if (animHistoryList != null) {
            this.anchorHistoryList.addAll(animHistoryList);
        }
        if (this.anchorSidSet == null) {
            this.anchorSidSet = new HashSet<String>();
        } else {
            this.anchorSidSet.clear();
        }
        if (animSidSet != null) {
            this.anchorSidSet.addAll(animSidSet);
        }
    }

    /**
     * 普通-观看历史记录。
     *
     * @param animHistoryList 观看历史记录列表
     * @param animSidSet      观看历史记录Sid过滤
     */
    public void setNormalHistory(ArrayList<DBDefine.INFO_HISTORY> animHistoryList, Set<String> animSidSet) {
        // Same in-place copy as setAnchorHistory, for the normal list and its sid set;
        // filterListByType calls it with the filtered entries.
        if (this.normalHistoryList == null) {
            this.normalHistoryList = new ArrayList<DBDefine.INFO_HISTORY>();
        } else {
            this.normalHistoryList.clear();
        }
        if (animHistoryList != null) {
            this.normalHistoryList.addAll(animHistoryList);
        }
        if (this.normalSidSet == null) {
            this.normalSidSet = new HashSet<String>();
        } else {
            this.normalSidSet.clear();
        }
        if (animSidSet != null) {
            this.normalSidSet.addAll(animSidSet);
        }
    }

    /**
     * 儿童-观看历史记录。
     *
     * @param animHistoryList 观看历史记录列表
     * @param animSidSet      观看历史记录Sid过滤
     */
    public void setKidsHistory(ArrayList<DBDefine.INFO_HISTORY> animHistoryList, Set<String> animSidSet) {
        // Same in-place copy as setAnchorHistory, for the kids list and its sid set;
        // filterListByType calls it for type 513.
        if (this.kidsHistoryList == null) {
            this.kidsHistoryList = new ArrayList<DBDefine.INFO_HISTORY>();
        } else {
            this.kidsHistoryList.clear();
        }
        if (animHistoryList != null) {
            this.kidsHistoryList.addAll(animHistoryList);
        }
        if (this.kidsSidSet == null) {
            this.kidsSidSet = new HashSet<String>();
        } else {
            this.kidsSidSet.clear();
        }
        if (animSidSet != null) {
            this.kidsSidSet.addAll(animSidSet);
        }
    }

    /**
     * Same copy into the existing list as setHistoryList; clearVidHistory passes the cached list
     * itself, and so the list ends empty.
     */
    public void setVidHistory(ArrayList<DBDefine.INFO_HISTORY> history) {
        if (this.vidHistoryList == null) {
            this.vidHistoryList = new ArrayList<DBDefine.INFO_HISTORY>();
        } else {
            this.vidHistoryList.clear();
        }
        if (history != null) {
            this.vidHistoryList.addAll(history);
        }
    }

    /**
     * 清空全部观看历史记录。
     */
    public void clearAll() {
        // Nulls every list and sid set, so the add methods return false and lookups return null or
        // empty until the setters run again.
        kidsSidSet = null;
        kidsHistoryList = null;
        normalSidSet = null;
        normalHistoryList = null;
        anchorHistoryList = null;
        anchorSidSet = null;
        historyList = null;
        vidHistoryList = null;
    }

    /**
     * 替换是否重复的历史。
     *
     * @param target 观看历史
     * @return true：成功；false：失败
     */
    private boolean replaceHistory(DBDefine.INFO_HISTORY target) {
        // Returns false when the list is null, target's sid is empty, or no entry has that sid.
        boolean result = false;
        if (historyList == null || target == null) {
            return result;
        }

        DBDefine.INFO_HISTORY item;
        for (int i = 0; i < historyList.size(); i++) {
            item = historyList.get(i);
            if (!TextUtils.isEmpty(target.sid) && target.sid.equals(item.sid)) {
                // Only the first entry with the sid is replaced; its episode list is taken before
                // removal so episodes recorded earlier stay on target.
                target.episodeSidList = item.episodeSidList;
                historyList.remove(i);
                result = true;
                break;
            }
        }

        if (result) {
            // This appends to the episodeSidList carried over from the entry it replaces.
            target.episodeSidList = appendEpisodeSid(target.episodeSidList, target.episodeSid);
            // The replacement goes to the end, as a new entry does in addHistory.
            historyList.add(target);
        }

        return result;
    }

    /**
     * 合并观看历史。
     *
     * @param target        观看历史
     * @param needPartRenew 是否完整更新节目数据
     * @return true：成功；false：失败
     */
    private boolean mergeHistory(DBDefine.INFO_HISTORY target, boolean needPartRenew) {
        // Updates the first historyList entry with target's sid in place, whatever its user, and
        // returns false when none matches or the list is null. Full mode copies the five program
        // fields as they are, nulls included. Partial mode copies only non-empty or positive
        // values, except tagIconCode, which is always overwritten.
        boolean result = false;
        if (historyList == null || target == null) {
            return result;
        }

        DBDefine.INFO_HISTORY item;
        for (int i = 0; i < historyList.size(); i++) {
            item = historyList.get(i);
            if (!TextUtils.isEmpty(target.sid) && target.sid.equals(item.sid)) {
                if (needPartRenew) {
                    item.sid = target.sid;
                    item.title = target.title;
                    item.imgUrl = target.imgUrl;
                    item.score = target.score;
                    item.updateEpisode = target.updateEpisode;
                    item.episodeCount = target.episodeCount;
                } else {
                    if (!TextUtils.isEmpty(target.episodeSid)) {
                        item.episodeSid = target.episodeSid;
                    }
                    if (!TextUtils.isEmpty(target.updateEpisode)) {
                        item.updateEpisode = target.updateEpisode;
                    }
                    if (!TextUtils.isEmpty(target.browseEpisode)) {
                        item.browseEpisode = target.browseEpisode;
                    }
                    if (target.viewDuration > 0) {
                        item.viewDuration = target.viewDuration;
                    }
                    if (target.duration > 0) {
                        item.duration = target.duration;
                    }
                    // 播放类型
                    if (target.playerType >= 0) {
                        item.playerType = target.playerType;
                    }
                    // 播放源
                    if (!TextUtils.isEmpty(target.playSource)) {
                        item.playSource = target.playSource;
                    }
                    // 数据所属用户ID
                    if (!TextUtils.isEmpty(target.userId)) {
                        item.userId = target.userId;
                    }
                    // 更新时间
                    if (!TextUtils.isEmpty(target.updateTime)) {
                        item.updateTime = target.updateTime;
                    }
                    // 角标
                    if (target.markCode != null) {
                        item.markCode = target.markCode;
                    }
                    // 更新文本
                    item.tagIconCode = target.tagIconCode;
                }
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 替换是否重复的历史。
     *
     * @param dataList 列表
     * @param target   观看历史
     * @return true：成功；false：失败
     */
    private boolean replaceInList(ArrayList<DBDefine.INFO_HISTORY> dataList, DBDefine.INFO_HISTORY target) {
        // Moves the first entry with target's sid to the end by removing it and appending target.
        // Returns false for a null list, an empty sid or no match, and the caller then appends
        // target itself.
        boolean result = false;
        if (dataList == null || target == null) {
            return result;
        }

        DBDefine.INFO_HISTORY item;
        for (int i = 0; i < dataList.size(); i++) {
            item = dataList.get(i);
            if (!TextUtils.isEmpty(target.sid) && target.sid.equals(item.sid)) {
                dataList.remove(i);
                result = true;
                break;
            }
        }

        if (result) {
            dataList.add(target);
        }
        return result;
    }

    /**
     * 根据登陆类型，合并观看历史。
     *
     * @param target        观看历史
     * @param needPartRenew 是否完整更新节目数据
     * @param selectFlag 选择订阅没有播放的标志
     * @return true：成功；false：失败
     */
    private boolean mergeHistoryInfo(DBDefine.INFO_HISTORY target, boolean needPartRenew, boolean selectFlag) {
        // Picks the normal list for linkType 4 or 91 and the kids list for every other value, so
        // the anchor list is never updated here. Only the first entry with target's sid is
        // changed, in place, regardless of user.
        boolean result = false;
        if (target != null) {
            String type = target.type;
        }

        // 默认 需要合并的单例数据指针
        ArrayList<DBDefine.INFO_HISTORY> mInfoHistory = kidsHistoryList;
        // 普通
        if (target.linkType == 4 || target.linkType == 91) {
            mInfoHistory = normalHistoryList;
        }
        if (mInfoHistory == null || target == null) {
            return result;
        }

        DBDefine.INFO_HISTORY item;
        for (int i = 0; i < mInfoHistory.size(); i++) {
            item = mInfoHistory.get(i);
            if (!TextUtils.isEmpty(target.sid) && target.sid.equals(item.sid)) {
                if (needPartRenew) {
                    item.sid = target.sid;
                    item.title = target.title;
                    item.imgUrl = target.imgUrl;
                    item.score = target.score;
                    item.updateEpisode = target.updateEpisode;
                    item.episodeCount = target.episodeCount;
                } else {
                    // With selectFlag, updateFlag is copied as it is and browseEpisode only when
                    // non-empty. Otherwise the update episode, browse episode, update time and a
                    // non-empty markCode are copied, and tagIconCode is always overwritten.
                    if(selectFlag){
                        item.updateFlag = target.updateFlag;
                        if (!TextUtils.isEmpty(target.browseEpisode)) {
                            item.browseEpisode = target.browseEpisode;
                        }
                    }else{
                        if (!TextUtils.isEmpty(target.updateEpisode)) {
                            item.updateEpisode = target.updateEpisode;
                        }
                        if (!TextUtils.isEmpty(target.browseEpisode)) {
                            item.browseEpisode = target.browseEpisode;
                        }
                        // 更新时间
                        if (!TextUtils.isEmpty(target.updateTime)) {
                            item.updateTime = target.updateTime;
                        }
                        // 角标
                        if (!TextUtils.isEmpty(target.markCode)) {
                            item.markCode = target.markCode;
                        }
                        // 更新文本
                        item.tagIconCode = target.tagIconCode;
                    }
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 替换重复的历史。
     *
     * @param target 观看历史
     * @return true：成功；false：失败
     */
    private boolean replaceVidHistory(DBDefine.INFO_HISTORY target) {
        // Returns false without searching for an empty list, a null target or an empty vid; on a
        // match the old entry is removed and target is appended at the end.
        boolean result = false;
        if (CollectionUtil.isEmpty(vidHistoryList) || target == null || TextUtils.isEmpty(target.vid)) {
            return result;
        }

        DBDefine.INFO_HISTORY item;
        for (int i = 0; i < vidHistoryList.size(); i++) {
            item = vidHistoryList.get(i);
            if (!TextUtils.isEmpty(target.vid) && target.vid.equals(item.vid)) {
                vidHistoryList.remove(i);
                result = true;
                break;
            }
        }

        if (result) {
            vidHistoryList.add(target);
        }

        return result;
    }

    /**
     * 将新增分集的sid拼接到已有分集的sid中，分集sid拼接之后中间用"#"来分割。
     *
     * @param episodeSidList 历史列表中的分集信息
     * @param episodeSid 新增分集的sid
     * @return 拼接后的历史信息
     */
    public String appendEpisodeSid(String episodeSidList, String episodeSid) {
        // Episode sids are kept as one string with # before, between and after them. Example: null
        // or empty plus e1 gives #e1#; #e1# plus e2 gives #e1#e2#; adding e1 again returns it
        // unchanged. Checking for #id# rather than the bare id keeps e1 from matching inside
        // #e12#.
        if (episodeSidList != null) {
            if (episodeSidList.length() == 0) {
                episodeSidList = "#" + episodeSid + "#";
            } else {
                if (!episodeSidList.contains("#" + episodeSid + "#")) {
                    episodeSidList = episodeSidList + episodeSid + "#";
                }
            }
        } else {
            episodeSidList = "#" + episodeSid + "#";
        }
        return episodeSidList;
    }
}
