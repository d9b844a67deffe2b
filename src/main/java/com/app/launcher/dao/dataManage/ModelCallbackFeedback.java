/*
 * Holds a ModelCallback for use as an EventParams.IFeedback, but processFeedback ignores every
 * argument, so the callback is reachable only through the public field.
 */
package com.app.launcher.dao.dataManage;

import com.app.launcher.viewpresenter.base.ModelCallback;
import com.lib.trans.event.EventParams;

/**
 * 持有 ModelCallback 的反馈
 *
 */

public class ModelCallbackFeedback implements EventParams.IFeedback {

    public ModelCallback callback;

    public ModelCallbackFeedback(ModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public <T> void processFeedback(int succeed, String code, boolean isByThread, T feedBackData) {

    }

}
