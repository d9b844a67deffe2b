/*
 * Shows a full-screen picture open-screen ad with a countdown overlay, an optional skip prompt and
 * an optional link hint. The caller sets the play callback and ad data with setPlayCallback and
 * setDataInfo, then calls playPictureAd, which reports onStart, shows the bitmap and starts a
 * timer that ticks every 100 ms. Each tick is turned into whole seconds, and when the second
 * changes the countdown text is updated. The skip prompt also counts down on that change and
 * reports onReadySkip once it reaches zero. The timer's end reports onFinish(false), and release
 * hides the overlays, stops the timer and drops the callback so a later play starts with a fresh
 * timer.
 */
package com.lib.ad.open;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.R;
import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;
import com.plugin.res.ResManager;

/**
 * openScreen广告显示类
 */

public class OpenScreenView extends FocusRelativeLayout {

    private static final String TAG = "OpenScreenView";
    /**
     * Built on the first playPictureAd and reused until release nulls it, so its length is fixed
     * by mAdPlayDuration at the time it was built.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds from the start of play after which the skip prompt reaches zero; copied from the
     * material's jumpDuration.
     */
    private int mSkipDuration = 0;
    private boolean mIsSkip = false;
    private boolean mIsLink = false;
    /**
     * Stays true while the skip prompt still counts down; setSkipTime clears it at zero so the
     * prompt and onReadySkip stop updating.
     */
    private boolean mIsNeedRefreshSkipTime = true;
    private boolean mIsSkipTime = false;
    /**
     * Last whole second shown; -1 never matches a real count, so the first tick always refreshes
     * the text.
     */
    private int mLastAdTime = -1;
    private boolean mIsInternal;
    /**
     * Ad length in seconds from the material; playPictureAd replaces zero or negative values with
     * 3.
     */
    private int mAdPlayDuration;
    private FocusFrameLayout mVideoAdLayout;
    private ApiOpenScreenManager.PlayAdCallback mPlayAdCallback;
    private FocusImageView mPictureAdView;
    private FocusRelativeLayout mTimeLayout;
    private FocusTextView mTimeCountView;
    private FocusTextView mTimeCountTitle;
    private FocusTextView mNoCountView;
    private FocusRelativeLayout mSkipLayout;
    private FocusTextView mSkipTimeView;
    private FocusRelativeLayout mLinkLayout;
    private FocusTextView mLinkTitleView;
    private FocusImageView mSkipRightView;
    private FocusImageView mLinkOkView;
    private AdDefine.TvbOpenScreenItem mAdInfo;

    public OpenScreenView(Context context) {
        super(context);
        initView();
    }

    public OpenScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OpenScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setPlayCallback(ApiOpenScreenManager.PlayAdCallback callback) {
        mPlayAdCallback = callback;
    }

    /**
     * Reads the ad length, skip delay and link flag from the item's first material. Without an
     * item or material only mIsLink is reset, and the other play settings keep their earlier
     * values.
     */
    public void setDataInfo(AdDefine.TvbOpenScreenItem info) {
        mAdInfo = info;
        mIsLink = false;
        if (mAdInfo != null && mAdInfo.getMaterial() != null) {
            mAdPlayDuration = mAdInfo.getMaterial().duration;
            ServiceManager.getLogService().develop(TAG, "mAdPlayDuration = " + mAdPlayDuration);
            mIsInternal = true;
            mTimeCountTitle.setText("倒计时");
            mTimeCountTitle.setPadding(0, 0, 0, 0);
            mSkipDuration = info.getMaterial().jumpDuration;
            mIsSkip = true;
            mIsLink = mAdInfo.canClickJump();
        }
    }

    public void playPictureAd(Bitmap imgBitmap) {
        ServiceManager.getLogService().develop(TAG, "playPictureAd");
        if (mPlayAdCallback != null) {
            mPlayAdCallback.onStart();
        }
        mVideoAdLayout.setVisibility(GONE);
        mPictureAdView.setVisibility(VISIBLE);
        mPictureAdView.setImageBitmap(imgBitmap);
        // With 0 the timer would finish at once, so 3 seconds is used instead.
        if (mAdPlayDuration <= 0) {
            mAdPlayDuration = 3;
        }
        showAdInfo();
        // Only built when none exists; because release sets it to null, a replay after release
        // gets a timer of the current length.
        if (mCountDownTimer == null) {
            // Total is in milliseconds, e.g. 5 s gives 5000 ms, with a tick every 100 ms;
            // refreshTime filters the ticks down to one update per displayed second.
            mCountDownTimer = new CountDownTimer(mAdPlayDuration * 1000, 100) {
                @Override
                public void onTick(long l) {
                    ServiceManager.getLogService().develop(TAG, "onTick : l = " + l);
                    refreshTime(convertTime(l));
                }

                @Override
                public void onFinish() {
                    ServiceManager.getLogService().develop(TAG, "ad play onFinish");
                    if (mPlayAdCallback != null) {
                        // Natural expiry passes false to onFinish; a cancelled timer never reaches
                        // this.
                        mPlayAdCallback.onFinish(false);
                    }
                }
            };
        }

        mCountDownTimer.start();
    }

