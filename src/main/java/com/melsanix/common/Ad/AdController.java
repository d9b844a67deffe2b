/*
 * Overlays ads on a video: pictures in nine screen positions, a center picture for start, end and
 * pause ads, a watermark, and start, end and pause video ads played in an embedded SdkPlayerView.
 * showAd picks the views for a type, then either loads the image with Glide and starts a
 * per-second countdown, or builds a fresh player. When a countdown finishes it hides the ad, and
 * for start and end pictures it also closes the ad and reports adEnd. As the player's callback,
 * the class starts playback and a video countdown in onPrepared, pauses and resumes that countdown
 * on player state codes, and turns errors and some codes into AdInterface events. adType holds the
 * type from the last showAd call and steers adStart, adPause, onPrepared and the close paths,
 * while countDownTimerSupports collects every countdown so releaseAdController can stop them all.
 */
package com.melsanix.common.Ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsanix.common.Ad.Interface.AdInterface;
import com.melsanix.common.Ad.State.PublicAdsState;
import com.melsanix.common.Ad.State.SeekState;
import com.melsanix.common.Ad.State.VideoErronState;
import com.melsanix.common.Ad.utils.NumberUtil;
import com.melsanix.common.R;
import com.melsanix.common.Util.CountDownTimerSupport;
import com.melsanix.common.Util.OnCountDownTimerListener;
import com.video.player.SdkPlayerView;
import com.video.player.common.LogUtil;
import com.video.player.common.NiceUtil;
import com.video.player.common.PublicPlayerInterface;

import java.util.ArrayList;

/**
 * package： com.melsanix.common.Ad
 * describe：广告总播放器
 */
public class AdController extends FrameLayout implements PublicPlayerInterface {

    private static String TAG = AdController.class.getSimpleName();

    /**
     * Per-position timers handed to startTime. When the one passed in is null, startTime builds
     * its own timer and keeps it in countDownTimerSupports. closeTime stops whichever of these
     * fields are set for a group.
     */
    private CountDownTimerSupport picTopLeftTimer, picTopRightTimer, picTopCenterTimer;


    private CountDownTimerSupport picCenterLeftTimer, picCenterRightTimer;

    /**
     * Countdown for the running video ad. startVideoTime sets it, and it is set back to null when
     * it finishes or when onPrepared begins a new play. onStateChanged pauses and restarts it.
     */
    private CountDownTimerSupport videoTimer;


    private CountDownTimerSupport picButtomLeftTimer, picButtomRightTimer, picButtomCenterTimer;

    private CountDownTimerSupport picCenterCenterTimer;

    private RelativeLayout lyAdPlayer;



    /**
     * Countdown labels, one per position. startTime writes the remaining seconds into the label
     * paired with the image, or hides it when there is no countdown.
     */
    private TextView tvTopLeft, tvTopRight, tvTopCenter,//上
            tvCenterLeft, tvCenterRight, tvCenterCenter,   //中
            tvBottomLeft, tvBottomRight, tvBottomCenter;  //下



    /**
     * Title labels shown with each picture. closeAd hides all nine of them for HINT_TYPE_SKIP_A.
     */
    private TextView tvTopLeftAd, tvTopRightAd, tvTopCenterAd,//上
            tvCenterLeftAd, tvCenterRightAd, tvCenterCenterAd,   //中
            tvBottomLeftAd, tvBottomRightAd, tvBottomCenterAd;//下

    /**
     * Image slots. initView hides all of them except the watermark, and showAd makes the slot for
     * a type visible.
     */
    private ImageView ivWatterMark, ivTopLeft, ivTopRight, ivTopCenter, ivCenterLeft,
            ivCenterRight, ivCenterCenter, ivBottomLeft, ivBottomRight, ivBottomCenter;


    /**
     * Player for the current video ad. showAd replaces it with a new instance for every video
     * type, and closeAd and releaseAdController release it and set it to null, so most methods
     * check it for null first.
     */
    private SdkPlayerView sdkplayerview;
    private RelativeLayout ly_ad_player;//播放器的父控件
    private RelativeLayout rlAd;//整个播放器的父控件
    private TextView tvVideoTime;//视频广告倒计时
    private Context mContext;
    /**
     * 是否正在显示位置图片广告
     */
    private boolean isLoddingPostionPic = false;
    /**
     * Like the position flag above, the pause, start and end flags are only ever set to true here,
     * by showAd for the matching picture or video types. Putting them back to false is left to
     * callers through the setters.
     */
    private boolean isLoddingPause = false;
    private boolean isLoddingStart = false;
    private boolean isLoddingEnd = false;
    private AdInterface adInterface;//广告接口
    private int adType;//广告类型
    private int adHideStatus = 0;

