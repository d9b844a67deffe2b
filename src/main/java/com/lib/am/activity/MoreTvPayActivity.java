/*
 * Pay page for a group of member packages. initPage requests the package group, and its callback
 * preselects the package whose packageName equals the requested goods code. It then hands the
 * group to the presenter and asks the base class for QR codes. getQrcodeParams builds one JSON
 * entry for each package that is not yet valid. showQrcode copies each returned code into the
 * matching package's price and currency, and keys the packages by currency for polling.
 */
package com.lib.am.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.am.activity.base.BaseMorePayActivity;
import com.lib.am.activity.viewManager.MoreTvPayViewManager;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreTvPayActivity extends BaseMorePayActivity<MoreTvPayViewManager> {
    /**
     * Set by the pay-info callback. getQrcodeParams and showQrcode both read it, so both depend on
     * that response having arrived.
     */
    private MoreTvAMDefine.MemberRightsGroup payInfo;
    private int itemCount;
    /**
     * Packages keyed by currency. It stays null until the QR response size has matched the package
     * count.
     */
    private Map<String, MoreTvAMDefine.MemberRightsDetail> payItems;

    private EventParams.IFeedback payInfoFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String errorCode, boolean success, T data) {
            if (isFinishing()) {
                AccountMemberLog.publishLog(getLogTag(),
                        "requestMemberPayInfo back with page finished");
                return;
            }
            if (success && data instanceof JsonResult) {
                JsonResult jr = (JsonResult) data;
                if (jr.data instanceof MoreTvAMDefine.MemberRightsGroup) {
                    payInfo = (MoreTvAMDefine.MemberRightsGroup) jr.data;
                    if (CollectionUtil.isEmpty(payInfo.rights)) {
                        showErrorDialog(ResManager.getInstance().getString(R.string.mpay_goods_empty));
                    } else {
                        int selectItem = 0;
                        boolean found = false;
                        // selectItem counts positions up to the match, so a goods code matching
                        // the third package gives index 2; with no match the loop ends at the list
                        // size.
                        for (MoreTvAMDefine.MemberRightsDetail item : payInfo.rights) {
                            if (TextUtils.equals(payParams.goodsCode, item.packageName)) {
                                found = true;
                                break;
                            }
                            selectItem++;
                        }
                        // select the first item when no goods code matches
                        if (!found) {
                            selectItem = 0;
                        }
                        // itemCount is later compared with the size of the QR response in
                        // showQrcode.
                        itemCount = payInfo.rights.size();
                        payPresenter.setPayData(payInfo, payParams, selectItem);
                        requestQrcode();
                    }
                    return;
                }
            }
            // Reached on a failed request, on data that is not a JsonResult, or on a payload that
            // is not a rights group.
            showRequestError();
        }
    };

    @Override
    protected String getLogTag() {
        return "MoreTvPayActivity";
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        View rootView = View.inflate(this, R.layout.activity_moretv_pay, null);
        setContentView(rootView);
        payPresenter = new MoreTvPayViewManager();
        payPresenter.bindView(rootView);
        AccountMemberHttpRequest.memberPay(payParams.memberCode, payParams.templateCode,
                payInfoFeedback);
    }

    @Override
    protected JSONArray getQrcodeParams() {
        JSONArray array = new JSONArray();
        AccountManager.getInstance().getLoginAccountInfo();
        for (MoreTvAMDefine.MemberRightsDetail item : payInfo.rights) {
            // Only packages that are not yet valid are sent, so the request can hold fewer entries
            // than payInfo.rights.
            if (!item.valid) {
                JSONObject entry = new JSONObject();
                try {
                    entry.putOpt("packageName", item.packageId);
                    entry.putOpt("packageCode", item.packageName);
                    fillCommonParams(entry, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                array.put(entry);
            }
        }
        return array;
    }

    @Override
    protected void showQrcode(MoreTvAMDefine.CopyrightGroup resp) {
        if (resp != null && !CollectionUtil.isEmpty(resp.items)) {
            // Codes are paired with packages by index only when the counts are equal. With three
            // packages, one of them already valid, only two entries are sent, so a two-item
            // response is not mapped and polling gets no types.
            if (itemCount == CollectionUtil.size(resp.items)) {
                payItems = new HashMap<>();
                for (int index = 0; index < itemCount; index++) {
                    MoreTvAMDefine.MemberRightsDetail detail = payInfo.rights.get(index);
                    MoreTvAMDefine.CopyrightCode code = resp.items.get(index);
                    detail.price = code.name;
                    detail.currency = code.code;
                    // If two packages share a currency code, only the later one stays in the map.
                    payItems.put(detail.currency, detail);
                }
            }
            payPresenter.refreshQrcodeUrl();
            poll();
        }
    }

    @Override
    protected String[] getPollTypes() {
        // The poll types are the currency keys collected in onQrcodeLoaded, none before the
        // counts have matched once.
        if (payItems == null) {
            return new String[0];
        }
        String[] typeArray = new String[payItems.size()];
        payItems.keySet().toArray(typeArray);
        return typeArray;
    }

    @Override
    protected boolean onLoginResult(boolean success) {
        if (success && payPresenter != null) {
            // User info is refreshed only after a successful login and only when the presenter
            // exists; the base result is returned either way.
            payPresenter.refreshUserInfo();
        }
        return super.onLoginResult(success);
    }

    @Override
    protected boolean dispatchKeyEventDefault(KeyEvent event) {
        // The presenter sees keys first, and the base handler runs only when the presenter does
        // not consume them.
        return (payPresenter != null && payPresenter.dispatchKeyEvent(event))
                || super.dispatchKeyEventDefault(event);
    }
}
