package com.module.subject.manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.helper.vodPlayList.SinglePagePlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.am.util.AccountMemberLog;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.control.PageManager;
import com.lib.data.model.GlobalModel;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.https.HttpRequest;
import com.lib.hostbusiness.R;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CommonUtil;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.toast.ToastWidget;
import com.module.subject.cache.SubjectInfoCache;
import com.module.subject.cache.SubjectStats;
import com.module.subject.cache.SubjectUtils;
import com.module.subject.loader.AdAppDownloadTask;
import com.module.subject.widget.IListItemClickListener;
import com.module.subject.widget.PlayBgView;
import com.plugin.res.ResManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 组合专题页左侧视图管理
 */
public class GroupLeftViewManager extends BaseViewManager {
    /**
     * Bundle keys written by onSaveBundle and read back in onRevertBundle; the two methods must
     * use the same keys and value types (int, int, String).
     */
    private static final String KEY_PLAY_INDEX = "play_index_key";
    private static final String KEY_LEFT_FOCUS_AREA = "left_focus_area";
    private static final String KEY_PLAY_SUBJECTCODE = "play_subjectcode";
    /**
     * Codes stored in focusArea and saved in the bundle; 0 means no saved area, and hasSavedFocus
     * accepts only 1 to 5.
     */
    private static final int FOCUS_AREA_COLLECT = 1;
    private static final int FOCUS_AREA_PLAYVIEW = 2;
    private static final int FOCUS_AREA_PLAY_BUTTON = 3;
    private static final int FOCUS_AREA_DESCRIP = 4;
    private static final int FOCUS_AREA_GUIDE = 5;
    private static final int FOCUS_AREA_DEFAULT = 1;

    private FocusManagerLayout focusLayout;
    private NetFocusImageView bgImage;
    private FocusImageButton collectButton;//添加到收藏
    private PlayerView playerView;
    private FocusTextView titleText;
    private FocusTextView descripText;
    private FocusTextView subtitleText;
    private FocusDrawRelativeLayout descripLayout;
    private FocusImageView descripJumpImg;
    private FocusDrawRelativeLayout guideLayout;
    private NetFocusImageView guideAdImg;
    private PlayBgView playBgView;
    private HorizontalProgressBar progressBar;
    private FocusRelativeLayout playTipsLayout;
    private FocusRelativeLayout playTypeLayout;
    private FocusImageView playTypeImg;
    private FocusTextView playTypeText;
    private FocusTextView memberTipText;
    private FocusTextView openVipText;
    private FocusTextView errorText;
    private FocusRelativeLayout playButtonLayout;
    protected FocusImageButton playButton;
    private View gapLine;

    private String subjectCode;
    private String playSubjectCode;
    /**
     * pendingData takes new details from EVENT_UPDATE_DATA. currentData keeps the detail on screen
     * until a list click arrives while the session reports a navigation change.
     */
    private GlobalModel.VideoDetail pendingData;
    private GlobalModel.VideoDetail currentData;
    private PlayData playData;
    private boolean restoredFromBundle;
    private int playIndex;//当前播放index
    protected boolean playing = false;//是否正在播放
    protected boolean smallMode = true;//是否小窗口播放
    /**
     * Stays 0 until onRevertBundle restores it or onTipClick sets FOCUS_AREA_PLAYVIEW; it chooses
     * the first focused view after a restore.
     */
    private int focusArea = 0;
    /**
     * Updated by focusChangeListener on every focus gain and read by setRestFocusView to return
     * focus to the same view.
     */
    private View lastFocusView;
    /**
     * Set in bindView so that the first focus gain maps the saved focusArea to a view instead of
     * reading which view currently holds focus.
     */
    private boolean firstFocusPending;
    /**
     * Items of the first iconCache group of currentData; an index into this list is the play index
     * that buildPlayData and the player use.
     */
    private List<GlobalModel.NavigationInfo> playList = new ArrayList<>();
    /**
     * Set from the storage lookup in feedbackListener and inverted on each collect click, after
     * the button has been redrawn.
     */
    private boolean collected = false;//已收藏

    /**
     * Sequence ad read from the play info expand data; used to report play start (message 10),
     * play end (message 21) and tip clicks, and cleared on message 21.
     */
    private SequenceAdItemStruct sequenceAd;
    /**
     * Guide image ad, taken either from currentData.extra or from a sequence ad that has a guide
     * picture; it fills guideAdImg and handles clicks on guideLayout.
     */
    private SequenceAdItemStruct guideAd;
    /**
     * When true, imageLoadListener reports play start for guideAd once the guide image has loaded;
     * guide ads taken from a sequence ad set it false.
     */
    private boolean guideAdPlaying = true;
    /**
     * Last exit type given to exit; message 4 reads it to show the trial-over hint again when the
     * player returns to the small window.
     */
    private String exitType;
    /**
     * Set from the Boolean of message 22 and cleared on new play info, message 20, message 21 and
     * trial end; message 4 uses it to show the trial label again.
     */
    private boolean needVipToSee;//试看中

    /**
     * True until setData first receives a VideoDetail; reported through getIsFirstEnterPage.
     */
    private boolean firstEnter = true;

    /**
     * Set by message 23 and cleared by message 10; while it is true, message 4 does not show the
     * progress bar.
     */
    private boolean adPlaying;//广告是否在播放中
    /**
     * Last pos from onPlayTimeChanged, passed to the sequence ad click and play end reports.
     */
    private long playTime = 0L;

    /**
     * With subjectCode it forms the SubjectInfoCache key for the background ad, which is reported
     * again on restore and removed in onDestroy.
     */
    private String uuid = "";

