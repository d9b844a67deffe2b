/*
 * Account action for the login channel. login opens the QR login page from the top activity, and
 * logout sends the logout request and then broadcasts the logged-out state to account listeners.
 */
package com.lib.account.channel;

import android.content.Intent;

import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.am.activity.MoreTvLoginActivity;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;

class LoginChannel implements MoreTvAMDefine.IAccountAction, MoreTvAMDefine.IChannelAction {
    private final String channelName = "MoreTvLoginChannel";

    LoginChannel() {
    }

    @Override
    public void onInited() {

    }

    @Override
    public void login(int from) {
        AccountMemberLog.publishLog(channelName, "start login from = " + from);
        AppShareManager.getInstance().setOpenOtherActivity(true);
        // A top activity must exist, because it serves both as the Intent context and as the
        // activity that starts the login page.
        BaseActivity ba = PageManager.getInstance().getTopActivity();
        ba.startActivity(new Intent(ba, MoreTvLoginActivity.class));
    }

    @Override
    public void logout() {
        AccountMemberLog.publishLog(channelName, "logout");
        AccountMemberHttpRequest.logout(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String errorCode, boolean success, T data) {
                // STATE_USER_LOGOUT is sent after the logout request returns, whether it succeeded or
                // failed.
                AccountManager.getInstance().notifyStateChanged(MoreTvAMDefine.AccountState.STATE_USER_LOGOUT);
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
