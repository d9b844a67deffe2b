package com.lib.https;

import android.text.TextUtils;

import com.lib.control.PageCache;
import com.lib.control.PageCacheRegistry;
import com.lib.control.PageManager;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;

/**
 * base task taking an HTTP result as input
 */
public class ControlledTask extends InputOutputTask {

    /**
     * Compared with the "status" field of the JSON body. TimeSyncParser requires exactly this
     * value.
     */
    protected static final int STATUS_OK = 200;
    protected static final int STATUS_ERROR = -1;

    protected HttpTaskResult params;

    protected String channelCode;
    protected boolean useDefaultChannel = true;
    protected PageCache channel;

    @Override
    public boolean doTask() {
        // The base does no work and reports failure. Subclasses override this with their parsing.
        return false;
    }

    @Override
    public <Params> void inputs(Params input) {
        // The input must be an HttpTaskResult. Any other type throws ClassCastException.
        params = (HttpTaskResult) input;
    }

    @Override
    public <TResult> TResult outputs() {
        // Hands no data on to a following task.
        return null;
    }

    /**
     * link channel
     * @return true if a channel code is present
     */
    protected boolean resolveChannel() {
        // While useDefaultChannel is true, which is the default, any preset channelCode is
        // replaced by the top page record's uuid, the key of its cache.
        if (useDefaultChannel) {
            channelCode = PageManager.getInstance().getTopRecord().uuid;
        }
        boolean result = false;
        // An empty or null code leaves channel as it was and returns false.
        if (!TextUtils.isEmpty(channelCode)) {
            channel = PageCacheRegistry.getInstance().getCache(channelCode);
            result = true;
        }
        return result;
    }

    /**
     * handle result
     */
    protected void onResult(boolean result) {
        // do nothing
    }


}
