/*
 * Holds one map of secret keys for the whole process and hands it to callers through feedback
 * callbacks. init starts AccountMemberHttpRequest.generateSecretKey unless a request is already
 * loading, in which case the caller's feedback is queued. It also skips the request when keys are
 * ready and skipping is allowed, and then answers the feedback at once. updateKeysInfo stores keys
 * and marks the state ready. The request callback treats a state still loading as failure, so keys
 * must be stored through updateKeysInfo before that callback runs.
 */
package com.lib.account;

import android.text.TextUtils;

import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityKeyManager {
    private static final String TAG = "SecurityKeyManager";
    private static volatile SecurityKeyManager instance;
    /**
     * The states are distinct single-bit values, but only equality is ever tested, so state holds
     * exactly one of them.
     */
    private static final int STATE_IDLE = 0x1;
    private static final int STATE_LOADING = 0x1 << 1;
    private static final int STATE_READY = 0x1 << 2;
    private static final int STATE_ERROR = 0x1 << 3;
    private int state = STATE_IDLE;
    private Map<String, String> keysInfo;
    /**
     * Holds the feedbacks waiting for the running request. init adds to it, and the request
     * callback copies and clears it before answering them.
     */
    private List<EventParams.IFeedback> pendingFeedbacks = new ArrayList<>();

    private SecurityKeyManager() {
    }

    public static SecurityKeyManager getInstance() {
        if (instance == null) {
            // Locks on the TAG string constant, which is the same monitor that updateKeysInfo and
            // getSecretKeysInfo use.
            synchronized (TAG) {
                if (instance == null) {
                    instance = new SecurityKeyManager();
                }
            }
        }
        return instance;
    }

    public void init(EventParams.IFeedback feedback) {
        init(true, feedback);
    }

    public void init(boolean skipBySuccess, EventParams.IFeedback feedback) {
        AccountMemberLog.publishLog(TAG, "init with state : " + state + ", skipBySuccess : " + skipBySuccess);
        if (STATE_LOADING == state) {
            // A caller arriving during loading only joins the queue. The contains() check keeps
            // the same feedback from being answered twice.
            if (feedback != null && !pendingFeedbacks.contains(feedback)) {
                pendingFeedbacks.add(feedback);
            }
        } else if (skipBySuccess && isReady()) {
            if (feedback != null) {
                // The feedback is answered synchronously with what 0, an empty error code and the
                // current map.
                feedback.processFeedback(0, "", true, keysInfo);
            }
        } else {
            if (feedback != null) {
                pendingFeedbacks.add(feedback);
            }
            state = STATE_LOADING;
            AccountMemberHttpRequest.generateSecretKey(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int what, String errorCode, boolean success, T data) {
                    // The queue is copied and cleared before the loop, so a feedback that calls
                    // init again starts a fresh queue that this loop never sees.
                    EventParams.IFeedback[] allFeedback = new EventParams.IFeedback[pendingFeedbacks.size()];
                    pendingFeedbacks.toArray(allFeedback);
                    pendingFeedbacks.clear();
                    // The loading state is left before any queued feedback runs. The error state is
                    // set when no keys were stored while the request ran.
                    if (keysInfo == null || STATE_LOADING == state) {
                        state = STATE_ERROR;
                        AccountMemberLog.logDevelopEvent002(TAG, 2002, "");
                    }
                    for (EventParams.IFeedback f : allFeedback) {
                        if (f != null) {
                            // Every queued feedback gets the request's what, errorCode and success
                            // flag, but its data is keysInfo, not the request's own data, so after
                            // an error the data may be null.
                            f.processFeedback(what, errorCode, success, keysInfo);
                        }
                    }
                }
            });
        }
    }

    public void updateKeysInfo(String uuid, Map<String, String> keys) {
        synchronized (TAG) {
            state = STATE_READY;
            AccountMemberLog.publishLog(TAG, "updateKeysInfo uuid : " + uuid);
            CommonUtil.setUuid(uuid);
            this.keysInfo = keys;
        }
    }

    public Map<String, String> getSecretKeysInfo() {
        synchronized (TAG) {
            if (keysInfo == null || TextUtils.isEmpty(keysInfo.get("secretKey"))) {
                AccountMemberLog.publishLog(TAG, "getSecretKeysInfo error : "
                        + (keysInfo == null ? "null" : "secretKey empty"));
                // The reload starts a new request with no feedback and skipBySuccess false.
                // keysInfo is cleared again afterwards, so this branch always returns null.
                reloadSecretKeysInfo();
                keysInfo = null;
            }
            return keysInfo;
        }
    }

    public void reloadSecretKeysInfo() {
        AccountMemberLog.publishLog(TAG, "reloadSecretKeysInfo");
        keysInfo = null;
        // The stored uuid is cleared together with the keys before the forced reload.
        CommonUtil.setUuid("");
        init(false, null);
    }

    public boolean isReady() {
        return STATE_READY == state;
    }
}
