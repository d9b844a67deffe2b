/*
 * Runs a network diagnosis screen as a timed state machine. TestingImageManager reports each phase
 * through imageCallBack, and a NetDetetion probe reports DNS and server results through
 * detectionCallBack. Probe results are acted on only when the 2-second step timer fires and
 * stepCallBack reads the shared step value. Step 0 checks the link, 1 waits for the probe to stop,
 * 2 marks the server stage done, 5 ends in DNS failure, and 6 then 7 pass DNS before showing a
 * server failure. onConnectError instead arms a 200 ms timer that shows the not-connected hint;
 * onStop detaches both callbacks and cancels both timers, and onResume starts a fresh run from the
 * link check.
 */
package com.app.newsetting.module.general.manager;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.general.view.NetDetetion;
import com.app.newsetting.module.general.view.TestingImageManager;
import com.app.newsetting.module.general.view.TestingTextManager;
import com.app.newsetting.view.SettingCommonButton;
import com.app.settings.R;
import com.app.tools.NetworkUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.BaseTimer;
import com.lib.util.CommonUtil;
import com.plugin.res.ResManager;

/**
 * 网络诊断
 */
public class DiagnosticViewManager extends BaseViewManager {

    /**
     * Delay before each state machine step runs, counted from every (re)start of the step timer.
     */
    private static final int CHECK_INTERVAL_MS = 2000;
    /**
     * Delay before the link failure message appears after onConnectError.
     */
    private static final int RETRY_INTERVAL_MS = 200;
    /**
     * Value that NetworkUtils.getNetworkType is compared against in step 0; any other value counts
     * as connected.
     */
    private static final int NO_NETWORK = -1;

    private TextView mindText;//中间提示
    private TestingImageManager statusView;//检测过程view
    private TestingTextManager textManager;//文字view
    private SettingCommonButton contactButton;//button
    private BaseTimer checkTimer = null;

    /**
     * State read by stepCallBack: 0 link check, 1 waiting for the probe, 2 server stage, 3 done, 5
     * DNS failure, 6 and 7 server failure. It is set only in onConnectStart, stepCallBack and
     * onDetectionResult.
     */
    private int step = 0;

    /**
     * Hint picked by onDetectionResult from the error type; an unmatched type keeps the previous
     * value.
     */
    private String errorText = "";//失败原因
    /**
     * Created anew in step 0 on each run that finds a network, and null before that, which is why
     * onStop checks it before detaching.
     */
    private NetDetetion netDetection;//检测类
    private BaseTimer retryTimer = null;
    /**
     * Set by onStop so that onResume knows it must restart detection.
     */
    private boolean stopped = false;

