/*
 * A TV player view that wraps a PlayManager, routes remote-control keys among ads, the play
 * manager, message-center handlers and normal focus dispatch, and switches between small-window
 * and full-screen modes. The scale mode read through getPlayStatus(GET_SCALEMODE) decides most
 * branches: in a small window the keys go to onKeyDown and onKeyUp and OK enters full screen,
 * while in full screen focus search is confined to this view and BACK leaves it. setFullPlayMode
 * and clearPlayerFocus share mLastFocusView and mLastSearchRootView to save and restore the focus
 * state around the player. The lifecycle calls startPlay, resume, store, clearPlay and finishPlay
 * drive the manager, and once finishPlay nulls it, isAlive returns false. Shared play state lives
 * in the PlayInfoCenter singleton, and its isRelease flag turns most key handling off.
 */
package com.hm.playsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.AdBuyMemberHelper;
import com.hm.playsdk.helper.TvbAdHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.action.key.UpKeyComboDetector;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.viewModule.PresenterFactory;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.base.IPlayViewKeyEventListener;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;

import java.util.List;
import java.util.UUID;

public class PlayerView extends FocusRelativeLayout implements IPlayViewKeyEventListener {
    /**
     * Set to null by finishPlay, so the methods that use it check for null first.
     */
    private PlayManager mPlayManager = new PlayManager();
    /**
     * Background rect drawn under the children in dispatchDraw; the three-argument setFocusStatus
     * also reuses it as the focus rect.
     */
    private Rect mRect;
    private Drawable mRectDrawable;

    /**
     * The focused view outside the player, saved on entering full screen so that clearPlayerFocus
     * or BACK can give focus back to it.
     */
    private View mLastFocusView;
    /**
     * The focus-search root in effect before setFullPlayMode redirected it to this view;
     * restoreRootSearchView puts it back and clears it.
     */
    private View mLastSearchRootView;
    /**
     * onGetKeyUp reads this so that OK enters full screen only while the small window has focus.
     */
    private boolean mHasGainFocus;

    /**
     * Custom focus-frame state set by setFocusStatus; dispatchDraw draws the frame only in a small
     * window, when all of these are set and the alpha is above zero.
     */
    private float mFocusFrameAlpha;
    private FocusDrawable mFocusDrawable;
    private Rect mFocusDrawablePadding;
    private Rect mFocusRect;

    // 记录是否收到过 KeyDown，用于成对处理 key 事件
    private boolean mHasGetKeyDown;

    /**
     * Set by store, clearPlay and hiding; a posted mShowRunnable checks it, so a show that runs
     * late does not undo a hide requested after it was posted.
     */
    private boolean mPlayerViewNeedHide = false;
    /**
     * Created lazily on the first full-screen VOD key.
     */
    private UpKeyComboDetector mKeyIntercept;