    public boolean isLoddingPostionPic() {
        return isLoddingPostionPic;
    }

    public void setLoddingPostionPic(boolean loddingPostionPic) {
        isLoddingPostionPic = loddingPostionPic;
    }

    public boolean isLoddingPause() {
        return isLoddingPause;
    }

    public void setLoddingPause(boolean loddingPause) {
        isLoddingPause = loddingPause;
    }

    public boolean isLoddingStart() {
        return isLoddingStart;
    }

    public void setLoddingStart(boolean loddingStart) {
        isLoddingStart = loddingStart;
    }

    public boolean isLoddingEnd() {
        return isLoddingEnd;
    }

    public void setLoddingEnd(boolean loddingEnd) {
        isLoddingEnd = loddingEnd;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdHideStatus() {
        return adHideStatus;
    }

    public void setAdHideStatus(int adHideStatus) {
        this.adHideStatus = adHideStatus;
    }

    /**
     * Each AdInterface call in this class is guarded by a null check. With no listener the ads
     * still show and count down, but no events are reported. The timer-finish, onError and
     * state-10 paths also skip closeAd when no listener is set.
     */
    public void setAdInterface(AdInterface adInterface1) {
        adInterface = adInterface1;

    }

    /**
     * Does nothing when no player exists. A player created by a later showAd does not get this
     * setting from here.
     */
    public void setMute(boolean status){
        if (sdkplayerview != null) {
            sdkplayerview.setMute(status);
        }
    }

    /**
     * Both constructors inflate the layout at once, so every view field is set before any other
     * method runs.
     */
    public AdController(Context context) {
        super(context);
        mContext = context;
        initData();
    }


    public AdController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // attachToRoot is true, so the layout's children are added into this FrameLayout and the
        // returned view is this view itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tvbc_adcontroller, this, true);
        initView(inflate);
    }

    /**
     * 初始化控件
     *
     * @param inflate
     */
    private void initView(View inflate) {
        rlAd = inflate.findViewById(R.id.rl_ad);
        ly_ad_player = inflate.findViewById(R.id.ly_ad_player);
        ivTopLeft = inflate.findViewById(R.id.iv_top_left);
        ivTopRight = inflate.findViewById(R.id.iv_top_right);
        ivTopCenter = inflate.findViewById(R.id.iv_top_center);
        ivCenterLeft = inflate.findViewById(R.id.iv_center_left);
        ivCenterRight = inflate.findViewById(R.id.iv_center_right);
        ivCenterCenter = inflate.findViewById(R.id.iv_center_center);
        ivBottomLeft = inflate.findViewById(R.id.iv_bottom_left);
        ivBottomRight = inflate.findViewById(R.id.iv_bottom_right);
        ivBottomCenter = inflate.findViewById(R.id.iv_bottom_center);
        ivWatterMark = inflate.findViewById(R.id.iv_watter_mark);
        // The player container starts hidden; showAd shows it only for the three video types.
        ly_ad_player.setVisibility(GONE);

        ivTopLeft.setVisibility(GONE);
        ivTopRight.setVisibility(GONE);
        ivTopCenter.setVisibility(GONE);
        ivCenterLeft.setVisibility(GONE);
        ivCenterRight.setVisibility(GONE);
        ivCenterCenter.setVisibility(GONE);
        ivBottomLeft.setVisibility(GONE);
        ivBottomRight.setVisibility(GONE);
        ivBottomCenter.setVisibility(GONE);

        tvVideoTime = inflate.findViewById(R.id.tv_video_time);
        tvVideoTime.setVisibility(GONE);

        tvTopLeft = inflate.findViewById(R.id.tv_top_left);
        tvTopRight = inflate.findViewById(R.id.tv_top_right);
        tvTopCenter = inflate.findViewById(R.id.tv_top_center);

        tvCenterLeft = inflate.findViewById(R.id.tv_center_left);
        tvCenterRight = inflate.findViewById(R.id.tv_center_right);

        tvCenterCenter = inflate.findViewById(R.id.tv_center_center);
        tvBottomLeft = inflate.findViewById(R.id.tv_bottom_left);
        tvBottomRight = inflate.findViewById(R.id.tv_bottom_right);
        tvBottomCenter = inflate.findViewById(R.id.tv_bottom_center);

        // 普通图片的广告内容标题
        tvCenterCenterAd = inflate.findViewById(R.id.tv_center_center_ad);
        tvTopLeftAd = inflate.findViewById(R.id.tv_top_left_ad);
        tvTopRightAd = inflate.findViewById(R.id.tv_top_right_ad);
        tvTopCenterAd = inflate.findViewById(R.id.tv_top_center_ad);
        tvCenterLeftAd = inflate.findViewById(R.id.tv_center_left_ad);
        tvCenterRightAd = inflate.findViewById(R.id.tv_center_right_ad);
        tvBottomLeftAd = inflate.findViewById(R.id.tv_bottom_left_ad);
        tvBottomRightAd = inflate.findViewById(R.id.tv_bottom_right_ad);
        tvBottomCenterAd = inflate.findViewById(R.id.tv_bottom_center_ad);


    }

