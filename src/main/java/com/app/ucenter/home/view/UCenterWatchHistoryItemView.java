/*
 * Shows one watch-history poster card. initView inflates the layout and sets up the focusable
 * inner frame with its shadow, focus drawable and fade listener; setData then fills the card from
 * a single history record. setData first clears the card with revertView, so a reused card keeps
 * no old text, images or badges. It then loads the poster, VIP badge and title, lets
 * setTitleAndUpdateInfo choose the update text, record text and movie progress by the record's
 * type, and finally shows either the new badge or, for collections with a tag icon, a corner mark.
 * The title scrolls only while the frame has focus, and its alpha follows the frame's fade
 * animations.
 */
package com.app.ucenter.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;
import com.zalneren.define.DBDefine;

/**
 * 观看历史条目
 */

public class UCenterWatchHistoryItemView extends FocusRelativeLayout {

    /**
     * This inner frame is the part of the card that takes focus; the outer view is set
     * non-focusable.
     */
    public FocusDrawRelativeLayout mFocusView;

    /**
     * 长视频图片
     */
    private NetFocusImageView mImgView;

    /**
     * vip角标
     */
    private NetFocusImageView mVipView;

    /**
     * 下角标
     */
    private NetFocusImageView mMarkView;

    /**
     * 标题
     */
    private ScrollingTextView mTitleView;

    /**
     * 信息
     */
    private FocusTextView mRecordView;

    /**
     * Holds the update text from setTitleAndUpdateInfo, either the latest episode or the whole
     * series.
     */
    private FocusTextView mUpdateView;

    /**
     * new角标图片
     */
    private FocusImageView mTipNewView;

    /**
     * 遮罩
     */
    private FocusImageView mMaskView;

    /**
     * 看电影进度条
     */
    private HorizontalProgressBar mWatchProgress;

    /**
     * 开始alpha
     */
    private float mTxtFromAlpha = 0.6f;

    /**
     * 结束alpha
     */
    private float mTxtEndAlpha = 1.0f;

    /**
     * 是否显示行为记录栏
     */
    private boolean mIsUseRecord = false;


    public UCenterWatchHistoryItemView(Context context) {
        super(context);
        initView();
    }

