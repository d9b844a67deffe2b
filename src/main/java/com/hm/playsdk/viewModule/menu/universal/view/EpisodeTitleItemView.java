/*
 * A focusable TV menu card that shows one episode or clip: a two-line title, a date line with a
 * "playing" icon to its left, and an optional corner tag image loaded from a CMS-configured URL.
 * setData fills the card from a MenuItem and decides whether the item is the one now playing,
 * which turns on the icon, its animation and full text opacity. Focus scaling and the focus ring
 * come from FocusRelativeLayout. Its fade callbacks raise text opacity while focus animates, and
 * dispatchDraw paints a shadow under the card.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.ClipPlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 专辑信息标题列表项目
 */
public class EpisodeTitleItemView extends FocusRelativeLayout implements IUniversalMenuItemView {
    /** item数据对象 */
    private MenuItem                 mItemInfo;
    /**
     * Two-line title text; its alpha moves between 0.6 and 1 with focus and selection.
     */
    private FocusTextView            mContentView;
    /**
     * Date or episode subtitle line, placed to the right of the playing icon.
     */
    private FocusTextView            mDateView;
    /**
     * Playing indicator, visible only on the item that setData matches to the current playback.
     */
    private FocusImageView           mPlayView;
    /**
     * Corner tag image, reset to GONE on every setData so a reused view never keeps an old tag.
     */
    private NetFocusImageView        mVipTagView;
    /**
     * Frame animation for the playing icon; it is only created, started and stopped when
     * mIsHighConfig is true.
     */
    private AnimationDrawable        mPlayAnimation;
    /** 是否为高配设备 */
    private boolean                  mIsHighConfig = true;
    /** 阴影资源 */
    private Rect                     mShadowPaddingRect;
    /**
     * Shadow drawable painted by dispatchDraw, enlarged by mShadowPaddingRect.
     */
    private Drawable                 mShadowDrawable;

