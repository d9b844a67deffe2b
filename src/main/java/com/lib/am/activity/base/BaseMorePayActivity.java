/*
 * Base Activity for pages that sell membership goods through a payment QR code, built on the
 * polling loop of BaseAmActivity. onCreate reads the charge params from DataStore and either
 * closes at once when the member already holds the rights, or hands over to the subclass's
 * initPage. requestQrcode fetches a code, and each successful fetch restarts polling and schedules
 * a timeout whose expiry fetches a fresh code. onPayPolled and onLoginResult turn polled states
 * into statistics, rights refreshes and a result code, which finish() passes to the close listener
 * held in the params.
 */
package com.lib.am.activity.base;

import android.os.Bundle;

import com.app.tools.AppUtil;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.am.util.MemberStatistics;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买页面基类
 */
public abstract class BaseMorePayActivity<T extends BaseViewManager> extends BaseAmActivity {
    /**
     * Kept apart from the inherited presenter; releaseResources only calls onDestroy on that one.
     */
    protected T payPresenter;
    protected MoreTvAMDefine.ChargeParams payParams;
    /**
     * Defaults to 100. It is set to 101 when the rights check passes and to 102 after a polled
     * payment success.
     */
    protected int resultCode = 100;// 页面关闭时回传的结果码
    /**
     * qrCode values already reported as scanned, so each code is reported once per page.
     */
    private List<String> queriedGoodsCodes = new ArrayList<>();// 已经上报扫码的二维码标识
    /**
     * Stops requestQrcode from sending overlapping requests. It is reset when the response arrives
     * on a live page.
     */
    private boolean requesting = false;// 是否在请求中

