package com.hm.playsdk.define;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放参数: the state of the current play session that the models, the player callback and the
 * panels share through PlayInfoCenter.getPlayParams(). Times are in seconds.
 */
public class PlayParams {

    /**
     * 播放器状态
     */
    public boolean isPlaying;
    public boolean isPaused;
    public boolean isLoading;
    public boolean isPrepared;
    public boolean isAdPrepared;
    public boolean isAdShown;
    public boolean isPlayStarted;
    public boolean isStopped;
    /**
     * a play starts full screen; pages that play in a window set it off (PLAY_STATUS.SET_SCALEMODE)
     */
    public boolean isFullScreen = true;
    /**
     * the player view is not visible; a prepared player is held (paused) then
     */
    public boolean isHidden;
    public boolean playbackHeld;
    public boolean pauseTriggered;
    public boolean startRequested;
    public boolean retrying;
    public boolean authPending;
    public boolean backgroundBlack;
    public String playerType = "";

    /**
     * 播放时间
     */
    public long totalTime;
    /**
     * 开始播放位置
     */
    public long startPosition;
    /**
     * 网速
     */
    public long speed;
    /**
     * progress left unchanged this many more refreshes counts as a stall
     */
    public int stallCount;

    /**
     * 播放记录: the position the last play of this item stopped at
     */
    public long playRecordDuration;
    public boolean isResumePlay;
    public boolean skipIndexRecord;
    public boolean keepListPosition;
    public boolean saveFlag;
    public String saveMark = "";
    public boolean resetFlag;
    public boolean noRecord;
    public boolean recordDisabled;

    /**
     * 清晰度
     */
    public String definition;
    public String currentDefinition;
    public String historyDefinitionCode;
    public List<String> definitions = new ArrayList<>();
    public boolean switchingDefinition;

    /**
     * 试看
     */
    public boolean isTrySee;
    public long trySeeTime;
    public boolean showPlayToSeeTip;
    public boolean playToSeeEnabled;
    public boolean isTrailer;
    public boolean trailerLocked;
    public long trailerTime;

    /**
     * 画面比例: a locked scale makes full screen play at scale mode 4
     */
    public boolean lockScale;
    public boolean lockScaleOnFull;

    /**
     * 单集循环
     */
    public boolean singleCycle;
    /**
     * 倒序
     */
    public boolean isDesc;

    /**
     * 轮播
     */
    public boolean yueyuChannel;
    public boolean playSwitching;
    public boolean channelGroupLoading;
    public boolean carouselEnabled;
    /**
     * index of the program a locked carousel channel plays
     */
    public int carouselIndex;

    /**
     * 面板状态
     */
    public boolean isShowingToBegin;
    public boolean needRestoreOnHide;
    public boolean hideOnSeekEnd;
    public boolean isShowProgramInfo;
    public boolean playToSeeShowing;
    public boolean showTitbitsTip;
    public boolean titbitsTipPending;
    public boolean waterMaskVisible;
    public boolean disableRect;
    public boolean resetPlay;
    public int coverLogoMargin;
    /**
     * panels showing, as bits: 2 the vod info panel, 16 the vod preload
     */
    public int moduleState;
    public boolean showVodInfo;
    /**
     * 回看模式
     */
    public boolean playbackMode;
    /**
     * no key has been pressed since the play started
     */
    public boolean noKeyPressed = true;

    /**
     * 会员、鉴权
     */
    public boolean isMemberPageShowing;
    public boolean needSnmAuth = true;
    public boolean showJumpAdToast;
    public boolean selfAdPaused;
    public boolean preAdParam;

    public boolean isRecommendPlay;
    public boolean watchAllEpisodes;
    public boolean keyLocked;
    public boolean isStatusLocked;
    public boolean playBlocked;
    public boolean supportResume;
    public boolean preloadEnabled;
    public boolean reportEnabled;
    /**
     * the next item destroys the player instead of only stopping it (PlayAction)
     */
    public boolean destroyOnChange;

    public boolean needsDestroy() {
        return destroyOnChange;
    }

    public boolean isRecordDisabled() {
        return recordDisabled;
    }

    /**
     * Seconds; a fraction is dropped, e.g. 12.7 gives 12.
     */
    public void setStartPosition(float seconds) {
        startPosition = (long) seconds;
    }
}
