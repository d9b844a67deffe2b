/*
 * Runs one open-screen picture ad: it requests the ad list, takes the first item, shows its
 * picture from a local file or a download, and can route a click to a target page.
 * requestOpenScreenAd starts a timeout timer and the HTTP request together, and shared flags let
 * whichever of the request feedback and the timer acts first decide what the other does.
 * mIsDealDown lets hasNoAd and skipAd act once between them, hiding the view and telling the
 * matching callback. initView must come before the request, and showAd only after hasAdData,
 * because showAd reads mAdInfo.
 */
package com.lib.ad.open;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.ad.open.define.AdDefine;
import com.lib.ad.open.tasks.AdHttpRequests;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.util.DataStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ApiOpenScreenManager implements IAdManager {
    private final static String TAG = "ApiOpenScreenManager";
    //超时时间
    private static final long REQUEST_TIME_OUT_TIME = 3000;
    //播放6秒截取逻辑
    private static final int PLAY_BLOCK_SKIP_TIME = 6000;
    /**
     * Set by the timer, or when the request took 6 seconds or more; once set, later request
     * feedback is ignored and a downloaded picture is skipped instead of shown.
     */
    private boolean mIsRequestTimeOut = false;
    /**
     * Set when the request feedback arrives, whether it succeeded or not; it tells the timer
     * whether it fired before or after the request returned.
     */
    private boolean mIsRequestDown = false;
    /**
     * Set once the picture is shown, or once hasNoAd or skipAd has acted; it blocks any second
     * hasNoAd or skipAd.
     */
    private boolean mIsDealDown = false;
    /**
     * True when the first item's material is already on disk, letting showAd skip the download.
     */
    private boolean mIsMatch;
    private boolean mHasUploadClick;
    /**
     * Uptime in milliseconds at request start, compared with mEndTime in dealAdInfo for the
     * 6-second cut-off.
     */
    private long mStartTime;
    private long mEndTime;
    private BaseTimer mRequestTimer = new BaseTimer();
    private String mOnlineStatus = "1";
    private OpenScreenView mAdView;
    //开屏数据
    private AdDefine.TvbOpenScreen mAdList;
    private AdDefine.TvbOpenScreenItem mAdInfo;
    private OpenScreenAdFileDownLoad.AdDownloadCallback mAdDownloadCallback = new OpenScreenAdFileDownLoad.AdDownloadCallback() {
        @Override
        public void onBitMap(Bitmap bitMap) {
            // A bitmap that arrives after the timeout is not shown; the ad is skipped instead,
            // which does nothing if mIsDealDown is already set.
            if (!mIsRequestTimeOut) {
                if (bitMap != null) {
                    ServiceManager.getLogService().develop(TAG, "picture load success, show ad");
                    // If the view or item is missing, nothing is shown and mIsDealDown stays
                    // false, so a later timer firing still skips the ad.
                    if (mAdView != null && mAdInfo != null) {
                        mAdView.setDataInfo(mAdInfo);
                        mAdView.playPictureAd(bitMap);
                        mIsDealDown = true;
                    }
                } else {
                    ServiceManager.getLogService().develop(TAG, "004-001-0012-picture load fail, skip ad");
                    skipAd("picture load fail", "1");
                }
            } else {
                ServiceManager.getLogService().develop(TAG, "004-001-0013-picture load timeout");
                skipAd("picture load timeout", "1");
            }
        }
    };
    private EventParams.IFeedback mRequestOpenScreenAdFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String msg, boolean isSuccess, T data) {
            ServiceManager.getLogService().develop(TAG, "mRequestOpenScreenAdFeedback");
            // Recorded before the timeout test so a timer firing afterwards takes its skip branch
            // rather than its request-timeout branch.
            mIsRequestDown = true;
            if (!mIsRequestTimeOut) {
                if (isSuccess) {
                    dealAdInfo();
                } else {
                    ServiceManager.getLogService().develop(TAG, "004-001-0001");
                    hasNoAd();
                }
            }
        }
    };
    public static final String MTVIP_MORTV_CODE = "MTVIP";
    public static final String MTVIP_TENCENT_CODE = "90";
    /**
     * 广告回调
     */
    private ShowOpenScreenAdCallback mShowOpenScreenAdCallback;
    /**
     * 播放广告回调
     */
    private PlayAdCallback mPlayAdCallback;

    @Override
    public void initOnly(int networkTimeOut) {
        ServiceManager.getLogService().develop(TAG, "initOnly");
    }

    @Override
    public void initView(OpenScreenView adView, ShowOpenScreenAdCallback showOpenScreenAdCallback, PlayAdCallback playAdCallback) {
        mAdView = adView;
        mShowOpenScreenAdCallback = showOpenScreenAdCallback;
        mPlayAdCallback = playAdCallback;
    }

    @Override
    public void requestOpenScreenAd(int requestTimeOutTime, int networkTimeOut) {
        ServiceManager.getLogService().develop(TAG, "requestOpenScreenAd");
        OpenScreenBILogHelper.adStartRequest();
        mStartTime = SystemClock.uptimeMillis();
        // The timer starts before the request is sent, so the whole request time counts toward
        // requestTimeOutTime.
        mRequestTimer.startTimer(requestTimeOutTime, mRequestTimeOutCallback);
        AdHttpRequests.requestOpenScreenAd(mRequestOpenScreenAdFeedback);
    }

    @Override
    public AdDefine.TvbOpenScreenItem getAdInfo() {
        return mAdInfo;
    }

    @Override
    public void showAd() {
        // mAdInfo must already be set by a successful dealAdInfo; both branches dereference it.
        if (mIsMatch) {
            ServiceManager.getLogService().develop(TAG, "showAd play ad playModelOffline");
            String adFilePath = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo.getMaterial());
            if (mAdView != null) {
                mAdView.setDataInfo(mAdInfo);
                // getLocalPicAD returns null if the file cannot be opened or decoded, and that
                // null is handed to playPictureAd as it is.
                mAdView.playPictureAd(getLocalPicAD(adFilePath));
                mIsDealDown = true;
            }
        } else {
            // No local copy: the material is downloaded, and mAdDownloadCallback then shows it or
            // skips the ad.
            OpenScreenAdFileDownLoad.getInstance().downLoadByte(mAdInfo.getMaterial(), mAdDownloadCallback);
        }
    }

    @Override
    public boolean isCanSkip() {
        if (null != mAdView) {
            return mAdView.isCanSkip();
        } else {
            return false;
        }
    }

    @Override
    public void pauseVideoAd() {
        if (null != mAdView) {
        }
    }

    @Override
    public boolean isCanLink() {
        return mAdInfo != null ? mAdInfo.canClickJump() : false;
    }

    @Override
    public int jumpAd() {
        ServiceManager.getLogService().develop(TAG, "jumpAd");
        int routerResult = -1;
        // Only link types 1, 4 and 12 route anywhere; any other type, or an item that cannot jump,
        // returns -1.
        if (mAdInfo != null && mAdInfo.canClickJump()) {
            int linkType = mAdInfo.jumpInfo.linkType;
            String linkValue = mAdInfo.jumpInfo.linkValue;
            String linkContentType = mAdInfo.jumpInfo.contentType;
            switch (linkType) {
                case 1:
                case 4:
                case 12:
                    BasicRouterInfo basicRouterInfo = new BasicRouterInfo.BasicRouterInfoBuilder().setFrom("ad_open_screen").setLinkType(linkType).setLinkValue(linkValue).setContentType(linkContentType).setSid(linkValue).setRouterLauncherActivity(true).build();
                    routerResult = AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), basicRouterInfo);
                    // A router result of 0 counts as success; only then is the jump recorded in
                    // memory under "open_screen_jump" and the click marked.
                    if (routerResult == 0) {
                        OpenScreenBILogHelper.fixOpenScreenPathInfo();
                        DataStore.putMemory("open_screen_jump", true);
                        uploadClickInfo();
                    }
                    break;
            }
        }
        return routerResult;
    }

    @Override
    public void releaseAd() {
        // The view is released and dropped and both callbacks are cleared, so late timer or
        // download results have nothing to notify.
        if (mAdView != null) {
            mAdView.release();
            mAdView = null;
        }

        mShowOpenScreenAdCallback = null;
        mPlayAdCallback = null;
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
        if (!mHasUploadClick) {
            mHasUploadClick = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return false;
    }

    private void dealAdInfo() {
        // The feedback's data argument is not used; the list is read from in-memory storage under
        // "open_screen_ad_list".
        mAdList = (AdDefine.TvbOpenScreen) AppInitializer.getStorageManager().getMemoryData("open_screen_ad_list");
        if (mAdList != null && mAdList.count > 0) {
            // Only the first item is used, and a count above 0 is taken to mean items holds at
            // least one entry.
            mAdInfo = mAdList.items.get(0);
            if (mAdInfo == null || mAdInfo.materials == null || mAdInfo.materials.size() == 0) {
                ServiceManager.getLogService().develop(TAG, "004-001-0004-mAdInfo is null");
                hasNoAd();
                return;
            }
        } else {
            ServiceManager.getLogService().develop(TAG, "004-001-0003-has no ad list");
            hasNoAd();
            return;
        }
        mIsMatch = matchLocalAd();
        ServiceManager.getLogService().develop(TAG, "mIsMatch = " + mIsMatch);
        mEndTime = SystemClock.uptimeMillis();
        // Example: start 1000 and end 7200 give 6200, which is at least 6000, so the ad is dropped
        // and the timeout flag is set; if the clock did not advance, the check is skipped.
        if (mEndTime > mStartTime) {
            if ((mEndTime - mStartTime) >= PLAY_BLOCK_SKIP_TIME) {
                ServiceManager.getLogService().develop(TAG, "004-001-0008");
                mIsRequestTimeOut = true;
                hasNoAd();
                return;
            }
        }
        if (mShowOpenScreenAdCallback != null) {
            mShowOpenScreenAdCallback.hasAdData();
        }
    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it; the stream is
     * closed in finally either way.
     */
    private Bitmap getLocalPicAD(String adPath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(adPath);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * timer callback
     */
    private BaseTimer.TimerCallBack mRequestTimeOutCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            ServiceManager.getLogService().develop(TAG, "mRequestTimeOutCallback");
            // Marked first so request feedback or a picture arriving after this point is ignored
            // or skipped.
            mIsRequestTimeOut = true;
            mRequestTimer.cancel();
            // Request still pending: the show callback gets requestOutTime and a BI error is
            // uploaded, while mIsDealDown is left unchanged.
            if (!mIsRequestDown) {
                if (mShowOpenScreenAdCallback != null) {
                    mShowOpenScreenAdCallback.requestOutTime();
                }
                ServiceManager.getLogService().develop(TAG, "004-001-0009");
                OpenScreenBILogHelper.uploadErrorSkipBI("", "request timeOut", "1");
            } else {
                // Request already returned: skipAd hides the view and reports onSkip unless the ad
                // was already shown or settled, in which case it does nothing.
                if (!mIsDealDown) {
                    ServiceManager.getLogService().develop(TAG, "004-001-0010");
                }
                skipAd("show timeOut", "1");
            }
        }
    };

    /**
     * Tells the show callback there is no ad, at most once; after skipAd or a shown picture it
     * does nothing.
     */
    private void hasNoAd() {
        if (!mIsDealDown) {
            mIsDealDown = true;
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
            if (mShowOpenScreenAdCallback != null) {
                mShowOpenScreenAdCallback.hasNoAd();
            }
        }
    }

    /**
     * Same one-time guard as hasNoAd, but it reports to the play callback through onSkip.
     */
    private void skipAd(String errorInfo, String onlineStatus) {
        if (!mIsDealDown) {
            mIsDealDown = true;
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
            if (mPlayAdCallback != null) {
                mPlayAdCallback.onSkip();
            }
        }
    }

    /**
     * 匹配本地广告
     */
    private boolean matchLocalAd() {
        // A match needs a non-empty local path for the first material and an existing file there;
        // the file's size and content are not checked.
        boolean isMatch = false;
        String fileLocalUrl = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo.getMaterial());
        if (!TextUtils.isEmpty(fileLocalUrl)) {
            File file = new File(fileLocalUrl);
            if (file.exists()) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    /**
     * Answers to requestOpenScreenAd: ad data is ready, there is no ad, or the request timed out.
     */
    public interface ShowOpenScreenAdCallback {
        void hasAdData();

        void hasNoAd();

        void requestOutTime();
    }

    /**
     * Playback events; of these, this class calls only onSkip.
     */
    public interface PlayAdCallback {
        void onStart();

        void onReadySkip();

        void onSkip();

        void onError(String from);

        void onFinish(boolean isFullFinish);
    }
}
