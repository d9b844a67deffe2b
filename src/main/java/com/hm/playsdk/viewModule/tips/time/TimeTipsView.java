/*
 * Shows right-aligned HH:mm clock text that refreshes itself every second through a Handler whose
 * callback is this view. onShow creates the handler and starts the loop. onHide and release drop
 * all queued messages and null the handler, which ends the loop, because setClock only reschedules
 * while a handler exists. updateClock adds a separate delayed message that, after a minute, calls
 * ViewMessages.showTime(false, 8).
 */
package com.hm.playsdk.viewModule.tips.time;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.lib.service.ServiceManager;

import java.text.SimpleDateFormat;

public class TimeTipsView extends FocusTextView implements
        Handler.Callback, IPlayView {

    protected static final int MSG_UPDATE = 10;
    protected static final int MSG_AUTOHIDE = 11;
    /**
     * The HH:mm pattern gives 24-hour time such as 21:05, so seconds are not shown even though the
     * text refreshes every second.
     */
    protected SimpleDateFormat mDataFormat = new SimpleDateFormat("HH:mm");
    private Handler mHandler;

    public TimeTipsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, ScaleUtil.scale(24), ScaleUtil.scale(72), 0);
        PlayViewHelper.applyTextStyle(this, PlayResColor.white_80, "", ScaleUtil.scale(36));
        setLayoutParams(params);
    }

    /**
     * Reads the time from the time service rather than the system clock, then queues the next tick
     * one second later.
     */
    private void setClock() {
        setText(mDataFormat.format(ServiceManager.getTimeService().getMillis()));
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 1 * 1000);
        }
    }

    private void hide() {
        if (mHandler != null) {
            // Removing every message stops both the tick loop and any pending auto-hide.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        setText("");
        setVisibility(GONE);
    }

    public void updateClock() {
        // Creates the handler if needed, so the auto-hide can be queued even before onShow. A
        // later onShow reuses this same handler.
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        mHandler.sendEmptyMessageDelayed(MSG_AUTOHIDE, 60 * 1000);
    }

    @Override
    public void onShow() {
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        setClock();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        hide();
    }

    @Override
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        clearAnimation();
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE:
                setClock();
                break;
            case MSG_AUTOHIDE:
                ViewMessages.showTime(false, 8);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which by default does
        // nothing.
        return false;
    }
}
