/*
 * Runs the launcher's home widget area: it takes the shared data loader, receives home data
 * through the loader's callback, folds that data into homeData, overlays ad positions on it, and
 * posts redraws to a main-thread handler. Many asynchronous sources can trigger a reload or a
 * single-layout refresh: long-connection messages, a Timer poll, and the network, account, member,
 * message-count, OTA and risk-area listeners. lifecycleState is 1 after onResume, 2 after onStop
 * and 4 after onRelease, and it gates the work; while the page is not resumed, requests are parked
 * in pending flags that onResume replays. attach must run first, because it fills the layout-code
 * lists and registers every listener through initData.
 */
package com.app.launcher.viewpresenter.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.launcher.behavior.LauncherBehaviorManager;
import com.app.launcher.behavior.event.BehaviorEvent;
import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.dao.dataManage.TimeUtil;
import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.entity.LauncherRecommendContent;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.entity.MemberTryEntity;
import com.app.launcher.entity.SlotInfo;
import com.app.launcher.theme.ThemeManager;
import com.app.launcher.viewpresenter.PresenterManager;
import com.app.launcher.viewpresenter.base.BasePresenter;
import com.app.launcher.viewpresenter.base.CMSDataListener;
import com.app.launcher.viewpresenter.base.HomeImageConverter;
import com.app.launcher.viewpresenter.base.IFocusLostListener;
import com.app.launcher.viewpresenter.base.IPosterClickListener;
import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.app.launcher.viewpresenter.base.ModelCallback;
import com.app.tools.NetworkUtils;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.monitor.MonitorDefine;
import com.lib.monitor.NetworkStatusMonitor;
import com.lib.monitor.OtaUpdateStatusMonitor;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CollectionUtil;
import com.lib.util.LinkMessageManager;
import com.lib.util.SubjectCardLoader;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.android.message.MessageMonitor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Class: 桌面控件类
 */
public class LauncherWidgetPresenter extends BasePresenter implements LauncherBehaviorManager.BehaviorListener, ThemeManager.OnThemeChangedListener, IFocusLostListener, IPosterClickListener, AppShareManager.RiskAreaListener, AppShareManager.SimplifyModeListener {
    /**
     * Log tag shared by every publish call in this class; the ad paths log under their own tag
     * instead.
     */
    private static String TAG = "LauncherWidgetPresenter";
    /**
     * Message codes for uiHandler. Posting through the handler moves work from loader, timer and
     * listener threads onto the main looper.
     */
    private static final int MSG_SHOW_DATA = 0;
    private static final int MSG_UPDATE_ELEMENT = 1;
    private static final int MSG_REFRESH_LAYOUTS = 2;
    private static final int MSG_RELEASE_HELP = 3;
    private static final int MSG_RESET_THEME = 4;
    private static final int MSG_RISK_AREA = 5;
    private static final int MSG_REFRESH_UI = 6;
    private static final int MSG_REFRESH_SECOND_LAYOUTS = 7;
    /**
     * 5 * 60 * 1000 = 300000 ms. This is both the Timer period for PollingTask and the age a focus
     * event must reach before the poll treats it as stale.
     */
    private int pollingIntervalMs = 5 * 60 * 1000;//5分钟轮询CMS配置
    /**
     * PollingTask requests CMS data only while this is false; the long-connection availability
     * callbacks flip it.
     */
    private boolean longConnectionAvailable = true;
    private Timer pollingTimer;
    private PollingTask pollingTask;
    /**
     * Set by PollingTask when a CMS poll falls due while the page is stopped or released; onResume
     * clears it and issues the deferred requestCMSData(4, "").
     */
    private boolean pendingCmsPolling;
    /**
     * Set when the focus-staleness check fires while the page is not visible; onResume clears it
     * and restarts the timer.
     */
    private boolean pendingFocusPolling;
    /**
     * Cleared by resetEditorInterest.
     */
    private boolean editorInterestPending;
    private LongMessageReceiver longMessageReceiver;
    /**
     * Latest risk-area city from AppShareManager. The MSG_RISK_AREA case compares its cityCode
     * with the loader's current source URL.
     */
    private GlobalModel.CityInfo riskArea;
    /**
     * Id returned by NetworkStatusMonitor.addListener; unregisterNetworkListener needs it to
     * remove the same listener.
     */
    private int networkListenerId;
    /**
     * Last focus event for a new table code; PollingTask measures staleness from its timestamp.
     */
    private BehaviorEvent lastFocusBehavior;
    /**
     * Last tab-switch event; used to report the table the user leaves, both on a tab change and on
     * a poster click.
     */
    private BehaviorEvent lastTableBehavior;
    private WidgetPresenter widgetPresenter;
    /**
     * The data actually rendered. A fresh load replaces it with a clone, consumption results are
     * merged into it, and mergeAdInfo edits it in place. Its elementCodes set names the elements
     * to redraw; when showData finds that set empty, it also schedules a theme re-apply.
     */
    private LauncherTableInfos homeData;
    /**
     * Once true, consumption results post MSG_SHOW_DATA at once instead of waiting 2 s; only the
     * first consumption refresh gets the delay.
     */
    private boolean refreshScheduled;
    private ArrayList<String> pendingCodes;
    /**
     * 0 before the first resume, then 1 after onResume, 2 after onStop and 4 after onRelease.
     * Every deferred path checks these values.
     */
    private int lifecycleState;
    /**
     * Set by showData when a theme re-apply was needed while not resumed; cleared only when
     * MSG_RESET_THEME runs while resumed.
     */
    private boolean pendingThemeReset;
    /**
     * A refreshUi call owed from showData while not resumed; onResume performs it.
     */
    private boolean pendingUiRefresh;
    /**
     * A second-phase layout refresh owed from onSuccess while not resumed; onResume posts it with
     * a 100 ms delay.
     */
    private boolean pendingMessageRefresh;
    /**
     * Set by checkRefresh when a full (non-consumption) result arrives while stopped or released.
     * onResume then clears elementCodes and shows the data.
     */
    private boolean pendingRefresh;
    /**
     * Notified before loaded data is processed. onSuccessCacheData applies cached data only when
     * this is set.
     */
    private CMSDataListener cmsListener;
    private List<AdDefine.AdTypePositionInfo> adTypePositions;//当前已经请求到的广告信息
    /**
     * Key is a clone of an element taken before ad data overwrote it; value is the live element
     * that was overwritten. removeAdInfo restores from this map and then empties it.
     */
    private Map<ElementInfo, ElementInfo> adMergedElements = new HashMap<>();
    /**
     * Filled by initFirstLayoutCodes with four codes, starting with accountLayout.
     */
    private ArrayList<String> firstLayoutCodes = new ArrayList<>();//重绘的layoutCode
    /**
     * The same codes as firstLayoutCodes without accountLayout.
     */
    private ArrayList<String> secondLayoutCodes = new ArrayList<>();//重绘的layoutCode
    private LauncherWidgetModel dataLoader;//数据加载类
    /**
     * A risk-area check owed from a callback that came while not resumed; onResume posts it with a
     * 3 s delay.
     */
    private boolean pendingRiskArea;
    private boolean firstLoad = true;
    /**
     * Counts offline toasts shown by checkDataOnResume.
     */
    private int failureToastCount;
    private IScrollStateListener scrollStateListener;
    private BehaviorEvent pendingBehavior;

