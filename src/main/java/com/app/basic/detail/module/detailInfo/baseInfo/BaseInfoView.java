/*
 * Builds and drives the header of a detail page: toolbar and logos, a poster or a focusable play
 * area, the title with a tag icon, a score and subtitle line, a cast-plus-intro block and a
 * horizontal row of action buttons. setData fills all of it once from an AlbumInfo through a fixed
 * sequence of init steps, and later calls are ignored. Clicks on the buttons and the intro are
 * routed by each view's integer tag through doBtnClickEvent, which starts playback, toggles the
 * favorite record, starts a member charge or forwards an event id to
 * DetailDataManager.notifyViewManager. Focus goes through DetailDataManager's focus layout:
 * requestFocusView picks a starting view, dispatchKeyEvent rewires next-focus ids and keeps
 * sideways moves inside, and onFocusStore and onFocusRestore save and restore the focused button
 * by its tag. The member-rights listener registered in init is removed in onDestory.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.DetailDefine.DetailBaseInfoTagType;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.util.ViewFinder;
import com.app.basic.detail.manager.DetailDataManager;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.adInterface.IAdView;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.MemberManager;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.external.config.AppConfig;
import com.lib.core.AppInitializer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.android.toolbar.ToolBarView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;
import com.zalneren.openapi.OpenApiUtil;
import com.app.basic.detail.util.DetailReporter;
import com.app.basic.detail.util.DetailUtils;
import com.app.basic.vod.VodTemplateUtils;
import com.lib.account.task.UserDataHttpRequests;
import com.plugin.res.ResManager;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.FocusDrawable;

import java.util.List;

/**
 * Implements the detail event id constants, so ids such as ID_PLAY_VIEW_CLICK are used
 * unqualified, and IFocusMemory, through which a page-level manager calls onFocusStore,
 * onFocusRestore and getFocusMemoryTag.
 */
public class BaseInfoView extends FocusRelativeLayout implements DetailDefine.DetailEventId , DetailDefine.IFocusMemory{
    private final static String TAG = "BaseInfoView ";

    /**
     * Bundle key under which onFocusStore writes the integer tag of the focused view, and from
     * which onFocusRestore reads it back with -1 as the default.
     */
    private static final String   KEY_FOCUS_MEMORY_BTN_TAG = "key_focus_memory_baseinfo_btn_tag";
    private FocusImageView        mPlayViewBg;
    private NetShadowFocusImageView       mNetPosterImageView;
    private FocusScrollLinearLayout   mButtonLayout;
    private ToolBarView                 mToolbar;

    private AlbumInfo            mProgramInfo;
    /**
     * Copied from DetailDataManager.refreshLocked in setData. When true, a focusable play area
     * replaces the poster, no play button is built and the text width drops from 1282 to 741
     * scaled units.
     */
    private boolean                 mIsHighConfig = false;
    /**
     * Favorite state shown by the collect button. It is set by the stored-record callback and
     * flipped on each collect click before the new state is saved.
     */
    private boolean                 mIsFavorite   = false;
    private boolean                 mIsHasProgram = false;
    /**
     * Lets only the first non-null AlbumInfo fill the view. Nothing here clears it, so later
     * setData calls, including those on resume, change nothing.
     */
    private boolean mIsDataInited = false;
    
    private DetailButtonView mPlayBtn;
    private DetailButtonView mOpenVipBtn;
    private DetailButtonView mCollectBtn;
    
    private View                    mStagePhotonEntranceView;
    
    private FocusTextView mTitleView;
    private NetFocusImageView mVipImg;

    private FocusImageView mDoubanView;
    private FocusTextView mScoreView;

    private FocusTextView mDetailIntroView;
    private NetFocusImageView mFourKImg;
    private DetailBaseInfoTagView mDetailBaseInfoTagView;
    private DetailBaseInfoSubTitleView mDetailBaseInfoSubTitleView;

    private IAdView mTopAdView;
    private IAdView mBtnAdView;
    private NetFocusImageView mMoretvLogo;
    private FocusTextView mCopyRightPrefix;
    private NetFocusImageView mCopyRightLogo;

    /**
     * True only when the latest refreshVipBtnStatus chose the repurchase-complete text, which
     * means a per-sid item the user already has rights to; the charge button then shows a toast
     * instead of charging.
     */
    private boolean mIsChargePayed = false;
    /**
     * Button ad config that initAdArea reads from in-memory storage; detailButtonADrouterOtherPage
     * does nothing while it is null.
     */
    private GlobalModel.ActivityButtonConfig mDetailButtonAdData;
    
    public BaseInfoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates with attachToRoot set to true, so each findViewById below searches the children
        // just inflated into this layout.
        View root = ResManager.getInstance().inflate(R.layout.detail_base_info_view, this, true);
        this.mToolbar = (ToolBarView)root.findViewById(R.id.detail_base_info_toolbar);
        mToolbar.disableRightBorderFocusSearch();
        mToolbar.disableLeftBorderFocusSearch();
        mToolbar.setBiPageName("DetailHomeActivity");
        this.mMoretvLogo = (NetFocusImageView)root.findViewById(R.id.detail_base_info_moretv_logo);
        this.mCopyRightPrefix = (FocusTextView)root.findViewById(R.id.detail_base_info_copyright_prefix);
        mCopyRightPrefix.setVisibility(View.INVISIBLE);
        this.mCopyRightLogo = (NetFocusImageView)root.findViewById(R.id.detail_base_info_copyright_logo);

