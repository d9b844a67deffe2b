/*
 * Keeps contentInfos, a flat display-order list of rows built from TableInfos, and pushes changes
 * to a ContentListView through a main-looper Handler. updateContent picks a path: a partial update
 * when rows already exist and getUpdateCodes returns codes, otherwise a full rebuild. The full
 * rebuild, loadAllElements, reorders title and data rows, picks a focus row and offset, calls
 * notifyDataChanged and batches subject-card fetches. Partial paths change existing entries in
 * place and post MSG_UPDATE_ALL messages, which put the row back into contentInfos and refresh one
 * list position. Subclasses supply the adapter, the title-row factory, the list view and the
 * optional hooks.
 */
package com.lib.baseView.rowview.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.baseview.ContentListView;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.PosterTemplate;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.config.AppConfig;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.SubjectCardLoader;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class ContentUpdater<T extends TableInfos, E extends RecommendContentInfo> {
    private final static String TAG = "ContentUpdater";
    private static final int MSG_UPDATE_ALL = 0;
    private static final int MSG_UPDATE_ROW = 1;

    /**
     * Holds title rows made by createContentInfo and data rows interleaved. Index i here matches
     * list position getTopViewCount() + i in the view.
     */
    protected List<E> contentInfos = new ArrayList<>();

    protected long updateTime;

    protected ResumeData resumeData;

    /**
     * Bound to the main looper, so list-view updates run on the UI thread no matter which thread
     * posts them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ALL:
                    updateTime = System.currentTimeMillis();
                    ServiceManager.getLogService().publish("ContentUpdater", "update row: " + msg.arg1 + " , data: " + msg.arg2);
                    // For MSG_UPDATE_ALL, arg1 is the list position including top views and arg2
                    // is the index into contentInfos. For example, with 2 top views and row 3,
                    // arg1 is 5 and arg2 is 3.
                    int contentPosition = msg.arg1;
                    int rowPosition = msg.arg2;
                    RecommendContentInfo recommendContentInfo = (RecommendContentInfo) msg.obj;
                    for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
                        ServiceManager.getLogService().publish("ContentUpdater", "update row item " + elementInfo.data.title + " - " + elementInfo.data.imgUrl);
                    }

                    ServiceManager.getLogService().publish("ContentUpdater", "update row: " + msg.arg1 + " , data: " + msg.arg2);
                    contentInfos.set(rowPosition, (E) recommendContentInfo);

                    getContentListView().updateData(contentPosition);
                    break;
                case MSG_UPDATE_ROW:
                    // MSG_UPDATE_ROW carries a whole TableInfos and triggers a full rebuild, not a
                    // single-row update.
                    loadAllElements((T) msg.obj);
                    break;
            }
        }
    };

    /**
     * Finds the first element, across all rows, whose styleType equals the incoming one ignoring
     * case. It copies the new data into it with cast, re-resolves its view type and posts an
     * update for its row. When nothing matches, nothing is posted.
     */
    public void updateElementByStyleType(ElementInfo elementInfo) {
        if (elementInfo == null || elementInfo.getData() == null || contentInfos == null || TextUtils.isEmpty(elementInfo.getData().styleType)) {
            return;
        }
        ServiceManager.getLogService().publish(TAG, "update item styleType " + elementInfo.getData().styleType);
        ElementInfo existEle = null;
        int contentPosition = 0;
        RecommendContentInfo recommendContentInfo = null;
        // contentPosition is declared outside the loop so it still holds the matching row after
        // the break. existEle is reset at the end of each failed check, so a non-null value after
        // the loops means a match.
        for (; contentPosition < contentInfos.size(); contentPosition++) {
            recommendContentInfo = contentInfos.get(contentPosition);
            List<ElementInfo> elementInfos = recommendContentInfo.getRowDataList();
            for (int i = 0; i < elementInfos.size(); i++) {
                existEle = elementInfos.get(i);
                if (existEle.getData() != null && elementInfo.getData().styleType.equalsIgnoreCase(existEle.getData().styleType)) {
                    break;
                }
                existEle = null;
            }
            if (existEle != null) {
                break;
            }
        }
        int listPosition = getContentListView().getAdapter().getTopViewCount() + contentPosition;
        if (existEle != null) {
            existEle.getData().cast(elementInfo.getData());
            logAccountPosterInfo(elementInfo.getData());
            existEle.setViewType(PosterTemplate.resolveType(recommendContentInfo, existEle));
            // posterStyle is passed as null on this path.
            sendUpdateMessage(recommendContentInfo, listPosition, contentPosition, null);
        }
    }


    private void logAccountPosterInfo(CardInfo data) {
        if (data != null && "accountLayout".equals(data.styleType)) {
            ServiceManager.getLogService().publish(TAG, "updateDataByStyleType accountPosterInfo：" + data.accountPosterInfo);
        }
    }

    /**
     * When resume data is given, the partial diff is skipped. Queued messages are dropped so they
     * cannot overwrite the list that is rebuilt next.
     */
    public void updateWithResume(T elements, AppConfig.DefinitionOption posterStyle, ResumeData resumeData) {
        this.resumeData = resumeData;
        if (resumeData == null) {
            updateContent(elements, posterStyle);
        } else {
            handler.removeMessages(MSG_UPDATE_ALL);
            handler.removeMessages(MSG_UPDATE_ROW);
            loadAllElements(elements);
        }
    }

    public void updateContent(T elements, AppConfig.DefinitionOption posterStyle) {
        // getUpdateCodes returns null in this class, so without an override this always takes the
        // refresh branch. The partial path also needs contentInfos to be non-empty.
        if (contentInfos.size() > 0 && getUpdateCodes(elements) != null && getUpdateCodes(elements).size() > 0) {
            ServiceManager.getLogService().publish("ContentUpdater", "update ui");
            updateUI(elements, posterStyle);
        } else {
            ServiceManager.getLogService().publish("ContentUpdater", "refresh ui");
            refreshAll(elements, posterStyle);
        }
    }

    public void updateUI(T tables, AppConfig.DefinitionOption posterStyle) {
        printContentInfo();
        Log.i(TAG, "updateUI: ");
        Set<String> updateCodes = getUpdateCodes(tables);
        Log.i(TAG, "updateUI: codes = " + updateCodes);
        if (updateCodes == null || updateCodes.isEmpty()) {
            return;
        }

        Map<String, RecommendContentInfo> changedElements = new HashMap<>();

        // Gathers the incoming rows whose elementCode is in the update set. If two rows share a
        // code, the later one wins.
        for (TableItemInfo itemInfo : tables.tables) {
            Log.i(TAG, "updateUI: itemInfo " + itemInfo.tableName + " -- " + itemInfo.tableCode);
            if (itemInfo.recommendContentInfos != null) {
                for (RecommendContentInfo rowInfo : itemInfo.recommendContentInfos) {
                    if (updateCodes.contains(rowInfo.elementCode)) {
                        changedElements.put(rowInfo.elementCode, rowInfo);
                    }
                }
            }
        }
        //firstRowPosition 内容在前面插入ContentPosition
        int firstRowPosition = getContentListView().getAdapter().getTopViewCount();

        //改变的数据更新数据跟刷新位置
        for (String code : updateCodes) {
            // For each changed code, the first existing row with that code is merged and posted.
            // Codes with no incoming row, or no existing row, are ignored.
            if (changedElements.containsKey(code)) {
                for (int i = 0; i < contentInfos.size(); i++) {
                    RecommendContentInfo beforeData = contentInfos.get(i);
                    if (code != null && code.equals(beforeData.elementCode)) {
                        ServiceManager.getLogService().publish("ContentUpdater", "update code: " + code);
                        // mergeRowInfo changes beforeData in place, so the message posted next
                        // carries the already-merged object.
                        mergeRowInfo(tables, (E) beforeData, changedElements.get(code));
                        sendUpdateMessage(beforeData, firstRowPosition + i, i, posterStyle);
                        break;
                    }
                }
            }
        }

        printContentInfo();
    }

    /**
     * Replaces the row's elements with the incoming ones, keeping the existing row object and its
     * place. naviLinked is copied by index from the old elements, but only as far as the old list
     * goes. With 3 old and 5 new elements, indices 0 to 2 take the old flag and 3 to 4 keep their
     * own.
     */
    private void mergeRowInfo(T tables, E afterRowInfo, RecommendContentInfo changedData) {
        Vector<ElementInfo> afterElements = afterRowInfo.elementInfos;
        Vector<ElementInfo> changedElementInfos = changedData.elementInfos;
        for (int index = 0; index < changedElementInfos.size(); index++) {
            if (index < afterElements.size()) {
                changedElementInfos.get(index).setNaviLinked(afterElements.get(index).getNaviLinked());
            }
            // The view type is resolved against the existing row, not the incoming one.
            changedElementInfos.get(index).setViewType(PosterTemplate.resolveType(afterRowInfo, changedElementInfos.get(index)));
            if (SubjectCardLoader.isAutoRefreshLink(changedElementInfos.get(index).data)) {
                // Auto-refresh links are only registered on tables here; this path does not fetch
                // them.
                tables.addSubjectCode(changedElementInfos.get(index).data.linkValue);
            }
        }
        afterRowInfo.elementInfos = changedElementInfos;
        afterRowInfo.setRowPosition(afterRowInfo.getRowPosition());
        onElementUpdated(afterRowInfo, changedData);
    }

    protected void onElementUpdated(E afterRowInfo, RecommendContentInfo changedData) {
        //子类实现。
    }

    /**
     * When a full-rebuild message is pending, the single-row update is delayed by 1500 ms instead
     * of being sent at once.
     */
    private void sendUpdateMessage(RecommendContentInfo data, int contentPosition, int rowPosition, AppConfig.DefinitionOption posterStyle) {
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_ALL;
        msg.arg1 = contentPosition;
        msg.arg2 = rowPosition;
        msg.obj = data;
        if (handler.hasMessages(MSG_UPDATE_ROW)) {
            handler.sendMessageDelayed(msg, 1500);//有待处理的全量加载消息时延迟更新
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Subclasses return the elementCodes of rows that changed. A null or empty set forces a full
     * refresh.
     */
    protected Set<String> getUpdateCodes(T elements) {
        return null;
    }

    private void refreshAll(T elements, AppConfig.DefinitionOption posterStyle) {
        // Both message kinds are cleared before the rebuild, and the list is marked as refreshing.
        handler.removeMessages(MSG_UPDATE_ALL);
        handler.removeMessages(MSG_UPDATE_ROW);
        getContentListView().setRefreshStatus(true);
        loadAllElements(elements);
    }

    /**
     * 根据tables重建contentInfos，完成后调用notifyDataChanged
     *
     * @param tables 更新的数据elements
     */
    private void loadAllElements(T tables) {

        Log.i(TAG, "updateAllElement: 000");

        updateTime = System.currentTimeMillis();

        // This is computed before the clear, so it tells whether the list held any rows before
        // this rebuild.
        boolean isFirstRefresh = contentInfos.isEmpty();
        int defaultFocusRow = -1;
        int firstNeedShowRow = -1;
        int focusOffset = 0;
        // infos is the same list as contentInfos, so the clear and the adds change the field
        // directly, and notifyDataChanged receives it.
        List<E> infos = contentInfos;
        infos.clear();
        prepareData(tables);

        // Cleared here, refilled by addSubjectCode during this pass, and fetched at the end.
        tables.subjectUpdateCodes.clear();
        for (TableItemInfo tableInfo : tables.tables) {
            if (shouldSkipTable(tableInfo)) {
                continue;
            }
            // A table's content position is the index of its first entry, whether that is a title
            // row or a data row.
            tableInfo.setContentPosition(infos.size());
            List<RecommendContentInfo> rows = tableInfo.recommendContentInfos;
            //一个tab只有一个navi
            boolean hasNavi = false;
            for (RecommendContentInfo recommendContentInfo : rows) {
                // Rows with no elements are dropped entirely: no title row is added and they never
                // count for focus.
                if (CollectionUtil.isEmpty(recommendContentInfo.elementInfos)) {
                    continue;
                }
                boolean isShowTitle = false;
                E content;
                // The title becomes its own entry with rowViewType -1 and only elementName set,
                // which moves the data row one index later.
                if (recommendContentInfo.needShowTitle()) {
                    //添加一行用来显示Title
                    isShowTitle = true;

                    content = createContentInfo();
                    content.elementName = recommendContentInfo.elementName;
                    content.setRowViewType(-1);
                    if (tableInfo.getContentPosition() == -1) {
                        tableInfo.setContentPosition(infos.size());
                    }
                    infos.add(content);
                }

                // hasNavi is reset for each table, so only element 0 of the first non-empty row in
                // each table is marked naviLinked.
                for (int i = 0; i < recommendContentInfo.elementInfos.size(); i++) {
                    if (!hasNavi) {
                        recommendContentInfo.elementInfos.get(i).setNaviLinked(true);
                        hasNavi = true;
                    }
                }
                for (ElementInfo element : recommendContentInfo.elementInfos) {
                    element.setViewType(PosterTemplate.resolveType(recommendContentInfo, element));
                    if (SubjectCardLoader.isAutoRefreshLink(element.data)) {
                        tables.addSubjectCode(element.data.linkValue);
                    }
                }
                // In layout mode 2 every data row shares view type 0. Otherwise the type equals
                // the row's index, for example 4 for the row added at index 4.
                if (getRowAdapter().getLayoutMode() == 2) {
                    recommendContentInfo.setRowViewType(0);

                } else {
                    recommendContentInfo.setRowViewType(infos.size());
                }

                // This is the index the row is about to take in infos.
                recommendContentInfo.setRowPosition(infos.size());

                // The first data row added sets the fallback focus. If it has a title, the title
                // takes index 0 and the row index 1.
                if (firstNeedShowRow == -1) {
                    firstNeedShowRow = infos.size();
                    focusOffset = getFocusOffset(isShowTitle, firstNeedShowRow);
                }

                // The first data row of the first table with isDefault == 1 overrides the fallback
                // focus and offset. Later default tables do not change it.
                if (tableInfo.isDefault == 1 && defaultFocusRow == -1) {
                    defaultFocusRow = infos.size();
                    focusOffset = getFocusOffset(isShowTitle, defaultFocusRow);
                }
                infos.add((E) recommendContentInfo);
                onTableRowUpdated(tableInfo, (E) recommendContentInfo);
            }

            onTableUpdated(tableInfo);
        }
        // This stays -1 when no row was added.
        int focusPosition = defaultFocusRow == -1 ? firstNeedShowRow : defaultFocusRow;
        notifyDataChanged(tables.themeData, contentInfos, isFirstRefresh, focusPosition, focusOffset);
        if (tables.subjectUpdateCodes != null && tables.subjectUpdateCodes.size() > 0) {
            SubjectCardLoader.fetchInBatches(tables.subjectUpdateCodes);
        }
    }

    /**
     * Rows at index 0 or 1 get an offset of 180 scaled. Later rows get 134 scaled if they have a
     * title, otherwise 0. For example, a title at 4 and its row at 5 gives 134.
     */
    protected int getFocusOffset(boolean isShowTitle, int firstNeedShowRow) {
        if (firstNeedShowRow <= 1) {
            return ScaleUtil.scale(180);
        }
        return isShowTitle ? ScaleUtil.scale(134) : 0;
    }

    protected boolean shouldSkipTable(TableItemInfo tableInfo) {
        return false;
    }

    protected void onTableRowUpdated(TableItemInfo tableInfo, E content) {
        //子类实现
    }

    protected void onTableUpdated(TableItemInfo tableInfo) {
        //子类实现
    }

    /**
     * In this class it only logs. The rebuilt list reaches the view only through an override.
     */
    protected void notifyDataChanged(ThemeData themeData, List<E> contentInfos, boolean isFirstRefresh, int defaultFocusRow, int focusOffsetY) {
        ServiceManager.getLogService().publish(TAG, "notifyDataSetChange: contentInfos.size=" + contentInfos.size() + ",isFirstRefresh:" + isFirstRefresh + ",focusLocation:" + defaultFocusRow + ",offset:" + focusOffsetY);
    }

    protected void prepareData(T elements) {
        //子类实现，数据填充前的处理
    }

    protected abstract RowItemViewFactory getRowAdapter();

    protected abstract E createContentInfo();

    protected abstract ContentListView getContentListView();

    /**
     * Title rows, which have a null tableCode, are logged by name; other rows by table code and
     * dataType. Each is followed by its element titles.
     */
    public void printContentInfo() {
        Log.i(TAG, "printContentInfo: start ----------------------");
        Log.i(TAG, "printContentInfo: start ----------------------");
        Log.i(TAG, "printContentInfo: start ----------------------");
        int index = 0;
        for (E contentInfo : contentInfos) {
            if (contentInfo.tableCode == null) {
                Log.i(TAG, "contentInfo --- " + contentInfo.elementName + " ---- " + index);
                index++;
            } else {
                Log.i(TAG, "contentInfo --- " + contentInfo.tableCode + " --- " + contentInfo.dataType + " ---- " + index);
                index++;
            }

            StringBuffer str = new StringBuffer();
            for (ElementInfo info : contentInfo.elementInfos) {
                str.append(info.data.title).append(" - ");
            }
            Log.i(TAG, "-- " + str.toString());
        }
        Log.i(TAG, "printContentInfo: end ----------------------");
    }

    /**
     * Delegates to the list view, so the result reflects its current state rather than the
     * resumeData field.
     */
    public ResumeData getListViewResumeData() {
        return getContentListView().getResumeData();
    }
}
