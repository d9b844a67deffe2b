/*
 * Callbacks a model uses to hand results, failures, consumption and style updates back to its
 * presenter; BasePresenter implements each with an empty body.
 */
package com.app.launcher.viewpresenter.base;

import com.app.launcher.entity.SlotInfo;

/**
 * Launcher的根回调
 */
public interface ModelCallback<T> {
    void onSuccess(T t, int scenario, boolean override);

    void onFailure(SlotInfo callBackErrorInfo);

    void onConsumption(T t, int scenario);

    void onStyleTypeElementUpdate(T t);

    void onSuccessCacheData(T t);
}
