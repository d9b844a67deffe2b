/*
 * Waits for a webcast program result and an ad result, in either order, and sends one combined
 * callback. A failed program result is sent as soon as it arrives, without waiting for the ad; a
 * successful one waits until the ad result is also in. dispatched keeps the callback to at most
 * once.
 */
package com.hm.playsdk.http;

import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfo;
import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.trans.event.EventParams.IFeedback;

import java.util.List;

public class WebcastPlayJoiner {
    private IFeedback feedback;
    private boolean dispatched;

    private boolean feedbackReady;
    private boolean adReady;
    private int resultCode;
    private String resultMessage;
    private boolean resultSuccess;
    private WebCastPlayInfo playInfo;
    private boolean adSuccess;
    private WebcastAdItemStruct adItem;

    WebcastPlayJoiner(IFeedback feedback) {
        this.feedback = feedback;
    }

    void setPlayResult(int code, String msg, boolean success, Object data) {
        feedbackReady = true;
        resultCode = code;
        resultMessage = msg;
        resultSuccess = success;
        // Success with data that is not a WebCastPlayInfo is reported as failure, leaving playInfo
        // null.
        if (success && data instanceof WebCastPlayInfo) {
            this.playInfo = (WebCastPlayInfo) data;
        } else {
            resultSuccess = false;
        }

        tryDispatch();
    }

    void setAdResult(boolean success, WebcastAdItemStruct adItem) {
        adReady = true;
        adSuccess = success;
        this.adItem = adItem;

        tryDispatch();
    }

    private void tryDispatch() {
        if (dispatched || !feedbackReady) return;

        if (!resultSuccess) {
            feedback.processFeedback(resultCode, resultMessage, resultSuccess, playInfo);
            dispatched = true;
        } else if (adReady) {
            // A successful ad replaces the playUrl of every item in the program's play list with
            // the ad's playUrl before dispatch.
            if (adSuccess) {
                List<VideoItem> playList = playInfo.getPlayList();
                for (VideoItem item : playList) {
                    item.playUrl = adItem.playUrl;
                }
            }
            feedback.processFeedback(resultCode, resultMessage, resultSuccess, playInfo);
            dispatched = true;
        }
    }
}
