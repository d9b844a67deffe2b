/*
 * Handles long-connection events as a lazily created singleton. A successful device login cancels
 * the connect timeout, logs into push, stores the reported IP, marks LinkMessageManager available
 * and starts a chain of requests. The chain runs location, then settings, then the risk area if it
 * isn't already known, then the OTA auto-check; each step starts from the previous step's
 * feedback. Either the fifteenth failed login or the 6-second timeout with the link still
 * unavailable runs onConnectFailed. Incoming messages are unwrapped and dispatched to
 * LinkMessageManager, and BI page events are built from JSON.
 */
package com.lib.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hm.push.main.Push;
import com.lib.bi.BiLogHelper;
import com.lib.data.model.GlobalDBDefine;
import com.lib.external.SnmHelper;
import com.lib.external.config.GeneralHttpDao;
import com.lib.external.location.LocationConfig;
import com.lib.external.risk.RiskAreaRequest;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LongConnectionHelper {
    private static final String TAG = "LongConnectionHelper";
    private static LongConnectionHelper instance;
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String KEY_PAGENAME = "KEY_PAGENAME";
    public static final String KEY_BEHIVORSTRATEGY = "KEY_BEHIVORSTRATEGY";
    private static final String BASIC_STRATEGY = "basic";
    private static final String NON_MEMBER_STRATEGY = "non-member";
    /**
     * Because the test is equality, only the fifteenth consecutive failure triggers
     * onConnectFailed; later failures just log.
     */
    private static final int MAX_FAILED_ATTEMPTS = 15;

    /**
     * Reset to zero by each successful device login.
     */
    private int failedAttempts = 0;
    /**
     * Set true on the first successful login and not cleared by any method here. After that,
     * onConnectFailed no longer restarts the location chain.
     */
    private boolean connected = false;
    private Context context = null;

    /**
     * Runs when the location request answers, whether or not it succeeded. It requests settings
     * with riskFeedback as the next step and sends device info.
     */
    private EventParams.IFeedback sdkSetupFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int messageType, String message, boolean isSuccess, T backObject) {
            GeneralHttpDao.requestSettings(riskFeedback, 0, CommonUtil.getAppContext());
            BiLogHelper.getInstance().sendDeviceInfo();
        }
    };

    /**
     * Runs after the settings request. Unless the memory value KEY_MEMORY_REAL_RISK_GOT is Boolean
     * true, it requests the risk area with otaFeedback; otherwise it goes straight to the OTA
     * check. The context passed along is whatever setContext last stored, null until then.
     */
    private EventParams.IFeedback riskFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int messageType, String message, boolean isSuccess, T backObject) {
            Object riskGot = DataStore.getMemory("KEY_MEMORY_REAL_RISK_GOT");
            boolean isGotRisk;
            if (riskGot instanceof Boolean) {
                isGotRisk = (Boolean) riskGot;
            } else {
                isGotRisk = false;
            }
            ServiceManager.getLogService().publish("riskArea", "mSettingFeedback isGotRisk:" + isGotRisk);
            SnmHelper.snmLogin((Application) null);
            if (!isGotRisk) {
                RiskAreaRequest.requestRiskArea(context, false, otaFeedback, 0);
            } else {
                startOtaUpdate();
            }
        }
    };

    /**
     * The OTA auto-check starts only when the risk-area request reports success.
     */
    private EventParams.IFeedback otaFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int messageType, String message, boolean isSuccess, T backObject) {
            if (isSuccess) {
                startOtaUpdate();
            }
        }
    };

    /**
     * Created lazily on the first call, without locking.
     */
    public static LongConnectionHelper getInstance() {
        if (null == instance) {
            instance = new LongConnectionHelper();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loginPush() {
        GlobalDBDefine.AccountInfo info = AccountMemberProxy.getInstance().getAccountInfo();
        // Does nothing without account info or with an empty userId. JSON errors are printed.
        if (null != info && !TextUtils.isEmpty(info.userId)) {
            try {
                JSONObject account = new JSONObject();
                account.put("account_id", info.userId);
                account.put("nickname", info.accessToken);
                account.put("phone", info.phoneNumber);
                account.put("account_type", AccountMemberProxy.getInstance().getMemberInfo());

                String result = account.toString();
                ServiceManager.getLogService().publish(TAG, "login : " + result);
                Push.login(CommonUtil.getAppContext(), result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logoutPush() {
        Push.logout(CommonUtil.getAppContext());
    }

    public void disconnectPush() {
        Push.disconnect(CommonUtil.getAppContext());
    }


    public void onAccountResponse(String resultString) {
        ServiceManager.getLogService().publish(TAG, "onAccountResponse:" + resultString);
    }

    public void onDeviceLogin(int errorCode, String message, String apLoginDesc) {


        // Success needs both error code 0 and a non-empty login description; anything else counts
        // as a failed attempt.
        if (0 == errorCode && !TextUtils.isEmpty(apLoginDesc)) {
            // Cancels the pending timeout so it can't run the failure path after this success.
            CommonUtil.getMainHandler().removeCallbacks(connectTimeoutTask);
            loginPush();
            failedAttempts = 0;
            connected = true;
            ServiceManager.getLogService().publish(TAG, "connect:" + errorCode + ",msg:" + message + ",deviceLoginResponse:" + apLoginDesc);
            String ip = "";
            try {
                // optString gives "" when real_ip is absent. That case, or a parse error, leaves
                // ip empty, and then nothing is stored.
                JSONObject json = new JSONObject(apLoginDesc);
                ip = json.optString("real_ip");
                ip = ip.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(ip)) {
                ServiceManager.getLogService().publish(TAG, "onConnected connect: ip:" + ip);
                DataStore.putPref("lastLongConnectionIP", ip);
                DataStore.putMemory("keyKeepAliveIp", ip);
            }

            startLocationReport();



            LinkMessageManager.getInstance().setAvailable(true);
            loginPush();
        } else {
            failedAttempts++;
            if (failedAttempts == MAX_FAILED_ATTEMPTS) {
                onConnectFailed();
                ServiceManager.getLogService().publish(TAG, "connect failed");
            } else {
                ServiceManager.getLogService().publish(TAG, "failed time:" + failedAttempts);
            }
        }
    }

    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            ServiceManager.getLogService().publish(TAG, "connect time out,will do connection failed first");
            // Fails only if no login has made the link available by the time the task fires.
            if(!LinkMessageManager.getInstance().isAvailable()) {
                onConnectFailed();
            }
        }
    };

    private void onConnectFailed() {
        // If no login has ever succeeded, the location chain starts anyway, so the settings, risk
        // and OTA steps still run without a connection.
        if (!connected) {
            startLocationReport();
        }
        LinkMessageManager.getInstance().setAvailable(false);

    }

    public void onDisconnected(int errorCode, String message) {
        ServiceManager.getLogService().publish(TAG, "onDisconnected:" + errorCode + ",msg:" + message);
        LinkMessageManager.getInstance().setAvailable(false);
    }

    public void onMessageReceived(String message) {
        ServiceManager.getLogService().publish(TAG, "onAcceptedMessage:" + message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                // Only the msg_data string is forwarded. Empty or absent values and bad JSON are
                // dropped.
                String msg = json.optString("msg_data");
                if (!TextUtils.isEmpty(msg)) {
                    LinkMessageManager.getInstance().dispatchLongMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startLocationReport() {
        // Allows location info to be saved, then starts the chain with the location request, whose
        // feedback is sdkSetupFeedback.
        DataStore.putMemory("canSaveLocationInfo", true);
        LocationConfig.requestLocation(sdkSetupFeedback, 0);
        BiLogHelper.getInstance().collectBaseInfoAsync();
    }

    public void reportBiMessage(String resultString) {
        try {
            String pageId = "";
            String action = "";
            String page = "";
            Map<String, String> map = new HashMap<>();

            ServiceManager.getLogService().publish(TAG, "do bi msg for dex");
            JSONObject json = new JSONObject(resultString);
            Iterator<String> iterator = json.keys();
            String bs = "";
            while (iterator.hasNext()) {
                String key = iterator.next();
                // For example,
                // {"KEY_ACTION":"0","KEY_PAGENAME":"home","KEY_BEHIVORSTRATEGY":"basic","x":"1"}
                // sends page id "home_basic", action "start" and the map {x=1}. Any action other
                // than "0" becomes "end".
                if (KEY_ACTION.equals(key)) {
                    String act = json.optString(key);
                    if ("0".equals(act)) {
                        action = "start";
                    } else {
                        action = "end";
                    }
                } else if (KEY_PAGENAME.equals(key)) {
                    page = json.optString(key);
                } else if(KEY_BEHIVORSTRATEGY.equals(key)){
                    bs = json.optString(key);
                } else {
                    map.put(key, json.optString(key));
                }
            }
            // Missing keys leave empty parts, so a message with neither page nor strategy yields
            // "_".
            pageId = page + "_"+ bs;
            BiLogHelper.getInstance().sendPageEvent(pageId, action, false, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startOtaUpdate() {
        OtaUpdateManager.getInstance().startAutoCheck();
    }

    /**
     * 连接长链超时标记，超时后若长链仍不可用则按连接失败处理。
     */
    public void startConnectTimeout() {
        // Removing the task first means a repeated call restarts the 6-second window instead of
        // queuing a second task.
        CommonUtil.getMainHandler().removeCallbacks(connectTimeoutTask);
        CommonUtil.getMainHandler().postDelayed(connectTimeoutTask, 6*1000);
    }


}
