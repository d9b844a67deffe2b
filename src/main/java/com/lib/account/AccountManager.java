/*
 * Keeps the logged-in account for the app. The account info lives in DataStore memory, and its
 * uid, encrypted name field and sync switch are copied to prefs, so a login can be recovered after
 * a restart. init runs once: it reloads the saved account through StorageHelper and, on success,
 * puts it in memory, starts a rights refresh in MemberManager and an account-info refresh, then
 * broadcasts a state. Login and logout go to the account action from ActionRegistry, and each
 * state change reaches the registered listeners on the main thread.
 */
package com.lib.account;

import android.text.TextUtils;

import com.lib.am.account.AccountDataSyncManager;
import com.lib.account.channel.ActionRegistry;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.am.util.MemberStatistics;
import com.lib.bi.BiLogHelper;
import com.lib.data.model.GlobalDBDefine;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.util.AccountMemberProxy;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.zalneren.cache.StorageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the account proxy of AccountMemberProxy when first built, so the proxy's
 * account getters read through this singleton.
 */
public class AccountManager implements MoreTvAMDefine.IAccountAction, AccountMemberProxy.IAccountProxy {
    private final static String TAG = "AccountManager";

    private static AccountManager instance;

    /**
     * Listeners for account state; addListener keeps nulls and duplicates out of this list.
     */
    private List<MoreTvAMDefine.OnAccountEventListener> listeners;

    /**
     * Set before any work, so repeated init calls, including the one made by MemberManager.init,
     * add the router interrupter and the sync listener only once.
     */
    private boolean initialized;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {
        listeners = new ArrayList<>();
        AccountMemberProxy.getInstance().setAccountProxy(this);
    }

    public void init() {
        AccountMemberLog.publishLog(TAG, "account init : " + initialized);
        if (!initialized) {
            initialized = true;
            AppRouterUtil.addRouterInterrupter(new LinkRouterInterrupter());
            AccountDataSyncManager.getInstance().registerAccountListener();

            // A uid found only in prefs still counts here, so an account saved by saveAccountInfo
            // in an earlier run is reloaded from storage.
            String accountId = getInstance().getLoginAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                AccountMemberLog.publishLog(TAG, "account has logined : " + accountId);
                StorageHelper.getInstance().getAccountInfo(accountId, new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int what, String errInfo, boolean success, T obj) {
                        // The info must be in memory before the rights refresh below, because that
                        // refresh goes through isMemberEnvOk, which rejects it while
                        // getLoginAccountInfo is still null.
                        if (success && obj instanceof GlobalDBDefine.AccountInfo) {
                            DataStore.putMemory(MoreTvAMDefine.AMKeys.KEY_MORETV_ACCOUNT_INFO, (GlobalDBDefine.AccountInfo) obj);

                            // 刷新会员信息
                            MemberStatistics.reportLoginProcess("access", "");
                            MemberManager.getInstance().refreshRightsIfNeeded();
                            // 刷新新用户信息
                            AccountMemberHttpRequest.refreshAccountInfo(null);

                            AccountManager.this.notifyStateChanged(MoreTvAMDefine.AccountState.STATE_ACCOUNT_INIT_SUCCESS);
                        } else {
                            // This branch only reports the error; the uid and token prefs stay in
                            // place, so isLoggedIn can still return true afterwards.
                            AccountMemberLog.logDevelopEvent001(TAG, MoreTvAMDefine.AccountErrorCode.INIT_DB_ACCOUNTINFO_EMPTY,
                                    "accountInfo is null, need to clear login status");
                            AccountManager.this.notifyStateChanged(MoreTvAMDefine.AccountState.STATE_APP_CHECK_ERROR);
                        }
                    }
                });
            } else {
                AccountMemberLog.publishLog(TAG, "no account has login");
            }
        }
    }

    public void loginDefault() {
        login(0);
    }

    @Override
    public void login(int from) {
        // The source is stored in memory before delegating, so it is already set when the
        // channel's login action runs.
        DataStore.putMemory(MoreTvAMDefine.AMKeys.KEY_MORETV_LOGIN_FROM, from);

        ActionRegistry.getAccountAction().login(from);
    }

    @Override
    public void logout() {
        ActionRegistry.getAccountAction().logout();
    }

    /**
     * Only broadcasts the expiry state; it does not call saveAccountInfo or logout itself.
     */
    public void onTokenInvalid() {
        AccountMemberLog.publishLog(TAG, "logoutWithTokenInvalid");

        notifyStateChanged(MoreTvAMDefine.AccountState.STATE_LOGOUT_BY_SERVER_EXPIRE);
    }

    /**
     * BI base info is collected on every state change, and the listeners are called on the main
     * thread whatever thread sends the notice.
     */
    public void notifyStateChanged(@MoreTvAMDefine.AccountState final int state) {
        BiLogHelper.getInstance().collectBaseInfoAsync();

        CommonUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Looping over an array copy lets a listener add or remove listeners during its
                // callback without disturbing this loop.
                MoreTvAMDefine.OnAccountEventListener[] data = new MoreTvAMDefine.OnAccountEventListener[listeners.size()];
                listeners.toArray(data);
                for (MoreTvAMDefine.OnAccountEventListener listener : data) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    public void addListener(MoreTvAMDefine.OnAccountEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MoreTvAMDefine.OnAccountEventListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getLoginAccountId());
    }

    @Override
    public GlobalDBDefine.AccountInfo getLoginAccountInfo() {
        return (GlobalDBDefine.AccountInfo) DataStore.getMemory(MoreTvAMDefine.AMKeys.KEY_MORETV_ACCOUNT_INFO);
    }

    @Override
    public String getLoginAccountId() {
        GlobalDBDefine.AccountInfo accountInfo = getLoginAccountInfo();

        // falls back to the stored uid when no account info is in memory
        if (accountInfo != null) {
            return accountInfo.userId;
        } else {
            return DataStore.getPref("loginAccountUID", "");
        }
    }

    @Override
    public String getLoginAccessToken() {
        GlobalDBDefine.AccountInfo accountInfo = getLoginAccountInfo();

        if (accountInfo != null) {
            return accountInfo.name;
        } else {
            String token = DataStore.getPref("loginAccountToken", "");
            return CommonUtil.decryptString(token);
        }
    }

    /**
     * A null argument clears everything: the in-memory info and all three prefs are removed, after
     * which isLoggedIn returns false. No listener is notified here.
     */
    public void saveAccountInfo(GlobalDBDefine.AccountInfo accountInfo) {
        if (accountInfo != null) {
            DataStore.putMemory(MoreTvAMDefine.AMKeys.KEY_MORETV_ACCOUNT_INFO, accountInfo);
            DataStore.putPref("loginAccountUID", accountInfo.userId);
            DataStore.putPref("loginAccountToken", CommonUtil.encryptString(accountInfo.name));
            DataStore.putPref("login_account_need_sync", accountInfo.synSwitchOpen);
        } else {
            DataStore.removeMemory(MoreTvAMDefine.AMKeys.KEY_MORETV_ACCOUNT_INFO);
            DataStore.removePref("loginAccountUID");
            DataStore.removePref("loginAccountToken");
            DataStore.removePref("login_account_need_sync");
        }
    }
}
