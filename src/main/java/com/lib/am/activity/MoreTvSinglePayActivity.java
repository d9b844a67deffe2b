/*
 * Pay page for a single item. initPage requests the item by sid and member code, and the callback
 * stores the item, asks the base class for a QR code and shows the item. showQrcode copies the
 * first returned code's name and code into the item's price and currency. Until a QR code is
 * shown, Enter reloads it.
 */
package com.lib.am.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.am.activity.base.BaseMorePayActivity;
import com.lib.am.activity.viewManager.MoreTvSinglePayViewManager;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreTvSinglePayActivity extends BaseMorePayActivity<MoreTvSinglePayViewManager> {
    /**
     * This stays null until the single-pay response arrives, yet getPollTypes and getQrcodeParams
     * dereference it.
     */
    protected MoreTvAMDefine.MemberRightsDetail singlePayItem;
    private boolean qrcodeShown;

    private EventParams.IFeedback singlePayFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String errorCode, boolean success, T data) {
            if (isFinishing()) {
                AccountMemberLog.publishLog(getLogTag(),
                        "requestSinglePayInfo back with page finished");
                return;
            }
            if (success && data instanceof JsonResult) {
                JsonResult jr = (JsonResult) data;
                if (jr.data instanceof MoreTvAMDefine.MemberRightsDetail) {
                    singlePayItem = (MoreTvAMDefine.MemberRightsDetail) jr.data;
                    // The QR request is sent before the item is shown on the presenter.
                    requestQrcode();
                    payPresenter.showPayInfo(singlePayItem);
                    return;
                }
            }
            // Reached on a failed request, on data that is not a JsonResult, or on a payload that
            // is not a single item.
            showRequestError();
        }
    };

    @Override
    protected String getLogTag() {
        return "MoreTvSinglePayActivity";
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        View rootView = View.inflate(this, R.layout.activity_moretv_single_pay, null);
        setContentView(rootView);
        payPresenter = new MoreTvSinglePayViewManager();
        payPresenter.bindView(rootView);
        AccountMemberHttpRequest.singlePay(payParams.sid, payParams.memberCode, singlePayFeedback);
    }

    @Override
    protected String[] getPollTypes() {
        // The currency is overwritten in showQrcode with the first QR item's code, so this is
        // the value polled.
        return new String[]{singlePayItem.currency};
    }

    @Override
    protected JSONArray getQrcodeParams() {
        JSONArray array = new JSONArray();
        JSONObject entry = new JSONObject();
        try {
            entry.putOpt("sid", payParams.sid);
            entry.putOpt("packageCode", singlePayItem.packageName);
            fillCommonParams(entry, singlePayItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        array.put(entry);
        return array;
    }

    @Override
    protected void showQrcode(MoreTvAMDefine.CopyrightGroup group) {
        if (group == null || CollectionUtil.isEmpty(group.items)) {
            // An empty response shows an empty code and leaves qrcodeShown unchanged, so Enter
            // still retries after an initial failure.
            payPresenter.showQrcode("");
        } else {
            MoreTvAMDefine.CopyrightCode code = group.items.get(0);
            singlePayItem.price = code.name;
            singlePayItem.currency = code.code;
            // qrcodeShown follows the presenter's result, so a false return keeps Enter working as
            // a retry.
            qrcodeShown = payPresenter.showQrcode(singlePayItem.price);
        }
    }

    @Override
    public boolean dispatchKeyEventDefault(KeyEvent event) {
        // While no code is shown, Enter consumes the key, reloads the QR view and asks for a new
        // QR code.
        if (!qrcodeShown && isKeyMatch(KeyEvent.KEYCODE_ENTER, event)) {
            payPresenter.reloadingQrcode();
            requestQrcode();
            return true;
        }
        return super.dispatchKeyEventDefault(event);
    }
}
