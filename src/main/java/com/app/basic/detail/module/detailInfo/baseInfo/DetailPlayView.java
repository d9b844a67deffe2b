/*
 * Embeds a small player window in the detail page and draws status overlays over it: a progress
 * bar, a type tip, member prompts, and end or error notices. setData builds the first PlayData
 * from the detail manager's play info and passes it to startPlay(PlayData, int). That method
 * records mCurPlayData and the state code mDetailPlayType, then asks PlayerView to start. Player
 * events, exits and errors arrive through mPlayEventListener and move mDetailPlayType between
 * playing codes 1 to 5 and halt codes 21 to 25 and 99. showDetailPlayTipView then redraws the
 * overlays for the new code. Full screen is the player's scale mode, and while it is on, every key
 * event goes to the player.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.util.DetailUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.am.util.AccountMemberLog;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.HashMap;
import com.hm.playsdk.define.PlayDefine;

/**
 * The public methods are the hooks the hosting page drives: setData starts the first item,
 * startPlay switches items, doClickEvent handles OK, setFocus and playPause follow page focus and
 * visibility, and receivePaySuccess reacts to a purchase made elsewhere.
 */
public class DetailPlayView extends FocusRelativeLayout {
    private final String TAG = "DetailPlayView";

    private PlayerView mPlayerView;
    private FocusImageView mPlayOverBgView;
    private FocusRelativeLayout mPlayTipsLayout;
    private FocusRelativeLayout mPlayTypeLayout;
    private FocusTextView mPlayTypeTextView;
    private FocusTextView mPlayClickOKFullScreen;
    private FocusTextView mMemberTipView;
    private FocusTextView mOpenVipView;
    private FocusRelativeLayout mPlayNormalOverLayout;
    private FocusTextView mPlayNormalOverText;
    private FocusTextView mPlayErrorTips;
    /**
     * Receives item-change and scroll requests. It may be null, and every use checks for that
     * first.
     */
    private OnPlayEventCallBack mOnPlayEventCallBack;
    /**
     * Built in code rather than inflated. It lives inside mPlayTipsLayout, so hiding that layout
     * also hides the bar.
     */
    private HorizontalProgressBar mDetailPlayProgress;

    /**
     * State code that drives the overlays and most branches. Codes 1 to 5 are playing states (see
     * canChangePlayType). 21, 22 and 99 show the member prompt, 23 the no-source notice, 24 the
     * play-over notice and 25 the error tip. Because it starts at 1, a first
     * showDetailPlayTipView(1) returns early.
     */
    private int mDetailPlayType = 1;
    private AlbumInfo mProgramInfoEntity;
    /**
     * Item last handed to the player. isGoingToPlaySameData compares against it, and the
     * no-argument startPlay restarts from it. It is cleared to force a restart of the same item.
     */
    private PlayData mCurPlayData;
    /**
     * Set from onPlayInfoReady or message 20. updateMemberTipsText reads its product code.
     */
    private PlayInfo mCurPlayInfo;
    /**
     * Last play/pause state applied by playPause. The player is only resumed or stored when this
     * value changes.
     */
    private boolean mIsPlay = true;
    /**
     * Group title shown as the tip while a titbit (code 3) plays. It is cleared when an episode or
     * a new item starts, so message 22 then falls back to code 1.
     */
    private String mTitbitsGroupTitle;
    /**
     * Whether the host reports focus on this view. It decides whether the OK-for-full-screen hint
     * returns when message 4 arrives.
     */
    private boolean mIsFocus = false;
    /**
     * Small-window bounds in scaled pixels: 996 - 132 = 864 wide and 576 - 90 = 486 high. The
     * progress bar is given the same 864 width.
     */
    private Rect mPlayRect = new Rect(ScaleUtil.scale(132), ScaleUtil.scale(90), ScaleUtil.scale(996), ScaleUtil.scale(576)); // 播放窗口
    /**
     * True while this view itself has started a charge page or a restart. receivePaySuccess then
     * only clears overlays instead of restarting a second time. Message 4 and a failed or refused
     * charge reset it.
     */
    private boolean mIsIgnorOuterPayResult = false;// 是否忽略外部订购影响

    public DetailPlayView(Context context) {
        super(context);
        init();
    }

