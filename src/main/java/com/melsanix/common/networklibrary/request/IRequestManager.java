/*
 * Declares the HTTP request contract. get and post each have a blocking form that returns a
 * ResponseEntity or throws, and a form that hands the result to an IRequestCallback instead. put,
 * delete and postExecute exist only with a callback. cancel takes any tag object, and cancelAll
 * takes none.
 */
package com.melsanix.common.networklibrary.request;

import com.melsanix.common.networklibrary.callback.IRequestCallback;
import com.melsanix.common.networklibrary.entity.RequestEntity;
import com.melsanix.common.networklibrary.entity.ResponseEntity;

/**
 * 网络请求接口
 */
public interface IRequestManager {


    //同步请求 get
    ResponseEntity get(String requestUrl, RequestEntity requestEntity) throws Exception;

    //异步请求 get
    void get(String requestUrl, RequestEntity requestEntity, IRequestCallback callback);

    //同步请求 post
    ResponseEntity post(String requestUrl, RequestEntity requestEntity) throws Exception;

    //异步请求 post
    void post(String requestUrl, RequestEntity requestEntity, IRequestCallback callback);

    //异步请求 put
    void put(String requestUrl, RequestEntity requestEntity, IRequestCallback callback);

    //异步请求 delete
    void delete(String requestUrl, IRequestCallback callback);

    //提交异步请求任务
    void postExecute(String requestUrl, RequestEntity requestEntity, IRequestCallback callback);

    void cancelAll();

    void cancel(Object tag);

}
