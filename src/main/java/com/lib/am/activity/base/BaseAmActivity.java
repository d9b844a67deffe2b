/*
 * Base Activity for account and membership pages that keeps asking the server for login and
 * payment state until a subclass decides the page is done. poll() sends requestLoginStatus with
 * the subclass's poll types and spaces requests at least two seconds apart. pollFeedback reads the
 * returned LoginState list, applies login info and asks onPayPolled and onLoginResult what to do,
 * then either finishes or calls poll() again. A separate timeout task set by scheduleTimeout runs
 * onPollTimeout. Both tasks run on the main handler and are removed in releaseResources when the
 * page finishes or is destroyed.
 */
package com.lib.am.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.am.util.MemberStatistics;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.popup.TopWindowHelper;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 会员界面基类：主要完成轮询功能
 */
public abstract class BaseAmActivity<T extends BaseViewManager> extends Activity {
    /**
     * Released in releaseResources through its onDestroy().
     */
    protected T presenter;

    private final int pollIntervalMs = 2000;// 请求轮询间隔
    /**
     * Starts at 0, so the first poll() sends a request at once.
     */
    private long lastRequestTime;// 上次请求轮询的时间戳
    /**
     * Lets a throttled poll() re-enter itself after a delay. Reusing one instance is what lets
     * cancelPoll remove it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onPollTimeout();
        }
    };

    /**
     * 设置轮询超时后的定时任务
     *
     * @param type 超时时长（分钟）
     * @param startSeconds 从超时时长中扣除的秒数
     */
    protected void scheduleTimeout(int type, int startSeconds) {
        // The delay in ms is (type * 60 - startSeconds) * 1000, so type 5 and startSeconds 15 give
        // 285000. Each call posts another timeout without removing an earlier one.
        CommonUtil.getMainHandler().postDelayed(timeoutRunnable, (type * 60 - startSeconds) * 1000);// 超时时间
    }

    protected void cancelTimeout() {
        CommonUtil.getMainHandler().removeCallbacks(timeoutRunnable);
    }

    /**
     * 取消轮询
     */
    protected void cancelPoll() {
        CommonUtil.getMainHandler().removeCallbacks(pollRunnable);
    }

    /**
     * 开始轮询
     */
    protected void poll() {
        // Time elapsed since the last request was sent. Example: a request 500 ms ago gives delay
        // 500, so the runnable is reposted for 2000 - 500 = 1500 ms, and that later poll() sends.
        long delay = System.currentTimeMillis() - lastRequestTime;
        if (delay < pollIntervalMs) {// 两次请求间隔至少为 {@link pollIntervalMs}
            CommonUtil.getMainHandler().postDelayed(pollRunnable, pollIntervalMs - delay);
        } else {// 发起轮询请求
            // The stamp is taken before sending, so the throttle measures from the start of a
            // request, not from its response.
            lastRequestTime = System.currentTimeMillis();
            AccountMemberHttpRequest.requestLoginStatus(pollFeedback, getPollTypes());
        }
    }

