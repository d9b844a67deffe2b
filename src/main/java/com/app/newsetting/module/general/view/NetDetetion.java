/*
 * Runs a chain of network checks, one request at a time, against hosts from DomainUtil.httpHost,
 * and reports the outcome to a DetecitonCallBack. start resets the counters and sends the first
 * request; every answer lands in feedback, which reads the shared stage field to pick the next
 * check: api, passport, vod, parse, then media. A host-lookup failure stops the chain at once with
 * dnsError, while other failures are recorded and the chain moves on, ending in finish or
 * serverError.
 */
package com.app.newsetting.module.general.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.entity.SettingDefine.INFO_DETECTION;
import com.app.newsetting.request.SettingHttpRequests;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断
 */


public class NetDetetion {
    /**
     * dnsError ends a run when a host can't be resolved; otherwise the run ends in finishDetection
     * with either finish or serverError.
     */
    public interface DetecitonCallBack {
        void finish();

        void dnsError(SettingDefine.INFO_DETECTION error);

        void serverError(SettingDefine.INFO_DETECTION error);
    }

    private boolean running = false;
    /**
     * Set by a non-DNS failure at vod, parse or media; it makes finishDetection report serverError
     * whatever errorList holds.
     */
    private boolean hasServerFailure = false;
    //运行阶段,0:准备阶段 1:api 2:passport 3:vod 4:parse 5:media
    private int stage = 0;
    /**
     * Counts non-DNS api failures; the api check is retried while this is at most 2, so three
     * attempts at most before passport starts.
     */
    private int apiRetries = 0;
    /**
     * Same rule for passport: attempts at 0, 1 and 2, and the third failure moves on to vod.
     */
    private int passportRetries = 0;

    private String currentDomain = null;
    /**
     * Holds the latest error kind; a later failure overwrites an earlier one, so serverError
     * reports the last failing stage's kind.
     */
    private INFO_DETECTION errorInfo;

    private DetecitonCallBack callBack = null;

    /**
     * Gets a true entry for each failed api or passport attempt and for a vod failure; entries are
     * only ever true, so any entry means finishDetection reports serverError.
     */
    private List<Boolean> errorList = new ArrayList<Boolean>();