    public EpisodeTitleItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化布局和资源
     */
    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);
        setPadding(ScaleUtil.scale(18), ScaleUtil.scale(15), ScaleUtil.scale(18), ScaleUtil.scale(15));
        LayoutParams params = new LayoutParams(ScaleUtil.scale(369), ScaleUtil.scale(194));
        setLayoutParams(params);
        setBackgroundColor(Color.parseColor("#16ffffff"));
        // The flag is read once here from PlayUtil.isPlayBlocked() and chooses between the
        // animated icon and the static ic_playing_low image.
        mIsHighConfig = PlayUtil.isPlayBlocked();
        // 标题
        mContentView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(30));
        mContentView.setSingleLine(false);
        mContentView.setMaxLines(2);
        mContentView.setFocusable(false);
        mContentView.setLineSpacing(ScaleUtil.scale(10), 1f);
        mContentView.setGravity(Gravity.LEFT);
        mContentView.setAlpha(0.6f);
        mContentView.setTextColor(Color.WHITE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mContentView, params);

        // 正在执行动画标识
            mPlayView = new FocusImageView(context);
            mPlayView.setScaleType(ScaleType.FIT_XY);
            mPlayView.setVisibility(GONE);
            // The id lets the date line below be laid out RIGHT_OF this icon.
            mPlayView.setId(R.id.playing_icon_view);
            params = new LayoutParams(ScaleUtil.scale(36), ScaleUtil.scale(36));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, ScaleUtil.scale(8), 0);
            addView(mPlayView, params);

        // 日期
        mDateView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(28));
        mDateView.setSingleLine();
        mDateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mDateView.setAlpha(0.6f);
        mDateView.setTextColor(Color.WHITE);
        params = new LayoutParams(ScaleUtil.scale(369), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // While the icon is GONE, RelativeLayout aligns the date to the parent's left edge, so the
        // date moves right only when the item is playing.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.playing_icon_view);
        addView(mDateView, params);

        // 角标
        mVipTagView = new NetFocusImageView(context);
        mVipTagView.setScaleType(ScaleType.FIT_XY);
        mVipTagView.setVisibility(View.GONE);
        params = new LayoutParams(ScaleUtil.scale(54), ScaleUtil.scale(30));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(mVipTagView, params);

        // 初始化焦点圈参数
        initFocusParam();

        // 选中动画
        if (mIsHighConfig) {
            // Three frames at 150 ms each, looped, make a 450 ms cycle.
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    /**
     * 焦点圈初始化
     */
    private void initFocusParam() {
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1, 15, 250);

        FocusDrawable fd = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mFocusParams.setFocusDrawable(fd);
        setFocusParams(mFocusParams);

        // Focus padding is passed unscaled, while the shadow insets below go through ScaleUtil.
        super.setFocusPadding(48, 16, 48, 90);
        int left = ScaleUtil.scale(12);
        int top = ScaleUtil.scale(4);
        int right = ScaleUtil.scale(12);
        int bottom = ScaleUtil.scale(20);
        mShadowPaddingRect = new Rect(left, top, right, bottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 绘制阴影
        Rect shadowRect = new Rect();
        // The shadow rect reaches past the view's own bounds by the scaled insets (12 left, 4 top,
        // 12 right, 20 bottom) and is drawn before the children so it sits behind them.
        shadowRect.left = 0 - mShadowPaddingRect.left;
        shadowRect.right = getWidth() + mShadowPaddingRect.right;
        shadowRect.top = 0 - mShadowPaddingRect.top;
        shadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(shadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDrawFadeInAnimation(int scale, int total) {
        super.onDrawFadeInAnimation(scale, total);
        // Opacity rises linearly from 0.6 to 1 with animation progress, for example scale 5 of
        // total 10 gives 0.6 + 0.5 × 0.4 = 0.8; a selected item stays at 1.
        float alpha = 0.6f + (scale * 1f / total) * 0.4f;
        if (isSelected()) {
            alpha = 1f;
        }
        mContentView.setAlpha(alpha);
        mDateView.setAlpha(alpha);
    }

    @Override
    public void onDrawFadeOutAnimation(int scale, int total) {
        super.onDrawFadeOutAnimation(scale, total);
        // Same linear ramp as the fade-in, so unfocused items settle back toward 0.6 while a
        // selected one stays at 1.
        float alpha = 0.6f + (scale * 1f / total) * 0.4f;
        if (isSelected()) {
            alpha = 1f;
        }
        mContentView.setAlpha(alpha);
        mDateView.setAlpha(alpha);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // FOCUS and UN_FOCUS change nothing in changeViewForStatus; focus visuals come only from
        // the fade callbacks.
        changeViewForStatus(gainFocus ? FOCUS : UN_FOCUS);
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setData(Object data, int position) {
        // Hidden first; only a non-empty mark URL below shows it again.
        mVipTagView.setVisibility(View.GONE);
        if (data instanceof MenuItem) {
            mItemInfo = (MenuItem) data;
            Object param = mItemInfo.data;
            if (param instanceof PlayInfo) {
                PlayInfo playData = (PlayInfo) param;

                PlayInfo playInfo = PlayInfoCenter.getPlayInfo();

                // Title and date are written only when the current playback is a VodPlayInfo whose
                // listType is set and is not "thumbnailSimple"; otherwise both text views keep
                // what they already hold.
                if (playInfo instanceof VodPlayInfo && ((VodPlayInfo) playInfo).listType != null
                        && !TextUtils.equals("thumbnailSimple",
                                ((VodPlayInfo) playInfo).listType)) {

                    // 日期
                    mDateView.setText(playData.episodeTitle);
                    // 标题
                    mContentView.setText(playData.getTitle());
                }

                // 角标
                String markUrl = AppShareManager.getInstance().getCmsConfigValue(playData.getMarkCode());
                // The tag URL comes from the item's mark code first; only when that yields nothing
                // is tagIconCode looked up under the "detail_episode" key as a fallback.
                if (TextUtils.isEmpty(markUrl)) {
                    if (!TextUtils.isEmpty(playData.tagIconCode)) {
                        markUrl = AppShareManager.getInstance().getCmsConfigValue(playData.tagIconCode,
                                "detail_episode");
                        if (!TextUtils.isEmpty(markUrl)) {
                            mVipTagView.setVisibility(View.VISIBLE);
                            mVipTagView.loadNetImg(markUrl);
                        }

                    }
                } else {
                    mVipTagView.setVisibility(View.VISIBLE);
                    mVipTagView.loadNetImg(markUrl);
                }
            } else if (param instanceof ClipPlayInfo) {
                ClipPlayInfo clipPlayData = (ClipPlayInfo) param;
                mContentView.setText(clipPlayData.title);
                // The date is cleared before the optional dateText, so a clip without a date shows
                // an empty line.
                mDateView.setText("");
                if (!TextUtils.isEmpty(clipPlayData.dateText)) {
                    mDateView.setText(clipPlayData.dateText);
                }
            }

            // && binds tighter than ||, so an item can be marked as playing in two cases: an
            // EPISODE row when the jump type is 0, or a TITBITS row when the jump type is 1.
            if (mItemInfo.dataType == MenuDefine.TYPE_MENU_DATA.EPISODE
                    && PlayInfoCenter.getPlayData().getJumpType() == 0
                    || mItemInfo.dataType == MenuDefine.TYPE_MENU_DATA.TITBITS
                            && PlayInfoCenter.getPlayData().getJumpType() == 1) {

                if (param instanceof PlayInfo) {
                    // Episode rows are matched by list position against PlayUtil's current play
                    // index, and clip rows against the VodPlayInfo's titbitsIndex.
                    if (position == PlayUtil.getCurrentPlayIndex()) {
                        setSelected(true);
                        setSelectStatus();
                        mPlayView.setVisibility(View.VISIBLE);
                        if (mIsHighConfig) {
                            mPlayAnimation.start();
                        }
                        // Returning here skips the reset below, which is reached by every row that
                        // is not the playing one.
                        return;
                    }
                } else if (param instanceof ClipPlayInfo
                        && PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo
                        && position == ((VodPlayInfo) PlayInfoCenter.getPlayInfo()).titbitsIndex) {
                    setSelected(true);
                    setSelectStatus();
                    mPlayView.setVisibility(View.VISIBLE);
                    if (mIsHighConfig) {
                        mPlayAnimation.start();
                    }
                    return;
                }
            }
            // Non-playing rows are explicitly deselected, the icon is hidden and the animation
            // stopped, so a recycled view does not keep an earlier playing state.
            setSelected(false);
            resetStatus();
            mPlayView.setVisibility(View.GONE);
            if (mIsHighConfig) {
                mPlayAnimation.stop();
            }
        }
    }

    @Override
    public void setSelectStatus() {
        changeViewForStatus(SELECTED);
    }

    @Override
    public void resetStatus() {
        changeViewForStatus(UNSELECTED);
    }

    @Override
    public void changeViewForStatus(int status) {
        // Only the selection states change the view: SELECTED sets full text opacity and
        // UNSELECTED sets 0.6.
        switch (status) {
            case FOCUS:
                break;
            case UN_FOCUS:
                break;
            case UNSELECTED:
                setSelected(false);
                mContentView.setAlpha(0.6f);
                mDateView.setAlpha(0.6f);
                break;
            case SELECTED:
                setSelected(true);
                mContentView.setAlpha(1f);
                mDateView.setAlpha(1f);
                break;
        }
    }

    @Override
    public void setContentListener(IUniversalMenuListener listener) {
        this.setOnClickListener(listener);
        this.setOnFocusChangeListener(listener);
    }
}