    /**
     * Bound to the main looper, so each MSG_* case runs on the UI thread whichever thread posted
     * it.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DATA:
                    showData();
                    break;
                case MSG_UPDATE_ELEMENT:
                    updateElement((ElementInfo) msg.obj);
                    break;
                case MSG_REFRESH_LAYOUTS:
                    refreshLayouts(firstLayoutCodes);
                    break;
                case MSG_RELEASE_HELP:
                    // Posted 200 ms after onStop. If onResume has already set the state back to 1,
                    // the background reset is skipped.
                    if (lifecycleState == 2) {
                        LauncherInitHelp.getInstance().resetBackground();
                    }
                    break;
                case MSG_RESET_THEME:
                    // Applies the theme only when resumed. Otherwise pendingThemeReset stays set
                    // and onResume posts this message again.
                    if (lifecycleState == 1) {
                        pendingThemeReset = false;
                        if (homeData != null) {
                            ThemeManager.getInstance(getContext()).applyTableInfos(homeData);
                        }
                    }
                    break;
                case MSG_RISK_AREA: {
                    // The loader's current source URL is compared against the risk-area city code
                    // below.
                    String cityCode = LauncherInitHelp.getInstance().getSourceUrl();
                    try {
                        if (riskArea != null) {
                            //风控城市与当前请求的不一致时重新请求cms数据
                            if (!TextUtils.isEmpty(riskArea.cityCode) && !riskArea.cityCode.equals(cityCode)) {
                                ServiceManager.getLogService().publish(TAG, "programRiskLevel callback and different request cms data");
                                dataLoader.requestCMSData(1, TimeUtil.currentMinutesText());
                                // Leaves the case early, so the "same" log line is written only
                                // when the city codes match.
                                break;
                            }
                            // Reached when riskArea has an empty cityCode or one equal to the
                            // current source, so no reload happens.
                            ServiceManager.getLogService().publish(TAG, "onReceiveRiskAreaInfo same");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case MSG_REFRESH_UI:
                    // Same steps as refreshUi; any exception is swallowed.
                    try {
                        if (getRefreshListener() != null) {
                            getRefreshListener().refreshUICallback(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
                        }
                        if (homeData != null) {
                            PresenterManager.getInstance().notifyStatus(homeData);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MSG_REFRESH_SECOND_LAYOUTS:
                    refreshLayouts(secondLayoutCodes);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * widgetPresenter may be null; most uses below guard against that.
     */
    public LauncherWidgetPresenter(WidgetPresenter widgetPresenter) {
        this.widgetPresenter = widgetPresenter;
    }

    @Override
    public void attach(Context context, View view) {
        // The widget view must be initialised before data can be shown. The layout-code lists are
        // filled before initData, because loader callbacks may call refreshLayouts on them; each
        // call appends, so the lists assume attach runs once.
        super.attach(context, view);
        if (this.widgetPresenter != null) {
            this.widgetPresenter.init((ViewGroup) view);
            this.widgetPresenter.setPosterClickListener(this);
        }
        initFirstLayoutCodes();
        initSecondLayoutCodes();
        initData();

        // The root layout reports lost focus through onFocusLost, which restores focus in the
        // widget.
        if (view instanceof LauncherRootLayout) {
            ((LauncherRootLayout) view).setFocusLostListener(this);
        }
    }


