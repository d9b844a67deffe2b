package com.bi.domain.client.net;

/**
 * 网络请求的处理接口
 */
public interface INetHandler {

    /**
     * 执行请求操作
     */
    int handle(RequestInfo2 requestInfo, ResultInfo2 resultInfo);

}
