/*
 * Member action for the channel. charge stores the pay parameters in memory and opens either the
 * single-item pay page or the package pay page. refreshRights fetches member rights, tells
 * listeners on success and forwards the result to the caller.
 */
package com.lib.account.channel;

import android.content.Intent;

import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.am.activity.MoreTvPayActivity;
import com.lib.am.activity.MoreTvSinglePayActivity;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.trans.event.EventParams;
import com.lib.util.DataStore;
import com.lib.util.LongConnectionHelper;

import java.util.Map;

class MemberChannel implements MoreTvAMDefine.IChannelAction, MoreTvAMDefine.IMemberAction {
    private final String channelName = "MoreTvMemberChannel";

    MemberChannel() {
    }

    @Override
    public void onInited() {

    }

    @Override
    public void charge(MoreTvAMDefine.ChargeParams params) {
        // The parameters travel through the in-memory DataStore rather than the Intent, so they
        // are stored before the page is started.
        DataStore.putMemory("key_member_pay_params", params);
        BaseActivity ba = PageManager.getInstance().getTopActivity();
        // Flag 2 selects the single-item pay page; without it the package pay page opens.
        if (params.hasFlag(2)) {
            ba.startActivity(new Intent(ba, MoreTvSinglePayActivity.class));
        } else {
            ba.startActivity(new Intent(ba, MoreTvPayActivity.class));
        }
    }

    @Override
    public void webActivity(String url, Map<String, String> extraParam) {
        // This method only logs the URL and opens no page.
        AccountMemberLog.publishLog(channelName, "webActivity : " + url);
    }

    @Override
    public void refreshRights(final EventParams.IFeedback feedback) {
        AccountMemberHttpRequest.getMemberRights(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String errorCode, boolean success, T data) {
                // Listeners hear about updated rights only on success, and they hear it before the
                // caller's feedback runs.
                if (success) {
                    MemberManager.getInstance().notifyRightsUpdate();
                }
                if (feedback != null) {
                    feedback.processFeedback(what, errorCode, success, data);
                }
                // loginPush runs after every response, whether it succeeded or failed.
                LongConnectionHelper.getInstance().loginPush();
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
