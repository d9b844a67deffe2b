/*
 * Produces the current time as "HH:mm" text for a status bar listener. onStart formats the time at
 * once and then reschedules itself every 30 seconds through a main-looper Handler. onCancel and
 * onRelease remove every pending message, which stops the cycle until onStart is called again.
 */
package com.app.launcher.viewpresenter.statusBar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.launcher.viewpresenter.base.BaseModel;
import com.lib.service.ServiceManager;

import java.text.SimpleDateFormat;

public class LauncherStatusBarModel extends BaseModel {

    public interface OnStatusChangeListener {

        void onTimeChange(String time);

    }

    private final static int MSG_UPDATE_TIME = 0x00;

    private SimpleDateFormat mTimeFormat;

    private OnStatusChangeListener mListener;

    /**
     * Bound to the main looper, so every tick and listener call runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_TIME:
                refreshTime();
                break;

            default:

                break;
            }
        }
    };

    public LauncherStatusBarModel() {
        // Formats with the default locale and time zone; it is used only from refreshTime, which
        // runs on the main looper and in onStart.
        mTimeFormat = new SimpleDateFormat("HH:mm");
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshTime();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void refreshTime() {
        // Removing the pending tick first keeps at most one queued, so repeated onStart calls do
        // not start parallel timers.
        mHandler.removeMessages(MSG_UPDATE_TIME);
        if (mListener != null) {
            mListener.onTimeChange(mTimeFormat.format(ServiceManager.getTimeService().getMillis()));
        }
        // The tick is rescheduled even with no listener. The shown minute can lag the real time by
        // up to 30 seconds.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 30 * 1000);
    }

    public void setListener(OnStatusChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        mHandler.removeCallbacksAndMessages(null);
    }

}
