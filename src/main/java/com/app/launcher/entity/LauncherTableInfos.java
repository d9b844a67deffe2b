/*
 * Builds and maintains the launcher home page's list of tables. parserInfo reads a JSON response
 * and updateFromHomeTable reads an already parsed EXHomeTableInfos. Both cut the element rows into
 * segments at each row that carries an anchor point and append one LauncherTableItemInfo per
 * segment to the inherited tables list. findLayoutElements then records the account, recently
 * played and red-point elements, and the two removal overrides rerun it after edits. The other
 * methods walk tables and their recommend contents to merge refreshed card data, fill or strip
 * big-data contents by data type, mark and remove contents added from ads, and find contents by
 * element code or data type.
 */
package com.app.launcher.entity;

import android.text.TextUtils;

import com.lib.data.table.AnchorPointInfo;
import com.lib.data.table.BigDataMouldInfo;
import com.lib.data.table.CardInfo;
import com.lib.data.table.EXHomeTableInfos;
import com.lib.data.table.EXRecommendRowInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页栏目数据。
 */
public class LauncherTableInfos extends TableInfos {

    //大数据是否加载成功
    public boolean bigDataLoaded = false;

    /**
     * Set when the home data was read from the cache after a failed request; the presenter then
     * reloads it on resume.
     */
    public boolean fromCache;

    /**
     * Set once a refresh of this data has been posted to the view.
     */
    public boolean refreshDispatched;

    /**
     * 所有元素ID.
     */
    public Set<String> elementCodes = new HashSet<>();

    /**
     * Cleared when the interest recommendation (data type 2) is to be left out; the data tasks
     * then remove it.
     */
    public boolean interestEnabled = true;
    /**
     * Cleared when the big-data templates (data type 1) are to be left out.
     */
    public boolean templateEnabled = true;

    /**
     * Set by findLayoutElements to the last element, in table and content order, whose
     * isRedPointUpdateCard() is true; stays null until a scan finds one.
     */
    private ElementInfo redPointUpdateInfo;
    /**
     * Set by findLayoutElements to the last element whose isRedPointMessageCard() is true and
     * whose style type is not one of the two layout styles checked before it.
     */
    private ElementInfo redPointMessageInfo;

    public ElementInfo getRedPointUpdateInfo() {
        return redPointUpdateInfo;
    }

    public ElementInfo getRedPointMessageInfo() {
        return redPointMessageInfo;
    }

    /**
     * 账号布局卡片
     */
    private ElementInfo accountLayoutInfo;

    /**
     * Returns the last element with style type accountLayout found by the latest
     * findLayoutElements scan, or null when none was found.
     */
    public ElementInfo getAccountLayout() {
        return accountLayoutInfo;
    }

    /**
     * Last element with style type launRecentlyLayout found by findLayoutElements.
     */
    private ElementInfo recentlyLayoutInfo;

    public ElementInfo getRecentlyLayout() {
        return recentlyLayoutInfo;
    }

    /**
     * A list built this way has no tables until parserInfo or updateFromHomeTable fills it.
     */
    public LauncherTableInfos() {

    }

    /**
     * Bad JSON does not throw from here, because parserInfo catches and logs its own exceptions
     * and leaves a partly filled object.
     */
    public LauncherTableInfos(String jsonstring) throws Exception {
        parserInfo(jsonstring);
    }