    public UCenterWatchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UCenterWatchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Lets children draw outside their own bounds, which the frame's focus scaling and shadow
        // insets need.
        setClipChildren(false);
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_watch_history_item, this, true);

        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.watch_history_video_layout_view);
        mImgView = (NetFocusImageView) findViewById(R.id.watch_history_video_view_poster);
        mMarkView = (NetFocusImageView) findViewById(R.id.watch_history_video_view_corner_image);
        mVipView = (NetFocusImageView) findViewById(R.id.watch_history_video_view_vip);
        mTipNewView = (FocusImageView) findViewById(R.id.watch_history_tip_new_img_view);
        mTipNewView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.subscript_new));
        mUpdateView = (FocusTextView) findViewById(R.id.watch_history_update_txt_view);

        mMaskView = (FocusImageView) findViewById(R.id.watch_history_mask_img_view);

        Drawable maskDrawable = ResManager.getInstance().getDrawable(com.lib.common.R.drawable.long_video_mark_bg);
        mMaskView.setBackgroundDrawable(maskDrawable);

        mWatchProgress = (HorizontalProgressBar) findViewById(R.id.watch_history_video_progress_view);
        mWatchProgress.setColor(ResManager.getInstance().getColor(R.color.color_play_progress), ResManager
                .getInstance().getColor(R.color.white_15));
        mWatchProgress.setIsNeedSpaceAndRound(false, true);
        // Progress stays hidden until setTitleAndUpdateInfo finds a movie with at least one
        // watched minute.
        mWatchProgress.setVisibility(INVISIBLE);

        mTitleView = (ScrollingTextView) findViewById(R.id.watch_history_video_view_title);
        mRecordView = (FocusTextView) findViewById(R.id.watch_history_video_view_info);

        mFocusView.setFocusable(true);
        // Shadow insets go through ScaleUtil.scale, so they follow the screen scaling.
        mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new
                Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));

        // Title marquee runs only while the frame is focused.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                }
            }
        });


        FocusParams params;
        params = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, -10.0f, 12, 200);

        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable
                .common_normal_focused));

        // The focus frame drawable travels with these params into setFocusParams below.
        params.setFocusDrawable(focusDrawable);

        //设置圆角半径
        setOverlayRoundedConnerRadius(ScaleUtil.scale(4));

        // These padding values are used as they are, without going through ScaleUtil.scale the way
        // the shadow insets do.
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setFocusParams(params);
        // The fade callbacks drive the title colour through drawTitleWithAlpha.
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);

    }

    @Override
    public boolean canInside() {
        return true;
    }

    /**
     * 设置是否显示行为记录栏
     */
    public void setUseRecord(boolean flag) {
        // The flag is read inside setData, so it must be set before setData is called to take
        // effect on that record.
        this.mIsUseRecord = flag;
    }

    /**
     * history must be non-null, since its fields are read right after revertView.
     */
    public void setData(DBDefine.INFO_HISTORY history, boolean isCollect) {
        revertView();
        // Records with linkType 84 get a fixed local poster and a fixed record text instead of a
        // network image.
        if (history.linkType == 84) {
            mImgView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.poster_history_live_bg));
            mRecordView.setText(ResManager.getInstance().getString(R.string.text_carousel_txt));
        } else {
            // The same rounded placeholder serves as the loading, error and empty image.
            Drawable placeholderDrawable = PosterImageLoader.createPlaceholder(new int[]{8, 8, 8, 8});
            mImgView.loadNetImg(history.imgUrl, ScaleUtil.scale(8), placeholderDrawable,
                    placeholderDrawable, placeholderDrawable, null);
        }
        // The VIP badge URL is looked up in the CMS config by the record's markCode.
        mVipView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(history.markCode));
        //标题
        mTitleView.setText(history.title);

        setTitleAndUpdateInfo(history);

        // When the card is not in a collection, or has no tag icon, only the new badge can show
        // and the method returns early. For example, isCollect true with a non-empty tagIconCode
        // skips this block and loads the corner mark instead.
        if (!isCollect || TextUtils.isEmpty(history.tagIconCode)) {
            if (history.updateFlag) {
                mTipNewView.setVisibility(VISIBLE);
            }
            // For non-movies the new badge also shows when the update episode is numerically ahead
            // of the browsed one; for example, browse "10" and update "12" show it.
            if (!"movie".equals(history.type)) {
                if (history != null && isUpdateEpisode(history.browseEpisode, history.updateEpisode)) {
                    mTipNewView.setVisibility(VISIBLE);
                }
            }
            return;
        }
        mMarkView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(history.tagIconCode));
        mMarkView.setVisibility(VISIBLE);

    }

    /**
     * 更新及 视图设置
     */
    private void setTitleAndUpdateInfo(DBDefine.INFO_HISTORY history) {
        // For these types only the last four characters of each episode string are shown; for
        // example, "12345678" becomes "5678", and strings shorter than four characters are kept
        // whole.
        if ("zongyi".equals(history.type) || "jilu".equals(history.type)) { //综艺的逻辑
            String newStr = "";
            String viewStr = "";
            if (!TextUtils.isEmpty(history.updateEpisode) && history.updateEpisode.length() >= 4) {
                newStr = history.updateEpisode.substring(history.updateEpisode.length() - 4);
            } else if (!TextUtils.isEmpty(history.updateEpisode)) {
                newStr = history.updateEpisode;
            }

            if (!TextUtils.isEmpty(history.viewEpisode) && history.viewEpisode.length() >= 4) {
                viewStr = history.viewEpisode.substring(history.viewEpisode.length() - 4);
            } else if (!TextUtils.isEmpty(history.viewEpisode)) {
                viewStr = history.viewEpisode;
            }

            // The update text and the mask show in both branches; the record text is added only
            // when a viewed episode exists.
            if (TextUtils.isEmpty(history.viewEpisode)) {
                mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string
                         .text_account_zongyi_new_set),
                        newStr), newStr.length()));
                mMaskView.setVisibility(View.VISIBLE);
            } else {
                mRecordView.setText(String.format(ResManager.getInstance().getString(R.string
                        .text_account_zongyi_view_set), viewStr));
                mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string
                                .text_account_zongyi_new_set),
                        newStr), newStr.length()));
                mMaskView.setVisibility(View.VISIBLE);
            }

        }

        // An update equal to episodeCount gets the plain all-episodes text; any other update gets
        // the highlighted new-episode text. If updateEpisode is empty, nothing is set here.
        if ("tv".equals(history.type) || "comic".equals(history.type) || "kids".equals(history.type)) {
            if (TextUtils.isEmpty(history.viewEpisode) && !TextUtils.isEmpty(history.updateEpisode)) {

                if (history.updateEpisode.equals(history.episodeCount)) {
                    mUpdateView.setText(String.format(ResManager.getInstance().getString(R.string
                            .text_account_tv_all_set), history.updateEpisode));
                    mMaskView.setVisibility(View.VISIBLE);
                } else {
                    mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string
                            .text_account_tv_new_set), history.updateEpisode), history.updateEpisode
                            .length()));
                    mMaskView.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(history.updateEpisode)) {
                if (history.updateEpisode.equals(history.episodeCount)) {
                    mUpdateView.setText(String.format(ResManager.getInstance().getString(R.string
                            .text_account_tv_all_set), history.updateEpisode));
                    mMaskView.setVisibility(View.VISIBLE);
                } else {
                    mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string
                            .text_account_tv_new_set), history.updateEpisode), history.updateEpisode
                            .length()));
                    mMaskView.setVisibility(View.VISIBLE);
                }
                mRecordView.setText(String.format(ResManager.getInstance().getString(R.string
                        .text_account_tv_view_set), history.viewEpisode));
            }
        }

        // The watched time is first capped at the duration, which changes the record itself.
        // viewDuration is treated as milliseconds: 150000 gives 2 minutes, and with a duration of
        // 600000 the progress is 0.25. Less than 60000 gives 0 minutes, so no progress bar or text
        // is shown.
        if ("movie".equals(history.type) && history.duration > 0 && history.viewDuration > 0) {
            if(history.viewDuration > history.duration) {
                history.viewDuration = history.duration;
            }
            int totalMinutes = (history.viewDuration / 1000) / 60;
            if (totalMinutes > 0) {
                float progress = (float) history.viewDuration / history.duration;
                if (progress > 1) {
                    progress = 1;
                }
                mWatchProgress.setProgress(progress);
                mWatchProgress.setVisibility(View.VISIBLE);
                mRecordView.setText(String.format(ResManager.getInstance().getString(R.string
                        .text_account_movie_watch_set), totalMinutes));
            }
        }

        // With recording off, the record text and movie progress are removed from layout whatever
        // the branches above set.
        if (mIsUseRecord) {
            mRecordView.setVisibility(VISIBLE);
        } else {
            mWatchProgress.setVisibility(View.GONE);
            mRecordView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the texts, images, badge, mask and progress that setData may set, so each record
     * starts from a blank card.
     */
    private void revertView() {
        mUpdateView.setText("");
        mRecordView.setText("");
        mTitleView.setText("");
        mMarkView.setImageDrawable(null);
        mVipView.setImageDrawable(null);
        mTipNewView.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mWatchProgress.setVisibility(INVISIBLE);
    }

    /**
     * Colours the characters white from index 4 for strCount characters; for example, strCount 4
     * covers indices 4 to 7. Callers pass the inserted value's length, so the highlight lands on
     * that value only when the format places it at index 4. A string shorter than strCount + 4
     * makes setSpan throw.
     */
    private SpannableString changeColor(String str, int strCount) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white)), 4, strCount + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Both strings must parse as integers; a null or non-numeric value throws
     * NumberFormatException, which is caught and gives false.
     */
    private boolean isUpdateEpisode(String view, String update) {
        try {
            int view_Int = Integer.valueOf(view);
            int update_Int = Integer.valueOf(update);
            if (update_Int > view_Int) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * title绘制alpha渐变
     */
    private void drawTitleWithAlpha(float alpha) {
        // Maps the animation value 0..1 onto 0.6..1.0 and then to a white colour's alpha; for
        // example, 0 gives 153, 0.5 gives 204 and 1 gives 255.
        alpha = mTxtFromAlpha + (mTxtEndAlpha - mTxtFromAlpha) * alpha;
        int am = (int) (255 * alpha);
        int color = Color.argb(am, 255, 255, 255);
        mTitleView.setTextColor(color);
        mTitleView.invalidate();
    }

    /**
     * Fade in and fade out use the same mapping, so the title colour tracks the frame's fade value
     * in both directions.
     */
    private FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float alpha) {
            drawTitleWithAlpha(alpha);
        }

        @Override
        public void onFadeOutAnimation(float alpha) {
            drawTitleWithAlpha(alpha);
        }
    };

}
