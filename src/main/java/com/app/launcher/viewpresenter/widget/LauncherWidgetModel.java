/*
 * Loads and refreshes launcher home-page data: fixed CMS resources, a big-data template,
 * personalised interest cards and aggregation content, with a local cache as fallback. HTTP
 * callbacks store their results in shared fields (homeInfo, mouldInfo, interestInfo,
 * aggregationInfo). Rendering work is posted as DataLoadTask or ReportElementTask events, which
 * read those same fields when they run. Start-up work is triggered from asyncDoStartEvent once
 * home data and a callback are both present. Refreshes run through SerialFeedback, which chains
 * template, interest and aggregation steps and then posts one recycle task.
 */
package com.app.launcher.viewpresenter.widget;

import android.util.Log;

import com.app.launcher.dao.dataManage.FeedbackFactory;
import com.app.launcher.dao.dataManage.LauncherDataHelper;
import com.app.launcher.dao.dataManage.TaskFactory;
import com.app.launcher.dao.dataManage.TimeUtil;
import com.app.launcher.dao.http.GeneralHttpDao;
import com.app.launcher.entity.ILauncherDataCallback;
import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.entity.MemberTryEntity;
import com.app.launcher.viewpresenter.base.BaseModel;
import com.app.launcher.viewpresenter.base.ModelCallback;
import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.core.AppInitializer;
import com.lib.data.table.BigDataAggregationInfo;
import com.lib.data.table.BigDataBasicInfo;
import com.lib.data.table.BigDataMouldInfo;
import com.lib.data.table.CardInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.app.tools.NetworkUtils;
import com.quadarix.android.App;

import java.util.ArrayList;
import java.util.List;

/**
 * CMS数据获取
 */
public class LauncherWidgetModel extends BaseModel {
    private static String TAG = "LauncherWidgerModel";

    /**
     * CMS数据
     */
    private LauncherTableInfos homeInfo;

    /**
     * 大数据模板
     */
    private BigDataMouldInfo mouldInfo;

    /**
     * 聚合数据
     */
    private BigDataAggregationInfo aggregationInfo;

    /**
     * 个性推荐
     */
    private BigDataBasicInfo interestInfo;

    /**
     * 个性推荐-拷贝
     */
    private BigDataBasicInfo backupInterestInfo;

    /**
     * 是否开启个性化推荐
     */
    private boolean interestEnabled = true;

    /**
     * 有效时间
     */
    private int scopeTime = 5 * 60 * 1000;

    /**
     * Set true by the account listener on every state change and cleared only inside
     * onAccountChanged; nothing else in this class reads it.
     */
    private boolean accountChanged;

    /**
     * The type 0 path sets this to false just before requestHomeRecommend, so the response's own
     * asyncDoStartEvent call can run the start-up work again.
     */
    private boolean startDone;

    /**
     * Held so onCancel can remove the same instance; null means not registered, which lets
     * registerAccountListener add a fresh one.
     */
    private MoreTvAMDefine.OnAccountEventListener accountListener;

    /**
     * Synthetic event type that SerialFeedback passes to itself with status true and null data; it
     * skips result handling and only advances the stage.
     */
    private final int reductionType = -10000;

    /**
     * Synthetic event type for a skipped step: with null data it falls into the non-200 branch, so
     * the stage switch marks that step disabled (stage 1 clears templateEnabled, stage 2 clears
     * interestEnabled) before moving on.
     */
    private final int requestType = -10001;

    /**
     * Requests fixed home resources with the current-minutes text and passes whatever homeInfo is
     * held; unlike a type 0 requestCMSData it neither releases data nor resets startDone, so a
     * repeated start does not repeat the start-up big-data work.
     */
    @Override
    public void onStart() {
        //注册用户变化监听
        registerAccountListener();
        // The listener is added once, until onCancel removes it.
        requestHomeRecommend(TimeUtil.currentMinutesText());
    }

    /**
     * The field is assigned inside the addListener call, so it holds the same object that
     * AccountManager received, and onCancel can later remove it.
     */
    private void registerAccountListener() {
        if (null != accountListener) {
            return;
        }
        AccountManager.getInstance().addListener(accountListener = new MoreTvAMDefine.OnAccountEventListener() {
            @Override
            public void onStateChanged(int state) {
                accountChanged = true;
                onAccountChanged();
            }
        });
    }