    /**
     * 初始化数据加载并注册各种监听
     */
    private void initData() {
        // Shows the loading state, installs the loader callbacks, then registers every external
        // trigger and starts the poll timer.
        ServiceManager.getLogService().publish(TAG, "initEvent onStart");

        if (widgetPresenter != null) {
            widgetPresenter.showLoading();
        }
        // The loader comes from the LauncherInitHelp singleton rather than being created here;
        // setCallback points its results at this presenter.
        dataLoader = LauncherInitHelp.getInstance().getHomePresenter();
        dataLoader.setCallback(new ModelCallback() {
            @Override
            public void onSuccess(final Object ob, int scenarioType, boolean needClearPreviousTableData) {
                ServiceManager.getLogService().publish(TAG, "initEvent onSuccess");
                if (ob == null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccess ob is null");
                    return;
                }

                if (cmsListener != null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccess onReceive");
                    cmsListener.onReceive();
                }

                LauncherWidgetPresenter.this.dealWithHomeData((MemberTryEntity) ob, false, scenarioType);

                // When resumed, the second-phase layouts are refreshed 1 s after the data is
                // handled. Otherwise the refresh is left to onResume, which posts it after 100 ms.
                if (lifecycleState == 1) {
                    Message m = Message.obtain();
                    m.what = MSG_REFRESH_SECOND_LAYOUTS;
                    uiHandler.sendMessageDelayed(m, 1000);
                    pendingMessageRefresh = false;
                } else {
                    pendingMessageRefresh = true;
                }

                // Runs after every successful load, whether or not homeData changed.
                dataLoader.updateAccountInfo();
            }

            @Override
            public void onSuccessCacheData(Object ob) {
                ServiceManager.getLogService().publish(TAG, "initEvent onSuccessCacheData");
                if (ob == null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccessCacheData ob is null");
                    return;
                }

                if (cmsListener != null) {
                    ServiceManager.getLogService().publish(TAG, "initEvent onSuccessCacheData onReceive");
                    cmsListener.onReceive();

                    LauncherWidgetPresenter.this.dealWithHomeData((MemberTryEntity) ob, false, -100);
                }

                dataLoader.updateAccountInfo();
            }

            @Override
            public void onFailure(SlotInfo callBackErrorInfo) {
                widgetPresenter.hideLoading();
            }

            @Override
            public void onConsumption(Object task, int scenarioType) {
                ServiceManager.getLogService().publish(TAG, "initEvent onConsumption");
                //消耗数据处理
                try {
                    if (task != null && task instanceof MemberTryEntity) {
                        if (((MemberTryEntity) task).getResource() != null && ((MemberTryEntity) task).getResource().elementCodes != null && ((MemberTryEntity) task).getResource().elementCodes.size() > 0) {
                            ServiceManager.getLogService().publish(TAG, "initEvent onConsumption dealWithData");
                            LauncherWidgetPresenter.this.dealWithHomeData((MemberTryEntity) task, true, -100);
                        } else {
                            refreshLayouts(firstLayoutCodes);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStyleTypeElementUpdate(Object elementInfo) {
                try {
                    if (elementInfo != null && elementInfo instanceof ElementInfo) {
                        ServiceManager.getLogService().publish(TAG, "initEvent onStyleTypeElementUpdate" + ((ElementInfo) elementInfo).data.styleType);
                        logAccountLayoutElement((ElementInfo) elementInfo);
                        Message msg = Message.obtain();
                        msg.what = MSG_UPDATE_ELEMENT;
                        msg.obj = elementInfo;
                        uiHandler.sendMessageDelayed(msg, 200);
                    }
                } catch (Exception e) {
                }
            }
        });

        //注册长连接监听
        registerLongConnection();
        //注册风控广播
        registerRiskAreaListener();
        //注册网络状态监控
        registerNetworkListener();
        //注册页面切换监听
        registerBehaviorListener();
        //启动轮询任务
        startPolling();

        //注册ota升级回调侦听
        registerOtaListener();

        //注册用户登入登出回调
        registerAccountListener();

        //注册账户权益状态回调
        registerMemberListener();

        //注册消息数量变化侦听
        registerMessageListener();

        ServiceManager.getLogService().publish(TAG, "initEvent end");
    }

    /**
     * Logging only. The catch covers a missing data or accountPosterInfo object, so it can never
     * break the update path.
     */
    private void logAccountLayoutElement(ElementInfo elementInfo) {
        try {
            if (elementInfo != null && elementInfo.data.styleType != null && elementInfo.data.styleType.equals("accountLayout")) {
                ServiceManager.getLogService().publish(TAG, "testPrintElementaccountPosterInfo+" + elementInfo.data.accountPosterInfo.status);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "testPrintElement accountPosterInfo Exception");
        }
    }

    /**
     * Data is reloaded only when homeData is flagged fromCache. Without a network, the toast
     * appears at most once per presenter, because failureToastCount is never reset.
     */
    private void checkDataOnResume() {
        if (homeData == null || !homeData.fromCache || dataLoader == null) {
            return;
        }
        //有网则主动刷新主页面，无网则提示一次
        if (NetworkUtils.isNetworkAvailable(PageManager.getInstance().getTopActivity())) {
            dataLoader.requestCMSData(1, TimeUtil.currentMinutesText());
            ServiceManager.getLogService().publish(TAG, "checkDataOnResume requestCMSData");
        } else if (0 == failureToastCount) {
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), R.string.dialog_failed_get_content,
                    0).show();
            failureToastCount++;
            ServiceManager.getLogService().publish(TAG, "checkDataSource ToastWidget");
        }
    }

    /**
     * 加载特殊场景下的缓存数据
     */
    public void loadSpecialScenarioCache() {
        // The cached result arrives later through onSuccessCacheData.
        ServiceManager.getLogService().publish(TAG, "loadCacheForSpecialScenario from LauncherWidgetPresenter");
        if (dataLoader != null) {
            dataLoader.loadCacheDataAsync();
        }
    }

    /**
     * 请求广告渠道信息
     */
    public void requestHomeAd() {
        // Both request callbacks share one rule. On success, the result is stored if either it or
        // the stored list is non-empty. Example: 2 stored positions and an empty result give an
        // empty list, so mergeAdInfo then restores the overwritten elements and removes earlier ad
        // rows. Both lists empty returns without work.
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(getContext(), AdDefine.AdType.LAUNCHER_HOME_AD);
        if (adOperation != null) {
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "startAdRequest");
            adOperation.startAdRequest(null, new IAdRequestListener() {
                @Override
                public void onSyncRequestCallback(AdDefine.RequestStatus status, List<AdDefine.AdTypePositionInfo> result) {
                    try {
                        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onSyncRequestCallback" + "" + "status:" + status + "| result:" + result);
                        if (AdDefine.RequestStatus.REQUEST_SUCCESS == status) {
                            if (!CollectionUtil.isEmpty(result) || !CollectionUtil.isEmpty(adTypePositions)) {
                                adTypePositions = result;
                            } else {
                                return;
                            }
                            ServiceManager.getLogService().publish(TAG, "RequestCallback enter onSync");
                            // With no homeData yet, the positions are only stored and no merge
                            // happens now.
                            if (homeData != null) {
                                ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onSyncRequestCallback--mHomeData is ready immediately refresh ui");
                                mergeAdInfo();
                                // Marks the redraw as posted, so onResume does not post another
                                // unless pendingRefresh is set.
                                homeData.refreshDispatched = true;
                                uiHandler.sendEmptyMessage(MSG_SHOW_DATA);
                            } else {
                                ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onSyncRequestCallback--mHomeData is not ready waiting to refresh ui");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAsyncRequestCallback(AdDefine.RequestStatus status, List<AdDefine.AdTypePositionInfo> result) {
                    try {
                        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onAsyncRequestCallback" + "status:" + status + "| result:" + result);
                        if (AdDefine.RequestStatus.REQUEST_SUCCESS == status) {
                            if (!CollectionUtil.isEmpty(result) || !CollectionUtil.isEmpty(adTypePositions)) {
                                adTypePositions = result;
                            } else {
                                return;
                            }
                            ServiceManager.getLogService().publish(TAG, "RequestCallback enter onAsync");
                            if (homeData != null) {
                                ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onAsyncRequestCallback--mHomeData is ready immediately refresh ui");
                                mergeAdInfo();
                                homeData.refreshDispatched = true;
                                uiHandler.sendEmptyMessage(MSG_SHOW_DATA);
                            } else {
                                ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "onAsyncRequestCallback--mHomeData is not ready waiting to refresh ui");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }

    /**
     * 初始化一阶段重绘的layouts
     */
    private void initFirstLayoutCodes() {
        // The loop and switch append accountLayout, launRecentlyLayout, settinglayout and
        // accountMessagelayout, in that order.
        if (firstLayoutCodes != null) {
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        firstLayoutCodes.add("accountLayout");
                        break;
                    case 1:
                        firstLayoutCodes.add("launRecentlyLayout");
                        break;
                    case 2:
                        firstLayoutCodes.add("settinglayout");
                        break;
                    case 3:
                        firstLayoutCodes.add("accountMessagelayout");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 初始化二阶段重绘的layouts
     */
    private void initSecondLayoutCodes() {
        // Appends launRecentlyLayout, settinglayout and accountMessagelayout.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    secondLayoutCodes.add("launRecentlyLayout");
                    break;
                case 1:
                    secondLayoutCodes.add("settinglayout");
                    break;
                case 2:
                    secondLayoutCodes.add("accountMessagelayout");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 刷新特定的layout
     *
     * @param layoutCode
     */
    private void refreshLayout(String layoutCode) {
        // Does nothing before initData has set dataLoader.
        if (dataLoader != null) {
            dataLoader.updateSpecialCard(layoutCode);
        }
    }

    /**
     * 刷新特定的layouts数组
     *
     * @param layoutCodes
     */
    private void refreshLayouts(ArrayList<String> layoutCodes) {
        // Asks the loader to rebuild each named layout in list order.
        if (dataLoader != null) {
            for (String layoutCode : layoutCodes) {
                dataLoader.updateSpecialCard(layoutCode);
            }
        }
    }

    private void registerOtaListener() {
        // Any OTA status change rebuilds only the settings layout, whatever the value of
        // hasNewVersion.
        OtaUpdateStatusMonitor.getInstance().addListener(new MonitorDefine.OtaUpdateStatusChanged() {
            @Override
            public void onUpdateStatusChanged(boolean hasNewVersion) {
                ServiceManager.getLogService().publish(TAG, "001-004-0017-" + "Launcher setOtaUpdateListener hasNewVersion");
                if (dataLoader != null) {
                    dataLoader.updateSpecialCard("settinglayout");
                }
            }
        });
    }


    private void registerRiskAreaListener() {
        // Results arrive in onReceiveRiskAreaInfo; onRelease removes this listener.
        AppShareManager.getInstance().addRiskAreaListener(this);
    }


    /**
     * Subscribes a receiver to the four message types and marks the connection usable, so polling
     * stays idle until the connection reports itself unavailable.
     */
    private void registerLongConnection() {
        longMessageReceiver = new LongMessageReceiver();
        setLongMessageSubscribed(true);
        longConnectionAvailable = true;

        //长连接断开时，轮询CMS配置
        LinkMessageManager.getInstance().addAvailableListener(new LinkMessageManager.AvailableListener() {
            @Override
            public void unAvailable() {
                // Unsubscribing and clearing the flag makes PollingTask request CMS data on every
                // tick.
                ServiceManager.getLogService().publish(TAG, "001-005-0021-" + "LongConnectionListener unAvailable");
                setLongMessageSubscribed(false);
                longConnectionAvailable = false;
            }

            @Override
            public void available() {
                ServiceManager.getLogService().publish(TAG, "LongConnectionListener available");
                // Removes the old receiver before adding a new one, so each message type keeps a
                // single subscribed receiver across reconnects.
                setLongMessageSubscribed(false);
                longMessageReceiver = new LongMessageReceiver();
                setLongMessageSubscribed(true);
                longConnectionAvailable = true;
            }
        });
    }

    /**
     * Maps each subscribed message type to a loader request; other types are ignored, and nothing
     * happens before dataLoader exists.
     */
    private class LongMessageReceiver implements LinkMessageManager.LongMessageListener {
        @Override
        public void onReceiveLongMessage(String type, String messageData) {
            ServiceManager.getLogService().publish(TAG, "LongMessageListener type:" + type);
            if (dataLoader != null) {
                if ("tvb_cms_1_all_homepage".equals(type)) {
                    try {
                        //配置更新通知
                        JSONObject dataObject;
                        // The message's "data" field is itself a JSON string. Its inner
                        // "timestamp" value is passed on as the request timestamp; a parse failure
                        // is printed and the message dropped.
                        dataObject = new JSONObject(messageData);
                        JSONObject temp = new JSONObject(dataObject.optString("data"));
                        String timestamp = temp.optString("timestamp");
                        //更新布局
                        dataLoader.requestCMSData(3, timestamp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("tvb_ai_themeRecommend_default".equals(type)) {
                    //主题推荐数据更新通知
                    dataLoader.requestDataForType(1, 3);
                } else if ("tvb_ai_homePagePersonal_default".equals(type)) {
                    //首页个性化数据更新通知
                    dataLoader.requestDataForType(2, 3);
                } else if ("tvb_ai_portalRecommend_default".equals(type)) {
                    //门户推荐数据更新通知
                    dataLoader.requestDataForType(3, 3);
                }
            }
        }
    }

    /**
     * With a null receiver, neither subscribing nor unsubscribing does anything.
     */
    private void setLongMessageSubscribed(boolean enable) {
        if (longMessageReceiver != null) {
            if (enable) {
                LinkMessageManager.getInstance().addLongMessageListener("tvb_cms_1_all_homepage", longMessageReceiver);
                LinkMessageManager.getInstance().addLongMessageListener("tvb_ai_portalRecommend_default", longMessageReceiver);
                LinkMessageManager.getInstance().addLongMessageListener("tvb_ai_homePagePersonal_default", longMessageReceiver);
                LinkMessageManager.getInstance().addLongMessageListener("tvb_ai_themeRecommend_default", longMessageReceiver);
            } else {
                LinkMessageManager.getInstance().removeLongMessageListener("tvb_cms_1_all_homepage", longMessageReceiver);
                LinkMessageManager.getInstance().removeLongMessageListener("tvb_ai_portalRecommend_default", longMessageReceiver);
                LinkMessageManager.getInstance().removeLongMessageListener("tvb_ai_homePagePersonal_default", longMessageReceiver);
                LinkMessageManager.getInstance().removeLongMessageListener("tvb_ai_themeRecommend_default", longMessageReceiver);
            }
        }
    }

    /**
     * 监听以下事件
     * 1,有网时触发数据请求
     */
    private void registerNetworkListener() {
        // Only a change to connected triggers a CMS request, using scenario 2 and the current
        // minute text; a disconnect is ignored.
        networkListenerId = NetworkStatusMonitor.getInstance().addListener(new MonitorDefine.NetworkStatusChanged() {
            @Override
            public void onNetworkStatusChanged(boolean connected) {
                if (connected) {
                    //网络状态变化
                    ServiceManager.getLogService().publish(TAG, "onNetworkStatusChanged requestCMSData");
                    if (dataLoader != null) {
                        dataLoader.requestCMSData(2, TimeUtil.currentMinutesText());
                    }
                }
            }
        });
    }

    private void unregisterNetworkListener() {
        // Needs the id saved at registration.
        NetworkStatusMonitor.getInstance().removeListener(networkListenerId);
    }


    @Override
    public void push(BehaviorEvent event) {
        if (event != null) {
            //上传启动落点
            if (event.getKind() == 2) {
                if (event.getCard() != null && !TextUtils.isEmpty(event.getCard().tableCode)) {
                    LauncherBiUtil.track(null, 3, null, event.getCard().tableCode);
                }
            }

            //保存当前tab切换信息，用于上传BI
            if (event.getCard() != null && !TextUtils.isEmpty(event.getCard().tableCode) && event.getPosition() == 0) {
                // On a tab event at position 0, the previous table is tracked with action 2 only
                // when the table code changes. A repeated code leaves lastTableBehavior as it was.
                if (lastTableBehavior != null) {
                    if (lastTableBehavior.getCard() != null && !lastTableBehavior.getCard().tableCode.equals(event.getCard().tableCode)) {
                        try {
                            LauncherBiUtil.track(null, 2, lastTableBehavior.getCard().tableCode, null);
                            lastTableBehavior = event;
                        } catch (Exception e) {
                            ServiceManager.getLogService().publish(TAG, "push uploadBI Exception");
                        }
                    }
                } else {
                    lastTableBehavior = event;
                }

                // Cleared for every tab event with a table code; the check below can set it again
                // from the same event.
                LauncherInitHelp.getInstance().launcherFlag = false;
            } else if (event.getPosition() == 3 && event.getItem() != null && !TextUtils.isEmpty(event.getItem().tableCode)) {
                if (lastFocusBehavior != null) {
                    if (!lastFocusBehavior.getItem().tableCode.equals(event.getItem().tableCode)) {
                        lastFocusBehavior = event;
                    }
                } else {
                    lastFocusBehavior = event;
                }
            }

            // A position-0 event that carries an item sets the flag back to true, even when the
            // branch above had just cleared it.
            if (!LauncherInitHelp.getInstance().launcherFlag && event.getPosition() == 0 && event.getItem() != null) {
                LauncherInitHelp.getInstance().launcherFlag = true;
            }
        }
    }


    /**
     * 风控区域反馈
     *
     * @param riskAreaInfo
     */
    @Override
    public void onReceiveRiskAreaInfo(GlobalModel.CityInfo riskAreaInfo) {
        // Stores the city. When resumed, the comparison runs 3 s later; otherwise it is deferred
        // until onResume.
        ServiceManager.getLogService().publish(TAG, "onReceiveRiskAreaInfo:" + riskAreaInfo);
        this.riskArea = riskAreaInfo;
        if (lifecycleState != 1) {
            pendingRiskArea = true;
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_RISK_AREA;
            uiHandler.sendMessageDelayed(msg, 3 * 1000);
        }
    }

    @Override
    public void simplifyModeCallback() {
        ServiceManager.getLogService().publish(TAG, "simplifyModeCallback");
        // Reloads cached data only after the first launch and only while resumed.
        if (LauncherInitHelp.getInstance().getLaunchCount() > 1 && lifecycleState == 1) {
            ServiceManager.getLogService().publish(TAG, "simplifyModeCallback enter");
            dataLoader.loadCachedData();
        }
    }


    /**
     * Takes one of three paths. Consumption merges the result into the existing homeData, or
     * returns if there is none. Scenario 1 with an unchanged result or layout replaces homeData
     * with a clone, keeps its element codes and is then treated as consumption. Every other case
     * clears the loader's recommend cards and the old card list, installs a clone and empties
     * elementCodes. Afterwards it posts the redraw and, for consumption, requests each listed id.
     */
    private void dealWithHomeData(final MemberTryEntity dataResult, boolean isConsumption, int scenarioType) {
        final boolean[] needClearPreviousTableData = {false};//标记是否需要重置之前的元素集合
        try {
            //最终需要渲染的推荐信息存储在homeData里面
            if (isConsumption) {
                //消耗到数据之后，合并到homeData
                if (homeData != null) {
                    fusionHomeData(homeData, dataResult.getResource());
                } else {
                    return;
                }
            } else {

                if (scenarioType == 1 && (dataResult.getResource().isSameToPre || dataResult.getResource().layoutSameToPre)) {

                    // getElementCodes fills the set that the later redraw will use, instead of the
                    // emptied set of the reset path.
                    homeData = dataResult.getResource().clone();
                    homeData.elementCodes = homeData.getElementCodes();
                    ServiceManager.getLogService().publish(TAG, "regionalblock update");
                    // Reassigning the flag sends this case through the consumption rules below:
                    // the 2 s first-refresh delay and the per-id requests.
                    isConsumption = true;
                } else {
                    ServiceManager.getLogService().publish(TAG, scenarioType == 1 ? "regionalblock reset data" : "not regionalblock");
                    needClearPreviousTableData[0] = true;

                    // The old cards are cleared before homeData is replaced, so no cards from the
                    // previous table set remain.
                    dataLoader.clearRecommendCards();
                    if (homeData != null) {
                        homeData.getCardInfos().clear();
                    }
                    homeData = dataResult.getResource().clone();
                    homeData.elementCodes.clear();
                }
            }

            if (homeData == null) {
                return;
            }
            logRecommendInfo();
            // Cleared before the gate, so a result that checkRefresh holds back is still seen as
            // undispatched by onResume.
            homeData.refreshDispatched = false;
            if (needClearPreviousTableData[0]) {
                homeData.elementCodes.clear();
            }

            ServiceManager.getLogService().publish(TAG, "HomeRecommendTask sendMessage| isConsumption:" + isConsumption);
            // Example: a full result arriving after onStop (state 2) sets pendingRefresh and posts
            // nothing. onResume then clears elementCodes and posts MSG_SHOW_DATA. A consumption
            // result arriving in that state is caught through refreshDispatched instead.
            if (checkRefresh(isConsumption)) {
                homeData.refreshDispatched = true;
                if (isConsumption && !refreshScheduled) {
                    refreshScheduled = true;
                    //cms数据如果是需要消耗，等两秒钟后刷新ui，尽量同时刷新
                    uiHandler.sendEmptyMessageDelayed(MSG_SHOW_DATA, 2000L);
                } else {
                    uiHandler.sendEmptyMessage(MSG_SHOW_DATA);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "checkRefresh Exception");
        }
        // Also reached after a caught exception in the block above.
        if (dataLoader == null) {
            Log.i(TAG, "dealWithData: 0000 ");
            return;
        }
        Log.i(TAG, "dealWithData: 1111 ");

        // Each id listed on a consumption result is requested again with type 5.
        if (isConsumption && dataResult.getIds().size() > 0) {
            Log.i(TAG, "dealWithData: 2222 ");
            for (Integer id : dataResult.getIds()) {
                Log.i(TAG, "dealWithData: 3333 " + id);
                dataLoader.requestDataForType(id, 5);
            }
        }
    }

    /**
     * 将广告信息合并到当前界面
     */
    private boolean mergeAdInfo() {
        boolean hasAdRemoved = false;
        try {
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "mergeAdInfo start");
            if (homeData != null && adTypePositions != null) {
                /**
                 * 清除当前队列的原广告配置信息
                 */
                removeAdInfo();
                /**
                 * 标记需要删除的元素
                 */
                homeData.markAdRemovals();
                for (AdDefine.AdTypePositionInfo adTypePosition : adTypePositions) {
                    String templetCode = adTypePosition.templeteCode;
                    Object[] findResult;
                    if (adTypePosition.entity instanceof RecommendContentInfo) {
                        // A findResult holds the table at index 0 and the matching content at
                        // index 1. Positions whose content cannot be found are skipped.
                        findResult = homeData.findTableByCode(templetCode);
                    } else {
                        findResult = homeData.findTableAndContent(templetCode);
                    }
                    if (null != findResult) {
                        TableItemInfo findTable = (TableItemInfo) findResult[0];
                        RecommendContentInfo contentInfo = (RecommendContentInfo) findResult[1];
                        if (contentInfo == null) {
                            continue;
                        }
                        if (adTypePosition.entity instanceof RecommendContentInfo) {
                            RecommendContentInfo recommendContentInfo = (RecommendContentInfo) adTypePosition.entity;
                            // Content already inserted by an ad is reused in place and unmarked,
                            // so removeMarkedContent keeps it. Each of its elements is flagged for
                            // update and queued for redraw.
                            if (contentInfo.addFromAd) {
                                //合并广告信息
                                List<ElementInfo> elementInfos = recommendContentInfo.getRowDataList();
                                for (ElementInfo elementInfo : elementInfos) {
                                    if (null != elementInfo && null != elementInfo.data) {
                                        elementInfo.data.setNeedUpdateInfo(true);
                                        homeData.elementCodes.add(elementInfo.data.elementCode);
                                    }
                                }
                                contentInfo.setContentInfo(recommendContentInfo);
                                contentInfo.needRemove = false;
                            } else {
                                // Inserts the ad row directly after the matched content. Example:
                                // a match at index 2 inserts at index 3.
                                int index = findTable.recommendContentInfos.indexOf(contentInfo);
                                LauncherRecommendContent recommendContent = new LauncherRecommendContent(recommendContentInfo);
                                recommendContent.addFromAd = true;
                                recommendContent.needRemove = false;
                                findTable.recommendContentInfos.add(index + 1, recommendContent);
                                if (!hasAdRemoved) {
                                    hasAdRemoved = true;
                                }
                            }
                        } else if (adTypePosition.entity instanceof ElementInfo) {
                            Vector<ElementInfo> elementInfos = contentInfo.elementInfos;
                            if (elementInfos == null || elementInfos.isEmpty()) {
                                continue;
                            }
                            ElementInfo preElementInfo = null;
                            ElementInfo showElementInfo = (ElementInfo) adTypePosition.entity;
                            String elementCode = adTypePosition.elementCode;
                            // An element code, when given, selects the element to overwrite;
                            // otherwise elementIndex does.
                            if (!TextUtils.isEmpty(elementCode)) {
                                for (ElementInfo info : elementInfos) {
                                    if (elementCode.equals(info.getData().elementCode)) {
                                        preElementInfo = info;
                                        break;
                                    }
                                }
                            } else {
                                int elementIndex = adTypePosition.elementIndex;
                                // Out-of-range indexes are skipped. Example: with 3 elements, an
                                // elementIndex of 3 is ignored.
                                if (elementIndex < 0 || elementIndex >= elementInfos.size()) {
                                    continue;
                                }
                                preElementInfo = elementInfos.get(elementIndex);
                            }
                            if (preElementInfo != null) {
                                try {
                                    //缓存原始数据
                                    adMergedElements.put((ElementInfo) preElementInfo.clone(), preElementInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The live element keeps its identity but takes the ad's data
                                    // and view type, and is flagged as an ad card for redraw.
                                    preElementInfo.data = showElementInfo.data;
                                    preElementInfo.data.setNeedUpdateInfo(true);
                                    preElementInfo.data.isAdCard = true;
                                    homeData.elementCodes.add(preElementInfo.data.elementCode);
                                    preElementInfo.setViewType(showElementInfo.getViewType());
                                    ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "viewType:" + preElementInfo.getViewType() + "preInfo.data:" + preElementInfo.data.imgUrl);
                                } catch (Exception e) {
                                    ServiceManager.getLogService().publish(TAG, "001-006-0022-" + "merge adinfo error", e);
                                }
                            }
                        }
                    }
                }
            }
            // A true result here means marked ad rows were dropped, which counts as a structural
            // change too.
            if (null != homeData && homeData.removeMarkedContent()) {
                hasAdRemoved = true;
            }
            // After any row was inserted or removed, elementCodes is emptied instead of naming
            // single elements.
            if (hasAdRemoved) {
                homeData.elementCodes.clear();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "001-006-0022-" + "merge adinfo error", e);
        }
        return hasAdRemoved;
    }

    /**
     * Puts back the data and view type of every element an ad overwrote, then empties the map.
     * Each restore uses a fresh clone of the cached original, so the cached key object is not
     * handed to the view. Each restored code is queued for redraw.
     */
    private void removeAdInfo() {
        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherWidgetPresenter", "removeAdInfo start");
        if (null == homeData || null == adMergedElements) {
            return;
        }
        try {
            Iterator<Map.Entry<ElementInfo, ElementInfo>> iterator = adMergedElements.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ElementInfo, ElementInfo> entry = iterator.next();
                ElementInfo olderInfo = entry.getKey();
                ElementInfo currentInfo = entry.getValue();
                ElementInfo cloneInfo = (ElementInfo) olderInfo.clone();
                currentInfo.data = cloneInfo.data;
                currentInfo.data.setNeedUpdateInfo(true);
                currentInfo.setViewType(cloneInfo.getViewType());
                homeData.elementCodes.add(currentInfo.data.elementCode);
            }
            adMergedElements.clear();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "001-006-0023-" + "remove adinfo error", e);
        }
    }


    /**
     * Returns false while stopped or released. Only non-consumption results set pendingRefresh;
     * consumption results are caught by onResume through refreshDispatched. State 0, before the
     * first resume, still allows a refresh.
     */
    private boolean checkRefresh(boolean isConsumption) {
        boolean needRefresh = true;
        ServiceManager.getLogService().publish("checkRefresh", "mPresenterLifeCycle:" + lifecycleState);
        //界面不可见时延迟到onResume刷新
        if (lifecycleState == 2 || lifecycleState == 4) {
            if (!isConsumption) {
                pendingRefresh = true;
            }
            needRefresh = false;
        }
        return needRefresh;
    }


    /**
     * Merges each consumed element code into the matching current content, then replaces the
     * redraw set with the codes it handled. Example: codes {a, b, c}, where a matches normal
     * content, b matches ad-inserted content and c matches nothing. Then a is merged, b is skipped
     * and c is kept unmerged, giving {a, c}.
     */
    private void fusionHomeData(LauncherTableInfos curData, LauncherTableInfos newResult) {
        if (curData == null || newResult == null) {
            return;
        }

        Set<String> consumeCodes = newResult.elementCodes;

        Set<String> refresh2HomeCodes = new HashSet<>();
        RecommendContentInfo preContent;
        for (String code : consumeCodes) {
            ServiceManager.getLogService().publish(TAG, "fusionData code:" + code);

            preContent = curData.findRecommendContent(code);
            if (preContent != null) {
                // Ad-inserted content is left untouched and its code is not queued.
                if (preContent.addFromAd) {
                    continue;
                }
                curData.mergeElements(preContent, newResult.findRecommendContent(code));
            }
            refresh2HomeCodes.add(code);
        }

        // Codes queued earlier in curData are replaced, not added to.
        curData.elementCodes = refresh2HomeCodes;
        if (dataLoader != null) {
            dataLoader.clearRecommendCards();
        }
    }


    private void resetEditorInterest(String dataType, RecommendContentInfo preInfo) {
        // The flag is cleared only when the data type contains "editor_interest" and the flag is
        // set.
        if (!TextUtils.isEmpty(dataType) && dataType.contains("editor_interest") && editorInterestPending) {
            editorInterestPending = false;
        }
    }


    /**
     * Nothing is shown until the presenter is loaded and both homeData and widgetPresenter exist.
     */
    private void showData() {
        if (!isLoaded() || homeData == null || widgetPresenter == null) {
            return;
        }
        /**
         * 没有需要更新的元素时，延时更新主题
         */
        if (homeData.elementCodes == null || homeData.elementCodes.size() == 0) {
            // With nothing specific to update, the theme is re-applied 2 s later when resumed, or
            // left for onResume otherwise.
            if (1 == lifecycleState) {
                pendingThemeReset = false;
                Message msg = Message.obtain();
                msg.what = MSG_RESET_THEME;
                uiHandler.sendMessageDelayed(msg, 2000L);
            } else {
                pendingThemeReset = true;
            }
        }

        ServiceManager.getLogService().publish(TAG, "showData");
        widgetPresenter.showData(homeData, getConfigData());
        ServiceManager.getLogService().publish(TAG, "showData finish");
        widgetPresenter.hideLoading();

        // The status notification runs now when resumed; otherwise onResume performs it.
        pendingUiRefresh = true;
        if (1 == lifecycleState) {
            pendingUiRefresh = false;
            refreshUi();
        }

        ServiceManager.getLogService().publish(TAG, "HomeRecommendTask showData start");
        widgetPresenter.showData(homeData, getConfigData());
        ServiceManager.getLogService().publish(TAG, "HomeRecommendTask showData finish");
        widgetPresenter.hideLoading();
    }


    /**
     * 更新UI中的某一个元素
     *
     * @param element
     */
    private void updateElement(ElementInfo element) {
        // A null element is ignored.
        if (null == element)
            return;
        if (widgetPresenter != null) {
            widgetPresenter.updateElementByStyleType(element);
        }
    }

    @Override
    public void show() {
        super.show();
        if (widgetPresenter != null) {
            // Visibility is toggled on the widget as well as in the base presenter; INVISIBLE
            // keeps the widget's layout space.
            widgetPresenter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (widgetPresenter != null) {
            widgetPresenter.setVisibility(View.INVISIBLE);
        }
    }


    private void registerAccountListener() {
        // Every account state change rebuilds only the account layout.
        AccountManager.getInstance().addListener(new MoreTvAMDefine.OnAccountEventListener() {
            @Override
            public void onStateChanged(int state) {
                ServiceManager.getLogService().publish(TAG, "setAccountEventListener:" + state);
                refreshLayout("accountLayout");
            }
        });
    }


    private void registerMemberListener() {
        // A rights update rebuilds only the account layout.
        MemberManager.getInstance().addRightsListener(new MoreTvAMDefine.OnMemberRightsListener() {
            @Override
            public void onRightsUpdate() {
                ServiceManager.getLogService().publish(TAG, "setMemberEventListener onRightsUpdate");
                refreshLayout("accountLayout");
            }
        });
    }

    private void registerMessageListener() {
        // An unread-count change rebuilds only the message layout.
        MessageMonitor.getInstance().registerCountListener(new MonitorDefine.MessageCountChanged() {
            @Override
            public void unreadMessageCountChanged() {
                refreshLayout("accountMessagelayout");
                ServiceManager.getLogService().publish(TAG, "unreadMessageCountChanged");
            }
        });
    }


    /**
     * 主题变化监控
     *
     * @param themeData
     * @param isFirstImport
     */
    @Override
    public void onThemeChanged(ThemeData themeData, boolean isFirstImport, boolean isSameTheme) {
        // Forwards the theme change only when both the theme data and the widget exist.
        if (themeData != null && widgetPresenter != null) {
            widgetPresenter.onThemeChanged(themeData, isFirstImport, isSameTheme);
        }
    }


    @Override
    public void onResume() {
        //开启ImageLoader
        ImageLoader.getInstance().resume();

        super.onResume();

        //订阅标签数据刷新
        if (null!=homeData&&null!=homeData.subjectUpdateCodes&&homeData.subjectUpdateCodes.size()>0) {
            SubjectCardLoader.fetchInBatches(homeData.subjectUpdateCodes);
        }
        //开启imageLoadConverter
        HomeImageConverter.getInstance().setOnResume(true);
        if (widgetPresenter != null) {
            widgetPresenter.resumeHome();
        }

        // The state is checked before it is set to 1, so these two layouts are rebuilt only when
        // coming back from onStop, not on the first resume.
        if (dataLoader != null && lifecycleState == 2) {
            dataLoader.updateSpecialCard("launRecentlyLayout");
            dataLoader.updateSpecialCard("accountLayout");
        }
        checkDataOnResume();
        // Set here, before the pending flags are replayed, so the messages posted below pass their
        // resumed checks when they run.
        lifecycleState = 1;

        // Shows homeData once if a redraw was held back while hidden; a pending full refresh also
        // empties elementCodes first.
        if (homeData != null && (!homeData.refreshDispatched || pendingRefresh)) {
            homeData.refreshDispatched = true;
            if (pendingRefresh) {
                homeData.elementCodes.clear();
                pendingRefresh = false;
            }
            uiHandler.sendEmptyMessage(MSG_SHOW_DATA);
        }

        //轮询CMS
        if (pendingCmsPolling) {
            pendingCmsPolling = false;
            if (dataLoader != null) {
                //轮询cms配置
                dataLoader.requestCMSData(4, "");
            }
        }

        // startPolling does nothing while a timer exists, so the timer is stopped first. The new
        // task runs at once because it is scheduled with zero delay.
        if (pendingFocusPolling) {
            pendingFocusPolling = false;
            stopPolling();
            startPolling();
        }

        // Not cleared here; the MSG_RESET_THEME handler clears it once it runs while resumed.
        if (pendingThemeReset) {
            Message msg = Message.obtain();
            msg.what = MSG_RESET_THEME;
            uiHandler.sendMessageDelayed(msg, 2000L);
        }

        if (pendingUiRefresh) {
            pendingUiRefresh = false;
            refreshUi();
        }

        if (pendingRiskArea) {
            pendingRiskArea = false;
            Message msg = Message.obtain();
            msg.what = MSG_RISK_AREA;
            uiHandler.sendMessageDelayed(msg, 3 * 1000);
        }

        // A deferred second-phase refresh uses 100 ms here, against 1000 ms when the data arrives
        // while resumed.
        if (pendingMessageRefresh) {
            Message m = Message.obtain();
            m.what = MSG_REFRESH_SECOND_LAYOUTS;
            uiHandler.sendMessageDelayed(m, 100);
            pendingMessageRefresh = false;
        }

        refreshFocus();

        // Simplify mode is set up only after the first launch.
        if (LauncherInitHelp.getInstance().getLaunchCount() > 1) {
            AppShareManager.getInstance().initSimplifyMode();
        }

        // Runs on every resume.
        if (dataLoader != null) {
            dataLoader.onAccountChanged();
        }
    }

    public void refreshFocus() {
        if (widgetPresenter != null) {
            widgetPresenter.restoreFocus();
        }
    }

    @Override
    public void onFocusLost(View focus) {
        ServiceManager.getLogService().publish(TAG, "focus has lost,find one for focus");
        refreshFocus();
    }

    @Override
    public void onGetKeyEvent(KeyEvent event) {
        if (widgetPresenter != null) {
            widgetPresenter.preloadContent(false);
        }
    }

    @Override
    public boolean reset2Default() {
        if (widgetPresenter != null) {
            return widgetPresenter.resetToDefault();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (widgetPresenter != null) {
            widgetPresenter.stopHome();
        }
        // State 2 makes checkRefresh, PollingTask and the risk-area path defer their work until
        // onResume.
        lifecycleState = 2;

        LauncherInitHelp.getInstance().clearPreviousTheme();

        // The background reset runs 200 ms later and only if the page is still stopped then.
        Message msg = Message.obtain();
        msg.what = MSG_RELEASE_HELP;
        uiHandler.sendMessageDelayed(msg, 200L);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        /**
         * 1,反注册页面切换监听
         * 2,去掉长连接侦听
         * 3,停止轮询
         * 4,反注册网络变化监听
         * 5,反注册风控地区
         */
        lifecycleState = 4;
        unregisterBehaviorListener();
        setLongMessageSubscribed(false);
        if (dataLoader != null) {
            dataLoader.onRelease();
        }
        stopPolling();
        unregisterNetworkListener();
        AppShareManager.getInstance().removeRiskAreaListener(this);

        if (view instanceof LauncherRootLayout) {
            ((LauncherRootLayout) view).setFocusLostListener(null);
        }
    }

    /**
     * 海报点击
     */
    @Override
    public void onPosterClick(CardInfo cardInfo) {
        // Tracks the click and the current table. Link type 81 either re-requests type-2 data and
        // shows a toast when the loader has no interest cards, or reports the element. Every other
        // link type is routed.
        if (cardInfo != null && dataLoader != null) {
            LauncherBiUtil.track(cardInfo, 0, null, null);

            if (lastTableBehavior != null && lastTableBehavior.getCard() != null) {
                LauncherBiUtil.track(null, 2, lastTableBehavior.getCard().tableCode, null);
            }


            logPosterInfo(cardInfo);

            if (cardInfo.linkType == 81) {
                //当前无推荐数据时重新请求
                if (dataLoader.getInterestCardCount() == 0) {
                    dataLoader.requestDataForType(2, 3);
                    try {
                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(com.lib.common.R.string.failed_update_content_try_again), ToastWidget.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                } else {
                    dataLoader.reportElement(cardInfo.elementCode);
                }
            } else {
                AppRouterUtil.routerTo(getContext(), cardInfo);
            }

        } else {
            // A null card, or a missing loader, routes to the fallback card.
            AppRouterUtil.routerTo(getContext(), createEmptyCardInfo());
        }
    }

    /**
     * Logging only; the catch covers a missing accountPosterInfo.
     */
    private void logPosterInfo(CardInfo cardInfo) {
        try {
            if (cardInfo.styleType != null && cardInfo.styleType.equals("accountLayout")) {
                ServiceManager.getLogService().publish(TAG, "testPrintCardInfot accountPosterInfo+" + cardInfo.accountPosterInfo.status);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "testPrintCardInfot PosterInfo Exception");
        }
    }

    /**
     * 导航按钮点击
     */
    @Override
    public void onNaviBtnClick(TableItemInfo tableInfo) {
        // Tab and detail actions are handled elsewhere, so they return here without routing.
        if (tableInfo != null && ("tab".equals(tableInfo.actionType) || "detail".equals(tableInfo.actionType))) {
            return;
        }

        if (tableInfo == null || tableInfo.getCardInfos() == null || tableInfo.getCardInfos().size() == 0) {
            AppRouterUtil.routerTo(getContext(), createEmptyCardInfo());
        } else {
            // Routes to the table's first card and tracks it the same way as a poster click.
            LauncherBiUtil.track(tableInfo.getCardInfos().get(0), 0, null, null);
            AppRouterUtil.routerTo(getContext(), tableInfo.getCardInfos().get(0));
        }
    }

    /**
     * 没有有效信息时，跳转到默认页面
     *
     * @return
     */
    private CardInfo createEmptyCardInfo() {
        CardInfo cardInfo = new CardInfo();
        // The fallback card carries only this linkType; every other field keeps its default.
        cardInfo.linkType = -1000;
        return cardInfo;
    }

    private void registerBehaviorListener() {
        LauncherBehaviorManager.addListener(this);
    }

    private void unregisterBehaviorListener() {
        LauncherBehaviorManager.removeListener(this);
    }

    private void refreshUi() {
        try {
            if (getRefreshListener() != null) {
                getRefreshListener().refreshUICallback(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
            }
            if (homeData != null) {
                PresenterManager.getInstance().notifyStatus(homeData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the Timer's own thread, not the main looper; requestCMSData is called from that
     * thread. It defers to onResume while stopped or released.
     */
    private class PollingTask extends TimerTask {
        @Override
        public void run() {

            /**
             * 1,长连接不可用时，周期轮询CMS配置
             */
            if (!longConnectionAvailable) {
                if (lifecycleState == 2 || lifecycleState == 4) {
                    pendingCmsPolling = true;
                    ServiceManager.getLogService().publish(TAG, "set mCMSPolling true");
                } else {
                    ServiceManager.getLogService().publish(TAG, "LongConnection unAvailable polling CMS");
                    //轮询cms配置
                    if (dataLoader != null) {
                        dataLoader.requestCMSData(4, "");
                    }
                }
            }

            // Example: a focus timestamp 300000 ms or more in the past at a tick counts as stale.
            if (lastFocusBehavior != null && ServiceManager.getTimeService().getMillis() - lastFocusBehavior.getTimestamp() >= pollingIntervalMs) {
                if (lifecycleState == 2 || lifecycleState == 4) {
                    pendingFocusPolling = true;
                    ServiceManager.getLogService().publish(TAG, "set mFocusSelectBehaviorPolling true");
                } else {
                    //轮询
                    ServiceManager.getLogService().publish(TAG, "polling CMS");
                }
            }
        }
    }

    /**
     * 开始轮询
     */
    private void startPolling() {
        // Does nothing while a timer is running. Otherwise it runs the task at once, then every
        // pollingIntervalMs with fixed-delay scheduling.
        if (pollingTimer == null && pollingTask == null) {
            pollingTimer = new Timer();
            pollingTask = new PollingTask();
            pollingTimer.schedule(pollingTask, 0, pollingIntervalMs);
        }
    }

    /**
     * 结束轮询
     */
    private void stopPolling() {
        // A cancelled Timer cannot be reused, so both references are dropped, letting startPolling
        // create new ones.
        if (pollingTimer != null && pollingTask != null) {
            pollingTask.cancel();
            pollingTimer.cancel();

            pollingTask = null;
            pollingTimer = null;
        }
    }

    public void setScrollStateListener(IScrollStateListener listener) {
        // Forwards to the widget; nothing is stored here.
        if (widgetPresenter != null) {
            widgetPresenter.setScrollStateListener(listener);
        }
    }

    private void logRecommendInfo() {
        try {
            // Runs the logging pass as a high-priority event task through the app's event helper.
            // The output and input hooks are empty; doTask does all the work and returns true.
            EventParams params = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new InputOutputTask() {
                @Override
                public <Params> void inputs(Params i) {

                }


                @Override
                public <TResult> TResult
                outputs() {
                    return null;
                }

                @Override
                public boolean doTask() {
                    if (homeData != null && homeData.tables != null) {
                        RecommendContentInfo recommend;
                        for (TableItemInfo tableItemInfo : homeData.tables) {
                            for (RecommendContentInfo preRecommend : tableItemInfo.recommendContentInfos) {
                                recommend = preRecommend;
                                // Skips content with no element code or no cards. Type 2 content
                                // logs all of its cards; other content logs only cards with
                                // recommendType 1.
                                if (recommend == null || TextUtils.isEmpty(recommend.elementCode) || CollectionUtil.isEmpty(recommend.getCardInfos())) {
                                    continue;
                                }
                                if (recommend.dataType == 2) {
                                    for (CardInfo cardInfo : recommend.getCardInfos()) {
                                        ServiceManager.getLogService().publish("testprintInterestrecommend", "cardInfo:" + cardInfo.title + "| dataType:" + recommend.dataType + "|elementCode:" + recommend.elementCode + "| linkValue:" + cardInfo.linkValue + "| linkType:" + cardInfo.linkType);
                                    }
                                } else {
                                    for (CardInfo cardInfo : recommend.getCardInfos()) {
                                        if (cardInfo.recommendType == 1) {
                                            ServiceManager.getLogService().publish("testPrintAggregation", "cardInfo:" + cardInfo.title + "| tag:" + cardInfo.tag + "|elementCode:" + recommend.elementCode + "| linkValue:" + cardInfo.linkValue + "| linkType:" + cardInfo.linkType);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    return true;
                }
            });
            AppInitializer.getEventHelper().executeLinkedEvent(params);
        } catch (Exception e) {

        }

    }

    public void setCmsDataListener(CMSDataListener cmsListener) {
        // Until this is set, cached data from onSuccessCacheData is not applied.
        this.cmsListener = cmsListener;
        ServiceManager.getLogService().publish(TAG, "setCMSDataListener:" + this.cmsListener);
    }
}
