/*
 * Keeps local user data, push login and cached account state in step with account login and
 * logout. Once registerAccountListener has added the listener, a login success resets the
 * per-category sync flags and clears the memory cache. It then replaces the stored account info
 * and posts an account sync request built from the login info. Logout-type events clear cached
 * account and member data. checkMergeData checks for local data and then calls syncAccountData,
 * either directly or through a merge dialog; that method fetches five categories of user data and
 * submits one SyncLocalTask per category.
 */
package com.lib.am.account;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.http.base.HttpRequestHelper;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.account.task.SyncLocalTask;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.cache.storage.SharedPreferenceStorage;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalDBDefine;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.LongConnectionHelper;
import com.lib.util.NoOpTask;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.zalneren.cache.MemoryCacheHelper;
import com.zalneren.cache.StorageHelper;
import com.plugin.res.ResManager;
import com.app.tools.NetworkUtils;
import com.lib.am.util.AccountMemberLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDataSyncManager {
    /**
     * Created lazily by getInstance; the second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    private static AccountDataSyncManager instance;
    private static final String TAG = "AccountDataSyncManager";
    /**
     * Preference key that every logout-type event resets to "1".
     */
    private static final String PLAY_DEFINITION_KEY = "key_play_definition";
    private static final int DEFAULT_FLAG = 1;

    public static AccountDataSyncManager getInstance() {
        if (instance == null) {
            synchronized (AccountDataSyncManager.class) {
                if (instance == null) {
                    instance = new AccountDataSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reacts to account state changes, but only after registerAccountListener has added it to
     * AccountManager.
     */
    private MoreTvAMDefine.OnAccountEventListener accountListener = new MoreTvAMDefine.OnAccountEventListener() {
        @Override
        public void onStateChanged(int event) {
            switch (event) {
                // Local reset runs before the remote request. A JSONException from building the
                // request body is printed and swallowed, so the local login handling has already
                // completed.
                case MoreTvAMDefine.AccountState.STATE_LOGIN_SUCCESS: {
                    handleAccountLogin();
                    try {
                        requestSyncAccount();
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // All three events share one path: clear account data if someone is logged in,
                // then rewrite the play-definition preference.
                case MoreTvAMDefine.AccountState.STATE_USER_LOGOUT:
                case MoreTvAMDefine.AccountState.STATE_LOGOUT_BY_SERVER_EXPIRE:
                case MoreTvAMDefine.AccountState.STATE_APP_CHECK_ERROR: {
                    handleAccountLogout();
                    AppInitializer.getStorageManager().saveSharedPreferenceData(PLAY_DEFINITION_KEY, "1", 2);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void registerAccountListener() {
        AccountManager.getInstance().addListener(accountListener);
    }

    // save为true时合并本地数据
    public void syncAccountData(final boolean save, final boolean sync) {
        // With no activity on top, the method returns before any fetch, so no category is synced
        // at all.
        Context context = PageManager.getInstance().getTopActivity();
        if (context == null) {
            ServiceManager.getLogService().publish(TAG, "syncUserData error, context is null.");
            return;
        }
        AccountMemberLog.publishLog(TAG, "-->syncAccountData");

        //同步观看历史记录
        UserDataHttpRequests.getAllHistory(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                UserDataHttpRequests.updateData("KEY_MEMBER_MARKCODE_HISTORY");
                // syncSave is true only when save is true and this category's stored flag is
                // false. For example, save=true with key_syn_history_state=true gives
                // syncSave=false. handleAccountLogin resets all five flags to false on each login.
                Boolean value = (Boolean) SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).getValue("key_syn_history_state", false);
                boolean syncSave = true;
                if (!save || value) {
                    syncSave = false;
                }
                // isOk is not checked, so the local task is submitted even when the fetch failed;
                // type 1 marks history, and each category in this method uses its own type from 1
                // to 5.
                submitSyncTask("newHistoryRecord", syncSave, sync, 1);
            }
        });
        //同步节目收藏
        UserDataHttpRequests.getAllCollects(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                // Only the history and program-collect callbacks call updateData; the other three
                // skip it.
                UserDataHttpRequests.updateData("KEY_MEMBER_MARKCODE_COLLECT");
                Boolean value = (Boolean) SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).getValue("key_syn_collect_state", false);
                boolean syncSave = true;
                if (!save || value) {
                    syncSave = false;
                }
                submitSyncTask("collectRecord", syncSave, sync, 2);
            }
        });
        //同步专辑收藏
        UserDataHttpRequests.getAllSubjects(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                Boolean value = (Boolean) SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).getValue("key_syn_subject_state", false);
                boolean syncSave = true;
                if (!save || value) {
                    syncSave = false;
                }
                // Reuses the "collectRecord" key of program collections but passes type 3 and
                // reads the subject flag.
                submitSyncTask("collectRecord", syncSave, sync, 3);
            }
        });
        //同步关注的明星
        UserDataHttpRequests.getAllStars(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                Boolean value = (Boolean) SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).getValue("key_syn_star_state", false);
                boolean syncSave = true;
                if (!save || value) {
                    syncSave = false;
                }
                submitSyncTask("starAttention_new", syncSave, sync, 4);
            }
        });

        //同步短视频收藏  放在所有同步操作的最后
        UserDataHttpRequests.getAllShortVideos(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                Boolean value = (Boolean) SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).getValue("key_short_viedo_collect_state", false);
                boolean syncSave = true;
                if (!save || value) {
                    syncSave = false;
                }
                submitSyncTask("shortVideoCollect_new", syncSave, sync, 5);
            }
        });
    }

    /**
     * Nothing is submitted when no account id is stored, so a callback that arrives while no one
     * is logged in does no sync.
     */
    private void submitSyncTask(String key, boolean isSave, boolean isSync, int type) {
        if (!TextUtils.isEmpty(CommonUtil.getAccountId())) {
            // The task runs with a null feedback, so its outcome is not reported back to this
            // class.
            HttpRequest.execute(null, new InputOutputTask[]{new SyncLocalTask(key, isSave, isSync, type)});
        }
    }

    private void handleAccountLogin() {
        AccountMemberLog.publishLog(TAG, "handleAccountLogin");
        // Read before the stored info is deleted so that this captured copy can be saved again in
        // onLoginSucceeded.
        final GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
        MemoryCacheHelper.getInstance().clearAll();
        // Clears all five flags that syncAccountData checks, letting the first sync after this
        // login merge every category.
        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_history_state", false);
        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_collect_state", false);
        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_subject_state", false);
        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_star_state", false);
        SharedPreferenceStorage.getInstance(CommonUtil.getAppContext()).saveData("key_short_viedo_collect_state", false);
        // 清除本地保存的信息，再存账号信息
        StorageHelper.getInstance().deleteAccountInfo(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                // Saving waits for the delete callback so the delete cannot remove the new info;
                // it runs whatever isOk is.
                onLoginSucceeded(accountInfo);
            }
        });
    }

    private void onLoginSucceeded(GlobalDBDefine.AccountInfo accountInfo) {
        StorageHelper.getInstance().saveAccountInfo(accountInfo, null);
        MemberManager.getInstance().refreshRights2((EventParams.IFeedback) null);

        // Logging out of push and then back in binds the push connection to the newly logged-in
        // account.
        LongConnectionHelper.getInstance().logoutPush();
        LongConnectionHelper.getInstance().loginPush();

        ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                ResManager.getInstance().getString(R.string.toast_acount_login_success),
                Toast.LENGTH_LONG).show();
    }


    /**
     * Scans local storage on a background task. Every branch ends in syncAccountData with
     * sync=true; only the merge button passes save=true.
     */
    public void checkMergeData() {
        CommonUtil.executeTask(new NoOpTask() {
            @Override
            public boolean doTask() {
                String keys[] = {"newHistoryRecord", "collectRecord", "myReserveTag", "starAttention_new", "liveReservation_new", "matchCollection_new", "shortVideoCollect_new", "myChannel", "sportsLiveReservation_new"};
                boolean hasData = false;
                for (String key : keys) {
                    // Only Boolean values count, so null or other types are skipped. The loop
                    // stops at the first true: if "collectRecord" yields true, the remaining keys
                    // are not queried.
                    Object value = AppInitializer.getStorageManager().queryDbValue("tvb_data_release", key, null, 4);
                    if (value instanceof Boolean) {
                        hasData = (boolean) value;
                        if (hasData) {
                            break;
                        }
                    }
                }
                return hasData;
            }
        }, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                AccountMemberLog.publishLog(TAG, "hasMacData : " + isOk);
                // The feedback uses isOk as the answer to whether any local data was found.
                if (isOk) {
                    String title = ResManager.getInstance().getString(R.string.dialog_title_account_mergedata);
                    String msg = ResManager.getInstance().getString(R.string.dialog_content_account_mergedata);
                    String mergeBtn = ResManager.getInstance().getString(R.string.dialog_btn_merge);
                    String unMergeBtn = ResManager.getInstance().getString(R.string.dialog_btn_unmerge);

                    DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity());
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setPositiveButton(mergeBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            syncAccountData(true, true);
                        }
                    });
                    builder.setNegativeButton(unMergeBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            syncAccountData(false, true);
                        }
                    });
                    // Cancelling the dialog acts like the unmerge button, so a sync still happens.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            syncAccountData(false, true);
                        }
                    });
                    builder.show();
                } else {
                    // No local data found, so sync without merging.
                    syncAccountData(false, true);
                }
            }
        });
    }


    /**
     * If no account id is logged in, nothing is cleared and the call only logs. Otherwise it
     * clears the memory cache and member data, stores null account info and drops the push login.
     */
    private void handleAccountLogout() {
        AccountMemberLog.publishLog(TAG, "handleAccountLogout");
        String accountId = AccountManager.getInstance().getLoginAccountId();
        if (TextUtils.isEmpty(accountId)) {
            AccountMemberLog.publishLog(TAG, "handleAccountLogout : no account login");
        } else {
            MemoryCacheHelper.getInstance().clearAll();
            MemberManager.getInstance().clearMemberData();
            AccountManager.getInstance().saveAccountInfo((GlobalDBDefine.AccountInfo) null);
            LongConnectionHelper.getInstance().logoutPush();
        }
    }


    private void requestSyncAccount() throws JSONException {
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isOk, T responseObj) {
                // The result is only logged; no retry or state change depends on it.
                ServiceManager.getLogService().publish("SnmLogin", isOk + ": " + message);
            }
        };

        ServiceManager.getLogService().publish("SnmLogin", "request url: " + "http://login.sync.example/boss/synctsaccount");
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = "http://login.sync.example/boss/synctsaccount";
        String syncParams = buildSyncParams();
        httpTaskParams.body = syncParams;
        // verifyResult is set so that LoginSyncParser decides the outcome code from the response
        // body.
        httpTaskParams.verifyResult = true;
        httpTaskParams.requestType = HttpTaskParams.RequestType.POST;

        HttpRequestHelper.executeTask(PlaySDK.getContext(), httpTaskParams, new LoginSyncParser(), feedback, -1);
    }


    /**
     * Builds {"users":[{...}]} with exactly one entry. A logged-in account info is required,
     * because its fields are read without a null check. cooperateid falls back to the user id when
     * the timestamp field is empty: timestamp "" with userId "u1" gives cooperateid "u1".
     */
    private String buildSyncParams() throws JSONException {
        GlobalDBDefine.AccountInfo loginInfo = AccountManager.getInstance().getLoginAccountInfo();
        String loginType = loginInfo.loginCode;
        String loginUserId = loginInfo.userId;
        String deviceId = CommonUtil.getStoredDeviceId();
        String cooperateId = loginInfo.timestamp;
        if (TextUtils.isEmpty(cooperateId)) {
            cooperateId = loginUserId;
        }
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        params.put("users", array);
        JSONObject sou = new JSONObject();
        array.put(sou);
        sou.put("source", "snm_mdd");
        sou.put("displayname", loginInfo.accessToken);
        sou.put("opType", "0");
        sou.put("loginType", loginType);
        sou.put("cooperateid", cooperateId);
        sou.put("deviceid", deviceId);
        sou.put("account", DataStore.getPref("snm_account_id", (Object) ""));
        sou.put("vuserid", loginUserId);
        sou.put("mac", NetworkUtils.getMacAddress(CommonUtil.getAppContext()));
        // The app version is appended to fixed PT and CHID values.
        sou.put("qua", "PT=snm_dsm&CHID=snm_dsm&APP_VER=" + CommonUtil.getAppVersion(CommonUtil.getAppContext()));
        sou.put("clientIp", CommonUtil.getInfoIp(false));
        // Fields this request does not fill are sent as empty strings rather than left out.
        sou.put("appId", "");
        sou.put("wxApppId", "");
        sou.put("phone", loginInfo.phoneNumber);
        sou.put("sex", "");
        sou.put("birthday", "");
        sou.put("userTag", "");
        sou.put("userIcon", "");
        sou.put("appver","");
        return params.toString();
    }




    /**
     * Keeps the raw response text in data and sets code -1 when "ret" is 998 or the body is not
     * valid JSON; otherwise code is 200. A missing "ret" defaults to 1 and counts as success:
     * {"ret":0} gives 200, {} gives 200, and {"ret":998} gives -1.
     */
    static class LoginSyncParser extends AbstractPlayRequestParser {
        @Override
        public JsonResult<?> doTask(HttpTaskResult httpTaskResult) {
            JsonResult params = new JsonResult<>();
            try {
                String response = httpTaskResult.getMessage();
                ServiceManager.getLogService().publish("SnmLoginParser", response);
                JSONObject root = new JSONObject(response);
                int responseCode = root.optInt("ret", 1);
                params.data = response;
                if (998 == responseCode) {
                    params.code = -1;
                } else {
                    params.code = 200;
                }
            } catch (Exception e) {
                // When parsing fails, data is never assigned, so only the code tells the caller
                // what happened.
                params.code = -1;
            }
            return params;
        }
    }
}
