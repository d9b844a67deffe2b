/*
 * Shows a login QR code and waits for it to be scanned. onCreate requests the QR code and the
 * login config in parallel. The QR callback stores the token, shows the code, starts the base
 * class's timeout and polling, and schedules an expiry. On a poll timeout or on expiry, polling
 * stops and the retry view appears, and Enter then requests a new code. Finishing without a
 * logged-in account reports a cancelled login to the account listeners.
 */
package com.lib.am.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.am.activity.base.BaseAmActivity;
import com.lib.am.activity.viewManager.MoreLoginViewManager;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.am.util.MemberStatistics;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;

public class MoreTvLoginActivity extends BaseAmActivity<MoreLoginViewManager> {
    private String qrcodeToken;

    /**
     * Config arriving after the page finishes is ignored, and only a String payload is passed to
     * the presenter.
     */
    private EventParams.IFeedback configFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String errorCode, boolean success, T data) {
            if (isFinishing()) {
                AccountMemberLog.publishLog(getLogTag(),
                        "get config back when login page is finished");
                return;
            }
            JsonResult jr = (JsonResult) data;
            if (success && jr != null && jr.data instanceof String) {
                presenter.setData(jr.data);
            }
        }
    };

    private EventParams.IFeedback qrcodeFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String errorCode, boolean success, T data) {
            if (isFinishing()) {
                AccountMemberLog.publishLog(getLogTag(),
                        "get qrCode back when login page is finished");
                return;
            }
            JsonResult jr = (JsonResult) data;
            boolean succeed = false;
            if (success && jr != null && jr.data instanceof MoreTvAMDefine.AccountBinding) {
                MoreTvAMDefine.AccountBinding ad = (MoreTvAMDefine.AccountBinding) jr.data;
                // A binding with empty QR content or an empty token counts as failure and leads to
                // the retry view.
                if (TextUtils.isEmpty(ad.extra) || TextUtils.isEmpty(ad.token)) {
                    succeed = false;
                } else {
                    qrcodeToken = ad.token;
                    try {
                        presenter.showQrcodeView(ad.extra);
                        scheduleTimeout(ad.status, 0);
                        // The token must be assigned before poll(), because getPollTypes returns
                        // qrcodeToken.
                        poll();
                        // the login qrcode expires after 30 minutes
                        CommonUtil.getMainHandler().postDelayed(qrcodeTimeout, 1800000L);
                        succeed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        succeed = false;
                    }
                }
            }
            if (!succeed) {
                // Reached for every failed response, including a payload that is not an
                // AccountBinding.
                presenter.showQrcodeRetry(false);
            }
        }
    };

    /**
     * Expiry shows the retry view and stops polling. finish removes this callback from the main
     * handler.
     */
    private Runnable qrcodeTimeout = new Runnable() {
        @Override
        public void run() {
            presenter.showQrcodeRetry(true);
            cancelPoll();
        }
    };

    @Override
    protected String getLogTag() {
        return "MoreTvLoginActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.activity_moretv_login, null);
        setContentView(rootView);
        MemberStatistics.reportLoginProcess("login", "view");
        presenter = new MoreLoginViewManager();
        presenter.bindView(rootView);
        requestQrcodeInfo(false);
        requestLoginConfig();
    }

    private void requestLoginConfig() {
        AccountMemberHttpRequest.getLoginConfig(configFeedback);
    }

    private void requestQrcodeInfo(boolean showLoading) {
        AccountMemberLog.publishLog(getLogTag(), "requestQrcodeInfo");
        if (showLoading) {
            // The loading view appears only on a retry, because the first request from onCreate
            // passes false.
            presenter.showQrcodeLoading();
        }
        AccountMemberHttpRequest.getLoginQrcode(qrcodeFeedback);
    }

    @Override
    protected String[] getPollTypes() {
        return new String[]{qrcodeToken};
    }

    @Override
    protected void onPollTimeout() {
        presenter.showQrcodeRetry(true);
        cancelPoll();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // After the base class handles the login, the scanned state is shown and the base timeout
        // is cancelled.
        presenter.showQrcodeScanSuccess();
        cancelTimeout();
    }

    @Override
    protected boolean dispatchKeyEventDefault(KeyEvent event) {
        if (isKeyMatch(KeyEvent.KEYCODE_ENTER, event)) {
            // Enter requests a new code only while the retry view is visible; otherwise the key
            // goes to the base handling.
            if (presenter.isQrcodeRetryViewVisibility()) {
                requestQrcodeInfo(true);
                return true;
            }
        }
        return super.dispatchKeyEventDefault(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the expiry callback keeps it from touching the presenter after the page is
        // gone.
        CommonUtil.getMainHandler().removeCallbacks(qrcodeTimeout);
        // Leaving without a login reports STATE_USER_CANCEL_LOGIN to the account listeners.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().notifyStateChanged(MoreTvAMDefine.AccountState.STATE_USER_CANCEL_LOGIN);
        }
    }
}
