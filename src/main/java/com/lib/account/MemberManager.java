package com.lib.account;

import android.text.TextUtils;

import com.lib.account.channel.ActionRegistry;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.task.parser.MemberSupportListParser;
import com.lib.am.util.AMDialogUtil;
import com.lib.am.util.AccountMemberLog;
import com.lib.am.util.MemberStatistics;
import com.lib.bi.BiLogHelper;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.AccountMemberProxy;
import com.lib.util.CacheTimeManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.NoOpTask;
import com.lib.util.RetryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the member proxy of AccountMemberProxy in its constructor.
 */
public class MemberManager implements AccountMemberProxy.IMemberProxy {
    private final static String TAG = "MemberManager";

    private static volatile MemberManager instance;

    private List<String> copyrightCodes;
    private List<MoreTvAMDefine.OnMemberRightsListener> rightsListeners;

    /**
     * secretKeyReady turns true only after SecurityKeyManager.init reports success; initing blocks
     * a second key request while one is running.
     */
    private boolean secretKeyReady;
    private boolean initing;

    public static MemberManager getInstance() {
        if (instance == null) {
            synchronized (MemberManager.class) {
                if (instance == null) {
                    instance = new MemberManager();
                }
            }
        }
        return instance;
    }

    private MemberManager() {
        copyrightCodes = new ArrayList<>();
        rightsListeners = new ArrayList<>();
        AccountMemberProxy.getInstance().setMemberProxy(this);
    }

    public void init() {
        // Account init comes first so the saved account can be reloaded; member init is skipped
        // once the key is ready or while a key request is running.
        AccountManager.getInstance().init();

        if (!secretKeyReady && !initing) {
            initMember();
        }
    }

    public void initMember() {
        if (initing) {
            AccountMemberLog.publishLog(TAG, "member is initing");
        } else {
            AccountMemberLog.publishLog(TAG, "member Init");

            // 初始化步骤：1.请求密钥 2.请求支持权益列表
            secretKeyReady = false;
            initing = true;
            // 重试机制
            new RetryHelper().start(new RetryHelper.RetryRunnable() {
                @Override
                public void retryRun(final RetryHelper.RetryStateFeedback stateFeedback) {
                    SecurityKeyManager.getInstance().init(new EventParams.IFeedback() {
                        @Override
                        public <T> void processFeedback(int what, String errInfo, boolean success, T obj) {
                            if (success && obj != null) {
                                if (stateFeedback != null) {
                                    stateFeedback.onRetryState(true);
                                }
                                // 密钥初始化成功
                                AccountMemberLog.publishLog(TAG, "requestMoreTvSecretKey successs");

                                // The rights refresh started here still depends on isMemberEnvOk,
                                // which also needs a logged-in account with its info in memory.
                                secretKeyReady = true;
                                initing = false;
                                // 请求有权益的产品列表
                                MemberManager.this.refreshRightsIfNeeded();
                            } else {
                                if (stateFeedback != null) {
                                    stateFeedback.onRetryState(false);
                                }
                            }
                        }
                    });
                }

                @Override
                public void retryFinished() {
                    // Clearing initing lets a later init or initMember start the key request
                    // again.
                    AccountMemberLog.publishLog(TAG, "requestMoreTvSecretKey retry finish, clear uuid");
                    // 密钥初始化失败 清除uuid
                    CommonUtil.setUuid("");
                    initing = false;
                }
            });

            // 加载账号体系产品support列表
            CommonUtil.executeTask(new NoOpTask() {
                @Override
                public boolean doTask() {
                    new MemberSupportListParser().loadMemberSupportCache();
                    return true;
                }
            });
            AccountMemberHttpRequest.getSupportMemberList(null);
        }
    }

    public void addRightsListener(MoreTvAMDefine.OnMemberRightsListener listener) {
        // Null and duplicate listeners are ignored, so a listener is called at most once per
        // update.
        if (listener != null && !rightsListeners.contains(listener)) {
            rightsListeners.add(listener);
        }
    }

    public void removeRightsListener(MoreTvAMDefine.OnMemberRightsListener listener) {
        if (listener != null && rightsListeners.contains(listener)) {
            rightsListeners.remove(listener);
        }
    }

