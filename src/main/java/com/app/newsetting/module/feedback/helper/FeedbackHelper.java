/*
 * Runs one app-wide feedback log recording session: it starts or resumes log upload through
 * LogcatHelper, shows a floating warning over the top activity, and ticks a one-second timer that
 * animates the warning's dots. The shared counter elapsedSeconds is -1 when idle and counts ticks
 * while recording; once it passes 300 the session is finished and a dialog offers to upload or to
 * continue. Callers reach the single instance through getInstance and call release to stop
 * everything and drop it.
 */
package com.app.newsetting.module.feedback.helper;

import android.content.DialogInterface;

import com.app.newsetting.module.feedback.view.FeedbackTimeWarningView;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.control.PageManager;
import com.lib.logservice.LogcatHelper;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.lib.util.CommonUtil;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.popup.TopWindowHelper;
import com.quadarix.android.App;
import com.plugin.res.ResManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackHelper {
    private final String TAG = "FeedbackHelper";

    private static FeedbackHelper instance = null;
    private FeedbackHelper(){
    }
    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static FeedbackHelper getInstance() {
        if(null == instance){
            synchronized(FeedbackHelper.class){
                if(null == instance){
                    instance = new FeedbackHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Set by startLogRecord and reused, together with errorType, when the user continues after a
     * timeout.
     */
    private String logFileName = "";
    private String recordReason = "";

    public String getLogFileName() {
        return logFileName;
    }

    public String getRecordReason() {
        return recordReason;
    }

    public int getErrorType() {
        return errorType;
    }

    private BaseTimer timer = new BaseTimer();//计时器
    private int errorType = -1;

    /**
     * Tick count, at one tick per second about five minutes, after which recording times out.
     */
    private static final int TIMEOUT_LIMIT = 300;
    private int elapsedSeconds = -1; //计时
    private FeedbackTimeWarningView timeWarningView = null;

    /**
     * Resets the counter to 0 and starts the warning and timer in every case; only isStart=true
     * begins a new log file with the given reason and type, while false resumes the paused upload
     * of the current one, as the timeout dialog's continue button does.
     */
    public void startFeedback(boolean isStart,String reason, int errorType) {
        elapsedSeconds = 0;
        this.errorType = errorType;
        setWarningVisible(true);
        timer.startRepeating(1000, timerCallback);
        if(isStart){
            startLogRecord(this.errorType, reason);
        }else{
            LogcatHelper.getInstance().pauseUploadLog(false);
        }
    }

    /**
     * Restarts ticking without resetting the counter, so a paused session continues from its
     * elapsed count.
     */
    public void resumeCountdown() {
        setWarningVisible(true);
        timer.startRepeating(1000, timerCallback);
    }

    public void pauseCountdown() {
        setWarningVisible(false);
        timer.cancel();
    }

    /**
     * Marks the session idle with -1 so isRecording turns false, then hides the warning, stops the
     * timer and pauses the upload so it can later be resumed or stopped.
     */
    public void finishRecording() {
        elapsedSeconds = -1;
        pauseCountdown();
        LogcatHelper.getInstance().pauseUploadLog(true);
    }

    /**
     * True only for counts 0 to 299; after the 300th tick the value is 300 and this is already
     * false, while the timeout fires on the next tick.
     */
    public boolean isRecording() {
        return (elapsedSeconds >= 0 && elapsedSeconds < TIMEOUT_LIMIT);
    }

    /**
     * Creates the warning view once on first use and shows or hides it on whichever activity is on
     * top at the time of the call.
     */
    public void setWarningVisible(boolean visible) {
        if (timeWarningView == null) {
            timeWarningView = new FeedbackTimeWarningView(App.instance);
        }
        if (visible) {
            TopWindowHelper.showNormal(PageManager.getInstance().getTopActivity(), timeWarningView, ScaleUtil.scale(70));
        } else {
            ServiceManager.getLogService().develop(TAG, "===hide bytime warning===");
            TopWindowHelper.hideView(PageManager.getInstance().getTopActivity(), timeWarningView);
        }
    }

    private void stopUpload() {
        ServiceManager.getLogService().develop(TAG, "stopUploadLogFile");
        LogcatHelper.getInstance().stopUploadLog();
    }

    /**
     * Cycles the suffix with the tick count, e.g. 7 % 3 = 1 gives two dots; the default branch is
     * reached only for negative counts such as -1.
     */
    private String getDotsText(int elapsedSeconds) {
        String disPlayDots;
        switch (elapsedSeconds % 3) {
            case 0:
                disPlayDots = ".";
                break;
            case 1:
                disPlayDots = "..";
                break;
            case 2:
                disPlayDots = "...";
                break;
            default:
                disPlayDots = ".";
                break;
        }
        return disPlayDots;
    }

    /**
     * Formats the time service's current millis as 14 digits from year down to seconds, in the
     * device locale.
     */
    private String getCurrentTimeStamp() {
        Date date = DateTimeUtil.toDate(ServiceManager.getTimeService().getMillis());
        SimpleDateFormat simpleDate =new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return simpleDate.format(date);
    }

    private void startLogRecord(int errorType, String reason){
        ServiceManager.getLogService().develop(TAG, "startLogRecord---errorType:"+errorType);
        recordReason = reason;
        // The name is the Bluetooth MAC, an underscore, the timestamp and .txt, so names differ
        // per device and per second.
        logFileName = CommonUtil.getBluetoothMac() + "_" + getCurrentTimeStamp()+ ".txt";
        LogcatHelper.getInstance().startUploadLog(logFileName, "", errorType);
    }

    private BaseTimer.TimerCallBack timerCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            elapsedSeconds++;
            if(elapsedSeconds > TIMEOUT_LIMIT){
                // The session is finished before the dialog opens, so no further ticks arrive
                // while the user decides.
                finishRecording();
                //录制超时
                ServiceManager.getLogService().develop(TAG, "showTwoButtonDialog---feedback_timeout");
                new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity())
                        .setTitle("")
                        .setMessage(ResManager.getInstance().getString(R.string.feedback_log_record_timeout))
                        .setPositiveButton(ResManager.getInstance().getString(R.string.feedback_log_record_timeout_upload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Upload stops the log upload and opens the feedback page.
                                stopUpload();
                                AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(),
                                        new BasicRouterInfo.BasicRouterInfoBuilder()
                                                .setLinkType(78)
                                                .setLinkValue("feedback_timeout")
                                                .build());
                                FeedbackHelper.getInstance().setWarningVisible(false);
                            }
                        })
                        .setNegativeButton(ResManager.getInstance().getString(R.string.feedback_log_record_timeout_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Continue starts a new countdown from 0 and resumes the paused
                                // upload with the same reason and type.
                                startFeedback(false, getRecordReason(), getErrorType());
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Leaving the dialog without choosing a button stops the upload,
                                // ending the session.
                                stopUpload();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                            }
                        })
                        .show();
            }else{
                // Below the limit, only the dot suffix of the warning text is refreshed.
                if(null != timeWarningView){
                    timeWarningView.setTimeDotText(" " + getDotsText(elapsedSeconds));
                }
            }
        }
    };

    /**
     * Stops the session and drops the instance, so the next getInstance builds a fresh helper with
     * a new callback.
     */
    public static void release() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    private void reset(){
        elapsedSeconds = -1;
        pauseCountdown();
        stopUpload();
        // With the callback cleared this instance's timer cannot tick again; release discards the
        // instance right after.
        timerCallback = null;
    }
}
