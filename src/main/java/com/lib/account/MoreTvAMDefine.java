/*
 * Shared constants, callback interfaces and plain data holders for the account and member code.
 * They cover the DataStore memory keys, the state and error codes, the charge request with its
 * flag bits, and the product, support-item and rights records that MemberManager reads and
 * compares.
 */
package com.lib.account;

import com.lib.trans.event.EventParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MoreTvAMDefine {

    /**
     * Account-side error codes; INIT_DB_ACCOUNTINFO_EMPTY is logged when init cannot load the
     * saved account info.
     */
    public interface AccountErrorCode {
        int INIT_DB_ACCOUNTINFO_EMPTY = 1001;
        int UUID_EMPTY = 1002;
        int ACCOUNT_SYNC_FAILED = 1003;
        int ACCOUNT_DATA_MERGE_FAILED = 1004;
        int TENCENT_SDK_EXPIRE = 1005;
    }

    /**
     * Member-side error codes, numbered in the 2000s, apart from the account codes in the 1000s.
     */
    public interface MemberErrorCode {
        int MEMBER_SUPPORT_FAILED = 2001;
        int SECRET_KEY_FAILED = 2002;
        int MOREPAY_CONFIG_FAILED = 2003;
        int MOREPAY_QRCODE_FAILED = 2004;
        int DETAIL_MEBER_SUPPORT_EMPAY = 2005;
    }

    /**
     * Receives one AccountState value per call, on the main thread when the value is sent through
     * AccountManager.notifyStateChanged.
     */
    public interface OnAccountEventListener {
        void onStateChanged(@AccountState int state);
    }

    public interface AccountLoginType {
        int LOGIN_TYPE_WX = 1;
        int LOGIN_TYPE_QQ = 2;
        int LOGIN_TYPE_PHONE = 3;
    }

    /**
     * Implemented by AccountManager, which stores the login source and then forwards the call to
     * the action from ActionRegistry.
     */
    public interface IAccountAction {
        void login(int loginFrom);
        void logout();
    }

    public interface IChannelAction {
        void onInited();
        void onDestroy();
    }

    /**
     * onClosePage receives one of the exit types 100 to 103 together with a page type such as
     * PAGE_CHARGE.
     */
    public interface OnMemberChargeListener {
        int PAGE_CHARGE = 201;

        int EXIT_TYPE_USER_CANCEL = 100;
        int EXIT_TYPE_RIGHTS_CHECK_OK = 101;
        int EXIT_TYPE_PAY_SUCCESS = 102;
        int EXIT_TYPE_UNKOWN_ERROR = 103;

        void onClosePage(int exitType, int pageType, Object obj);
    }

    /**
     * One charge request, filled by the caller and passed on unchanged to the channel action apart
     * from added flags. Each instance gets its own random sessionId when created.
     */
    public static class ChargeParams {
        // 单次购买
        public static final int FLAG_SINGLE_PAY = 2;
        /**
         * The flags are single bits so they can be combined: FLAG_CLOSE_WITH_RIGHTS is 1 and
         * FLAG_SINGLE_PAY is 2.
         */
        public static final int FLAG_CLOSE_WITH_RIGHTS = 1;

        public String sessionId = UUID.randomUUID().toString();

        public String sid;
        public String fromKey;
        public String memberCode;
        public String title;
        public String templateCode;
        public String goodsCode;
        public boolean isAuth = false;
        public Map<String, String> extraParams;
        public OnMemberChargeListener closeListener;

        /**
         * Bit set built by addFlag; MemberManager adds FLAG_SINGLE_PAY for support items of sid
         * type.
         */
        private int flags = 0;

        public ChargeParams addFlag(int flag) {
            flags |= flag;
            return this;
        }

        /**
         * True only when every bit of flag is set. With flags at 2, hasFlag(2) is true and
         * hasFlag(1) is false; after addFlag(1), flags becomes 3 and both hold.
         */
        public boolean hasFlag(int flag) {
            return flag == (flags & flag);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder( "ChargeParams{" );
            sb.append( "flag=" ).append( flags );
            sb.append( ", sid=" ).append( sid );
            sb.append( ", title=" ).append( title );
            sb.append( ", memberCode=" ).append( memberCode );
            sb.append( ", templateCode=" ).append( templateCode );
            sb.append( ", goodsCode=" ).append( goodsCode );
            sb.append( ", extraParam=" ).append( extraParams );
            sb.append( ", sessionId=" ).append( sessionId );
            sb.append( ", isAuth=" ).append( isAuth );
            sb.append( ", fromKey=" ).append( fromKey );
            sb.append( "}" );
            return sb.toString();
        }
    }

    public interface IMemberAction extends IChannelAction {
        // 权益购买
        void charge(ChargeParams params);

        void refreshRights(EventParams.IFeedback feedback);

        void webActivity(String name, Map<String, String> params);
    }

    public static class AccountBinding {
        public String code;
        public String name;
        public int status;
        public String token;
        public String extra;
    }

    public interface OnMemberRightsListener {
        void onRightsUpdate();
    }

    public static class MemberProduct {
        public String code;
        public String name;
        public String icon;
        public String status;
        public long expireTime;
        public String type;

        public List<String> copyrightCodes;
        public List<String> sids;
    }

    /**
     * Entry of the support list. code is matched against ChargeParams.memberCode and, in
     * checkRights, against MemberProduct.name; channel selects the member action.
     */
    public static class MemberSupportItem {
        public String channel;

        public String title;
        public String code;
        public String authType;
        public List<String> sids;

        // 平台权益校验的开关 未配置时为开启状态
        public boolean enabled = true;
    }

    public interface SyncDataFlagKey {
        String KEY_SYN_SUBJECT_STATE = "key_syn_subject_state";
        String KEY_SYN_COLLECT_STATE = "key_syn_collect_state";
        String KEY_SYN_HISTORY_STATE = "key_syn_history_state";
        String KEY_SYN_STAR_STATE = "key_syn_star_state";
        String KEY_SHORT_VIDEO_COLLECT_STATE = "key_short_viedo_collect_state";
        String KEY_NEW_PROGRAM_ORDER = "key_new_program_order";
        String KEY_TAG = "key_tag";
        String KEY_MATCH_LIVE_RESERVATION = "key_match_live_reservation";
        String KEY_CHANNEL_LIVE_RESERVATION = "key_channel_live_reservation";
    }

    /**
     * Each state is a distinct bit, and notifyStateChanged sends one at a time. Source retention
     * means the annotation is dropped at compile time, so nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountState {
        int STATE_USER_CANCEL_LOGIN = 0x00000001;
        int STATE_LOGIN_SUCCESS = 0x00000002;
        int STATE_USER_LOGOUT = 0x00000004;
        int STATE_LOGOUT_BY_SERVER_EXPIRE = 0x00000008;
        int STATE_APP_CHECK_ERROR = 0x00000010;
        // 账号信息获取成功
        int STATE_ACCOUNT_INIT_SUCCESS = 0x00000020;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerCheckError {
        int HOSTERROR = -18;
        int ACCESSTOKEN_EXPIRED = 77777;
        int ACCESSTOKEN_INVALID = 88888;
        int ACCESSTOKEN_INVALID_FOCUS = 85555;
        // 无效的sign
        int SIGNATURE_FAILED = 99999;
    }

    /**
     * Keys of DataStore memory entries; the account info, the support list and the login source
     * are stored under these by the manager classes.
     */
    public interface AMKeys {
        String KEY_MORETV_ACCOUNT_INFO = "key_moretv_account_info";
        String KEY_MEMBER_PAY_PARAMS = "key_member_pay_params";
        String KEY_MEMBER_SUPPORT_LIST = "key_member_support_list";
        String KEY_MEMBER_RIGHTS_UPDATE_STATUS = "key_member_rights_update_status";
        String KEY_SECURITY_CENTER_SECRET_INFO = "security_center_secret_info";
        String KEY_MEMBER_RIGHTS_MORETV = "key_member_rights_moretv";
        String KEY_MORETV_LOGIN_FROM = "key_moretv_login_from";
        String KEY_LOGIN_PAGE_BG_URL = "key_login_page_bg_url";
    }

    public static class MemberRightsGroup {
        public String channel;
        public String name;
        public String code;
        public String status;
        public List<MemberRightsDetail> rights;
    }

    public static class MemberRightsDetail {
        public String productCode;
        public String productName;
        public String packageId;
        public String packageName;
        public String endTime;
        public String startTime;
        public String channel;
        public String payType;
        public String orderId;
        public String price;
        public String currency;
        public String remark;
        public boolean valid;
    }

    public static class CopyrightGroup {
        public int type;
        public List<CopyrightCode> items;
    }

    public static class CopyrightCode {
        public String code;
        public String name;
    }

    /**
     * MEMBER_TYPE_PACK and MEMBER_TYPE_SID are compared with MemberProduct.status, and
     * MEMBER_TYPE_SID is also compared with MemberSupportItem.authType.
     */
    public static final String MEMBER_TYPE_PACK = "member";
    public static final String MEMBER_TYPE_SID = "sid";
    public static final String QR_REQ_TYPE_KEY = "qrReqBizType";
    public static final String HEADER_UUID = "uuid";
    public static final String HEADER_SIGNATURE = "signature";

    public static final int QR_REQ_TYPE_LOGIN = 1;
    public static final int QR_REQ_TYPE_PAY = 2;

    @Retention(RetentionPolicy.SOURCE) // 注解的保留策略
    public @interface AMChannelType {
        String CHANNEL_MORETV = "moretv";
        String CHANNEL_MORETV_LOGIN = "moretv_login";
    }

    public static final String MEMBER_YOUKU = "tvb_member";
}
