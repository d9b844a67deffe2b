/*
 * Picks an open-screen ad source and forwards most IAdManager calls to it. At construction it
 * builds a queue of sources from the shared ad SDK config, keeping only "utv" entries, or one
 * default ApiOpenScreenManager if none qualify. requestNextSdkAd makes the head of that queue the
 * current manager and hands it wrapper callbacks, which log each event and relay it to the outer
 * callbacks stored by initView. So initView must run before a request, or events are dropped and
 * no view is passed on. Once a source reports data, the next queued source gets initOnly and the
 * queue is emptied.
 */
package com.lib.ad.open;

import android.util.Log;
import android.view.KeyEvent;

import com.lib.ad.open.define.AdDefine;
import com.lib.data.model.GlobalModel.ProgramPosterInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class OpenScreenAdManager implements IAdManager {

    private final String TAG = "OpenScreenAdManager";
    //默认网络超时时间
    public static final int DEFAULT_NETWORK_TIME_OUT = 2000;

    //默认请求超时时间
    public static final int DEFAULT_REQUEST_TIME_OUT = 3000;

    /**
     * Config entries whose url matches this value, ignoring case, become queued sources.
     */
    private final String SDK_TYPE_API = "utv";
    private final String SDK_TYPE_MOTT_SDK = "mott";

    private OpenScreenView mOpenScreenView;

    private static OpenScreenAdManager mOpenScreenAdManager;

    /**
     * The source handling the current request, null until the first requestNextSdkAd. While it is
     * null, each forwarding method does nothing or returns false, null or -1.
     */
    private IAdManager mCurrentAdManager;

    /**
     * Sources still to try, in config order. Both requestNextSdkAd and hasAdData poll it, and it
     * is cleared once data arrives.
     */
    private BlockingQueue<AdStatus> mAdStatusQueue = new LinkedBlockingDeque<>();

    private class AdStatus {
        public boolean hasAd;

        public IAdManager adManager;

        //请求超时时长
        public int requestTimeOut;
        //加载超时时长
        public int networkTimeOut;

        public AdStatus(IAdManager manager, int requestTime, int loadTime) {
            adManager = manager;
            // Non-positive values fall back to the defaults: requestTime 0 gives 3000 and loadTime
            // -1 gives 2000, while 1500 stays 1500. requestTimeOut is not passed on, since
            // requests use a stored preference instead.
            requestTimeOut = requestTime <= 0 ? DEFAULT_REQUEST_TIME_OUT : requestTime;
            networkTimeOut = loadTime <= 0 ? DEFAULT_NETWORK_TIME_OUT : loadTime;

        }
    }

    private OpenScreenAdManager() {
        List<ProgramPosterInfo> sdkList = AppShareManager.getInstance().getAdSdkConfig();
        ServiceManager.getLogService().develop(TAG, "getAdSdkConfig:" + sdkList);
        // A null or empty config leaves the queue empty, so the fallback below adds one default
        // source.
        if (sdkList != null && sdkList.size() > 0) {
            mAdStatusQueue.clear();
            for (ProgramPosterInfo programPosterInfo : sdkList) {
                // Only "utv" entries (ignoring case) are queued. width is used as the request
                // timeout and height as the network timeout.
                if (SDK_TYPE_API.equalsIgnoreCase(programPosterInfo.url)) {
                    mAdStatusQueue.add(new AdStatus(new ApiOpenScreenManager(), programPosterInfo.width, programPosterInfo.height));
                }
            }
        }
        // Guarantees at least one source, with default timeouts, when the config gave no entry or
        // no "utv" entry.
        if (mAdStatusQueue.isEmpty()) {
            mAdStatusQueue.add(new AdStatus(new ApiOpenScreenManager(), DEFAULT_REQUEST_TIME_OUT, DEFAULT_NETWORK_TIME_OUT));
        }
    }

    public static OpenScreenAdManager getInstance() {
        if (null == mOpenScreenAdManager) {
            // Double-checked creation that locks on the ApiOpenScreenManager class object rather
            // than on this class.
            synchronized (ApiOpenScreenManager.class) {
                if (null == mOpenScreenAdManager) {
                    mOpenScreenAdManager = new OpenScreenAdManager();
                }

            }

        }
        return mOpenScreenAdManager;
    }

    /**
     * Has no effect on this wrapper; hasAdData calls initOnly on the next queued source directly.
     */
    @Override
    public void initOnly(int networkTimeOut) {
    }

    @Override
    public void initView(OpenScreenView openScreenView, ApiOpenScreenManager.ShowOpenScreenAdCallback
            showOpenScreenAdCallback, ApiOpenScreenManager.PlayAdCallback playAdCallback) {
        // Stores the outer callbacks that the wrappers relay to. A source that is already current
        // is re-initialised with the wrapper callbacks, not the outer ones, so its events still
        // pass through the logging relay.
        mOpenScreenView = openScreenView;
        mOuterShowOpenScreenAdCallback = showOpenScreenAdCallback;
        mOuterPlayAdCallback = playAdCallback;
        if (mCurrentAdManager != null) {
            mCurrentAdManager.initView(openScreenView, mShowOpenScreenAdCallback, mPlayAdCallback);
        }
    }

    /**
     * Both arguments are ignored: requestNextSdkAd takes the request timeout from the stored
     * preference and the network timeout from the queued entry.
     */
    @Override
    public void requestOpenScreenAd(int requestTimeOut, int networkTimeOut) {

        requestNextSdkAd();
    }

    @Override
    public AdDefine.TvbOpenScreenItem getAdInfo() {
        return mCurrentAdManager != null ? mCurrentAdManager.getAdInfo() : null;
    }


    @Override
    public void showAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.showAd();
        }
    }

    @Override
    public boolean isCanSkip() {
        return mCurrentAdManager != null ? mCurrentAdManager.isCanSkip() : false;
    }


    @Override
    public void pauseVideoAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.pauseVideoAd();
        }
    }

    @Override
    public boolean isCanLink() {
        return mCurrentAdManager != null ? mCurrentAdManager.isCanLink() : false;
    }

    @Override
    public int jumpAd() {
        return mCurrentAdManager != null
                ? mCurrentAdManager.jumpAd() : -1;
    }

    @Override
    public void releaseAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.releaseAd();
        }
    }

    @Override
    public void releaseData() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.releaseData();
        }
    }

    @Override
    public void copyFileToStorage() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.copyFileToStorage();
        }
    }


    @Override
    public void uploadExposeInfo() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.uploadExposeInfo();
        }
    }

    @Override
    public void uploadClickInfo() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.uploadClickInfo();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mCurrentAdManager != null ? mCurrentAdManager.dispatchKeyEvent(event) : false;
    }

    /**
     * Releases the current source, then moves to the next queued one. Returns false and reports
     * hasNoAd when the queue is empty or the switch preference is off; returns true once a request
     * is sent.
     */
    private boolean requestNextSdkAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.releaseAd();
        }
        AdStatus adStatus = mAdStatusQueue.poll();
        if (adStatus == null) {
            // Goes through the wrapper callback, which forwards hasNoAd to the outer callback.
            if (mShowOpenScreenAdCallback != null) {
                mShowOpenScreenAdCallback.hasNoAd();
            }
            return false;
        }
        mCurrentAdManager = adStatus.adManager;
        // Initialised with the stored view and the wrapper callbacks before requesting, so a
        // source taken from the queue reports through this class.
        mCurrentAdManager.initView(mOpenScreenView, mShowOpenScreenAdCallback, mPlayAdCallback);
        // Defaults are switch on and a 3000 ms safe time when nothing is stored. Example: an entry
        // with networkTimeOut 1500 and no stored safe time is requested with (3000, 1500).
        boolean switchStatus=DataStore.getPref("key_open_screen_switch",true);
        int safeRequestTime = DataStore.getPref("key_open_screen_safe_time", 3000);
        Log.i(TAG, "requestNextSdkAd: "+switchStatus+" - "+safeRequestTime);
        if(switchStatus){
            mCurrentAdManager.requestOpenScreenAd(safeRequestTime, adStatus.networkTimeOut);
            return true;
        }else{
            // When the switch is off, the source has still been made current and initialised, but
            // no request is made.
            if (mShowOpenScreenAdCallback != null) {
                mShowOpenScreenAdCallback.hasNoAd();
            }
            return false;
        }
    }


    private ApiOpenScreenManager.PlayAdCallback mOuterPlayAdCallback;
    private ApiOpenScreenManager.ShowOpenScreenAdCallback mOuterShowOpenScreenAdCallback;

    /**
     * Relays each event from the current source to the outer callback, logging it first. Events
     * are dropped when initView has supplied no outer callback.
     */
    private ApiOpenScreenManager.ShowOpenScreenAdCallback mShowOpenScreenAdCallback = new ApiOpenScreenManager.ShowOpenScreenAdCallback() {


        @Override
        public void hasNoAd() {
            ServiceManager.getLogService().develop(TAG, "hasNoAd");
            if (mCurrentAdManager != null && mCurrentAdManager.getAdInfo() == null) {
                if (mOuterShowOpenScreenAdCallback != null) {
                    mOuterShowOpenScreenAdCallback.hasNoAd();
                }
            } else {
                if (mOuterShowOpenScreenAdCallback != null) {
                    mOuterShowOpenScreenAdCallback.hasNoAd();
                }
            }
        }

        @Override
        public void requestOutTime() {
            ServiceManager.getLogService().develop(TAG, "requestOutTime");
            if (mOuterShowOpenScreenAdCallback != null) {
                mOuterShowOpenScreenAdCallback.requestOutTime();
            }
        }

        @Override
        public void hasAdData() {
            ServiceManager.getLogService().develop(TAG, "hasAdData");
            // The queue is advanced only when an outer callback exists; without one, nothing is
            // forwarded and the queue is left as it was.
            if (mOuterShowOpenScreenAdCallback != null) {

                mOuterShowOpenScreenAdCallback.hasAdData();
                // The next source, if any, gets initOnly with its network timeout. Clearing the
                // queue then means a later requestNextSdkAd finds nothing and reports hasNoAd.
                AdStatus adStatus = mAdStatusQueue.poll();
                if (adStatus != null && adStatus.adManager != null) {
                    //执行initonly
                    adStatus.adManager.initOnly(adStatus.networkTimeOut);
                }
                mAdStatusQueue.clear();
            }

        }
    };

    /**
     * Relays playback events to the outer callback, each logged first, passing isSkip and the
     * error text through unchanged.
     */
    private ApiOpenScreenManager.PlayAdCallback mPlayAdCallback = new ApiOpenScreenManager.PlayAdCallback() {
        @Override
        public void onStart() {
            ServiceManager.getLogService().develop(TAG, "onStart");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onStart();
            }
        }

        @Override
        public void onFinish(boolean isSkip) {
            ServiceManager.getLogService().develop(TAG, "onFinish");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onFinish(isSkip);
            }
        }

        @Override
        public void onError(String error) {
            ServiceManager.getLogService().develop(TAG, "onError");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onError(error);
            }
        }

        @Override
        public void onSkip() {
            ServiceManager.getLogService().develop(TAG, "onSkip");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onSkip();
            }

        }

        @Override
        public void onReadySkip() {
            ServiceManager.getLogService().develop(TAG, "onReadySkip");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onReadySkip();
            }
        }
    };


}