    /**
     * 广告显示
     *
     * @param adType 广告类型
     * @param url    广告地址
     * @param time   倒计时时间
     */
    public void showAd(int adType, String url, String time) {
        LogUtil.i(TAG + "-->showAd:" + "adType:" + adType + "," + "URL:" + url + " ## " + "time:" + time);
        // Stored before branching, so adStart, adPause, onPrepared and a finishing timer see this
        // type. A watermark call overwrites it as well.
        this.adType = adType;
        // Each position branch shows the image and its title, loads the url with Glide and starts
        // a countdown of time seconds. The countdown label is hidden when time is not positive.
        if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_TOP_LEFT_AD) {
            ivTopLeft.setVisibility(VISIBLE);
            tvTopLeftAd.setVisibility(VISIBLE);
            LoadingIv(url, ivTopLeft);
            startTime(adType, picTopLeftTimer, tvTopLeft, ivTopLeft, time);

            setLoddingPostionPic(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_TOP_CENTER_AD) {
            ivTopCenter.setVisibility(VISIBLE);
            tvTopCenterAd.setVisibility(VISIBLE);
            LoadingIv(url, ivTopCenter);
            startTime(adType, picTopCenterTimer, tvTopCenter, ivTopCenter, time);
            setLoddingPostionPic(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_TOP_RIGHT_AD) {
            ivTopRight.setVisibility(VISIBLE);
            tvTopRightAd.setVisibility(VISIBLE);
            LoadingIv(url, ivTopRight);
            startTime(adType, picTopRightTimer, tvTopRight, ivTopRight, time);
            setLoddingPostionPic(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_CENTER_LEFT_AD) {
            ivCenterLeft.setVisibility(VISIBLE);
            tvCenterLeftAd.setVisibility(VISIBLE);
            LoadingIv(url, ivCenterLeft);
            startTime(adType, picCenterLeftTimer, tvCenterLeft, ivCenterLeft, time);
            setLoddingPostionPic(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_CENTER_RIGHT_AD) {
            ivCenterRight.setVisibility(VISIBLE);
            tvCenterRightAd.setVisibility(VISIBLE);
            LoadingIv(url, ivCenterRight);
            startTime(adType, picCenterRightTimer, tvCenterRight, ivCenterRight, time);
            setLoddingPostionPic(true);
        }
        /*中间广告位放置图片*/
        else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_END_AD) {
            // Start and end pictures share the center slot and also show its countdown label.
            // adStart is reported before the timer begins, and the timer's finish closes the ad
            // and reports adEnd.
            ivCenterCenter.setVisibility(VISIBLE);
            tvCenterCenter.setVisibility(VISIBLE);
            tvCenterCenterAd.setVisibility(VISIBLE);
            LoadingIv(url, ivCenterCenter);
            if (adInterface != null) {
                adInterface.adStart();
            }
            startTime(adType, picCenterCenterTimer, tvCenterCenter, ivCenterCenter, time);

            setLoddingEnd(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD) {
            ivCenterCenter.setVisibility(VISIBLE);
            tvCenterCenter.setVisibility(VISIBLE);
            tvCenterCenterAd.setVisibility(VISIBLE);
            LoadingIv(url, ivCenterCenter);
            if (adInterface != null) {
                adInterface.adStart();
            }
            LogUtil.i(TAG+"-->SHOW_TYPE_SKIP_PIC_START_AD"+time);
            startTime(adType, picCenterCenterTimer, tvCenterCenter, ivCenterCenter, time);

            setLoddingStart(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_PAUSE_AD) {
            // The pause picture gets no countdown, so it stays until closeAd is called for it.
            ivCenterCenter.setVisibility(VISIBLE);
            tvCenterCenterAd.setVisibility(VISIBLE);
            LoadingIv(url, ivCenterCenter);
            setLoddingPause(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_BOTTOM_LEFT_AD) {
            ivBottomLeft.setVisibility(VISIBLE);
            tvBottomLeftAd.setVisibility(VISIBLE);
            startTime(adType, picButtomLeftTimer, tvBottomLeft, ivBottomLeft, time);
            LoadingIv(url, ivBottomLeft);
            setLoddingPostionPic(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_BOTTOM_CENTER_AD) {
            ivBottomCenter.setVisibility(VISIBLE);
            tvBottomCenterAd.setVisibility(VISIBLE);
            LoadingIv(url, ivBottomCenter);
            setLoddingPostionPic(true);
            startTime(adType, picButtomCenterTimer, tvBottomCenter, ivBottomCenter, time);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_BOTTOM_RIGHT_AD) {
            ivBottomRight.setVisibility(VISIBLE);
            tvBottomRightAd.setVisibility(VISIBLE);
            LoadingIv(url, ivBottomRight);
            startTime(adType, picButtomRightTimer, tvBottomRight, ivBottomRight, time);
            setLoddingPostionPic(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_START_AD) {
            // The old player is detached from the container, and a new SdkPlayerView is built with
            // the url. This class is set as its callback so onPrepared can start playback.
            ly_ad_player.setVisibility(VISIBLE);
            ly_ad_player.removeView(sdkplayerview);
            sdkplayerview = new SdkPlayerView(mContext);
            ly_ad_player.addView(sdkplayerview);
            sdkplayerview.setVideoPlayUrl(url);
            sdkplayerview.setPlayerCallback(this);
            setLoddingStart(true);

        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_END_AD) {
            ly_ad_player.setVisibility(VISIBLE);
            ly_ad_player.removeView(sdkplayerview);
            sdkplayerview = new SdkPlayerView(mContext);
            sdkplayerview.setVideoPlayUrl(url);
            ly_ad_player.addView(sdkplayerview);
            sdkplayerview.setPlayerCallback(this);
            setLoddingEnd(true);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_PAUSE_AD) {
            // Only the pause video is prepared right here. Its onPrepared starts playback but no
            // countdown, since onPrepared starts one only for start and end videos.
            ly_ad_player.setVisibility(VISIBLE);
            ly_ad_player.removeView(sdkplayerview);
            setLoddingPause(true);
            sdkplayerview = new SdkPlayerView(mContext);
            sdkplayerview.setVideoPlayUrl(url);
            ly_ad_player.addView(sdkplayerview);
            sdkplayerview.setPlayerCallback(this);
            sdkplayerview.prepareVideo();
        } else if (adType == PublicAdsState.SHOW_TYPE_WATER_MARK) {
            // The watermark gets no countdown and sets no flag.
            ivWatterMark.setVisibility(VISIBLE);
            LoadingIv(url, ivWatterMark);
        }
    }

    /**
     * 开始播放视频广告
     */
    public void adStart() {
        // Acts only when the last showAd type is a video type. It resumes the player and reports
        // adStart again, apart from the adStart that onPrepared sends.
        if (adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_PAUSE_AD
                || adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_END_AD
                || adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_START_AD) {
            if (sdkplayerview != null) {
                sdkplayerview.start();
            }
            if (adInterface != null) {
                adInterface.adStart();
            }
        }
    }

    public void setVideoSize(int viewHeight, int viewWidth, int adType) {

        // Relies on the layout params that addView in showAd gave the player, so call this after
        // showing a video ad. The arguments come as height then width, while setVideoView takes
        // width first.
        if (ly_ad_player != null && sdkplayerview != null) {
            LogUtil.i(TAG+ "-->setVideoSize:" +"height"+viewHeight+",width:"+viewWidth);
            ViewGroup.LayoutParams param = sdkplayerview.getLayoutParams();
            param.height = viewHeight;
            param.width = viewWidth;
            sdkplayerview.setLayoutParams(param);
            sdkplayerview.setVideoView(viewWidth, viewHeight, adType);
        }
    }

    /**
     * Holds every timer that startTime or startVideoTime starts, so releaseAdController can stop
     * all of them whichever slot they belong to.
     */
    ArrayList<CountDownTimerSupport> countDownTimerSupports = new ArrayList<>();

    /**
     * 开始倒计时
     */
    private void startTime(final int adType, CountDownTimerSupport countDownTimerSupport,
                           final TextView tv, final ImageView iv, String time) {
        LogUtil.i(TAG+"-->time"+time);
        // A countdown is built only when no timer was passed and NumberUtil reads time as a
        // positive number. For example, time "5" gives total 5 and a timer of 5000 ms that ticks
        // every 1000 ms.
        if (countDownTimerSupport == null && NumberUtil.stringToInt(time) > 0) {
            long total = Long.parseLong(TextUtils.isEmpty(time) ? "0" : time);
            long countTime = Long.parseLong("1000");
            countDownTimerSupport = new CountDownTimerSupport(total * 1000, countTime);
            // A final copy is needed so the anonymous listener can stop its own timer on finish.
            final CountDownTimerSupport finalCountDownTimerSupport = countDownTimerSupport;
            countDownTimerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long l) {
                    // Start and end pictures get a labelled text, while the other positions show
                    // only the number. l is milliseconds left, cut to whole seconds by integer
                    // division, so 3999 ms shows 3.
                    if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD
                            || adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_END_AD) {
                        String ss = "广告剩余时间：<font color='#FFFF00'>"+(l/1000)+"</font>秒";
                        tv.setText(Html.fromHtml(ss));
                    } else {
                        String ss = "<font color='#FFFF00'>"+(l/1000)+"</font>秒";
                        tv.setText(Html.fromHtml(ss));
                    }

                }

                @Override
                public void onFinish() {
                    // Finishing hides the label and image for every type. For start and end
                    // pictures with a listener, it also closes the ad by the current adType and
                    // reports adEnd.
                    tv.setVisibility(GONE);
                    iv.setVisibility(GONE);
                    if (adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD
                            || adType == PublicAdsState.SHOW_TYPE_SKIP_PIC_END_AD) {
                        if (adInterface!=null){
                            closeAd(getAdType());
                            adInterface.adEnd();
                        }
                    }

                    finalCountDownTimerSupport.stop();
                }
            });

        } else {
            // No countdown is built here, so the label is hidden and the ad stays until closed. A
            // non-null timer passed in still reaches this branch and is started and listed below.
            tv.setVisibility(GONE);
        }
        if (countDownTimerSupport != null) {
            countDownTimerSupports.add(countDownTimerSupport);
            countDownTimerSupport.start();
        }
    }

    /**
     * 开始视频倒计时
     */
    private void startVideoTime(CountDownTimerSupport countDownTimerSupport, final TextView tv) {
        if (countDownTimerSupport == null) {
            // The duration is treated as milliseconds, matching the 1000 ms tick. A duration of 0
            // falls back to 10000 ms, which is a 10 second count.
            long totalTime = sdkplayerview.getDuration();
            long countTime = Long.parseLong("1000");
            totalTime =  totalTime !=0 ? totalTime : 10000;
            LogUtil.i(TAG + "-->startVideoTime: " + totalTime);
            countDownTimerSupport = new CountDownTimerSupport(totalTime, countTime);
            // Kept in videoTimer so onStateChanged can pause and restart it and onPrepared can
            // stop it before a new play.
            videoTimer = countDownTimerSupport;
            final CountDownTimerSupport finalCountDownTimerSupport = countDownTimerSupport;
            countDownTimerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long l) {
                    // lTime is whole seconds left; for example, 7600 ms gives 7. It goes to
                    // onAdCountdown on each tick, while the label itself is hidden at the end of
                    // every tick.
                    final int lTime = (int) (l / 1000);
                    if (tv != null) {
                        String ss = "广告剩余时间：<font color='#FFFF00'>" + l / 1000 + "</font>秒";
                        tv.setText(Html.fromHtml(ss));
                        tv.setText("广告剩余时间：" + lTime + "秒");
                        tv.setVisibility(GONE);
                    }
                    LogUtil.i(TAG + "-->AD leftTime: " + lTime);
                    if (adInterface != null) {
                        adInterface.onAdCountdown(lTime);
                    }
                }

                @Override
                public void onFinish() {
                    LogUtil.i(TAG + "-->AD leftTime: ");
                    if (tv != null) {
                        tv.setVisibility(GONE);
                    }
                    finalCountDownTimerSupport.stop();
                    // Cleared so videoTimer no longer points at a finished timer when state
                    // changes arrive.
                    videoTimer = null;
                }
            });

        }

        // Runs for a new timer and also for a passed-in one. onPrepared always passes null, since
        // it clears videoTimer first.
        countDownTimerSupports.add(countDownTimerSupport);
        countDownTimerSupport.start();
    }

