/*
 * Builds one episode-number button for a playback menu: a fixed-size focusable cell with a centred
 * row holding a "playing" icon and the episode number, plus a corner tag image. setData reads a
 * MenuItem whose data is a PlayInfo. It marks the cell as the playing one when its row matches the
 * current play index, and picks the tag image from CMS config values. Focus changes and the focus
 * frame's fade callbacks drive the number's boldness, scale and alpha through changeViewForStatus.
 * The normal background is painted in dispatchDraw across the same padded area the focus frame
 * uses.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 数字标题选择按钮
 */
public class EpisodeNumberItemView extends FocusRelativeLayout implements IUniversalMenuItemView {

    private FocusTextView mContentView; //选集标题
    private Drawable mShadowDrawable;
    private MenuItem mItemInfo;
    private NetFocusImageView mVipTagView; //角标
    private AnimationDrawable mPlayAnimation;
    private FocusImageView mPlayView; //播放中图标
    /**
     * Set in init from PlayUtil.isPlayBlocked(). When true, the playing icon is a looping
     * three-frame animation; otherwise it is a static drawable and mPlayAnimation stays null.
     */
    private boolean mIsHighConfig = true;

    public EpisodeNumberItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);
        // The cell is 153 x 90 before scaling, and all children are laid out inside these bounds.
        setLayoutParams(new RelativeLayout.LayoutParams(ScaleUtil.scale(153), ScaleUtil.scale(90)));
        mIsHighConfig = PlayUtil.isPlayBlocked();
        FocusRelativeLayout contentLayout = new FocusRelativeLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentLayout, lp);

        mPlayView = new FocusImageView(context);
        mPlayView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPlayView.setVisibility(GONE);
        LayoutParams mPlayViewLp = new LayoutParams(ScaleUtil.scale(36), ScaleUtil.scale(36));
        mPlayViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // No horizontal rule is set, so the icon sits at the left edge of the content row,
        // vertically centred.
        contentLayout.addView(mPlayView, mPlayViewLp);

        mContentView = PlayViewHelper.createTextView(context, PlayResColor.white, "", ScaleUtil.scale(30));
        mContentView.setFocusable(false);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setAlpha(0.8f);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 48 margin leaves room for the 36-wide icon plus a 12 gap. setData sets it back to 48
        // for the playing row and 0 for the others, so non-playing numbers have no gap.
        lp.leftMargin = ScaleUtil.scale(48);
        contentLayout.addView(mContentView, lp);

        mVipTagView = new NetFocusImageView(context);
        mVipTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lpLeft = new LayoutParams(ScaleUtil.scale(54), ScaleUtil.scale(30));
        // Only a right-align rule is added, so the tag sits in the top-right corner of the whole
        // cell rather than the content row. It starts hidden until setData finds an icon URL.
        lpLeft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mVipTagView, lpLeft);
        mVipTagView.setVisibility(GONE);

        initFocusParam();

        if (mIsHighConfig) {
            // Three frames at 150 ms each give a 450 ms cycle, which repeats because one-shot is
            // off. It is started and stopped only in setData.
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
        }
    }

    /**
     * 放大效果配置
     */
    private void initFocusParam() {
        //放大1.1倍模式
        mFocusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1.0f, 15, 250);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_custom_button_btn_focused));
        mFocusParams.setFocusDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        int padOutW = 16;
        int padOutH = 6;
        // These values are stored unscaled, and dispatchDraw scales them to size the normal
        // background. Changing them therefore moves both the focus frame and the background.
        setFocusPadding(padOutW, padOutH, padOutW, 36);
        // This must be loaded before the first draw, because dispatchDraw draws it with no null
        // check. Running it from init guarantees that.
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_custom_button_btn_normal);
    }

    /**
     * 在焦点边距范围内绘制普通状态背景
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect rect = new Rect();
        // The focus padding is stored unscaled (16, 6, 16, 36) and scaled only here, so the normal
        // background reaches past the view by the same margins the focus frame uses. It is drawn
        // before the children, so they paint over it.
        rect.left = 0 - ScaleUtil.scale(getPaddingRect().left);
        rect.right = getWidth() + ScaleUtil.scale(getPaddingRect().right);
        rect.top = 0 - ScaleUtil.scale(getPaddingRect().top);
        rect.bottom = getHeight() + ScaleUtil.scale(getPaddingRect().bottom);
        mShadowDrawable.setBounds(rect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDrawFadeInAnimation(int percent, int support) {
        super.onDrawFadeInAnimation(percent, support);
        // percent over support gives the progress. For percent 50 and support 100, the number is
        // scaled to 1.05 with alpha 0.9; at full progress it reaches scale 1.1 and alpha 1.0.
        float scaleValue = percent / (support * 1.0f);
        float titleValue = 1.0f + (scaleValue * 0.1f);
        mContentView.setScaleX(titleValue);
        mContentView.setScaleY(titleValue);
        mContentView.setAlpha(0.8f + (scaleValue * 0.2f));
    }

    @Override
    public void onDrawFadeOutAnimation(int percent, int support) {
        // Uses the same mapping from percent as the fade-in, so the title's scale and alpha follow
        // percent in the same way in both callbacks.
        super.onDrawFadeOutAnimation(percent, support);
        float scaleValue = percent / (support * 1.0f);
        float titleValue = 1.0f + (scaleValue * 0.1f);
        mContentView.setScaleX(titleValue);
        mContentView.setScaleY(titleValue);
        mContentView.setAlpha(0.8f + (scaleValue * 0.2f));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus only toggles boldness through status 1 or 0. The selected flag and alpha set by
        // setData stay as they are.
        changeViewForStatus(gainFocus ? 1 : 0);
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    /**
     * 设置按钮数据
     */
    @Override
    public void setData(Object info, int rowIndex) {
        // The tag is hidden on every call, so it shows only when this item's lookups below yield a
        // URL. A non-MenuItem info leaves the rest of the view unchanged.
        mVipTagView.setVisibility(GONE);
        if (info instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) info;
            mItemInfo = menuItem;
            Object menu = menuItem.data;
            LayoutParams contentLp = (LayoutParams) mContentView.getLayoutParams();
            if (menu instanceof PlayInfo) {
                PlayInfo playInfo = (PlayInfo) menu;
                // Concatenating with "" turns the episode value into text.
                mContentView.setText("" + playInfo.getEpisode());
                PlayData playData = PlayInfoCenter.getPlayData();
                // A row counts as playing when its index equals PlayUtil.reversePlayIndex of the
                // current play index and the jump type is not 1. With no PlayData, every row takes
                // the reset branch.
                if (playData != null
                        && rowIndex == PlayUtil.reversePlayIndex(playData.getPlayIndex())
                        && playData.getJumpType() != 1) {
                    setSelected(true);
                    setSelectStatus();
                    if (mIsHighConfig) {
                        mPlayView.setBackgroundDrawable(mPlayAnimation);
                    } else {
                        mPlayView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
                    }
                    mPlayView.setVisibility(VISIBLE);
                    contentLp.leftMargin = ScaleUtil.scale(48);
                    if (mIsHighConfig) {
                        // mPlayAnimation exists only when mIsHighConfig is true, hence the same
                        // guard as above.
                        mPlayAnimation.start();
                    }
                } else {
                    setSelected(false);
                    resetStatus();
                    mPlayView.setVisibility(GONE);
                    mPlayView.setBackgroundDrawable(null);
                    contentLp.leftMargin = 0;
                    if (mIsHighConfig) {
                        mPlayAnimation.stop();
                    }
                }
                //标签
                String iconUrl = AppShareManager.getInstance().getCmsConfigValue(playInfo.getMarkCode());
                // The mark-code lookup wins. The tag-icon code, with the "detail_episode" key, is
                // tried only when that lookup is empty, and if both are empty the tag stays
                // hidden.
                if (!TextUtils.isEmpty(iconUrl)) {
                    mVipTagView.setVisibility(VISIBLE);
                    mVipTagView.loadNetImg(iconUrl);
                } else {
                    if (!TextUtils.isEmpty(playInfo.tagIconCode)) {
                        iconUrl = AppShareManager.getInstance().getCmsConfigValue(playInfo.tagIconCode, "detail_episode");
                        if (!TextUtils.isEmpty(iconUrl)) {
                            mVipTagView.setVisibility(VISIBLE);
                            mVipTagView.loadNetImg(iconUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置为播放选中状态
     */
    @Override
    public void setSelectStatus() {
        changeViewForStatus(2);
    }

    @Override
    public void resetStatus() {
        changeViewForStatus(3);
    }

    /**
     * 根据状态更新选中状态、文字加粗和透明度
     */
    @Override
    public void changeViewForStatus(int status) {
        // Only statuses 2 and 3 touch the selected flag and alpha (0.8 for the playing row, 0.6
        // otherwise). Statuses 0 and 1 change only boldness, so focus never undoes the play state,
        // and unknown codes do nothing.
        switch (status) {
            case 0: //失去焦点
                setBoldText(false);
                break;
            case 1: //获取焦点
                setBoldText(true);
                break;
            case 2: //播放选中
                setSelected(true);
                setBoldText(false);
                mContentView.setAlpha(0.8f);
                break;
            case 3: //未选中
                setSelected(false);
                setBoldText(false);
                mContentView.setAlpha(0.6f);
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentListener(IUniversalMenuListener listener) {
        // One listener object receives both clicks and focus changes, and the onFocusChanged
        // override still runs alongside it.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
    }

    /**
     * 设置加粗显示
     */
    private void setBoldText(boolean isBold) {
        // The text colour is white in both branches, so only the fake-bold flag differs. A null
        // paint leaves the text as it is.
        TextPaint paint = mContentView.getPaint();
        if (paint != null) {
            if (isBold) {
                paint.setFakeBoldText(true);
                mContentView.setTextColor(PlayResColor.white);
            } else {
                paint.setFakeBoldText(false);
                mContentView.setTextColor(PlayResColor.white);
            }
        }
    }
}