    public GroupLeftViewManager(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Every view field is assigned here, so setData, the listeners and startPlay depend on this
     * running first; focusLayout is the root view itself.
     */
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        firstFocusPending = true;
        focusLayout = (FocusManagerLayout) rootView;

        bgImage = (NetFocusImageView) rootView.findViewById(R.id.view_group_bg);

        //添加收藏
        collectButton = (FocusImageButton) rootView.findViewById(R.id.group_collect_btn);
        // The collect and play buttons share focusChangeListener so that lastFocusView follows
        // them.
        collectButton.setDefaultFocusParams();
        collectButton.setOnClickListener(collectClickListener);
        collectButton.setOnFocusChangeListener(focusChangeListener);

        //播放主片
        playButtonLayout = (FocusRelativeLayout) rootView.findViewById(R.id.subject_play_btn_layout);
        playButton = (FocusImageButton) rootView.findViewById(R.id.group_play_btn);
        playButton.setDefaultFocusParams();
        // Text comes from resources; the two icons are drawn in normal and focused states.
        playButton.setBtnText(ResManager.getInstance().getString(R.string.subject_play_main_movie));
        playButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.subject_play_normal)
                , ResManager.getInstance().getDrawable(R.drawable.ic_play_focused));
        playButton.setOnClickListener(playClickListener);
        playButton.setOnFocusChangeListener(focusChangeListener);

        //播放器
        playerView = (PlayerView) rootView.findViewById(R.id.view_group_playview);

        titleText = (FocusTextView) rootView.findViewById(R.id.view_groupsubject_title_txt);
        descripText = (FocusTextView) rootView.findViewById(R.id.view_program_description_txt);
        subtitleText = (FocusTextView) rootView.findViewById(R.id.group_sub_program_subtitle);
        gapLine = rootView.findViewById(R.id.group_sub_gap_line);

        descripLayout = (FocusDrawRelativeLayout) rootView.findViewById(R.id.group_descrip_layout);
        descripLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
        descripLayout.setOnClickListener(descripClickListener);
        descripLayout.setOnFocusChangeListener(focusChangeListener);

        // Shadow insets are scaled for the screen density and reused for both the description and
        // guide layouts.
        int shadowLeft = ScaleUtil.scale(8);
        int shadowRight = ScaleUtil.scale(8);
        int shadowTop = ScaleUtil.scale(4);
        int shadowBottom = ScaleUtil.scale(12);
        // A single FocusDrawable instance goes into both the description and the guide focus
        // params.
        FocusDrawable newFocusDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        descripLayout.setFocusable(true);
        descripLayout.setClipChildren(false);
        descripLayout.setDrawFocusAboveContent(false);
        FocusParams newDateFocusParams = new FocusParams(1.1f,1.1f,0f,1f);
        newDateFocusParams.setFocusDrawable(newFocusDrawable);
        descripLayout.setShadow(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_list_shadow),
                new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom));
        descripLayout.setFocusPadding(new Rect(48, 16, 48, 90));
        descripLayout.setFocusParams(newDateFocusParams);

        descripJumpImg = (FocusImageView) rootView.findViewById(R.id.group_decrip_jump_img);//跳转icon
        descripJumpImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_video));

        guideLayout = (FocusDrawRelativeLayout) rootView.findViewById(R.id.group_guide_layout);//引导图广告
        guideLayout.setOnFocusChangeListener(focusChangeListener);
        guideAdImg = (NetFocusImageView) rootView.findViewById(R.id.group_guide_ad_img);
        // The guide layout uses the same click listener as the description layout; the listener
        // tells them apart by view id.
        guideLayout.setOnClickListener(descripClickListener);
        guideLayout.setFocusable(true);
        guideLayout.setClipChildren(false);
        guideLayout.setDrawFocusAboveContent(false);
        FocusParams newGuideFocusParams = new FocusParams(1.1f,1.1f,0f,1f);
        newGuideFocusParams.setFocusDrawable(newFocusDrawable);
        guideLayout.setShadow(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_list_shadow),
                new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom));
        guideLayout.setFocusPadding(new Rect(48, 16, 48, 90));
        guideLayout.setFocusParams(newGuideFocusParams);

        playBgView = (PlayBgView) rootView.findViewById(R.id.view_subject_playview_bg);
        // The player background gets its own FocusDrawable, built from the same resource.
        FocusParams playBgFocusParams = new FocusParams(1f,1f,0f,1f);
        playBgFocusParams.setFocusDrawable(new FocusDrawable(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        playBgView.setFocusParams(playBgFocusParams);
        playBgView.setFocusPadding(48,16,48,90);

        progressBar = (HorizontalProgressBar) rootView.findViewById(R.id.view_group_progressbar);
        progressBar.setColor(
                ResManager.getInstance().getColor(R.color.color_play_progress),
                ResManager.getInstance().getColor(R.color.transparent));

        // Placeholder background until setBackgroundByUrl loads the image for the current model.
        bgImage.setImageDrawable(UiHelper.createBackgroundDrawable());

        playBgView.setOnFocusChangeListener(focusChangeListener);
        // Three outcomes: if the open-VIP text and the tips layout are both visible, the member
        // charge flow starts; if the error text is visible, its text is shown as a toast; if
        // neither text is visible, setPlayStatus(11, true) is sent. The open-VIP text visible
        // without the tips layout or error text does nothing.
        playBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openVipText.getVisibility() == View.VISIBLE
                        && playTipsLayout.getVisibility() == View.VISIBLE) {
                    MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
                    // memberChargeListener restarts playData when the charge page closes with an
                    // allowed code.
                    chargeParams.closeListener = memberChargeListener;
                    chargeParams.memberCode = PlayInfoCenter.getPlayInfo().getProductCode();
                    chargeParams.isAuth = true;
                    chargeParams.addFlag(1);
                    MemberManager.getInstance().charge(chargeParams);
                } else {
                    if (openVipText.getVisibility() == View.VISIBLE || errorText.getVisibility() == View.VISIBLE) {
                        if (errorText.getVisibility() == View.VISIBLE) {
                            String toastInfo = errorText.getText().toString();
                            if (!TextUtils.isEmpty(toastInfo)) {
                                ToastWidget.makeText(PageManager.getInstance().getTopActivity(), toastInfo, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        playerView.setPlayStatus(11, true);
                    }
                }
            }
        });

        // These overlay views are found after the click listener above is attached; the listener
        // only reads them on click, when bindView has already finished.
        playTipsLayout = (FocusRelativeLayout) rootView.findViewById(R.id.group_play_tips_layout);
        playTypeLayout = (FocusRelativeLayout) rootView.findViewById(R.id.group_play_type_layout);
        playTypeImg = (FocusImageView) rootView.findViewById(R.id.group_play_type_img);
        playTypeImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_detail_play_view));
        playTypeText = (FocusTextView) rootView.findViewById(R.id.group_play_type_text);
        memberTipText = (FocusTextView) rootView.findViewById(R.id.group_play_member_tip_text);
        openVipText = (FocusTextView) rootView.findViewById(R.id.group_play_open_vip_text);
        // Rounded, colored background for the open-VIP prompt; see RoundedBackgroundDrawable.
        openVipText.setBackgroundDrawable(new RoundedBackgroundDrawable());
        errorText = (FocusTextView) rootView.findViewById(R.id.group_play_error_text);
    }

    @Override
    public <T> void setData(T data) {
        // Only a VideoDetail is handled. It becomes both pendingData and currentData, and the
        // collect state is fetched at once; the answer comes back in feedbackListener.
        if (data instanceof GlobalModel.VideoDetail) {
            firstEnter = false;
            subjectCode = PlaybackSession.getInstance().getStaticNavCode();
            pendingData = (GlobalModel.VideoDetail) data;
            currentData = pendingData;
            StorageHelper.getInstance().getCollectRecord(currentData.channelName, -1, feedbackListener);

            CommonUtil.isSimplifyMode();

            // Without subject items nothing below runs: no play list, no PlayData and no playback,
            // and the player views keep their layout visibility.
            if (SubjectUtils.hasSubjectItems(currentData)) {
                playBgView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);

                // 引导图
                if (currentData != null && currentData.extra instanceof SequenceAdItemStruct) {
                    playBgView.setNextFocusDownId(R.id.group_guide_layout);
                    guideAd = (SequenceAdItemStruct) currentData.extra;
                    HttpRequest.execute(null, new InputOutputTask[]{new AdAppDownloadTask(guideAd)});
                    if (!TextUtils.isEmpty(guideAd.adCreativeURLGuidePic)) {
                        gapLine.setVisibility(View.INVISIBLE);
                        playBgView.setHasViewBelow(true);
                    }
                    guideLayout.setVisibility(View.VISIBLE);
                } else {
                    guideLayout.setVisibility(View.INVISIBLE);
                }
                // When neither the guide nor the description panel is visible, down focus from the
                // player background goes to the play button. The description visibility here comes
                // from the layout or an earlier updateDescripLayout.
                if (guideLayout.getVisibility() != View.VISIBLE && descripLayout.getVisibility() != View.VISIBLE) {
                    playBgView.setNextFocusDownId(R.id.group_play_btn);
                }
                setBackgroundByUrl();

                // The list is replaced, not appended to, so a second setData does not leave old
                // items behind.
                playList.clear();
                playList.addAll(currentData.iconCache.get(0).items);

                titleText.setText(currentData.tagName);

                // Looks for the item whose linkValue equals the session's second code for this
                // channel. Example: linkValues "a", "b", "c" with secondCode "b" give playIndex 1.
                // With no match, playIndex keeps its current value: the restored index or 0.
                String secondCode = PlaybackSession.getInstance().getSecondCode(currentData.channelName);
                if (!TextUtils.isEmpty(secondCode)) {
                    ArrayList<GlobalModel.NavigationInfo> items = currentData.iconCache.get(0).items;
                    for (int i = 0; i < items.size(); i++) {
                        GlobalModel.NavigationInfo navItem = items.get(i);
                        String nameCode = navItem.linkValue;
                        if (secondCode.equals(nameCode)) {
                            playIndex = i;
                            break;
                        }
                    }
                }

                // buildPlayData must come first because startPlay uses playData; navChanged true
                // makes startPlay play it as built, with no item change.
                buildPlayData(playIndex);
                startPlay(playIndex, true);

                // Focus is restored only after a bundle restore with an area from 1 to 5; area 3
                // (play button) falls to the last branch.
                if (restoredFromBundle && hasSavedFocus()) {
                    if (FOCUS_AREA_COLLECT == focusArea) {
                        focusLayout.setFocusedView(collectButton, 0);
                    } else if (FOCUS_AREA_PLAYVIEW == focusArea) {
                        focusLayout.setFocusedView(playBgView, 0);
                    } else if (FOCUS_AREA_DESCRIP == focusArea) {
                        focusLayout.setFocusedView(descripLayout, 0);
                    } else if (FOCUS_AREA_GUIDE == focusArea) {
                        focusLayout.setFocusedView(guideLayout, 0);
                    } else {
                        focusLayout.setFocusedView(playButton, 0);
                    }
                }

                // After a restore, the cached background ad for this uuid and subject code is
                // reported as exposed again.
                if (restoredFromBundle) {
                    BgAdItemStruct bgAd = SubjectInfoCache.getBgAd(uuid, subjectCode);
                    if (bgAd != null) {
                        AdAccess.ins().actionSubjectBgExpose(bgAd);
                    }
                }
            }
        }
    }

    @Override
    public <T> void handleMessage(int action, T data) {
        super.handleMessage(action, data);
        switch (action) {
            // Only stores the new detail; the screen keeps currentData until listItemClickListener
            // sees a navigation change.
            case GroupSubjectPageManager.EVENT_UPDATE_DATA:// 一级栏目导航切换
                if (data instanceof GlobalModel.VideoDetail) {
                    pendingData = (GlobalModel.VideoDetail) data;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // The previous navigation code is saved with the play index, so the restored page can
            // pass it on as playSubjectCode.
            bundle.putInt(KEY_PLAY_INDEX, playIndex);
            bundle.putString(KEY_PLAY_SUBJECTCODE, PlaybackSession.getInstance().getPreNavCode());

            // Areas are checked in order: collect, player background, play button, then a stored
            // focusArea of 2 (set in onTipClick), then description and guide. Example: focus has
            // moved off the player after a tip click, so focusArea is 2 and the player area is
            // still saved. With none of these, 0 is saved.
            int targetFocusArea = 0;
            if (collectButton.hasFocus()) {
                targetFocusArea = FOCUS_AREA_COLLECT;
            } else if (playBgView.hasFocus()) {
                targetFocusArea = FOCUS_AREA_PLAYVIEW;
            } else if (playButton.hasFocus()) {
                targetFocusArea = FOCUS_AREA_PLAY_BUTTON;
            } else if (focusArea == 2) {
                targetFocusArea = focusArea;
            } else if (descripLayout.hasFocus()) {
                targetFocusArea = FOCUS_AREA_DESCRIP;
            } else if (guideLayout.hasFocus()) {
                targetFocusArea = FOCUS_AREA_GUIDE;
            }
            bundle.putInt(KEY_LEFT_FOCUS_AREA, targetFocusArea);
        }
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (data != null && data instanceof Bundle) {
            // restoredFromBundle makes setData restore focus and report the background ad, and
            // stops onPlayInfoReady from forwarding the play index.
            restoredFromBundle = true;
            Bundle bundle = (Bundle) data;
            // Values are read back under the keys and types that onSaveBundle wrote.
            playIndex = (Integer) bundle.get(KEY_PLAY_INDEX);
            focusArea = (Integer) bundle.get(KEY_LEFT_FOCUS_AREA);
            playSubjectCode = (String) bundle.get(KEY_PLAY_SUBJECTCODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping guideAd stops later image loads from reporting it; the cached background ad is
        // removed under the same uuid and subject code key.
        guideAd = null;
        SubjectInfoCache.removeBgAd(uuid, subjectCode);
    }

    /**
     * Player window in screen coordinates, 60 to 1020 across and 240 to 780 down before scaling,
     * which is a 960 by 540 area; buildPlayData passes it to the player.
     */
    private Rect playRect = new Rect(
            ScaleUtil.scale(60),
            ScaleUtil.scale(240),
            ScaleUtil.scale(1020),
            ScaleUtil.scale(780));

    /**
     * A non-null record means this subject is already collected; type, key and success are not
     * read. updateCollectButton then redraws the button and makes it visible.
     */
    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String key, boolean success, T data) {
            if (data != null) {
                collected = true;
            } else {
                collected = false;
            }

            updateCollectButton();
        }
    };

    GradientDrawable bgGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{
                    Color.parseColor("#01050d"), Color.parseColor("#000e2e")});

    /**
     * Registered on playerView in buildPlayData; it updates this manager's fields and views as
     * playback goes on.
     */
    private IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {

        // Set for live content types in onPreparePlayInfo and cleared only on message 21; while
        // set, the progress bar stays hidden on messages 10 and 4.
        boolean isSpecialContent = false;

        @Override
        public void onPreparePlayInfo(String tag, PlayInfo playInfo, int playIndex) {
            // A sequence ad with a guide picture wins. Otherwise currentData.extra is used only
            // when its sid equals the channel name, and then with guideAdPlaying true; in every
            // other case there is no guide ad.
            super.onPreparePlayInfo(tag, playInfo, playIndex);
            // 得到sequence广告数据
            if (!checkSequenceAd(playInfo)) {
                if (currentData != null && currentData.extra instanceof SequenceAdItemStruct) {
                    SequenceAdItemStruct adItem = (SequenceAdItemStruct) currentData.extra;
                    if (currentData.channelName.equals(adItem.sid)) {
                        guideAd = adItem;
                        guideAdPlaying = true;
                    } else {
                        guideAd = null;
                        guideAdPlaying = false;
                    }
                } else {
                    guideAd = null;
                    guideAdPlaying = false;
                }
            }
            // The same placeholder drawable is passed for the loading, empty and failed states of
            // the guide image.
            Drawable defaultDrawable = PosterImageLoader.createPlaceholder(new int[]{0, 0, 0, 0});
            if (guideAd != null) {
                guideAdImg.loadNetImg(guideAd.adCreativeURLGuidePic, 0, defaultDrawable, defaultDrawable, defaultDrawable, imageLoadListener);
                guideLayout.setVisibility(View.VISIBLE);
            } else {
                guideLayout.setVisibility(View.INVISIBLE);
            }
            // Only the upper bound is checked before reading the item for this index.
            if (playList != null && playIndex < playList.size()) {
                GlobalModel.NavigationInfo navItem = playList.get(playIndex);
                updateDescripLayout(navItem);
            }

            // The live flag only ever turns on here; message 21 turns it off.
            String contentType = playInfo.getContentType();
            if (SubjectUtils.isLiveContentType(contentType)) {
                isSpecialContent = true;
            }
        }

        @Override
        public void onPlayInfoReady(PlayInfo playInfo, PlayInfo curPlayInfo, int playIndex) {
            super.onPlayInfoReady(playInfo, curPlayInfo, playIndex);
            // The index reported by the player replaces the local playIndex, so later saves and
            // clicks use what is actually playing.
            GroupLeftViewManager.this.playIndex = playIndex;
            // A new item clears the progress, overlays, trial flag and exit type that the previous
            // item left.
            progressBar.setProgress(0f);
            playTipsLayout.setVisibility(View.INVISIBLE);
            openVipText.setVisibility(View.INVISIBLE);
            needVipToSee = false;
            exitType = "";
            // currentData must be set. The index is forwarded to the player window only on a fresh
            // entry and only when the session has a second code for this channel.
            String secondCode = PlaybackSession.getInstance().getSecondCode(currentData.channelName);
            if (!restoredFromBundle && !TextUtils.isEmpty(secondCode) && eventListener != null) {
                eventListener.handleViewManager(GroupSubjectPageManager.PLAYER_WINDOW_VIEW_MANAGER_ID, GroupSubjectPageManager.MSG_PLAYEVENT_PLAY_PROGRAM, playIndex);
            }
        }

        @Override
        public void onPlayTimeChanged(long pos, long realPos, long dur) {
            super.onPlayTimeChanged(pos, realPos, dur);
            // playTime keeps pos, while the progress uses realPos. Example: realPos 30000 and dur
            // 120000 give 0.25; a dur of 0 or less gives 0.
            playTime = pos;
            float progress = 0f;
            if (dur <= 0) {
                progress = 0;
            } else {
                progress = (realPos * 1.0f) / dur * 1.0f;
            }
            progressBar.setProgress(progress);

        }

        @Override
        public void onStartPlay(PlayInfo playData, PlayInfo curPlayInfo, int playIndex) {
            super.onStartPlay(playData, curPlayInfo, playIndex);
            if (curPlayInfo != null) {
                // Reads the sequence ad under "subject.sequence.ad.key"; with metadata, the player
                // shows copyLink as a tip, linkable when supportLink is 1.
                Map<String, Object> expandData = curPlayInfo.getExpandData();
                if (expandData != null && expandData instanceof Map) {
                    sequenceAd = (SequenceAdItemStruct) expandData.get("subject.sequence.ad.key");
                    if (sequenceAd != null && sequenceAd.metaData != null) {
                        playerView.showTip(sequenceAd.metaData.copyLink, sequenceAd.metaData.supportLink == 1);
                    }
                }
            }
        }

        @Override
        public void onTipClick(PlayInfo playInfo, PlayInfo curPlayInfo, int playIndex) {
            // Reports the tip click with the current playTime. Setting focusArea to the player
            // area makes a later onSaveBundle keep that area even when the player no longer has
            // focus.
            super.onTipClick(playInfo, curPlayInfo, playIndex);
            if (curPlayInfo != null) {
                Map<String, Object> expandData = curPlayInfo.getExpandData();
                if (expandData != null && expandData instanceof Map) {
                    sequenceAd = (SequenceAdItemStruct) expandData.get("subject.sequence.ad.key");
                    if (sequenceAd != null) {
                        if (AdAccess.ins() != null) {
                            AdAccess.ins().actionSubjectSequenceClick(sequenceAd, playTime);
                        }
                        if (sequenceAd != null && sequenceAd.metaData != null) {
                            focusArea = FOCUS_AREA_PLAYVIEW;
                        }
                    }
                }
            }
        }

        @Override
        public Object onPlayEvent(MsgPlayEvent playEvent) {
            // Message ids 12 and 25 return true and 14 returns false, without reaching super;
            // every other id falls through to the result of super.onPlayEvent.
            if (playEvent != null) {
                switch (playEvent.getMsgId()) {
                    case 12:
                    case 25:
                        return true;
                    // Message 7 stops the playing state, adopts an Integer payload as playIndex,
                    // refreshes the description for it and forwards the payload to the player
                    // window view manager.
                    case 7:
                        playing = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0f);
                        if (playEvent.getObj() instanceof Integer) {
                            int Index = (Integer) playEvent.getObj();
                            playIndex = Index;
                        }
                        if (playList != null && playIndex < playList.size()) {
                            GlobalModel.NavigationInfo navItem = playList.get(playIndex);
                            updateDescripLayout(navItem);
                        }
                        if (eventListener != null) {
                            eventListener.handleViewManager(GroupSubjectPageManager.PLAYER_WINDOW_VIEW_MANAGER_ID, GroupSubjectPageManager.MSG_PLAYEVENT_PLAY_PROGRAM, playEvent.getObj());
                        }
                        break;
                    // Message 10: the progress bar is shown only in small mode, when it is hidden
                    // and the content is not live; a pending sequence ad is reported as started.
                    case 10:
                        playing = true;
                        adPlaying = false;
                        if (smallMode && View.INVISIBLE == progressBar.getVisibility()) {
                            if (!isSpecialContent)
                                progressBar.setVisibility(View.VISIBLE);
                        }
                        if (sequenceAd != null) {
                            if (AdAccess.ins() != null) {
                                AdAccess.ins().actionSubjectSequencePlayingStart(sequenceAd);
                            }
                        }
                        break;
                    // Message 11 clears the playing state and hides the progress bar.
                    case 11:
                        playing = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 20://取消错误显示
                        needVipToSee = false;
                        exitType = "";
                        break;
                    // Message 21 reports the sequence ad end with playTime, then clears the ad and
                    // the live flag so the next item starts with neither.
                    case 21:
                        playTypeLayout.setVisibility(View.INVISIBLE);
                        needVipToSee = false;
                        if (sequenceAd != null) {
                            if (AdAccess.ins() != null) {
                                AdAccess.ins().actionSubjectSequencePlayingEnd(sequenceAd,playTime);
                            }
                        }
                        sequenceAd = null;
                        isSpecialContent = false;
                        break;
                    // Message 22 carries a Boolean trial flag. All overlay parts are reset first;
                    // a true flag then shows the trial label, only in small mode, and a false flag
                    // hides it. The progress bar is shown in small mode whatever the live flag.
                    case 22:
                        if (playEvent.getObj() instanceof Boolean) {//需外部界面响应界面的显示
                            needVipToSee = (Boolean) playEvent.getObj();
                            if (smallMode) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            memberTipText.setVisibility(View.INVISIBLE);
                            openVipText.setVisibility(View.INVISIBLE);
                            playTipsLayout.setBackgroundDrawable(null);
                            errorText.setVisibility(View.GONE);
                            if ((Boolean) playEvent.getObj()) {
                                if (smallMode) {
                                    playTipsLayout.setVisibility(View.VISIBLE);
                                    playTypeLayout.setVisibility(View.VISIBLE);
                                    playTypeText.setText(ResManager.getInstance().getString(R.string.sub_play_toseeing));
                                }
                            } else {
                                playTipsLayout.setVisibility(View.INVISIBLE);
                                playTypeLayout.setVisibility(View.INVISIBLE);
                                playTypeText.setText("");
                            }
                        }
                        break;
                    // Message 4 means the window is small again. The trial-over hint and trial
                    // label are shown again from exitType and needVipToSee, because full screen
                    // had hidden or skipped them.
                    case 4:
                        smallMode = true;
                        SubjectStats.reportWindowSwitch(currentData == null ? "" : currentData.channelName, "window");

                        if (exitType == "playauthfaildexitwithtoseecomplete") {
                            showOpenVipHint();
                        }
                        if (needVipToSee) {
                            playTipsLayout.setVisibility(View.VISIBLE);
                            playTypeLayout.setVisibility(View.VISIBLE);
                            playTypeText.setText(ResManager.getInstance().getString(R.string.sub_play_toseeing));
                        }
                        // The progress bar comes back only while playing, for non-live content and
                        // outside an ad.
                        if (playing && View.INVISIBLE == progressBar.getVisibility()) {
                            if (!isSpecialContent
                                    && !adPlaying)
                                progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Message 3 means full screen; the progress bar and play type label are hidden
                    // until message 4.
                    case 3:
                        smallMode = false;
                        SubjectStats.reportWindowSwitch(currentData == null ? "" : currentData.channelName, "full");

                        progressBar.setVisibility(View.INVISIBLE);
                        playTypeLayout.setVisibility(View.INVISIBLE);
                        break;
                    // Message 23 marks an ad as playing and hides the progress bar until message
                    // 10 clears it.
                    case 23:
                        adPlaying = true;
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    // Messages 0 and 2 show long toasts with resource strings.
                    case 0:
                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                                ResManager.getInstance().getString(R.string.sub_playbefore_toast),
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                                ResManager.getInstance().getString(R.string.sub_playend_toast),
                                Toast.LENGTH_LONG).show();
                        break;
                    case 14:
                        return false;
                    default:
                        break;
                }
            }
            return super.onPlayEvent(playEvent);
        }

        @Override
        public boolean handPlayerError(int exitCode) {
            // Exit code 9 sets play status 11 to false and leaves with "nocopyrightexit". Other
            // codes go to super, and on the last item leave with "playendexit". Example: 5 items
            // with playIndex 4 end the list. The error always counts as handled.
            if (exitCode == 9) {
                playerView.setPlayStatus(11, false);
                exit("nocopyrightexit");
            } else {
                super.handPlayerError(exitCode);
                if (playList != null && playList.size() > 0 && playIndex == (playList.size() - 1)) {
                    exit("playendexit");
                }
            }
            return true;
        }

        @Override
        public void exit(String exitType) {
            super.exit(exitType);
            // The exit type is stored before any branch so message 4 can read it later.
            GroupLeftViewManager.this.exitType = exitType;
            if ("playendexit".equals(exitType)) {
                // At the end of the list the index returns to 0. The previous navigation code is
                // saved as playSubjectCode and passed on with MSG_PLAYEVENT_PLAY_EXIT.
                playIndex = 0;
                playSubjectCode = PlaybackSession.getInstance().getPreNavCode();
                if (eventListener != null) {
                    eventListener.handleViewManager(GroupSubjectPageManager.PLAYER_WINDOW_VIEW_MANAGER_ID, GroupSubjectPageManager.MSG_PLAYEVENT_PLAY_EXIT, playSubjectCode);
                }
            } else if (exitType == "playauthfaildexitwithnotosee") {// 未开通会员
                if (smallMode) {
                    progressBar.setVisibility(View.INVISIBLE);
                    playTipsLayout.setVisibility(View.VISIBLE);
                    playTipsLayout.setBackgroundDrawable(bgGradient);
                    playTypeLayout.setVisibility(View.GONE);
                    memberTipText.setVisibility(View.VISIBLE);
                    memberTipText.setText(ResManager.getInstance().getString(R.string.detail_play_please_openvip));
                    openVipText.setVisibility(View.VISIBLE);
                    openVipText.setText(ResManager.getInstance().getString(R.string.group_play_click_openvip));
                    errorText.setVisibility(View.GONE);
                }
            } else if (exitType == "playauthfaildexitwithtoseecomplete") {// 试看结束
                needVipToSee = false;
                if (smallMode) {
                    progressBar.setVisibility(View.INVISIBLE);
                    showOpenVipHint();
                }
            } else if (exitType == "nocopyrightexit") {// 版权限制
                progressBar.setVisibility(View.INVISIBLE);
                playTypeLayout.setVisibility(View.GONE);
                playTipsLayout.setVisibility(View.VISIBLE);
                playTipsLayout.setBackgroundDrawable(bgGradient);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("抱歉，由于版权限制，您所在的地区无法观看该视频");
                memberTipText.setVisibility(View.GONE);
                openVipText.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Only focus gains are handled. The first gain after bindView maps the saved focusArea to a
     * view (0 and 2 give the player background). Later gains record whichever of the five views
     * holds focus.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (firstFocusPending) {
                    firstFocusPending = false;
                    if (focusArea == 0 || focusArea == FOCUS_AREA_PLAYVIEW) {
                        lastFocusView = playBgView;
                    } else if (focusArea == FOCUS_AREA_COLLECT) {
                        lastFocusView = collectButton;
                    } else if (focusArea == FOCUS_AREA_PLAY_BUTTON) {
                        lastFocusView = playButton;
                    } else if (focusArea == FOCUS_AREA_DESCRIP) {
                        lastFocusView = descripLayout;
                    } else if (focusArea == FOCUS_AREA_GUIDE) {
                        lastFocusView = guideLayout;
                    }
                } else {
                    if (playBgView.hasFocus()) {
                        lastFocusView = playBgView;
                    } else if (collectButton.hasFocus()) {
                        lastFocusView = collectButton;
                    } else if (playButton.hasFocus()) {
                        lastFocusView = playButton;
                    } else if (descripLayout.hasFocus()) {
                        lastFocusView = descripLayout;
                    } else if (guideLayout.hasFocus()) {
                        lastFocusView = guideLayout;
                    }
                }
            }
        }
    };

    /**
     * Exposed through getListItemClickListener. The title always comes from pendingData, so it can
     * show the newer detail before currentData is swapped.
     */
    private IListItemClickListener listItemClickListener = new IListItemClickListener() {
        @Override
        public void onItemClick(int playIndex, boolean listSelected) {
            titleText.setText(pendingData == null ? "" : pendingData.tagName);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            // Selecting the item that is already playing repeats the player background click
            // without the charge path: error text is shown as a toast, a visible open-VIP prompt
            // does nothing, and otherwise setPlayStatus(11, true) is sent.
            if (listSelected && GroupLeftViewManager.this.playIndex == playIndex) {
                if (openVipText.getVisibility() == View.VISIBLE || errorText.getVisibility() == View.VISIBLE) {
                    if (errorText.getVisibility() == View.VISIBLE) {
                        String toastInfo = errorText.getText().toString();
                        if (!TextUtils.isEmpty(toastInfo)) {
                            ToastWidget.makeText(PageManager.getInstance().getTopActivity(), toastInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    playerView.setPlayStatus(11, true);
                }
            } else {
                // Any other item clears the overlays and the trial flag before playing.
                playTipsLayout.setVisibility(View.INVISIBLE);
                openVipText.setVisibility(View.INVISIBLE);
                errorText.setVisibility(View.INVISIBLE);
                boolean navChanged = PlaybackSession.getInstance().hasNavChanged();
                needVipToSee = false;
                // After a navigation change the pending detail is adopted, the play list is
                // rebuilt when it has items, and PlayData is rebuilt for the clicked index.
                // Without a change, startPlay switches the item inside the existing playData.
                if (navChanged) {
                    currentData = pendingData;
                    if (currentData != null && SubjectUtils.hasSubjectItems(currentData)) {
                        playList.clear();
                        playList.addAll(currentData.iconCache.get(0).items);
                    }
                    buildPlayData(playIndex);
                    startPlay(playIndex, navChanged);
                } else {
                    startPlay(playIndex, navChanged);
                }
            }
        }
    };

    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Statistics are reported only when the session has a current model, using the button
            // text from before the toggle.
            if (PlaybackSession.getInstance().getCurrentModel() != null) {
                GlobalModel.VideoDetail detailModel = PlaybackSession.getInstance().getCurrentModel();
                String lastFirstNavName = PlaybackSession.getInstance().getStaticNavCode();
                SubjectStats.reportSubjectClick(detailModel.channelName, lastFirstNavName, detailModel.width + "",
                        "", "", collectButton.getBtnText() + "",
                        "",
                        "", "", "", "", "");
            }
            // The history record is built from currentData with link type 4, then saved locally
            // with the new state and added to or deleted from the user's remote list.
            DBDefine.INFO_HISTORY historyInfo = SubjectUtils.toHistoryInfo(currentData, true);
            if (historyInfo != null) {
                historyInfo.linkType = 4;
            }
            StorageHelper.getInstance().saveCollectRecord(historyInfo, !collected);
            if (!collected) {
                UserDataHttpRequests.addSubject(historyInfo, null);
            } else {
                UserDataHttpRequests.deleteSubject(historyInfo.sid, null);
            }

            // The toast is chosen while collected still holds the old state.
            showCollectToast();

            boolean isGroup = currentData == null ? false : currentData.level == 1;
            // Text and icons are chosen for the new state (the reverse of collected); the flag is
            // inverted last.
            int resId = SubjectUtils.getSubscribeTextRes(!collected, isGroup);
            Drawable iconNormal, iconFocused;
            if (collected) {
                iconNormal = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
            } else {
                iconNormal = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
            }
            collectButton.setBtnText(ResManager.getInstance().getString(resId));
            collectButton.setBtnIcons(iconNormal, iconFocused);
            collected = !collected;
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the click, then routes by the current item's fields: duration as link type,
            // extra3 as content type, extra1 as link value and extra4 as parent sid.
            if (playList != null && playIndex < playList.size()) {
                GlobalModel.NavigationInfo navItem = playList.get(playIndex);
                if (currentData != null) {
                    String firstName = "";
                    if (currentData.iconCache != null && currentData.iconCache.size() > 0) {
                        firstName = currentData.iconCache.get(0).name;
                    }
                    String lastFirstNavName = PlaybackSession.getInstance().getStaticNavCode();
                    SubjectStats.reportSubjectClick(currentData.channelName, lastFirstNavName, currentData.width + "",
                            "", "", playButton.getBtnText() + "",
                            navItem.duration + "",
                            navItem.extra1, navItem.language, navItem.extra4,
                            "", "");
                }
                BasicRouterInfo.BasicRouterInfoBuilder routerBuilder = new BasicRouterInfo.BasicRouterInfoBuilder();
                routerBuilder.setLinkType(navItem.duration);
                routerBuilder.setContentType(navItem.extra3);
                routerBuilder.setLinkValue(navItem.extra1);
                routerBuilder.setParentSid(navItem.extra4);
                AppRouterUtil.routerTo(focusLayout.getContext(), routerBuilder.build());
            }
        }
    };

    private MoreTvAMDefine.OnMemberChargeListener memberChargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
        @Override
        public void onClosePage(int pageName, int exitType, Object extra) {
            // Playback is restarted with the current playData only when AccountMemberLog allows
            // this page and exit code.
            if (AccountMemberLog.isAllowedCode(pageName, exitType)) {
                playerView.startPlay(playData);
            }
        }
    };

    public IListItemClickListener getListItemClickListener() {
        return listItemClickListener;
    }

    /**
     * currentData must be set. The listener is attached again on every build, and the play list
     * helper gets the whole playList.
     */
    private void buildPlayData(int playIndex) {
        playData = null;

        if (playerView != null) {
            playerView.setPlayEventListener(playerEventListener);
        }
        PlayData.Builder builder = new PlayData.Builder();
        builder.listContentType(currentData.albumSid);
        builder.rect(playRect);
        builder.playMode(PlayDefine.PlayMode.MODE_COMBINATION);
        builder.playIndex(playIndex);
        builder.playListHelper(SinglePagePlayListHelper.create(SubjectUtils.toPlayInfoList(playList)));
        // The item's link type decides how it is identified: 27, 7 and 33 pass sid with content
        // types "webcast", "live" and "sportlive"; 96 passes parentSid as pid and linkValue as
        // sid; 95 passes linkValue as vid; an "ad_video" item with extra6 plays that URL as a
        // single VideoItem. Any other item passes only the index and list.
        if (playList != null && playList.size() > 0 && playIndex < playList.size()) {
            GlobalModel.NavigationInfo navItem = playList.get(playIndex);

            if (27 == navItem.linkType) {
                builder.sid(navItem.sid);
                builder.contentType("webcast");
            } else if (7 == navItem.linkType) {
                builder.sid(navItem.sid);
                builder.contentType("live");
            } else if (33 == navItem.linkType) {
                builder.sid(navItem.sid);
                builder.contentType("sportlive");
            } else if (navItem.linkType == 96) {
                builder.pid(navItem.parentSid);
                builder.sid(navItem.linkValue);
            } else if (navItem.linkType == 95) {
                builder.vid(navItem.linkValue);
            } else if ("ad_video".equals(navItem.contentType)
                    && !TextUtils.isEmpty(navItem.extra6)) {
                VideoItem videoItem = new VideoItem();
                videoItem.extra = navItem.extra7;
                videoItem.playUrl = navItem.extra6;
                List<VideoItem> itemList = new ArrayList<>();
                itemList.add(videoItem);
                builder.playUrlList(itemList);
            }
        }
        playData = builder.create();
    }

    /**
     * playData must already be built. Out-of-range indices do nothing. With navChanged true the
     * built playData is played as is.
     */
    public void startPlay(int playIndex, boolean navChanged) {
        if (playList != null && playIndex < playList.size()) {
            GlobalModel.NavigationInfo navItem = playList.get(playIndex);
            updateDescripLayout(navItem);
            // Without a navigation change the current play index is recorded, and only items of
            // link type 96 or 95 switch the item inside playData; for other types the existing
            // playData is started unchanged.
            if (!navChanged) {
                PlayUtil.recordPlayIndex(PlayInfoCenter.getPlayData());
                if (navItem.linkType == 96) {
                    playData.changePlayItem(
                            navItem.parentSid,
                            navItem.linkValue, "", playIndex);
                } else if (navItem.linkType == 95) {
                    playData.changePlayItem("", "", navItem.linkValue, playIndex);
                }
            }
            playerView.startPlay(playData);
        }
    }

    private void updateCollectButton() {
        // Counts as a group only when currentData exists and level is 1. The button becomes
        // visible only once the collect state is known.
        boolean isGroup = true;
        if (collectButton != null) {
            if (currentData == null) {
                isGroup = false;
            } else if (currentData.level != 1) {
                isGroup = false;
            }
            // Collected items get the filled star icons, the others the outline star icons.
            int resId = SubjectUtils.getSubscribeTextRes(collected, isGroup);
            Drawable iconNormal, iconFocused;
            if (collected) {
                iconNormal = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
            } else {
                iconNormal = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
            }
            collectButton.setBtnText(ResManager.getInstance().getString(resId));
            collectButton.setBtnIcons(iconNormal, iconFocused);
            collectButton.setVisibility(View.VISIBLE);
        }
    }

    private void showCollectToast() {
        // A missing currentData counts as not a group, as in the collect click.
        boolean isGroup = currentData == null ? false : currentData.level == 1;
        int resToastId = SubjectUtils.getSubscribeToastRes(collected, isGroup);
        ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                ResManager.getInstance().getString(resToastId),
                Toast.LENGTH_SHORT).show();
    }

    private boolean hasSavedFocus() {
        // True for the five area codes; 0 or any other value means no saved focus.
        return focusArea == FOCUS_AREA_COLLECT || focusArea == FOCUS_AREA_PLAYVIEW || focusArea == FOCUS_AREA_PLAY_BUTTON
                || focusArea == FOCUS_AREA_DESCRIP
                || focusArea == FOCUS_AREA_GUIDE;
    }

    public boolean getIsFirstEnterPage() {
        return firstEnter;
    }

    public void finishPlayer() {
        // No-op when bindView has not found the player.
        if (playerView != null) {
            playerView.finishPlay();
        }
    }

    public boolean ismIsSmallMode() {
        return smallMode;
    }

    private void showOpenVipHint() {
        // Used after a trial ends, both from exit and on return to the small window; it leaves the
        // progress bar as it is.
        playTipsLayout.setVisibility(View.VISIBLE);
        playTipsLayout.setBackgroundDrawable(bgGradient);
        playTypeLayout.setVisibility(View.GONE);
        memberTipText.setVisibility(View.VISIBLE);
        memberTipText.setText(ResManager.getInstance().getString(R.string.sub_play_tosee_over));
        openVipText.setText(ResManager.getInstance().getString(R.string.group_play_click_openvip));
        openVipText.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    /**
     * 更新简介内容
     */
    private void updateDescripLayout(GlobalModel.NavigationInfo navInfo) {
        // The description text comes from currentData.channelCode, else from the item's subtitle,
        // with literal backslash-n and backslash-r turned into line breaks. Example: "a\\nb"
        // becomes two lines.
        if (currentData == null || navInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(currentData.channelCode)) {
            String descripStr = currentData.channelCode;
            descripStr = descripStr.replace("\\n", "\n")
                    .replace("\\r", "\r");
            descripText.setText(descripStr);
        } else if (!TextUtils.isEmpty(navInfo.subtitle)) {
            String descripStr = navInfo.subtitle;
            descripStr = descripStr.replace("\\n", "\n")
                    .replace("\\r", "\r");
            descripText.setText(descripStr);
        } else {
            descripText.setText("");
        }

        RelativeLayout.LayoutParams descripLayoutParams = (RelativeLayout.LayoutParams) descripLayout.getLayoutParams();
        RelativeLayout.LayoutParams descripTextParams = (RelativeLayout.LayoutParams) descripText.getLayoutParams();
        RelativeLayout.LayoutParams jumpParams = (RelativeLayout.LayoutParams) descripJumpImg.getLayoutParams();
        descripTextParams.topMargin = ScaleUtil.scale(24);
        jumpParams.topMargin = ScaleUtil.scale(24);
        // A main feature (duration 1) shows extra2 as subtitle with 2 lines, height 126 and top
        // margin 100; other items show no subtitle, 3 lines, height 174 and top margin 0.
        if (1 == navInfo.duration) {//主片
            subtitleText.setText(navInfo.extra2);
            descripText.setMaxLines(2);
            descripLayoutParams.height = ScaleUtil.scale(126);
            descripLayoutParams.setMargins(ScaleUtil.scale(60), ScaleUtil.scale(100), 0, 0);
        } else {
            subtitleText.setText("");
            descripText.setMaxLines(3);
            descripTextParams.height = ScaleUtil.scale(124);
            descripLayoutParams.height = ScaleUtil.scale(174);
            descripLayoutParams.setMargins(ScaleUtil.scale(60), ScaleUtil.scale(0), 0, 0);
        }
        // Text shorter than the view width minus 30 collapses to one line with height 108.
        // Example: width 600 and text width 400 give one line. The width is from the last layout
        // pass.
        descripText.measure(View.MeasureSpec.AT_MOST, 0);
        int descripViewWidth = descripText.getWidth();
        float length = UiHelper.measureTextWidth(descripText.getText() + "", descripText.getTextSize());
        if (length < descripViewWidth - 30) {
            descripText.setMaxLines(1);
            descripLayoutParams.height = ScaleUtil.scale(108);
            jumpParams.bottomMargin = ScaleUtil.scale(24);
            jumpParams.topMargin = ScaleUtil.scale(24);
            descripTextParams.topMargin = ScaleUtil.scale(33);
        }
        descripText.setLayoutParams(descripTextParams);
        descripJumpImg.setLayoutParams(jumpParams);
        // The gap line shows only when there is description text and the item is a main feature or
        // has extra2.
        if (((1 == navInfo.duration || !TextUtils.isEmpty(navInfo.extra2))
                && !TextUtils.isEmpty(descripText.getText()))) {
            gapLine.setVisibility(View.VISIBLE);
        } else {
            gapLine.setVisibility(View.INVISIBLE);
        }
        // The play button appears only for a main feature and only when the guide panel is hidden.
        if ((navInfo.duration == 1) && (guideLayout.getVisibility() != View.VISIBLE)) {
            playButtonLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButtonLayout.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams descripParams = (RelativeLayout.LayoutParams) descripText.getLayoutParams();
        // The description becomes a focusable link with a jump icon only when currentData is a
        // favorite and has channelCode; otherwise background, shadow and focusability are removed.
        if (currentData.isFavorite && !TextUtils.isEmpty(currentData.channelCode)) {
            descripJumpImg.setVisibility(View.VISIBLE);
            descripLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
            descripLayout.setFocusable(true);
            descripParams.leftMargin = ScaleUtil.scale(24);
        } else {
            descripJumpImg.setVisibility(View.GONE);
            descripLayout.setBackgroundDrawable(null);
            descripLayout.setShadow(null, null);
            descripLayout.setFocusable(false);
            descripParams.leftMargin = 0;
        }

        descripLayout.setLayoutParams(descripLayoutParams);
        descripText.setLayoutParams(descripParams);
        // The panel is hidden when there is no text source or the guide panel is visible.
        if ((TextUtils.isEmpty(currentData.channelCode)
                && TextUtils.isEmpty(navInfo.subtitle))
                || guideLayout.getVisibility() == View.VISIBLE) {
            descripLayout.setVisibility(View.INVISIBLE);
        } else {
            descripLayout.setVisibility(View.VISIBLE);
        }

        //焦点移动
        if (guideLayout.getVisibility() == View.VISIBLE) {
            playBgView.setNextFocusDownId(R.id.group_guide_layout);
        } else if (playButton.getVisibility() == View.VISIBLE) {
            playBgView.setNextFocusDownId(R.id.group_play_btn);
            if (descripLayout == null
                    || !currentData.isFavorite
                    || TextUtils.isEmpty(currentData.channelCode)) {
                playButton.setNextFocusDownId(R.id.group_play_btn);
            } else {
                playButton.setNextFocusDownId(R.id.group_descrip_layout);
            }
        } else if (descripLayout != null && currentData.isFavorite && !TextUtils.isEmpty(currentData.channelCode)) {
            playBgView.setNextFocusDownId(R.id.group_descrip_layout);
        }

        // The player background counts as having a view below when the guide or play button is
        // visible or currentData is a favorite.
        if (guideLayout.getVisibility() == View.VISIBLE || playButton.getVisibility() == View.VISIBLE || currentData.isFavorite) {
            playBgView.setHasViewBelow(true);
        } else {
            playBgView.setHasViewBelow(false);
        }
    }

    /**
     * 设置背景图
     */
    public void setBackgroundByUrl() {
        Drawable defaultDrawable = UiHelper.createBackgroundDrawable();
        // The sid of the session's current model is passed as the image address; without a current
        // model the placeholder stays.
        GlobalModel.VideoDetail detailModel = PlaybackSession.getInstance().getCurrentModel();
        if (detailModel != null) {
            bgImage.loadNetImg(detailModel.sid, 0,
                    defaultDrawable, defaultDrawable, defaultDrawable, null);
        }
    }

    /**
     * sequenceAd is stored whenever the expand data holds one, with or without a guide picture.
     * The result is true only when it has a guide picture, which then becomes guideAd with
     * guideAdPlaying false.
     */
    private boolean checkSequenceAd(PlayInfo playInfo) {
        if (playInfo != null) {
            Map<String, Object> expandData = playInfo.getExpandData();
            if (expandData instanceof Map) {
                if (expandData.get("subject.sequence.ad.key") instanceof SequenceAdItemStruct) {
                    sequenceAd = (SequenceAdItemStruct) expandData.get("subject.sequence.ad.key");
                    if (!TextUtils.isEmpty(sequenceAd.adCreativeURLGuidePic)) {
                        guideAd = sequenceAd;
                        guideAdPlaying = false;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    class RoundedBackgroundDrawable extends GradientDrawable {
        public RoundedBackgroundDrawable() {
            // Corner radius 24, scaled, filled with the open-VIP color.
            int radius = ScaleUtil.scale(24);
            setColor(ResManager.getInstance().getColor(R.color.sub_open_vip));
            setCornerRadius(radius);
        }
    }

    public void setRestFocusView() {
        // Posted 1 ms later on the calling thread's looper. Focus falls back to the player
        // background when no view was recorded or that view is not visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastFocusView == null || lastFocusView.getVisibility() != View.VISIBLE) {
                    lastFocusView = playBgView;
                }
                focusLayout.setFocusedView(lastFocusView, View.FOCUS_DOWN);
            }
        }, 1);
    }

    private SimpleImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Reports play start only for a guide ad that came from currentData.extra, since guide
            // ads from a sequence ad set guideAdPlaying false.
            if (guideAd != null && guideAdPlaying) {
                AdAccess.ins().actionSubjectSequencePlayingStart(guideAd);
            }
        }
    };

    private View.OnClickListener descripClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                BasicRouterInfo info = new BasicRouterInfo();
                // A guide click only reports the ad click, and only when its metadata allows links
                // (supportLink 1); it does not route anywhere.
                if (v.getId() == R.id.group_guide_layout) {
                    if (guideAd.metaData != null) {
                        if (guideAd.metaData.supportLink == 1) {
                            AdAccess.ins().actionSubjectSequenceClick(guideAd, playTime);
                        }
                    }
                } else if (v.getId() == R.id.group_descrip_layout) {
                    // 点击描述信息后打开跳转链接
                    GlobalModel.MessageContent descripModel = null;
                    // The first entry of episodes drives navigation. Its linkValue also fills sid
                    // and title.
                    if (currentData != null && currentData.episodes != null && currentData.episodes.size() > 0) {
                        descripModel = currentData.episodes.get(0);
                        if (descripModel != null) {
                            info.linkType = descripModel.linkType;
                            info.linkValue = descripModel.linkValue;
                            info.sid = descripModel.linkValue;
                            info.title = descripModel.linkValue;
                            info.contentType = descripModel.contentType;
                            info.liveType = descripModel.liveType;
                            info.liveType2 = descripModel.liveType2;
                            info.packageName = descripModel.packageName;
                            info.parentSid = descripModel.parentSid;
                        }
                    }
                    String lastFirstNavName = PlaybackSession.getInstance().getStaticNavCode();
                    if (currentData != null && descripModel != null) {
                        SubjectStats.reportSubjectClick(currentData.channelName, lastFirstNavName, currentData.width + "",
                                "描述信息", "", "描述信息",
                                descripModel.linkType + "", descripModel.linkValue, "", "", "", "");
                    }
                    // Routing runs even when no episode was found, with an empty router info;
                    // statistics are sent only when an episode was found.
                    AppRouterUtil.routerTo(CommonUtil.getAppContext(), info);
                }
            }
        }
    };
}
