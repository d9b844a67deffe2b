package com.melsanix.common.networklibrary.callback;

import com.melsanix.common.networklibrary.entity.ResponseEntity;

/**
 * Result of an asynchronous request. Any HTTP answer is a success (callers check its code):
 * onSuccessInBackground runs first on the request's thread, then onSuccess on the main thread.
 * onFailure, on the main thread, is for a request that got no answer.
 */
public interface IRequestCallback {
    void onSuccess(ResponseEntity responseEntity);

    void onSuccessInBackground(ResponseEntity responseEntity);

    void onFailure(Throwable throwable);
}
