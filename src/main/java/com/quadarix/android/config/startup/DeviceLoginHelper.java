/*
 * Runs a device login in two steps: a time sync with a server, then a login with a key built from
 * the Bluetooth MAC and the synced timestamp. login starts the sequence only from the unlogged
 * state. apiFeedback handles time-sync results and passportFeedback handles login results; both
 * schedule retryTask on a 100 ms timer, which resends the pending request chosen by timeSynced.
 * Counters, error texts and status are fields on one singleton and are cleared at each new start.
 * A network listener restarts the sequence when connectivity returns while still unlogged, and the
 * caller's feedback is called at most once per start and then cleared.
 */
package com.quadarix.android.config.startup;

import android.text.TextUtils;

import com.app.launcher.membertry.VipActivityHelper;
import com.lib.account.MemberManager;
import com.lib.bi.BiLogHelper;
import com.lib.core.AppInitializer;
import com.lib.entry.R;
import com.lib.external.SnmHelper;
import com.lib.external.device.DeviceLoginRequest;
import com.lib.external.timesync.TimeSyncRequest;
import com.lib.file.Md5Utils;
import com.lib.monitor.MonitorDefine;
import com.lib.monitor.NetworkStatusMonitor;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.util.CommonUtil;
import com.member.MemberJumpConfigRequest;
import com.quadarix.android.App;
import com.quadarix.android.AppInitHelper;
import com.quadarix.android.StartUpDefine;
import com.peersless.security.Security;
import com.plugin.res.ResManager;

public class DeviceLoginHelper {
    private static final String LOG_TAG = "DeviceLoginHelper";
    private static final int RETRY_DELAY_MS = 100;
    private static final int MAX_RETRY_COUNT = 3;

    private static DeviceLoginHelper instance;

    private String appKey = "";
    // 0 for auto login, 2 otherwise
    private int loginType = 0;
    /**
     * Counts failed time syncs. Values 0 to 3 pick an error text and schedule a retry, and 4 ends
     * the sequence, so time sync is tried at most five times.
     */
    private int apiRetryIndex = 0;
    /**
     * Plain login retries in the current round. After three of them it goes back to 0 and
     * passportIndex advances.
     */
    private int passportRetries = 0;
    /**
     * Round number for login failures. Rounds 0 to 3 pick an error text and round 4 gives up.
     * Traced: failures 1 to 3 retry, failure 4 closes round 0, and so on, so the 20th failure in a
     * row stops the login.
     */
    private int passportIndex = 0;

    /**
     * Only STATUS_UNLOGIN lets login start. It becomes LOGINING at start, LOGINED on success, and
     * UNLOGIN again when either retry budget runs out.
     */
    private StartUpDefine.DEVICE_LGOIN_STATUS loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;
    private EventParams.IFeedback loginFeedback;
    /**
     * One timer serves both retry paths; it is created lazily by startTimeSyncAndLogin or
     * retryTask.
     */
    private BaseTimer retryTimer;

    /**
     * Set on the first successful sync. retryTask reads it to decide whether the pending step is a
     * sync or a login.
     */
    private boolean timeSynced = false;
    /**
     * These texts are chosen by the retry switches and passed with the next request. They are
     * empty for the first attempt and for the first round of login retries.
     */
    private String apiErrorText;
    private String passportErrorText;

