/*
 * Implements IAdManager with nearly every operation left as a no-op or a fixed default: no ad
 * info, no skip, no link and no key handling. initView only stores the target view and both
 * callbacks. A timeout callback is kept ready; when a BaseTimer runs it, it flags the timeout and
 * tells the show-ad callback that there is no ad. killTimer cancels that timer if one is present.
 */
package com.lib.ad.open;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;

/**
 * 第三方SDK开机广告管理类
 */

@Deprecated
public class SdkOpenScreenAdManager implements IAdManager {
    private static final String TAG = "SdkOpenScreenAdManager";
    private final String APP_ID = "YOUR_APP_ID";
    private final String APP_SECRET = "YOUR_APP_SECRET";
    private int mAdId = -1;
    private ApiOpenScreenManager.PlayAdCallback mPlayAdCallback;

    private ViewGroup mLayout;
    private ApiOpenScreenManager.ShowOpenScreenAdCallback mShowOpenScreenAdCallback;
    private boolean mIsTimeOut;
    private BaseTimer mTimeOutTimer;
    /**
     * When run, marks the timeout and reports hasNoAd to the show-ad callback, if one was given
     * through initView.
     */
    private BaseTimer.TimerCallBack mTimeOutTimerCallBack = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            ServiceManager.getLogService().develop(TAG, "mTimeOutTimerCallBack: time out");
            mIsTimeOut = true;
            if (mShowOpenScreenAdCallback != null) {
                ServiceManager.getLogService().develop(TAG, "mTimeOutTimerCallBack hasNoAd callback");
                mShowOpenScreenAdCallback.hasNoAd();
            }
        }
    };

    public SdkOpenScreenAdManager() {
    }

    @Override
    public void initOnly(int timeOut) {
        ServiceManager.getLogService().develop(TAG, "initOnly start");
    }

    @Override
    public void initView(OpenScreenView view, ApiOpenScreenManager.ShowOpenScreenAdCallback adCallback, ApiOpenScreenManager.PlayAdCallback callback) {
        mLayout = view;
        mShowOpenScreenAdCallback = adCallback;
        mPlayAdCallback = callback;
    }

    @Override
    public void requestOpenScreenAd(int count, int time) {
    }

    @Override
    public AdDefine.TvbOpenScreenItem getAdInfo() {
        return null;
    }

    @Override
    public void showAd() {

    }

    /**
     * Always false, so skipping is never offered through this manager.
     */
    @Override
    public boolean isCanSkip() {
        return false;
    }

    @Override
    public void pauseVideoAd() {

    }

    /**
     * Always false, so the link action is never offered either.
     */
    @Override
    public boolean isCanLink() {
        return false;
    }

    @Override
    public int jumpAd() {
        return 0;
    }

    @Override
    public void releaseAd() {
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void copyFileToStorage() {

    }

    @Override
    public void uploadExposeInfo() {

    }

    @Override
    public void uploadClickInfo() {

    }

    /**
     * Reports every key as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Cancels the timeout timer when one exists; the field itself is left set afterwards.
     */
    private void killTimer() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.cancel();
            ServiceManager.getLogService().develop(TAG, "killTimer");
        }
    }
}