    public DetailPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor. It inflates the layout, caches the child views, attaches the
     * event listener and builds the progress bar. It finishes in the normal state with a black
     * tips background, which onPlayInfoReady clears once real info arrives.
     */
    private void init() {
        View rootView = ResManager.getInstance().inflate(R.layout.detail_play_view, this, true);
        mPlayerView = (PlayerView) rootView.findViewById(R.id.detail_player_view);
        mPlayerView.setPlayEventListener(mPlayEventListener);
        // The player only takes focus on message 3 and gives it up again on message 4.
        mPlayerView.setFocusable(false);
        mPlayOverBgView = (FocusImageView) rootView.findViewById(R.id.detail_play_normal_over_bg);
        mPlayTipsLayout = (FocusRelativeLayout) rootView.findViewById(R.id.detail_play_tips_layout);
        mPlayTypeLayout = (FocusRelativeLayout) rootView.findViewById(R.id.detail_play_type_layout);
        ((FocusImageView) rootView.findViewById(R.id.detail_play_type_img)).setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_detail_play_view));
        mPlayNormalOverLayout = (FocusRelativeLayout) rootView.findViewById(R.id.detail_play_normal_over_layout);
        mPlayTypeTextView = (FocusTextView) rootView.findViewById(R.id.detail_play_type_text);
        mPlayClickOKFullScreen = (FocusTextView) rootView.findViewById(R.id.detail_play_clickok_fullscreen_text);
        mMemberTipView = (FocusTextView) rootView.findViewById(R.id.detail_play_member_tip_text);
        mOpenVipView = (FocusTextView) rootView.findViewById(R.id.detail_play_open_vip_text);
        mOpenVipView.setBackgroundDrawable(new OpenVipBackground());
        mPlayNormalOverText = (FocusTextView) rootView.findViewById(R.id.detail_play_normal_over_text);
        mPlayErrorTips = (FocusTextView) rootView.findViewById(R.id.view_detail_play_error_text);
        mDetailPlayProgress = new HorizontalProgressBar(getContext());
        // 864 by 6 scaled pixels, pinned to the bottom, so the bar spans the small window's full
        // width.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(864), ScaleUtil.scale(6));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDetailPlayProgress.setLayoutParams(lp);
        mDetailPlayProgress.setVisibility(View.GONE);
        mDetailPlayProgress.setColor(ResManager.getInstance().getColor(R.color.color_play_progress), ResManager.getInstance().getColor(R.color.transparent));
        mDetailPlayProgress.setIsNeedSpaceAndRound(false, false);
        // Starts empty. onPlayTimeChanged writes fractions from 0 to 1 into it.
        mDetailPlayProgress.setProgress(0);
        mPlayTipsLayout.addView(mDetailPlayProgress);

        // 默认显示播放前一帧黑色图片
        showNormalState(new ColorDrawable(Color.BLACK));
    }

    /**
     * 是否可以切换播放窗口大小
     */
    private boolean canChangePlayType() {
        // True only for the playing codes 1 to 5; the order inside the array has no effect. Halt
        // codes block full screen and the OK hint.
        return CollectionUtil.containsInt(mDetailPlayType, new int[]{1, 3, 2, 4, 5});
    }

    public void setOnPlayEventCallBack(OnPlayEventCallBack listener) {
        this.mOnPlayEventCallBack = listener;
    }

    /**
     * Entry point once an album is loaded. A null contentType becomes "" before it reaches the
     * builder. The detail play info is registered with flag false. With no episodes,
     * startPlay(null, 23) shows the no-source notice. Otherwise the item is built from the album
     * sid, the manager's playingSid, the content type and the title, and started as code 1.
     */
    public void setData(AlbumInfo entity) {
        mProgramInfoEntity = entity;
        if (mProgramInfoEntity.contentType == null) {
            mProgramInfoEntity.contentType = "";
        }
        VodPlayInfo vodPlayInfo = DetailDataManager.getInstance().getPlayInfo();
        PlayInfoCenter.setDetailInfo(vodPlayInfo, false);
        PlayData.Builder builder = new PlayData.Builder();
        builder.rect(mPlayRect);
        if (CollectionUtil.isEmpty(vodPlayInfo.episodes)) {
            startPlay(null, 23);
        } else {
            builder.pid(mProgramInfoEntity.sid);
            builder.sid(DetailDataManager.getInstance().playingSid);
            builder.contentType(mProgramInfoEntity.contentType);
            builder.listTitle(mProgramInfoEntity.title);
            builder.isShortListType(false);
            startPlay(builder.create(), 1);
        }
    }

    /**
     * Handles player callbacks. Where onPlayEvent returns early, its value replaces the superclass
     * answer; every other message falls through to super.onPlayEvent.
     */
    private IPlayerEventListener mPlayEventListener = new AbstractPlayerEventListener() {

        @Override
        public void onPlayInfoReady(PlayInfo playInfo, PlayInfo playInfoVr, int curDefinition) {
            super.onPlayInfoReady(playInfo, playInfoVr, curDefinition);
            mCurPlayInfo = playInfo;
            mPlayTipsLayout.setBackgroundDrawable(null);
        }

        @Override
        public void onPlayTimeChanged(long currentTime, long currentRealTime, long duration) {
            super.onPlayTimeChanged(currentTime, currentRealTime, duration);
            if (mDetailPlayProgress != null) {
                // Progress as a 0 to 1 fraction. For example, 30000 of 120000 gives 0.25. A zero
                // duration yields 0, because float division by zero would give Infinity or NaN.
                float dur = duration == 0 ? 0 : (float) currentTime / duration;
                mDetailPlayProgress.setProgress(dur);
            }
        }

        @Override
        public Object onPlayEvent(MsgPlayEvent msg) {
            // A null message skips the log and the switch and goes straight to the superclass.
            if (msg == null) {
                return super.onPlayEvent(msg);
            }
            DetailUtils.publishDetailInfo(TAG, "onPlayEvent : " + msg.getMsgId());
            switch (msg.getMsgId()) {
                // The player takes focus, and the hint, tips layout and progress bar are hidden.
                case 3:
                    mPlayerView.setFocusable(true);
                    mPlayClickOKFullScreen.setVisibility(View.GONE);
                    mPlayTipsLayout.setVisibility(View.GONE);
                    mDetailPlayProgress.setVisibility(View.GONE);
                    break;
                // Restores the small-window overlays, with progress shown only for playing codes.
                // It also notifies the detail manager with ID_PLAY_SMALL_WINDOW and hands focus
                // back. The pay-ignore flag is cleared so later outside purchases are handled
                // again.
                case 4:
                    mIsIgnorOuterPayResult = false;
                    if (mIsFocus && canChangePlayType()) {
                        mPlayClickOKFullScreen.setVisibility(View.VISIBLE);
                    }
                    mPlayTipsLayout.setVisibility(View.VISIBLE);
                    mDetailPlayProgress.setVisibility(canChangePlayType() ? View.VISIBLE : View.GONE);
                    DetailDataManager.getInstance().notifyViewManager(DetailDefine.DetailEventId.ID_PLAY_SMALL_WINDOW, true);
                    mPlayerView.setFocusable(false);
                    break;
                case 8:
                    // Answers with whether the player view is currently visible.
                    return mPlayerView.getVisibility() == View.VISIBLE;
                case 12:
                case 25:
                case 28:
                    return true;
                // Moves to code 4 and clears every notice.
                case 23:
                    mDetailPlayType = 4;
                    showNormalState(null);
                    break;
                case 22:
                    // A Boolean true payload shows code 2 with the detail_play_toseeing text.
                    // Otherwise a stored titbit title shows code 3. Failing both, code 1 is shown,
                    // which returns early if code 1 is already current.
                    if (msg.getObj() instanceof Boolean && (Boolean) msg.getObj()) {
                        showDetailPlayTipView(2, ResManager.getInstance().getString(R.string.detail_play_toseeing));
                    } else if (!TextUtils.isEmpty(mTitbitsGroupTitle)) {
                        showDetailPlayTipView(3, mTitbitsGroupTitle);
                    } else {
                        showDetailPlayTipView(1);
                    }
                    break;
                case 26:
                    // Answers true only while the code is 1.
                    return mDetailPlayType == 1;
                case 18:
                    // A Bundle payload carries groupIndex, titbitsVid and groupTitle. The host is
                    // told with isProgramChange true, progress restarts at 0, and the group title
                    // becomes the code 3 tip.
                    if (msg.getObj() instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.getObj();
                        if (mOnPlayEventCallBack != null) {
                            mOnPlayEventCallBack.onTitbitsStartPlay(bundle.getInt("groupIndex"), bundle.getString("titbitsVid"), true);
                        }
                        mDetailPlayProgress.setProgress(0f);
                        mTitbitsGroupTitle = bundle.getString("groupTitle");
                        showDetailPlayTipView(3, mTitbitsGroupTitle);
                    }
                    break;
                case 20:
                    // A PlayInfo payload switches the overlays to an episode. The titbit title is
                    // cleared, progress resets and the code becomes 5. The host is then told the
                    // new sid with isProgramChange true.
                    if (msg.getObj() instanceof PlayInfo) {
                        mTitbitsGroupTitle = "";
                        mDetailPlayProgress.setProgress(0f);
                        mDetailPlayType = 5;
                        showNormalState(null);
                        mCurPlayInfo = (PlayInfo) msg.getObj();
                        if (mOnPlayEventCallBack != null) {
                            mOnPlayEventCallBack.onEpisodeStartPlay(mCurPlayInfo.getSid(), true);
                        }
                    }
                    break;
                case 29:
                    // A ClipPlayInfo payload leaves the detail page. Its link type, link value,
                    // sid (as parent) and content type are routed from the detail manager's
                    // activity.
                    if (msg.getObj() instanceof ClipPlayInfo) {
                        ClipPlayInfo clipPlayInfo = (ClipPlayInfo) msg.getObj();
                        BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
                        builder.setLinkType(clipPlayInfo.linkType);
                        builder.setLinkValue(clipPlayInfo.linkValue);
                        builder.setParentSid(clipPlayInfo.sid);
                        builder.setContentType(clipPlayInfo.contentType);
                        AppRouterUtil.routerTo(DetailDataManager
                                .getInstance().getActivity(), builder.build());
                    }
                    break;
                default:
                    break;
            }
            return super.onPlayEvent(msg);
        }

        @Override
        public void exit(String type) {
            super.exit(type);
            DetailUtils.developDetailInfo(TAG, "play exit type:" + type);
            if (TextUtils.equals("backtokidsexit", type)) {
                ((View) getParent()).setVisibility(View.GONE);
                finishPlay();
                return;
            }
            // Only a Boolean true counts as full screen. A null view or a non-Boolean status
            // leaves the scale mode untouched.
            Object isFullScreenMode = mPlayerView != null ? mPlayerView.getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE) : null;
            if (isFullScreenMode instanceof Boolean && ((Boolean) isFullScreenMode).booleanValue()) {
                setPlayFullScreenStatus(false);
            }
            String tips = "";
            switch (type) {
                case "playauthfaildexitwithtoseecomplete":// 点播试看结束
                    mDetailPlayType = 21;
                    break;
                case "playauthfaildexitwithnotosee":// 点播不让看
                    mDetailPlayType = 22;
                    break;
                case "playauthfaildexitwithforceexit":// 强制退出
                    mDetailPlayType = 99;
                    break;
                // These four exits share code 25 and differ only in the text the error tip shows.
                case "checkvipbackexit":
                    mDetailPlayType = 25;
                    tips = "播放失败，数据获取异常或当前版本不支持";
                    break;
                case "snmauthfaildexit":// 云视听播控平台鉴权失败
                    mDetailPlayType = 25;
                    tips = "云视听播控平台鉴权失败";
                    break;
                case "expiredexit":
                    mDetailPlayType = 25;
                    tips = "节目已下线，请观看其他节目。";
                    break;
                case "neterrorexit":
                    mDetailPlayType = 25;
                    tips = ResManager.getInstance().getString(R.string.common_net_content_error);
                    break;
                case "nocopyrightexit":
                    doPlayErrorEvent(9, false);
                    return;
                case "errorexit":
                    doPlayErrorEvent(1, false);
                    return;
                default:
                    // Any unlisted exit type is treated as a normal end; playEnd picks the end
                    // code.
                    playEnd();
                    return;
            }
            // For codes 21, 22 and 99 the tips string is ignored and the member prompt is drawn
            // instead.
            showDetailPlayTipView(mDetailPlayType, tips);
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            if (errorCode == 9) {
                mDetailPlayType = 25;
                doPlayErrorEvent(errorCode, true);
                return true;
            }
            // 非全屏时由详情页展示错误信息
            Object isFullScreenMode = mPlayerView != null ? mPlayerView.getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE) : null;
            if (isFullScreenMode instanceof Boolean && !((Boolean) isFullScreenMode).booleanValue() && errorCode != 5) {
                doPlayErrorEvent(errorCode, true);
                return true;
            }
            return false;
        }
    };

    /**
     * 订购成功处理
     */
    public void receivePaySuccess() {
        DetailUtils.developDetailInfo(TAG, "receivePaySuccess : " + mIsIgnorOuterPayResult + ", playType : " + mDetailPlayType);
        if (mIsIgnorOuterPayResult) {
            showNormalState(null);
        }
        if (!mIsIgnorOuterPayResult && !(mDetailPlayType == 1) && !(mDetailPlayType == 24)) {
            mIsIgnorOuterPayResult = true;
            startPlay();
        }
    }

    /**
     * 播放点击区域事件
     */
    public void doClickEvent() {
        mIsIgnorOuterPayResult = true;
        if (mDetailPlayType == 22 ||
                mDetailPlayType == 21) {
            String status = "";
            if (mDetailPlayType == 21) {// 正常试看完毕
                status = "end";
            } else if (mDetailPlayType == 22) {// 点播不让看
                status = "fail";
            }
            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.memberCode = PlayInfoCenter.getPlayInfo().getProductCode();
            params.sid = DetailDataManager.getInstance().sid;
            params.title = DetailDataManager.getInstance().getDetailInfo().title;
            params.isAuth = true;
            params.extraParams = new HashMap<>();
            params.extraParams.put("authentication_status", status);
            params.addFlag(1);
            // An allowed close code keeps the flag set and restarts; any other close clears the
            // flag.
            params.closeListener = new MoreTvAMDefine.OnMemberChargeListener() {
                @Override
                public void onClosePage(int memberType, int errorCode, Object object) {
                    if (AccountMemberLog.isAllowedCode(memberType, errorCode)) {
                        mIsIgnorOuterPayResult = true;
                        startPlay();
                    } else {
                        mIsIgnorOuterPayResult = false;
                    }
                }
            };

            // If the charge page cannot be opened, the flag is cleared so outside pay results
            // count again.
            if (!MemberManager.getInstance().charge(params)) {
                mIsIgnorOuterPayResult = false;
            }
        } else {
            setPlayFullScreenStatus(true);
        }
    }

    /**
     * Fill for the open-VIP button: the detail_open_vip color with corners rounded to 24 scaled
     * pixels.
     */
    class OpenVipBackground extends GradientDrawable {

        public OpenVipBackground() {
            int round = ScaleUtil.scale(24);
            setColor(ResManager.getInstance().getColor(R.color.detail_open_vip));
            setCornerRadius(round);
        }
    }

    /**
     * Stores focus for later use by message 4. The OK hint is shown or hidden here only for
     * playing codes, so halt overlays keep it hidden.
     */
    public void setFocus(boolean focus) {
        mIsFocus = focus;
        if (canChangePlayType()) {
            mPlayClickOKFullScreen.setVisibility(focus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置播放器全屏状态
     *
     * @param isFullScreen 是否播放全屏
     */
    public void setPlayFullScreenStatus(boolean isFullScreen) {
        Object isFullScreenMode = mPlayerView.getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
        DetailUtils.developDetailInfo(TAG, "setPlayFullScreenStatus isFullScreen:" + isFullScreen + " mDetailPlayType:" + mDetailPlayType + " isFullScreenMode:" + isFullScreenMode);
        if (canChangePlayType() && isFullScreen && isFullScreenMode instanceof Boolean && !((Boolean) isFullScreenMode).booleanValue() && mPlayerView != null) {
            mDetailPlayProgress.setVisibility(View.GONE);
            mPlayerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, true);
            // The delay lets the scale-mode change start before the view is made visible and the
            // page scrolls.
            if (getVisibility() != View.VISIBLE) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.VISIBLE);
                        if (mOnPlayEventCallBack != null) {
                            mOnPlayEventCallBack.onScrollToTop();
                        }
                    }
                }, 50);
            }
        }

        if (isFullScreen && !CollectionUtil.containsInt(mDetailPlayType, new int[]{1, 2, 3, 4, 5})) {
            if (mDetailPlayType == 23) {
                ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.detail_play_no_stream), Toast.LENGTH_SHORT).show();
            } else if (mDetailPlayType == 24) {
                ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.detail_play_over), Toast.LENGTH_SHORT).show();
            } else if (mDetailPlayType == 25) {
                // Reuses the text last written by showDetailPlayTipView(25, ...), so the toast
                // matches the on-screen error. Empty text gives no toast.
                CharSequence text = mPlayErrorTips.getText();
                String tipText = text.toString();
                if (!TextUtils.isEmpty(tipText)) {
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), tipText, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // The player keeps its own state, so SET_SCALEMODE is pushed only when it differs from
            // the stored value or that value is not a Boolean. Leaving fullscreen in a non-playing
            // type also hides the player so the overlay shows.
            if (!(isFullScreenMode instanceof Boolean) || ((Boolean) isFullScreenMode).booleanValue() != isFullScreen) { // 播放器内部保存状态，值不是重复的
                if (isFullScreen) {
                    mPlayerView.setVisibility(View.VISIBLE);
                    mDetailPlayProgress.setVisibility(View.GONE);
                } else if (!CollectionUtil.containsInt(mDetailPlayType, new int[]{1, 2, 3, 4, 5})) {
                    mPlayerView.setVisibility(View.GONE);
                }
                mPlayerView.setPlayStatus(PlayDefine.PLAY_STATUS.SET_SCALEMODE, isFullScreen);
            }
        }
    }

    /**
     * 播放暂停/继续
     */
    public void playPause(boolean play) {
        // Visibility always follows the play argument. The player itself is only touched when no
        // error tip shows, the code is neither 24 nor 21, and the state changed. While the
        // open-VIP button is visible, mIsPlay and the rect are updated, but the player is neither
        // resumed nor stored.
        DetailUtils.developDetailInfo(TAG, "playPause play:" + play + " mIsPlay:" + mIsPlay);
        setVisibility(play ? View.VISIBLE : View.GONE);
        if ((mPlayErrorTips == null || mPlayErrorTips.getVisibility() != View.VISIBLE) && !CollectionUtil.containsInt(mDetailPlayType, new int[]{24,
                21}) && play != mIsPlay && mPlayerView != null) {
            mIsPlay = play;
            changePlayRect(mCurPlayData);
            if (mOpenVipView.getVisibility() != View.VISIBLE) {
                if (mIsPlay) {
                    mPlayerView.resume();
                } else {
                    mPlayerView.store();
                }
            }
        }
    }

    /**
     * 播放窗口改变
     */
    private void changePlayRect(PlayData data) {
        if (data != null) {
            data.changeRect(mPlayRect);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        if (mCurPlayData == null) {
            return;
        }
        PlayInfoCenter.setDetailInfo(DetailDataManager.getInstance().getPlayInfo(), true);
        PlayData playData = mCurPlayData;
        // After a trial ends, the restart seeks to totalTime from the play params, read as an
        // int number of time units.
        if (21 == mDetailPlayType) {
            PlayAdController adController = PlayInfoCenter.getPlayParams();
            if (adController != null) {
                int playTime = (int) adController.totalTime;
                DetailUtils.developDetailInfo(TAG, "startPlay totalDuration:" + playTime);
                playData.setSeekTime(playTime);
            }
        }
        mCurPlayData = null;
        mDetailPlayType = 5;
        playData.isNeedFullScreen = false;
        startPlay(playData, mDetailPlayType);
    }

    /**
     * 开始播放
     */
    public void startPlay(PlayData data) {
        if (mDetailPlayType == 24) {
            mCurPlayData = null;
        }
        if (mPlayErrorTips != null && mPlayErrorTips.getVisibility() == View.VISIBLE && isGoingToPlaySameData(data)) {
            String text = mPlayErrorTips.getText().toString();
            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), text, Toast.LENGTH_SHORT).show();
        } else {
            mTitbitsGroupTitle = "";
            mDetailPlayType = data.getJumpType() == 1 ? 3 : 5;
            mDetailPlayProgress.setVisibility(View.GONE);
            mDetailPlayProgress.setProgress(0);
            startPlay(data, mDetailPlayType);
        }
    }

    /**
     * A null item shows the no-source notice (23). Otherwise the rect and full-screen flag are
     * applied first. The rest runs only for a new item, or when the open-VIP button shows, so a
     * restart after a member prompt is not dropped as a duplicate. Only codes 1, 3, 4 and 5
     * actually start the player. Any other code just records the item and draws its tip.
     */
    public void startPlay(PlayData data, int detailPlayType) {
        DetailUtils.developDetailInfo(TAG, "startPlay playData sid:" + (data != null ? data.getSid() : "is null!") + " type:" + detailPlayType);
        if (data == null) {
            mDetailPlayType = 23;
            showDetailPlayTipView(mDetailPlayType);
        } else {
            DetailUtils.developDetailInfo(TAG, "startPlay mCurPlayData sid:" + (mCurPlayData != null ? mCurPlayData.getSid() : "is null!") + " type:" + detailPlayType);
            data.changePlayListType(false);
            changePlayRect(data);
            setPlayFullScreenStatus(data.isNeedFullScreen);
            // The host is told the new sid or titbit with isProgramChange false, because the
            // switch comes from this view rather than from the player.
            if (!isGoingToPlaySameData(data) || mOpenVipView.getVisibility() == View.VISIBLE) {
                if (mOnPlayEventCallBack != null) {
                    if (1 == data.getJumpType()) {
                        mOnPlayEventCallBack.onTitbitsStartPlay(data.getTitbitsGroupIndex(), data.getVid(), false);
                    } else {
                        mOnPlayEventCallBack.onEpisodeStartPlay(data.getSid(), false);
                    }
                }
                mPlayerView.setVisibility(View.VISIBLE);
                mCurPlayData = data;
                mDetailPlayType = detailPlayType;
                String tips = "";
                switch (detailPlayType) {
                    case 1:
                    case 4:
                    case 5:
                        mPlayerView.startPlay(data);
                        break;
                    case 3:
                        tips = data.getTitbitsGroupTitle();
                        mTitbitsGroupTitle = tips;
                        mPlayerView.startPlay(data);
                        break;
                    default:
                        break;
                }
                showDetailPlayTipView(mDetailPlayType, tips);
            }
        }
    }

    /**
     * Shows the overlay for a code with an empty tip text.
     */
    public void showDetailPlayTipView(int detailPlayType) {
        showDetailPlayTipView(detailPlayType, "");
    }

    /**
     * Returns early when code 1 is already current, or for a titbit tip equal to "正片". The &&
     * conditions bind before the ||. Otherwise the code is recorded before drawing, so an unknown
     * code is stored but changes nothing on screen.
     */
    public void showDetailPlayTipView(int detailPlayType, String tips) {
        DetailUtils.developDetailInfo(TAG, "showDetailPlayTipView type:" + detailPlayType);
        if (mDetailPlayType == detailPlayType && detailPlayType == 1 || (3 == detailPlayType && TextUtils.equals(tips, "正片"))) {// 正在播放时，不显示播放信息(播正片不再显示tips)
            return;
        }
        mDetailPlayType = detailPlayType;
        // Dark top-to-bottom gradient used behind every halt overlay.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#01050d"), Color.parseColor("#000e2e")});
        switch (detailPlayType) {
            case 1:
            case 5:
                showNormalState(null);
                break;
            case 2:
            // Titbit and code 2 tips: the notices are cleared, progress stays, and the type layout
            // shows the given text.
            case 3:
                mMemberTipView.setVisibility(View.GONE);
                mOpenVipView.setVisibility(View.GONE);
                mPlayNormalOverLayout.setVisibility(View.GONE);
                mPlayOverBgView.setBackgroundDrawable(null);
                mPlayErrorTips.setVisibility(View.GONE);
                mDetailPlayProgress.setVisibility(View.VISIBLE);
                mPlayTypeLayout.setVisibility(View.VISIBLE);
                mPlayTypeTextView.setText(tips);
                mPlayTipsLayout.setBackgroundDrawable(null);
                break;
            case 21:// 点播试看结束
            case 22:// 点播不让看
            case 99:// 强制退出
                mPlayClickOKFullScreen.setVisibility(View.GONE);
                mPlayErrorTips.setVisibility(View.GONE);
                mDetailPlayProgress.setVisibility(View.GONE);
                mPlayTipsLayout.setBackgroundDrawable(shape);
                mPlayTypeLayout.setVisibility(View.GONE);
                mMemberTipView.setVisibility(View.VISIBLE);
                mOpenVipView.setVisibility(View.VISIBLE);
                // Codes 21 and 22 keep the button text unless the product's auth type is "sid";
                // code 99 always sets the re-login text.
                updateMemberTipsText(detailPlayType);
                break;
            case 23:// 没有播放源
                mPlayClickOKFullScreen.setVisibility(View.GONE);
                mPlayErrorTips.setVisibility(View.GONE);
                mDetailPlayProgress.setVisibility(View.GONE);
                mPlayTypeLayout.setVisibility(View.GONE);
                mPlayTipsLayout.setBackgroundDrawable(shape);
                // Codes 23 and 24 differ only in the notice text; both show the player's
                // start-background gradient behind it.
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{PlayResColor.playing_start_bg_top_color, PlayResColor.playing_start_bg_bottom_color});
                mPlayOverBgView.setImageDrawable(drawable);
                mPlayNormalOverLayout.setVisibility(View.VISIBLE);
                mPlayNormalOverText.setText(ResManager.getInstance().getString(R.string.detail_play_no_stream));
                break;
            case 24:// 播放结束
                mPlayClickOKFullScreen.setVisibility(View.GONE);
                mPlayErrorTips.setVisibility(View.GONE);
                mDetailPlayProgress.setVisibility(View.GONE);
                mPlayTypeLayout.setVisibility(View.GONE);
                mPlayTipsLayout.setBackgroundDrawable(shape);
                GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{PlayResColor.playing_start_bg_top_color, PlayResColor.playing_start_bg_bottom_color});
                mPlayOverBgView.setImageDrawable(drawable1);
                mPlayNormalOverLayout.setVisibility(View.VISIBLE);
                mPlayNormalOverText.setText(ResManager.getInstance().getString(R.string.detail_play_over));
                break;
            case 25:// 播放出错
                mMemberTipView.setVisibility(View.GONE);
                mOpenVipView.setVisibility(View.GONE);
                mPlayClickOKFullScreen.setVisibility(View.GONE);
                mDetailPlayProgress.setVisibility(View.GONE);
                mPlayTipsLayout.setBackgroundDrawable(shape);
                mPlayTypeLayout.setVisibility(View.GONE);
                mPlayNormalOverLayout.setVisibility(View.GONE);
                mPlayOverBgView.setBackgroundDrawable(null);
                mPlayErrorTips.setVisibility(View.VISIBLE);
                // The text stored here is what setPlayFullScreenStatus and startPlay(PlayData)
                // toast later.
                mPlayErrorTips.setText(tips);
                break;
            default:
                break;
        }
    }

    /**
     * Clears every notice and prompt and shows the progress bar. The tips background becomes the
     * given drawable; null removes it.
     */
    private void showNormalState(Drawable tipsLayoutBackground) {
        mPlayNormalOverLayout.setVisibility(View.GONE);// 播放结束信息提示
        mPlayOverBgView.setBackgroundDrawable(null);
        mPlayErrorTips.setVisibility(View.GONE);// 播放出错信息提示
        mDetailPlayProgress.setVisibility(View.VISIBLE);
        mPlayTipsLayout.setBackgroundDrawable(tipsLayoutBackground);
        mPlayTypeLayout.setVisibility(View.GONE);
        mMemberTipView.setVisibility(View.GONE);// 开通提醒信息
        mOpenVipView.setVisibility(View.GONE);// 开通Vip按钮
    }

    /**
     * 结束播放
     */
    public void finishPlay() {
        if (mPlayerView != null) {
            DetailUtils.developDetailInfo(TAG, "finishPlay!");
            mPlayerView.finishPlay();
        }
    }

    /**
     * 播放结束
     */
    private void playEnd() {
        DetailUtils.developDetailInfo(TAG, "playEnd mDetailPlayType:" + mDetailPlayType);
        setPlayFullScreenStatus(false);
        switch (mDetailPlayType) {
            case 1:
            case 3:
                mDetailPlayType = 24;
                break;
            case 2:
                mDetailPlayType = 21;
                break;
            default:
                break;
        }
        mPlayClickOKFullScreen.setVisibility(View.GONE);
        showDetailPlayTipView(mDetailPlayType);
    }

    /**
     * 播放错误事件处理
     *
     * @param errorCode 错误类型
     * @param doToast   是否Toast提示
     */
    private void doPlayErrorEvent(int errorCode, boolean doToast) {
        DetailUtils.developDetailInfo(TAG, "doPlayErrorEvent errorType:" + errorCode + " isToast:" + doToast);
        String tips;
        if (errorCode == 4) {// 节目过期
            tips = "节目已下线，请观看其他节目。";
        } else if (errorCode == 2) {// 网络错误
            tips = ResManager.getInstance().getString(R.string.common_net_content_error);
        } else if (errorCode == 9) {// 版权限制
            tips = "抱歉，由于版权限制，您所在的地区无法观看该视频";
        } else {
            tips = "视频播放失败，请重新尝试。";
            // 读取内部错误码
            Object obj = AppInitializer.getStorageManager().getMemoryData("key_error_code");
            if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                if (!"null".equalsIgnoreCase((String) obj)) {
                    tips = "视频播放失败，请重新尝试。错误码" + obj;
                }
                DetailUtils.developDetailInfo(TAG, "doPlayErrorEvent errorCode=" + obj);
            }
        }
        if (doToast && !playIsFullScreen()) {
            ToastWidget.makeText(DetailDataManager.getInstance().getActivity(), tips, Toast.LENGTH_SHORT).show();
        }
        mDetailPlayType = 25;
        setPlayFullScreenStatus(false);
        showDetailPlayTipView(mDetailPlayType, tips);
    }

    /**
     * 播放器是否是全屏状态
     */
    public boolean playIsFullScreen() {
        if (mPlayerView != null) {
            Object isFullScreenMode = mPlayerView.getPlayStatus(PlayDefine.PLAY_STATUS.GET_SCALEMODE);
            if (isFullScreenMode instanceof Boolean) {
                return (Boolean) isFullScreenMode;
            }
        }
        return false;
    }

    /**
     * 播放开通VIP
     */
    public void playOpenVip() {
        // Forwards status key 1 with a null value to the player; nothing happens without a player
        // view.
        if (mPlayerView != null) {
            mPlayerView.setPlayStatus(1, null);
        }
    }

    /**
     * 播放是否出错
     */
    public boolean isPlayError() {
        // True only in code 25, which covers every error path and the error exits.
        return mDetailPlayType == 25;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mPlayerView != null && playIsFullScreen()) {
            return mPlayerView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 更新会员提示信息
     */
    private void updateMemberTipsText(int detailPlayType) {
        boolean isShowToSeeText = 21 == detailPlayType;
        int tipTextId = -1;
        if (PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayInfo() != null) {
            String productCode = mCurPlayInfo.getProductCode();
            MoreTvAMDefine.MemberSupportItem freeItem = MemberManager.getInstance().findSupportItemWithNotice(productCode, false);
            if (freeItem.enabled) {
                if ("sid".equals(freeItem.authType)) {
                    tipTextId = R.string.detail_play_charge_open_member;
                    mOpenVipView.setText(ResManager.getInstance().getString(R.string.detail_play_click_pay));
                } else {
                    tipTextId = isShowToSeeText ? R.string.detail_play_mtvip_tosee_over : R.string.detail_play_mtvip_open_member;
                }
            }
        }
        if (99 == detailPlayType) {
            tipTextId = R.string.access_token_invalid_force;
            mOpenVipView.setText(ResManager.getInstance().getString(R.string.detail_play_click_relogin));
        }
        if (-1 == tipTextId) {
            tipTextId = R.string.detail_play_unsupport_open_member;
        }
        mMemberTipView.setText(ResManager.getInstance().getString(tipTextId));
    }

    /**
     * 是否将要播放与当前相同的数据
     */
    private boolean isGoingToPlaySameData(PlayData playData) {
        boolean isGoingToPlaySameData = false;
        if (playData == null || mCurPlayData != null) {
            if (playData == null || mCurPlayData == null) {
                isGoingToPlaySameData = true;
            } else if (mCurPlayData.getJumpType() == playData.getJumpType()) {
                isGoingToPlaySameData = (1 == playData.getJumpType()) ? TextUtils.equals(playData.getVid(), mCurPlayData.getVid()) : TextUtils.equals(playData.getSid(), mCurPlayData.getSid());
            }
        }
        return isGoingToPlaySameData;
    }

    /**
     * Host hooks. isProgramChange is true when the player switched items itself (messages 18 and
     * 20), and false when startPlay asked for the change.
     */
    public interface OnPlayEventCallBack {

        /**
         * 切换到花絮
         */
        void onTitbitsStartPlay(int groupIndex, String vid, boolean isProgramChange);

        /**
         * 切换剧集
         */
        void onEpisodeStartPlay(String sid, boolean isProgramChange);

        /**
         * 需要滚动到界面的顶部
         */
        void onScrollToTop();
    }
}
