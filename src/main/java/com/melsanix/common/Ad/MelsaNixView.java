/*
 * Hosts on-demand video playback with ads, a watermark corner mark and a record-number label
 * inside one container view. initData stores the SdkInitModel, clears shared ad state and queues
 * handler messages whose handleMessage cases start network requests. VideoInfoHandler then calls
 * onGetServiceSucceed, which either starts a head ad through AdController or goes straight to
 * initMediaPlayer. SdkPlayerView callbacks (onPrepared, onSeekComplete, onError, onStateChanged)
 * drive realPlay, the single retry, end ads and listener notifications, while adEnd, adStatus and
 * adError resume content after ads. curProgress, isRelease and videoInfoHandler.btPostion are
 * shared by these paths; release tears everything down, and next tears down and reruns initData.
 */
package com.melsanix.common.Ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melsanix.common.Ad.Interface.AdInterface;
import com.melsanix.common.Ad.Interface.AdPlayerInterface;
import com.melsanix.common.Ad.Interface.VideoInterface;
import com.melsanix.common.Ad.Model.AdModel;
import com.melsanix.common.Ad.Model.RecorderModel;
import com.melsanix.common.Ad.Model.RecorderRspModel;
import com.melsanix.common.Ad.Model.SDKMediaModel;
import com.melsanix.common.Ad.Model.SdkDotModel;
import com.melsanix.common.Ad.Model.SdkInitModel;
import com.melsanix.common.Ad.Model.TrackInfoModel;
import com.melsanix.common.Ad.Model.WatermarkRspModel;
import com.melsanix.common.Ad.State.ErronCode;
import com.melsanix.common.Ad.State.ErronState;
import com.melsanix.common.Ad.State.HeaderTailerState;
import com.melsanix.common.Ad.State.PublicAdsState;
import com.melsanix.common.Ad.State.SeekState;
import com.melsanix.common.Ad.State.VolumeState;
import com.melsanix.common.Ad.adfactory.AdFactory;
import com.melsanix.common.Ad.control.AdInfoHandler;
import com.melsanix.common.Ad.control.DotController;
import com.melsanix.common.Ad.control.VideoInfoHandler;
import com.melsanix.common.Ad.control.VideoInfoHandler.OnGetVideoUrlCallback;
import com.melsanix.common.Ad.utils.NumberUtil;
import com.melsanix.common.Ad.utils.ScreenUtils;
import com.melsanix.common.Ad.utils.StringUtils;
import com.melsanix.common.Ad.utils.checker.CheckManager;
import com.melsanix.common.Ad.utils.checker.OnCheckListener;
import com.melsanix.common.Ad.utils.checker.item.ServiceParamChecker;
import com.melsanix.common.NetWorkManager;
import com.melsanix.common.R;
import com.melsanix.common.Util.CountDownTimerSupport;
import com.melsanix.common.Util.DNSUtil;
import com.melsanix.common.Util.LPUtils;
import com.melsanix.common.Util.OnCountDownTimerListener;
import com.melsanix.common.Util.SPUtils;
import com.melsanix.common.Util.SharedPreferencesManager;
import com.melsanix.common.log.MddLogApi;
import com.video.player.SdkPlayerView;
import com.video.player.common.LogUtil;
import com.video.player.common.NiceUtil;
import com.video.player.common.PublicPlayerInterface;

import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 媒资点播秒开加广告
 */
