/*
 * Shows one episode as a thumbnail card and draws a shadow drawable under its children. The card
 * has a cover image with rounded corners, a date label, a title with a separate focus-state copy,
 * a tag image, a logo mask and a playing indicator. initView inflates the layout, sets focus
 * scaling and padding, and builds the playing indicator plus a HeaderLayoutHelper over the two
 * title views and the date layout view. setData fills the views for each episode, and focus
 * changes recolor the title. The base class fade-in and fade-out callbacks are handed to the
 * helper with their current and total values.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.TextView;

import com.app.basic.R;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.util.DetailUtils;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.log.PlayUtil;
import com.lib.util.HeaderLayoutHelper;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class EpisodeChooseProgramItem extends EpisodeChooseItemView {
    private TextView mDateView;
    private TextView mTitleView;
    private TextView mTitleFocusView;
    private NetFocusImageView mWaterMask;
    private NetFocusImageView mImageView;
    /**
     * Holds the last bound episode; onItemFocusChange reads its playing flag.
     */
    private Episode mEpisodeBean;
    private FocusImageView mPlayView;
    private FocusRelativeLayout mDateLayoutView;
    /**
     * Built at the end of initView over the title, focus title and date layout view; setData and
     * the fade callbacks drive it.
     */
    private HeaderLayoutHelper mAnimHelper;
    /**
     * Only built when mIsHighConfig is true, and every use is guarded by that flag.
     */
    private AnimationDrawable mPlayAnimation;
    private NetFocusImageView mTagView; //vip图标
    private Rect mShadowPaddingRect, mShadowRect = new Rect();
    private Drawable mShadowDrawable;
    private boolean mIsHighConfig = false;

    public EpisodeChooseProgramItem(Context context) {
        super(context);
        initView();
    }

    public void setData(Episode data) {
        mEpisodeBean = data;

        // The color is reset before the null check, so a recycled card never keeps a white title
        // from an earlier playing episode; the playing branch below sets white again.
        mTitleView.setTextColor(getResources().getColor(R.color.white_60));
        if (mEpisodeBean != null) {
            AlbumInfo albumInfo = DetailDataManager.getInstance().getDetailInfo();
            // The date view is filled only when detail info exists and its episodeStyle is not
            // "thumbnailSimple"; in every other case it keeps whatever text it already had.
            if(albumInfo != null && !"thumbnailSimple".equals(albumInfo.episodeStyle)) {
                mDateView.setText(mEpisodeBean.episode);
            }

            // Corner radii for the cover image: a scaled 8 in the first two entries and 0 in the
            // last two.
            int[] corners = {ScaleUtil.scale(8), ScaleUtil.scale(8), 0, 0};
            PlayUtil.loadCornerImage(getContext(), mImageView, mEpisodeBean.horizontalIcon, corners, null);

            mTitleView.setText(mEpisodeBean.title);
            // Both title views get the same text so the helper can switch between them.
            mTitleFocusView.setText(mEpisodeBean.title);
            DetailUtils.loadDetailImage(mTagView, mEpisodeBean);
            // A playing row shows the indicator and a white title, and starts the animation when
            // one exists; any other row has the indicator hidden.
            if (mEpisodeBean.isPlaying) {
                mPlayView.setVisibility(View.VISIBLE);
                mTitleView.setTextColor(getResources().getColor(R.color.white));
                if(mIsHighConfig) {
                    mPlayAnimation.start();
                }
            } else {
                clearPlayingAnim();
            }
            // Called only after the title text is set, and with that same title.
            mAnimHelper.adjustForText(mEpisodeBean.title);
        }
        // Runs even when the episode is null.
        UiHelper.showLogoMask(mWaterMask);
    }

    /**
     * Unlike the number item, this leaves the title color alone; setData and onItemFocusChange
     * take care of it.
     */
    @Override
    public void clearPlayingAnim() {
        mPlayView.setVisibility(View.GONE);
        if(mIsHighConfig) {
            mPlayAnimation.stop();
        }
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_program_item_view, this, true);
        setFocusable(true);
        setClipChildren(false);
        setBackgroundColor(Color.parseColor("#16ffffff"));
        init();
        // Read once from refreshLocked; an existing card keeps this choice.
        mIsHighConfig = DetailDataManager.getInstance().refreshLocked;
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setFocusParams(focusParams);
        // The focus padding is larger than the shadow padding of 12, 4, 12, 20 that init sets.
        setFocusPadding(48, 16, 48, 90);
        // Here the focus drawable is painted over the content, the reverse of the number item.
        setDrawFocusAboveContent(true);

        mDateLayoutView = (FocusRelativeLayout) findViewById(R.id.variety_show_program_item_date_layout_view);
        mDateView = (TextView) findViewById(R.id.variety_show_program_item_date_text_view);
        mDateView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));
        mWaterMask = (NetFocusImageView) findViewById(R.id.variety_show_program_item_watermask_view);
        mTitleView = (TextView) findViewById(R.id.variety_show_program_item_title_text_view);
        mTitleFocusView = (TextView) findViewById(R.id.variety_show_program_item_title_focus_view);
        mImageView = (NetFocusImageView) findViewById(R.id.variety_show_program_item_image_view);
        mTagView = (NetFocusImageView) findViewById(R.id.variety_show_program_item_vip);
        mPlayView = (FocusImageView) findViewById(R.id.variety_show_program_item_play_view);

        if(mIsHighConfig) {
            // Three frames of 150 ms each, looping, the same as in the number item.
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }

        // With every radius and the inset at zero, the shape paints as a plain filled rectangle
        // behind the focus title.
        float[] inner = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        RectF inset = new RectF(0, 0, 0, 0);
        float[] outer = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(inner, inset, outer);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(Color.parseColor("#f5f5f5"));
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        mTitleFocusView.setBackgroundDrawable(drawable);

        mAnimHelper = new HeaderLayoutHelper(mTitleView, mTitleFocusView, mDateLayoutView);
    }

    @Override
    public void onItemFocusChange(View view, boolean hasFocus) {
        // The title is white while focused or while the bound episode plays, and white_60
        // otherwise, the same base color setData starts from.
        if (hasFocus || (mEpisodeBean != null && mEpisodeBean.isPlaying)) {
            mTitleView.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTitleView.setTextColor(getResources().getColor(R.color.white_60));
        }
    }

    private void init() {
        int left = ScaleUtil.scale(12);
        int top = ScaleUtil.scale(4);
        int right = ScaleUtil.scale(12);
        int bottom = ScaleUtil.scale(20);
        mShadowPaddingRect = new Rect(left, top, right, bottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Extends the shadow beyond the card by the padding. If scaling leaves values unchanged, a
        // 369-wide card gets horizontal bounds from -12 to 381. It is painted before the children
        // so they cover it.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDrawFadeInAnimation(int currentValue, int totalValue) {
        // Calling super keeps the base fade drawing, and the helper receives the same progress
        // pair.
        super.onDrawFadeInAnimation(currentValue, totalValue);
        mAnimHelper.show(currentValue, totalValue);
    }

    @Override
    public void onDrawFadeOutAnimation(int currentValue, int totalValue) {
        super.onDrawFadeOutAnimation(currentValue, totalValue);
        mAnimHelper.hide(currentValue, totalValue);
    }

    @Override
    protected int getRealWidth() {
        // A fixed scaled card width that feeds the base preview bounds. If scaling leaves values
        // unchanged, each side length is (1920 - 369) / 2 = 775.
        return ScaleUtil.scale(369);
    }
}