    /**
     * 是否准备好，倒计时到最后几秒发起按键
     * @return true：准备好，false：未准备好
     */
    public boolean isCanSkip() {
        // Becomes true once the skip countdown in setSkipTime reaches zero. release sets
        // mIsNeedRefreshSkipTime back to true.
        return !mIsNeedRefreshSkipTime;
    }

    /**
     * Cancelling the timer stops onFinish, and clearing mPlayAdCallback means no further onStart,
     * onReadySkip or onFinish reach the old listener until setPlayCallback is called again.
     */
    public void release() {
        mTimeLayout.setVisibility(GONE);
        mSkipLayout.setVisibility(GONE);
        mLinkLayout.setVisibility(GONE);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Resetting this makes isCanSkip false and lets the next play count the skip prompt down
        // again.
        mIsNeedRefreshSkipTime = true;
        mPlayAdCallback = null;
        // Drops the bitmap from the view by showing a transparent color in its place.
        mPictureAdView.setImageResource(android.R.color.transparent);
    }

    /**
     * Overlays appear only when ad data was set: the time box always, the skip and link boxes per
     * the flags from setDataInfo. An empty jumpWarn leaves the layout's own link title in place.
     */
    private void showAdInfo() {
        if (mAdInfo != null) {
            mTimeLayout.setVisibility(VISIBLE);
            if (mIsSkip) {
                mSkipLayout.setVisibility(VISIBLE);
            }
            if (mIsLink) {
                if (!TextUtils.isEmpty(mAdInfo.jumpInfo.jumpWarn)) {
                    mLinkTitleView.setText(mAdInfo.jumpInfo.jumpWarn);
                }
                mLinkLayout.setVisibility(VISIBLE);
            }
        }
    }

    private void initView() {
        // Inflates through ResManager and attaches to this view, so the findViewById calls below
        // find the children; every constructor runs this before any other method can touch these
        // fields.
        ResManager.getInstance().inflate(R.layout.view_open_screen, this, true);
        mPictureAdView = (FocusImageView) findViewById(R.id.open_screen_picture_ad);
        mVideoAdLayout = (FocusFrameLayout) findViewById(R.id.open_screen_video_ad_layout);
        mTimeLayout = (FocusRelativeLayout) findViewById(R.id.open_screen_time_layout);
        mTimeCountView = (FocusTextView) findViewById(R.id.open_screen_time_count_time);
        mTimeCountTitle = (FocusTextView) findViewById(R.id.open_screen_time_count_title);
        mNoCountView = (FocusTextView) findViewById(R.id.open_screen_no_time);
        mSkipLayout = (FocusRelativeLayout) findViewById(R.id.open_screen_skip_layout);
        mSkipTimeView = (FocusTextView) findViewById(R.id.open_screen_skip);
        mLinkLayout = (FocusRelativeLayout) findViewById(R.id.open_screen_link_layout);
        mLinkTitleView = (FocusTextView) findViewById(R.id.open_screen_link_title);
        mSkipRightView = (FocusImageView) findViewById(R.id.open_screen_skip_img);
        mSkipRightView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_icon_right));
        mLinkOkView = (FocusImageView) findViewById(R.id.open_screen_link_img);
        mLinkOkView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_icon_ok));
    }

    /**
     * Turns remaining milliseconds into whole seconds rounded up, e.g. 2950 ms gives 3 and 2001 ms
     * gives 3. It caps the result at mAdPlayDuration so the display never shows more than the ad
     * length.
     */
    private int convertTime(long timeStamp) {
        int time = (int) Math.ceil(timeStamp * 0.001f);
        if (time > mAdPlayDuration) {
            time = mAdPlayDuration;
        }
        return time;
    }

    /**
     * At zero or below, the plain prompt is shown and the refresh flag is cleared. This makes
     * onReadySkip fire only once per play.
     */
    private void setSkipTime(int time) {
        // time is the seconds left before skipping; a value of zero or below counts as ready, but
        // only the first such call arrives because refreshTime checks the refresh flag first.
        String text = "按返回跳过";
        if (time > 0) {
            text = time + " " + "秒后按返回跳过";
        } else {
            mIsNeedRefreshSkipTime = false;
            if (mPlayAdCallback != null) {
                mPlayAdCallback.onReadySkip();
            }
        }
        mSkipTimeView.setText(text);
    }

    private void refreshTime(int time) {
        // Ticks come every 100 ms, so this check lets the text and skip logic run once per change
        // of the displayed second.
        if (mLastAdTime != time) {
            mLastAdTime = time;
            ServiceManager.getLogService().develop(TAG, "refreshTime : time = " + time);
            mTimeCountView.setText("" + time);
            if (mIsSkipTime && mIsNeedRefreshSkipTime) {
                setSkipTime(time);
            } else {
                if (!mIsInternal) {
                    mTimeCountView.setText("" + time);
                }
                if (mIsSkip && mIsNeedRefreshSkipTime) {
                    // Skip seconds left = seconds left - ad length + skip delay. With a 5 s ad and
                    // jumpDuration 3, displayed 5 gives 3, 4 gives 2, 3 gives 1, and 2 gives 0, so
                    // skip becomes ready about 3 s in.
                    setSkipTime(time - mAdPlayDuration + mSkipDuration);
                }
            }
        }
    }
}