    public void setCallBack(DetecitonCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * After reset apiRetries is 0, so this is the one request sent at once rather than after the
     * 50 ms delay.
     */
    public void start() {
        reset();
        startApiCheck(apiRetries);
    }

    /**
     * Clears counters and failure records only; running, currentDomain and errorInfo keep their
     * values.
     */
    public void reset() {
        stage = 0;
        apiRetries = 0;
        passportRetries = 0;
        hasServerFailure = false;
        if (errorList != null) {
            errorList.clear();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * cmd is only tested for null and is never sent. Non-null requests the domain at once; null
     * defers the same request by 50 ms through handler, which is how every retry and every later
     * stage is sent.
     */
    private void sendRequest(String cmd, String domain) {
        running = true;
        if (cmd != null)
            SettingHttpRequests.requestNetMonitor(domain, feedback);
        else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = domain;
            handler.sendMessageDelayed(msg, 50);
        }
    }

    /**
     * Example: api fails three times and every later stage succeeds, so hasServerFailure is false
     * but errorList has three entries and serverError gets ERROR_SERVER_API.
     */
    private void finishDetection() {
        running = false;
        if (!hasServerFailure) {
            for (int i = 0; i < errorList.size(); i++) {
                if (errorList.get(i)) {
                    if (callBack != null)
                        callBack.serverError(errorInfo);
                    return;
                }
            }

            if (callBack != null)
                callBack.finish();
        } else {
            if (callBack != null)
                callBack.serverError(errorInfo);
        }
    }

    /**
     * Built in a field initializer, so it binds to the Looper of the thread constructing
     * NetDetetion, which therefore needs one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (1 == msg.what && msg.obj != null) {
                SettingHttpRequests.requestNetMonitor((String) msg.obj, feedback);
            }
            return false;
        }
    });

    /**
     * api检测，(dns检测)
     */
    private void startApiCheck(int retryCount) {
        stage = 1;
        // Retry values above 2 send nothing; feedback moves on to passport before apiRetries can
        // reach such a value here.
        switch (retryCount) {
            case 0:
                currentDomain = DomainUtil.httpHost("api");
                sendRequest("time", currentDomain);
                break;
            case 1:
                currentDomain = DomainUtil.httpHost("api");
                sendRequest(null, currentDomain);
                break;
            case 2:
                currentDomain = DomainUtil.httpHost("api");
                sendRequest(null, currentDomain);
                break;
        }
    }


    /**
     * 登录相关检测，(dns检测)
     */
    private void startPassportCheck(int retryCount) {
        stage = 2;
        switch (retryCount) {
            case 0:
                currentDomain = DomainUtil.httpHost("passport");
                sendRequest(null, currentDomain);
                break;
            case 1:
                currentDomain = DomainUtil.httpHost("passport");
                sendRequest(null, currentDomain);
                break;
            case 2:
                currentDomain = DomainUtil.httpHost("passport");
                sendRequest(null, currentDomain);
                break;
        }
    }

    /**
     * 首页检测
     */
    private void startVodCheck() {
        stage = 3;
        currentDomain = DomainUtil.httpHost("vod");
        sendRequest(null, currentDomain);
    }

    /**
     * 解析中心相关检测
     */

    private void startParseCheck() {
        stage = 4;
        currentDomain = DomainUtil.httpHost("parse");
        sendRequest(null, currentDomain);
    }

    /**
     * 播放器检测
     */
    private void startMediaCheck() {
        stage = 5;
        currentDomain = DomainUtil.httpHost("media");
        sendRequest(null, currentDomain);
    }

    /**
     * Handles answers from both the direct and the delayed request paths; stage tells which check
     * an answer belongs to, which holds because each request goes out only after the previous
     * answer.
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String message, boolean success, T l) {
            if (success) {
                switch (stage) {
                    // Stage 0 is the state after reset before any request, so an answer then is
                    // ignored.
                    case 0:
                        break;
                    case 1:
                        startPassportCheck(passportRetries);
                        break;
                    case 2:
                        startVodCheck();
                        break;
                    case 3:
                        startParseCheck();
                        break;
                    case 4:
                        startMediaCheck();
                        break;
                    case 5:
                        finishDetection();
                        break;
                }
            } else {
                // A failure whose message names UnknownHostException counts as DNS: the chain
                // stops with dnsError and sends nothing more; any other failure, including one
                // with an empty message, counts as a server failure.
                if (!TextUtils.isEmpty(message) && message.contains("UnknownHostException")) {
                    switch (stage) {
                        case 0:

                            break;
                        case 1:
                            errorInfo = INFO_DETECTION.ERROR_DNS_API;
                            running = false;
                            if (callBack != null) {
                                callBack.dnsError(errorInfo);
                            }
                            break;
                        case 2:
                            errorInfo = INFO_DETECTION.ERROR_DNS_API;
                            running = false;

                            if (callBack != null) {
                                callBack.dnsError(errorInfo);
                            }
                            break;
                        case 3:
                            errorInfo = INFO_DETECTION.ERROR_DNS_PAGE;
                            running = false;

                            if (callBack != null) {
                                callBack.dnsError(errorInfo);
                            }
                            break;
                        case 4:
                            errorInfo = INFO_DETECTION.ERROR_DNS_PLAY;
                            running = false;

                            if (callBack != null) {
                                callBack.dnsError(errorInfo);
                            }
                            break;
                        case 5:
                            errorInfo = INFO_DETECTION.ERROR_DNS_PLAY;
                            running = false;

                            if (callBack != null) {
                                callBack.dnsError(errorInfo);
                            }
                            break;
                    }
                } else {
                    switch (stage) {
                        case 0:

                            break;
                        // Example: the third api failure makes apiRetries 3, over the limit of 2,
                        // so passport starts with passportRetries still 0.
                        case 1:
                            errorInfo = INFO_DETECTION.ERROR_SERVER_API;
                            errorList.add(true);
                            apiRetries++;

                            if (apiRetries <= 2) {
                                startApiCheck(apiRetries);
                            } else {
                                startPassportCheck(passportRetries);
                            }
                            break;
                        case 2:
                            errorInfo = INFO_DETECTION.ERROR_SERVER_API;
                            errorList.add(true);
                            passportRetries++;
                            if (passportRetries <= 2) {
                                startPassportCheck(passportRetries);
                            } else {
                                startVodCheck();
                            }
                            break;
                        // From vod on, a failure never stops the chain: it sets hasServerFailure
                        // and starts the next check, and a media failure ends the run.
                        case 3:
                            errorInfo = INFO_DETECTION.ERROR_SERVER_PAGE;
                            errorList.add(true);
                            hasServerFailure = true;
                            startParseCheck();
                            break;
                        // Unlike vod, a parse failure adds nothing to errorList; hasServerFailure
                        // alone carries it.
                        case 4:
                            errorInfo = INFO_DETECTION.ERROR_SERVER_PLAY;
                            hasServerFailure = true;
                            startMediaCheck();
                            break;
                        case 5:
                            errorInfo = INFO_DETECTION.ERROR_SERVER_PLAY;
                            hasServerFailure = true;
                            finishDetection();
                            break;
                    }
                }
            }

        }
    };
}
