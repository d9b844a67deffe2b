/*
 * Base for episode item views. It routes focus changes through one internal listener, cancels the
 * shake effect on focus loss, and reports preview bounds around the item. The constructor installs
 * its own listener on the parent class, while the overridden setOnFocusChangeListener only stores
 * the caller's listener as a proxy. An outside listener, such as an adapter holder, therefore runs
 * after this class's handling instead of replacing it. Subclasses supply onItemFocusChange and
 * clearPlayingAnim, and may override getRealWidth.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.detail.util.DetailReporter;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.util.ShakeUtils;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.iview.IShakeView;

public abstract class EpisodeChooseItemView extends FocusRelativeLayout implements IItemFocusPositionListener, IShakeView {
    public EpisodeChooseItemView(Context context) {
        this(context, null);
    }

    public EpisodeChooseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeChooseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This goes to super directly because the override below would only store the listener. On
        // focus loss the view is reported as an "episode_choose" exposure first; then the subclass
        // updates itself, and then the proxy runs.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    DetailReporter.reportViewExpose(v, "episode_choose", "", "");
                }
                onItemFocusChange(v, hasFocus);
                if (mProxy != null) {
                    mProxy.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public void onShakeCancle() {
        // Returns scale and translation to their resting values when a shake is cancelled.
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    public boolean isShakeAble(int tag) {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus stops any shake still running on this view.
        if (!gainFocus) {
            ShakeUtils.cancelShake(this);
        }
    }

    /**
     * Holds the caller's listener, which is reached through the internal listener rather than
     * installed on the view.
     */
    private OnFocusChangeListener mProxy;

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mProxy = l;
    }

    public abstract void onItemFocusChange(View view, boolean hasFocus);

    public abstract void clearPlayingAnim();

    @Override
    public int getPreviewTopLength() {
        // The preview area spans a scaled 1080 above the item and nothing below it.
        return ScaleUtil.scale(1080);
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }

    @Override
    public int getPreviewLeftLength() {
        // Centres the item in a scaled 1920 width. If scaling leaves values unchanged, a real
        // width of 153 gives (1920 - 153) / 2 = 883 on each side.
        return (ScaleUtil.scale(1920) - getRealWidth()) / 2;
    }

    @Override
    public int getPreviewRightLength() {
        return (ScaleUtil.scale(1920) - getRealWidth()) / 2;
    }

    /**
     * Returns the measured width by default; the subclasses return a fixed scaled width instead.
     */
    protected int getRealWidth() {
        return getWidth();
    }
}
