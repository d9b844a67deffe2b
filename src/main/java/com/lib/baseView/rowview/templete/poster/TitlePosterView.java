/*
 * Adds a bottom title strip to a tag poster and animates it with focus. When the converter reports
 * resumed, setData creates the strip on demand and fills it from the element's title and
 * recommandInfo. A focus gain schedules the title's start through a main-looper handler. The
 * superclass's fade-in and fade-out frame callbacks drive drawFadeAnimation, which moves the
 * title, its background and the score layout together. It also grows the bottom focus padding so
 * the focus frame covers the strip.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.baseview.TitleTextView;
import com.lib.data.table.ElementInfo;

public class TitlePosterView extends TagPosterView{
    private static final int MSG_SCROLL_TITLE = 0;
    private static final int MSG_TITLE_ALIGN = 1;
    private TitleTextView mTitleView;
    private RelativeLayout.LayoutParams mTitleParams;

    /**
     * Bound to the main looper, so title start and gravity checks run on the UI thread; recycleImg
     * clears every pending message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_TITLE:
                    mTitleView.start();
                    break;

                case MSG_TITLE_ALIGN:
                    mTitleView.checkGravity();
                    break;
            }
        }
    };
    public TitlePosterView(Context context) {
        super(context);
    }

    public TitlePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitlePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);
        // Nothing about the title is touched unless the converter reports resumed; the strip is
        // created here if addDescLayout did not already create it.
        if(getConverter().isOnResume()) {
            if (mTitleView == null) {
                addTitleView();
            }
            mTitleView.setText(itemBean.getData().title, itemBean.getData().recommandInfo);
            // let the title view re-check its gravity
            mHandler.sendEmptyMessage(MSG_TITLE_ALIGN);
            // A poster that already holds focus when rebound jumps straight to the fully shown
            // title state instead of waiting for a fade-in frame.
            if (isFocused()) {
                drawFadeAnimation(true);
            }
        }
    }

    @Override
    protected void addDescLayout() {
        super.addDescLayout();
        if(getConverter().isOnResume()) {
            addTitleView();
        }
    }

    private void addTitleView(){
        if(mTitleView == null) {
            mTitleView = new TitleTextView(getContext());
            // The strip is scale(95) high and pinned to the bottom; its start alpha 0 and downward
            // shift of scale(87) match what drawFadeAnimation gives at interpolated value 0.
            mTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(95));
            mTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            addView(mTitleView, mTitleParams);
            mTitleView.setTextColorAplha(0f);
            mTitleView.setTranslationY(ScaleUtil.scale(87));
            mTitleView.setBgHeight(0f);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus,direction,previouslyFocusedRect);
        if(mTitleView != null) {
            // A start scheduled by an earlier focus gain is dropped first, so quick focus changes
            // cannot leave a stale start queued.
            mHandler.removeMessages(MSG_SCROLL_TITLE);
            if(gainFocus) {
                FocusRecyclerView recyclerView = peekRecycleView(this);
                if(recyclerView != null) recyclerView.postInvalidate();
                // The title starts 500 ms after focus arrives; losing focus calls finish instead.
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TITLE, 500);
            }else{
                mTitleView.finish();
            }
        }

    }

    @Override
    public void onDrawFadeOutAnimation(int frameAt, int totalFrame) {
        super.onDrawFadeOutAnimation(frameAt, totalFrame);
        drawFadeAnimation(false);
    }

    protected void drawFadeAnimation(boolean in){
        if(mTitleView != null) {
            // mInterpolator is the superclass's animation progress, and each curve maps it
            // separately. Example at full fade-in with all curves at 1: background scale(95),
            // alpha 1, y 43, so the score layout rises scale(43) and the title sits at translation
            // scale(44).
            float alpha = getAlphaIp(in).getInterpolation(mInterpolator);
            float bgValue = getHeightIp(in).getInterpolation(mInterpolator);
            mTitleView.setBgHeight(ScaleUtil.scale((bgValue * 87.0f + 8.0f)));
            mTitleView.setTextColorAplha(alpha);
            float y = getTransIp(in).getInterpolation(mInterpolator) * 43.0f;
            mScoreLayout.setTranslationY(ScaleUtil.scale(-y));
            mTitleView.setTranslationY(ScaleUtil.scale(95.0f - y - 8.0f));
            // Bottom focus padding grows with the strip: with all curves at 1 it is 87 + 8 - 43 -
            // 8 = 44 plus the converter's base bottom padding; with no drawn background it falls
            // back to the base value.
            if(mTitleView.getDrawBgHeight() > 0) {
                getPaddingRect().bottom = (int) ((int) (bgValue * 87.0f) + 8 - y - 8.0f + getConverter().getFocusPaddingRect(isCircle()).bottom + 0.0f);
            }else{
                getPaddingRect().bottom = getConverter().getFocusPaddingRect(isCircle()).bottom;
            }
        }
    }
    @Override
    public void onDrawFadeInAnimation(int frameAt, int totalFrame) {
        super.onDrawFadeInAnimation(frameAt, totalFrame);
        drawFadeAnimation(true);
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // Removes pending start and align messages so neither reaches a recycled view.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fade-in uses a separate curve for alpha, translation and height, while every fade-out
     * property shares ip_allback.
     */
    public Interpolator getAlphaIp(boolean in){
        if(in) return ip_alpha;
        return ip_allback;
    }

    public Interpolator getTransIp(boolean in){
        if(in) return ip_trans;
        return ip_allback;
    }

    public Interpolator getHeightIp(boolean in){
        if(in) return ip_height;
        return ip_allback;
    }
}