    /**
     * Posted after startPlay and resume, so the view becomes visible on a later pass of the
     * message loop unless a hide was requested in between.
     */
    private Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mPlayerViewNeedHide) {
                PlayerView.this.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Posted after entering full screen, so the presenter resumes after the mode change and focus
     * moves have been applied.
     */
    private Runnable mResumeRunnable = new Runnable() {

        @Override
        public void run() {
            if (mPlayManager != null) {
                IPlayPresenter presenter = mPlayManager.getPresenter();
                if (presenter != null) {
                    presenter.onResume(null);
                }
            }
        }
    };

    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * When the context is not an Activity, PlaySDK's current activity is used instead, and it must
     * be non-null because its window is changed at once.
     */
    private void init(Context context) {

        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
            activity.getWindow().setFormat(PixelFormat.TRANSPARENT);
        } else
            activity = PlaySDK.getCurrentActivity();

        activity.getWindow().setFormat(PixelFormat.TRANSPARENT);
        this.clearFocusDrable();
        setFocusable(false);

        // 允许子控件绘制到自身区域之外
        setClipChildren(false);

        mPlayerViewNeedHide = false;
        mPlayManager.attachView(activity, this);
        // Each new PlayerView writes a fresh random displayID into the shared PlayInfoCenter.
        PlayInfoCenter.getInstance().displayID = UUID.randomUUID().toString();
    }

    /**
     * 去掉默认焦点框
     */
    protected void clearFocusDrable() {
        // Replaces the inherited focus params with a transparent focus drawable and zero padding,
        // so the layout draws no visible frame for this view.
        mFocusParams = new FocusParams(1.f, 1.f, 0.f, 0.f);
        mFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)));
        setFocusPadding(0, 0, 0, 0);
    }

    /**
     * Does nothing after finishPlay has nulled the manager. Tells the screen saver the page
     * changed, initializes PresenterFactory once if needed, starts playback, then posts the show.
     */
    public void startPlay(PlayData playData) {
        if (mPlayManager != null) {
            IScreenSaver screenSaver = ServiceManager.getScreenSaver();
            if (null != screenSaver) {
                screenSaver.onPageChanged(true);
            }

            mPlayerViewNeedHide = false;
            if (!PresenterFactory.isInitialized()) {
                PlayUtil.logInfo("PlayerView initViewConfig");
                PresenterFactory.init(getContext());
            }
            mPlayManager.play(playData);
            post(mShowRunnable);
        }
    }

    public void setPlayEventListener(IPlayerEventListener listener) {
        if (mPlayManager != null) {
            mPlayManager.setEventListener(listener);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // Recorded on every change, but passed to the manager only when status GET_SCALEMODE is
        // Boolean false; a null or non-Boolean status is not forwarded.
        mHasGainFocus = gainFocus;
        if (!PlayInfoCenter.getInstance().isRelease) {
            // GET_SCALEMODE: 是否全屏播放
            Object isFull = getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
            if (isFull instanceof Boolean && !(Boolean) isFull) {
                if (mPlayManager != null) {
                    mPlayManager.dispatchFocusChange(gainFocus, direction);
                }
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checks run in this order: unknown key, volume keys, released player, ad volume and
        // ad-member handling, TVB pre-ad, the play manager, then this view's own small-window or
        // full-screen handling. The first step that takes the event ends the dispatch.
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
            return false;
        // 音量键特殊处理，优先派发给系统处理
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }
        if (PlayInfoCenter.getInstance().isRelease) {
            return false;
        }

        // 广告播放时上下键调节音量
        if (PlayUtil.isRemoteVolumeModel() && PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayParams().isAdPlaying()
                && !PlayUtil.queryMessageByKey("exit")
                && !(PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo)
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // Only for a key-down of UP or DOWN during a non-cycle ad in remote volume mode with
            // no exit view; UP passes true and DOWN false. The matching key-ups fall through to
            // the branch below.
            PlayUtil.adjustVolume(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? true : false);
            return true;
        } else if (PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayParams().isAdPlaying()
                && !PlayUtil.queryMessageByKey("exit")) {
            // In any other ad case without an exit view, the buy-member helper may take the key
            // first.
            if (AdBuyMemberHelper.getInstance().doPreAdKeyEvent(event)) {
                return true;
            }
        }

        // TVB 广告
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        if (controller != null && controller.tvbPreAdShowing) {
            PreAdItemStruct curAdItemStruct = controller.tvbPreAd;
            List<PreAdItemStruct> routeSDKAdStrutList = controller.tvbPreAdList;

            if (curAdItemStruct != null && routeSDKAdStrutList != null && routeSDKAdStrutList.size() > 0) {
                // The ad SDK gets the current TVB ad's position in its list and the list size;
                // indexOf yields -1 when the current item is not in the list.
                int index = routeSDKAdStrutList.indexOf(curAdItemStruct);
                if (AdAccess.ins().actionPlayTVBPreKeyEvent(event, controller.getTvbPreView(), index, routeSDKAdStrutList.size())) {
                    TvbAdHelper.getInstance().setPlaySuccess(true);
                    return true;
                }
            }
        }

        // 交给播放管理器处理按键
        if (mPlayManager != null
                && mPlayManager.dispatchKeyEvent(event)
                && !PlayUtil.queryMessageByKey("list")
                && !PlayUtil.queryMessageByKey("exit")) {
            // The play manager took the key and neither the list nor the exit view is open. For
            // cycle play during an ad, releasing OK or ENTER also opens the list.
            PlayInfo info = PlayInfoCenter.getPlayInfo();
            if (PlayInfoCenter.getPlayParams().isAdPlaying() && event.getAction() == KeyEvent.ACTION_UP
                    && (KeyEvent.KEYCODE_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode())
                    && info instanceof CyclePlayInfo) {
                ViewMessages.showList(true);
            }
            return true;
        }

        // DOWN sets mHasGetKeyDown and the matching UP clears it, so one DOWN-UP pair passes
        // through. An UP with no DOWN seen before it is consumed and goes no further.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mHasGetKeyDown = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (!mHasGetKeyDown) {
                // 可能已经由别的View处理过KeyDown操作，因此PlayerView没有调用onKeyDown
                PlayUtil.logInfo("has not catch keyDown for this event,return");
                return true;
            }
            mHasGetKeyDown = false;
        }

        // A null or non-Boolean scale mode counts as the small window.
        Object isFull = getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
        boolean isFullPlay = false;
        if (isFull instanceof Boolean) {
            isFullPlay = (Boolean) isFull;
        }
        // Acts only in full screen, and its result does not change how the event is dispatched
        // afterwards.
        doSpecialKeyIntercept(event, isFullPlay);
        // In a small window the key goes to onKeyUp or onKeyDown instead of to the children.
        if (!isFullPlay) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onKeyUp(event.getKeyCode(), event);
            }
            return onKeyDown(event.getKeyCode(), event);
        } else {
            // While playing in full screen, BACK is always consumed: if no child takes it, its UP
            // leaves full screen and gives focus back to the saved view.
            if (mPlayManager != null && mPlayManager.isPlaying()) {
                if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
                    if (!super.dispatchKeyEvent(event)) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // SET_SCALEMODE: 切换全屏/小窗
                            setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, false);
                            clearPlayerFocus();
                        }
                        return true;
                    }
                    return true;
                }
                // 全屏时将焦点搜索限制在播放器内
                FocusManagerLayout focuslayout = DirectionUtils.findFocusManagerLayout(this);
                if (focuslayout != null) {
                    focuslayout.setRootViewOfFocusSearch(this);
                }
            }
            // When not playing, and for keys other than BACK, the normal focus dispatch runs.
            return super.dispatchKeyEvent(event);
        }
    }

    private boolean dispatchKeyEventToChildren(KeyEvent event) {
        View child = this.getFocusedChild();
        if (child != null)
            return child.dispatchKeyEvent(event);
        return false;
    }

    /**
     * Runs at most once per saved root, because it clears mLastSearchRootView after restoring so
     * that setFullPlayMode can save a new one. If managerLayout is null, the saved root is kept.
     */
    private void restoreRootSearchView() {

        FocusManagerLayout mFocusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
        if (mLastSearchRootView != null && mFocusManagerLayout != null) {
            mFocusManagerLayout.setRootViewOfFocusSearch(mLastSearchRootView);
            mLastSearchRootView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onGetKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onGetKeyUp(keyCode, event);
    }

    /**
     * Small window returns false, so the key is not consumed. Otherwise an ad gets non-BACK keys;
     * failing that, the message center is asked with ACTION_KEYEVENT, and a result other than
     * Boolean true falls back to consuming navigation keys only.
     */
    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        Object value = getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
        boolean bRet = false;
        if (value instanceof Boolean && !(Boolean) value) {
            bRet = false;
        } else if (PlayInfoCenter.getPlayParams().isAdPlaying()
                && KeyEventUtil.getKeyCode(event) != KeyEvent.KEYCODE_BACK
                && !PlayUtil.queryMessageByKey("list")
                && !PlayUtil.queryMessageByKey("exit")) {
            bRet = true;
            // During an ad every non-BACK key goes to the ad as message ACTION_PLAYAD and is
            // consumed, unless the list or exit view is open.
            ControllerStrMsg msg = new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYAD, "playAd", event);
            PlayMsgCenter.getInstance().sendMsg(msg);
        } else {
            Object result = PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_KEYEVENT, "onKeyDown", event));
            if (null != result && result instanceof Boolean && (Boolean) result) {
                bRet = true;
            } else {
                bRet = PlayUtil.isNavigationKey(event);
            }
        }
        return bRet;
    }

    /**
     * Key-up counterpart of onGetKeyDown. It returns false once released, and in full screen it
     * falls back to super.onKeyUp rather than the navigation-key check.
     */
    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        FocusManagerLayout mFocusManagerLayout = null;
        if (PlayInfoCenter.getInstance().isRelease) {
            return false;
        }
        boolean bRet = false;
        Object isFull = getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
        // In a small window only OK or ENTER while focused is consumed, and it switches to full
        // screen; every other key returns false.
        if (isFull instanceof Boolean && !(Boolean) isFull) {
            // 小窗获得焦点时按OK键进入全屏
            if (mHasGainFocus && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
                bRet = true;
            }
            return bRet;
        } else {
            // BACK while playing in full screen moves focus to the saved outside view before the
            // message handlers see the key.
            if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK && mPlayManager != null && mPlayManager.isPlaying()) {
                // 返回键时恢复之前的焦点
                mHasGainFocus = true;
                mFocusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
                if (mFocusManagerLayout != null && mLastFocusView != null) {
                    mFocusManagerLayout.setFocusedView(mLastFocusView, -1);
                }
            }
            if (PlayInfoCenter.getPlayParams().isAdPlaying()
                    && KeyEvent.KEYCODE_BACK != KeyEventUtil.getKeyCode(event)
                    && !PlayUtil.queryMessageByKey("list")
                    && !PlayUtil.queryMessageByKey("exit")) {
                bRet = true;
                ControllerStrMsg msg = new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYAD, "playAd", event);
                PlayMsgCenter.getInstance().sendMsg(msg);
            } else {
                Object result = PlayMsgCenter.getInstance().sendMsgForResult(new ControllerStrMsg(PlayModelDefine.ID.ACTION_KEYEVENT, "onKeyUp", event));
                if (null != result && result instanceof Boolean && (Boolean) result) {
                    bRet = true;
                } else {
                    bRet = super.onKeyUp(keyCode, event);
                }
            }

            return bRet;
        }
    }

    /**
     * Returns null once the manager has been released, which callers treat as not full screen.
     */
    public Object getPlayStatus(int key) {
        Object obj = null;
        if (mPlayManager != null) {
            obj = mPlayManager.getOption(key);
        }
        return obj;
    }

    public void setPlayStatus(int key, Object v) {
        if (mPlayManager != null) {

            // Key SET_SCALEMODE toggles full screen. If managerLayout is null the request is
            // dropped and the option is not set.
            if (PlayDefine.PLAY_STATUS.SET_SCALEMODE == key && v instanceof Boolean) {// 全屏、小窗
                FocusManagerLayout mFocusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
                if (mFocusManagerLayout != null) {
                    boolean plat = (Boolean) v;
                    // On entering full screen, mLastFocusView is overwritten from the layout on
                    // each call, and setFullPlayMode then keeps that value, because its null check
                    // skips a second save. On leaving, focus is restored before the option
                    // changes.
                    if (plat) {
                        setFocusable(true);
                        // 全屏时不显示升级弹框
                        OtaUpdateManager.getInstance().setShowDialog(false);

                        mLastFocusView = mFocusManagerLayout.getFocusedView();
                        setFullPlayMode();

                        mPlayManager.setOption(key, v);
                        // Presenter resume runs after this message, once the scale option is set.
                        post(mResumeRunnable);
                    } else {
                        clearPlayerFocus();
                        mPlayManager.setOption(key, v);
                    }
                }
            } else {
                mPlayManager.setOption(key, v);
            }
        }
    }

    /**
     * 控制小视频焦点
     */
    private void setFullPlayMode() {
        FocusManagerLayout mFocusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
        setFocusable(true);
        // 全屏时不显示升级弹框
        OtaUpdateManager.getInstance().setShowDialog(false);
        if (mFocusManagerLayout != null) {
            if (mLastFocusView == null) {
                mLastFocusView = mFocusManagerLayout.getFocusedView();
            }
            mFocusManagerLayout.setFocusedView(this, -1);

            if (mLastSearchRootView == null) {
                mLastSearchRootView = mFocusManagerLayout.getRootSearchView();
                mFocusManagerLayout.setRootViewOfFocusSearch(this);
            }
        }
    }

    /**
     * Makes the view unfocusable and restores the search root. When a focus view was saved, it
     * re-enables the upgrade dialog and refocuses that view only if it is still focusable and
     * shown. The saved view is dropped in either case.
     */
    private void clearPlayerFocus() {
        setFocusable(false);
        restoreRootSearchView();
        if (mLastFocusView != null) {
            OtaUpdateManager.getInstance().setShowDialog(true);
            if (mLastFocusView.isFocusable() && mLastFocusView.isShown()) {
                FocusManagerLayout mFocusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
                if (mFocusManagerLayout != null) {
                    mFocusManagerLayout.setFocusedView(mLastFocusView, -1);
                }
            }
            mLastFocusView = null;
        }
    }

    public void showTip(String title, boolean isFullScreen) {
        if (mPlayManager != null) {
            mPlayManager.showNoticeTip(title, isFullScreen);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the manager is released and nulled, so this view cannot play again if
        // it is reattached.
        if (mPlayManager != null) {
            PlayUtil.logTaggedInfo("PlayerView.onDetachedFromWindow", "finish player ....!!!");
            this.finishPlay();
        }
    }

    /**
     * Resumable content unpauses with SET_PLAYPAUSE true. Otherwise playback restarts from the
     * PlayData stored in PlayInfoCenter.
     */
    public void resume() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("resume with released");
            return;
        } else {
            PlayUtil.logInfo("resume()");
            if (canResume()) {
                setPlayStatus(PlayDefine.PLAY_STATUS.SET_PLAYPAUSE, true);
            } else {
                startPlay(PlayInfoCenter.getPlayData());
            }
            mPlayerViewNeedHide = false;
            post(mShowRunnable);
        }
    }

    public void resume(PlayData playData) {
        if (playData == null) {
            return;
        }

        if (PlayInfoCenter.getInstance().isRelease) {
            startPlay(playData);
        } else {
            PlayData data = PlayInfoCenter.getPlayData();
            // PlayData is compared by reference: an equal but different instance restarts
            // playback, and the same instance resumes it.
            if (data == null || data != playData) {
                startPlay(playData);
            } else {
                resume();
            }
        }
    }

    /**
     * 判断是否可以直接恢复播放
     */
    public boolean canResume() {
        // Example: an ad playing gives true; VOD with a current item and supportResume gives true;
        // live content, no requester (treated as live) or a null controller gives false.
        boolean isResume = false;
        IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
        int playMode = PlayDefine.PlayMode.MODE_LIVE;
        if (request != null) {
            playMode = request.isLive() ? PlayDefine.PlayMode.MODE_LIVE : PlayDefine.PlayMode.MODE_VOD;
        }
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        if (controller == null) {
            return isResume;
        }
        if (controller.isAdPlaying()) {
            isResume = true;
        } else if (playMode == PlayDefine.PlayMode.MODE_VOD && controller.getCurrentVideoItem() != null && controller.supportResume) {
            isResume = true;
        }
        return isResume;
    }

    public void changeRect(Rect rect) {
        PlayData data = PlayInfoCenter.getPlayData();
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        if (data != null && controller != null) {
            data.changeRect(rect);
            // Sends ACTION_FULLSCREEN with the controller's current isFullScreen value after the
            // new rect is stored in the play data.
            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_FULLSCREEN, controller.isFullScreen));
        }
    }

    /**
     * Ads and resumable non-live content are paused; everything else is stopped. Example: live
     * with no ad stops, VOD with supportResume pauses, any ad pauses. Play mode MODE_CYCLE counts
     * as live.
     */
    public void store() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("store with released");
            return;
        }
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        if (controller != null) {
            PlayUtil.logInfo("store()");
            boolean isStop = false;
            IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
            PlayData playData = PlayInfoCenter.getPlayData();
            int playMode = PlayDefine.PlayMode.MODE_LIVE;
            if (request != null && playData != null) {
                playMode = request.isLive() || playData.getPlayMode() == PlayDefine.PlayMode.MODE_CYCLE ? PlayDefine.PlayMode.MODE_LIVE : PlayDefine.PlayMode.MODE_VOD;
            }
            isStop = !controller.isAdPlaying();
            // Without supportResume, a non-ad item is treated as live, so it is stopped even if it
            // is VOD.
            if (isStop && !controller.supportResume) {
                playMode = PlayDefine.PlayMode.MODE_LIVE;
            }
            // 非广告且不可恢复时停止播放，否则暂停
            if (isStop && playMode != PlayDefine.PlayMode.MODE_VOD) {
                stopPlay();
            } else {
                setPlayStatus(PlayDefine.PLAY_STATUS.SET_PLAYPAUSE, false);
            }
            // Setting this before hiding keeps a pending mShowRunnable from showing the view
            // again.
            mPlayerViewNeedHide = true;
            this.setVisibility(View.INVISIBLE);
        }
    }

    public void stopPlay() {
        setPlayStatus(PlayDefine.PLAY_STATUS.SET_STOPPLAY, true);
    }

    /**
     * 结束播放并释放播放器
     */
    public void finishPlay() {
        // The screen saver is told the page changed back. After the manager is released,
        // startPlay, getPlayStatus and setPlayStatus do nothing or return null, and isAlive
        // returns false.
        IScreenSaver screenSaver = ServiceManager.getScreenSaver();
        if (null != screenSaver) {
            screenSaver.onPageChanged(false);
        }

        // Focus is given back only when a manager layout exists to receive it.
        if (PlayInfoCenter.getInstance().managerLayout != null)
            clearPlayerFocus();
        if (mPlayManager != null) {
            mPlayManager.release();
            mPlayManager = null;
        }
        mPlayerViewNeedHide = false;
    }

    public void clearPlay() {
        // Unlike finishPlay, the manager is kept and only suspended, so startPlay or resume can
        // reuse it.
        stopPlay();
        if (mPlayManager != null) {
            mPlayManager.suspend();
        }
        mPlayerViewNeedHide = true;
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // controller.isHidden follows every call, but the focus and resume work runs only when the
        // visibility actually changes. Becoming visible in full screen regains full-screen focus
        // and posts a presenter resume; becoming INVISIBLE or GONE sets the hide flag and gives
        // focus back.
        int curVisibility = this.getVisibility();
        super.setVisibility(visibility);
        if (!PlayInfoCenter.getInstance().isRelease) {
            PlayAdController controller = PlayInfoCenter.getPlayParams();
            if (controller != null) {
                controller.isHidden = visibility != View.VISIBLE;
            }
        }
        if (curVisibility != visibility) {
            if (visibility == View.VISIBLE) {
                mPlayerViewNeedHide = false;
                PlayAdController controller = PlayInfoCenter.getPlayParams();
                if (controller != null && controller.isFullScreen) {
                    setFullPlayMode();
                    post(mResumeRunnable);
                }
            } else {
                mPlayerViewNeedHide = true;
                clearPlayerFocus();
            }
        }
    }

    /**
     * 设置黑色背景
     */
    public void setSmallBackground(Rect rect) {
        ColorDrawable drawable = new ColorDrawable(Color.BLACK);
        setSmallRect(rect, drawable);
    }

    /**
     * 设置其他背景
     */
    public void setSmallRect(Rect rect, Drawable rectDrawable) {
        mRect = rect;
        mRectDrawable = rectDrawable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw order: the background rect under the children, then the children, then the focus
        // frame on top.
        if (mRectDrawable != null && mRect != null) {
            mRectDrawable.setBounds(mRect);
            mRectDrawable.draw(canvas);
        }

        super.dispatchDraw(canvas);

        // 全屏时不绘制焦点框
        Object value = getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
        if (value instanceof Boolean && (Boolean) value) {
            return;
        }

        if (mFocusDrawable == null || mFocusDrawablePadding == null
                || mFocusRect == null || !(mFocusFrameAlpha > 0)) {
            return;
        }

        // The frame is the focus rect grown outward by the padding, each side scaled by ScaleUtil.
        mFocusDrawable.setBounds(new Rect(
                mFocusRect.left - ScaleUtil.scale(mFocusDrawablePadding.left),
                mFocusRect.top - ScaleUtil.scale(mFocusDrawablePadding.top),
                mFocusRect.right
                        + ScaleUtil.scale(mFocusDrawablePadding.right),
                mFocusRect.bottom
                        + ScaleUtil.scale(mFocusDrawablePadding.bottom)));

        // The alpha in 0..1 maps to 0..255; for example, 0.5 gives 127.
        mFocusDrawable.setAlpha((int) (mFocusFrameAlpha * 255.f));

        mFocusDrawable.draw(canvas);
    }

    /**
     * 设置特殊小视频焦点样式
     */
    public void setFocusStatus(Rect focusRect, float alpha,
                               FocusDrawable mFocusDrawable, Rect frect) {
        // Stores the state that dispatchDraw reads. postInvalidate lets this be called off the UI
        // thread.
        mFocusFrameAlpha = alpha;
        this.mFocusDrawable = mFocusDrawable;
        mFocusDrawablePadding = frect;
        mFocusRect = focusRect;

        this.postInvalidate();
    }

    public void setFocusStatus(float alpha, FocusDrawable mFocusDrawable,
                               Rect frect) {
        mFocusFrameAlpha = alpha;
        this.mFocusDrawable = mFocusDrawable;
        mFocusDrawablePadding = frect;
        // Uses the small-window background rect as the focus rect, so setSmallRect must run first
        // or no frame is drawn.
        mFocusRect = mRect;

        this.postInvalidate();
    }

    public boolean isAlive() {
        return mPlayManager != null;
    }

    private void doSpecialKeyIntercept(KeyEvent event, boolean isFullPlay) {
        if (!isFullPlay)
            return;

        // Only VOD content in full screen reaches the combo detector; other play info is ignored.
        if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            if (mKeyIntercept == null) {
                mKeyIntercept = new UpKeyComboDetector();
            }
            mKeyIntercept.handleKey(event);
        }
    }
}
