/*
 * Singleton helper that checks and prunes loaded page data, maps type strings from JSON onto
 * TableDefine constants, and merges aggregated recommendation cards into cells.
 * recommendDataFaulttolerance removes bad tabs, empty pages and broken modules in stages and marks
 * the TableInfos, so a later call returns at once. fusionAggregationData first deletes from the
 * aggregation source every card whose link already appears in the pages, then fills cells marked
 * for aggregation from the group that matches their tag. The validation and the de-duplication
 * step both throw when called on the main thread.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;

import java.util.ArrayList;

public class TableDataHelp {

    private static final String TAG = "TableDataHelp";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static TableDataHelp mInstance = null;

    public static TableDataHelp getInstance(){
        if(mInstance == null){
            synchronized (TableDataHelp.class){
                if(mInstance == null){
                    mInstance = new TableDataHelp();
                }
            }
        }
        return mInstance;
    }

    private TableDataHelp() {

    }


    /**
     * Returns false only when no usable tab would remain, otherwise true, including after an
     * exception is caught partway, in which case the data may be partly pruned and is not marked
     * as done. Synchronized, so concurrent checks of different data run one at a time.
     */
    public synchronized boolean recommendDataFaulttolerance(TableInfos info, int maxWidgetWidth, boolean needCheckTableName) {
        if (CommonUtil.isOnMainThread()) {
            throw new RuntimeException("can not run in main Thread");
        }
        try {
            // Data that already passed once is not checked or counted again.
            if (info.isFaulttoleranced) {
                ServiceManager.getLogService().publish(TAG, "checkData: has faulttolerance");
                return true;
            }
            if (info.tables.size() == 0) {
                ServiceManager.getLogService().publish(TAG, "checkData: tables is zero");
                return false;
            }

            //对数据进行容错处理，移除异常的页面及模块，并记录日志
            ArrayList<TableItemInfo> removeTables = new ArrayList<>();
            //检查页签列表中的页签信息是否健全
            if (needCheckTableName) {
                // A button tab may have no name when both its default and focus text image URLs
                // are present; any other tab must have a name.
                for (TableItemInfo table : info.tables) {
                    if (table.actionType != null && table.actionType.equals(TableDefine.NavigationBarType.BUTTON)) {
                        if (TextUtils.isEmpty(table.tableName) && (TextUtils.isEmpty(table.textDefaultUrl) || TextUtils.isEmpty(table.textFocusUrl))) {
                            removeTables.add(table);
                            ServiceManager.getLogService().publish(TAG, "001-004-0005-Launcher checkData table name is null");
                        }
                    } else {
                        if (TextUtils.isEmpty(table.tableName)) {
                            ServiceManager.getLogService().publish(TAG, "001-004-0005-Launcher checkData table name is null");
                            removeTables.add(table);
                        }
                    }
                }
            }
            // When every tab failed, nothing is removed and false is returned; with
            // needCheckTableName off the list is empty, so this branch is never taken.
            if (removeTables.size() == info.tables.size()) {//全部页签都有问题
                ServiceManager.getLogService().publish(TAG, "checkData: all table name is null");
                return false;
            } else {
                info.removeTables(removeTables);
            }
            ArrayList<TableItemInfo> removeEmptyTables = new ArrayList<>();
            // Pages with no modules are dropped before module checks, so they never reach the
            // failed-page step.
            for (TableItemInfo table : info.tables) {   // 移除没有模块的page页
                if(table.recommendContentInfos.size() == 0){
                    removeEmptyTables.add(table);
                }
            }
            if(removeEmptyTables.size() > 0){
                info.removeTables(removeEmptyTables);
            }

            if (info.tables.size() == 0) {
                ServiceManager.getLogService().publish(TAG, "checkData: all page has not module");
                return false;
            }
            //检查模块列表数据是否正常
            ArrayList<TableItemInfo> removeFailedTables = new ArrayList<>();//页面下所有模块都有问题，则移除该页面
            for (TableItemInfo table : info.tables) {   // 移除问题模块
                // Button tabs skip module validation and counting, so their modules are kept as
                // they are.
                if("button".equals(table.actionType)){  //此处只处理非button类型
                    continue;
                }

                ArrayList<RecommendContentInfo> removeRecommendContents = new ArrayList<>();
                for (RecommendContentInfo tableContent : table.recommendContentInfos) {   // 移除问题模块
                    // Counts every module of each checked tab, including BIGDATATEMPLATE ones that
                    // are not validated; the total accumulates on info and is not reset here.
                    info.recommendContentInfoSize++;
                    //推荐的模块不进行数据真实性的检查
                    if (tableContent.dataType == TableDefine.DataType.BIGDATATEMPLATE) {
                        continue;
                    }
                    // Failed modules are collected and removed after the loop, because removing
                    // them while iterating would break the for-each.
                    if (!checkRecommendContentInfo(tableContent, maxWidgetWidth)) {
                        ServiceManager.getLogService().publish(TAG, "checkData problem module name:" + tableContent.elementName);
                        removeRecommendContents.add(tableContent);
                    }
                }
                if (removeRecommendContents.size() > 0) {
                    info.removeRecommendContentInfos(table.recommendContentInfos, removeRecommendContents);
                }
                // A page whose modules all failed is removed as a whole.
                if (table.recommendContentInfos.size() == 0) {
                    removeFailedTables.add(table);
                }
            }
            if (removeFailedTables.size() > 0) {
                info.removeTables(removeFailedTables);
                if (info.tables.size() == 0) {
                    ServiceManager.getLogService().publish(TAG, "all page has problem");
                    return false;
                }
            }
            // Set only after a complete pass, so a caught exception leaves the data eligible for
            // another check.
            info.isFaulttoleranced = true;
            ServiceManager.getLogService().publish(TAG, "recommendContentInfoSize:" + info.recommendContentInfoSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A module fails when it has no cells, when any cell is null, or when a cell's layout has a
     * non-positive width or height or runs past maxWidgetWidth; with a maximum of 1920, x 1500 and
     * w 420 pass (1920) but w 421 fails. Cells without a layout pass.
     */
    private static boolean checkRecommendContentInfo(RecommendContentInfo contentInfo, int maxWidgetWidth) {
        ServiceManager.getLogService().publish(TAG, "checkData: module name:" + contentInfo.elementName);
        if (contentInfo == null || contentInfo.elementInfos == null || contentInfo.elementInfos.size() == 0) {
            ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-004-0007-elementInfos is null");
            return false;
        }
        for (int index = 0; index < contentInfo.elementInfos.size(); index++) {
            ElementInfo item = contentInfo.elementInfos.get(index);
            if (item == null) {
                ServiceManager.getLogService().publish("checkData", "the card elementInfo is null");
                return false;
            }
            if (item.mCardLayoutInfo != null) {
                if (item.mCardLayoutInfo.w <= 0 || item.mCardLayoutInfo.h <= 0 || item.mCardLayoutInfo.x + item.mCardLayoutInfo.w > maxWidgetWidth) {
                    //非法宽高
                    ServiceManager.getLogService().publish(TAG, "checkData: the card layout error");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 将数据类型字符串转换为 DataType 常量
     */
    public int conversionDataType(String dataType) {
        // An empty or unrecognised string falls back to ARTIFICIAL.
        if (TextUtils.isEmpty(dataType) || "normal".equals(dataType)) return TableDefine.DataType.ARTIFICIAL;
        if ("interest".equals(dataType)) return TableDefine.DataType.INTERESTRECOMMEND;
        if ("recommand".equals(dataType)) return TableDefine.DataType.BIGDATATEMPLATE;
        if ("aggregation".equals(dataType)) return TableDefine.DataType.AGGREGATION;
        if ("channelAggregation".equals(dataType)) return TableDefine.DataType.CHANNEL_AGGREGATION;	//频道聚合
        return TableDefine.DataType.ARTIFICIAL;
    }


    /**
     * Must run off the main thread, because the de-duplication step throws there before its try
     * block. For each cell with recommendType 1 and a non-empty tag that has an entry in the map,
     * the first card of that entry's getCardInfos() list is cast into the cell and then removed
     * from that list.
     */
    public void fusionAggregationData(TableInfos tableInfos,
                                      BigDataAggregationInfo bigDataAggregationInfo) {
        toHeavyData(bigDataAggregationInfo, tableInfos);
        for (TableItemInfo table : tableInfos.tables) {
            if (table.recommendContentInfos != null && table.recommendContentInfos.size() > 0) {
                for (RecommendContentInfo info : table.recommendContentInfos) {
                    if(info != null) {
                        for (ElementInfo elementInfo : info.elementInfos) {
                            if (elementInfo != null && elementInfo.data != null && elementInfo.data.recommendType == 1 && !TextUtils.isEmpty(elementInfo.data.tag)
                                    && bigDataAggregationInfo.aggregationInfoMap.get(elementInfo.data.tag) != null) {
                                ArrayList<CardInfo> cardInfos = bigDataAggregationInfo.aggregationInfoMap.get(elementInfo.data.tag).getCardInfos();
                                if (!CollectionUtil.isEmpty(cardInfos)) {
                                    elementInfo.data.cast(cardInfos.get(0), true);
                                    cardInfos.remove(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns without change when the source is null or the pages report no data.
     */
    private void toHeavyData(IRecommendInfo recommendInfo, TableInfos tableInfos) {
        if (CommonUtil.isOnMainThread()) {
            throw new RuntimeException("can not run in main Thread");
        }
        if (recommendInfo == null || !tableInfos.hasData()) {
            return;
        }

        try {
            ArrayList<CardInfo> removeInfos = new ArrayList<>();
            // The size is read once, before any removal, and matches are only collected in this
            // loop, so the list stays unchanged while it is scanned.
            int cardInfoSize = recommendInfo.getCardInfos().size();
            for (CardInfo cardInfo : tableInfos.getCardInfos()) {
                for (int index = 0; index < cardInfoSize; index++) {
                    CardInfo info = recommendInfo.getCardInfos().get(index);
                    if (checkCardInfo(cardInfo, info)) {
                        removeInfos.add(info);
                    }
                }
            }
            // An aggregation source removes the duplicates through its own removeAll; any other
            // source has them removed from the list its getCardInfos returns.
            if (recommendInfo instanceof BigDataAggregationInfo) {
                ((BigDataAggregationInfo) recommendInfo).removeAll(removeInfos);
            } else {
                recommendInfo.getCardInfos().removeAll(removeInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two cards match only with the same linkType and equal, non-empty linkValue, so cards without
     * a link value never count as duplicates; a null card gives false.
     */
    public boolean checkCardInfo(CardInfo cardInfo, CardInfo info) {
        if (cardInfo == null || info == null) {
            return false;
        }
        return cardInfo.linkType == info.linkType
                && !TextUtils.isEmpty(cardInfo.linkValue)
                && !TextUtils.isEmpty(info.linkValue)
                && cardInfo.linkValue.equals(info.linkValue);
    }



    /**
     * An empty or unrecognised string falls back to SQUARE.
     */
    public int conversionShapeType(String shapeType) {
        if(TextUtils.isEmpty(shapeType) || "square".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.SQUARE;
        }else if("smallSquare".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.SMALLSQUARE;
        }else if("circular".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.CIRCULAR;
        }else if("textsquare".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.TEXTSQUARE;
        }else if("shortVideo".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.SHORTVIDEO;
        }else if("squareTitleEnd".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.SQUARETITLEEND;
        }else if("circularTitleEnd".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.CIRCULARTITLEEND;
        }else if("shortVideoMulti".equals(shapeType)){
            return TableDefine.LAYOUTSHAPETYPE.SHORTVIDEO_MULTILINE;
        }

        return TableDefine.LAYOUTSHAPETYPE.SQUARE;
    }
}