    private EventParams.IFeedback apiFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int identify, String msg, boolean isSuccess, T t) {
            if (isSuccess) {
                timeSynced = true;

                // On success the synced timestamp is read from memory storage and a fresh app key
                // is computed before the login. This first login call passes an empty error text.
                String timeStamp = (String) AppInitializer.getStorageManager().getMemoryData("time_stamp");
                appKey = computeAppKey();
                DeviceLoginRequest.requestLogin(loginType, timeStamp, appKey, passportFeedback, "");
            } else {
                // The current index picks the text for the next attempt. For example, a first
                // failure at index 0 sets api1 and moves the index to 1, and a failure at index 4
                // falls into default.
                switch (apiRetryIndex) {
                    case 0:
                        apiErrorText = ResManager.getInstance().getString(R.string.api1);
                        break;
                    case 1:
                        apiErrorText = ResManager.getInstance().getString(R.string.api2);
                        break;
                    case 2:
                        apiErrorText = ResManager.getInstance().getString(R.string.api3);
                        break;
                    case 3:
                        apiErrorText = ResManager.getInstance().getString(R.string.api4);
                        break;
                    default:
                        // Giving up reports failure to the caller once and clears it, then
                        // requests the member trial. The return skips the retry scheduling below.
                        loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;

                        if (loginFeedback != null) {
                            loginFeedback.processFeedback(0, "", false, null);
                            loginFeedback = null;
                        }
                        VipActivityHelper.getInstance().requestMemberTry();
                        return;
                }

                apiRetryIndex++;
                retryTimer.startTimer(RETRY_DELAY_MS, retryTask);
            }
        }
    };

    private EventParams.IFeedback passportFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int identify, String msg, boolean isSuccess, T t) {
            ServiceManager.getLogService().publish(LOG_TAG, "mLoginFeedback, success == " + isSuccess);

            boolean isRetry = false;
            if (isSuccess) {
                // Success marks the device logged in, starts BI base-info collection and risk
                // protection, then reports success to the caller.
                loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_LOGINED;
                BiLogHelper.getInstance().collectBaseInfoAsync();
                AppInitHelper.startRiskProtect();

                if (loginFeedback != null) {
                    loginFeedback.processFeedback(0, "", true, null);
                    loginFeedback = null;
                }
            } else {
                // isRetry is set true in both branches, and only the default case clears it, so
                // every failure retries except the one that exhausts the rounds.
                if (passportRetries < MAX_RETRY_COUNT) {
                    isRetry = true;
                    passportRetries++;
                } else {
                    isRetry = true;
                    passportRetries = 0;
                    switch (passportIndex) {
                        case 0:
                            passportErrorText = ResManager.getInstance().getString(R.string.passport1);
                            break;
                        case 1:
                            passportErrorText = ResManager.getInstance().getString(R.string.passport2);
                            break;
                        case 2:
                            passportErrorText = ResManager.getInstance().getString(R.string.passport3);
                            break;
                        case 3:
                            passportErrorText = ResManager.getInstance().getString(R.string.passport4);
                            break;
                        default:
                            loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;

                            if (loginFeedback != null) {
                                loginFeedback.processFeedback(0, "", false, null);
                                loginFeedback = null;
                            }
                            isRetry = false;
                            break;
                    }

                    // This also runs in the default case, so passportIndex ends at 5 after giving
                    // up; startTimeSyncAndLogin resets it.
                    passportIndex++;
                }
            }

            // Not retrying means either success or final failure. Both run the same follow-up
            // calls below, so SNM login, member init and the jump-config request also happen after
            // a failed login.
            if (isRetry) {
                retryTimer.startTimer(RETRY_DELAY_MS, retryTask);
            } else {
                SnmHelper.snmLogin(App.instance);
                MemberManager.getInstance().init();
                BiLogHelper.getInstance().sendDeviceInfo();
                MemberJumpConfigRequest.requestJumpConfig(null);
                VipActivityHelper.getInstance().requestMemberTry();
            }
        }
    };

    private BaseTimer.TimerCallBack retryTask = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // Makes sure a timer exists and cancels the one that just fired before the next
            // request is sent.
            if (retryTimer == null) {
                retryTimer = new BaseTimer();
            } else {
                retryTimer.cancel();
            }

            ServiceManager.getLogService().publish(LOG_TAG, "mRetryTask, isTimeSynced = " + timeSynced);
            // Login retries always arrive with timeSynced true, so they resend the login. Sync
            // failures resend the time sync with the chosen error text.
            if (timeSynced) {
                // The cached key is reused unless it is empty, for example after computeAppKey
                // failed. apiFeedback, by contrast, always recomputes it.
                if (TextUtils.isEmpty(appKey)) {
                    appKey = computeAppKey();
                }

                String timeStamp = (String) AppInitializer.getStorageManager().getMemoryData("time_stamp");
                DeviceLoginRequest.requestLogin(loginType, timeStamp, appKey, passportFeedback, passportErrorText);
            } else {
                TimeSyncRequest.requestTimeSync(apiErrorText, apiFeedback);
            }
        }
    };

    private DeviceLoginHelper() {
        NetworkStatusMonitor.getInstance().addListener(networkListener);
    }

    /**
     * Lazily creates the single instance. It is synchronized so that concurrent first calls cannot
     * build two helpers, each registering a network listener.
     */
    public synchronized static DeviceLoginHelper getInstance() {

        if (instance == null) {
            instance = new DeviceLoginHelper();
        }

        return instance;
    }

    /**
     * Calls made while logging in or logged in are ignored. The feedback passed to such a call is
     * not stored, so it is never invoked. loginType becomes 0 for auto login and 2 otherwise.
     */
    public void login(boolean isAutoLogin, EventParams.IFeedback loginFeedback) {
        ServiceManager.getLogService().publish(LOG_TAG, "mLoginStatus = " + loginStatus);
        switch (loginStatus) {
            case STATUS_UNLOGIN:
                this.loginFeedback = loginFeedback;
                loginType = isAutoLogin ? 0 : 2;

                startTimeSyncAndLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Returns to the unlogged state so the next login or reconnect starts over. Counters are
     * cleared only when that new start runs.
     */
    public void reset() {
        loginFeedback = null;
        loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;
    }

    private MonitorDefine.NetworkStatusChanged networkListener = new MonitorDefine.NetworkStatusChanged() {
        @Override
        public void onNetworkStatusChanged(boolean isConnected) {
            // Reuses the previous login type and feedback. After an attempt has finished the
            // feedback is null, so this restart reports to no caller.
            if (isConnected && StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_UNLOGIN == loginStatus) {
                login(loginType != 2, loginFeedback);
            }
        }
    };

    /**
     * Clears every counter, flag and error text so that a new start gets the full retry budgets.
     * The status is set to LOGINING before the request goes out.
     */
    private void startTimeSyncAndLogin() {
        ServiceManager.getLogService().publish(LOG_TAG, "timeSyncAndDeviceLogin start");
        loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_LOGINING;

        appKey = "";
        apiRetryIndex = 0;
        passportRetries = 0;
        passportIndex = 0;
        timeSynced = false;
        apiErrorText = "";
        passportErrorText = "";

        if (retryTimer == null) {
            retryTimer = new BaseTimer();
        }

        TimeSyncRequest.requestTimeSync("", apiFeedback);
    }

    /**
     * Builds the input as upper-cased MAC, an underscore, then the timestamp; for example, MAC
     * aa:bb with timestamp 1700 gives AA:BB_1700. The key comes from Security using the MD5 of the
     * MAC. A null MAC becomes empty, and a thrown Error or Exception leaves the key empty.
     */
    private String computeAppKey() {
        String timeStamp = (String) AppInitializer.getStorageManager().getMemoryData("time_stamp");
        String macCode = CommonUtil.getBluetoothMac();
        macCode = (null == macCode) ? "" : macCode.toUpperCase();
        String input = macCode + "_" + timeStamp;
        ServiceManager.getLogService().publish(LOG_TAG, "input = " + input);

        String appKey = "";
        try {
            appKey = Security.GetInstance().getMoretvKey(Md5Utils.md5(macCode), input);
        } catch (Error error) {
            ServiceManager.getLogService().publish(LOG_TAG, "getMoretvKey error: " + error.toString());
        } catch (Exception exception) {
            ServiceManager.getLogService().publish(LOG_TAG, "getMoretvKey exception: " + exception.toString());
        }

        ServiceManager.getLogService().publish(LOG_TAG, "appKey empty = " + TextUtils.isEmpty(appKey));

        // Non-empty keys are lower-cased, and a failure returns "" rather than null.
        return TextUtils.isEmpty(appKey) ? "" : appKey.toLowerCase();
    }
}