    /**
     * 调用关闭所有广告的方法
     */
    public void closeAd() {
        // Releases timers, images and the player through releaseAdController and reports nothing
        // to the listener.
        releaseAdController();
    }

    /**
     * 按类型关闭广告
     */
    public void closeAd(int adType) {
        // Field timers for the group are stopped first. HINT_TYPE_SKIP_A hides every position
        // picture and all titles, HINT_TYPE_SKIP_B hides the video label and center picture and
        // releases the player, and any other value hides the center picture and releases the
        // player. Every group reports the value to adStatus.
        closeTime(adType);
        if (adType == PublicAdsState.HINT_TYPE_SKIP_A) {
            if (ivTopLeft != null) {
                ivTopLeft.setVisibility(GONE);
            }
            if (ivTopCenter != null) {
                ivTopCenter.setVisibility(GONE);
            }
            if (ivTopRight != null) {
                ivTopRight.setVisibility(GONE);
            }
            if (ivCenterLeft != null) {
                ivCenterLeft.setVisibility(GONE);
            }
            if (ivCenterRight != null) {
                ivCenterRight.setVisibility(GONE);
            }
            if (ivBottomLeft != null) {
                ivBottomLeft.setVisibility(GONE);
            }
            if (ivBottomCenter != null) {
                ivBottomCenter.setVisibility(GONE);
            }
            ivBottomRight.setVisibility(GONE);

            tvCenterCenterAd.setVisibility(GONE);

            tvTopLeftAd.setVisibility(GONE);
            tvTopRightAd.setVisibility(GONE);
            tvTopCenterAd.setVisibility(GONE);
            tvCenterLeftAd.setVisibility(GONE);
            tvCenterRightAd.setVisibility(GONE);
            tvBottomLeftAd.setVisibility(GONE);
            tvBottomRightAd.setVisibility(GONE);
            tvBottomCenterAd.setVisibility(GONE);
            if (adInterface!=null){
                adInterface.adStatus(adType);
            }
        } else if (adType == PublicAdsState.HINT_TYPE_SKIP_B) {
            if (tvVideoTime != null) {
                tvVideoTime.setVisibility(GONE);
            }
            if (ivCenterCenter != null) {
                ivCenterCenter.setVisibility(GONE);
            }
            if (sdkplayerview != null) {
                sdkplayerview.release();
                ly_ad_player.removeView(sdkplayerview);
                sdkplayerview = null;
            }
            if (adInterface!=null){
                adInterface.adStatus(adType);
            }
        } else {
            if (ivCenterCenter != null) {
                ivCenterCenter.setVisibility(GONE);
            }
            if (sdkplayerview != null) {
                sdkplayerview.release();
                ly_ad_player.removeView(sdkplayerview);
                sdkplayerview = null;
            }
            if (adInterface!=null){
                adInterface.adStatus(adType);
            }
        }

    }

