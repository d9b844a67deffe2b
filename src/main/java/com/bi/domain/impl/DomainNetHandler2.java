/*
 * Carries out a RequestInfo2 through HttpUtil and copies the outcome into a ResultInfo2, returning
 * HttpUtil's result code (200 on success, -200 for an unknown host, 0 otherwise). Requests whose
 * domain is neither visible nor backed by an extra domain are refused before any network call.
 */
package com.bi.domain.impl;

import android.text.TextUtils;

import com.bi.domain.client.net.INetHandler;
import com.bi.domain.client.net.RequestInfo2;
import com.bi.domain.client.net.ResultInfo2;
import com.bi.domain.http.HttpResponse;
import com.bi.domain.http.HttpUtil;
import com.bi.domain.log.Logger;

public class DomainNetHandler2 implements INetHandler {
    private static final String TAG = "DomainNetHandler";

    @Override
    public int handle(RequestInfo2 info, ResultInfo2 result) {
        // Only the exact string "post" selects POST; any other method, including null, is sent as
        // GET.
        if ("post".equals(info.getMethod())) {
            return handlePost(info, result);
        } else {
            return handleGet(info, result);
        }
    }

    private int handleGet(RequestInfo2 info, ResultInfo2 result) {
        String url = "";
        if (info.isVisibleDomain()) {
            url = info.getUrl();
        } else {
            if (!TextUtils.isEmpty(info.getExtraDomain())) {
                url = info.getUrl();
            } else {
                // Refusal sets only the state code; exception, data and HTTP code on result are
                // left untouched.
                result.setStateCode(0);
                return 0;
            }
        }
        Logger.info(TAG, "request get :: " + url);
        HttpResponse req = HttpUtil.get(url, info.getHeaders());
        // Every HttpResponse field except time is copied, so a failure still reports its exception
        // and any partial body.
        result.setException(req.getError());
        result.setStateCode(req.getResultCode());
        result.setData(req.getBody());
        result.setHttpCode(req.getHttpStatus());
        return req.getResultCode();
    }

    private int handlePost(RequestInfo2 info, ResultInfo2 result) {
        String url = "";
        if (info.isVisibleDomain()) {
            url = info.getUrl();
        } else {
            if (!TextUtils.isEmpty(info.getExtraDomain())) {
                url = info.getUrl();
            } else {
                result.setStateCode(0);
                return 0;
            }
        }
        Logger.info(TAG, "request post :: " + url);
        // Params win over postJson when both are given, because HttpUtil.post builds the body that
        // way.
        HttpResponse req = HttpUtil.post(url, info.getHeaders(), info.getParams(), info.getPostJson());
        result.setException(req.getError());
        result.setStateCode(req.getResultCode());
        result.setData(req.getBody());
        result.setHttpCode(req.getHttpStatus());
        return req.getResultCode();
    }
}