    public void notifyRightsUpdate() {
        CommonUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MoreTvAMDefine.OnMemberRightsListener[] data = new MoreTvAMDefine.OnMemberRightsListener[rightsListeners.size()];
                rightsListeners.toArray(data);
                for (MoreTvAMDefine.OnMemberRightsListener listener : data) {
                    listener.onRightsUpdate();
                }
            }
        });
        refreshCopyrightCodes();

        AccountMemberLog.developLog(TAG, "member copyrights : " + getMemberCopyrightCodeList());

        BiLogHelper.getInstance().collectBaseInfoAsync();
    }

    public boolean charge(MoreTvAMDefine.ChargeParams params) {
        return chargeWithNotice(params, true);
    }

    /**
     * Returns true only when a channel action took the charge. The lookup never yields null: an
     * unknown code gives a disabled item, so a memberCode missing from the support list shows the
     * not-support dialog (if notice is set) and returns false. Items whose authType is sid add
     * FLAG_SINGLE_PAY to the caller's params before the action sees them.
     */
    public boolean chargeWithNotice(MoreTvAMDefine.ChargeParams params, boolean notice) {
        AccountMemberLog.developLog(TAG, "charge : " + params.toString() + " , withNotice : " + notice);
        MemberStatistics.reportPurchaseEntrance(params);

        MoreTvAMDefine.MemberSupportItem supportItem = findSupportItemWithNotice(params.memberCode, notice);
        if (supportItem != null && supportItem.enabled) {
            MoreTvAMDefine.IMemberAction action = ActionRegistry.getMemberAction(supportItem.channel);

            if (MoreTvAMDefine.MEMBER_TYPE_SID.equals(supportItem.authType)) {
                params.addFlag(MoreTvAMDefine.ChargeParams.FLAG_SINGLE_PAY);
            }

            if (action != null) {
                AppShareManager.getInstance().setOpenOtherActivity(true);
                action.charge(params);
                return true;
            } else if (notice) {
                AMDialogUtil.showNotSupportDialog(null);
            }
        }
        return false;
    }

    public void webActivity(String action, Map<String, String> pragma) {
        AccountMemberLog.developLog(TAG, "webActivity : " + action);
    }

    public MoreTvAMDefine.MemberSupportItem findSupportItem(final String memberCode) {
        return findSupportItemWithNotice(memberCode, true);
    }

    /**
     * Returns the first item whose code equals memberCode. If the list has no match, the
     * not-support dialog is shown; if the list is empty or absent, a new download starts and the
     * fail dialog is shown instead. Both misses return a new item with enabled false rather than
     * null, so callers can test enabled without a null check.
     */
    public MoreTvAMDefine.MemberSupportItem findSupportItemWithNotice(final String memberCode, boolean notice) {
        List<MoreTvAMDefine.MemberSupportItem> data = (List<MoreTvAMDefine.MemberSupportItem>)
                DataStore.getMemory(MoreTvAMDefine.AMKeys.KEY_MEMBER_SUPPORT_LIST);

        if (!CollectionUtil.isEmpty(data)) {
            for (MoreTvAMDefine.MemberSupportItem item : data) {
                if (TextUtils.equals(item.code, memberCode)) {
                    return item;
                }
            }
            if (notice) {
                AMDialogUtil.showNotSupportDialog(null);
            }
        } else {
            // 拉取配置文件
            AccountMemberHttpRequest.getSupportMemberList(null);
            if (notice) {
                AMDialogUtil.showAccountMemberFailDialog(null);
            }
        }
        MoreTvAMDefine.MemberSupportItem item = new MoreTvAMDefine.MemberSupportItem();
        item.enabled = false;
        return item;
    }

    @Override
    public boolean hasEachMember() {
        boolean isMember = AccountManager.getInstance().isLoggedIn() && !CollectionUtil.isEmpty(getMemberRights());
        return isMember;
    }

    @Override
    public String getMemberInfo() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        List<MoreTvAMDefine.MemberProduct> data = getMemberRights();
        if (!CollectionUtil.isEmpty(data)) {
            boolean first = true;
            for (MoreTvAMDefine.MemberProduct product : data) {
                if (!first) {
                    sb.append(",");
                }
                sb.append(product.name);
                first = false;
            }
        }
        return sb.toString();
    }

    @Override
    public List<String> getMemberCopyrightCodeList() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return null;
        }
        synchronized (TAG) {
            return copyrightCodes;
        }
    }

    /**
     * Collects codes from every moretv product whatever its status, and keeps duplicates. Only the
     * clear-and-fill step runs under the lock on TAG, the same lock getMemberCopyrightCodeList
     * takes.
     */
    public void refreshCopyrightCodes() {
        List<String> allCodes = new ArrayList<>();
        // 只取moretv授权的购买数据
        List<MoreTvAMDefine.MemberProduct> data = getRightsByType(MoreTvAMDefine.AMChannelType.CHANNEL_MORETV);
        if (!CollectionUtil.isEmpty(data)) {
            for (MoreTvAMDefine.MemberProduct member : data) {
                if (!CollectionUtil.isEmpty(member.copyrightCodes)) {
                    allCodes.addAll(member.copyrightCodes);
                }
            }
        }

        // 存储权益版权代码
        synchronized (TAG) {
            if (copyrightCodes == null) {
                copyrightCodes = new ArrayList<>();
            }
            copyrightCodes.clear();
            copyrightCodes.addAll(allCodes);
        }
    }

    public boolean checkRight(String item) {
        return checkRights(item, "");
    }

    /**
     * Needs a login and an enabled support item for the code, looked up without dialogs. A product
     * counts when its name equals the support item's code: status member grants at once, and
     * status sid grants only if its sids contain the given sid. The loop stops at the first grant,
     * so a later matching product cannot turn the result back to false. For example, with sid s1,
     * a sid-status product with sids [s1, s2] grants and one with [s2] does not.
     */
    public boolean checkRights(String item, String sid) {
        boolean ret = false;

        if (AccountManager.getInstance().isLoggedIn()) {
            MoreTvAMDefine.MemberSupportItem supportItem = findSupportItemWithNotice(item, false);
            if (supportItem != null && supportItem.enabled) {
                List<MoreTvAMDefine.MemberProduct> data = getRightsByType(MoreTvAMDefine.AMChannelType.CHANNEL_MORETV);
                if (!CollectionUtil.isEmpty(data)) {
                    for (MoreTvAMDefine.MemberProduct member : data) {
                        if (TextUtils.equals(supportItem.code, member.name)) {
                            if (MoreTvAMDefine.MEMBER_TYPE_PACK.equals(member.status)) {
                                ret = true;
                            } else if (MoreTvAMDefine.MEMBER_TYPE_SID.equals(member.status)) {
                                if (!CollectionUtil.isEmpty(member.sids) && member.sids.contains(sid)) {
                                    ret = true;
                                } else {
                                    ret = false;
                                }
                            }
                            if (ret) {
                                break;
                            }
                        }
                    }
                }
            }
            // Only checks made while logged in are logged; logged-out calls return false without a
            // log.
            AccountMemberLog.publishLog(TAG, String.format("check member rights : %s - %s => %s", item, sid, ret));
        }

        return ret;
    }

    public void refreshRightsIfNeeded() {
        // When the environment is ready and the cache time under key_member_rights_cache_time is
        // not fresh for the window of 15, the stored time is removed and a full refresh is sent.
        if (isMemberEnvOk() && !CacheTimeManager.getInstance().isFresh("key_member_rights_cache_time", 15)) {
            // 超出缓存时间，进行刷新
            CacheTimeManager.getInstance().removeCacheTime("key_member_rights_cache_time");
            refreshRights2(null);
        }
    }

    /**
     * Does nothing when isMemberEnvOk fails, and in that case the feedback is never called.
     */
    public void refreshRights2(EventParams.IFeedback feedback) {
        if (isMemberEnvOk()) {
            // 会员鉴权默认走moretv
            ActionRegistry.getMemberAction(MoreTvAMDefine.AMChannelType.CHANNEL_MORETV).refreshRights(feedback);
        }
    }

    /**
     * Checks run in order and the first failure is logged: a login (which may be only a uid in
     * prefs), then account info in memory, then a ready security key.
     */
    private boolean isMemberEnvOk() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountMemberLog.publishLog(TAG, "hasMemberEnvOk no account login");
            return false;
        } else if (AccountManager.getInstance().getLoginAccountInfo() == null) {
            AccountMemberLog.publishLog(TAG, "hasMemberEnvOk account not inited");
            return false;
        } else if (!SecurityKeyManager.getInstance().isReady()) {
            AccountMemberLog.publishLog(TAG, "hasMemberEnvOk security donot inited");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取有效状态的权益列表
     * @return member.status == 'member'
     */
    public List<MoreTvAMDefine.MemberProduct> getMemberRights() {
        // Because it reads through getRightsByType, this call can start a rights refresh; the list
        // it returns is always new and never null.
        List<MoreTvAMDefine.MemberProduct> data = getRightsByType(MoreTvAMDefine.AMChannelType.CHANNEL_MORETV);

        List<MoreTvAMDefine.MemberProduct> rights = new ArrayList<>();
        if (!CollectionUtil.isEmpty(data)) {
            for (MoreTvAMDefine.MemberProduct member : data) {
                if (MoreTvAMDefine.MEMBER_TYPE_PACK.equals(member.status)) {
                    rights.add(member);
                }
            }
        }
        return rights;
    }

    public List<MoreTvAMDefine.MemberProduct> getRightsByType(String channel) {
        // Each read may start a refresh first, then returns whatever is in memory at that moment.
        refreshRightsIfNeeded();

        String key = AccountMemberLog.getRightsKey(channel);
        // A channel with no rights key gives null instead of a lookup.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return (List<MoreTvAMDefine.MemberProduct>) DataStore.getMemory(key);
    }

    public void saveRightsByType(String channel, List<MoreTvAMDefine.MemberProduct> rights) {
        // A channel with no rights key is dropped without any storage.
        String key = AccountMemberLog.getRightsKey(channel);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DataStore.putMemory(key, rights);
    }

    public void clearMemberData() {
        AccountMemberLog.publishLog(TAG, "clearMemberData");
        if (copyrightCodes != null) {
            copyrightCodes.clear();
        }
        DataStore.removeMemory(AccountMemberLog.getRightsKey(MoreTvAMDefine.AMChannelType.CHANNEL_MORETV));
    }
}
