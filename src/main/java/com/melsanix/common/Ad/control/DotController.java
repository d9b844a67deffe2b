/*
 * Reports playback events to the logging API through an Android Handler. Each dot method builds a
 * Message keyed by a Constant DOT_ code and sends it to the Handler given to init, dropping it if
 * no Handler is set. handleMessage turns such a Message into a label through LogDataUtil and sends
 * it with MddLogApi.eventDot. One shared instance from getInstance holds the Handler, a weak
 * Context reference and the start time used for played seconds; init must run before
 * handleMessage.
 */
package com.melsanix.common.Ad.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melsanix.common.Ad.Model.DotErrorModel;
import com.melsanix.common.Ad.Model.SdkDotModel;
import com.melsanix.common.Ad.MelsaNixView;
import com.melsanix.common.Ad.constant.Constant;
import com.melsanix.common.log.LogDataUtil;
import com.melsanix.common.log.MddLogApi;

import java.lang.ref.WeakReference;

public class DotController {

    private Handler handler;
    /**
     * volatile so double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DotController singleton = null;
    /**
     * Weak so the controller does not keep the Context alive; handleMessage does nothing once it
     * is cleared.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Wall-clock milliseconds; 0 means unset, which makes every played time report -1.
     */
    private long startTime;

    private DotController() {

    }

    public static DotController getInstance() {
        if (singleton == null) {
            synchronized (DotController.class) {
                if (singleton == null) {
                    singleton = new DotController();
                }
            }
        }
        return singleton;
    }

    public void init(Context activity, Handler dotHandler) {
        contextWeakReference = new WeakReference<Context>(activity);
        handler = dotHandler;

    }

    /**
     * what goes into arg1 and fail into arg2; handleMessage passes arg2 before arg1 to
     * createLabel12.
     */
    public void dotError(int what, int fail, SdkDotModel model) {
        Message msg = new Message();
        msg.what = Constant.DOT_ERROR;
        msg.arg1 = what;
        msg.arg2 = fail;
        msg.obj = model;
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    public void dotSdkError(String source, int errorType, int errorCode, String detailMsg) {
        Message msg = new Message();
        DotErrorModel dotErrorModel = DotErrorModel.create(errorType, errorCode, source, detailMsg);
        msg.what = Constant.DOT_ERROR_SDK;
        msg.obj = dotErrorModel;
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    public void dotVodStop(String vid) {
        if (null != handler) {
            Message msg = new Message();
            msg.what = Constant.DOT_VODSTOP;
            msg.obj = vid;
            handler.sendMessage(msg);
        }
    }

    /**
     * arg1 stays 0, so handling this message reads startTime but never resets it.
     */
    public void dotVodPlay(SdkDotModel model) {
        Message msg = new Message();
        msg.what = Constant.DOT_VODPLAY;
        msg.obj = model;
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Passing 0 makes later reports send a played time of -1.
     */
    public void setStartTime(long time) {
        this.startTime = time;
    }

    public void handleMessage(Message msg) {
        // contextWeakReference is null until init has run, so init must come first.
        if (null == contextWeakReference.get()){
            return;
        }
        // Codes without a case here, such as GETTOKEN, are ignored without logging.
        switch (msg.what) {
            case Constant.DOT_VODPLAY:
                if (msg.obj instanceof SdkDotModel) {
                    SdkDotModel model = (SdkDotModel)msg.obj;
                    long playedTime = -1;
                    if (startTime != 0) {
                        // Example: start at 10,000 ms and now at 75,500 ms gives 65,500 / 1000 =
                        // 65 seconds, truncated by integer division.
                        playedTime = (System.currentTimeMillis()-startTime) / 1000;
                    }
                    // arg1 == 3 restarts the played-time measurement
                    if (3 == msg.arg1) {
                        // The reset happens after playedTime is computed, so this report still
                        // carries the interval before the reset.
                        startTime = System.currentTimeMillis();
                    }
                    String label = LogDataUtil.createLabel10(model.getVideo_id(), 3, -1,
                            playedTime, -1, -1, model.getPlayType(), model.getBtPostion(), model.getPlayableDuration(),model.getVideoUrl());

                    MddLogApi.eventDot(contextWeakReference.get(), "drama_detail_page",
                            "vod_play", label, LogDataUtil.defaultValue());
                    // Static flag on MelsaNixView, cleared by every handled vod_play report.
                    MelsaNixView.isFirstPlay = false;
                }
                break;
            case Constant.DOT_VODSTOP:

                // obj is passed on without a type check; createLabel2 takes it as an Object.
                Object vSId = msg.obj;
                String vSlabel = LogDataUtil.createLabel2(vSId, -1);

                MddLogApi.eventDot(contextWeakReference.get(), "drama_detail_page",
                        "vod_stop", vSlabel, LogDataUtil.defaultValue());
                break;
            case Constant.DOT_ERROR:
                if (msg.obj instanceof SdkDotModel) {
                    SdkDotModel model = (SdkDotModel) msg.obj;
                    int loadCount = model.getLoadCount();
                    long playableDuration = model.getPlayableDuration();
                    long firstFrameLoadTime = model.getFirstFrameLoadTime();
                    long playedTime = -1;
                    if (startTime != 0) {
                        playedTime = (System.currentTimeMillis()-startTime) / 1000;
                    }
                    // arg2 (fail) precedes arg1 (what) in this argument order; swapping them would
                    // mislabel the report.
                    String label = LogDataUtil.createLabel12(1, model.getVideo_id(), model.getVideoUrl(), -1,
                            -1, msg.arg2, msg.arg1, loadCount, firstFrameLoadTime,
                            -1, playedTime, playableDuration);

                    MddLogApi.eventDot(contextWeakReference.get(), "drama_detail_page",
                            "video_play_stat", label, LogDataUtil.defaultValue());
                }

                break;
            case Constant.DOT_INIT:
                // No method in this class sends DOT_INIT; it is logged only when another sender
                // posts it.
                MddLogApi.eventDot(contextWeakReference.get(), "init_page",
                        "init", "-1", LogDataUtil.defaultValue());
                break;

            case Constant.DOT_ERROR_SDK:
                DotErrorModel errorModel = null;
                // Any other obj type leaves errorModel null, and the message is dropped without
                // logging.
                if (msg.obj instanceof DotErrorModel) {
                    errorModel = (DotErrorModel)msg.obj;
                }

                if (null != errorModel) {
                    String label = LogDataUtil.createLabel4(errorModel.getErrorCode(), errorModel.getErrorType(),
                            errorModel.getSource(), errorModel.getDetailMsg());
                    MddLogApi.eventDot(contextWeakReference.get(),"drama_detail_page",
                            "ott_client_err", label, LogDataUtil.defaultValue());
                }
                break;
        }
    }
}
