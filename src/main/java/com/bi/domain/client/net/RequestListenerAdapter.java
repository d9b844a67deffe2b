/*
 * Supplies an empty onStep so subclasses need only implement onFinish.
 */
package com.bi.domain.client.net;

public abstract class RequestListenerAdapter implements IRequestListener {

    @Override
    public void onStep(String extraDomain, String url, int httpCode, long costTime, RequestInfo2 requestInfo, ResultInfo2 resultInfo) {

    }
}
