/*
 * Shows a fixed error background for SNM authentication and makes the back key exit the whole app
 * only after a press, a release and a second press within exitDelay. onCreate turns off the OTA
 * update dialog and sets the background, and onStartPage tells the screen saver service that the
 * page changed. dispatchKeyEvent drives handleBackPress through two flags, and exitResetTask
 * clears them on the main-thread handler.
 */
package com.module.snmAuthentication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.lib.baseView.MedusaActivity;
import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.external.AppShareManager;
import com.lib.hostbusiness.R;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

/**
 * @ClassName: SNMAuthenticationActivity
 * @Description: SNM鉴权页面
 */
public class SNMAuthenticationActivity extends MedusaActivity {
    private static final String TAG = "SNMAuthenticationActivity";

    /**
     * Set on the first back release while armed. A second back press exits only when this is true,
     * so repeated down events from a held key do not exit.
     */
    private boolean exitTriggered = false;
    /**
     * Static, so the armed state is shared by every instance of this activity, while exitTriggered
     * belongs to one instance.
     */
    private static boolean exitArmed = false;
    /**
     * Length of the exit window in milliseconds. For example, press, release and press again
     * within 2000 ms exits the app, while a later press starts over.
     */
    private int exitDelay = 2000;
    private Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            exitArmed = false;
            exitTriggered = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //清除升级弹窗
        OtaUpdateManager.getInstance().setShowDialog(false);

        //设置布局
        setContentView2(R.layout.activity_snm_authentication);
        RelativeLayout snmMainLayout = (RelativeLayout) findViewById(R.id.root_snm_authentication);
        snmMainLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.guide_error));
    }

    @Override
    public void initPageManager() {}

    @Override
    protected void onStartPage() {
        super.onStartPage();

        IScreenSaver service = ServiceManager.getScreenSaver();
        if (service != null) {
            service.onPageChanged(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int eventKeyCode = KeyEventUtil.getKeyCode(event);

        switch(eventKeyCode) {
            case KeyEvent.KEYCODE_BACK :
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN :
                        handleBackPress();
                        break;

                    default :
                        // Any non-down action, such as the release, shows the exit hint toast on
                        // the top page and lets the next down press exit.
                        if (exitArmed) {
                            BaseActivity topPage = PageManager.getInstance().getTopActivity();
                            if (topPage != null) {
                                ToastWidget.makeText(topPage, com.lib.common.R.string.launcher_exit, 0).show();
                            }
                            exitTriggered = true;
                        }
                        break;
                }
                // The back key is always consumed here. Other keys return false without reaching
                // super.
                return true;
        }

        return false;
    }

    private void handleBackPress() {
        if (!exitArmed) {
            exitArmed = true;
            exitTriggered = false;

            //延时重置退出标记
            handler.removeCallbacks(exitResetTask);
            handler.postDelayed(exitResetTask, exitDelay);
        } else {
            if (exitTriggered) {
                AppShareManager.getInstance().exitApp();
            }
        }
    }

    /**
     * Main-looper handler that only times exitResetTask. Its handleMessage adds nothing to the
     * default.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