    /**
     * Segments always start at an anchor row and run up to the next anchor row. Tables are
     * appended to tables, and nothing here clears that list first.
     */
    @Override
    public void parserInfo(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            status = jsonObject.optInt("status");
            message = jsonObject.optString("message");
            cacheDate = jsonObject.optString("cacheDate");

            // A missing data object makes the next line throw NullPointerException, which the
            // catch below logs. status, message and cacheDate are already set by then.
            JSONObject dataObject = jsonObject.optJSONObject("data");
            pageCode = dataObject.optString("code");
            pageTitle = dataObject.optString("title");
            tipsImgUrl = dataObject.optString("tipsImgUrl");
            licenseUrl = dataObject.optString("licenseUrl");
            // 主题 数据。
            JSONObject themeObj = dataObject.optJSONObject("theme");
            if (themeObj != null) {
                themeData = new ThemeData(themeObj.toString());
            }
            // 其他元素。
            JSONArray mCMSTables = dataObject.optJSONArray("elements");

            // 查找锚点下标。
            ArrayList<Integer> anchorPointIndexs = new ArrayList<>();

            if (mCMSTables != null && mCMSTables.length() > 0) {
                for (int i = 0; i < mCMSTables.length(); i++) {
                    JSONObject obj = mCMSTables.optJSONObject(i);
                    if (obj != null) {
                        // 查找 锚点 。
                        JSONObject anchorPoint = obj.optJSONObject("anchorPoint");
                        // Only a present, non-empty anchorPoint object starts a new table; an
                        // empty {} is ignored.
                        if (anchorPoint != null && anchorPoint.length() > 0) {
                            anchorPointIndexs.add(i);
                        }
                    }

                }
                // 添加 栏目数据。
                if (anchorPointIndexs.size() > 0) {
                    ServiceManager.getLogService().publish("LauncherTableInfos", "anchorPointIndexs size:" + anchorPointIndexs.size());
                    // total is the index of the last anchor; reaching it in the loop below emits
                    // the closing segment that runs to the end of the array.
                    int total = anchorPointIndexs.get(anchorPointIndexs.size() - 1);
                    // With a single anchor, every row goes into one table named by that anchor,
                    // including rows placed before the anchor row.
                    if (anchorPointIndexs.size() == 1) {
                        JSONObject obj = mCMSTables.optJSONObject(anchorPointIndexs.get(0));
                        AnchorPointInfo anchorPointInfo = null;
                        if (obj != null) {
                            anchorPointInfo = parseAnchorPoint(obj.optJSONObject("anchorPoint"));
                        }
                        ArrayList<JSONObject> objs = new ArrayList<>();
                        for (int k = 0; k < mCMSTables.length(); k++) {
                            objs.add(mCMSTables.optJSONObject(k));
                        }
                        addTableItem(anchorPointInfo, objs);
                    } else {
                        // Example with six rows and anchors at 1 and 3: i=1 emits row 0 alone, i=3
                        // emits rows 1 and 2 under anchor 1, and since 3 is total, rows 3 to 5 go
                        // under anchor 3.
                        int lastIndex = 0;
                        AnchorPointInfo apInfo = null;
                        for (Integer i : anchorPointIndexs) {
                            // An anchor at index 0 fails this test on the first pass, so no
                            // segment is emitted ahead of it.
                            if (i > lastIndex) {
                                // The segment's anchor is read from its first row. On the first
                                // pass that is row 0, which has no anchor object when the first
                                // anchor comes later.
                                JSONObject obj = mCMSTables.optJSONObject(lastIndex);
                                if (obj != null) {
                                    apInfo = parseAnchorPoint(obj.optJSONObject("anchorPoint"));
                                }
                                ArrayList<JSONObject> objs = new ArrayList<>();
                                for (int k = 0; k < (i - lastIndex); k++) {
                                    objs.add(mCMSTables.optJSONObject(k + lastIndex));
                                }
                                // 添加上一个栏目到集合中。
                                addTableItem(apInfo, objs);
                            }
                            lastIndex = i;
                            if (i == total) {
                                // 添加 最后一条数据。
                                ArrayList<JSONObject> objs = new ArrayList<>();
                                JSONObject obj = mCMSTables.optJSONObject(i);
                                if (obj != null) {
                                    apInfo = parseAnchorPoint(obj.optJSONObject("anchorPoint"));
                                }
                                // Copies rows i to length-1, so the last table always reaches the
                                // end of the array.
                                for (int k = 0; k < (mCMSTables.length() - i); k++) {
                                    objs.add(mCMSTables.optJSONObject(i + k));
                                }
                                addTableItem(apInfo, objs);
                            }
                        }

                    }
                    // Runs only when at least one anchor was found. With no anchor, no table is
                    // added and the layout fields keep their previous values.
                    findLayoutElements();
                } else {
                    ServiceManager.getLogService().publish("LauncherTableItemInfo", "no anchor");
                }
            } else {
                ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-001-0004-CMSTables is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish("LauncherTableInfos", "001-001-0002-LauncherTableInfos parserInfo error");
        }
    }