    public void releaseAdController() {
        // Bitmaps are cleared only on the main thread, where Android views must be changed. Timers
        // and the player are handled on whatever thread calls this.
        if (NiceUtil.isMainThread()) {
            ivTopLeft.setImageBitmap(null);
            ivTopCenter.setImageBitmap(null);
            ivTopRight.setImageBitmap(null);
            ivCenterCenter.setImageBitmap(null);
            ivCenterRight.setImageBitmap(null);
            ivCenterLeft.setImageBitmap(null);
            ivBottomRight.setImageBitmap(null);
            ivBottomCenter.setImageBitmap(null);
            ivBottomLeft.setImageBitmap(null);
        }
        // Stops every timer ever started by startTime or startVideoTime, including those held in
        // fields.
        if (countDownTimerSupports != null && countDownTimerSupports.size() > 0) {
            for (CountDownTimerSupport countDownTimerSupport1 : countDownTimerSupports) {
                countDownTimerSupport1.stop();
            }
        }

        if (sdkplayerview != null) {
            sdkplayerview.release();
            // After release, this view is detached as the player's callback and the field is
            // cleared.
            sdkplayerview.setPlayerCallback( null);
            sdkplayerview = null;
        }
    }

    /**
     * 关闭倒计时
     */
    private void closeTime(int adType) {
        // Stops the field timers for a group. HINT_TYPE_SKIP_B and HINT_TYPE_SKIP__PAUSE_AD stop
        // the same center and video timers, while any other value stops nothing.
        if (adType == PublicAdsState.HINT_TYPE_SKIP_A) {
            if (picTopLeftTimer != null) {
                picTopLeftTimer.stop();
            }
            if (picTopRightTimer != null) {
                picTopRightTimer.stop();
            }
            if (picTopCenterTimer != null) {
                picTopCenterTimer.stop();
            }
            if (picCenterLeftTimer != null) {
                picCenterLeftTimer.stop();
            }
            if (picCenterRightTimer != null) {
                picCenterRightTimer.stop();
            }
            if (picButtomLeftTimer != null) {
                picButtomLeftTimer.stop();
            }
            if (picButtomRightTimer != null) {
                picButtomRightTimer.stop();
            }
            if (picButtomCenterTimer != null) {
                picButtomCenterTimer.stop();
            }

        } else if (adType == PublicAdsState.HINT_TYPE_SKIP_B) {
            if (picCenterCenterTimer != null) {
                picCenterCenterTimer.stop();
            }
            if (videoTimer != null) {
                videoTimer.stop();
            }
        } else if (adType == PublicAdsState.HINT_TYPE_SKIP__PAUSE_AD) {
            if (picCenterCenterTimer != null) {
                picCenterCenterTimer.stop();
            }
            if (videoTimer != null) {
                videoTimer.stop();
            }
        }
    }