    /**
     * 请求CMS数据
     *
     * @param requestType 请求类型
     * @param isSerial    请求参数
     */
    public void requestCMSData(int requestType, String isSerial) {
        ServiceManager.getLogService().publish(TAG, "requestCMSData scenarioType:" + requestType);
        // Offline handling differs by type: only type 0 falls back to the cached home data, and
        // every other type reports failure.
        if (NetworkUtils.isNetworkConnected(App.instance)) {
            switch (requestType) {

                // Full reload: onRelease clears the helper caches and the data fields, and
                // resetting startDone lets the fresh home response start the big-data work again
                // through asyncDoStartEvent.
                case 0://首次请求
                    onRelease();
                    startDone = false;
                    requestHomeRecommend(isSerial);
                    break;
                // Regional serial chain starting at stage 0; big data is not asked for in this
                // first request, so SerialFeedback walks the template, interest and aggregation
                // steps itself.
                case 1://轮询获取大数据模板
                    requestRecommendData(true, false, isSerial);
                    break;
                // Types 2 to 4 share one non-regional request that asks for big data in the same
                // call; any other type does nothing while online.
                case 2://按需获取资源位
                case 3://按需获取资源位
                case 4://按需获取资源位
                    requestRecommendData(false, true, isSerial);
                    break;
            }
        } else {

            if (requestType == 0) {
                ServiceManager.getLogService().publish(TAG, "requestCMSData network not connect loadCacheData");
                // The cache may return null; the posted task then does nothing, because
                // DataLoadTask skips all work without homeInfo.
                homeInfo = LauncherDataHelper.getInstance().getHomeRecommendData();
                postTask(DataLoadTask.DEAL_WITH_BIGDATA_ACT);
            } else {
                // Without a callback the failure is dropped with no other trace than the log line
                // above.
                if (null != callback) {
                    callback.onFailure(TaskFactory.getInstance().createEntity(-1, 0, "network not connect"));
                }
            }
        }
    }

    /**
     * Posts the cache-reading task with extra 1; that task still needs homeInfo to be non-null,
     * because DataLoadTask.doTask skips every case otherwise.
     */
    public void loadCachedData() {
        postTaskWithArgs(DataLoadTask.LOAD_CATH_DATA_ACT, 1);
    }

    /**
     * 请求首页固定资源，大数据模板和个性化推荐
     *
     * @param isRegionalBlock 是否是区域化资源
     * @param requestBigdata  是否请求大数据
     * @param isSerial        请求参数
     */
    private void requestRecommendData(boolean isRegionalBlock, boolean requestBigdata, String isSerial) {
        // Passes the current homeInfo and starts a fresh SerialFeedback at stage 0; each later
        // step creates its own SerialFeedback with the next stage number.
        GeneralHttpDao.getInstance().requestHomeRecommend(isRegionalBlock, homeInfo, requestBigdata, new
                SerialFeedback(isRegionalBlock, 0), isSerial);
    }

    /**
     * 请求首页固定资源
     *
     * @param isUtil isUtil
     */
    private void requestHomeRecommend(String isUtil) {
        ServiceManager.getLogService().publish(TAG, "onStartRequestData");
        // Non-regional request without big data; the anonymous callback below receives the reply.
        GeneralHttpDao.getInstance().requestHomeRecommendWithCallback(false, homeInfo, false,
                isUtil , new ILauncherDataCallback() {
                    @Override
                    public <T> void feedback(boolean status, T t) {
                        ServiceManager.getLogService().publish(TAG, "onStartRequestData homeRecommendInfo feedback:" +
                                status);
                        // Only a JsonResult whose data is a TableInfos is accepted; any other
                        // reply, including status false, falls back to the stored home data.
                        if (status && null != t && t instanceof JsonResult
                                && null != ((JsonResult) t).data && ((JsonResult) t).data instanceof TableInfos) {
                            ServiceManager.getLogService().publish(TAG, "onStartRequestData homerecommendinfo success" +
                                    " And dealwithData");
                            homeInfo = (LauncherTableInfos) ((JsonResult) t).data;
                        } else {
                            homeInfo = LauncherDataHelper.getInstance().getHomeRecommendData();
                            if (null != homeInfo) {
                                // fromCache marks home data that did not come from this response.
                                homeInfo.fromCache = true;
                                ServiceManager.getLogService().publish(TAG, "onStartRequestData resourceFromCache");
                            }
                        }
                        if (null != homeInfo) {
                            // templateEnabled is switched off for every result, and
                            // interestEnabled copies the model flag, which requestBigData clears
                            // when the regional interest request fails while homeInfo is null.
                            homeInfo.templateEnabled = false;
                            homeInfo.interestEnabled = interestEnabled;
                        }
                        // Both calls run even when homeInfo is still null: the posted account task
                        // then does nothing and asyncDoStartEvent waits for a later call.
                        updateAccountInfo();
                        asyncDoStartEvent();
                    }
                });
    }

    /**
     * 异步处理start
     */
    private void asyncDoStartEvent() {
        Log.i(TAG, "asynDoStartEvent: 1100");
        // Called from both setCallback and the home data response. Whichever comes second starts
        // the work, and startDone keeps it to once until a type 0 request resets it. onRelease
        // does not reset startDone.
        if (null != callback && !startDone && homeInfo != null) {
            startDone = true;
            // Renders the home data without type 1 big data, then asks for interest
            // recommendations (type 2) as a regional request with reporting on, so a short or
            // failed reply triggers the fallback inside requestBigData.
            postTask(DataLoadTask.DEAL_WITH_BIGDATA_ACT);
            requestBigData(true, 2, true, null);
        }
    }

    /**
     * 用户变化回调
     */
    public void onAccountChanged() {
        // Runs once per recorded change, because accountChanged is cleared here. A change seen
        // before homeInfo exists is only recorded. The home data response calls updateAccountInfo
        // itself.
        if (accountChanged && homeInfo != null) {
            accountChanged = false;
            // updateAccountInfo only posts a task, so the account card refresh happens when the
            // event helper runs it.
            updateAccountInfo();
        }
    }

