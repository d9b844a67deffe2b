/*
 * Builds the time-sync URL and runs it as a GET chain ending in TimeSyncParser.
 */
package com.lib.external.timesync;

import android.text.TextUtils;

import com.lib.common.R;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.plugin.res.ResManager;

/**
 * Time Syncronize
 */
public class TimeSyncRequest {

    /**
     * Time Syncronize
     */
    public static void requestTimeSync(String ssc, EventParams.IFeedback feedback) {
        String time_domain;
        String url;
        if (TextUtils.isEmpty(ssc)) {
            time_domain = DomainUtil.httpHost("api");
            url = time_domain + ResManager.getInstance().getString(R.string.time_sync);
        } else {
            time_domain = "http://" + ssc;
            url = time_domain + ResManager.getInstance().getString(R.string.time_sync);
        }
        // parse response
        TimeSyncParser parser = new TimeSyncParser();
        // construct task flow and excute request
        HttpRequest.getRequest(url, feedback, parser);
    }

}