    /**
     * fill common param:
     * accountId, accessToken, nickname, avatar, deviceId, appVersion,
     * userId, promotionChannel, member_code, flow_id, goods_code, qrReqBizType
     * @param target json to fill
     * @param goodsInfo MemberRightsDetail的字段
     */
    protected void fillCommonParams(JSONObject target, MoreTvAMDefine.MemberRightsDetail goodsInfo) {
        // A null target is ignored.
        if (null == target) {
            return;
        }

        try {
            // putOpt skips null values, so missing account or device fields are left out of the
            // JSON.
            GlobalDBDefine.AccountInfo info = AccountManager.getInstance().getLoginAccountInfo();
            if (null != info) {
                target.putOpt("accountId", info.userId);
                target.putOpt("accessToken", info.name);
                target.putOpt("nickname", info.accessToken);
                target.putOpt("avatar", info.refreshToken);
            }
            target.putOpt("deviceId", CommonUtil.getStoredDeviceId());
            target.putOpt("appVersion", AppUtil.getAppVersion(CommonUtil.getAppContext()));
            target.putOpt("userId", CommonUtil.getStoredUserId());
            target.putOpt("promotionChannel", CommonUtil.getChannelNo());
            if (null != payParams) {
                target.putOpt("member_code", payParams.memberCode);
                target.putOpt("flow_id", payParams.sessionId);
            }
            if (null != goodsInfo) {
                target.putOpt("goods_code", goodsInfo.packageName);
            }
            target.put("qrReqBizType", 2);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The params must be stored under this key before the page starts. Without them an error
        // dialog is shown, and closing it finishes the page.
        payParams = (MoreTvAMDefine.ChargeParams) DataStore.popMemory("key_member_pay_params");
        if (null == payParams) {
            AccountMemberLog.publishLog(getLogTag(), "onCreate with ChargeParam is null");
            showRequestError();
        } else {
            // Flag 1 makes the page check rights first. If the member already holds them, the page
            // closes with 101 before initPage runs, so the subclass never initializes.
            if (payParams.hasFlag(1) && MemberManager.getInstance().checkRights(payParams.memberCode, payParams.sid)) {
                resultCode = 101;
                AccountMemberLog.publishLog(getLogTag(), "onCreate rights check success");
                finish();
            } else {
                MemberStatistics.reportPurchasePageView(payParams);
                initPage(savedInstanceState);
            }
        }
    }

    @Override
    protected void onPollTimeout() {
        // An expired code is replaced by requesting a new one, which restarts polling and the
        // timeout.
        requestQrcode();
    }

    /**
     * 请求支付二维码，请求中时不重复请求
     */
    protected void requestQrcode() {
        if (!requesting) {
            requesting = true;
            AccountMemberHttpRequest.getMPayQrcode(getQrcodeParams(), qrcodeFeedback);
        }
    }

    private EventParams.IFeedback qrcodeFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T obj) {
            if (isFinishing()) {
                AccountMemberLog.publishLog(getLogTag(), "requestMPayQrcode back with page finished");
                return;
            }

            // Cleared only here, and only for a live page.
            requesting = false;
            if (success && obj instanceof JsonResult) {
                JsonResult result = (JsonResult) obj;
                showQrcode((MoreTvAMDefine.CopyrightGroup) result.data);

                // Polling and the timeout start only after a code is shown. The timeout is type
                // minutes minus 15 seconds, so type 10 gives 585000 ms.
                poll();
                scheduleTimeout(((MoreTvAMDefine.CopyrightGroup) result.data).type, 15);
            } else {
                // On failure the subclass gets null, and neither polling nor a timeout is started.
                showQrcode(null);
            }
        }
    };

    /**
     * 显示支付二维码
     *
     * @param group 终端二维码，含有商品信息
     */
    protected abstract void showQrcode(MoreTvAMDefine.CopyrightGroup group);

    /**
     * 是否登录成功
     * @param isPollSuccess 接口返回是否登录成功
     * @return 是否需要finish页面
     */
    @Override
    protected boolean onLoginResult(boolean isPollSuccess) {
        // Always returns false, so the base class never finishes on login. With flag 1, a detected
        // login refreshes rights, and the page closes with 101 only if the refreshed rights cover
        // memberCode and sid.
        if (isPollSuccess && payParams.hasFlag(1)) {
            MemberManager.getInstance().refreshRights2(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int type, String message, boolean success, T obj) {
                    if (isFinishing()) {
                        AccountMemberLog.publishLog(getLogTag(), "account login refreshRights with page is finished");
                        return;
                    }

                    if (MemberManager.getInstance().checkRights(payParams.memberCode, payParams.sid)) {
                        resultCode = 101;
                        finish();
                    }
                }
            });
        }

        return false;
    }

    /**
     * 轮询到支付状态时回调，进行支付状态检测
     *
     * @param loginState 全局登录状态
     * @return false 继续轮询；true 存在问题或成功，停止轮询
     */
    @Override
    protected boolean onPayPolled(GlobalDBDefine.LoginState loginState) {
        super.onPayPolled(loginState);

        // errorCode 1 means the payment succeeded. Returning true stops polling and cancels the
        // timeout in the base class. The page then finishes with 102 when the rights refresh
        // answers, whatever its outcome.
        if (1 == loginState.errorCode) {
            // 支付成功
            MemberStatistics.reportPaySuccess(payParams, loginState.token);
            MemberManager.getInstance().refreshRights2(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int type, String message, boolean success, T obj) {
                    if (isFinishing()) {
                        AccountMemberLog.publishLog(getLogTag(), "poll pay success, but page is finished");
                        return;
                    }

                    resultCode = 102;
                    finish();
                }
            });

            return true;
        } else {
            // errorCode 5 asks for a new code, which is ignored while a fetch is in progress.
            // errorCode 0 reports a scanned code once per qrCode. Any other code just keeps
            // polling.
            if (5 == loginState.errorCode) {
                requestQrcode();
            } else if (0 == loginState.errorCode && !queriedGoodsCodes.contains(loginState.qrCode)) {
                queriedGoodsCodes.add(loginState.qrCode);
                // optString returns an empty string when goods_code is absent.
                MemberStatistics.reportGoodsScan(payParams, loginState.extra.optString("goods_code"));
            }
            return false;
        }
    }

    /**
     * 二维码请求参数
     */
    protected abstract JSONArray getQrcodeParams();

    @Override
    public void finish() {
        // super.finish() releases the polling and timeout resources before the listener is told.
        super.finish();

        AccountMemberLog.publishLog(getLogTag(), "finish with type : " + resultCode);
        if (null != payParams && null != payParams.closeListener) {
            // Clearing the listener and the params makes a repeated finish() skip this
            // notification, so the close listener fires at most once.
            payParams.closeListener.onClosePage(201, resultCode, null);
            payParams.closeListener = null;
        }
        payParams = null;
    }

    /**
     * 页面特有的行为初始化
     */
    protected abstract void initPage(Bundle savedInstanceState);
}