    /**
     * The filter drops the table only when showInSimpleModel is 0 and simplify mode is on. A table
     * whose constructor returned early without contents is still added when it passes.
     */
    private void addTableItem(AnchorPointInfo anchorPointInfo, ArrayList<JSONObject> objs) {
        LauncherTableItemInfo itemInfo = new LauncherTableItemInfo(anchorPointInfo, objs);
        /********  根据不同的条件判断是否添加本表 ***********/
        if (itemInfo.showInSimpleModel != 0 || (itemInfo.showInSimpleModel == 0 && !AppShareManager.getInstance().isSimplifyMode())) {
            tables.add(itemInfo);
        }
    }

    /**
     * Same filter as the JSON overload, applied to contents already parsed from EXRecommendRowInfo
     * rows.
     */
    private void addTableItem(ArrayList<LauncherRecommendContent> recommendContentInfos, AnchorPointInfo apInfo) {
        LauncherTableItemInfo itemInfo = new LauncherTableItemInfo(recommendContentInfos, apInfo);
		        /********  根据不同的条件判断是否添加本表 ***********/
        if (itemInfo.showInSimpleModel != 0 || (itemInfo.showInSimpleModel == 0 && !AppShareManager.getInstance().isSimplifyMode())) {
            tables.add(itemInfo);
        }
    }

    @Override
    public LauncherTableInfos clone() throws CloneNotSupportedException {
        // The clone gets its own elementCodes HashSet holding the same strings. Adding or removing
        // codes in one copy leaves the other's set unchanged, and a null set on the source becomes
        // an empty set on the clone.
        LauncherTableInfos clone = (LauncherTableInfos) super.clone();
        clone.elementCodes = new HashSet<>();
        if (elementCodes != null) {
            for (String code : elementCodes) {
                clone.elementCodes.add(code);
            }
        }
        return clone;
    }

    /**
     * 将某些数据复制的新的对象。
     * 
     * @param target
     */
    private void copyStateTo(LauncherTableInfos target) {
        // Copies only the fault-tolerance and big-data flags; tables, layout fields and element
        // codes of target are not touched.
        target.isFaulttoleranced = isFaulttoleranced;
        target.bigDataLoaded = bigDataLoaded;
    }

