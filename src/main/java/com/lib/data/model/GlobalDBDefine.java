/*
 * Collects the storage and login definitions shared by the data layer: SQL default-value
 * fragments, the database name, the operation codes a DbOperationRequest carries, and plain
 * holders for account, token, order, product and user-detail data. The holders expose public
 * mutable fields with no checks. Only AccountInfo has behaviour, ordering accounts so that the
 * most recent login comes first. Fields without an initialiser start as null, 0 or false.
 */
package com.lib.data.model;

import com.lib.util.classToJson.JsonAnnotation;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：数据存储相关定义
 */
public class GlobalDBDefine {
    /**
     * Each fragment is a comma-separated run of SQL literals meant for joining. Text, integer and
     * boolean each give five values ending in a comma, and the long fragment gives two with no
     * trailing comma, so joining all four in that order yields 17 values that end cleanly.
     */
    public static final String DEFAULT_TEXT_VALUE = "'','','','','',";
    public static final String DEFAULT_INTEGER_VALUE = "0,0,0,0,0,";
    public static final String DEFAULT_BOOLEAN_VALUE = "0,0,0,0,0,";
    public static final String DEFAULT_LONG_VALUE = "0,0";

    /**
     * DB名称
     */
    public static final String DB_NAME = "tvb_data_release";



    public static final int MAX_ROW = 200;

    /**数据定义：命令*/
    public static enum ENUM_DBOPERATION {

        // 添加账号数据
        OPERATION_ACCOUNT_ADD_ACCOUNT,

        // 删除单项账号数据
        OPERATION_ACCOUNT_DEL_ITEM,

        // 删除全部账号数据
        OPERATION_ACCOUNT_DEL_ALLITEM,

        // 删除无效账号数据
        OPERATION_ACCOUNT_DEL_INVALID_ITEMS,

        // 更新账号数据
        OPERATION_ACCOUNT_UPDATE_ITEM,

        // 账号数据数量
        OPERATION_ACCOUNT_QUERY_COUNT,

        // 账号数据是否存在
        OPERATION_ACCOUNT_QUERY_ITEM_EXIST,

        // 查询全部账号数据
        OPERATION_ACCOUNT_QUERY_ALL_ITEM,

        // 通过userId获得对应的Account数据
        OPERATION_ACCOUNT_QUERY_ITEM_INFO,

    }

    /**
     * Holds the table-name constant for cached request data.
     */
    public static class CacheTable {

        /**Table 名：主页异步请求缓存表*/
        public static final String TABLE_CACHE_MAINDATA = "cache_mainHttpData";
    }

    /**数据操作请求*/
    public static class DbOperationRequest {

        /**
         * operation picks the action, and data is a bare Object, so whoever handles the request
         * must cast it to the type that operation expects.
         */
        public ENUM_DBOPERATION operation;
        public Object data;
    }

    /**
     * 第三方关联信息键值对数据封装
     */
    public static class ThirdPartyPair {
        /**
         * Generic key/value pair; both halves start as null.
         */
        public String first;
        public String second;
    }

    /**封装从服务获取的用户信息数据*/
    public static class AccountInfo implements Comparable {

        /**用户登录接口返回 userid*/
        public String userId = "";

        /**用户登录接口返回accessToken*/
        public String accessToken = "";

        /**用户登录接口返回的刷新token*/
        public String refreshToken = "";

        /**用户登录接口返回的 expiresIn */
        public String expire = "";

        /**用户登录接口返回的timestamp */
        public String timestamp = "";

        /**用户最后一次登录的时间*/
        public long lastLoginTime = 0;

        /**弹窗提示是否打开云同步功能*/
        public boolean synSwitchOpen = true;

        /**用户登录时返回的随机数*/
        public String randkey = "";

        /** 用户名称 */
        public String name = "";

        /** 用户头像 */
        public String icon = "";

        /** 上次同步时间 */
        public long lastSyncTime = 0;

        /** 邮箱 */
        public String mail = "";

        /** 需要第三方的openid */
        public String openId = "";

        /** 手机号 */
        public String phoneNumber = "";

        /** 登录码的附加信息id */
        public String loginCodeExtra;

        /**选择不同登录渠道*/
        public String loginCode = LoginCode.LOGIN_CODE_PHONE;
        /**
         * 已经绑定从第三方的账户信息，第三方渠道信息描述
         */
        public List<AccountInfoThird> thirdPartyAccounts;

        /**
         * Comparable is used raw, so the argument is cast to AccountInfo: another type throws
         * ClassCastException, and null throws NullPointerException when its lastLoginTime is read.
         */
        @Override
        public int compareTo(Object another) {
            return compareLastLoginTime((AccountInfo) another);
        }

