/*
 * Builds and runs the VOD pause and seek info panel: bottom masks, a central play state icon, a
 * title and clarity row, a seek bar, time labels, a resume-from-begin prompt and the adopted pause
 * ad view. One Handler schedules the delayed steps: ONSEEK commits a seek 1 s after the last seek
 * bar move, TOMINI shrinks the panel 2 s after a pause, and ONHIDE dismisses the prompt after 10
 * s. setPlayControlType chooses the icon and mode, reset restores the full panel and toMini
 * collapses it. Keys go first to a visible ad view, then up, down and menu to the base class,
 * while back and enter resume or pause. Flags isPaused, isFullScreen and isShowingToBegin are
 * shared through PlayInfoCenter's play params.
 */
package com.hm.playsdk.viewModule.info.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.info.vod.basic.PlaySeekBar;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 暂停时信息提示
 */
public class VodPlayInfoView extends AbstractPlayRelativeLayout implements IPlayView,
        PlaySeekBar.OnSeekListener {

    //int
    private int mPlayControlType = -1;

    private static final int ANIMATION_TIMER = 300; //渐变时长(毫秒)
    /**
     * Both widths are scaled sizes; their ratio, about 96/202 ≈ 0.475, is the icon scale used by
     * toMini.
     */
    private static final int MAX_PLAY_BUTTON_WIDTH = ScaleUtil.scale(202); // 暂停大按钮的宽度
    private static final int MIN_PLAY_BUTTON_WIDTH = ScaleUtil.scale(96); // 暂停小按钮的宽度

    /**
     * Message codes for mHander; each kind is cancelled and re-posted on its own.
     */
    private static final int ONSEEK = 0;
    private static final int TOMINI = 1;
    private static final int ONHIDE = 2;

    //View
    private FocusLinearLayout mProgramMsgLaytout, mTimeLayout;
    private PlaySeekBar mPlaySeekBar;
    private FocusImageView mPauseImgView, mMaskImageView, mMiniMaskImageView, mClarityView;
    private FocusTextView mTitleView, mCurTimeText, mCurTotalText, mToBeginText;
    private View adView;
    @SuppressLint("HandlerLeak")
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ONSEEK://快进快退的消息
                    // msg.obj is the boxed direction stored by willSeek.
                    onSeek((int) msg.obj);
                    break;
                case TOMINI: //变为迷你面板的消息
                    toMini();
                    break;
                case ONHIDE: //隐藏的消息
                    hide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public VodPlayInfoView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The order of addView calls sets the drawing order: masks at the bottom, then the icon, title
     * row, seek bar, times and prompt, with the ad view on top.
     */
    private void init(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        initBgView(context);
        initPauseView(context);
        initMsgView(context);
        initSeekBar(context);
        initSeekTime(context);
        initToBegin(context);
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the ad view is detached from any earlier parent first.
        adView = PlayInfoCenter.getPlayParams().getPauseView();
        if (null != adView) {
            ViewParent viewParent = adView.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(adView);
            }
            addView(adView);
        }
    }

    private void initBgView(Context context) {
        /************************** 初始化背景遮罩 ************************/
        setBackgroundColor(Color.TRANSPARENT);
        mMaskImageView = new FocusImageView(context);
        mMaskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mMaskImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_info_bg));
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(540));
        relativeLayoutParams.setMargins(0, 0, 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mMaskImageView, relativeLayoutParams);


        /************************** 初始化迷你背景遮罩 ************************/
        mMiniMaskImageView = new FocusImageView(context);
        // The mini mask starts transparent; toMini fades it in and the full mask out, and reset
        // does the reverse.
        mMiniMaskImageView.setAlpha(0f);
        mMiniMaskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mMiniMaskImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_info_bg_mini));
        RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(181));
        relativeLayoutParams2.setMargins(0, 0, 0, 0);
        relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mMiniMaskImageView, relativeLayoutParams2);
    }

    /**
     * 初始化暂停时的view
     */
    private void initPauseView(Context context) {
        mPauseImgView = new FocusImageView(context);
        mPauseImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon starts centred at full size; toMini shrinks it and moves it to the corner, and
        // reset moves it back.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(MAX_PLAY_BUTTON_WIDTH, MAX_PLAY_BUTTON_WIDTH);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mPauseImgView, layoutParams);
    }

    private void initSeekBar(Context context) {
        mPlaySeekBar = new PlaySeekBar(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(97));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mPlaySeekBar, relativeLayoutParams);
        // The panel receives progress and seek direction callbacks from the bar.
        mPlaySeekBar.setOnSeekListener(this);
    }

    private void initMsgView(Context context) {
        mProgramMsgLaytout = new FocusLinearLayout(context);
        mProgramMsgLaytout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These margins place the title row at the bottom left, above the seek bar.
        relativeLayoutParams.setMargins(ScaleUtil.scale(72), 0, 0, ScaleUtil.scale(114));
        addView(mProgramMsgLaytout, relativeLayoutParams);

        //初始化标题
        mTitleView = PlayViewHelper.createTextView(context, PlayResColor.white_80,
                "", ScaleUtil.scale(48));
        // Titles wider than 1430 scaled pixels are cut off with an ellipsis at the end.
        mTitleView.setMaxWidth(ScaleUtil.scale(1430));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mProgramMsgLaytout.addView(mTitleView, layoutParams);

        //初始化清晰度
        mClarityView = new FocusImageView(context);
        mClarityView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                ScaleUtil.scale(54), ScaleUtil.scale(30));
        lLayoutParams.leftMargin = ScaleUtil.scale(24);
        lLayoutParams.topMargin = ScaleUtil.scale(3);
        mProgramMsgLaytout.addView(mClarityView, lLayoutParams);
    }

    private void initSeekTime(Context context) {
        mTimeLayout = new FocusLinearLayout(context);
        mTimeLayout.setBaselineAligned(false);
        // The placeholder text holds until the first onProgressChanged; the "/" separator is not
        // kept in a field.
        mCurTimeText = createTextView(mTimeLayout, context, PlayResColor.white_80,
                "99:99:99", ScaleUtil.scale(36), 0, ScaleUtil.scale(12), 0);
        mCurTimeText.setGravity(Gravity.RIGHT);
        createTextView(mTimeLayout, context, PlayResColor.white_40,
                "/", ScaleUtil.scale(36), 0, ScaleUtil.scale(10), 0);
        // 总时间
        mCurTotalText = createTextView(mTimeLayout, context, PlayResColor.white_40,
                "99:99:99", ScaleUtil.scale(36), 0, 0, 0);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.setMargins(0, 0, ScaleUtil.scale(72), ScaleUtil.scale(113));
        addView(mTimeLayout, relativeLayoutParams);
    }

    /**
     * Adds a wrap-content text view with the given side margins and weight to grp and returns it.
     */
    private FocusTextView createTextView(FocusLinearLayout grp, Context context, int color,
                                         String text, int textsize,
                                         int marginLeft, int marginRigth, int weight) {
        FocusTextView mTextView = PlayViewHelper.createTextView(context, color, text,
                textsize);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginLeft, 0, marginRigth, 0);
        // Every caller passes 0, so no label stretches.
        layoutParams.weight = weight;
        grp.addView(mTextView, layoutParams);
        return mTextView;
    }

    private void initToBegin(Context context) {
        mToBeginText = PlayViewHelper.createTextView(context, PlayResColor.white_50,
                "", ScaleUtil.scale(30));
        mToBeginText.setVisibility(GONE);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A large top margin places the prompt near the bottom; it stays GONE until showToBegin.
        relativeLayoutParams.setMargins(ScaleUtil.scale(45), ScaleUtil.scale(1000), 0, 0);
        addView(mToBeginText, relativeLayoutParams);
    }

    @Override
    public void onShow() {
        // Outside full screen the panel's visibility is left unchanged.
        PlayAdController pc = PlayInfoCenter.getPlayParams();
        if (pc == null || !pc.isFullScreen) {
            return;
        }
        setVisibility(VISIBLE);
        ViewMessages.notifyInfoShow(false);
    }

    @Override
    public void onHide() {
        // Clearing the type to -1 makes the next setPlayControlType redraw the icon even if the
        // type is the same.
        mPlayControlType = -1;
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }

        // reset(0) puts the title and seek bar back to full layout at once and cancels any pending
        // TOMINI or ONHIDE, so the next show starts from the full panel.
        reset(0);
        PlayAdController pc = PlayInfoCenter.getPlayParams();
        // The hide is announced only when the params ask for a restore.
        if (pc != null && pc.needRestoreOnHide) {
            ViewMessages.notifyInfoHide(true, false);
        }
        mPlaySeekBar.resetProgress();
    }

    @Override
    public void release() {
        mPlaySeekBar.resetProgress();
    }

    @Override
    public View getDefaultFocueView() {
        View focus = null;
        // A hidden panel takes no focus; it returns null and asks for the info panel to be hidden.
        if (getVisibility() != View.VISIBLE) {
            ViewMessages.showInfo(false);
        } else {
            focus = mPlaySeekBar;
        }
        return focus;
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // A visible ad view gets the key first; if it consumes the key, the panel does nothing.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            if (adView.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MENU:
                return handActionDownByBase(keyCode, event);
            default:
                // Any other key is consumed only when PlayUtil reports it as a navigation key.
                return PlayUtil.isNavigationKey(event);
        }
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            if (adView.onKeyUp(keyCode, event)) {
                return true;
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MENU:
                return handActionUpByBase(keyCode, event);
            default:
                // Back is matched on the code mapped by KeyEventUtil, while enter and centre are
                // matched on the raw keyCode.
                switch (KeyEventUtil.getKeyCode(event)) {
                    case KeyEvent.KEYCODE_BACK:
                        // When paused, back sends a play/pause message only if the panel is
                        // visible, then hides in either case; while playing, the base class
                        // handles back.
                        if (PlayInfoCenter.getPlayParams().isPaused) {
                            if (getVisibility() == VISIBLE) {
                                PlayMsgCenter.getInstance().sendMsg(
                                        new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "1", true)
                                );
                            }
                            hide();
                        } else {
                            return handActionUpByBase(keyCode, event);
                        }
                        break;
                    default:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:  //中间键盘/播放暂停
                                // When paused, enter resumes and hides; while playing, type 1
                                // shows the pause icon, sends pause and starts the 2 s mini timer.
                                if (PlayInfoCenter.getPlayParams().isPaused) {
                                    if (getVisibility() == VISIBLE) {
                                        PlayMsgCenter.getInstance().sendMsg(
                                                new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "1", true)
                                        );
                                    }
                                    hide();
                                } else {
                                    setPlayControlType(1);
                                }
                                break;
                            default:
                                return PlayUtil.isNavigationKey(event);
                        }
                }
        }
        // The back and enter paths that do not return early consume the key.
        return true;
    }

    @Override
    public void onProgressChanged(PlaySeekBar seekBar, long progress, long duration,
                                  boolean fromUser, final int isForward) {
        mCurTimeText.setText(PlayUtil.formatDuration(progress));
        mCurTotalText.setText(PlayUtil.formatDuration(duration));
        // Only user moves schedule a seek; a programmatic setProgress updates the labels alone.
        if(fromUser) {
            willSeek(isForward);
        }

    }

    /**
     * Debounce: each call cancels the pending seek, so moves at 0, 400 and 800 ms give one seek at
     * 1800 ms.
     */
    private void willSeek(int isForward) {
        mHander.removeMessages(ONSEEK);

        Message msg = Message.obtain();
        msg.what = ONSEEK;
        msg.obj = isForward;
        mHander.sendMessageDelayed(msg, 1000);
    }

    /**
     * 滑动条左右滑动状态
     */
    @Override
    public void onSeekStatus(boolean isForward) {
        // Forward maps to type 3 (fast forward) and backward to type 4 (rewind), and each of these
        // also schedules a seek.
        if(isForward) {
            setPlayControlType(3);
        } else {
            setPlayControlType(4);
        }
    }

    /**
     * 滑动进度到开头
     */
    @Override
    public void onSeekToBegin() {
        // The panel is hidden before a seek to position 0 with distance 0 is sent.
        ViewMessages.showInfo(false);
        Map<String, Integer> handle = new HashMap<>();
        handle.put("progress", 0);
        handle.put("distance", 0);
        PlayMsgCenter.getInstance().sendMsg(
                new ControllerStrMsg(PlayModelDefine.ID.ACTION_SEEK, handle));
        handle.put("tobegin", 0);
    }

    private void onSeek(int isForward) {
        Map<String, Integer> handle = new HashMap<>();
        // The bar's long progress is narrowed to int for both the message and the report.
        handle.put("progress", (int) mPlaySeekBar.getProgress());
        handle.put("distance", 0);
        PlayMsgCenter.getInstance().sendMsg(
                new ControllerStrMsg(PlayModelDefine.ID.ACTION_SEEK, handle));
        // isForward is whatever direction willSeek stored: 3, 4, 6 or the bar's own value.
        PlayBIHelper.reportSeek(isForward, (int) mPlaySeekBar.getProgress());
        long progress = mPlaySeekBar.getProgress();
        PlayAdController adCtr = PlayInfoCenter.getPlayParams();
        // After a seek while paused, the panel hides if hideOnSeekEnd is set and progress has
        // reached totalTime (for example 3600000 ≥ 3600000); otherwise it returns to type 1, which
        // sends pause again and restarts the mini timer. While playing, it always hides.
        if (null != adCtr && adCtr.isPaused) {
            if (adCtr.hideOnSeekEnd && (progress >= adCtr.totalTime)) {
                hide();
            } else {
                setPlayControlType(1);
            }
        } else {
            hide();
        }
    }

    public void setProgress(long progress, long duration) {
        mPlaySeekBar.setProgress(progress, duration);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setClarity(String type) {
        PlayUtil.logDebug("VodPlayInfoView setClarity:" + type);
        // Labels are compared exactly as DefinitionUtil normalizes them; any label not listed
        // keeps the previous icon.
        if ("4K".equals(type)) {
            PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_4k.png");
        } else if ("蓝光 1080P".equals(type)) {
            PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_bd.png");
        } else if ("超清 720P".equals(type)) {
            PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_fhd.png");
        } else if ("高清 480P".equals(type)) {
            PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_hd.png");
        } else if ("标清 270P".equals(type)) {
            PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_sd.png");
        }else if ("流畅".equals(type)) {
            PlayViewHelper.setDrawable(mClarityView.getContext(), mClarityView, "playing_definition_msd.png");
        }
    }

    /**
     * 设置view的显示状态，用于暂停,快进快退
     */
    public void setViewType(int type) {
        // Type 5 is never stored in mPlayControlType; it only opens the prompt.
        if (5 == type) {
            showToBegin();
        } else {
            setPlayControlType(type);
        }
    }

    /**
     * 设置view的显示状态，用于暂停,快进快退
     */
    public void setPlayControlType(int type) {
        // Each call cancels the pending mini switch; type 1 restarts the 2000 ms timer, so
        // repeated pauses keep the full panel until 2 s after the last one.
        mHander.removeMessages(TOMINI);
        if(type == 1) {
            mHander.sendEmptyMessageDelayed(TOMINI, 2000);
            // The pause message goes out on every type 1 call, even if the type has not changed;
            // the icon and layout update only on a change.
            PlayMsgCenter.getInstance().sendMsg(
                    new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYPAUSE, "1", false)
            );
        }
        if (mPlayControlType != type) {
            ViewMessages.setShowState(Integer.valueOf(2));
            mPlayControlType = type;
            switch (mPlayControlType) {
                case 0://播放
                    PlayViewHelper.setDrawable(mPauseImgView.getContext(), mPauseImgView, "playing_icon_play_normal.png");
                    break;
                case 1://暂停
                    PlayViewHelper.setDrawable(mPauseImgView.getContext(), mPauseImgView, "playing_icon_pause_normal.png");
                    break;
                case 3://快进
                    PlayViewHelper.setDrawable(mPauseImgView.getContext(), mPauseImgView, "playing_icon_ff_normal.png");
                    willSeek(3);
                    break;
                case 4://快退
                    PlayViewHelper.setDrawable(mPauseImgView.getContext(), mPauseImgView, "playing_icon_rewind_normal.png");
                    willSeek(4);
                    break;
                // Type 6 schedules a seek without an icon; only the icon's background is cleared,
                // not its image.
                case 6:
                    willSeek(6);
                    mPauseImgView.setBackgroundDrawable(null);
                    break;
            }
            // Type 1 skips reset so that the TOMINI just posted survives; every other type
            // restores the full panel over ANIMATION_TIMER, and reset also cancels TOMINI.
            if(type != 1) {
                reset(ANIMATION_TIMER);
            }
        }
    }

    /**
     * 隐藏自身
     */
    private void hide() {

        PlayAdController adCtr = PlayInfoCenter.getPlayParams();
        if (null != adCtr) {
            // Clearing this flag ends the module's special full-screen handling of the prompt.
            adCtr.isShowingToBegin = false;
        }
        ViewMessages.showInfo(false);
    }

    /**
     * 切换到迷你面板
     */
    private void toMini() {
        mToBeginText.setVisibility(GONE);
        PlayAdController adCtr = PlayInfoCenter.getPlayParams();
        if (null != adCtr) {
            adCtr.isShowingToBegin = false;
        }
        // Any pending prompt dismissal is dropped, since the prompt is hidden here already.
        mHander.removeMessages(ONHIDE);
        setBackgroundColor(Color.TRANSPARENT);
        // The ratio of the two scaled widths shrinks the icon, and the translations move it from
        // the centre toward the bottom-right.
        float scale = (MIN_PLAY_BUTTON_WIDTH - 0.0f) / MAX_PLAY_BUTTON_WIDTH;
        mPauseImgView.animate().alpha(1f).translationX(ScaleUtil.scale(837))
                .translationY(ScaleUtil.scale(472)).scaleXBy(1f).scaleX(scale).scaleYBy(1f).
                scaleY(scale).setDuration(ANIMATION_TIMER).start();

        mTitleView.animate().alpha(0f).setDuration(ANIMATION_TIMER).start();

        // The seek bar runs its own mini transition.
        mPlaySeekBar.toMini();

        mTitleView.animate().alpha(0f).setDuration(ANIMATION_TIMER).start();
        mClarityView.animate().alpha(0f).setDuration(ANIMATION_TIMER).start();

        mTimeLayout.animate().alpha(0f).setDuration(ANIMATION_TIMER).start();

        mMaskImageView.animate().alpha(0f).setDuration(ANIMATION_TIMER).start();
        mMiniMaskImageView.animate().alpha(1f).setDuration(ANIMATION_TIMER).start();
    }

    /**
     * 重置到暂停的面板
     */
    private void reset(long animateTime) {
        // Reset hides the prompt, clears its flag and cancels both timers, so no queued mini
        // switch or hide fires after it.
        mToBeginText.setVisibility(GONE);
        PlayAdController adCtr = PlayInfoCenter.getPlayParams();
        if (null != adCtr) {
            adCtr.isShowingToBegin = false;
        }
        mHander.removeMessages(TOMINI);
        mHander.removeMessages(ONHIDE);
        setBackgroundColor(Color.TRANSPARENT);
        mPauseImgView.animate().alpha(1f).translationX(0).translationY(0).scaleXBy(1f).scaleX(1.0f).
                scaleYBy(1f).scaleY(1.0f).setDuration(ANIMATION_TIMER).start();
        // animateTime affects only this title animation and the seek bar; the other views always
        // animate over ANIMATION_TIMER.
        mTitleView.animate().alpha(1f).setDuration(animateTime).start();
        mPlaySeekBar.toCustom(animateTime);
        mTitleView.animate().alpha(1f).setDuration(ANIMATION_TIMER).start();
        mClarityView.animate().alpha(1f).setDuration(ANIMATION_TIMER).start();
        mTimeLayout.animate().alpha(1f).setDuration(ANIMATION_TIMER).start();
        mMaskImageView.animate().alpha(1f).setDuration(ANIMATION_TIMER).start();
        mMiniMaskImageView.animate().alpha(0f).setDuration(ANIMATION_TIMER).start();

    }

    /**
     * 显示到历史面板
     */
    private void showToBegin() {
        // The mini switch is cancelled and a hide is scheduled for 10000 ms later, so the prompt
        // closes by itself.
        mHander.removeMessages(TOMINI);

        mHander.sendEmptyMessageDelayed(ONHIDE, 10000);

        setBackgroundColor(Color.TRANSPARENT);
        // Zero-duration animations apply alpha at once, leaving only the seek bar, the mini mask
        // and the prompt.
        mPauseImgView.animate().alpha(0f).setDuration(0).start();
        mTitleView.animate().alpha(0f).setDuration(0).start();

        long playTime = PlayInfoCenter.getPlayParams().playRecordDuration;
        PlayUtil.logDebug("showToBegin playTime:"+playTime);
        // The prompt appears only when there is a positive play record and the player is in full
        // screen; otherwise the whole view is GONE, though ONHIDE stays scheduled.
        if(playTime > 0) {
            mPlaySeekBar.showToBegin();
            String time = PlayUtil.formatDuration(playTime);
            PlayUtil.logDebug("showToBegin time:"+time);
            // The localized text shows the formatted last position and tells the user to press
            // left to play from the start.
            String teast = String.format("您上次播放到 %1$s ，按 [左键] 从头播放", time);
            mToBeginText.setText(teast);
            PlayAdController adCtr = PlayInfoCenter.getPlayParams();
            if (null != adCtr && adCtr.isFullScreen) {
                mToBeginText.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            } else {
                mToBeginText.setVisibility(INVISIBLE);
                setVisibility(GONE);
            }
        } else {
            mToBeginText.setVisibility(INVISIBLE);
            setVisibility(GONE);
        }

        mTitleView.animate().alpha(0f).setDuration(0).start();
        mClarityView.animate().alpha(0f).setDuration(0).start();
        mTimeLayout.animate().alpha(0f).setDuration(0).start();
        mMaskImageView.animate().alpha(0f).setDuration(0).start();
        mMiniMaskImageView.animate().alpha(1f).setDuration(0).start();

    }

    /**
     * Leaving full screen makes the prompt INVISIBLE but keeps the panel; entering full screen
     * also asks for the info panel to be shown.
     */
    public void showToBeginText(boolean isVisible) {
        mToBeginText.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        if (isVisible) {
            ViewMessages.showInfo(true);
        }
    }
}
