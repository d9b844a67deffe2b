/*
 * Collects BI tracking events, adds page, path, timing and session fields to each one, and passes
 * them to BiProxy. A singleton keeps two stacks under one lock: the pages visited in order, and
 * the pages left through back navigation. pushPage and popPage change these stacks and emit path
 * events, and getPathJson and getExitPathJson turn them into JSON for every event sent with
 * withPath. Asynchronous sends stamp the page id and paths on the caller's thread. A LogTask on a
 * two-thread pool then adds the header, fills baseInfo if it is still empty, and reports the
 * event. sendPageEventFull does all of this on the calling thread, and it pairs start and end
 * events through a shared uuid.
 */
package com.lib.bi;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.dradavex.util.DnsUtil;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.external.AppShareManager;
import com.lib.external.config.AppConfig;
import com.lib.scene.BiProxy;
import com.lib.service.ServiceManager;
import com.lib.util.AccountMemberProxy;
import com.lib.util.CommonUtil;
import com.lib.util.DeviceInfoUtil;
import com.nostra13.universalimageloader.core.ExecutorTaskQueueListener;
import com.lib.tc.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.plugin.res.ResManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>BI埋点帮助类</p>
 */

public class BiLogHelper {

    /**
     * Size of the fixed pool, so at most two log, base-info or device-info tasks run at the same
     * time.
     */
    public static final int MAX_CONNECTIONNUM = 2;

    //-----------------------------------MEMBER----------------------------------------//
    private static final String TAG = "BILogHelper";

    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile BiLogHelper instance;

    /**
     * Created on first use and never reset here, so every event in the process carries the same
     * session id.
     */
    private String sessionId;

    /**
     * Written by fillBaseInfo on pool threads and by setTrimmedMode, and read by getBaseInfo and
     * LogTask, so a concurrent map is used.
     */
    private Map<String, String> baseInfo = new ConcurrentHashMap<>();

    /**
     * Maps logType plus extraKey to the uuid of a start event that has no end yet; only fillUuid
     * touches it.
     */
    private Map<String, String> uuidMap = new HashMap<>();

    //页面之间切换的路径
    private Stack<PageInfo> pathStack = new Stack<>();

    //页面之间切换的返回路径
    private Stack<PageInfo> exitPathStack = new Stack<>();

    //APP的非第三方入口统计，如果是第三方，为thirdparty。
    private boolean nativeEntry = true;

    /**
     * Guards both stacks, so a check-then-peek or a pop-and-push sequence runs as one step.
     */
    private Object lock = new Object();

    private ExecutorService executor;

    /**
     * True only when the config's outputPerformanceSwitch is 1. Image load completion is then also logged with
     * the current page.
     */
    private boolean outputLog = false;

    /**
     * Registered only in the constructor and only when outputLog is true; on each image load it
     * logs the page that is on top of the path at that moment.
     */
    private ExecutorTaskQueueListener imageLoadListener = new ExecutorTaskQueueListener() {
        @Override
        public void tasksFinish(LoadedFrom loadedFrom) {
            if (outputLog) {
                ServiceManager.getLogService().develop(TAG, "image load end. currentPage = " + getCurrentPageName() + " loadedFrom = " + loadedFrom);
            }
        }
    };

    //-----------------------------------PUBLIC----------------------------------------//