    /**
     * 加载广告图片
     *
     * @param url
     * @param iv
     */
    private void LoadingIv(String url, ImageView iv) {
        // Glide loads asynchronously and ties the request to the lifecycle of mContext.
        Glide.with(mContext).load(url).into(iv);
    }

    public void adPause() {
        // Acts only for the three video types. The listener's adPause comes from onStateChanged,
        // not from here.
        if (adType==PublicAdsState.SHOW_TYPE_SKIP_VIDEO_PAUSE_AD
                ||adType==PublicAdsState.SHOW_TYPE_SKIP_VIDEO_END_AD
                ||adType==PublicAdsState.SHOW_TYPE_SKIP_VIDEO_START_AD){
            if(sdkplayerview!=null){
                sdkplayerview.pause();
            }
        }
    }

    public void setVolume(int volume) {
        if (sdkplayerview != null) {

            sdkplayerview.setVolume(volume);
        }
    }

    public int getVolume() {
        // Returns 0 with no player, so callers cannot tell a silent player from no player.
        return sdkplayerview != null ? sdkplayerview.getVolume() : 0;
    }

    public int getMaxVolume() {
        return sdkplayerview != null ? sdkplayerview.getMaxVolume() : 0;
    }

    /**
     * Forward seeks clamp to the duration and back seeks clamp to 0. For example, a position of
     * 25000 plus 10000 with a duration of 30000 seeks to 30000, and going back 10000 from 4000
     * seeks to 0. Any other s reports NOTSEEKTYPEERRON. With no player nothing happens, not even
     * the error.
     */
    public void adSeekTo(int s, int seekAdTime) {
        if (sdkplayerview != null) {
            if (s == SeekState.SEEKADFORWARD) {
                sdkplayerview.getCurrentPosition();
                sdkplayerview.getDuration();

                if (sdkplayerview.getCurrentPosition() + seekAdTime > sdkplayerview.getDuration()) {
                    sdkplayerview.seekTo(sdkplayerview.getDuration());
                } else {
                    sdkplayerview.seekTo(sdkplayerview.getCurrentPosition() + seekAdTime);
                }
            } else if (s == SeekState.SEEKADBACK) {
                sdkplayerview.getCurrentPosition();
                if (sdkplayerview.getCurrentPosition() - seekAdTime < 0) {
                    sdkplayerview.seekTo(0);
                } else {
                    sdkplayerview.seekTo(sdkplayerview.getCurrentPosition() - seekAdTime);
                }

            } else {
                if (adInterface!=null){
                    adInterface.adError(VideoErronState.NOTSEEKTYPEERRON,"快进快退参数错误");
                }
            }

        }
    }

