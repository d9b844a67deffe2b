/*
 * Turns the HTTP response of a play-authorization request into one memberAuth(what, extra) call,
 * where what is EVENT_MEDIA_AUTH_SUCCESS (804) or EVENT_MEDIA_AUTH_FAILURE (805) and extra carries
 * the reason. handleFeedback picks the path: an empty response reports a network failure, HTTP 200
 * goes to parseAuthResult, anything else to parseErrorStatus, and parseAuthResult also hands over
 * to parseErrorStatus when the JSON status is not 200. The isVipMovie flag chooses between reason
 * codes on failure paths.
 */
package com.hm.playsdk.mid.moretv;

import android.text.TextUtils;

import com.hm.playsdk.log.PlayUtil;
import com.lib.trans.event.task.HttpTaskResult;

import org.json.JSONObject;

public class MemberPlayAuthManager {

    /**
     * Receiver of the result for each response; set in the constructor and nulled by
     * clearCallback.
     */
    private MemberPlayAuthCallBack callBack;
    private static String TAG =  "MemberPlayAuthManager";

    public MemberPlayAuthManager(MemberPlayAuthCallBack callBack) {
        this.callBack = callBack;

    }

    public void handleFeedback(boolean isVipMovie, HttpTaskResult result) {
        HttpTaskResult normalResult = result;
        // A null result and one with an empty message are treated alike, as no network: VIP titles
        // get AUTH_RESULT_EMPTY (-17), others AUTH_FREEPROGRAM_NETEXCEPTION (666).
        if(normalResult != null && !TextUtils.isEmpty(normalResult.getMessage())) {
            PlayUtil.logTaggedDebug(TAG, "MemberPlayAuthFeedBack result:" + normalResult.getMessage()+" code:"+normalResult.getStatusCode2());
            // statusCode2 is compared with SUCCESS (200); any other code still carries a body that
            // parseErrorStatus reads for the server status.
            if(MemberPlayAuthCallBack.SUCCESS == normalResult.getStatusCode2()) {
                parseAuthResult(normalResult.getMessage(),isVipMovie);
            } else {
                //错误code
                parseErrorStatus(normalResult.getMessage(),isVipMovie);
            }
        } else {
            //无网络
            if(callBack != null) {
                if(isVipMovie) {
                    callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,MemberPlayAuthCallBack.AUTH_RESULT_EMPTY);
                } else {
                    callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,MemberPlayAuthCallBack.AUTH_FREEPROGRAM_NETEXCEPTION);
                }

            }
        }

    }

    public void clearCallback() {
        callBack = null;
    }

    /***
     * 解析鉴权结果
     */
    private void parseAuthResult(String result,boolean isVipMovie) {
        PlayUtil.logTaggedDebug(TAG, "parseAuthResult isVipProgram:" + isVipMovie);
        JSONObject java = null;
        try {
            java = new JSONObject(result);
            int status = java.optInt("status");
            // The JSON status is checked separately from the HTTP code; if it is 200 but there is
            // no data key, no callback is made.
            if(MemberPlayAuthCallBack.SUCCESS == status){
                if(java.has("data")) {
                    // If data is not an object, optJSONObject returns null and the next lookup
                    // throws into the catch below.
                    JSONObject data = java.optJSONObject("data");

                    int copyRight = data.optInt("copyright");
                    int programIsVip = data.optInt("programIsVip");
                    int isPassAuth = data.optInt("isPassAuth");
                    String cp = data.optString("cp");
                    int userIsVip = data.optInt("accountIsVip");
                    String playToken = data.optString("playToken");
                    String cpToken = data.optString("cpToken");




                    if(copyRight == 1) {
                        if(isPassAuth == 1) {
                            callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_SUCCESS,MemberPlayAuthCallBack.SUCCESS);
                        } else {
                            callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,
                                    MemberPlayAuthCallBack.AUTH_ERROR);
                        }
                    } else {
                        PlayUtil.logError(TAG + " parseAuthResult no copyright!");
                        callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,
                                MemberPlayAuthCallBack.AUTH_NO_COPYRIGHT);
                    }

                }
            } else {
                //服务器解析错误
                parseErrorStatus(result,isVipMovie);
            }

        } catch (Exception e) {
            // Malformed JSON or any other exception: free titles get
            // AUTH_FREEPROGRAM_UNKNOWN_ERROR (888), VIP titles AUTH_PARSE_EXCEPTION (-16).
            if(callBack != null) {
                if(!isVipMovie) {
                    callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,MemberPlayAuthCallBack.AUTH_FREEPROGRAM_UNKNOWN_ERROR);
                } else {
                    callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,MemberPlayAuthCallBack.AUTH_PARSE_EXCEPTION);
                }

            }
            e.printStackTrace();
        }
    }

    // 解析服务器返回的错误status状态
    private void parseErrorStatus(String result,boolean isVipMovie){
        PlayUtil.logError(TAG + " parseErrorStatus isVipProgram:" + isVipMovie);
        try {
            JSONObject java = new JSONObject(result);
            int status = java.optInt("status");
            // A missing forcedOffline counts as 0, so only an explicit 1 switches to the
            // forced-logout code.
            int forcedOffline = java.optInt("forcedOffline",0);
            boolean isOffLine = false;
            if( forcedOffline == 1) {
                isOffLine = true;
            }

            // A missing status reads as 0 and falls to default.
            switch (status) {
                case MemberPlayAuthCallBack.SYS_ERROR:
                case MemberPlayAuthCallBack.INCORRECT_ACCESS_TOKEN:
                case MemberPlayAuthCallBack.EXPIRED_ACCESS_TOKEN:
                case MemberPlayAuthCallBack.PARMS_ERROR:
                case MemberPlayAuthCallBack.PARMS_EMPTY:
                case MemberPlayAuthCallBack.INCORRECT_REFRESH_TOKEN:
                case MemberPlayAuthCallBack.EXPIRED_REFRESH_TOKEN:
                case MemberPlayAuthCallBack.PARM_ACCOUNTID_EMPTY:
                case MemberPlayAuthCallBack.PARM_CP_EMPTY:
                case MemberPlayAuthCallBack.PARM_VIDEOINFO_EMPTY:
                case MemberPlayAuthCallBack.AUTH_INTERNAL_ERROR:

                    if(callBack != null) {

                        // Listed statuses pass through as extra unless forcedOffline is 1, e.g.
                        // status 102 with forcedOffline 1 reports 85555, without it 102.
                        if(isOffLine) {
                            callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE, MemberPlayAuthCallBack.ACCESSTOKEN_INVALID_FOCUS);
                        } else {
                            callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE, status);
                        }
                    }
                    break;
                default:
                    if(callBack != null) {
                        // Unlisted statuses reach the callback unchanged only for VIP titles; for
                        // free titles, e.g. 506, the extra becomes 888.
                        if (!isVipMovie) {
                            callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE, MemberPlayAuthCallBack.AUTH_FREEPROGRAM_UNKNOWN_ERROR);
                        } else {
                            callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE, status);
                        }
                    }
            }
        } catch (Exception e) {
            // Same fallback as in parseAuthResult when the body is not valid JSON.
            if(callBack != null) {
                if(!isVipMovie) {
                    callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,MemberPlayAuthCallBack.AUTH_FREEPROGRAM_UNKNOWN_ERROR);
                } else {
                    callBack.memberAuth(MemberPlayAuthCallBack.EVENT_MEDIA_AUTH_FAILURE,MemberPlayAuthCallBack.AUTH_PARSE_EXCEPTION);
                }
            }
        }

    }

    /**
     * Contract for auth results; 804 and 805 equal IMidDefine's EVENT_MEDIA_AUTH_SUCCESS and
     * FAILURE, which MoreTvEventTranslator turns into 12 and 13.
     */
    public interface MemberPlayAuthCallBack {
        //正常情况success
        int EVENT_MEDIA_AUTH_SUCCESS = 804;
        int EVENT_MEDIA_AUTH_FAILURE = 805;

        int AUTH_DEFAULT = -200;
        int ACCESSTOKEN_INVALID_FOCUS = 85555; //通知强制登出
        //服务器返回的错误status状态码
        int SUCCESS = 200;                      //成功
        int SYS_ERROR = 500;                    //服务器错误
        int INCORRECT_ACCESS_TOKEN = -400;      //accessToken错误
        int EXPIRED_ACCESS_TOKEN = 102;         //accessToken过期
        int PARMS_ERROR = 502;                  //accessToken为空
        int PARMS_EMPTY = 503;                  //参数为空
        int PARM_VIDEOINFO_EMPTY = 517;         //sid & nid 不能同时为空
        int PARM_CP_EMPTY = 516;                //nid一定不能为空
        int PARM_ACCOUNTID_EMPTY = 511;         //accountId为空
        int INCORRECT_REFRESH_TOKEN = 105;    //refreshToken 错误
        int EXPIRED_REFRESH_TOKEN = 106;      //refreshToken 过期
        int AUTH_INTERNAL_ERROR = 553;        //auth内部错误

        int AUTH_PROGRAM_VIP_ERROR = 506;         //付费影片您无权限观看
        int AUTH_ACCOUNT_NOVIP_ERROR = 507;    //付费影片您无相关VIP权限

        //TVBPlayer认证异常
        int AUTH_FREEPROGRAM_UNKNOWN_ERROR = 888;              //解析异常,未知错误
        int AUTH_PARSE_EXCEPTION = -16;    //解析异常
        int AUTH_RESULT_EMPTY = -17;        //解析数据为空
        int AUTH_ERROR = -19;          //鉴权异常
        int AUTH_UNKNOWNHOST_EXCEPTION = -18;        //域名解析错误
        int AUTH_FREEPROGRAM_NETEXCEPTION = 666;      //无网络异常
        int AUTH_NO_COPYRIGHT = -300;  //贴片外链没有版权

        /**
         * what is 804 or 805; extra is a reason code from this interface or a raw server status.
         */
        public void memberAuth(int what, int extra);
    }


}
