/*
 * Acts as a focusable, clickable background for a player window that shows no focus effect of its
 * own but relays focus animation to an attached PlayerView. It keeps two FocusParams: a fixed
 * transparent, unscaled set applied to itself, and the set callers pass in. The scale of the
 * caller's set is blended by the progress of the fade animations and sent to the player view on
 * each postDrawerAndItem. attachPlayerView links the player view and release unlinks it; before
 * linking and after release, focus and clicks relay nothing.
 */
package com.hm.playsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.lib.view.widget.NetFocusImageView;

/**
 * 播放窗背景图
 */
public class PlayerBgView extends NetFocusImageView implements View.OnClickListener {

    private PlayerView mPlayerView;
    private FocusParams mRealFocusParams;

    private FocusParams mFocusParams;
    /**
     * Progress of the current fade as index / maxIndex, written by both fade hooks and read in
     * postDrawerAndItem.
     */
    private float mInterpolator;

    public PlayerBgView(Context context) {
        super(context);
        init();
    }

    public PlayerBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //注意：默认的背景View获焦时 不设置获焦效果
        setFocusable(true);
        clearFocusDrable();
        setOnClickListener(this);
    }

    protected void clearFocusDrable() {
        //设置获焦动画无效果
        mFocusParams = new FocusParams(1.0f, 1.0f, 0.f, 0.f);
        mFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
        setFocusPadding(0, 0, 0, 0);
        //默认的真实获焦参数
        mRealFocusParams = new FocusParams(1.0f, 1.0f, 0.f, 0.f);
        mRealFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
    }

    /**
     * 绑定播放界面
     *
     * @param view
     */
    public void attachPlayerView(PlayerView view) {
        mPlayerView = view;
    }

    @Override
    public void setFocusParams(FocusParams focusParams) {
        // The caller's params are kept only for relaying to the player view; the view itself is
        // given mFocusParams instead.
        mRealFocusParams = focusParams;
        //注意：外部传入的设置会影响bg的动画效果，所以设置bg的效果是这里定义好的效果
        super.setFocusParams(mFocusParams);
    }


    @Override
    public void setFocusPadding(Rect focusPadding) {
        super.setFocusPadding(focusPadding);
    }

    @Override
    public void onDrawFadeInAnimation(int index, int maxIndex) {
        super.onDrawFadeInAnimation(index, maxIndex);
        // With maxIndex 0 this float division gives NaN or Infinity rather than throwing.
        mInterpolator = index / (float) maxIndex;
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem focusItem) {
        super.postDrawerAndItem(drawer, focusItem);
        //计算遮罩
        //需要添加转场动画的获焦内容为mRealFocusParams中的参数，用来设置遮罩的动画效果
        if (mPlayerView != null && focusItem != null && mRealFocusParams != null) {
            float minScale = .0f;
            if (mRealFocusParams != null) {
                // Blends from the minimum scale toward full scale by fade progress: min 1.0,
                // scaleX 1.1 and index 5 of 10 give 1.05.
                minScale = mRealFocusParams.getMinScale() + mInterpolator * (mRealFocusParams.getScaleX() - mRealFocusParams.getMinScale());
            }

            mPlayerView.setFocusStatus(minScale, mRealFocusParams.getFocusDrawable(), getPaddingRect());
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int index, int maxIndex) {
        super.onDrawFadeOutAnimation(index, maxIndex);
        mInterpolator = index / (float) maxIndex;
    }

    /**
     * 释放播放页面
     */
    public void release() {
        mPlayerView = null;
    }

    @Override
    public void onClick(View v) {
        //点击时切换播放状态
        if (mPlayerView != null) {
            // Status code 11 with true is sent on every click while a player view is attached.
            mPlayerView.setPlayStatus(11, true);
        }
    }
}
