package com.melsanix.common.Util;

public interface OnCountDownTimerListener {
    /**
     * Once at the start and then every interval, with the time left in ms.
     */
    void onTick(long millisUntilFinished);

    void onFinish();
}