        /**
         * 按最后登录时间比较，登录时间较晚的排在前面
         *
         * @param data 需要比较的账户数据
         */
        public int compareLastLoginTime(AccountInfo data) {

            // Orders by lastLoginTime, newest first: with this at 2000 and data at 1000 the result
            // is -1, so this sorts first; equal times give 0.
            int result = 0;
            if (this.lastLoginTime > data.lastLoginTime) {
                result = -1;
            } else if (this.lastLoginTime < data.lastLoginTime) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * 已经绑定的第三方账户信息，第三方渠道信息描述
     */
    @JsonAnnotation(classID = "AccountInfoThird")
    public static class AccountInfoThird implements Serializable {
        /**
         * 第三方源
         */
        @JsonAnnotation(name = "source", type = JsonAnnotation.Type.String)
        public String source = "";

        /**
         * 第三方昵称
         */
        @JsonAnnotation(name = "nickname", type = JsonAnnotation.Type.String)
        public String nickname = "";

        /**
         * 第三方头像
         */
        @JsonAnnotation(name = "icon", type = JsonAnnotation.Type.String)
        public String icon = "";
    }

    /**
     * 登录渠道码
     */
    public static class LoginCode {

        /*** 手机号登录码 */
        public static final String LOGIN_CODE_PHONE = "phone";
        
        /*** 微信登录码 */
        public static final String LOGIN_CODE_WX = "wx";
        
        /*** QQ登录码 */
        public static final String LOGIN_CODE_QQ = "qq";
        
        /*** 微博登录码 */
        public static final String LOGIN_CODE_WB = "wb";
        
        /*** APP内部数据登录  */
        public static final String LOGIN_CODE_DB = "db";
    }

    /**登录事件响应内容封装*/
    public static class ResultWrapper {

        /**返回的数据*/
        public Object data;
        /**返回错误信息*/
        public String message;
        /**返回成功标识*/
        public boolean success = false;
        
        /** 登录操作是否被取消 */
        public boolean cancelled = false;
    }

    /**在获取二维码之后，登录的状态变化标示*/
    public static class LoginState {

        /**
         * STATUS_PAY_SUCCESS and STATUS_SCAN_SUCCESS are both 1, so the value alone cannot tell
         * them apart; the field or flow it is read from decides which one is meant.
         */
        public static final int STATUS_LOGIN_SUCCESS = 2;
        public static final int STATUS_PAY_SCAN_SUCCESS = 0;
        public static final int STATUS_PAY_SUCCESS = 1;
        public static final int STATUS_PAY_TIMEOUT = 5;
        public static final int STATUS_SCAN_SUCCESS = 1;

        /**登录状态*/
        public int status;

        /**token信息字段*/
        public TokenInfo token;

        /**AccountInfo信息字段*/
        public AccountInfo account;

        /**支付状态*/
        public int payStatus;

        /**二维码Url*/
        public String qrUrl;

        /**二维码*/
        public String qrCode;

        /**错误信息*/
        public int errorCode = -1;

        /**后台拼接JsonObject 对象*/
        public JSONObject extra;
    }

    /**返回的用户基础信息字段封装*/
    public static class TokenInfo {

        /**令牌*/
        public String accessToken;

        /**刷新token*/
        public String refreshToken;

        /**
         * Kept as a String here, while the account table stores expire as an integer column.
         */
        public String expire;

    }

    /**主用户所拥有的VIP数据信息*/
    public static class ProductInfo {

        /**产品Id*/
        public String productId;

        /**判断是否为vip会员*/
        public boolean isVip;
        /**
         * Shown alongside productId; isVip stays false until set.
         */
        public String productName;

    }

    /**扩展字段，用户存储服务器返回的用户登录信息*/
    public static class LoginParams {

        /**参数名称*/
        public String name = "";
        /**参数值*/
        public String value = "";
    }

    /**
     * Int codes for user tiers; 0 is the common user, so an unset int field reads as a common
     * user.
     */
    public static class VipType {

        /**普通用户*/
        public static final int COMMON_TYPE = 0;
        /**黄色VIP用户*/
        public static final int YELLOW_VIP = 1;
        /**蓝色VIP用户*/
        public static final int BLUE_VIP = 2;
    }

    /**
     * 获取返回订单的相关信息
     */
    public static class OrderInfo {
        /**
         * Filled from an order response. orderNote starts empty while orderId and payType start as
         * null, so only orderNote can be read without a null check.
         */
        public long createTime;
        public String orderId;

        public String payType;
        public long expireTime;
        public String orderNote = "";
    }

    /**
     * extraInfo is the only field with a default; every other String here is null until set.
     * vipLevel (int) and level (long) are separate fields.
     */
    public static class UserDetail {
        public String userId;
        public String extraInfo = "";

        /**用户昵称*/
        public String nickname;
        /**用户头像*/
        public String avatar;
        /**性别*/
        public String sex;
        /**生日*/
        public String birthday;
        /**地区*/
        public String area;
        /**手机*/
        public String phone;
        /**邮箱*/
        public String email;
        /**签名*/
        public String signature;
        /**注册时间*/
        public String registerTime;
        /**VIP到期时间*/
        public String vipExpireTime;
        /**VIP等级*/
        public int vipLevel;
        /**个人积分*/
        public String pointBalance;
        /**是否自动续费*/
        public boolean autoRenew;

        public long level;
        public String source;
        public String channel;
        public String remark;

        // 设备ID
        public String deviceId;
    }
}
