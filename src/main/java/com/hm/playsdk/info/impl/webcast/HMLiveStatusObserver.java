/*
 * Polls a live-status service for one sid on a timer and turns each response into at most one
 * lifecycle callback when the broadcast is before its start, in progress, or ended. startPolling
 * stores the ids, resets liveStatus to -1 and starts the BaseTimer; each tick of pollCallback
 * calls requestLiveStatus with the shared feedback, which compares the new server status with
 * liveStatus. State changes are posted to the Handler, which calls the LiveStatusListener. The end
 * message also stops polling, and stopPolling clears the listener, so setListener must be called
 * again before a later startPolling can deliver callbacks.
 */
package com.hm.playsdk.info.impl.webcast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.log.PlayUtil;
import com.lib.trans.event.EventParams;

public class HMLiveStatusObserver {
    private String source = "";
    private String pid = "";
    private String sid = "";

    private static final int STATUS_BEFORE = 1;
    private static final int STATUS_BEGIN = 2;
    private static final int STATUS_END = 3;
    private static final int STATUS_CLOSED = 4;

    private static final int MSG_LIVE_BEFORE = 0;
    private static final int MSG_LIVE_BEGIN = 1;
    private static final int MSG_LIVE_END = 2;

    /**
     * -1 means no response has arrived since the last startPolling, which lets the first response
     * of any status fire its callback once.
     */
    private int liveStatus = -1; // 默认状态未定义

    private BaseTimer timer;
    private LiveStatusListener listener;
    /**
     * Milliseconds passed to BaseTimer.start as the poll interval.
     */
    private static final  int POLL_INTERVAL_MS = 5000;

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * creates this object, and listener calls run there rather than on the thread that delivers
     * the HTTP feedback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LIVE_BEFORE:
                    if (listener != null) {
                        listener.liveBefore();
                    }
                    break;

                case MSG_LIVE_BEGIN:
                    if (listener != null) {
                        listener.liveBegin();
                    }
                    break;

                case MSG_LIVE_END:
                    if (listener != null) {
                        listener.liveEnd();
                    }
                    // An ended broadcast is final here: polling stops and the listener is dropped,
                    // so later responses produce no callbacks.
                    stopPolling();
                    break;

                default:
                    break;
            }
        }
    };

    public interface LiveStatusListener {
        void liveBefore();

        void liveBegin();

        void liveEnd();
    }

    private EventParams.IFeedback feedback;

    private BaseTimer.TimerCallBack pollCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // The sid field is read at tick time, so a new startPolling changes the target of
            // later requests.
            PlaySDK.getHttpRequest().requestLiveStatus(sid, feedback);
        }
    };

    public HMLiveStatusObserver() {
        createFeedback();
    }

    public void release() {
        stopPolling();
    }

    public void setListener(LiveStatusListener listener) {
        this.listener = listener;
    }

    public void startPolling(Context context, String source, String sid, String pid) {
        PlayUtil.logDebug("HMLiveStatusObserver startPolling source:" + source + "  sid:" + sid + "  pid:" + pid);

        // An empty source returns before any field changes, so an earlier poll keeps its old ids
        // and keeps running.
        if (TextUtils.isEmpty(source)) {
            PlayUtil.logError("source is empty! return.");
            return;
        }else {
            this.source = source;
            this.sid = sid;
            this.pid = pid;
            // Resetting the status here lets a restarted observer report the current state again,
            // even if it matches the last state seen.
            liveStatus = -1;

            // The timer is reused across restarts; only the interval and the callback are passed
            // again.
            if(timer == null) {
                timer = new BaseTimer();
            }
            timer.start(POLL_INTERVAL_MS, pollCallback);
        }
    }

    public void stopPolling() {
        PlayUtil.logDebug("HMLiveStatusObserver stopPolling pid:" + pid);
        // Clearing the listener also stops messages already queued on the Handler from reaching
        // it, because handleMessage checks it for null.
        if (listener != null) {
            listener = null;
        }
        if (timer != null) {
            timer.stop();
        }
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    protected void createFeedback() {
        feedback = new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int pId, String extra, boolean success, T obj) {
                // A failed request or a null body only logs, and liveStatus keeps its value for
                // the next comparison.
                if (success && obj != null) {
                    LiveStatusResponse baseResponse = (LiveStatusResponse) obj;
                    PlayUtil.logInfo("HMLiveStatusObserver  HttpPollingCallback success! status:" + baseResponse.status);
                    // Status 1 fires before only on the first response: the sequence -1, then 1,
                    // fires once, and a second 1 fires nothing.
                    if (baseResponse.status == 1) {
                        if (liveStatus == -1) {
                            // 代表当前直播未开始
                            handler.sendEmptyMessage(MSG_LIVE_BEFORE);
                        }
                        liveStatus = STATUS_BEFORE;

                    } else if (baseResponse.status == 2) {
                        // Begin fires when the previous state is before or unknown; a repeated 2
                        // leaves liveStatus at 2 and fires nothing.
                        if (liveStatus == 1 || liveStatus == -1) {
                            // 由直播前状态转为直播中状态，代表直播开始
                            handler.sendEmptyMessage(MSG_LIVE_BEGIN);
                        }
                        liveStatus = STATUS_BEGIN;

                    } else if (baseResponse.status == 3 || baseResponse.status == 4) {
                        // Status 3 and status 4 both count as ended. The end message is posted
                        // once from any earlier state, and after liveStatus becomes 3 any further
                        // 3 or 4 is ignored.
                        if (liveStatus == 1 || liveStatus == 2 || liveStatus == -1) {
                            // 直播前、直播中状态转为直播结束状态，代表直播结束
                            handler.sendEmptyMessage(MSG_LIVE_END);
                        }
                        liveStatus = STATUS_END;

                    }

                }else {
                    PlayUtil.logError("HMLiveStatusObserver  HttpPollingCallback Failed!");
                }
            }
        };
    }

}