    private EventParams.IFeedback pollFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T obj) {
            // Once the page is finishing, the response is dropped and no further poll is
            // scheduled, which ends the loop.
            if (isFinishing()) {
                return;
            }

            boolean isPollLoginSuccess = false;// 是否检测到登录了
            boolean isPollPaySuccess = false;// 是否检测到支付了
            // A failed request leaves both flags false, so the code below polls again.
            if (success && obj instanceof JsonResult) {
                List<GlobalDBDefine.LoginState> stateList = (List<GlobalDBDefine.LoginState>) ((JsonResult) obj).data;
                if (!CollectionUtil.isEmpty(stateList)) {
                    for (GlobalDBDefine.LoginState loginState : stateList) {
                        // status 1 with payStatus 1 only calls onLoginSuccess and sets neither
                        // flag. payStatus 2 applies any account the state carries.
                        if (1 == loginState.status) {
                            if (1 == loginState.payStatus) {
                                onLoginSuccess();
                            } else if (2 == loginState.payStatus) {
                                isPollLoginSuccess |= handleLoginInfo(loginState);
                            }
                        } else if (2 == loginState.status) {
                            // Assigned rather than OR'ed. The loop breaks as soon as it is true,
                            // so a true value survives to the checks below.
                            isPollPaySuccess = onPayPolled(loginState);

                            if (isPollPaySuccess) {
                                cancelTimeout();
                                break;
                            } else {
                                // If payment is not confirmed, account info on the same state can
                                // still log the user in.
                                if (loginState.account != null) {
                                    isPollLoginSuccess |= handleLoginInfo(loginState);
                                }
                            }
                        }
                    }
                }
            }

            AccountMemberLog.developLog(getLogTag(), "loop result : isPollLoginSuccess = " + isPollLoginSuccess
                    + ", isPollPaySuccess = " + isPollPaySuccess);
            // Finishing takes priority. Otherwise polling continues unless a payment result
            // stopped it, so a pay success ends the loop without finishing here and leaves that to
            // the subclass.
            boolean loginRight = onLoginResult(isPollLoginSuccess);
            if (loginRight) {
                cancelTimeout();
                finish();
            } else if (!isPollPaySuccess) {
                poll();
            }
        }
    };

    /**
     * 页面轮询请求类型
     */
    protected abstract String[] getPollTypes();

    /**
     * 登录成功结果回调：子类可做额外处理
     */
    protected void onLoginSuccess() {

    }

    /**
     * 子类重写：登录结果，需根据子类自身特性，做出特殊处理
     *
     * @param isPollLoginSuccess 此次轮询结果是否登录成功
     * @return 为 true 时取消超时并 {@link #finish()}
     */
    protected boolean onLoginResult(boolean isPollLoginSuccess) {
        // By default the page finishes as soon as a login is detected.
        return isPollLoginSuccess;
    }

    private boolean handleLoginInfo(GlobalDBDefine.LoginState loginState) {
        boolean isPollSuccess = false;// 是否检测到登录
        // 只有携带账号信息且尚未登录时才处理
        if (loginState.account != null && !AccountManager.getInstance().isLoggedIn()) {
            // 第一次登录成功
            AccountManager.getInstance().saveAccountInfo(loginState.account);
            // Clearing the account means the same state object cannot trigger a second save.
            loginState.account = null;
            AccountManager.getInstance().notifyStateChanged(MoreTvAMDefine.AccountState.STATE_LOGIN_SUCCESS);
            MemberStatistics.reportLoginProcess("login", "login_success");
            // True only when this call saved the account. An existing login or a missing account
            // gives false.
            isPollSuccess = true;
        }

        return isPollSuccess;
    }

    /**
     * 支付轮询回调
     *
     * @param loginState 此次轮询到的状态
     * @return false 继续轮询；true 存在问题或成功，停止轮询
     */
    protected boolean onPayPolled(GlobalDBDefine.LoginState loginState) {
        // By default polling continues on every pay state.
        return false;
    }

    /**
     * 支付轮询超时
     */
    protected abstract void onPollTimeout();

    /**
     * 获取日志的 tag
     */
    protected abstract String getLogTag();

    /**
     * 根据keycode对比
     */
    protected boolean isKeyMatch(int keyCode, KeyEvent event) {
        // Only key-down matches, so a press triggers once and not again on key-up. The comparison
        // uses KeyEventUtil.getKeyCode(event) rather than the raw event code.
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEventUtil.getKeyCode(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Top windows consume keys first. dispatchKeyEvent is final, so subclasses change key
        // handling by overriding dispatchKeyEventDefault.
        if (TopWindowHelper.dispatchKey(this, event)) {
            return true;
        }

        return dispatchKeyEventDefault(event);
    }

    protected boolean dispatchKeyEventDefault(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示错误对话框，对话框关闭即退出当前页面
     */
    protected void showErrorDialog(String error) {
        DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder(this);
        builder.setMessage(error);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, by the button or otherwise, closes the page.
                finish();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.dialog_btn_confirm), null);
        builder.show();
    }

    /**
     * 显示请求失败弹框提示
     */
    protected void showRequestError() {
        showErrorDialog(ResManager.getInstance().getString(R.string.mpay_request_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy(). finish() also calls releaseResources, so on a normal close
        // it runs twice, and the handler removals do nothing the second time.
        releaseResources();
    }

    @Override
    public void finish() {
        super.finish();
        releaseResources();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Removing both runnables stops the poll loop and the timeout from firing on a closed
        // page.
        cancelTimeout();
        cancelPoll();

        if (null != presenter) {
            presenter.onDestroy();
        }
        ToastWidget.cancel(this);
        TopWindowHelper.hideAll(this);
    }
}