    /**
     * Pairs old and new elements by index and writes the new card data into the old ElementInfo
     * through cast, so views holding the old elements see the update. Old elements past the end of
     * the new list keep their data, and any exception stops the rest of the merge.
     */
    public void mergeElements(RecommendContentInfo oldContent, RecommendContentInfo newContent) {
        try {
            Vector<ElementInfo> oldElements = oldContent.elementInfos;
            Vector<ElementInfo> targetElements = newContent.elementInfos;
            for (int i = 0; i < oldElements.size(); i++) {
                ElementInfo info = oldElements.get(i);
                if (info != null && targetElements.size() > i) {
                    ElementInfo elementInfo = targetElements.get(i);
                    if (elementInfo.data != null) {
                        // Ad cards and cards with linkType 81 keep their old data even when a new
                        // card sits at the same index.
                        if (info.data.isAdCard || info.data.linkType == 81) {
                            continue;
                        }
                        info.data.cast(elementInfo.data, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将源卡片克隆后添加到目标集合中
     */
    private void copyCards(Vector<CardInfo> sourceCardInfos, Vector<CardInfo> targetCardInfos) {
        // Does nothing when the target is null or the source is empty. Null source entries are
        // skipped, and a card whose clone fails is left out while the loop continues.
        if (targetCardInfos != null && !CollectionUtil.isEmpty(sourceCardInfos)) {
            CardInfo cardInfo = null;
            for (int i = 0; i < sourceCardInfos.size(); i++) {
                cardInfo = sourceCardInfos.get(i);
                if (cardInfo != null) {
                    try {
                        targetCardInfos.add((CardInfo) cardInfo.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 是否存在大数据的内容。
     * 
     * @return
     */
    public boolean hasBigDataItems() {
        // True as soon as any content in any table has dataType 1; the outer break ends the scan
        // once found.
        if (!CollectionUtil.isEmpty(tables)) {
            boolean haveBigData = false;
            for (TableItemInfo info : tables) {
                for (RecommendContentInfo content : info.recommendContentInfos) {
                    if (content.dataType == 1) {
                        haveBigData = true;
                        break;
                    }
                }
                if (haveBigData) {
                    break;
                }
            }
            return haveBigData;
        }
        return false;
    }

    /**
     * Every table must be a LauncherTableItemInfo, or the cast below throws ClassCastException.
     * The result is true as soon as one table's isExcluded() returns true.
     */
    public boolean hasFlaggedTables() {
        if (!CollectionUtil.isEmpty(tables)) {
            boolean result = false;
            for (TableItemInfo info : tables) {
                LauncherTableItemInfo tableItemInfo = (LauncherTableItemInfo) info;
                if (tableItemInfo.isExcluded()) {
                    result = true;
                    break;
                }
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * 添加大数据。
     * 
     * @param bigDataMouldInfo
     */
    public void fillBigData(BigDataMouldInfo bigDataMouldInfo) {
        // Runs at most once per object. The flag turns true after the first non-null table is
        // filled, so later calls with other data do nothing. With no tables or only null tables it
        // stays false, and a later call can still fill.
        if (!bigDataLoaded) {
            if (!CollectionUtil.isEmpty(tables)) {
                for (int i = 0; i < tables.size(); i++) {
                    TableItemInfo info = tables.get(i);
                    if (info != null) {
                        LauncherTableItemInfo launcherTableItemInfo = (LauncherTableItemInfo) info;
                        launcherTableItemInfo.fillBigData(bigDataMouldInfo);
                        bigDataLoaded = true;
                    }
                }
            }
        }
    }

    /**
     * Keeps the last match for each layout style or red-point kind across all tables. Fields are
     * only assigned here, never cleared; removeTables clears them before it rescans.
     */
    private void findLayoutElements() {
        if (!CollectionUtil.isEmpty(tables)) {
            try {
                for (TableItemInfo info : tables) {
                    for (RecommendContentInfo recommendInfo : info.recommendContentInfos) {
                        if (recommendInfo != null && recommendInfo.elementInfos != null && recommendInfo.elementInfos.size() > 0) {
                            for (ElementInfo elementInfo : recommendInfo.elementInfos) {
                                // The else-if chain records each element in one slot only, so an
                                // element with a layout style is never taken as a red-point card.
                                // An element with null data throws, and the catch ends the scan
                                // with the fields found so far.
                                if ("accountLayout".equals(elementInfo.data.styleType)) {
                                    accountLayoutInfo = elementInfo;
                                } else if ("launRecentlyLayout".equals(elementInfo.data.styleType)) {
                                    recentlyLayoutInfo = elementInfo;
                                } else if (elementInfo.isRedPointMessageCard()) {
                                    // 小红点消息卡片
                                    redPointMessageInfo = elementInfo;
                                } else if (elementInfo.isRedPointUpdateCard()) {
                                    redPointUpdateInfo = elementInfo;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将指定类型对的大数据内容删除。
     * 
     * @param dataType
     */
    public void removeBigDataByType(int dataType) {
        // Removes through the iterator so the lists can shrink while being walked. The layout
        // fields are not rescanned here, unlike removeTables.
        if (!CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo info : tables) {
                Iterator<RecommendContentInfo> iterator = info.recommendContentInfos.iterator();
                while (iterator.hasNext()) {
                    RecommendContentInfo content = iterator.next();
                    if (content != null && content.dataType == dataType) {
                        ServiceManager.getLogService().publish("LauncherTableInfos", "removeBigData:" + dataType);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Collects card data from every content whose elementCode equals code; dataType only picks the
     * filter. Type 2 takes all cards except interestBtLayout, type 1 takes all, type 3 takes
     * recommendType 1 cards with a tag, and any other type returns an empty list.
     */
    public ArrayList<CardInfo> collectCardInfos(int dataType, String code) {
        ArrayList<CardInfo> cards = new ArrayList<CardInfo>();
        if (!CollectionUtil.isEmpty(tables)) {
            try {
                for (TableItemInfo info : tables) {
                    if (info.recommendContentInfos != null && info.recommendContentInfos.size() > 0) {
                        for (RecommendContentInfo recommendInfo : info.recommendContentInfos) {
                            // A content with a null elementCode throws here; the catch returns the
                            // cards collected so far.
                            if (recommendInfo != null && recommendInfo.elementCode.equals(code)) {
                                if (recommendInfo.elementInfos != null && recommendInfo.elementInfos.size() > 0) {
                                    for (ElementInfo elementInfo : recommendInfo.elementInfos) {
                                        switch (dataType) {
                                            case 2:
                                                if (!"interestBtLayout".equals(elementInfo.data.styleType)) {
                                                    cards.add(elementInfo.data);
                                                    ServiceManager.getLogService().publish("LauncherTableInfos", "INTERESTRECOMMEND title:" + elementInfo.data.title);
                                                }
                                                break;
                                            case 1:
                                                cards.add(elementInfo.data);
                                                ServiceManager.getLogService().publish("LauncherTableInfos", "BIGDATATEMPLATE title:" + elementInfo.data.title);
                                                break;
                                            case 3:
                                                if (elementInfo.data.recommendType == 1 && !TextUtils.isEmpty(elementInfo.data.tag)) {
                                                    ServiceManager.getLogService().publish("LauncherTableInfos", "AGGREGATIONInfo title:" + elementInfo.data.title);
                                                    cards.add(elementInfo.data);
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cards;
    }

    /**
     * Returns one code per matching content in table order, and duplicate codes stay. An exception
     * is dropped silently and yields the codes found so far.
     */
    public ArrayList<String> getBigDataCodes(int dataType) {
        ArrayList<String> bigDataCodes = new ArrayList<>();
        if (!CollectionUtil.isEmpty(tables)) {
            try {
                for (TableItemInfo info : tables) {
                    for (RecommendContentInfo recommendInfo : info.recommendContentInfos) {
                        if(recommendInfo != null) {
                            // Requests for type 1 and contents of type 2 are compared by dataType
                            // only. For example, a request for 3 meeting a type-2 content adds
                            // nothing. Every other pair falls through to the aggregation test
                            // below.
                            if (dataType == 1 || recommendInfo.dataType == 2) {
                                if(recommendInfo.dataType == dataType) {
                                    bigDataCodes.add(recommendInfo.elementCode);
                                }
                            } else {
                                // 聚合大数据
                                for (CardInfo cardInfo : recommendInfo.getCardInfos()) {
                                    if (cardInfo.recommendType == 1 && !TextUtils.isEmpty(cardInfo.tag)) {
                                        bigDataCodes.add(recommendInfo.elementCode);
                                        ServiceManager.getLogService().publish("getBigDataCodes", "AGGREGATION elementCode:" + recommendInfo.elementCode);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return bigDataCodes;
    }

    /**
     * Layout fields are cleared and rebuilt so they refer only to elements of the remaining
     * tables.
     */
    @Override
    public void removeTables(List<TableItemInfo> removeTabeis) {
        super.removeTables(removeTabeis);
        // Reset first because findLayoutElements only assigns; without this a field could keep an
        // element of a removed table.
        accountLayoutInfo = null;
        recentlyLayoutInfo = null;
        redPointMessageInfo = null;
        redPointUpdateInfo = null;
        findLayoutElements();
    }

    @Override
    public void removeRecommendContentInfos(List<RecommendContentInfo> infos, List<RecommendContentInfo> removeInfos) {
        // Rescans after the removal. Unlike removeTables, the four layout fields are not reset
        // first.
        super.removeRecommendContentInfos(infos, removeInfos);
        findLayoutElements();
    }

    /**
     * Returns the first content in table order whose elementCode equals the given code, or null
     * for an empty code, no tables or no match.
     */
    public RecommendContentInfo findRecommendContent(String elementCode) {
        if (!TextUtils.isEmpty(elementCode) && !CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo info: tables) {
                for (RecommendContentInfo content: info.recommendContentInfos) {
                    if (content != null && elementCode.equals(content.elementCode)) {
                        return content;
                    }
                }
            }
        }
        return null;
    }

    public Set<String> getElementCodes() {
        // This local set shadows the elementCodes field, which this method leaves untouched. A
        // null content throws, and the catch returns the codes gathered so far.
        Set<String> elementCodes = new HashSet<>();
        if(!CollectionUtil.isEmpty(tables)) {
            try {
                for (TableItemInfo info: tables) {
                    for (RecommendContentInfo recommendContentInfo : info.recommendContentInfos) {
                        elementCodes.add(recommendContentInfo.elementCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return elementCodes;
    }

    /**
     * Returns the first content, in table order, with the given dataType, or null.
     */
    public RecommendContentInfo findContentByDataType(int dataType) {
        if (!CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo info: tables) {
                for (RecommendContentInfo content: info.recommendContentInfos) {
                    if (content != null && content.dataType == dataType) {
                        return content;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns {table, content} for the first content whose elementCode matches, or null; callers
     * cast the two entries themselves.
     */
    public Object[] findTableAndContent(String elementCode) {
        if (!TextUtils.isEmpty(elementCode) && !CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo info: tables) {
                for (RecommendContentInfo content: info.recommendContentInfos) {
                    if (content != null && elementCode.equals(content.elementCode)) {
                        Object[] result = {info, content};
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通过栏目ID查找栏目和最后一个内容。
     */
    public Object[] findTableByCode(String tableCode) {
        if (!TextUtils.isEmpty(tableCode) && !CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo info: tables) {
                if (info.tableCode.equals(tableCode)) {
                    // The matched table must hold at least one content, since get(size - 1) on an
                    // empty list throws IndexOutOfBoundsException, which is not caught here.
                    RecommendContentInfo lastContent = info.recommendContentInfos.get(info.recommendContentInfos.size() - 1);
                    Object[] result = {info, lastContent};
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * First half of a two-step removal. Each content's needRemove is overwritten with addFromAd,
     * which also clears marks left from an earlier pass. removeMarkedContent then drops the marked
     * contents.
     */
    public void markAdRemovals() {
        if (!CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo info: tables) {
                for (RecommendContentInfo content: info.recommendContentInfos) {
                    content.needRemove = content.addFromAd;
                }
            }
        }
    }

    /**
     * Removes every content whose needRemove is set and reports whether any list shrank.
     */
    public boolean removeMarkedContent() {
        boolean isRemoved = false;
        if (!CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo info: tables) {
                Iterator<RecommendContentInfo> iterator = info.recommendContentInfos.iterator();
                while (iterator.hasNext()) {
                    RecommendContentInfo content = iterator.next();
                    if (content.needRemove) {
                        iterator.remove();
                        isRemoved = true;
                    }
                }
            }
        }
        return isRemoved;
    }
    /**
     * True when some LauncherRecommendContent has a non-empty recently-played index list; other
     * content types never count.
     */
    public boolean hasAggregationContent() {
        boolean has = false;
        if (!CollectionUtil.isEmpty(tables)) {
            for (TableItemInfo tableItemInfo : tables) {
                for (RecommendContentInfo content : tableItemInfo.recommendContentInfos) {
                    if (content != null && content instanceof LauncherRecommendContent && !CollectionUtil.isEmpty(((LauncherRecommendContent) content).getRecentlyPlayIndexes())) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    break;
                }
            }
        }
        return has;
    }
    /**
     * Returns true only when homeTable has elements and the rebuild finishes without an exception.
     * pageCode, pageTitle, status and message are left as they were, and new tables are appended
     * to any already present.
     */
    public boolean updateFromHomeTable(EXHomeTableInfos homeTable) {
        boolean result = false;
        if(homeTable != null && homeTable.data != null && !CollectionUtil.isEmpty(homeTable.data.elements)) {
            result = true;

            // These four fields are set before the try, so they stay updated even when the rebuild
            // below fails.
            cacheDate = homeTable.cacheDate;
            licenseUrl = homeTable.data.licenseUrl;
            windowHighLowRuleFlag = homeTable.data.windowHighLowRuleFlag;
            tipsImgUrl = homeTable.data.tipsImgUrl;

            try {
                EXRecommendRowInfo rowInfo;
                AnchorPointInfo apInfo;
                ArrayList<Integer> anchorPointIndexs = new ArrayList<>();
                for (int i=0; i<homeTable.data.elements.size(); i++) {
                    rowInfo = homeTable.data.elements.get(i);
                    // Unlike parserInfo, any non-null anchorPoint starts a table, even one with no
                    // fields.
                    if(rowInfo != null && rowInfo.anchorPoint != null) anchorPointIndexs.add(i);
                }

                if (anchorPointIndexs.size() > 0) {
                    int total = anchorPointIndexs.get(anchorPointIndexs.size() - 1);
                    if (anchorPointIndexs.size() == 1) {
                        ArrayList<LauncherRecommendContent> recommendContentInfos = new ArrayList<>();
                        rowInfo = homeTable.data.elements.get(anchorPointIndexs.get(0));
                        apInfo = null;
                        if(rowInfo != null) apInfo = rowInfo.anchorPoint;

                        for (int k = 0; k < homeTable.data.elements.size(); k++) {
                            rowInfo = homeTable.data.elements.get(k);
                            LauncherRecommendContent content = new LauncherRecommendContent();
                            // apInfo is non-null because the row at the anchor index has an
                            // anchor. Rows placed before the anchor are parsed with that anchor's
                            // action type and code.
                            content.parseRecommendRow(rowInfo, apInfo.actionType, apInfo.code);
                            recommendContentInfos.add(content);
                        }
                        addTableItem(recommendContentInfos, apInfo);
                    } else {
                        int lastIndex = 0;
                        apInfo = null;
                        for (Integer i : anchorPointIndexs) {
                            ArrayList<LauncherRecommendContent> recommendContentInfos = new ArrayList<>();
                            if (i > lastIndex) {
                                rowInfo = homeTable.data.elements.get(lastIndex);
                                if(rowInfo != null) apInfo = rowInfo.anchorPoint;
                                // Rows before the first anchor get a table with no anchor, as in parserInfo.
                                for (int k = 0; apInfo != null && k < (i - lastIndex); k++) {
                                    rowInfo = homeTable.data.elements.get(k + lastIndex);
                                    LauncherRecommendContent content = new LauncherRecommendContent();
                                    content.parseRecommendRow(rowInfo, apInfo.actionType, apInfo.code);
                                    recommendContentInfos.add(content);
                                }
                                // 添加上一个栏目到集合中。
                                addTableItem(recommendContentInfos, apInfo);
                            }
                            lastIndex = i;
                            // Same closing segment as in parserInfo: rows from the last anchor to
                            // the end share that anchor.
                            if (i == total) {
                                // 添加 最后一条数据。
                                ArrayList<LauncherRecommendContent> recommendContentInfos_last = new ArrayList<>();
                                rowInfo = homeTable.data.elements.get(i);
                                if(rowInfo != null) {
                                    apInfo = rowInfo.anchorPoint;
                                }
                                for (int k = 0; k < (homeTable.data.elements.size() - i); k++) {
                                    rowInfo = homeTable.data.elements.get(i + k);
                                    LauncherRecommendContent content = new LauncherRecommendContent();
                                    content.parseRecommendRow(rowInfo, apInfo.actionType, apInfo.code);
                                    recommendContentInfos_last.add(content);
                                }
                                addTableItem(recommendContentInfos_last, apInfo);
                            }
                        }
                    }
                }

                // 主题 数据。
                themeData = new ThemeData();
                // Replaced on every pass that reaches this point, even when no anchor was found
                // and no table was added.
                themeData.converte(homeTable.data.theme);

                // Unlike parserInfo, this runs even without anchors, so layout fields are
                // rescanned over whatever tables already exist.
                findLayoutElements();
            } catch (Exception e) {
                e.printStackTrace();
                // Tables appended before the failure remain in the list.
                result = false;
            }

        }
        return result;
    }
}
