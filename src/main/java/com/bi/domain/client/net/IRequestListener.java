package com.bi.domain.client.net;

/**
 * 网络请求相关的监听
 */
public interface IRequestListener {

    /**
     * 每次请求的回调
     *
     * @param extraDomain 请求的域名
     * @param url         请求地址
     * @param httpCode    http状态码
     * @param costTime    消耗的时间
     * @param requestInfo 请求参数
     * @param resultInfo  请求结果
     */
    void onStep(String extraDomain, String url, int httpCode, long costTime, RequestInfo2 requestInfo, ResultInfo2 resultInfo);

    /**
     * 请求结束的回调
     *
     * @param resultInfo 请求结果
     */
    void onFinish(ResultInfo2 resultInfo);

}