public class MelsaNixView extends PublicSdkController implements Handler.Callback,
        AdInterface, AdPlayerInterface, VideoInterface,
        VideoInfoHandler.OnGetServiceResultLisener, NetWorkManager.OnGetRecorderListener, NetWorkManager.OnGetWatermarkListener, PublicPlayerInterface {
    private static String TAG = MelsaNixView.class.getSimpleName();

    /**
     * Static, so one pool of three threads serves every instance; checkBegin runs its polling loop
     * here, off the main thread.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Public and static, so the value is shared by all instances; getPlayType reports 1 while it
     * is true and 4 otherwise.
     */
    public static boolean isFirstPlay = true;
    private NetWorkManager netWorkManager;
    private VideoInfoHandler videoInfoHandler;
    private SdkInitModel sdkInitModel;
    private Handler handlerHolder;
    private Context mcontext;
    /**
     * Volatile because checkBegin reads it through getCurrentPosition, getDuration and
     * getCurrentPlayerState on an executor thread while the main thread may replace or null it.
     */
    private volatile SdkPlayerView sdkPlayerView;
    private AdController adController;
    /**
     * Position that realPlay or the SEEKTO message seeks to after the next prepare; set by
     * initData, start(int,int), loadNetLow, setTrackInfo and switchBitStream, and reset to 0 once
     * the seek is issued.
     */
    private int curProgress = 0;
    private int videoSize = 0;
    /**
     * newWidth and newHeight hold the last size handled by onSizeChanged, so the full-screen check
     * only runs when the size really changes.
     */
    private int newHeight;
    private int newWidth;
    /**
     * Starts at 2 and is overwritten from videoInfoHandler.getCdnType() in onGetServiceSucceed.
     */
    private int cdnType = 2;
    /**
     * SEEKTO and START_PLAY are the message codes realPlay posts with a delay when seekToDelayTims
     * is non-zero; handleMessage acts on them.
     */
    private static final int SEEKTO = 31;
    private static final int START_PLAY = 32;
    /**
     * Watermark image, created lazily and INVISIBLE in showCornerMark and set to null by
     * releaseCornerMark and next, so the following showCornerMark call builds a fresh one.
     */
    private ImageView icBesttvCornerMark;
    private TextView tvRecord;
    /**
     * True while recordTimer is ticking and false after it finishes or releaseRecord runs.
     */
    private boolean isRecordCodeShowed;
    /**
     * Ten-second countdown that keeps the record label visible; replaced on each showRecordView
     * call.
     */
    private CountDownTimerSupport recordTimer;
    /**
     * Ten-second watchdog created only when DNSUtil.ISOP is set; onPrepared resets it, and if it
     * finishes while the player is not playing it calls retryPlay.
     */
    private CountDownTimerSupport retryCountDown;
    private static DisplayImageOptions displayImageOptions;
    /**
     * Set in onPlayBegin as now minus startPlayTime; e.g. startPlayTime 10000 and onPlayBegin at
     * 11200 gives 1200 ms.
     */
    private long firstFrameLoadTime;//SDK第一次打点 - 秒开点第一次取到的值
    private long startPlayTime;//第一次开始请求时间
    /**
     * Set true right after realPlay or SEEKTO issues the resume seek, so onSeekComplete treats
     * only that first completion as the start of playback and clears the flag.
     */
    private boolean isStartPlay = true;//快进是否是播放状态

    /**
     * Self-rescheduling two-second task from startProgressTask that toggles the corner mark for
     * time-windowed watermarks.
     */
    private Runnable progressRunnable;
    /**
     * Pending show task for "all" watermarks, kept so it can be removed before a new one is posted
     * or on release.
     */
    private Runnable showRunable;
    /**
     * Chooses between full-size and small-scale watermark and record-label layouts; set by
     * onSizeChanged and setFullScreen.
     */
    private boolean isFullScreen = false;
    //错误重试计数
    private int retryCount = 0;
    /**
     * With the limit at 1 and retryCount starting at 0, onError and retryPlay allow one URL
     * refetch per video; release and next reset the count.
     */
    private int retryCountLimit = 1;
    /**
     * Parsed in onGetWatermarkSuccess; null until that response arrives, so earlier showCornerMark
     * calls return at once.
     */
    private WatermarkRspModel watermarkRspModel;

    /**
     * Volatile because the checkBegin loop reads it on an executor thread; release sets it first
     * so URL callbacks, the progress task and the polling loop stop.
     */
    private volatile boolean isRelease = false;
    /**
     * Set in onPrepared and cleared in release; pause and stop do nothing until a prepare has
     * happened.
     */
    private boolean isPrepare = false;

    /**
     * Configures the Universal Image Loader singleton once per process: normal priority minus two,
     * one cached size per image in memory, MD5 disk file names and a 5 MB disk cache.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
                context);
        configBuilder.threadPriority(Thread.NORM_PRIORITY - 2);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.discCacheFileNameGenerator(new Md5FileNameGenerator());
        configBuilder.discCacheSize(5 * 1024 * 1024); // 5 Mb

        // LIFO makes the newest display request load first; debug logs are also switched on by
        // this configuration.
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
        configBuilder.writeDebugLogs(); // Remove for release app

        ImageLoader.getInstance().init(configBuilder.build());
    }


    /**
     * The handler runs on the main looper with this view as its Callback, so every queued message
     * lands in handleMessage; DotController receives the same handler.
     */
    public MelsaNixView(Context context) {
        super(context);
        mcontext = context;
        handlerHolder = new Handler(Looper.getMainLooper(), this);
        DotController.getInstance().init(mcontext, handlerHolder);
        init();
    }

    /**
     * This constructor only stores the context: handlerHolder stays null and init() is not run, so
     * the handlerHolder null checks in initData skip the queued requests on this path.
     */
    public MelsaNixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
    }

    public SdkPlayerView getSdkPlayerView() {
        return sdkPlayerView;
    }

    public void setSdkPlayerView(SdkPlayerView sdkPlayerView) {
        this.sdkPlayerView = sdkPlayerView;
    }

    /**
     * Acts only on a non-zero measured size that differs from the last one; the full-screen test
     * is posted so it runs after the current layout pass.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getMeasuredHeight() != 0 && getMeasuredWidth() != 0) {
            if (newWidth != getMeasuredWidth() || newHeight != getMeasuredHeight()) {
                // Reads the "videoratio" preference, which initData resets to 0 for each new
                // video.
                videoSize = (int) SharedPreferencesManager.getInstance().get("videoratio", 0);
                newHeight = h;
                newWidth = w;
                // Full screen means either side equals the screen size; e.g. a 1920x600 view on a
                // 1920-wide screen counts as full screen because the widths match.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (newWidth == ScreenUtils.getScreenWidth(mcontext) || newHeight == ScreenUtils.getScreenHeight(mcontext)) {
                            isFullScreen = true;

                        } else {
                            isFullScreen = false;
                        }
                    }
                });
            }
        }

        LogUtil.d(TAG + "-->onSizeChanged ：" + getMeasuredHeight() + "," + getMeasuredWidth());
    }

    /**
     * Changing the flag alone does not move anything, so the record label and corner mark are laid
     * out again with the matching scale.
     */
    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        setRecorderTextSize(fullScreen);
        showCornerMark(watermarkRspModel);
    }

    /**
     * @param watermarkRspModel
     */
    private void showCornerMark(WatermarkRspModel watermarkRspModel) {
        // Sizes, places and attaches the watermark image, then decides how it becomes visible. A
        // null watermark, missing context or released player ends the call before any view work.
        if (null == watermarkRspModel) {
            LogUtil.d(TAG + "-->showCornerMark watermarkRspModel==null");

            return;
        }

        if (null == mcontext) {

            return;
        }
        if (isRelease) {
            LogUtil.d(TAG + "showCornerMark --> start() player is released!");
            return;
        }
        LogUtil.d(TAG + "-->showCornerMark isFullScreen" + isFullScreen);
        if (null == icBesttvCornerMark) {
            icBesttvCornerMark = new ImageView(mcontext);
            icBesttvCornerMark.setVisibility(View.INVISIBLE);
        }
        FrameLayout.LayoutParams params = null;
        final int logoWidth = watermarkRspModel.getLogoWidth();
        final int logoHeight = watermarkRspModel.getLogoHeight();

        // Full screen uses the logo size through LPUtils.convertIn; otherwise each side is
        // multiplied by getSmallLogoScale plus 0.5 before conversion and the result is cast to
        // int, e.g. width 100 with scale 0.6 passes 60.5.
        if (logoWidth > 0 && logoHeight > 0) {
            if (isFullScreen) {
                params = new FrameLayout.LayoutParams(LPUtils.convertIn(logoWidth), LPUtils.convertIn(logoHeight));
            } else {
                params = new FrameLayout.LayoutParams((int) LPUtils.convertIn(logoWidth * watermarkRspModel.getSmallLogoScale() + 0.5),
                        (int) LPUtils.convertIn(logoHeight * watermarkRspModel.getSmallLogoScale() + 0.5));
            }
        } else {
            // A logo size of zero or less falls back to 54 by 54 in the 1920x1080 design units
            // given to LPUtils.init.
            params = new FrameLayout.LayoutParams(LPUtils.convertIn(54), LPUtils.convertIn(54));

        }

        // The first matching pair decides the corner: left and top, then bottom and right, then
        // left and bottom, then right and top, else bottom-start; e.g. left 30, top 20 and bottom
        // 40 gives top-start.
        final int locationLeft = watermarkRspModel.getLocationLeft();
        final int locationRight = watermarkRspModel.getLocationRight();
        final int locationTop = watermarkRspModel.getLocationTop();
        final int locationBottom = watermarkRspModel.getLocationBottom();
        //默认左下角
        if (locationLeft > 0 && locationTop > 0) {
            params.gravity = Gravity.START | Gravity.TOP;
        } else if (locationBottom > 0 & locationRight > 0) {
            params.gravity = Gravity.END | Gravity.BOTTOM;
        } else if (locationLeft > 0 && locationBottom > 0) {
            params.gravity = Gravity.START | Gravity.BOTTOM;
        } else if (locationRight > 0 && locationTop > 0) {
            params.gravity = Gravity.END | Gravity.TOP;
        } else {
            params.gravity = Gravity.START | Gravity.BOTTOM;
        }
        // Margins use the same full-size or scaled rule as the size, so the mark keeps its offset
        // relative to the smaller view.
        if (isFullScreen) {
            params.setMargins(LPUtils.convertIn(locationLeft), LPUtils.convertIn(locationTop), LPUtils.convertIn(locationRight), LPUtils.convertIn(locationBottom));
        } else {
            params.setMargins((int) LPUtils.convertIn(locationLeft * watermarkRspModel.getSmallLogoScale() + 0.5),
                    (int) LPUtils.convertIn(locationTop * watermarkRspModel.getSmallLogoScale() + 0.5),
                    (int) LPUtils.convertIn(locationRight * watermarkRspModel.getSmallLogoScale() + 0.5),
                    (int) LPUtils.convertIn(locationBottom * watermarkRspModel.getSmallLogoScale() + 0.5));
        }
        icBesttvCornerMark.setLayoutParams(params);

        // An attached mark is removed and added again so it becomes the last child and draws above
        // the player and ad views added after it.
        if (null != icBesttvCornerMark.getParent()) { //已经有了
            LogUtil.d(TAG + "-->showCornerMark getParent!=null");
            if (indexOfChild(icBesttvCornerMark) != getChildCount()) {//不是最上层
                LogUtil.d(TAG + "-->showCornerMark !=getChildCount()");
                removeView(icBesttvCornerMark);
                addView(icBesttvCornerMark, params);
            }
        } else {
            LogUtil.d(TAG + "-->showCornerMark getParent==null");
            if (null != icBesttvCornerMark) {
                addView(icBesttvCornerMark, params);
                if (StringUtils.isNotEmpty(watermarkRspModel.getLogoUrl())) {
                    // For an Activity context the Glide load is skipped once the activity is
                    // destroyed or finishing, since Glide refuses to start loads for a destroyed
                    // activity.
                    if (null != mcontext && mcontext instanceof Activity) {
                        if (!((Activity) mcontext).isDestroyed() && !((Activity) mcontext).isFinishing()) {
                            Glide.with(mcontext)
                                    .load(watermarkRspModel.getLogoUrl())
                                    .placeholder(R.mipmap.mdd_ic_watermark_logo)
                                    .error(R.mipmap.mdd_ic_watermark_logo)
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .into(icBesttvCornerMark);
                        }
                    } else {
                        Glide.with(mcontext)
                                .load(watermarkRspModel.getLogoUrl())
                                .placeholder(R.mipmap.mdd_ic_watermark_logo)
                                .error(R.mipmap.mdd_ic_watermark_logo)
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .into(icBesttvCornerMark);
                    }
                }
            }
        }

        //始终显示
        if ("all".equals(watermarkRspModel.getShowType())) {

            // "all" means the mark stays visible: any pending show task is removed and a new one
            // is posted to the image view.
            LogUtil.d(TAG + "-->showCornerMark getShowType() all");
            if (null != showRunable && null != icBesttvCornerMark) {
                icBesttvCornerMark.removeCallbacks(showRunable);
            }
            showRunable = new Runnable() {
                @Override
                public void run() {
                    if (null != icBesttvCornerMark && !isRelease && icBesttvCornerMark.getVisibility() != View.VISIBLE) {
                        icBesttvCornerMark.setVisibility(View.VISIBLE);
                        LogUtil.d(TAG + "-->showCornerMark  (View.VISIBLE) (all");
                    }
                }
            };
            icBesttvCornerMark.post(showRunable);
        }
        //分时段显示
        else {
            // Any other show type hands visibility to startProgressTask, which compares the play
            // position with the watermark's begin and end times every two seconds.
            LogUtil.d(TAG + "-->showCornerMark getShowType() partTime");
            startProgressTask();
        }

    }

    /**
     * Sets up logging, DNS and LPUtils with a 1920x1080 design size, and makes the view black and
     * match its parent.
     */
    private void init() {
        MddLogApi.init(mcontext);
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LPUtils.init(mcontext, 1920, 1080);
        DNSUtil.init(mcontext);
    }

    /**
     * Resets per-video state before any request goes out: the handler from VideoInfoHandler is
     * reinitialised with this view's listeners, and the static ad lists are cleared so ads from
     * the previous video cannot be shown.
     */
    public void initData(SdkInitModel sdkInitModel) {
        this.sdkInitModel = sdkInitModel;
        videoInfoHandler = VideoInfoHandler.getInstance().init(handlerHolder, sdkInitModel, onErronListener, onTrackInfoListener, onBitStreamInfoListener, onHeaderTailerInfoListener, onAuthorizeResultListener);
        videoInfoHandler.setOnGetServiceResultLisener(this);
        // The bitstream starts from the "btPostion" preference saved by switchBitStream and
        // loadNetLow, default -1, and a bitStreamId other than -1 in the model overrides it.
        videoInfoHandler.btPostion = (int) SharedPreferencesManager.getInstance().get("btPostion", -1);
        SharedPreferencesManager.getInstance().put("videoratio", 0);
        AdInfoHandler.clearAll();
        AdFactory.ads.clear();

        curProgress = 0;
        SPUtils.init(mcontext);
        isRelease = false;
        // Account and app ids are stored in SPUtils under "UUID" and "APP_CHANNEL".
        SPUtils.putString("UUID", sdkInitModel.getAccount_id());
        SPUtils.putString("APP_CHANNEL", sdkInitModel.getApp_id());
        // A progress of -1 means no resume position, so curProgress stays 0 and realPlay starts
        // from the beginning.
        if (sdkInitModel.getProgress() != -1) {
            curProgress = sdkInitModel.getProgress();
        }
        if (sdkInitModel.getBitStreamId() != -1) {
            videoInfoHandler.btPostion = sdkInitModel.getBitStreamId();
        }
        if (sdkInitModel.getLanguage() != -1) {
            videoInfoHandler.languageType = sdkInitModel.getLanguage();
        }
        LogUtil.d(TAG + "-->Version :1.2.9.0");
        LogUtil.d(TAG + "-->initData :  curProgress" + curProgress + "btPostion" + videoInfoHandler.btPostion);

        // Messages 603 and 604 are queued before netWorkManager is created; when initData runs on
        // the main thread the handler handles them after this method returns, by which time the
        // new manager is set.
        if (null != handlerHolder) {
            handlerHolder.sendEmptyMessage(603);
        }
        if (null != handlerHolder) {
            handlerHolder.sendEmptyMessage(604);
        }

        // Only Video_id, App_id and EpisodeNo are checked; if any is empty the error is dotted and
        // reported, and the method returns before a NetWorkManager exists.
        if (TextUtils.isEmpty(sdkInitModel.getVideo_id()) || TextUtils.isEmpty(sdkInitModel.getApp_id()) || TextUtils.isEmpty(sdkInitModel.getEpisodeNo())) {
            dotSdkError("initData(SdkInitModel sdkInitModel)", 1, NumberUtil.toInt(ErronState.ERRONSTATE0111), "初始化参数有误,App_id,Video_id,EpisodeNo,App_secret为空");

            callSdkError(NumberUtil.toInt(ErronState.ERRONSTATE0111), "incorrect initialization parameters");
            return;

        }
        // Network results go to videoInfoHandler, which later calls onGetServiceSucceed; recorder
        // and watermark results come back to this view.
        netWorkManager = new NetWorkManager(mcontext, handlerHolder);
        netWorkManager.setOnNetWorkListener(videoInfoHandler);
        netWorkManager.setOnGetRecorderListener(this);
        netWorkManager.setOnGetWatermarkListener(this);
        // 601 starts the video-info request in handleMessage; 602 has no case there and is only
        // seen by DotController.handleMessage.
        if (null != handlerHolder) {
            handlerHolder.sendEmptyMessage(601);
            handlerHolder.sendEmptyMessage(602);
        }


    }

    /**
     * The buffering start is not reported while a head ad is loading, since the ad is what the
     * user sees at that point.
     */
    @Override
    public void onPlayPreparing() {
        LogUtil.d(TAG + "-->videonPlayPreparing");
        if (null == adController || !adController.isLoddingStart()) {
            if (null != onBufferChangedListener) {
                onBufferChangedListener.onBufferStart();

            }
        }

    }

    /**
     * Starts or resumes content once it is prepared. A fresh start with no stored position calls
     * start at once, or after seekToDelayTims through START_PLAY.
     */
    private void realPlay() {
        if (sdkPlayerView == null) {
            return;
        }

        // The resume branch is taken when either curProgress or the player's last progress is
        // non-zero.
        if (curProgress == 0 && sdkPlayerView.getLastProgress() <= 0) {
            if (sdkInitModel.getSeekToDelayTims() != 0) {
                if (null != handlerHolder) {
                    handlerHolder.sendEmptyMessageDelayed(START_PLAY, sdkInitModel.getSeekToDelayTims());
                }

            } else {
                sdkPlayerView.start();
            }
        } else {
            // With a delay, SEEKTO later seeks to curProgress, not to the last progress, and
            // onSeekComplete calls start because the delay is non-zero.
            if (sdkInitModel.getSeekToDelayTims() != 0) {
                if (null != handlerHolder) {
                    handlerHolder.sendEmptyMessageDelayed(SEEKTO, sdkInitModel.getSeekToDelayTims());
                }
            } else {
                // Without a delay the player's own last progress wins; e.g. curProgress 30000 and
                // last progress 0 seeks to 30000 and then starts.
                if (sdkPlayerView.getLastProgress() > 0) {
                    sdkPlayerView.seekTo(sdkPlayerView.getLastProgress());
                    LogUtil.d(TAG + "-->seekTo--> getLastProgress: " + sdkPlayerView.getLastProgress());
                } else {
                    sdkPlayerView.seekTo(curProgress);
                    LogUtil.d(TAG + "-->seekTo--> " + curProgress);
                }
                sdkPlayerView.start();
                // Clearing curProgress keeps a later prepare from seeking back to this point
                // unless a switch stores a new position.
                curProgress = 0;
                isStartPlay = true;
            }
        }
    }


    /**
     * Runs for every prepare, including retries and switches: resets the DNS watchdog, notifies
     * onPrepared, and plays unless a head ad is loading, in which case adEnd or adStatus starts
     * content later.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.i(TAG + "-->onPrepared start");
        isPrepare = true;
        if (retryCountDown != null) {
            retryCountDown.reset();

        }
        if (null != onStateChangedListener) {
            onStateChangedListener.onPrepared();

        }
        if (adController == null) {
            realPlay();
        } else {
            if (!adController.isLoddingStart()) {//广告仍在进行中不再注册播放；此正常逻辑
                LogUtil.d(TAG + "-->Ad onPlayPreparingSuccess");
                realPlay();
            } else {
                LogUtil.d(TAG + "-->isLoddingStart()");
            }
            LogUtil.d(TAG + "-->onPlayPreparingSuccess End");
        }
        // Recorder info is requested on each prepare, so the record label is fetched again after a
        // retry or switch.
        if (null != netWorkManager && null != sdkInitModel) {
            RecorderModel get = new RecorderModel();
            get.setChannelId(sdkInitModel.getApp_id());
            get.setEpisodeNo(sdkInitModel.getEpisodeNo());
            netWorkManager.getVideoRecorder(get);
        }
        // Playback is not reported from here; checkBegin waits until the player shows real
        // progress.
        checkBegin();
    }

    /**
     * 检查是否播放了
     */
    private void checkBegin() {

        // Polls every 500 ms until the view is released or the player has a non-zero duration or
        // position and a non-zero state, then runs onPlayBegin on the main thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // E.g. state 3 with duration 0 and position 0 keeps waiting, while state 3 with
                // duration 120000 ends the loop; state 0 waits whatever the times are.
                while (!isRelease && ((getDuration() == 0 && getCurrentPosition() == 0) || getCurrentPlayerState() == 0)) {
                    LogUtil.d(TAG + "-->getCurrentPosition():" + getCurrentPosition() + ",     getDuration():" + getDuration() + ",getCurrentPlayerState() :" + getCurrentPlayerState());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // onPlayBegin is posted even when the loop ends because of release; it then
                // returns early because release has set sdkPlayerView to null.
                if (null != handlerHolder) {
                    handlerHolder.post(new Runnable() {
                        @Override
                        public void run() {
                            onPlayBegin();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onVideoSizeChange(int mVideoWidth, int mVideoHeight) {

        if (null != onVideoSizeChangedListener) {
            onVideoSizeChangedListener.onVideoSizeChanged(mVideoWidth, mVideoHeight);
        }
    }

    /**
     * Reached through checkBegin after real progress appears; shows the watermark, records the
     * first-frame delay, marks the player state as 3 and sends the started and play dots.
     */
    @Override
    public void onPlayBegin() {
        LogUtil.d(TAG + "-->onPlayBegin");

        if (null != sdkPlayerView) {
            showCornerMark(watermarkRspModel);
            // Each later onPrepared, such as a retry or switch, recomputes this from the same
            // startPlayTime, which only onGetServiceSucceed sets.
            firstFrameLoadTime = System.currentTimeMillis() - startPlayTime;
            if (null != sdkPlayerView) {
                sdkPlayerView.setCurrentPlayerState(3);
            }
            if (null != onBufferChangedListener) {
                onBufferChangedListener.onBufferEnd();
            }
            if (null != onStateChangedListener) {
                onStateChangedListener.onStarted();
            }
            dotError(1, 0);
            dotPlay();
        }
    }

    /**
     * The callbacks down to onVideoPlayerLog only log; position and state are read through
     * getCurrentPosition and getCurrentPlayerState.
     */
    @Override
    public void onReceiveFirstFrame() {
        LogUtil.d(TAG + "-->onReceiveFirstFrame");

    }

    @Override
    public void onProgressUpdate(int position, int duration, int mBufferPercentage) {
        LogUtil.d(TAG + "-->onProgressUpdate");

    }

    @Override
    public void onVideoPlayerLog(int code, String message) {
        LogUtil.d(TAG + "-->onVideoPlayerLog");

    }

    /**
     * State 10 is where end ads are checked; onCompleted is sent in both branches, so with an end
     * ad it fires before the ad plays and onNext comes later from adEnd.
     */
    @Override
    public void onStateChanged(int playState) {
        LogUtil.d(TAG + "-->onStateChanged,current:" + playState);
        if (playState == 10) {
            //检查尾广告
            if (AdInfoHandler.isHaveEndAd() && adController != null) {
                // getEndAdSize must be positive here because Random.nextInt throws for a bound of
                // zero; the content player is released and removed so the ad can take over the
                // view.
                AdModel adModel = AdInfoHandler.getEndAd(new Random().nextInt(AdInfoHandler.getEndAdSize()));
                if (null != sdkPlayerView) {
                    sdkPlayerView.releasePlayer();
                    removeView(sdkPlayerView);
                }
                if (adModel != null) {
                    adController.showAd(NumberUtil.toInt(adModel.getAdType()), adModel.getAdUrl(), adModel.getAdTime());
                }

            } else {
                if (null != onStateChangedListener) {
                    onStateChangedListener.onNext();
                }

            }
            if (null != onStateChangedListener) {
                onStateChangedListener.onCompleted();
            }

        }
    }

    /**
     * Steps the bitstream down one level when not already at 0, e.g. from 2 to 1, checks that
     * level exists for the current language, then replays the new URL at the saved position.
     */
    @Override
    public boolean loadNetLow(int nowSpeed) {
        LogUtil.d(TAG + "-->network stuck,Type:" + nowSpeed);

        if (null == videoInfoHandler || null == videoInfoHandler.sdkMediaModel) {
            LogUtil.e("sdkMediaModel is null!!");
            return false;
        }
        if (videoInfoHandler.btPostion != 0) {
            videoInfoHandler.btPostion = videoInfoHandler.btPostion - 1;
            // When the lower level is missing for this language the method returns false, and
            // btPostion keeps the lowered value.
            if (sdkPlayerView == null || !VideoUrlFetcher.isBitStreamExist(String.valueOf(videoInfoHandler.btPostion), videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType))) {
                return false;
            }
            if (null != onBufferChangedListener) {
                onBufferChangedListener.onBufferStart();

            }
            if (null != onBitStreamInfoListener) {
                onBitStreamInfoListener.onBitStreamSelected(videoInfoHandler.btPostion);
            }

            if (null != onBitStreamChangedListener) {
                // btPostion has already been lowered here, so btPostion+1 is the bitstream being
                // left. For example, going from 2 to 1 reports Changing for ids 2 and 1.
                onBitStreamChangedListener.OnBitStreamChanged(VideoUrlFetcher.getBitStreamListById(String.valueOf(videoInfoHandler.btPostion), videoInfoHandler.bitStreamList));
                onBitStreamChangedListener.OnBitStreamChanging(VideoUrlFetcher.getBitStreamListById(String.valueOf(videoInfoHandler.btPostion + 1), videoInfoHandler.bitStreamList), VideoUrlFetcher.getBitStreamListById(String.valueOf(videoInfoHandler.btPostion), videoInfoHandler.bitStreamList));
            }

            // The position must be read before switchBitStreamInit destroys the player; realPlay
            // seeks back to it once the new player prepares.
            curProgress = sdkPlayerView.getCurrentPosition();
            // Replaces the player view with a fresh one registered with this callback, so the URL
            // callback below sets the source on the new player.
            switchBitStreamInit();
            if (null != videoInfoHandler) {
                videoInfoHandler.getVideoUrl(new OnGetVideoUrlCallback() {
                    @Override
                    public void onGetVideoUrl(String videourl) {
                        if (null != sdkPlayerView) {
                            sdkPlayerView.setDataSource(videourl);
                        }
                    }
                });

            }

            // The lowered level is persisted so the next initData restores it; the method returns
            // false whether or not it switched.
            SharedPreferencesManager.getInstance().put("btPostion", videoInfoHandler.btPostion);
            dotError(nowSpeed, 0);
        }

        return false;
    }

    @Override
    public boolean onInfo(int mediaPlayerWarm, int extra) {

        return false;
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        LogUtil.d(TAG + "-->onPlayModeChanged");

    }

    /**
     * Only the first completion after a resume seek is treated as starting playback; later user
     * seeks just forward onSeekCompleted.
     */
    @Override
    public void onSeekComplete() {
        LogUtil.d(TAG + "--> onSeekComplete,current progress" + getCurrentPosition());
        LogUtil.d(TAG + "-->fast forward：" + isStartPlay);
        if (isStartPlay) {
            isStartPlay = false;
            if (sdkInitModel.getSeekCompleteDelayTims() != 0) {
                // SystemClock.sleep blocks whichever thread delivers this callback for
                // seekCompleteDelayTims milliseconds.
                SystemClock.sleep(sdkInitModel.getSeekCompleteDelayTims());
            }
            // start is called here only on the delayed path, because the no-delay path in realPlay
            // already called start after seekTo.
            if (sdkInitModel.getSeekToDelayTims() != 0) {
                sdkPlayerView.start();
            }
        }
        if (null != onSeekCompleteListener) {
            onSeekCompleteListener.onSeekCompleted();
        }
    }

    /**
     * Every error is dotted; the first one per video triggers retryPlay, and later ones are
     * reported to the listener and remove the corner mark.
     */
    @Override
    public boolean onError(int what, int extra) {
        LogUtil.e("onError当前what" + what + ",extra:" + extra);
        dotSdkError("MediaPlayer onError", 1, what, "detail:what:" + what + ",extra:" + extra);
        //错误重试
        if (retryCount < retryCountLimit) {
            // retryCount grows only when the refetched URL is set in retryPlay's callback.
            retryPlay();
        } else {
            // Both the error callback and the error dot are sent only when onErronListener is set.
            if (null != onErronListener) {
                callSdkError(what, "系统MediaPlayer onError");
                dotError(what, 1);
            }
            releaseCornerMark();
        }
        return false;
    }

    /**
     * 播放开始失败或播放中间卡住时，停止正在播放的视频，并去服务器重新获取地址进行播放
     */
    private void retryPlay() {
        // Refetches the URL and replaces the player source, unless the limit is reached, the view
        // is released or the player is already playing.
        if (retryCount >= retryCountLimit) {
            LogUtil.e("retryPlay() retryCount >= retryCountLimit");
            return;
        }
        if (isRelease) {
            LogUtil.i("retryPlay() Player was Released");
            return;
        }
        if (null != sdkPlayerView && sdkPlayerView.isPlaying()) {
            LogUtil.i("retryPlay() Player is playing");
            return;
        }


        LogUtil.e("retryPlay()" + retryCount);

        // Sets the static DNSUtil.useHttpDns flag to 1 before the URL request goes out.
        DNSUtil.useHttpDns = 1;

        if (null != videoInfoHandler) {
            // isRelease is checked again in the callback because the URL arrives asynchronously
            // and release may have run meanwhile.
            videoInfoHandler.getVideoUrl(new OnGetVideoUrlCallback() {
                @Override
                public void onGetVideoUrl(String videourl) {
                    if (null != sdkPlayerView && !isRelease) {

                        sdkPlayerView.stopPlay();
                        sdkPlayerView.setDataSource(videourl);
                        retryCount++;
                    }

                }
            });
        }

    }

    /**
     * True when either value matches one listed code; e.g. what 1 with extra MEDIA_ERROR_IO gives
     * true, and what 1 with extra 0 gives false.
     */
    private boolean isRetryError(int what, int extra) {
        return what == -10005
                || what == -10004
                || extra == MediaPlayer.MEDIA_ERROR_IO
                || extra == MediaPlayer.MEDIA_ERROR_MALFORMED
                // 错误码100，服务器中止。
                || what == 100
                || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT;
    }

    /**
     * Appends video and account ids to the message; nothing is dotted before initData has stored a
     * model.
     */
    private void dotSdkError(String methodName, int type, int errorCode, String errorMsg) {
        if (null != sdkInitModel) {
            DotController.getInstance().dotSdkError(methodName, type, errorCode, errorMsg + ",VideoId:" + sdkInitModel.getVideo_id() + ",Account_id:" + sdkInitModel.getAccount_id());
        }

    }

    /**
     * Builds one error dot from player and handler state; playable duration is whole seconds and
     * only read once the player state is non-zero, e.g. 75500 ms gives 75.
     */
    private void dotError(int errorCode, int type) {
        if (null == sdkPlayerView) {
            return;
        }
        long playableDuration = 0;
        int loadCount = 0;
        // sdkInitModel and videoInfoHandler are dereferenced below, so this needs initData to have
        // run.
        if (null != sdkPlayerView && sdkPlayerView.getCurrentPlayerState() != 0) {//增加防空指针
            playableDuration = sdkPlayerView.getCurrentPosition() / 1000;
        }
        if (null != sdkPlayerView) {
            loadCount = sdkPlayerView.getLoadCount();
        }
        SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideo_id())
                .withBtPostion(videoInfoHandler.btPostion)
                .withPlayableDuration(playableDuration)
                .withLoadCount(loadCount)
                .withVideoUrl(videoInfoHandler.getLastUrl())
                .withFirstFrameLoadTime(firstFrameLoadTime)
                .build();
        DotController.getInstance().dotError(errorCode, type, sdkDotModel);


    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (null != onBufferingUpdateListener) {
            onBufferingUpdateListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onBufferingStart() {
        if (null != onBufferChangedListener) {
            onBufferChangedListener.onBufferStart();
        }
    }

    @Override
    public void onBufferFinish() {
        if (null != onBufferChangedListener) {
            onBufferChangedListener.onBufferEnd();
        }
    }

    /**
     * Records the start time before the play dot so DotController can time this play session.
     */
    private void dotPlay() {
        DotController.getInstance().setStartTime(System.currentTimeMillis());
        dotVodPlay(getPlayType());
    }

    /**
     * 初始化广告
     */
    private boolean initAdView(boolean isVip) {
        // Returns true only when a head ad was started; onGetServiceSucceed then leaves
        // initMediaPlayer to adEnd or adError. A VIP user or missing ad data returns false with no
        // ad view.
        boolean isHavaHeadAd = false;
        //vip不播放广告
        if (isVip) {
            LogUtil.d(TAG + "-->vip no ad");

        } else {
            //有广告数据
            if (AdInfoHandler.isHaveAd()) {
                LogUtil.d(TAG + "-->init ad");
                // The ad controller is created and added once per video; next removes it so the
                // following video builds a new one.
                if (null == adController) {
                    adController = new AdController(mcontext);
                    addView(adController);
                    adController.setAdInterface(this);
                }

                //图片广告
                if (AdInfoHandler.isHavePositionAd()) {
                    initPositionAd();
                }
                //头广告
                if (AdInfoHandler.isHaveStartAd()) {
                    initStartAd();
                    isHavaHeadAd = true;
                }
            } else {
                LogUtil.d(TAG + "-->no Ad data");

            }

        }
        return isHavaHeadAd;
    }

    /**
     * 初始化头广告
     */
    private void initStartAd() {
        // One head ad is picked at random; getStartSize must be positive because Random.nextInt
        // throws for a bound of zero.
        AdModel adModel = AdInfoHandler.getStartAd(new Random().nextInt(AdInfoHandler.getStartSize()));
        if (adModel != null) {
            adController.showAd(NumberUtil.toInt(adModel.getAdType()), adModel.getAdUrl(), adModel.getAdTime());
        }
    }

    /**
     * 初始化图片广告
     */
    private void initPositionAd() {
        // Unlike head, end and pause ads, every position ad is shown, in list order.
        for (int i = 0; i < AdInfoHandler.getPostionAdSize(); i++) {
            AdModel adModel = AdInfoHandler.getPostionAd(i);
            if (adModel != null) {
                adController.showAd(NumberUtil.toInt(adModel.getAdType()), adModel.getAdUrl(), adModel.getAdTime());
            }
        }
    }


    /**
     * 1 while isFirstPlay is true, else 4; passed to dotVodPlay from dotPlay.
     */
    private int getPlayType() {
        return isFirstPlay ? 1 : 4;
    }


    /**
     * adPrepare and adStart both end any buffering indicator so it does not cover the ad.
     */
    @Override
    public void adPrepare() {
        LogUtil.d(TAG + "-->adPrepare");
        if (null != onBufferChangedListener) {
            onBufferChangedListener.onBufferEnd();

        }
    }

    @Override
    public void adStart() {
        LogUtil.d(TAG + "-->adStart");
        if (null != onStateChangedListener) {
            onStateChangedListener.onAdStart();

        }
        if (null != onBufferChangedListener) {
            onBufferChangedListener.onBufferEnd();
        }
    }

    @Override
    public void adPause() {
        LogUtil.d(TAG + "-->adPause");
        if (null != onStateChangedListener) {
            onStateChangedListener.onAdPaused();
        }

    }

    /**
     * Resumes content according to which ad ended: a head ad clears its flag and starts the
     * existing player if it is in play state, otherwise builds the player; an end ad clears its
     * flag and asks for the next video.
     */
    @Override
    public void adEnd() {

        // getAdType is read without a null check, since this callback comes from the controller
        // itself.
        LogUtil.d(TAG + "-->adEnd:" + adController.getAdType());
        if (null != onStateChangedListener) {
            onStateChangedListener.onAdEnd(adController.getAdType());
        }
        if (adController.getAdType() == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_START_AD
                || adController.getAdType() == PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD) {
            adController.setLoddingStart(false);
            LogUtil.d(TAG + "-->StartAd End:");
            // The player may already exist in play state, e.g. a head ad shown after content
            // prepared, so it is just started instead of being rebuilt.
            if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
                sdkPlayerView.start();
                if (null != onStateChangedListener) {
                    onStateChangedListener.onStarted();

                }

                if (null != onBufferChangedListener) {
                    onBufferChangedListener.onBufferEnd();
                }
            } else {
                // No usable player yet: build it and report buffering until onPrepared and
                // checkBegin end it.
                LogUtil.d(TAG + "-->Play Content");
                initMediaPlayer();
                if (null != onBufferChangedListener) {
                    onBufferChangedListener.onBufferStart();

                }

            }
        } else if (adController.getAdType() == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_END_AD
                || adController.getAdType() == PublicAdsState.SHOW_TYPE_SKIP_PIC_END_AD) {
            LogUtil.d(TAG + "-->EndAD OK:" + adController.getAdType());
            adController.setLoddingEnd(false);
            if (null != onStateChangedListener) {
                onStateChangedListener.onNext();

            }
        } else if (adController.getAdType() == PublicAdsState.SHOW_TYPE_SKIP_VIDEO_PAUSE_AD) {
        }

    }

    /**
     * The error is dotted and forwarded; when no player exists yet, content is set up so playback
     * goes on without the ad.
     */
    @Override
    public void adError(int type, String msg) {
        LogUtil.d(TAG + "-->adErron");
        dotSdkError("initData(SdkInitModel sdkInitModel)", 1, type, msg);

        if (null != onStateChangedListener) {
            onStateChangedListener.onError(type, msg);

        }

        // sdkPlayerView is null when onGetServiceSucceed skipped initMediaPlayer because a head ad
        // was expected.
        if (sdkPlayerView == null) {
            initMediaPlayer();
        }

    }

    /**
     * Handles skip hints from the ad view: a video skip ends the head or end ad, a picture skip
     * clears the position-ad flag, and a pause-ad skip resumes content.
     */
    @Override
    public void adStatus(int state) {
        //跳过广告（视频）
        if (state == PublicAdsState.HINT_TYPE_SKIP_B) {

            // During a head ad with a player present, content starts at once; initMediaPlayer is
            // only reached when onStateChangedListener is null.
            if (adController.isLoddingStart()) {
                if (null != sdkPlayerView) {
                    sdkPlayerView.start();
                    if (null != onStateChangedListener) {
                        onStateChangedListener.onStarted();
                    }
                    adController.setLoddingStart(false);
                    if (null != onStateChangedListener) {
                        onStateChangedListener.onAdSkip();
                    } else {

                        initMediaPlayer();
                    }
                }

            } else {
                // Skipping an end ad clears its flag and goes straight to the next video.
                if (adController.isLoddingEnd()) {
                    adController.setLoddingEnd(false);
                    if (null != onStateChangedListener) {
                        onStateChangedListener.onAdSkip();
                        onStateChangedListener.onNext();
                    }
                } else {
                    if (adController.isLoddingStart()) {
                        if (null != onBufferChangedListener) {
                            onBufferChangedListener.onBufferStart();
                        }
                    }
                }

            }
        } else if (state == PublicAdsState.HINT_TYPE_SKIP_A) {
            // Only the position-picture flag is cleared; content playback is not touched.
            adController.setLoddingPostionPic(false);
            if (null != onStateChangedListener) {
                onStateChangedListener.onAdSkip();

            }
        } else if (state == PublicAdsState.HINT_TYPE_SKIP__PAUSE_AD) {
            // The pause ad ends with onAdEnd(state), then the player resumes if it is in play
            // state or is rebuilt otherwise.
            if (null != onStateChangedListener) {
                onStateChangedListener.onAdEnd(state);
            }
            adController.setLoddingPause(false);

            if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
                sdkPlayerView.start();
            } else {

                initMediaPlayer();
            }
            if (null != onStateChangedListener) {
                onStateChangedListener.onStarted();

            }
        }
    }

    @Override
    public void onAdCountdown(int currentPostion) {

        if (null != onAdCountdownListener) {
            onAdCountdownListener.onAdCountdown(currentPostion);

        }
    }

    @Override
    public void adstart() {
        if (null != adController) {
            adController.adStart();
        }
    }

    @Override
    public void adpause() {
        if (null != adController) {
            adController.adPause();
        }
    }

    /**
     * 0 when no ad controller exists.
     */
    @Override
    public int getAdVolume() {
        return adController == null ? 0 : adController.getVolume();
    }

    /**
     * 1 lowers and 2 raises the ad volume by one step within 0 and the controller's maximum; e.g.
     * volume 5 of 15 with 2 becomes 6, and volume 0 with 1 stays 0.
     */
    @Override
    public void setAdVolume(int volume) {
        if (VolumeState.VOLUMEMUTE == volume) {
            if (null != adController) {
                adController.setVolume(0);
            }
        } else if (volume == 1) {
            if (null != adController && adController.getVolume() != 0) {
                adController.setVolume(adController.getVolume() - 1);
            }
        } else if (volume == 2) {
            if (null != adController && adController.getVolume() < adController.getMaxVolume()) {
                adController.setVolume(adController.getVolume() + 1);
            }
        }
    }

    @Override
    public void closePicAd() {
        if (null != adController) {
            adController.closeAd();
        }
    }

    @Override
    public void closeVideoAd() {
    }

    @Override
    public void setAdSeekTo(int seekState, int time) {
        if (null != adController) {
            adController.adSeekTo(seekState, time);
        }
    }

    @Override
    public void setMute() {

    }

    /**
     * Closes and removes the ad view, then attaches a player view; a player created here gets no
     * callback or URL from this method.
     */
    @Override
    public void closeAllAd() {
        if (null != adController) {
            adController.closeAd();
            removeView(adController);
            //创建播放器
            if (sdkPlayerView == null) {
                sdkPlayerView = new SdkPlayerView(mcontext);
            }
            addView(sdkPlayerView);
        }
    }

    /**
     * Each hint closes only its own kind of ad and only while that ad is loading; an unknown hint
     * is dotted as 3300.
     */
    @Override
    public void closeAd(int state) {
        LogUtil.d(TAG + "-->closeAdX : " + state);
        if (null != adController) {
            //关闭图片广告
            if (state == PublicAdsState.HINT_TYPE_SKIP_A) {
                if (adController.isLoddingPostionPic()) {
                    adController.closeAd(state);
                    adController.setLoddingPostionPic(false);

                }
                //关闭视频广告
            } else if (state == PublicAdsState.HINT_TYPE_SKIP_B) {
                if (adController.isLoddingStart() || adController.isLoddingEnd()) {
                    adController.closeAd(state);
                    adController.setLoddingStart(false);
                    adController.setLoddingEnd(false);

                }
            }
            //关闭暂停广告
            else if (state == PublicAdsState.HINT_TYPE_SKIP__PAUSE_AD) {
                if (adController.isLoddingPause()) {
                    adController.closeAd(state);
                    adController.setLoddingPause(false);

                }
            } else {
                dotSdkError("closeAd()", 1, 3300, "广告关闭类型错误");

                LogUtil.d("3300wrong_ad_close_type");
            }

        } else {
            //无广告关闭
            dotSdkError("closeAd()", 1, 33001, "当前未播放广告");
            // With no ad controller the call only dots 33001 and logs.
            LogUtil.d("33001no_ads_currently_playing ");
        }
    }

    /**
     * 错误回调
     *
     * @param errorCode
     * @param detailMsg
     */
    private void callSdkError(int errorCode, String detailMsg) {
        // Both overloads deliver to onErronListener only when it is set; this one turns the code
        // into a string.
        if (null != onErronListener) {
            callSdkError(String.valueOf(errorCode), detailMsg);
        }
    }

    private void callSdkError(String errorCode, String detailMsg) {
        if (null != onErronListener) {
            onErronListener.sdkErron(errorCode, detailMsg);

        }
    }

    /**
     * Restarts at a given position and bitstream; an id that getSwitchBitStreamId maps to "-1" is
     * reported as missing and changes nothing.
     */
    @Override
    public void start(int seconds, int bitrate) {
        if (videoInfoHandler == null) {
            LogUtil.e("videoInfoHandler is null!!");
            return;
        }

        String bst = VideoUrlFetcher.getSwitchBitStreamId(String.valueOf(bitrate), videoInfoHandler.bitStreamList);
        if ("-1".equals(bst)) {
            dotSdkError("start(int progress, int bitStreamId)", 1, ErronCode.BITSTREAM_DOES_NOT_EXIST_ERROR, "清晰度不存在");
            callSdkError(ErronCode.BITSTREAM_DOES_NOT_EXIST_ERROR, "Resolution does not exist");
            return;
        }
        // seconds is stored unchanged in curProgress, which realPlay later passes to seekTo after
        // the new source prepares.
        curProgress = seconds;
        videoInfoHandler.btPostion = bitrate;
        // The existing player is stopped and given the new URL rather than being recreated.
        videoInfoHandler.getVideoUrl(new OnGetVideoUrlCallback() {
            @Override
            public void onGetVideoUrl(String videoUrl) {
                if (null == sdkPlayerView || isRelease) {
                    return;
                }
                sdkPlayerView.stopPlay();
                sdkPlayerView.setDataSource(videoUrl);
            }
        });


    }


    /**
     * Resumes after pause: dots play type 2, ends any buffering indicator and closes a showing
     * pause ad.
     */
    @Override
    public void start() {
        if (null != sdkPlayerView) {
            LogUtil.d(TAG + "-->start : ");
            sdkPlayerView.start();
            DotController.getInstance().setStartTime(System.currentTimeMillis());
            dotVodPlay(2);
            if (null != onBufferChangedListener) {
                onBufferChangedListener.onBufferEnd();

            }
            if (AdInfoHandler.isHavePauseAd() && adController != null) {
                adController.closeAd(PublicAdsState.HINT_TYPE_SKIP__PAUSE_AD);
            }
        }
    }

    /**
     * Null without a player; otherwise the handler's media model must be loaded, as it is read
     * without a null check.
     */
    public List<TrackInfoModel> getTrackInfo() {
        return sdkPlayerView == null ? null : videoInfoHandler.sdkMediaModel.getTrackInfoModel();
    }

    /**
     * Returns the track whose id equals languageType; e.g. ids "0" and "1" with languageType 1
     * return the second, languageType 2 returns the first as default, and languageType -1 returns
     * null.
     */
    public TrackInfoModel getCurrentTrackInfo() {
        if (sdkPlayerView == null || null == videoInfoHandler || null == videoInfoHandler.sdkMediaModel) {
            return null;
        }

        List<TrackInfoModel> mangager = videoInfoHandler.sdkMediaModel.getTrackInfoModel();
        if (null != mangager) {
            if (videoInfoHandler.languageType < mangager.size()) {
                for (TrackInfoModel tip : mangager) {
                    if (videoInfoHandler.languageType == NumberUtil.toInt(tip.getTrackInfoId())) {
                        return tip;

                    }
                }
                return null;
            } else {
                //默认用0的语言
                return videoInfoHandler.sdkMediaModel.getTrackInfoModel().get(0);

            }
        } else {
            return null;
        }
    }

    /**
     * Only languages 0 and 1 are accepted, and a change to a track listed in the media model
     * rebuilds the player at the current position.
     */
    public void setTrackInfo(int language) {
        if (sdkPlayerView == null) {
            dotSdkError("setTrackInfo(int index)", 1, ErronCode.SWITCH_AUDIO_TRACK_ERROR, "failed to switch audio tracks,sdkPlayerView为空");
            return;
        }
        if (null == videoInfoHandler || null == videoInfoHandler.sdkMediaModel) {
            LogUtil.e( ErronCode.SWITCH_AUDIO_TRACK_ERROR+ "sdkMediaModel is null!!");
            return;
        }
        if (language < 0 || language > 1) {
            LogUtil.e( ErronCode.SWITCH_AUDIO_TRACK_ERROR+ "language not in the range of values!!");
            return;
        }
        if (videoInfoHandler.languageType != language) {

            if (!VideoUrlFetcher.isTrackExit(String.valueOf(language),
                    videoInfoHandler.sdkMediaModel.getTrackInfoModel())) {

                dotSdkError("setTrackInfo(int index)", 1, ErronCode.SWITCH_AUDIO_TRACK_ERROR, "audio track does not exist");
                LogUtil.i(ErronCode.SWITCH_AUDIO_TRACK_ERROR + ",TrackInfo not exist");
                return;
            }

            // Position is saved before switchBitStreamInit destroys the player so realPlay can
            // seek back after prepare.
            curProgress = sdkPlayerView.getCurrentPosition();

            // The direct URL lookup passes language explicitly because languageType still holds
            // the old value at this point.
            switchBitStreamInit();
            sdkPlayerView.setVideoPlayUrl(VideoUrlFetcher.getVideoUrlByBitsteamId(String.valueOf(videoInfoHandler.btPostion),
                    videoInfoHandler.getPlayInfoListByLanguageType(language)));
            // languageType is assigned before getVideoUrl so the handler already holds the new
            // language when the request runs.
            videoInfoHandler.languageType = language;
            videoInfoHandler.getVideoUrl(new OnGetVideoUrlCallback() {
                @Override
                public void onGetVideoUrl(String videoUrl) {
                    sdkPlayerView.stopPlay();
                    sdkPlayerView.setDataSource(videoUrl);
                }
            });
        }

    }

    /**
     * Acts only when prepared and actually playing: dots type 3 and stop, pauses, notifies, then
     * may show a pause ad.
     */
    @Override
    public void pause() {
        LogUtil.d(TAG + "-->pauseX : ");
        if (null != sdkPlayerView && isPrepare) {
            if (sdkPlayerView.isPlaying()) {
                dotVodPlay(3);
                dotVodStop();
                sdkPlayerView.pause();
                if (null != onStateChangedListener) {
                    onStateChangedListener.onPaused();
                }
                //显示暂停广告
                if (AdInfoHandler.isHavePauseAd() && adController != null) {
                    // Removing and re-adding the ad view makes it the last child so the pause ad
                    // draws above the player and watermark.
                    removeView(adController);
                    addView(adController);
                    // getPauseAdSize must be positive because Random.nextInt throws for a bound of
                    // zero.
                    AdModel adModel = AdInfoHandler.getPauseAd(new Random().nextInt(AdInfoHandler.getPauseAdSize()));
                    if (adModel != null) {
                        LogUtil.d(TAG + "-->Show pauseAd: ");
                        adController.showAd(NumberUtil.toInt(adModel.getAdType()), adModel.getAdUrl(), adModel.getAdTime());
                    }

                }
            }
        }
    }

    @Override
    public void setHeaderTailer(int headerTailer) {
        if (headerTailer == HeaderTailerState.headerState) {
        } else if (headerTailer == HeaderTailerState.tailerState) {
        }

    }

    /**
     * Only SEEKADFORWARD and SEEKADBACK are passed to the player; other states are dotted as
     * PLAYER_SEEK_ERROR, and without a player nothing happens.
     */
    @Override
    public void setVideoSeekTo(int seekState, int time) {
        if (null != sdkPlayerView) {
            if (seekState == SeekState.SEEKADFORWARD || seekState == SeekState.SEEKADBACK) {
                sdkPlayerView.videoSeekTo(seekState, time);
            } else {
                dotSdkError("setVideoSeekTo(int seekState, int time)", 1, ErronCode.PLAYER_SEEK_ERROR, "快进快退类型错误");

            }
        }
    }

    public void seekTo(int msec) {
        LogUtil.d(TAG + "-->seekTo,progress" + msec);
        if (null != sdkPlayerView) {
            sdkPlayerView.seekTo(msec);
        }
    }

    /**
     * Order matters: isRelease is set first so pending URL callbacks, the checkBegin loop and the
     * progress task stop, then network, watermark, progress task, record label and watchdog are
     * torn down before the player.
     */
    @Override
    public void release() {
        isRelease = true;
        isPrepare = false;
        retryCount = 0;
        LogUtil.i(TAG + "-->release() ");
        if (null != netWorkManager && null != sdkInitModel) {
            netWorkManager.release(sdkInitModel.getVideo_id());
            netWorkManager = null;
        }
        releaseCornerMark();
        cancelProgressTask();
        releaseRecord();
        if (retryCountDown != null) {
            retryCountDown.reset();
            retryCountDown = null;
        }
        if (sdkPlayerView != null) {
            // videoInfoHandler is dereferenced, so release with a player present needs initData to
            // have run.
            if (null != videoInfoHandler.sdkMediaModel) {
                dotVodPlay(3);
                dotVodStop();
            }
            if (handlerHolder != null) {
                // A null token removes every pending callback and message on this handler,
                // including queued 601-604 requests and the progress task.
                handlerHolder.removeCallbacksAndMessages(null);
                handlerHolder.removeMessages(SEEKTO);
                handlerHolder.removeMessages(START_PLAY);
            }
            sdkPlayerView.release();
            sdkPlayerView = null;

        }

        // The ad is closed but the controller stays referenced; next is what drops it.
        if (null != adController) {
            adController.closeAd();
        }
        // removeAllViews runs only on the main thread, since view changes must happen there; off
        // it the children stay attached.
        if (NiceUtil.isMainThread()) {
            removeAllViews();
        }
        MddLogApi.saveToDB();
    }

    /**
     * Drops the reference after hiding it, so the next showCornerMark builds a new image; the old
     * one stays as a GONE child until views are cleared.
     */
    private void releaseCornerMark() {
        if (null != icBesttvCornerMark) {
            if (null != showRunable) {
                icBesttvCornerMark.removeCallbacks(showRunable);
            }
            icBesttvCornerMark.setVisibility(View.GONE);
            icBesttvCornerMark = null;
        }
    }


    /**
     * Tears down the player, watermark, record label and ad controller for the current video, then
     * reruns initData, which resets isRelease and queues new requests.
     */
    @Override
    public void next(SdkInitModel sdkInitModel) {
        if (null != sdkPlayerView) {
            dotVodPlay(3);
            //释放［去水印］
            if (null != icBesttvCornerMark) {
                icBesttvCornerMark.setVisibility(View.GONE);
                icBesttvCornerMark = null;
            }
            cancelProgressTask();
            releaseRecord();
            sdkPlayerView.release();
            removeView(sdkPlayerView);
            sdkPlayerView = null;
        }
        // The ad controller is released and dropped so initAdView creates a fresh one for the new
        // video.
        if (null != adController) {
            adController.releaseAdController();
            removeView(adController);
            adController = null;
        }
        this.sdkInitModel = sdkInitModel;
        retryCount = 0;
        initData(sdkInitModel);
    }

    private void dotVodStop() {
        DotController.getInstance().dotVodStop(sdkInitModel.getVideo_id());
    }

    /**
     * Every call ends with a new SdkPlayerView attached with this view as its callback; any old
     * player is released and removed first.
     */
    public void switchBitStreamInit() {
        LogUtil.d(TAG + "--> switchBitStreamInit()");
        if (null != sdkPlayerView) {
            sdkPlayerView.release();
            removeView(sdkPlayerView);
            sdkPlayerView = null;
        }
        if (sdkPlayerView == null) {
            sdkPlayerView = new SdkPlayerView(mcontext);
        }
        sdkPlayerView.setPlayerCallback(this);
        addView(sdkPlayerView);
    }

    /**
     * The volatile field is read once into a local so a release on the main thread cannot null it
     * between the check and the call made from checkBegin's thread.
     */
    @Override
    public int getCurrentPosition() {
        SdkPlayerView player = sdkPlayerView;
        int currentPlayPostion = player == null ? 0 : player.getCurrentPosition();
        return currentPlayPostion;
    }

    @Override
    public int getDuration() {
        SdkPlayerView player = sdkPlayerView;
        int totalDuration = player == null ? 0 : player.getDuration();
        return totalDuration;
    }

    @Override
    public int getCachePercent() {
        return sdkPlayerView == null ? 0 : sdkPlayerView.getmBufferPercentage();
    }

    @Override
    public boolean isPlaying() {
        return sdkPlayerView == null ? false : sdkPlayerView.isPlaying();
    }

    /**
     * Ads are muted only while a head, end or pause ad flag is set; the content player is muted
     * whenever it exists.
     */
    @Override
    public void setMute(boolean isMute) {
        if (isAdPlaying()) {
            adController.setMute(isMute);
        }
        if (null != sdkPlayerView) {
            sdkPlayerView.setMute(isMute);
        }
    }

    /**
     * Switches quality only while playing and to a different id that exists for the current
     * language; the same player is reused with the new URL.
     */
    @Override
    public void switchBitStream(int bitstream) {
        if (sdkPlayerView == null || !sdkPlayerView.isPlaying()) {
            return;
        }
        if (null == videoInfoHandler || null == videoInfoHandler.sdkMediaModel) {
            LogUtil.e("switchBitStream sdkMediaModel is null!!");
            return;
        }

        if (bitstream == videoInfoHandler.btPostion) {

            LogUtil.d(TAG + "-->bitrate is already" + bitstream + ",no need to switch the same repeatedly!");
            return;
        }

        // The position is taken before the existence check, so a rejected id still overwrites
        // curProgress.
        curProgress = sdkPlayerView.getCurrentPosition();
        if (!VideoUrlFetcher.isBitStreamExist(String.valueOf(bitstream), videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType))) {
            dotSdkError("switchBitStream(int bs)", 1, ErronCode.BITSTREAM_DOES_NOT_EXIST_ERROR, "清晰度:" + bitstream + ",不存在");
            LogUtil.e(ErronCode.BITSTREAM_DOES_NOT_EXIST_ERROR + " " + bitstream + "  ,  sharpness_does_not_exist");
            return;
        }

        LogUtil.i(TAG + "-->the selected bit rate is" + bitstream + ",start switching!");
        // The old id is kept to report Changing(old, new) followed by Changed(new); e.g. going
        // from 1 to 3 reports 1 then 3.
        final int oldBitstream = videoInfoHandler.btPostion;
        videoInfoHandler.btPostion = bitstream;
        videoInfoHandler.getVideoUrl(new OnGetVideoUrlCallback() {
            @Override
            public void onGetVideoUrl(String videoUrl) {
                if (null == sdkPlayerView || isRelease) {
                    return;
                }
                sdkPlayerView.stopPlay();
                sdkPlayerView.setDataSource(videoUrl);
            }
        });
        if (null != onBitStreamInfoListener) {
            onBitStreamInfoListener.onBitStreamSelected(bitstream);
        }

        if (null != onBitStreamChangedListener) {

            onBitStreamChangedListener.OnBitStreamChanging(VideoUrlFetcher.getBitStreamListById(String.valueOf(oldBitstream),videoInfoHandler.bitStreamList)
                    ,VideoUrlFetcher.getBitStreamListById(String.valueOf(bitstream),videoInfoHandler.bitStreamList));

            onBitStreamChangedListener.OnBitStreamChanged(VideoUrlFetcher.getBitStreamListById(String.valueOf(bitstream),videoInfoHandler.bitStreamList));
        }
        videoInfoHandler.btPostion = bitstream;
        // Persisted so the next initData restores this level.
        SharedPreferencesManager.getInstance().put("btPostion", videoInfoHandler.btPostion);
    }

    /**
     * Checks against the play info of the current language only; needs initData to have run.
     */
    public boolean isBitRateExist(int bt) {
        return VideoUrlFetcher.isBitStreamExist(String.valueOf(bt), videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType));
    }

    @Override
    public void setVideoRatio(int videoRatio) {
        if (null != sdkPlayerView) {
            sdkPlayerView.setVideoSize(videoRatio);
        }
    }

    /**
     * Mute sets 0; reduce and add move one step within 0 and the player's maximum, e.g. 0 with
     * reduce stays 0.
     */
    @Override
    public void setVideoVolume(int videoVolume) {
        if (VolumeState.VOLUMEMUTE == videoVolume) {
            if (null != sdkPlayerView) {
                sdkPlayerView.setVolume(0);
            }
        } else if (videoVolume == VolumeState.VOLUMEREDUCE) {
            if (null != sdkPlayerView && sdkPlayerView.getVolume() != 0) {
                sdkPlayerView.setVolume(sdkPlayerView.getVolume() - 1);
            }
        } else if (videoVolume == VolumeState.VOLUMEADD) {
            if (null != sdkPlayerView && sdkPlayerView.getVolume() < sdkPlayerView.getMaxVolume()) {
                sdkPlayerView.setVolume(sdkPlayerView.getVolume() + 1);
            }
        }

    }

    /**
     * Returns 1 only when API level 23 or higher, the player is playing and it accepts the rate;
     * below 23, where MediaPlayer.setPlaybackParams does not exist, the call is dotted and returns
     * 0.
     */
    @Override
    public int setPlayRate(float speed) {
        boolean isSupport = false;
        if (null != sdkPlayerView) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (sdkPlayerView.isPlaying()) {

                    isSupport = sdkPlayerView.setPlayRate(speed);

                }
            } else {
                dotSdkError("setVideoRatio(int ratio)", 1, ErronCode.PLAYER_SEEK_ERROR, "does not support setting the code rate");


            }
        }
        LogUtil.d(TAG + "-->setPlayRate:isSupport: " + (isSupport ? 1 : 0) + ",rate:" + speed);
        return isSupport ? 1 : 0;
    }

    public boolean isSupportPlaySpeed() {
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Stops only after a prepare, and dots type 3 and stop when media info is loaded.
     */
    @Override
    public void stop() {
        if (null != sdkPlayerView && isPrepare) {
            LogUtil.d(TAG + "-->stop:");
            sdkPlayerView.stopPlay();
            if (null != videoInfoHandler && null != videoInfoHandler.sdkMediaModel) {
                dotVodPlay(3);
                dotVodStop();
            }

        }
    }

    /**
     * Sends one play dot with the given type, the position in whole seconds and the URL for the
     * current bitstream and language; types used here are 1 or 4 from getPlayType, 2 on resume and
     * 3 on pause, stop, release and next.
     */
    private void dotVodPlay(int playType) {

        if (null != sdkPlayerView) {
            int playableDuration = 0;
            if (null != sdkPlayerView && sdkPlayerView.getCurrentPlayerState() != 0) {//增加防空指针
                playableDuration = sdkPlayerView.getCurrentPosition() / 1000;
            }
            SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                    .withPlayType(playType)
                    .withPlayableDuration(playableDuration)
                    .withVideo_id(sdkInitModel.getVideo_id())
                    .withBtPostion(videoInfoHandler.btPostion)
                    .withVideoUrl(VideoUrlFetcher.getVideoUrlByBitsteamId(String.valueOf(videoInfoHandler.btPostion),videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType))).build();
            DotController.getInstance().dotVodPlay(sdkDotModel);
        }
    }

    /**
     * Position-picture ads are not counted; only head, end and pause ad flags make this true.
     */
    public boolean isAdPlaying() {
        boolean isAdPlaying = adController != null && (adController.isLoddingStart() || adController.isLoddingEnd() || adController.isLoddingPause());
        return isAdPlaying;
    }

    /**
     * 0 without a player; checkBegin treats 0 as not yet playing.
     */
    public int getCurrentPlayerState() {
        SdkPlayerView player = sdkPlayerView;
        if (null == player) {
            return 0;
        } else {
            return player.getCurrentPlayerState();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message reaches DotController first, whatever its code.
        DotController.getInstance().handleMessage(msg);
        switch (msg.what) {
            // Seeks to curProgress, ignoring the player's last progress, and sets isStartPlay so
            // onSeekComplete starts playback.
            case SEEKTO:
                if (sdkPlayerView != null) {
                    LogUtil.d(TAG + "-->handlerMessage SEEKTO,current progress:seekTo" + curProgress);
                    sdkPlayerView.seekTo(curProgress);
                    curProgress = 0;
                    isStartPlay = true;
                    if (null != onBufferChangedListener) {
                        onBufferChangedListener.onBufferEnd();
                    }
                }
                break;
            case START_PLAY:
                if (sdkPlayerView != null) {
                    LogUtil.d(TAG + "-->handlerMessage START_PLAY,current progress:seekTo" + curProgress);
                    sdkPlayerView.start();
                    if (null != onBufferChangedListener) {
                        onBufferChangedListener.onBufferEnd();
                    }
                }
                break;
            // 601 loads video info, 603 the app config and 604 the watermark; each waits for
            // netWorkManager to exist.
            case 601:
                if (null != netWorkManager) {
                    netWorkManager.getVideoInfo(sdkInitModel, mcontext);
                }
                break;
            case 603:
                if (null != netWorkManager && null != sdkInitModel) {
                    netWorkManager.getConfig(sdkInitModel.getApp_id(), mcontext);
                }
                break;
            case 604:
                if (null != netWorkManager && null != sdkInitModel) {
                    netWorkManager.getWatermark(sdkInitModel.getEpisodeNo(), sdkInitModel.getApp_id());
                }


                break;
            default:

                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Runs when video info is loaded; ignored after release. Without a head ad the player is built
     * here, otherwise after the ad.
     */
    @Override
    public void onGetServiceSucceed(JSONObject data, SDKMediaModel sdkres) {
        if (isRelease) {
            LogUtil.i(TAG + "-->onGetServiceSucceed current isReleased():");
            return;
        }
        boolean isHaveAd = initAdView(videoInfoHandler.isVip());
        cdnType = videoInfoHandler.getCdnType();
        // initMediaPlayer is skipped while a head ad plays; adEnd, adStatus or adError builds the
        // player later.
        if (!isHaveAd) {
            //初始化播放器
            initMediaPlayer();

        }
        //dns解析的情况下，定时检测是否播放成功，不成功则返回服务器获取地址，不使用dns列表
        if (DNSUtil.ISOP) {
            // Ten seconds in total with a tick every second; if the player is still not playing at
            // the end, retryPlay refetches the URL.
            retryCountDown = new CountDownTimerSupport(10 * 1000, 1000);
            retryCountDown.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.i(TAG + "-->retryCountDown left:" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    if ((null != sdkPlayerView) && (!sdkPlayerView.isPlaying())) {
                        retryPlay();
                    }
                }

            });
            retryCountDown.start();
        }

        // startPlayTime is the base for firstFrameLoadTime in onPlayBegin.
        startPlayTime = System.currentTimeMillis();
        // The parameter check runs after playback has been started; failures are only logged and
        // dotted.
        CheckManager.with(mcontext)
                .addCheck(new ServiceParamChecker(sdkres, sdkInitModel, videoInfoHandler))
                .startCheck(new OnCheckListener() {
                    @Override
                    protected void onAllPass() {
                        LogUtil.d(TAG + "-->CheckManager check: ok onAllPass");

                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {

                        LogUtil.d(TAG + "-->CheckManager onError:  " + errorMsg);
                        dotSdkError("ServiceParamChecker", 1, errorCode, errorMsg);

                    }
                });
    }


    /**
     * 初始化播放器
     */
    private void initMediaPlayer() {
        // Asks for the URL and sets it on the player; the watermark is shown first, though it
        // returns at once if the watermark response has not arrived.
        LogUtil.i(TAG + "-->initMediaPlayer Start:");
        //上浮显示角标
        showCornerMark(watermarkRspModel);

        videoInfoHandler.getVideoUrl(new OnGetVideoUrlCallback() {
            @Override
            public void onGetVideoUrl(String videoUrl) {
                if (isRelease) {
                    return;
                }

                // An empty URL is reported as PLAYER_URL_ERROR and no player is set up.
                if (TextUtils.isEmpty(videoUrl)) {
                    callSdkError(ErronCode.PLAYER_URL_ERROR, "当前播放URL为空");
                    dotSdkError("initMediaPlayer()", 1, ErronCode.PLAYER_URL_ERROR, "当前播放URL为空");

                    return;
                }
                // Clears every child, ads, watermark and record label included; onPlayBegin later
                // calls showCornerMark, which finds the mark detached and adds it back.
                removeAllViews();
                // A new player view is created and added only when none exists.
                if (sdkPlayerView == null) {
                    sdkPlayerView = new SdkPlayerView(mcontext);
                    addView(sdkPlayerView);
                }
                sdkPlayerView.setCdnType(videoInfoHandler.getCdnType());
                sdkPlayerView.setPlayerCallback(MelsaNixView.this);
                sdkPlayerView.setVideoPlayUrl(videoUrl);
            }
        });
        LogUtil.d(TAG + "-->initMediaPlayer End:");
    }


    /**
     * Replaces any previous label and timer; empty content leaves no label and no timer.
     */
    public void showRecordView(String content,boolean isFullScreenStatus) {
        if (isRelease) {
            LogUtil.d(TAG + "--> start() player is released!");
            return;
        }
        if (null != recordTimer) {
            recordTimer.stop();
            recordTimer = null;
        }
        if (null != tvRecord) {
            removeView(tvRecord);
        }

        // Always true here, since any previous timer was set to null above.
        if (null == recordTimer) {
            LogUtil.d(TAG + "--> initRecordView ,record:" + content);
            if (StringUtils.isNotEmpty(content) ) {
                tvRecord = new TextView(getContext());
                tvRecord.setGravity(Gravity.CENTER);
                setRecorderTextSize(isFullScreenStatus);
                tvRecord.setText(content);
                tvRecord.setTextColor(Color.parseColor("#ffffff"));
                // The label is attached after one second, and only if the view is not released and
                // the timer still exists.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRelease || null == recordTimer) {
                            return;
                        }
                        removeView(tvRecord);
                        addView(tvRecord);
                    }
                }, 1000);
                // Ten seconds with one-second ticks: each tick keeps the label visible, and
                // finishing hides it; e.g. a label added at 1 s is hidden at about 10 s.
                recordTimer = new CountDownTimerSupport(10000L, 1000L);
                recordTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        isRecordCodeShowed = true;
                        LogUtil.d(TAG + "-->recordTimer : onTick:" + millisUntilFinished);
                        if (tvRecord.getVisibility() == View.GONE) {
                            tvRecord.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (null != tvRecord) {
                            LogUtil.d(TAG + "-->recordTimer : onFinish");
                            isRecordCodeShowed = false;
                            tvRecord.setVisibility(View.GONE);
                        }

                    }
                });
            }

        }
        if (null != recordTimer) {
            recordTimer.start();
        }
    }

    /**
     * The label sits at the bottom-end; full screen uses margins 120 and 85 in design units with
     * 28 sp text, otherwise 60 and 40 with 18 sp.
     */
    private void setRecorderTextSize(boolean isFullScreen) {
        if (null != tvRecord) {
            LogUtil.i(TAG+"-->tvRecord："+isFullScreen);
            if (isFullScreen) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END | Gravity.BOTTOM;
                params.setMargins(0, 0, LPUtils.convertIn(120), LPUtils.convertIn(85));
                tvRecord.setLayoutParams(params);
                tvRecord.setTextSize(28);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END | Gravity.BOTTOM;
                params.setMargins(0, 0, LPUtils.convertIn(60), LPUtils.convertIn(40));
                tvRecord.setLayoutParams(params);
                tvRecord.setTextSize(18);
            }
        }

    }


    /**
     * Hides and detaches the label and stops the timer; tvRecord stays referenced.
     */
    private void releaseRecord() {
        if (null != tvRecord) {
            tvRecord.setVisibility(View.GONE);
            removeView(tvRecord);
        }
        if (null != recordTimer) {
            LogUtil.d(TAG + "-->recordTimer : releaseRecord");
            isRecordCodeShowed = false;
            recordTimer.stop();
            recordTimer = null;
        }

    }


    /**
     * Only err_code 200 with an empty tvApproval shows a label; the first non-empty of network
     * approval, audio-video approval and the two further record fields is used, else otherRecord.
     */
    @Override
    public void onGetRecorderSuccess(JSONObject data) {
        if (null != data) {
            LogUtil.d(TAG + "-->onGetRecorderSuccess : jsonObject:" + data.toJSONString());

            if (200 == data.getInteger("err_code")) {
                final RecorderRspModel recorderRspModel = JSON.parseObject(data.getString("data"), RecorderRspModel.class);
                if(StringUtils.isEmpty(recorderRspModel.getTvApproval())){

                    //备案信息
                    if (!StringUtils.isEmpty(recorderRspModel.getNetworkApproval())) {

                        showRecordView(recorderRspModel.getNetworkApproval(), isFullScreen);
                    } else if (!StringUtils.isEmpty(recorderRspModel.getAudioVideoApproval())) {
                        showRecordView(recorderRspModel.getAudioVideoApproval(), isFullScreen);
                    } else if (!StringUtils.isEmpty(recorderRspModel.getYoukuRecord())) {
                        showRecordView(recorderRspModel.getYoukuRecord(), isFullScreen);
                    } else if (!StringUtils.isEmpty(recorderRspModel.getTudouRecord())) {
                        showRecordView(recorderRspModel.getTudouRecord(), isFullScreen);
                    } else {
                        // otherRecord may be empty too, in which case showRecordView adds no
                        // label.
                        showRecordView(recorderRspModel.getOtherRecord(), isFullScreen);
                    }

                }
            }
        }
    }

    /**
     * Failures here leave no record label; nothing is retried.
     */
    @Override
    public void onGetRecorderError(Throwable e) {

    }

    /**
     * The corner mark is shown as soon as the watermark arrives, and shown again from
     * initMediaPlayer and onPlayBegin.
     */
    @Override
    public void onGetWatermarkSuccess(JSONObject data) {
        watermarkRspModel = JSON.parseObject(data.getString("data"), WatermarkRspModel.class);
        showCornerMark(watermarkRspModel);

    }

    /**
     * A watermark failure leaves watermarkRspModel null, so every showCornerMark call returns
     * early.
     */
    @Override
    public void onGetWatermarkError(Throwable e) {
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 定时任务
     */
    private void startProgressTask() {
        // Runs every two seconds on the main handler until release; each run reschedules itself
        // through this method, which cancels the previous runnable first.
        if (isRelease || handlerHolder == null) {
            return;
        }

        cancelProgressTask();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (isRelease) {
                    cancelProgressTask();
                    return;
                }
                // With begin 10 and end 60 seconds: 5000 ms changes nothing, 15000 ms shows the
                // mark and 60000 ms hides it; an end time of 0 keeps it shown once past begin.
                int currentPosition = getCurrentPosition();
                if (null != watermarkRspModel) {
                    int beginTime = watermarkRspModel.getBeginTime();
                    int endTime = watermarkRspModel.getEndTime();
                    LogUtil.d(TAG + "-->showCornerMark startProgressTask() partTime,currentPosition:" + currentPosition);
                    LogUtil.d(TAG + "-->showCornerMark startProgressTask() partTime,beginTime:" + beginTime + ",endTime:" + endTime);
                    //显示
                    if (beginTime * 1000 < currentPosition) {
                        if (endTime * 1000 <= currentPosition && endTime != 0) {//隐藏
                            if (null != icBesttvCornerMark && icBesttvCornerMark.getVisibility() != View.GONE) {
                                LogUtil.d(TAG + "-->showCornerMark startProgressTask() end Hide");
                                icBesttvCornerMark.setVisibility(View.GONE);
                            }
                        } else {//显示
                            LogUtil.d(TAG + "-->showCornerMark startProgressTask() start show");
                            if (null != icBesttvCornerMark && icBesttvCornerMark.getVisibility() != View.VISIBLE) {
                                icBesttvCornerMark.setVisibility(View.VISIBLE);

                            }

                        }

                    }
                }
                // Rescheduling happens even without a watermark model, so the task keeps polling
                // until release.
                startProgressTask();
            }
        };

        handlerHolder.postDelayed(progressRunnable, 2000L);
    }

    /**
     * Removes the pending run and drops the reference so a new startProgressTask does not leave
     * two runnables posted.
     */
    private void cancelProgressTask() {
        if (null != progressRunnable) {
            handlerHolder.removeCallbacks(progressRunnable);
        }
        progressRunnable = null;
    }


}