    /**
     * 大数据相关请求
     *
     * @param actionType  类型
     * @param requestType 请求类型
     */
    public void requestDataForType(int actionType, int requestType) {
        // checkInterestCache returns false in every case, so a request is always considered; its
        // only effect is that interestInfo may first be restored from the backup.
        if (!checkInterestCache(actionType, requestType)) {
            if (actionType == 1) {
                requestBigDataTemplate(null);
            } else if (actionType == 2) {
                // Interest data is skipped when homeInfo exists but has no flagged tables; with no
                // homeInfo yet it is requested anyway. Example: actionType 2 and requestType 5
                // with the last interest reply 2 minutes old restores the backup, then requests
                // type 2 only if tables are flagged.
                if (homeInfo == null || homeInfo.hasFlaggedTables()) {
                    requestBigData(false, actionType, false, null);
                }
            } else {
                // Any other action type goes straight to requestBigData as a non-regional,
                // non-reporting request.
                requestBigData(false, actionType, false, null);
            }
        }

    }

    /**
     * 元素埋点上报
     *
     * @param elementCodes elementCodes
     */
    public void reportElements(ArrayList<String> elementCodes) {
        // Each call builds its own ReportElementTask; the task reads homeInfo, interestInfo,
        // aggregationInfo and mouldInfo when it runs, not when it is posted.
        EventParams eventParams = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new
                ReportElementTask(elementCodes));
        AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
    }

    /**
     * 元素埋点上报
     *
     * @param eleId eleId
     */
    public void reportElement(String eleId) {
        // Wraps one id in a single-element list for reportElements.
        ArrayList<String> elements = new ArrayList<>();
        elements.add(eleId);
        reportElements(elements);
    }

    /**
     * 大数据埋点上报
     *
     * @param dataType dataType
     */
    public void reportRecommendItem(int dataType) {
        // Reports only the element code of the content that findContentByDataType returns; nothing
        // is sent without homeInfo or a match.
        if (homeInfo != null) {
            RecommendContentInfo info = homeInfo.findContentByDataType(dataType);
            if (null != info) {
                ArrayList<String> elementCodes = new ArrayList<>();
                elementCodes.add(info.elementCode);
                reportElements(elementCodes);
            }
        }
    }

    /**
     * 请求大数据推荐
     *
     * @param isRegionalBlock isRegionalBlock
     * @param dataType        dataType
     * @param isReport        isReport
     */
    private void requestBigData(boolean isRegionalBlock, int dataType, boolean isReport, EventParams.IFeedback
            iFeedback) {
        Log.i(TAG, "requestCommonBigData: 1111 " + isRegionalBlock + " - " + dataType + " - " + isReport + " - "
                + iFeedback);
        // A supplied feedback, as SerialFeedback passes, replaces all handling below, so the
        // card-count check, reporting and fallbacks do not apply to it.
        if (null != iFeedback) {
            GeneralHttpDao.getInstance().requestBigDataInfo(iFeedback, dataType);
        } else {
            GeneralHttpDao.getInstance().requestBigDataInfo(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventType, String taskName, boolean status, T t) {

                    // Only JsonResult replies with data reach the type checks; data of any type
                    // other than the two handled below is ignored.
                    if (status && null != t && t instanceof JsonResult
                            && null != ((JsonResult) t).data) {
                        ServiceManager.getLogService().publish(TAG, "requestCommonBigData success dataType:" + dataType);
                        if (((JsonResult) t).data instanceof BigDataBasicInfo) {
                            ServiceManager.getLogService().publish(TAG, "requestCommonBigData success " +
                                    "BigDataBasicInfo:");
                            BigDataBasicInfo basicInfo = (BigDataBasicInfo) ((JsonResult) t).data;
                            // Fewer than six cards counts as a failure: a reply with 5 cards is
                            // dropped and interestInfo keeps its earlier value, while 6 or more
                            // replaces it.
                            if (basicInfo == null || basicInfo.getCardInfos() == null || basicInfo.getCardInfos().size()
                                    < 6) {
                                ServiceManager.getLogService().publish(TAG, "requestCommonBigData fail dataType:" +
                                        dataType);
                                // The fallback applies only to the regional interest request from
                                // asyncDoStartEvent: with no home data, interest is turned off for
                                // the next home response; otherwise the history recycle task is
                                // posted.
                                if (isRegionalBlock && dataType == 2) {
                                    if (homeInfo == null) {
                                        interestEnabled = false;
                                    } else {
                                        postTask(DataLoadTask.RECYCLE_HISTORY_TASK);
                                    }
                                }

                            } else {
                                interestInfo = basicInfo;
                                // mStartConsumptionInter is set on the reply object itself, so the
                                // same object is reported only once.
                                if (isReport && homeInfo != null && !((BigDataBasicInfo) ((JsonResult) t).data)
                                        .mStartConsumptionInter) {
                                    ((BigDataBasicInfo) ((JsonResult) t).data).mStartConsumptionInter = true;
                                    reportRecommendItem(dataType);
                                }
                                // Stamps requestTime and refreshes the backup that
                                // getInterestCardInfos returns.
                                backupInterestData();
                            }
                        } else if (((JsonResult) t).data instanceof BigDataAggregationInfo) {
                            ServiceManager.getLogService().publish(TAG, "requestCommonBigData success " +
                                    "BigDataAggregationInfo");
                            aggregationInfo = (BigDataAggregationInfo) ((JsonResult) t).data;
                            // Aggregation replies are stored even when no report is asked for;
                            // reporting sends the codes homeInfo returns for getBigDataCodes(3).
                            if (isReport && homeInfo != null) {
                                reportElements(homeInfo.getBigDataCodes(3));
                            }
                        }

                    } else {
                        ServiceManager.getLogService().publish(TAG, "requestCommonBigData fail dataType:" + dataType);
                        // Same fallback as the short-list case above, here for a failed reply or
                        // one without data.
                        if (isRegionalBlock && dataType == 2) {
                            if (homeInfo == null) {
                                interestEnabled = false;
                            } else {
                                postTask(DataLoadTask.RECYCLE_HISTORY_TASK);
                            }
                        }
                    }

                }
            }, dataType);
        }
    }

    /**
     * 请求大数据模板
     */
    private void requestBigDataTemplate(EventParams.IFeedback iFeedback) {
        Log.i(TAG, "requestBigDataTemplateInfo: iFeedback is" + (iFeedback == null));
        // With a supplied feedback the reply goes there untouched, and this method does not update
        // mouldInfo.
        if (null != iFeedback) {
            GeneralHttpDao.getInstance().requestBigDataInfo(iFeedback, 1);
        } else {
            GeneralHttpDao.getInstance().requestBigDataInfo(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventType, String taskName, boolean status, T t) {
                    ServiceManager.getLogService().publish(TAG, "requestBigDataTemplateInfo success:" + status);
                    if (status && null != t && t instanceof JsonResult && null !=
                            ((JsonResult) t).data && ((JsonResult) t).data instanceof BigDataMouldInfo) {
                        BigDataMouldInfo info = (BigDataMouldInfo) ((JsonResult) t).data;
                        // A layout equal to the previous template only rejoins the new content
                        // map; a changed layout restores interest and aggregation data and posts a
                        // full interest recycle, whose extra stays 0.
                        if (LauncherDataHelper.getInstance().isSameLayout(mouldInfo, info)) {
                            ServiceManager.getLogService().publish(TAG, "checkBigDataTemplateInfo true");
                            LauncherDataHelper.getInstance().reduceJoinData(info.bigDataContentInfoMap);
                        } else {
                            ServiceManager.getLogService().publish(TAG, "checkBigDataTemplateInfo false");
                            LauncherDataHelper.getInstance().restoreInterestData(interestInfo);
                            LauncherDataHelper.getInstance().restoreAggregationData(aggregationInfo);
                            postTask(DataLoadTask.RECYCLE_INTEREST_TASK);
                        }
                        // Stored after either branch, so the next reply compares against this one.
                        mouldInfo = info;
                    }

                }
            }, 1);
        }
    }

    @Override
    public void setCallback(ModelCallback callback) {
        // After storing the callback, tries the start-up work, which runs here if the home
        // response has already arrived.
        super.setCallback(callback);
        asyncDoStartEvent();
    }

    @Override
    public void onCancel() {
        // Removes the account listener until onStart runs again.
        AccountManager.getInstance().removeListener(accountListener);
        accountListener = null;
    }

    @Override
    public void onRelease() {
        // Clears the helper caches, then the data fields; tasks that run afterwards find homeInfo
        // null and do nothing until new home data is set.
        super.onRelease();
        // backupInterestInfo, the account and start flags and callback are kept across a release.
        LauncherDataHelper.getInstance().clearAllCaches();
        homeInfo = null;
        mouldInfo = null;
        interestInfo = null;
        aggregationInfo = null;
    }

    /**
     * 发送带参的任务
     *
     * @param task task
     * @param flag flag
     */
    private void postTaskWithArgs(int task, int flag) {
        //提交任务
        EventParams eventParams = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new DataLoadTask
                (task, flag));
        // Same as postTask but carries an extra int; DataLoadTask reads it only in the interest
        // recycle case, where it is passed to the feedback.
        AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
    }

    /**
     * 发送任务
     *
     * @param task task
     */
    private void postTask(int task) {
        //提交任务
        EventParams eventParams = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new DataLoadTask
                (task));
        // Tasks are queued as linked events with high priority; the work itself runs later in
        // DataLoadTask.doTask.
        AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
    }

    public void clearRecommendCards() {
        // Clears the element code list held by homeInfo in place; without homeInfo nothing
        // happens.
        if (null != homeInfo) {
            homeInfo.elementCodes.clear();
        }
    }

    public void updateSpecialCard(String containerType) {
        ServiceManager.getLogService().develop(TAG, "updateSpecialCard cardStyleType:" + containerType);
        // Container names map to four tasks: message, setting, recently watched and account; any
        // other name, or null, is ignored.
        if ("accountMessagelayout".equals(containerType)) {
            //更新消息状态
            postTask(DataLoadTask.UPDATE_MESSAGE);
        } else if ("settinglayout".equals(containerType)) {
            //更新版本更新状态
            postTask(DataLoadTask.UPDATE_SETTING);
        } else if ("launRecentlyLayout".equals(containerType)) {
            postTask(DataLoadTask.RECENTLY_RECOMMEND_TASK);
        } else if ("accountLayout".equals(containerType)) {
            postTask(DataLoadTask.ACCOUNT_RECOMMEND_TASK);
        }
    }

    private void saveTableInfos(LauncherTableInfos tableInfos) {
        // Seeds account info only when the tables have an account layout with data; null tables
        // are skipped.
        if (null != tableInfos && null != tableInfos.getAccountLayout() && null != tableInfos.getAccountLayout()
                .data) {
            LauncherDataHelper.getInstance().initAccountInfo(tableInfos.getAccountLayout().data);
        }
    }

    /**
     * 更新最近观看
     *
     * @param fromCache 是否是缓存
     */
    private void updateRecentlyWatched(boolean fromCache) {

        // Runs from the recently task, which checks live history, and from the cache thread, which
        // checks cached history; without homeInfo it does nothing.
        if (null == homeInfo) {
            return;
        }

        boolean hasHistory = fromCache ? LauncherDataHelper.getInstance().hasWatchHistoryFromCache() :
                LauncherDataHelper.getInstance().hasWatchHistory();
        if (null != homeInfo.getRecentlyLayout()) {
            // With history, the recently layout is filled and pushed to the callback; without it,
            // a non-regional request without big data fetches the home resources again.
            if (hasHistory) {
                LauncherDataHelper.getInstance().initRecentlyWatchedInfo(homeInfo.getRecentlyLayout().data);
                callback.onStyleTypeElementUpdate(homeInfo.getRecentlyLayout());
                ServiceManager.getLogService().publish("launcherRecently", "update info");
            } else {
                requestRecommendData(false, false, TimeUtil.currentMinutesText());
                ServiceManager.getLogService().publish("launcherRecently", "no history but has RecentlyWatchedElement&HistoryElement");
            }
        } else if (hasHistory && homeInfo.hasAggregationContent()) {
            requestRecommendData(false, false, TimeUtil.currentMinutesText());
            ServiceManager.getLogService().publish("launcherRecently", "has history&resourceDataRecentlyWatched " +
                    "but no RecentlyWatchedElement");
        }
    }

    /**
     * 备份个性化推荐数据
     */
    private void backupInterestData() {
        // Requires a non-null interestInfo. requestTime is stamped before the clone, so
        // checkInterestCache measures age from the latest accepted reply.
        interestInfo.requestTime = System.currentTimeMillis();
        try {
            //备份上一次数据
            backupInterestInfo = (BigDataBasicInfo) interestInfo.clone();
            ServiceManager.getLogService().publish(TAG, "setBackupInterestBigData success");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "setBackupInterestBigData CloneNotSupportedException");
        }

    }

    /**
     * 在有效时间内从备份恢复个性化推荐数据
     *
     * @param dataType  dataType
     * @param reqeestId reqeestId
     * @return 始终为false
     */
    private boolean checkInterestCache(int dataType, int reqeestId) {
        // Restores only for request id 5 and data type 2 when the last interest reply is younger
        // than scopeTime (300000 ms): a reply 120000 ms old is restored from the backup, one
        // 360000 ms old is not.
        if (5 == reqeestId && dataType == 2 && interestInfo != null && ((System.currentTimeMillis()
                - interestInfo.requestTime) < scopeTime)) {
            ServiceManager.getLogService().publish(TAG, "requestInterestBigData time less than scopeTime");
            try {
                if (null != backupInterestInfo) {
                    // Without a backup, the current interestInfo stays.
                    interestInfo = (BigDataBasicInfo) backupInterestInfo.clone();
                    ServiceManager.getLogService().publish(TAG, "checkInterestBigData success");
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                ServiceManager.getLogService().publish(TAG, "setBackupInterestBigData CloneNotSupportedException");
            }
        }
        return false;
    }

    /**
     * 兴趣卡片数量
     */
    public int getInterestCardCount() {
        // Counts the cards of the live interestInfo, while getInterestCardInfos returns the
        // backup's list; returns 0 when there is no data or the list is empty.
        if ((interestInfo != null) && (!CollectionUtil.isEmpty(interestInfo.getCardInfos()))) {
            return interestInfo.getCardInfos().size();
        }
        return 0;
    }

    /**
     * 加载本地缓存数据
     *
     */
    public void loadCacheDataAsync() {
        // Runs on a new plain thread rather than the event helper; homeInfo is checked three times
        // so that data arriving during the work is not replaced by the cache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != homeInfo) {
                        return;
                    }
                    LauncherTableInfos tableInfos = LauncherDataHelper.getInstance().getHomeRecommendData();
                    if (null != homeInfo || null == tableInfos) {
                        return;
                    }
                    // Type 1 and type 2 big data are removed from the cached tables before the
                    // fault-tolerance pass, which is called with true here.
                    tableInfos.removeBigDataByType(2);
                    tableInfos.removeBigDataByType(1);
                    TableDataHelp.getInstance().recommendDataFaulttolerance(tableInfos, LauncherDefine
                            .launcherCode, true);
                    MemberTryEntity entity = new MemberTryEntity.Builder().setResource(tableInfos).build();
                    if (null != homeInfo) {
                        return;
                    }
                    // homeInfo is set before updateRecentlyWatched because that method returns at
                    // once without it.
                    homeInfo = tableInfos;
                    updateRecentlyWatched(true);
                    // The entity carries the cleaned tables; after that, the account card is
                    // seeded and pushed when the tables have one.
                    callback.onSuccessCacheData(entity);
                    if (tableInfos.getAccountLayout() != null) {
                        saveTableInfos(tableInfos);
                        callback.onStyleTypeElementUpdate(tableInfos.getAccountLayout());
                    }
                } catch (Exception e) {
                    // Any exception in the thread is printed and dropped.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void updateAccountInfo() {
        try {
            ServiceManager.getLogService().publish(TAG, "updateAccountInfo");
            // Only posts the account task, which does nothing until homeInfo and callback are
            // set.
            updateSpecialCard("accountLayout");
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "updateAccountInfo exception");
        }
    }
    /**
     * 上报任务
     */
    private class ReportElementTask extends InputOutputTask {

        /**
         * Keeps the list reference passed to the constructor.
         */
        private ArrayList<String> mElementCodeList;

        public ReportElementTask(ArrayList<String> elementCodeList) {
            mElementCodeList = elementCodeList;
        }

        /**
         * No inputs or outputs; all data comes from the model's fields when the task runs.
         */
        @Override
        public <Params> void inputs(Params data) {

        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        @Override
        public boolean doTask() {
            try {
                // Builds a type 2 entity from the current fields plus the given codes, chains it
                // with task 3, and reports through createFeedback(callback, 0, false).
                LauncherDataHelper.getInstance().runTaskChain(FeedbackFactory.getInstance().createFeedback(callback,
                        0, false), TaskFactory.getInstance().createTask(new MemberTryEntity.Builder().setType(2)
                                .setResource(homeInfo).setBasicInfo(interestInfo).setUrls(mElementCodeList)
                                .setAggregationInfo(aggregationInfo)
                                .setMouldInfo(mouldInfo).build()),
                        TaskFactory.getInstance().createTask(3));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when the chain throws.
            return true;
        }
    }

    /**
     * 递归请求处理
     */
    private class SerialFeedback implements EventParams.IFeedback {

        /**
         * Whether this chain is the regional one; it decides the branch taken in each stage and
         * the extra passed to the final recycle task.
         */
        boolean regionalBlock;
        /**
         * Current step: 0 home resources, 1 template, 2 interest, 3 aggregation. It is changed on
         * this instance before a self-call, so the same object handles the skipped step.
         */
        int stage;

        public SerialFeedback(boolean regionalBlock, int stage) {
            this.regionalBlock = regionalBlock;
            this.stage = stage;
        }

        @Override
        public <T> void processFeedback(int eventType, String taskTag, boolean status, T t) {
            ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback status:" + status +
                    "| mIsRegionalBlock:" + regionalBlock +
                    "| t:" + t +
                    "| type:" + eventType);

            // All work, including the move to the next stage, is skipped when homeInfo is null, so
            // a release during the chain ends it.
            if (null != homeInfo) {
                try {
                    switch (eventType) {
                        // Reduction self-calls skip result handling and only advance the stage.
                        case reductionType:
                            break;
                        default:
                            // Only a JsonResult with code 200 counts as success; anything else,
                            // including the null data of a requestType self-call, goes to the
                            // stage-based disable below.
                            if (status && null != t && t instanceof JsonResult && ((JsonResult) t).code == 200) {
                                if (null != ((JsonResult) t).data && ((JsonResult) t).data instanceof TableInfos) {
                                    // A reply marked as the same as before keeps the current
                                    // homeInfo and only flags it; otherwise the new tables replace
                                    // it. templateEnabled is cleared in both cases.
                                    if (!((TableInfos) ((JsonResult) t).data).isSameToPre) {//动态栏目比较
                                        homeInfo = (LauncherTableInfos) ((JsonResult) t).data;
                                    } else {
                                        homeInfo.isSameToPre = true;
                                    }
                                    homeInfo.templateEnabled = false;
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                            "mTableInfos");
                                } else if (null != ((JsonResult) t).data && ((JsonResult) t).data instanceof
                                        BigDataMouldInfo) {
                                    mouldInfo = (BigDataMouldInfo) ((JsonResult) t).data;
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                            "mBigDataMouldInfo");
                                } else if (null != ((JsonResult) t).data && ((JsonResult) t).data instanceof
                                        BigDataBasicInfo) {
                                    // Interest replies here replace interestInfo without the
                                    // six-card check of requestBigData, and they refresh the
                                    // backup.
                                    interestInfo = (BigDataBasicInfo) ((JsonResult) t).data;
                                    backupInterestData();
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                            "mInterestBigData");
                                } else if (null != ((JsonResult) t).data && ((JsonResult) t).data instanceof
                                        BigDataAggregationInfo) {
                                    aggregationInfo = (BigDataAggregationInfo) ((JsonResult) t).data;
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                            "mBigDataAggregationInfo");
                                }
                            } else {
                                // A failure at stage 1 disables the template and a failure at
                                // stage 2 disables interest; failures at stages 0 and 3 change
                                // nothing.
                                switch (stage) {
                                    case 1:
                                        ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                                "mIsRegionalBlock bigdatatemplate fail");
                                        homeInfo.templateEnabled = false;
                                        break;
                                    case 2:
                                        ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                                "mIsRegionalBlock interestrecommend fail");
                                        homeInfo.interestEnabled = false;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // This second switch runs even if result handling threw, and it picks the next
                    // step; each real request gets a new SerialFeedback at the next stage.
                    switch (stage) {
                        case 0:
                            // Regional: the template is asked for only if homeInfo has big-data
                            // items; otherwise a requestType self-call disables the template and
                            // moves on.
                            if (regionalBlock) {
                                if (homeInfo.hasBigDataItems()) {
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                            "mIsRegionalBlock requestBigDataTemplate");
                                    requestBigDataTemplate(new SerialFeedback(regionalBlock, 1));
                                } else {
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                            "processFeedback&bigDataTemplate");
                                    stage = 1;
                                    processFeedback(requestType, null, true, null);
                                }
                            } else if (!homeInfo.isSameToPre) {
                                if (LauncherDataHelper.getInstance().hasMissingContent(homeInfo, mouldInfo)) {
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback !mTableInfos" +
                                            ".isSameToPre&requestBigDataTemplate ");
                                    requestBigData(false, 1, false, new
                                            SerialFeedback(regionalBlock, 1));
                                } else {
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                            "reductionBigDataTemplate");
                                    stage = 1;
                                    LauncherDataHelper.getInstance().restoreCodeCards(mouldInfo);
                                    processFeedback(reductionType, null, true, null);
                                }
                            } else {
                                ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback isSameToPre do " +
                                        "nothing");
                            }
                            break;
                        case 1:
                            if (regionalBlock) {
                                ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback " +
                                        "hasInterestRecommend:" + homeInfo.hasFlaggedTables());
                                // Regional: interest (type 2) is requested only for flagged
                                // tables; without them a requestType self-call disables interest
                                // and moves on.
                                if (homeInfo.hasFlaggedTables()) {
                                    requestBigData(false, 2, false, new
                                            SerialFeedback(regionalBlock, 2));
                                } else {
                                    stage = 2;
                                    processFeedback(requestType, null, true, null);
                                }
                            } else if (!homeInfo.isSameToPre) {
                                // Non-regional: interest data is restored from interestInfo when
                                // tables are flagged, then the chain always skips to stage 2
                                // without a request.
                                if (homeInfo.hasFlaggedTables()) {//有标记
                                    ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback reduction" +
                                            " interestrecommend");
                                    stage = 2;
                                    LauncherDataHelper.getInstance().restoreInterestData(interestInfo);
                                }
                                stage = 2;
                                processFeedback(reductionType, null, true, null);
                            }
                            break;
                        // Regional chains ask for aggregation (type 3); non-regional ones restore
                        // stored aggregation data and skip to stage 3. Example: a non-regional
                        // chain with changed tables and complete content sends no requests and
                        // walks stages 0 to 3 by self-calls.
                        case 2:
                            if (regionalBlock) {
                                ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback aggregation:");
                                requestBigData(false, 3, false, new
                                        SerialFeedback(regionalBlock, 3));
                            } else if (!homeInfo.isSameToPre) {
                                ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback reduction " +
                                        "aggregation");
                                LauncherDataHelper.getInstance().restoreAggregationData(aggregationInfo);
                                stage = 3;
                                processFeedback(reductionType, null, true, null);
                            }
                            break;
                        case 3:
                            ServiceManager.getLogService().publish(TAG, "SerialRequestDataFeedback ActionType" +
                                    ".SETIAL");
                            // Final step: one recycle task, with extra 1 for regional chains and
                            // -1 otherwise.
                            postTaskWithArgs(DataLoadTask.RECYCLE_INTEREST_TASK, regionalBlock ? 1 : -1);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取个性化推荐数据
     *
     * @return List<CardInfo> 个性化推荐数据
     */
    public List<CardInfo> getInterestCardInfos() {
        // Returns the backup's cards rather than interestInfo's, so a reply rejected for having
        // fewer than six cards never changes this list; null before the first backup.
        if (backupInterestInfo != null) {
            return backupInterestInfo.getCardInfos();
        }
        return null;
    }

    /**
     * Queued unit of work that renders or refreshes parts of the home page from the model's
     * current fields; the constants select a case in doTask.
     */
    private class DataLoadTask extends InputOutputTask {
        public static final int DEAL_WITH_DATA_ACT = 0;
        public static final int DEAL_WITH_BIGDATA_ACT = 1;
        public static final int RECYCLE_INTEREST_TASK = 3;
        public static final int RECYCLE_TEMPLATE_TASK = 4;
        public static final int RECYCLE_HISTORY_TASK = 5;
        public static final int RECENTLY_RECOMMEND_TASK = 6;
        public static final int ACCOUNT_RECOMMEND_TASK = 7;
        public static final int UPDATE_MESSAGE = 8;
        public static final int UPDATE_SETTING = 9;
        public static final int LOAD_CATH_DATA_ACT = 10;
        private int taskType;
        /**
         * Stays 0 when the one-argument constructor is used.
         */
        private int extra;

        public DataLoadTask(int taskType) {
            this.taskType = taskType;
        }

        public DataLoadTask(int taskType, int extra) {
            this.taskType = taskType;
            this.extra = extra;
        }

        @Override
        public <Params> void inputs(Params data) {

        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        @Override
        public boolean doTask() {
            // Every case needs homeInfo, even the cache-loading one; without it the task does
            // nothing and still returns true.
            if (null != homeInfo) {
                try {
                    switch (taskType) {
                        // Full pass: the entity built with homeInfo and mouldInfo runs first, then
                        // tasks 0, 2 and 1 in that order.
                        case DataLoadTask.DEAL_WITH_DATA_ACT:
                            try {
                                LauncherDataHelper.getInstance().runTaskChain(FeedbackFactory.getInstance()
                                                .createFeedback(callback, 1, false),
                                        TaskFactory.getInstance().createTask(new MemberTryEntity.Builder().setType(0)
                                                .setSortOrder(0).setResource(homeInfo).setMouldInfo(mouldInfo)
                                                .build()),
                                        TaskFactory.getInstance().createTask(0),
                                        TaskFactory.getInstance().createTask(2),
                                        TaskFactory.getInstance().createTask(1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Type 1 data is removed from the shared homeInfo itself, so tasks that
                        // run later also see it without that data.
                        case DataLoadTask.DEAL_WITH_BIGDATA_ACT:
                            homeInfo.templateEnabled = false;
                            homeInfo.removeBigDataByType(1);
                            LauncherDataHelper.getInstance().runTaskChain(FeedbackFactory.getInstance().createFeedback
                                            (callback, 1, false),
                                    TaskFactory.getInstance().createTask(new MemberTryEntity.Builder().setType(0)
                                            .setSortOrder(0).setResource(homeInfo).build()));
                            break;
                        // Template and history recycles share one type 5 entity and differ only by
                        // sort order, 1 or 2.
                        case DataLoadTask.RECYCLE_TEMPLATE_TASK:
                        case DataLoadTask.RECYCLE_HISTORY_TASK:
                            LauncherDataHelper.getInstance().runTaskChain(FeedbackFactory.getInstance()
                                    .createFeedback(callback, 1, true), TaskFactory.getInstance()
                                    .createTask(new MemberTryEntity.Builder().setType(5).setResource(homeInfo)
                                            .setSortOrder(taskType == DataLoadTask.RECYCLE_TEMPLATE_TASK ? 1 : 2)
                                            .build()));
                            break;
                        case DataLoadTask.RECYCLE_INTEREST_TASK:
                            homeInfo.templateEnabled = false;
                            homeInfo.removeBigDataByType(1);
                            // extra reaches the feedback here: 1 from a regional chain, -1 from a
                            // non-regional one, and 0 when posted by the template check.
                            LauncherDataHelper.getInstance().runTaskChain(FeedbackFactory.getInstance()
                                            .createFeedback(callback, 1, extra, false),
                                    TaskFactory.getInstance().createTask(new MemberTryEntity.Builder().setType(4)
                                            .setResource(homeInfo).setMouldInfo(mouldInfo).setBasicInfo(interestInfo)
                                            .setAggregationInfo(aggregationInfo).build()));
                            break;
                        case DataLoadTask.RECENTLY_RECOMMEND_TASK:
                            updateRecentlyWatched(false);
                            break;
                        case DataLoadTask.ACCOUNT_RECOMMEND_TASK:
                            // The account, message and setting cases each seed the helper from
                            // their layout data and push that layout, but only when the layout and
                            // a callback both exist.
                            if (null != homeInfo.getAccountLayout() && callback != null) {
                                LauncherDataHelper.getInstance().initAccountInfo(homeInfo.getAccountLayout().data);
                                callback.onStyleTypeElementUpdate(homeInfo.getAccountLayout());
                            }
                            break;
                        case DataLoadTask.UPDATE_MESSAGE:
                            if (null != homeInfo.getRedPointMessageInfo() && callback != null) {
                                LauncherDataHelper.getInstance().initUnreadMessageSize(homeInfo
                                        .getRedPointMessageInfo().data);
                                callback.onStyleTypeElementUpdate(homeInfo.getRedPointMessageInfo());
                            }
                            break;
                        case DataLoadTask.UPDATE_SETTING:
                            if (null != homeInfo.getRedPointUpdateInfo() && callback != null) {
                                LauncherDataHelper.getInstance().initOtaUpdateInfo(homeInfo.getRedPointUpdateInfo()
                                        .data);
                                callback.onStyleTypeElementUpdate(homeInfo.getRedPointUpdateInfo());
                            }
                            break;
                        case DataLoadTask.LOAD_CATH_DATA_ACT://读取缓存数据
                            ServiceManager.getLogService().publish("dealwithDataWork", "loadCacheData");
                            // Reads the cache afresh rather than using homeInfo.
                            LauncherTableInfos tableInfos = LauncherDataHelper.getInstance().getHomeRecommendData();
                            saveTableInfos(tableInfos);
                            if (TableDataHelp.getInstance().recommendDataFaulttolerance(tableInfos, LauncherDefine
                                    .launcherCode, false)) {
                                ServiceManager.getLogService().publish("dealwithDataWork", "recommendDataFaulttolerance" +
                                        " serialRequestDataFeedback");
                                // Clearing isSameToPre makes the stage 0 handling replace homeInfo
                                // with these cached tables.
                                tableInfos.isSameToPre = false;
                                tableInfos.layoutSameToPre = false;
                                final JsonResult jsonResult = new JsonResult();
                                jsonResult.data = tableInfos;
                                jsonResult.code = 200;
                                // A regional chain then continues from stage 0, just as after a
                                // network reply, with this fake 200 result.
                                new SerialFeedback(true, 0).processFeedback(1, "", true, jsonResult);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always true, also when a case throws.
            return true;
        }
    }

}