    private BiLogHelper() {
        executor = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);
        outputLog = AppShareManager.getInstance().getConfig().outputPerformanceSwitch == 1;
        ServiceManager.getLogService().develop(TAG, "mOutputlog = " + outputLog);
        if (outputLog) {
            // When performance logging is off, the listener is never attached and image loads fire
            // no callback.
            DisplayOptionsFactory.getInstance().setExecutorTaskQueueListener(imageLoadListener);
        }
    }

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from building two instances.
     */
    public static BiLogHelper getInstance() {
        if (instance == null) {
            synchronized (BiLogHelper.class) {
                if (instance == null) {
                    instance = new BiLogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so that pool threads and caller threads asking at the same time get one shared
     * UUID, not two.
     */
    public synchronized String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;

    }

    /**
     * Optional warm-up; if it has not run, the first LogTask fills baseInfo itself.
     */
    public void collectBaseInfoAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fillBaseInfo();
            }
        });
    }

    /**
     * Returns "{}" before base info is collected; null values would be written as empty strings by
     * mapToJson.
     */
    public String getBaseInfo() {
        String baseJsonTemp = mapToJson(baseInfo).toString();
        ServiceManager.getLogService().develop(TAG, "BaseInfo : " + baseJsonTemp);
        return baseJsonTemp;
    }

    /**
     * 新建空的事件参数表
     */
    public Map<String, String> newEventMap() {
        return new HashMap<>();
    }

    /**
     * 异步发送日志
     */
    public void sendEventAsync(String logType, boolean withPath, Map<String, String> eventMap) {
        // A null map is dropped without error. The page id and paths are read here, so they show
        // the stack at call time, while happen_time is stamped later when the task runs.
        if (eventMap != null) {
            eventMap.put(BiConstants.CommonKeys.KEY_PAGE_ID, getCurrentPageId());
            if (withPath) {
                eventMap.put(BiConstants.CommonKeys.KEY_PATH, getPathJson());
                eventMap.put(BiConstants.CommonKeys.KEY_EXIT_PATH, getExitPathJson());
            }
            LogTask task = new LogTask(logType, withPath, eventMap);
            executor.execute(task);
        }
    }


    /**
     * With an empty extraKey the pairing key is just logType, so only one start per log type can
     * be open at a time.
     */
    public void sendPageEvent(String logType, String status, boolean withPath, Map<String, String> eventMap) {
        sendPageEventFull(logType, "", status, withPath, eventMap);
    }

    /**
     * 在当前线程发送带状态的日志，start 与 end 以 logType + extraKey 共用同一个 uuid
     */
    public void sendPageEventFull(String logType, String extraKey, String status, boolean withPath, Map<String, String> eventMap) {
        // Reports on the calling thread right away; unlike LogTask, it does not fill baseInfo.
        if (eventMap != null) {
            eventMap.put(BiConstants.CommonKeys.KEY_PAGE_ID, getCurrentPageId());
            if (withPath) {
                eventMap.put(BiConstants.CommonKeys.KEY_PATH, getPathJson());
                eventMap.put(BiConstants.CommonKeys.KEY_EXIT_PATH, getExitPathJson());
            }
            fillLogHeader(logType, withPath, eventMap);
            // Example: status "start" with logType "play" and extraKey "" stores a new uuid under
            // "play"; a later "end" with the same pair reads and removes it; a second "end" finds
            // nothing and writes a null uuid.
            fillUuid(status, logType, extraKey, eventMap);
            reportBi(eventMap);
        }
    }

    /**
     * Gathers device details on a pool thread, then queues a second task through sendEventAsync to
     * send them as a user_device_info event without path data.
     */
    public void sendDeviceInfo() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put(BiConstants.DeviceInfoKeys.CITY_LEVEL, AppShareManager.getInstance().getRiskAreaCode());
                infoMap.put(BiConstants.DeviceInfoKeys.IPS_FROM_IP, CommonUtil.getInfoCode(false));
                infoMap.put(BiConstants.DeviceInfoKeys.IPS_FROM_KEEP_ALIVE_IP, CommonUtil.getInfoCode(true));
                infoMap.put(BiConstants.DeviceInfoKeys.SSID, NetworkUtils.getWifiSsid(CommonUtil.getAppContext()));
                String[] dns = DnsUtil.getdns();
                String dnsStr = "";
                // Example: servers {"a","b","c"} give "a,b"; a null or empty array gives "".
                if (dns != null && dns.length > 0) {
                    dnsStr = "" + dns[0];
                    if (dns.length >= 2) {
                        dnsStr = dnsStr + "," + dns[1];
                    }
                }
                infoMap.put(BiConstants.DeviceInfoKeys.DNS, dnsStr);
                String networkType;
                int type = NetworkUtils.getNetworkType(CommonUtil.getAppContext());
                // 1 为 wifi，-1 为无网络，其余按有线处理
                networkType = 1 == type ? "wifi" : (-1 == type ? "noNet" : "wired");
                infoMap.put(BiConstants.DeviceInfoKeys.NETWORK_TYPE, networkType);
                infoMap.put(BiConstants.DeviceInfoKeys.RAM, DeviceInfoUtil.getTotalMemoryText());
                infoMap.put(BiConstants.DeviceInfoKeys.CPU, Build.CPU_ABI);
                infoMap.put(BiConstants.DeviceInfoKeys.ANDROID_VERSION, "" + Build.VERSION.SDK_INT);
                infoMap.put(BiConstants.DeviceInfoKeys.DEVICE_ARGS, Build.DEVICE);
                infoMap.put(BiConstants.DeviceInfoKeys.BRAND, Build.BRAND);
                AppConfig appConfig = AppShareManager.getInstance().getConfig();
                infoMap.put(BiConstants.DeviceInfoKeys.DEVICE_LEVEL_DEFINITION, appConfig != null ? (appConfig.lowCollection ? "low" : "high") : "low");
                infoMap.put(BiConstants.DeviceInfoKeys.CITY, CommonUtil.getDistrictCode(true));
                infoMap.put(BiConstants.DeviceInfoKeys.PROVINCE, CommonUtil.getCityCode(true));
                infoMap.put(BiConstants.DeviceInfoKeys.WIFI_MAC, NetworkUtils.getWifiMac(CommonUtil.getAppContext()));
                sendEventAsync(BiConstants.LogType.LOG_TYPE_USER_DEVICE_INFO, false, infoMap);
            }
        });
    }

    /**
     * Read only inside fillBaseInfo, so it must be set before base info is collected to appear in
     * app_enter_way.
     */
    public void setNativeEntry(boolean nativeEntry) {
        this.nativeEntry = nativeEntry;
    }


    /**
     * Does nothing for a null record. Otherwise it adds the page to the path, clears the exit path
     * because forward navigation starts a new return trail, and sends a push event with the
     * updated stacks.
     */
    public void pushPage(PageRecord record) {
        synchronized (lock) {
            if (record != null) {
                PageInfo pageInfo = new PageInfo();
                if (record.pageClass != null) {
                    pageInfo.pageType = record.pageClass.getSimpleName();
                }
                pageInfo.pageId = record.uuid;
                String linkParam = buildLinkParams(record);
                pageInfo.pageUrl = linkParam;

                pathStack.push(pageInfo);
                exitPathStack.clear();

                Map<String, String> eventMap = newEventMap();
                eventMap.put(BiConstants.CommonKeys.KEY_EVENT, BiConstants.EventType.PUSH);
                // Called while holding lock; getPathJson takes the same lock again, which works
                // because Java monitors are reentrant.
                sendEventAsync(BiConstants.LogType.LOG_TYPE_PATH_PUSH_POP, true, eventMap);
            }
        }
    }

    /**
     * Moves pages from the path onto the exit stack until pageID is on top. Example: path [A,B,C]
     * with popPage("A") moves C, then B, leaving path [A] and exit [C,B]. If pageID is not found,
     * every page is moved and the pop event is still sent with an empty path.
     */
    public void popPage(String pageID) {
        synchronized (lock) {
            if (TextUtils.isEmpty(pageID) || pathStack.empty()) {
                return;
            }

            while (!pathStack.empty()) {
                if (pageID.equals(pathStack.peek().pageId)) {
                    break;
                } else {
                    exitPathStack.push(pathStack.pop());
                }
            }

            Map<String, String> eventMap = newEventMap();
            eventMap.put(BiConstants.CommonKeys.KEY_EVENT, BiConstants.EventType.POP);
            sendEventAsync(BiConstants.LogType.LOG_TYPE_PATH_PUSH_POP, true, eventMap);
        }
    }

    public PageInfo peekCurrentPage() {
        // Read before taking the lock; if another thread changes the top in between, the ids
        // differ and null is returned.
        String uuid = getCurrentPageId();
        synchronized (lock) {
            try {
                if (pathStack == null || pathStack.empty()) {
                    return null;
                } else {
                    PageInfo pageInfo = pathStack.peek();
                    return !uuid.equals(pageInfo.pageId) ? null : pageInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    /**
     * Unlike pushPage, it leaves the exit path alone and sends no event.
     */
    public void pushPageInfo(PageInfo pageInfo) {
        synchronized (lock) {
            if (pathStack != null && pageInfo != null) {
                pathStack.push(pageInfo);
            }
        }
    }

    /**
     * Returns "" when the stack is empty, and the top page's pageId, which may be null, otherwise.
     */
    public String getCurrentPageId() {
        synchronized (lock) {
            try {
                if (pathStack != null && !pathStack.empty()) {
                    PageInfo pageInfo = pathStack.peek();
                    return pageInfo != null ? pageInfo.pageId : "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    public String getCurrentPageName() {
        String page = "";
        synchronized (lock) {
            try {
                if (pathStack != null && !pathStack.empty()) {
                    PageInfo pageInfo = pathStack.peek();
                    page = pageInfo != null ? pageInfo.pageType : "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ServiceManager.getLogService().develop(TAG, "pageName = " + page);
        return page;
    }

    /**
     * Drops all history and rebuilds the path from PageManager's top record alone; no event is
     * sent, and a null top record leaves both stacks empty.
     */
    public void resetPathStack() {
        synchronized (lock) {
            pathStack.clear();
            exitPathStack.clear();

            PageRecord record = PageManager.getInstance().getTopRecord();
            if (record != null) {
                PageInfo pageInfo = new PageInfo();
                if (record.pageClass != null) {
                    pageInfo.pageType = record.pageClass.getSimpleName();
                }
                pageInfo.pageId = record.uuid;

                String linkParam = buildLinkParams(record);
                pageInfo.pageUrl = linkParam;

                pathStack.push(pageInfo);
            }
        }
    }

    /**
     * Stack.get(0) is the oldest entry, so the array runs from the first page to the current page;
     * an empty stack gives "" rather than "[]".
     */
    public String getPathJson() {
        String path = "";
        synchronized (lock) {
            try {
                if (pathStack != null && pathStack.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < pathStack.size(); i++) {
                        jsonArray.put(pathStack.get(i).toJson());
                    }
                    path = jsonArray.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ServiceManager.getLogService().develop(TAG, "path = " + path);
        return path;
    }

    /**
     * Entries are in the order they were left, so after path [A,B,C] and popPage("A") the array is
     * C then B.
     */
    public String getExitPathJson() {
        String exitPath = "";
        synchronized (lock) {
            try {
                if (exitPathStack != null && exitPathStack.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < exitPathStack.size(); i++) {
                        jsonArray.put(exitPathStack.get(i).toJson());
                    }
                    exitPath = jsonArray.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ServiceManager.getLogService().develop(TAG, "exitPath = " + exitPath);
        return exitPath;
    }

    //-----------------------------------INTERNAL----------------------------------------//
    private void fillBaseInfo() {

        // When no user id is stored, a fixed placeholder id is used instead.
        String userId = CommonUtil.getStoredUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "9999999999999999999999999999999";
        }
        baseInfo.put(BiConstants.CommonKeys.KEY_USER_ID, userId);
        baseInfo.put(BiConstants.CommonKeys.KEY_ACCOUNT_ID, CommonUtil.getAccountId());
        baseInfo.put(BiConstants.CommonKeys.KEY_DEVICE_ID, CommonUtil.getStoredDeviceId());
        // "unlogin" when there is no account id; otherwise the value comes from
        // AccountMemberProxy.
        String memberInfo = "unlogin";
        if (!TextUtils.isEmpty(CommonUtil.getAccountId())) {
            memberInfo = AccountMemberProxy.getInstance().getMemberInfo();
        }
        baseInfo.put(BiConstants.CommonKeys.KEY_USER_TYPE, memberInfo);
        baseInfo.put(BiConstants.CommonKeys.KEY_PROMOTION_CHANNEL, CommonUtil.getChannelNo());
        baseInfo.put(BiConstants.CommonKeys.KEY_PRODUCT_MODEL, AppUtil.getProductModel());
        baseInfo.put(BiConstants.CommonKeys.KEY_APP_VERSION, AppUtil.getVersionName(CommonUtil.getAppContext()));
        baseInfo.put(BiConstants.CommonKeys.KEY_MAC, NetworkUtils.getMacAddress(CommonUtil.getAppContext()));
        boolean highLevel = AppShareManager.getInstance().isPlayerHighConfig();
        String deviceLevel = highLevel ? "high" : "low";
        baseInfo.put(BiConstants.CommonKeys.DEVICE_LEVEL_GENERAL, deviceLevel);
        baseInfo.put(BiConstants.CommonKeys.APP_SERIES, CommonUtil.getSerialNo());
        baseInfo.put(BiConstants.CommonKeys.APP_VERSION_CODE, "" + AppUtil.getVersionCode(CommonUtil.getAppContext()));
        baseInfo.put(BiConstants.CommonKeys.BUILD_DATE, ResManager.getInstance().getString(R.string.build_code));
        // Captures nativeEntry at collection time; a later setNativeEntry call has no effect until
        // this method runs again.
        String enterway = (nativeEntry) ? "native" : "thirdparty";
        baseInfo.put(BiConstants.CommonKeys.APP_ENTER_WAY, enterway);
        baseInfo.put(BiConstants.CommonKeys.KEEP_ALIVE_IP, CommonUtil.getLongConnectionIp());
        baseInfo.put(BiConstants.CommonKeys.TRIMMED_MODE, (CommonUtil.isSimplifyMode()) ? "on" : "off");
    }

    /**
     * 设置普通简单功能模式
     */
    public void setTrimmedMode(String mode) {
        // Replaces the collected "on" or "off" value; another run of fillBaseInfo writes "on" or
        // "off" again.
        baseInfo.put(BiConstants.CommonKeys.TRIMMED_MODE, mode);
    }

    /**
     * Builds the URL field from eight fixed query parameters, in a fixed order; a missing
     * parameter still appears with an empty value, as in "linkType=&linkValue=...", and a record
     * with no uri gives "".
     */
    private String buildLinkParams(PageRecord record) {
        String linkParam = "";
        if (record != null) {
            Uri uri = record.getUri();
            if (uri != null) {
                linkParam += "linkType=" + encodeParam(uri.getQueryParameter("linkType"));
                linkParam += "&linkValue=" + encodeParam(uri.getQueryParameter("linkValue"));
                linkParam += "&contentType=" + encodeParam(uri.getQueryParameter("contentType"));
                linkParam += "&channelType=" + encodeParam(uri.getQueryParameter("channelType"));

                linkParam += "&treeSite=" + encodeParam(uri.getQueryParameter("treeSite"));
                linkParam += "&siteCode=" + encodeParam(uri.getQueryParameter("siteCode"));
                linkParam += "&sid=" + encodeParam(uri.getQueryParameter("sid"));
                linkParam += "&title=" + encodeParam(uri.getQueryParameter("title"));

            }
        }
        return linkParam;
    }

    private static String encodeParam(String value) {
        // Null becomes "" so that a missing parameter keeps its key= form in the link string.
        return value == null ? "" : URLEncoder.encode(value);
    }

    /**
     * happen_time comes from the time service, while sys_up_time is uptime since boot, which does
     * not depend on the wall clock.
     */
    private void fillLogHeader(String logType, boolean needPath, Map<String, String> eventMap) {
        if (eventMap != null) {
            eventMap.put(BiConstants.CommonKeys.KEY_LOG_TYPE, logType);
            eventMap.put(BiConstants.CommonKeys.KEY_HAPPEN_TIME, "" + ServiceManager.getTimeService().getMillis());
            eventMap.put(BiConstants.CommonKeys.KEY_SYS_UP_TIME, "" + SystemClock.uptimeMillis());
            eventMap.put(BiConstants.CommonKeys.KEY_SESSION_ID, getSessionId());
        }
    }

    /**
     * Any status other than start or end reads the stored uuid without removing it, so events
     * between a start and its end share that start's id.
     */
    private void fillUuid(String status, String logType, String extraKey, Map<String, String> eventMap) {
        if (eventMap != null) {
            String uuid = "";

            if (BiConstants.EventType.STATUS_START.equals(status)) {
                uuid = UUID.randomUUID().toString();
                //信息缓存，为END的信息填充使用
                uuidMap.put(logType + extraKey, uuid);
            } else if (BiConstants.EventType.STATUS_END.equals(status)) {
                uuid = uuidMap.get(logType + extraKey);
                uuidMap.remove(logType + extraKey);
            } else {
                uuid = uuidMap.get(logType + extraKey);
            }

            eventMap.put(BiConstants.CommonKeys.KEY_UUID, uuid);
            eventMap.put(BiConstants.CommonKeys.KEY_STATUS, status);
        }
    }

    private void reportBi(Map<String, String> eventMap) {
        ServiceManager.getLogService().develop(TAG, "BI : " + mapToJson(eventMap));
        // The map is handed over as it is, with header, page and uuid fields in place; base info
        // is not merged in here.
        BiProxy.onEvent(eventMap);
    }

    //-------------------------------------INNERCLASS--------------------------------------//

    /**
     * 日志的发送任务Runnable
     */
    public class LogTask implements Runnable {
        private String logType;
        private boolean withPath;
        private Map<String, String> params;

        public LogTask(String logType, boolean withPath, Map<String, String> params) {
            this.logType = logType;
            this.withPath = withPath;
            this.params = params;
        }

        @Override
        public void run() {
            // Exceptions are printed and swallowed, so a failing event ends only its own task and
            // the pool thread keeps running.
            try {
                fillLogHeader(logType, withPath, params);
                // Fills base info on the first event if collectBaseInfoAsync has not run; two
                // tasks that both find it empty each fill it, which only rewrites the same keys.
                if (baseInfo.isEmpty()) {
                    fillBaseInfo();
                }
                reportBi(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Null values become empty strings, so every key in the map appears in the JSON.
     */
    private JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (String key : map.keySet()) {
                try {
                    String value = "";
                    if (map.get(key) != null) {
                        value = map.get(key);
                    }
                    json.putOpt(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