    @Override
    public boolean loadNetLow(int level) {
        return false;
    }

    /**
     * No action is taken for this and the other empty player events below.
     */
    @Override
    public void onPlayBegin() {


    }

    @Override
    public void onPlayPreparing() {
        // A play that raises both this callback and onPrepared reports adPrepare twice.
        if (adInterface!=null){
            adInterface.adPrepare();
        }
    }

    @Override
    public void onPlayModeChanged(int screenMode) {


    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.i(TAG + "-->AD onPrepared");
        if (adInterface!=null){
            adInterface.adPrepare();
        }
        // The count of an earlier play is stopped, so each play counts down once, from its start.
        if (videoTimer != null) {
            videoTimer.stop();
            videoTimer = null;
        }
        if (sdkplayerview != null) {
            LogUtil.i(TAG + "-->AD Start");
            sdkplayerview.start();
        }
        // Only start and end videos get a countdown; the pause video plays without one.
        if (adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_END_AD) {
            startVideoTime(videoTimer, tvVideoTime);
        } else if (adType == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_START_AD) {
            startVideoTime(videoTimer, tvVideoTime);
        }
        // adStart is reported after playback is started, for every video type.
        if (adInterface!=null){
            adInterface.adStart();
        }

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public boolean onInfo(int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChange(int width, int height) {

    }

    @Override
    public void onBufferingUpdate(int percent) {


    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferFinish() {


    }

    @Override
    public boolean onError(int what, int extra) {
        // With a listener, the ad is closed by the current type and adEnd is reported, the same
        // path a finishing start or end picture takes. Without a listener nothing is closed.
        if (adInterface!=null) {
            closeAd(getAdType());
            adInterface.adEnd();
        }
        return false;
    }

    @Override
    public void onReceiveFirstFrame() {

    }

    @Override
    public void onProgressUpdate(int position, int bufferPosition, int duration) {

    }

    @Override
    public void onVideoPlayerLog(int type, String logStr) {

    }


    @Override
    public void onStateChanged(int stateCode) {
        // Codes 4 and 9 are handled alike: they pause the video countdown and report adPause. Code
        // 3 calls start on videoTimer again, -1 reports VIDEOERRON, and 10 closes the ad and
        // reports adEnd when a listener is set. Other codes are ignored.
        if (stateCode == -1) {
            if (adInterface!=null){
                adInterface.adError(VideoErronState.VIDEOERRON,"播放错误");
            }
        } else if (stateCode == 4) {
            if (videoTimer != null) {
                videoTimer.pause();
            }
           if (adInterface!=null){
               adInterface.adPause();
           }
        } else if (stateCode == 9) {
            if (videoTimer != null) {
                videoTimer.pause();
            }
           if (adInterface!=null){
               adInterface.adPause();
           }
        } else if (stateCode == 10) {
            if (adInterface!=null){
                closeAd(getAdType());
                adInterface.adEnd();
            }
        } else if (stateCode == 3) {
            if (videoTimer != null) {
                videoTimer.start();
            }
        }
    }
}