    @Override
    public void bindView(View root) {
        super.bindView(root);

        mindText = (TextView) root.findViewById(R.id.setting_detetion_text_mind);
        statusView = (TestingImageManager) root.findViewById(R.id.setting_detetion_view_status);
        textManager = (TestingTextManager) root.findViewById(R.id.setting_detetion_view_textmanager);
        contactButton = (SettingCommonButton) root.findViewById(R.id.setting_detetion_view_contactus);
        contactButton.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_list_btn_normal));
        contactButton.setVisibility(View.INVISIBLE);
        // The callback is attached before startDetetion so the first phase event reaches
        // imageCallBack.
        statusView.setCallBcak(imageCallBack);
        statusView.startDetetion();

    }

    @Override
    public <T> void setData(T data) {
        // Cancels a pending step from an earlier run and clears the stage texts; it does not
        // restart detection.
        stopStepTimer();
        textManager.setData();
        mindText.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A run torn down by onStop starts again from the link check.
        if (stopped) {
            stopped = false;
            statusView.setCallBcak(imageCallBack);
            statusView.startDetetion();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // The callbacks are detached first so that no image or detection event during teardown can
        // restart the step timer.
        statusView.setCallBcak(null);
        if (null != netDetection) {
            netDetection.setCallBack(null);
        }
        stopStepTimer();
        stopRetryTimer();
        statusView.reSetUI();
        textManager.setData();
        mindText.setText("");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ENTER is consumed on key down whether or not the button shows; only a visible contact
        // button forwards event 512.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_ENTER:
                    if (contactButton.getVisibility() == View.VISIBLE) {
                        eventListener.handleViewManager(getViewManagerId(), 512, null);
                    }
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // BACK acts on key up and passes the page title along with event 768.
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_BACK:
                    eventListener.handleViewManager(getViewManagerId(), 768,
                            ResManager.getInstance().getString(R.string.setting_detetion_title));
                    return true;
            }
        }
        return false;
    }

    /**
     * Receives phase events from statusView; some of them start the step timer so the matching
     * result is handled one interval later.
     */
    private TestingImageManager.ManagerCallBack imageCallBack = new TestingImageManager.ManagerCallBack() {

        @Override
        public void onConnectStart() {
            // Resetting step here makes the first timer tick run the link check.
            step = 0;
            startStepTimer();
            mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_internet));
        }

        @Override
        public void onDNSStart() {
            // The second argument of setModel is 1 on every error path in this class and 0
            // otherwise.
            textManager.setModel(0, 0);
            mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_dns));
        }

        @Override
        public void onServerStart() {
            textManager.setModel(1, 0);
            // If step is 2 when this timer fires, the tick marks the server stage done and sets
            // step to 3.
            startStepTimer();
            mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_server));
        }

        @Override
        public void onFinish() {
            textManager.setModel(2, 0);

            mindText.setVisibility(View.VISIBLE);
            mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_complete));
        }

        @Override
        public void onDNSError() {
            textManager.setModel(1, 1);
        }

        @Override
        public void onServerError() {
            textManager.setModel(2, 1);
        }

        @Override
        public void onConnectError() {
            // The link failure message is delayed through retryTimer rather than shown at once.
            startRetryTimer();
        }
    };


    /**
     * Runs when the retry delay ends: shows the not-connected hint, the contact button and the
     * error state of the first stage.
     */
    private BaseTimer.TimerCallBack connectFailCallBack = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            mindText.setVisibility(View.VISIBLE);
            mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_internet_not_connect));
            contactButton.setVisibility(View.VISIBLE);
            textManager.setModel(0, 1);
            contactButton.setData(ResManager.getInstance().getString(R.string.setting_title_about_us));
        }
    };

    private BaseTimer.TimerCallBack stepCallBack = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // Step 0 reads the network type once; on a network it moves statusView past the link
            // stage and starts a new probe, otherwise it asks statusView to show the link error.
            if (step == 0) {
                if (NO_NETWORK != NetworkUtils.getNetworkType(CommonUtil.getAppContext())) {
                    statusView.netConnectDone();
                    netDetection = new NetDetetion();
                    netDetection.setCallBack(detectionCallBack);
                    netDetection.start();
                } else {
                    statusView.netConnectError();
                }

            } else if (1 == step) {
                // Re-arms the timer on each tick while isRunning reports true; once the probe
                // stops, the DNS stage is shown as passed.
                if (netDetection.isRunning()) {
                    startStepTimer();
                } else {
                    step = 2;
                    statusView.dnsDone();

                }

            } else if (2 == step) {
                statusView.serverDone();
                step = 3;

            } else if (5 == step) {
                showCustomerServiceHint(errorText);
                statusView.dnsError();
                stopStepTimer();
                contactButton.setVisibility(View.VISIBLE);
                contactButton.setData(ResManager.getInstance().getString(R.string.setting_title_about_us));

            } else if (6 == step) {
                step = 7;
                statusView.dnsDone();
                startStepTimer();

            } else if (7 == step) {
                contactButton.setVisibility(View.VISIBLE);
                contactButton.setData(ResManager.getInstance().getString(R.string.setting_title_about_us));
                showCustomerServiceHint(errorText);
                statusView.serverError();
                stopStepTimer();

            }
        }
    };

    /**
     * Probe results only set step and errorText and arm the timer; the screen changes on the next
     * tick.
     */
    private NetDetetion.DetecitonCallBack detectionCallBack = new NetDetetion.DetecitonCallBack() {
        @Override
        public void dnsError(SettingDefine.INFO_DETECTION errorType) {
            ServiceManager.getLogService().develop("TAG", "dnserror");
            // Codes passed to onDetectionResult: 0 finished, 1 DNS error, 2 server error.
            onDetectionResult(1, errorType);
        }

        @Override
        public void serverError(SettingDefine.INFO_DETECTION errorType) {
            ServiceManager.getLogService().develop("TAG", "serverError");
            onDetectionResult(2, errorType);

        }

        @Override
        public void finish() {
            ServiceManager.getLogService().develop("TAG", "fiunish");
            onDetectionResult(0, null);

        }
    };


    //开启网络检测timer
    private void startStepTimer() {
        // One BaseTimer is reused across steps until stopStepTimer drops it.
        if (null == checkTimer) {
            checkTimer = new BaseTimer();
        }

        checkTimer.startTimer(CHECK_INTERVAL_MS, stepCallBack);
    }

    //关闭网络checkTimeer
    private void stopStepTimer() {

        // Only a pending timer is cancelled and released; one that has already fired is kept and
        // reused by the next start.
        if (null != checkTimer && checkTimer.isPending()) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    //连接失败后延时显示提示
    private void startRetryTimer() {
        // Cancels any earlier pending retry so only one failure message is scheduled.
        stopRetryTimer();
        if (null == retryTimer) {
            retryTimer = new BaseTimer();
        }
        retryTimer.startTimer(RETRY_INTERVAL_MS, connectFailCallBack);
    }

    private void stopRetryTimer() {
        if (null != retryTimer && retryTimer.isPending()) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    private void showCustomerServiceHint(String hint) {
        // The error hint comes first, with the customer service text appended directly after it.
        mindText.setText(String.format("%s%s", hint, ResManager.getInstance().getString(R.string.setting_optimize_linkto_customer_service)));
    }

    /**
     * The result picks the next step (0 → 1, 1 → 5, 2 → 6), and the step timer is started in each
     * case; errorType is read only for results 1 and 2.
     */
    private void onDetectionResult(int result, SettingDefine.INFO_DETECTION errorType) {
        if (0 == result) {
            step = 1;
            startStepTimer();

        } else if (1 == result) {
            step = 5;
            startStepTimer();

            // Only the three DNS error types set a hint here; any other type leaves errorText
            // unchanged.
            switch (errorType) {
                case ERROR_DNS_API:
                    errorText = ResManager.getInstance().getString(R.string.setting_optimize_error_dns_api);
                    break;
                case ERROR_DNS_PAGE:
                    errorText = ResManager.getInstance().getString(R.string.setting_optimize_error_dns_page);
                    break;
                case ERROR_DNS_PLAY:
                    errorText = ResManager.getInstance().getString(R.string.setting_optimize_error_dns_play);
                    break;
                default:
                    break;
            }

        } else if (2 == result) {
            step = 6;
            startStepTimer();
            switch (errorType) {
                case ERROR_SERVER_API:
                    errorText = ResManager.getInstance().getString(R.string.setting_optimize_error_server_api);
                    break;
                case ERROR_SERVER_PAGE:
                    errorText = ResManager.getInstance().getString(R.string.setting_optimize_error_server_page);
                    break;
                case ERROR_SERVER_PLAY:
                    errorText = ResManager.getInstance().getString(R.string.setting_optimize_error_server_play);
                    break;
                default:
                    break;
            }

        }

    }
}