        this.mStagePhotonEntranceView = root.findViewById(R.id.detail_base_info_stage_photo_entrance_view);
        //海报
        this.mNetPosterImageView = (NetShadowFocusImageView)root.findViewById(R.id.detail_base_info_poster_img);
        //标题
        this.mTitleView = (FocusTextView)root.findViewById(R.id.detail_base_info_title_tv);
        //Vip
        this.mVipImg = (NetFocusImageView)root.findViewById(R.id.detail_base_info_vip_img);
        // RIGHT_OF places the tag icon after the title. initTitleAndVipTag then gives the icon a
        // negative left margin equal to its width and the title a right margin of that width plus
        // 15, which puts the icon about 15 scaled units past the title's text.
        RelativeLayout.LayoutParams vipImgLayoutParams = (RelativeLayout.LayoutParams) mVipImg.getLayoutParams();
        vipImgLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.detail_base_info_title_tv);
        this.mVipImg.setLayoutParams(vipImgLayoutParams);
        //豆瓣评分
        this.mDoubanView = (FocusImageView)root.findViewById(R.id.detail_base_info_douban_img);
        this.mDoubanView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_tag_douban));
        this.mScoreView = (FocusTextView)root.findViewById(R.id.detail_base_info_douban_score_tv);
        this.mFourKImg = (NetFocusImageView)root.findViewById(R.id.detail_base_info_fourk_img);
        this.mDetailBaseInfoSubTitleView = (DetailBaseInfoSubTitleView)root.findViewById(R.id.detail_base_info_sub_title_view);
        this.mDetailBaseInfoTagView = (DetailBaseInfoTagView)root.findViewById(R.id.detail_base_info_tag_view);
        this.mDetailIntroView = (FocusTextView)root.findViewById(R.id.detail_base_info_intro_tv);
        mDetailIntroView.setFocusable(true);
        // Gives the intro a focus background with scale 1.0, so it does not grow on focus, and
        // padding that extends the highlight around the text; the next call draws the highlight
        // behind the text.
        UiHelper.FocusParamsBuilder.create()
                .focusedDrawable(R.drawable.def_btn_focused_bg)
                .scale(1.0f, 1.0f)
                .padding(16, 6, 16, 36).applyTo(mDetailIntroView);
        mDetailIntroView.setDrawFocusAboveContent(false);
        // Adds 11 scaled pixels between intro lines, with a multiplier of 1, on top of the normal
        // line height.
        mDetailIntroView.setLineSpacing(ScaleUtil.scale(11), 1f);
        // Horizontal row that holds the action buttons; the preview lengths of 35 scaled pixels
        // apply at both ends of its scroll.
        this.mButtonLayout = (FocusScrollLinearLayout)root.findViewById(R.id.detail_base_info_button_ll);
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        mButtonLayout.setScrollIngoreEdge(true);
        mButtonLayout.setScrollMode(3);
        mButtonLayout.setPreviewRightLength(ScaleUtil.scale(35));
        mButtonLayout.setPreviewLeftLength(ScaleUtil.scale(35));


        setClickable(false);
        setClipChildren(false);

        // Registered once per instance. onDestory must be called to unregister it.
        MemberManager.getInstance().addRightsListener(mMemberEventListener);
    }

    /**
     * The init steps run in this order because mIsHighConfig must be set before the preview,
     * subtitle, intro and button steps, all of which branch on it. The button row must also be
     * built before the delayed requestFocusView, which picks its target from that row. With
     * isResume false, a non-forced focus request runs 150 ms later.
     */
    public void setData(AlbumInfo data, boolean isResume) {
        if (data != null && !mIsDataInited) {
            // Read before any init step: initPreviewArea, initPlayBtnData, getBaseInfoMaxWidth and
            // the intro tags all branch on this value.
            mIsHighConfig = DetailDataManager.getInstance().refreshLocked;
            mIsDataInited = true;
            this.mProgramInfo = data;
            setShowStagePhotonEntranceView();
            initTopLogo();
            initPreviewArea();
            initTitleAndVipTag();
            initSubTitle();
            initIntroAndTag();
            initBtnArea();
            if(!isResume) {
                // requestFocusView(false) leaves an existing focused view alone, so this only sets
                // a starting focus when nothing already holds it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestFocusView(false);
                    }
                }, 150);
            }
            // Pressing up from the first button in the row goes to the intro. The row always has a
            // child here because initCollectBtn adds one on every build.
            if(mButtonLayout.getChildCount() > 0) {
                mButtonLayout.getChildAt(0).setNextFocusUpId(R.id.detail_base_info_intro_tv);
            }
        }
    }

    /**
     * Shows the stills entrance only when stills is non-empty, and sets its left arrow drawable
     * first. When stills is empty, the entrance keeps the visibility it has in the layout.
     */
    public void setShowStagePhotonEntranceView() {
        if(CollectionUtil.isEmpty(mProgramInfo.stills)) {
        } else {
            FocusImageView arrowLeftImageView = (FocusImageView)mStagePhotonEntranceView.findViewById(R.id.detail_base_info_stage_photo_arrow_left);
            arrowLeftImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.sidetag_arow_left));
            mStagePhotonEntranceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes layoutCode to the toolbar only when it is non-empty; otherwise the toolbar keeps its
     * current layout code.
     */
    public void resetToolbar() {
        if(TextUtils.isEmpty(mProgramInfo.layoutCode)) {
        } else {
            mToolbar.setLayoutCode(mProgramInfo.layoutCode);
        }
    }

    private void initTopLogo() {
        resetToolbar();
        AppConfig appConfig = AppShareManager.getInstance().getConfig();
        if(appConfig != null && !TextUtils.isEmpty(appConfig.detailLogoUrl)) {
            mMoretvLogo.loadNetImg(appConfig.detailLogoUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage != null) {
                        LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) mMoretvLogo.getLayoutParams();
                        logoParams.width = loadedImage.getWidth();
                        logoParams.height = loadedImage.getHeight();
                        mMoretvLogo.setLayoutParams(logoParams);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mMoretvLogo.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.detail_moretv_logo));
                }
            });
        } else {
            mMoretvLogo.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.detail_moretv_logo));
        }

        String copyRightLogoUrl = "";
        if(!TextUtils.isEmpty(copyRightLogoUrl)) {
            mCopyRightLogo.loadNetImg(copyRightLogoUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage != null) {
                        LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) mCopyRightLogo.getLayoutParams();
                        // Scaled through ScaleUtil, unlike the top logo, so its on-screen size
                        // follows the layout scale.
                        logoParams.width = ScaleUtil.scale(loadedImage.getWidth());
                        logoParams.height = ScaleUtil.scale(loadedImage.getHeight());
                        mCopyRightLogo.setLayoutParams(logoParams);
                    }
                    // Runs even when loadedImage is null, so the prefix appears whenever loading
                    // completes.
                    mCopyRightPrefix.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            mCopyRightPrefix.setVisibility(View.GONE);
            mCopyRightLogo.setVisibility(View.GONE);
        }
    }

    /**
     * 预览区域
     */
    private void initPreviewArea() {
        // High config with a focus layout shows a focusable play area instead of the poster: tag
        // TYPE_PLAY_FOCUS_BG, clicks send ID_PLAY_VIEW_CLICK and focus changes send
        // ID_PLAY_VIEW_FOCUS. The poster is hidden in high config even when the play area is not
        // set up.
        if(mIsHighConfig) {
            if(DetailDataManager.getInstance().getFocusLayout() == null) {
            } else {//高配
                // mPlayViewBg is assigned only in this branch, so every other use checks it for
                // null.
                mPlayViewBg = (FocusImageView)findViewById(R.id.detail_base_info_play_view_bg);
                FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f);
                focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
                mPlayViewBg.setFocusParams(focusParams);
                // Pads the focus frame beyond the view bounds on each side, with the most padding
                // at the bottom. The frame is drawn above the content.
                mPlayViewBg.setFocusPadding(49, 17, 49, 91);
                mPlayViewBg.setFocusable(true);
                mPlayViewBg.setDrawFocusAboveContent(true);
                mPlayViewBg.setVisibility(View.VISIBLE);

                mPlayViewBg.setTag(DetailBaseInfoTagType.TYPE_PLAY_FOCUS_BG);
                mPlayViewBg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enventDispatch(ID_PLAY_VIEW_CLICK, null);
                    }
                });
                mPlayViewBg.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        enventDispatch(ID_PLAY_VIEW_FOCUS, hasFocus);
                    }
                });
                // Keyed tags are stored beside the plain tag, so the TYPE_PLAY_FOCUS_BG value set
                // above stays readable through getTag().
                mPlayViewBg.setTag(R.id.detail_left_border_tag, true);
                mPlayViewBg.setTag(R.id.detail_expand_default_focus, true);
            }
            mNetPosterImageView.setVisibility(View.GONE);
        } else {
            if(mPlayViewBg !=null) {
                mPlayViewBg.setTag(R.id.detail_expand_default_focus, false);
            }
            //海报
            Drawable defaultDrawable = VodTemplateUtils.createCornerDrawable();
            mNetPosterImageView.loadNetImg(mProgramInfo.verticalIcon, DetailDefine.DETAIL_IMG_ROUND_CORNER, defaultDrawable, defaultDrawable, defaultDrawable);
        }
    }

    private void initTitleAndVipTag(){
        //标题
        String title = mProgramInfo.title.replace("\\\uff08", "(").replace("\\\uff09", ")").replace("\uff08", " (").replace("\uff09", ")");
        mTitleView.setText(title);

        //Vip
        String imgUrl = AppShareManager.getInstance().getCmsConfigValue(mProgramInfo.tagIconCode, "detail_title");
        DetailUtils.publishDetailInfo(TAG, "vip tag : " + mProgramInfo.tagIconCode + " => " + imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            mVipImg.setVisibility(View.VISIBLE);
            // Width and height come from parseImageSize on the URL, as index 0 and index 1, so the
            // slot is sized before the image loads.
            int[] imgSize = DetailUtils.parseImageSize(imgUrl);
            RelativeLayout.LayoutParams vipImgLayoutParams = (RelativeLayout.LayoutParams) mVipImg.getLayoutParams();
            vipImgLayoutParams.width = ScaleUtil.scale(imgSize[0]);
            vipImgLayoutParams.height = ScaleUtil.scale(imgSize[1]);
            vipImgLayoutParams.leftMargin = -vipImgLayoutParams.width;
            mVipImg.setLayoutParams(vipImgLayoutParams);
            mVipImg.loadNetImg(imgUrl);

            RelativeLayout.LayoutParams titleTvLayoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            // Reserves the icon width plus 15 on the title's right. For a 60-unit icon that is
            // scale(75), while the icon's left margin is -scale(60), which leaves a gap of about
            // scale(15).
            titleTvLayoutParams.rightMargin = ScaleUtil.scale(imgSize[0] + 15); //留出vip的位置
            mTitleView.setLayoutParams(titleTvLayoutParams);
        } else {
            mVipImg.setVisibility(View.GONE);
            RelativeLayout.LayoutParams titleTvLayoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            titleTvLayoutParams.rightMargin = 0;
            mTitleView.setLayoutParams(titleTvLayoutParams);
        }
    }

    /**
     * 副标题（豆瓣评分、4K等）
     */
    private void initSubTitle() {
        //豆瓣评分
        if(TextUtils.isEmpty(mProgramInfo.doubanScore) || !(Float.valueOf(mProgramInfo.doubanScore) > 0)){
            mScoreView.setVisibility(View.GONE);
            mDoubanView.setVisibility(View.GONE);
        } else {
            mScoreView.setText(mProgramInfo.doubanScore);
            mScoreView.setVisibility(View.VISIBLE);
            mDoubanView.setVisibility(View.VISIBLE);
        }

        //4K/蓝光等
        mFourKImg.setVisibility(View.GONE);

        // Subtracts 75+18 scaled units when the score icon is visible and 54+18 when the 4K icon
        // is visible. In low config with a score, that is 1282-28-93, about 1161 scaled units,
        // handed to the subtitle view.
        int maxWidth = getBaseInfoMaxWidth();
        if(mDoubanView.getVisibility() == View.VISIBLE){
            maxWidth -= ScaleUtil.scale(75);
            maxWidth -= ScaleUtil.scale(18);
        }
        if(mFourKImg.getVisibility() == View.VISIBLE){
            maxWidth -= ScaleUtil.scale(54);
            maxWidth -= ScaleUtil.scale(18);
        }
        mDetailBaseInfoSubTitleView.setData(mProgramInfo,true,false,maxWidth);
    }

    /**
     * Returns 741 in high config and 1282 otherwise, minus 28: about 713 or 1254 scaled units.
     * Each term is scaled on its own, so results can differ by rounding.
     */
    private int getBaseInfoMaxWidth() {
        int maxWidth = ScaleUtil.scale(1282);
        maxWidth = mIsHighConfig ? ScaleUtil.scale(741) : maxWidth;
        maxWidth -= ScaleUtil.scale(28);
        return maxWidth;
    }

    /**
     * 简介和标签
     */
    private void initIntroAndTag() {
        if (mProgramInfo != null) {
            // TYPE_INTRO routes intro clicks to ID_SHOW_SUMMERY. In low config the intro is marked as a
            // left-border view.
            mDetailIntroView.setTag(DetailBaseInfoTagType.TYPE_INTRO);
            mDetailIntroView.setTag(R.id.detail_left_border_tag, !mIsHighConfig);
            mDetailIntroView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBtnClickEvent(v);
                }
            });
            //最多显示3行
            mDetailIntroView.setMaxLines(3);
            // The placeholder text is written back into mProgramInfo.information, so any later
            // reader of the album sees it as well.
            if (TextUtils.isEmpty(mProgramInfo.information)) {
                mProgramInfo.information = ResManager.getInstance().getString(R.string.star_info_null);
            }

            List<String> casts = mProgramInfo.casts;
            String introduce = mProgramInfo.information;

            // Builds a cast line: a guest label when contentType is "zongyi", a cast label
            // otherwise, a full-width colon, then the first name, which is always included. Each
            // later " / name" is appended only while the total measured width stays below
            // maxWidth. A name that does not fit is skipped, but a shorter one after it may still
            // fit: at width 1200 of 1254, an 80-wide name is skipped and a 40-wide one is added.
            if (!CollectionUtil.isEmpty(casts)) {
                StringBuilder castsBuilder = new StringBuilder();

                boolean isZongYi = "zongyi".equals(mProgramInfo.contentType);
                String personTitle = isZongYi ? ResManager.getInstance().getString(R.string.detail_guest) : ResManager.getInstance().getString(R.string.detail_cast);
                castsBuilder.append(personTitle).append("：").append(casts.get(0));
                int len = casts.size();
                int maxWidth = getBaseInfoMaxWidth();
                TextPaint textPaint = mDetailIntroView.getPaint();
                // Measured with the intro view's own paint, so the widths match how the text will
                // be drawn.
                float initWidth = textPaint.measureText(castsBuilder.toString());
                for (int i = 1; i < len; i++) {
                    String person = " / " + casts.get(i);
                    float personWdith = textPaint.measureText(person);
                    if (initWidth + personWdith < maxWidth) {
                        castsBuilder.append(person);
                        initWidth += personWdith;
                    }
                }
                // Puts the cast line above the intro, separated by a newline. With at most three
                // lines, a single-line cast line leaves two lines for the intro.
                introduce = castsBuilder.append("\n").toString() + introduce;
            }
            mDetailIntroView.setText(introduce);

            //焦点变化逻辑
            mDetailIntroView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mDetailIntroView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                        mDetailIntroView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        mDetailIntroView.setTextColor(ResManager.getInstance().getColor(R.color.white_70));
                        mDetailIntroView.setTypeface(Typeface.DEFAULT);
                    }
                }
            });
        }
    }

    /**
     * Button区域
     */
    private void initBtnArea() {
        // Clears the row, then adds the play button (low config only), the VIP button (only when
        // vipType is non-zero) and the collect button. This order sets the left-to-right order and
        // which view is child 0 for focus.
        mButtonLayout.removeAllViews();
        initPlayBtnData();
        if (mProgramInfo.vipType != 0) {
            refreshVipBtnStatus();
        }
        initCollectBtn();
    }

    private void initPlayBtnData() {
        // Computed in both configs, though only low config builds a play button from it.
        mIsHasProgram = DetailUtils.hasEpisodes(mProgramInfo);
        if(!mIsHighConfig) {
            if (mIsHasProgram) {
                //开始播放
                mPlayBtn = new DetailButtonView(getContext());
                mPlayBtn.setBtnIcons(R.drawable.icon_detail_play_normal, R.drawable.icon_detail_play_focused);
                mPlayBtn.setBtnText(ResManager.getInstance().getString(R.string.detail_play));
                addButton(mPlayBtn, DetailBaseInfoTagType.TYPE_PLAY);
            } else {//暂无节目
                mPlayBtn = new DetailButtonView(getContext());
                mPlayBtn.setBtnIcons(R.drawable.icon_detail_not_play, R.drawable.icon_detail_not_play);
                mPlayBtn.setBtnText(ResManager.getInstance().getString(R.string.detail_not_program),
                        ResManager.getInstance().getColor(R.color.white_30), ResManager.getInstance().getColor(R.color.white_30));
                // The "no program" button cannot take focus, so requestFocusView skips it and the
                // tags below are not set on it.
                mPlayBtn.setFocusable(false);
                addButton(mPlayBtn, DetailBaseInfoTagType.TYPE_NOT_PLAY);
            }
            if (mPlayBtn.isFocusable()) {
                // This block runs only in low config, so both keyed tags are set to true here.
                mPlayBtn.setTag(R.id.detail_left_border_tag, !mIsHighConfig);
                mPlayBtn.setTag(R.id.detail_expand_default_focus, !mIsHighConfig);
            }
        }
    }

    /**
     * Picks the button text. With no support item, it shows open-VIP. With an item and rights, it
     * shows repurchase-complete for a sid item and repurchase-VIP otherwise. With an item and no
     * rights, it shows purchase-charge for a sid item and purchase-VIP otherwise. The first call
     * creates the button with icons chosen by isSid; later calls change only its text, so the
     * icons stay as first set.
     */
    private void refreshVipBtnStatus() {
        MoreTvAMDefine.MemberSupportItem supportItem = MemberManager.getInstance().findSupportItemWithNotice(mProgramInfo.productCode, false);
        boolean isSid = supportItem != null && "sid".equals(supportItem.authType);
        // 默认开通VIP
        int resId = R.string.detail_open_vip;

        if (supportItem != null) {
            if (MemberManager.getInstance().checkRights(mProgramInfo.productCode, mProgramInfo.sid)) {
                // VIP购买过
                if (isSid) {
                    resId = R.string.detail_repurchase_complete;
                } else {
                    resId = R.string.detail_repurchase_vip;
                }
            } else {
                if (isSid) {
                    resId = R.string.detail_purchase_charge;
                } else {
                    resId = R.string.detail_purchase_vip;
                }
            }
        }

        if (mOpenVipBtn == null) {
            // 首次加载
            mOpenVipBtn = new DetailButtonView(getContext());
            mOpenVipBtn.setBtnText(ResManager.getInstance().getString(resId));
            if (isSid) {
                mOpenVipBtn.setBtnIcons(R.drawable.icon_detail_order_normal, R.drawable.icon_detail_order_focused);
            } else {
                mOpenVipBtn.setBtnIcons(R.drawable.ic_detail_vip_normal, R.drawable.ic_detail_vip_focused);
            }
            // Added between the play and collect buttons. Tag 4 matches case 4 in doBtnClickEvent.
            addButton(mOpenVipBtn, 4);
        } else {
            // 更新数据
            mOpenVipBtn.setBtnText(ResManager.getInstance().getString(resId));
        }
        // Recomputed on every call, so a rights update can switch the charge button between
        // charging and showing a toast.
        mIsChargePayed = R.string.detail_repurchase_complete == resId ? true : false;
    }

    /**
     * Builds a focusable container with a shadow, a 1.1 focus scale and tag and id 12, which case
     * 12 in doBtnClickEvent handles. It holds an image sized from the cached config and is
     * appended at the end of the row. A width or height of zero or less adds nothing.
     */
    private void initAdArea() {
        Object object = AppInitializer.getStorageManager().getMemoryData("key_detail_button_ad_cache_data");
        if(object != null && object instanceof GlobalModel.ActivityButtonConfig){
            mDetailButtonAdData = (GlobalModel.ActivityButtonConfig)object;
            if(mDetailButtonAdData != null){
                //详情页活动、广告等组件
                int width = mDetailButtonAdData.imageWidth;
                int height = mDetailButtonAdData.imageHeight;
                if(width <= 0 || height <= 0){
                }else{
                    FocusDrawRelativeLayout mAdContainer = new FocusDrawRelativeLayout(getContext());
                    mAdContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mAdContainer.setClipChildren(false);
                    mAdContainer.setFocusable(true);
                    mAdContainer.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                            new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
                    FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1.0f);
                    focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
                    mAdContainer.setFocusPadding(49, 18, 49, 91);
                    mAdContainer.setFocusParams(focusParams);
                    mAdContainer.setDrawFocusAboveContent(false);
                    mAdContainer.setTag(12);
                    mAdContainer.setId(12);
                    NetFocusImageView img = new NetFocusImageView(getContext());
                    img.setLayoutParams(new RelativeLayout.LayoutParams(ScaleUtil.scale(width), ScaleUtil.scale(height)));
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.loadNetImg(mDetailButtonAdData.imageUrl);
                    mAdContainer.addView(img);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, ScaleUtil.scale(15), 0);
                    mButtonLayout.addView(mAdContainer, layoutParams);
                    mAdContainer.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            doBtnClickEvent(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * The tag drives the click switch and the id serves as a next-focus target, so both are set to
     * flagId. Each button is 174x174 scaled with a 15-unit right margin and is appended, so call
     * order is visual order.
     */
    private void addButton(DetailButtonView button, int flagId) {
        button.setTag(flagId);
        button.setId(flagId);
        LinearLayout.LayoutParams playBtnLayoutParams = new LinearLayout.LayoutParams(
                ScaleUtil.scale(174), ScaleUtil.scale(174));
        playBtnLayoutParams.setMargins(0, 0, ScaleUtil.scale(15), 0);
        mButtonLayout.addView(button, playBtnLayoutParams);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBtnClickEvent(v);
            }
        });
    }

    private void initCollectBtn() {
        mCollectBtn = new DetailButtonView(getContext());
        addButton(mCollectBtn, DetailBaseInfoTagType.TYPE_COLLECT);
        // The collect button is added blank; mCollectOrReserveFeedback sets its text and icons
        // when the stored-record lookup answers.
        StorageHelper.getInstance().getCollectRecord(mProgramInfo.sid, 0, mCollectOrReserveFeedback);
    }

    private void changeCollectBtnStatus() {
        int textId = R.string.detail_collect;
        // Text and both icons follow mIsFavorite, so this must run after every change to it.
        textId = mIsFavorite ? R.string.detail_collected : R.string.detail_collect;

        DetailUtils.publishDetailInfo(TAG, "changeCollectBtnStatus mIsFavorite:" + mIsFavorite);
        int iconDrawableId = mIsFavorite ? R.drawable.icon_detail_faved_normal : R.drawable.icon_detail_fav_normal;
        int focusIconDrawableId = mIsFavorite ? R.drawable.icon_detail_faved_focused : R.drawable.icon_detail_fav_focused;

        mCollectBtn.setBtnText(ResManager.getInstance().getString(textId));
        mCollectBtn.setBtnIcons(iconDrawableId, focusIconDrawableId);
    }
    /**
     * Dispatches on the view's Integer tag. Button text, used for reporting, comes only from
     * DetailButtonView and is empty for other views such as the intro or the ad container.
     */
    private void doBtnClickEvent(View clickView) {
        if (clickView != null || !(clickView.getTag() instanceof Integer)) {
            String buttonText = "";
            if (clickView instanceof DetailButtonView) {
                buttonText = ((DetailButtonView) clickView).getBtnText();
            }
            switch ((Integer) clickView.getTag()) {
                case DetailBaseInfoTagType.TYPE_PLAY:
                    DetailReporter.reportLinkValue(buttonText);
                    toPlay();
                    break;
                case DetailBaseInfoTagType.TYPE_COLLECT:
                    // Flips the state first, then saves the local record, sends the remote add or
                    // delete, broadcasts the change, refreshes the button and shows a toast. No
                    // feedback is passed to the remote calls, so nothing here rolls back the local
                    // state whatever the server answers.
                    mIsFavorite = !mIsFavorite;
                    DBDefine.INFO_HISTORY infoHistory = DetailUtils.toInfoHistory(mProgramInfo, "");
                    StorageHelper.getInstance().saveCollectRecord(infoHistory, mIsFavorite);
                    DetailDataManager detailDataManager = DetailDataManager.getInstance();
                    if(mIsFavorite) {
                        UserDataHttpRequests.addCollect(detailDataManager.getSid(),
                                detailDataManager.getContentType(),
                                mProgramInfo.validEpisode, null);
                    } else {
                        UserDataHttpRequests.deleteCollect(detailDataManager.getSid(), null);
                    }

                    OpenApiUtil.sendCollectChange(infoHistory, mIsFavorite);
                    changeCollectBtnStatus();
                    int resId = mIsFavorite ? R.string.detail_collect_success_toast : R.string.detail_cancel_collect_toast;
                    // The toast needs an activity from DetailDataManager and is skipped when there
                    // is none.
                    if(DetailDataManager.getInstance().getActivity() != null) {
                        ToastWidget.makeText(DetailDataManager.getInstance().getActivity(), ResManager.getInstance().getString(resId), ToastWidget.LENGTH_SHORT).show();
                    }
                    DetailReporter.reportLinkValue(buttonText);
                    break;
                case 4:
                    DetailReporter.reportLinkValue(buttonText);
                    // For a per-sid item already bought, shows a toast instead of charging.
                    // Otherwise it builds charge params with fromKey "button" and dispatches
                    // ID_PLAY_OPENVIP right after starting the charge, not after it finishes.
                    if(mIsChargePayed) {
                         if(DetailDataManager.getInstance().getActivity() != null) {
                            ToastWidget.makeText(DetailDataManager.getInstance().getActivity(), ResManager.getInstance().getString(R.string.detail_charge_payed_toast), 0).show();
                        }
                    } else {
                        MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
                        chargeParams.memberCode = mProgramInfo.productCode;
                        chargeParams.sid = mProgramInfo.sid;
                        chargeParams.title = mProgramInfo.title;
                        chargeParams.fromKey = "button";
                        MemberManager.getInstance().charge(chargeParams);
                        enventDispatch(ID_PLAY_OPENVIP, null);
                    }
                    break;
                case DetailBaseInfoTagType.TYPE_INTRO:
                    enventDispatch(ID_SHOW_SUMMERY, null);
                    break;
                case 12:
                    detailButtonADrouterOtherPage();
                    break;
                case DetailBaseInfoTagType.TYPE_FULLSCREEN:
                    DetailReporter.reportLinkValue(buttonText);
                    enventDispatch(ID_PLAY_FULLSCREEN, null);
                    break;
                default:
                    break;
            }
        }
    }

    private void detailButtonADrouterOtherPage() {
        if (mDetailButtonAdData != null) {
            // linkType is turned into a string for the report. Routing then uses the config's
            // link, source, parent sid, jump parameter and package, with "ad_detail_activity" as
            // the origin.
            DetailReporter.reportLinkTypeClick(mDetailButtonAdData.linkType + "",
                    mDetailButtonAdData.linkValue,
                    mDetailButtonAdData.parentSid,
                    "ad_detail_activity");
            BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
            builder.setLinkType(mDetailButtonAdData.linkType);
            builder.setLinkValue(mDetailButtonAdData.linkValue);
            builder.setDataSource(mDetailButtonAdData.dataSource);
            builder.setParentSid(mDetailButtonAdData.parentSid);
            builder.setJumpParameter(mDetailButtonAdData.restUri);
            builder.setPackageName(mDetailButtonAdData.packageName);
            builder.setFrom("ad_detail_activity");
            AppRouterUtil.routerTo(getContext(), builder.build());
        }
    }

    /**
     * 事件分发
     */
    private void enventDispatch(int eventId, Object event) {
        // Every event from this view goes through DetailDataManager. The payload is null except
        // for play-area focus changes, which pass a Boolean.
        DetailDataManager.getInstance().notifyViewManager(eventId, event);
    }

    /**
     * 播放
     */
    private void toPlay() {
        // Needs detail info to exist. It registers the play info, then builds PlayData with pid as
        // the album sid and sid as the episode now playing. This data is turned into a URI and
        // routed with a fixed link type plus the manager's alg and biz values.
        if(DetailDataManager.getInstance().getDetailInfo() != null) {
            PlayInfoCenter.setDetailInfo(DetailDataManager.getInstance().getPlayInfo(), true);
            PlayData.Builder builder = new PlayData.Builder();
            builder.pid(DetailDataManager.getInstance().getSid());
            builder.sid(DetailDataManager.getInstance().playingSid);
            builder.contentType(DetailDataManager.getInstance().getContentType());
            builder.isShortListType(false);
            builder.jumpType(0);
            builder.listTitle(DetailDataManager.getInstance().getDetailInfo().title);
            BasicRouterInfo.BasicRouterInfoBuilder routerInfoBuilder = new BasicRouterInfo.BasicRouterInfoBuilder();
            routerInfoBuilder.setLinkType(100033);
            routerInfoBuilder.setPlayDataInfo(PlayData.UrlParser.toUri(builder.create()));
            routerInfoBuilder.setAlg(DetailDataManager.getInstance().alg);
            routerInfoBuilder.setBiz(DetailDataManager.getInstance().biz);

            AppRouterUtil.routerTo(getContext(), routerInfoBuilder.build());
        }
    }

    /**
     * 获取焦点
     * @param isForceFocus 是否强制获取焦点
     */
    public void requestFocusView(boolean isForceFocus) {
        DetailUtils.publishDetailInfo(TAG, "requestFocusView isForceFocus : " + isForceFocus);
        // Does nothing without a focus layout. If the current focused view still holds focus and
        // isForceFocus is false, it also does nothing.
        if(DetailDataManager.getInstance().getFocusLayout() == null) {
            DetailUtils.publishDetailInfo(TAG, "requestFocusView FocusManagerLayout is null");
            return;
        }
        View currentFocusView = DetailDataManager.getInstance().getFocusedView();
        DetailUtils.publishDetailInfo(TAG, "requestFocusView current focusView : " + currentFocusView);
        if(currentFocusView != null && currentFocusView.hasFocus() && !isForceFocus){//不强制刷新
        } else {
            // In high config with a play area, focus goes there, and pressing right leads to child
            // 0, which is the VIP or collect button. Otherwise focus goes to the first focusable
            // DetailButtonView, so a non-focusable "no program" button is skipped.
            if (mIsHighConfig && mPlayViewBg != null) {
                DetailDataManager.getInstance().setFocusedView(mPlayViewBg);
                mPlayViewBg.setNextFocusRightId(mButtonLayout.getChildAt(0).getId());
            } else {
                int size = mButtonLayout.getChildCount();
                for(int i= 0; i< size; i++){
                    View btn = mButtonLayout.getChildAt(i);
                    if(btn instanceof DetailButtonView && btn.isFocusable()){
                        DetailDataManager.getInstance().setFocusedView(btn);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 详情焦点处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key-down with a focused view, the target a move leaves from is recorded before normal
        // dispatch. Left from a button or the intro becomes the play area's right target. Up from
        // a button, or from the button ad's focus view, becomes the intro's down target.
        final int direction = DirectionUtils.keyCodeToDirection(event.getKeyCode());
        int keyCode = event.getKeyCode();
        View currentNewFocusView = null;
        if(DetailDataManager.getInstance().getFocusLayout() != null) {
            currentNewFocusView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
        }
        if(currentNewFocusView != null){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if(mPlayViewBg != null){
                            if( (currentNewFocusView instanceof DetailButtonView) || currentNewFocusView == mDetailIntroView){
                                // Stores where focus was, so a later right from the play area
                                // returns to the same button or to the intro.
                                mPlayViewBg.setNextFocusRightId(currentNewFocusView.getId());
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if(currentNewFocusView instanceof DetailButtonView){
                            // Lets a later down from the intro return to the button focus came
                            // from, instead of whichever one the default search would find.
                            mDetailIntroView.setNextFocusDownId(currentNewFocusView.getId());
                        }else{
                            if(mBtnAdView != null && currentNewFocusView == mBtnAdView.getFocusView()){//按钮广告
                                mDetailIntroView.setNextFocusDownId(currentNewFocusView.getId());
                            }
                        }
                        break;
                }
            }
        }

        // Consumes right on the intro for both key-down and key-up before any child sees it.
        if(currentNewFocusView == mDetailIntroView && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){
            //焦点在简介上,不处理焦点向右移动
        }else{
            boolean handled = super.dispatchKeyEvent(event);
            // An unhandled left or right with no target inside this view is consumed, so focus
            // does not leave the header sideways; a left key-down also sends ID_SHOW_STAGEPHOTO. Up and down
            // fall through unhandled. direction is -1 for keys that are not directional.
            if (!handled && direction != -1) {
                View nextFocus = focusSearchInner(direction);
                if (nextFocus != null) {
                } else if (nextFocus == null && (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)) {
                    if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
                        enventDispatch(ID_SHOW_STAGEPHOTO, null);
                    }
                    handled = true;
                }
            }
            return handled;
        }
        return true;
    }

    /**
     * Returns the next focus from FocusFinder inside this view, searched from the focused view. It
     * does so only when ViewFinder.findViewOfClass returns non-null for that view and this class;
     * otherwise it returns null, which dispatchKeyEvent treats as having no target.
     */
    private View focusSearchInner(int direction) {
        if (direction != -1) {
            View currentPageView = DirectionUtils.findFocusedView(this);
            View temp = ViewFinder.findViewOfClass(currentPageView,getClass());
            if(temp != null){
                return FocusFinder.getInstance().findNextFocus(this, currentPageView, direction);
            }
        }
        return null;
    }

    @Override
    public void onFocusStore(Bundle bundle) {
        if(mToolbar.hasFocus()){
            mToolbar.onSaveFocus(bundle);
            bundle.putString("key_focus_memory_tag", "base_info_toolbar");
        }else{
            View btn = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
            if(btn.getTag() != null){
                bundle.putInt(KEY_FOCUS_MEMORY_BTN_TAG, (Integer)btn.getTag());
            }
        }
    }

    @Override
    public void onFocusRestore(Bundle bundle) {
        if(DetailDataManager.getInstance().getFocusLayout() == null){
        } else {
            String tag = bundle.getString("key_focus_memory_tag", "");
            if(getFocusMemoryTag().equals(tag)){
                int btnTag = bundle.getInt(KEY_FOCUS_MEMORY_BTN_TAG, -1);
                boolean find = false;
                int size = mButtonLayout.getChildCount();
                for(int i= 0; i< size; i++){
                    View btn = mButtonLayout.getChildAt(i);
                    // Every row child gets an Integer tag from addButton or initAdArea, which this
                    // unboxing relies on.
                    if(btnTag == ((int)btn.getTag()) ){
                        find = true;
                        if(btn instanceof IAdView){
                            btn = ((IAdView)btn).getFocusView();
                            DetailDataManager.getInstance().getFocusLayout().setFocusedView(btn, 0);
                        }else{
                            DetailDataManager.getInstance().getFocusLayout().setFocusedView(btn, 0);
                        }
                        break;
                    }
                }
                if(!find){
                    DetailDataManager.getInstance().getFocusLayout().setFocusedView(mButtonLayout.getChildAt(0), 0);
                }
            }else{
                if("base_info_toolbar".equals(tag)){
                    mToolbar.onRevertFocus(bundle);
                }else{
                    mDetailBaseInfoTagView.onFocusRestore(bundle);
                }
            }
        }
    }

    @Override
    public String getFocusMemoryTag() {
        return "base_info";
    }

    private EventParams.IFeedback mCollectOrReserveFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int resultCode, String message, boolean isOk, T data) {
            // Any non-null data counts as favorite, whatever resultCode and isOk say; null means
            // not favorite.
            mIsFavorite = data == null ? false : true;
            changeCollectBtnStatus();
        }
    };

    private MoreTvAMDefine.OnMemberRightsListener mMemberEventListener = new MoreTvAMDefine.OnMemberRightsListener() {
        @Override
        public void onRightsUpdate() {
            // Acts only once rights exist for this program's product and sid. It dispatches
            // pay-success so playback can proceed, then refreshes the VIP button text and
            // mIsChargePayed.
            if (mProgramInfo != null && MemberManager.getInstance().checkRights(mProgramInfo.productCode, mProgramInfo.sid)) {
                //更新有权限
                enventDispatch(ID_PAY_SUCEESS_TO_PLAY, null);
                refreshVipBtnStatus();
            }
        }
    };

    /**
     * Releases the toolbar and unregisters the rights listener. Call it once when the page is torn
     * down.
     */
    public void onDestory() {
        mToolbar.release();
        MemberManager.getInstance().removeRightsListener(mMemberEventListener);
    }
}
