/*
 * Cycles through the images of the element's child cards in an ImageSwitcher, sliding each new
 * image in from the right and the old one out to the left every 5 seconds while the poster is on
 * screen. loadImg builds the URL list and calls loadCurrent, which shows the stored carouselIndex
 * image, preloads the following one into the hidden view and starts the main-thread timer. Each
 * LOAD_NEXT tick runs loadNext, which switches views, and the in-animation's end preloads the next
 * URL into the view that just left. The shared index always points at the image held by the hidden
 * view, and it is written back to carouselIndex once shown so a rebind resumes there.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.List;

public class CarouselPosterView extends PosterView implements Animation.AnimationListener, ViewSwitcher.ViewFactory {
    private static final int LOAD_NEXT = 0;
    private List<String> mImgList = new ArrayList<>();
    private ImageSwitcher mImgSwitcher;
    private int index = 0;
    /**
     * Bound to the main looper so loadNext touches the switcher on the UI thread whatever thread
     * sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_NEXT:
                    loadNext();
                    break;
            }
        }
    };

    public CarouselPosterView(Context context) {
        super(context);
    }

    public CarouselPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Keeps the sliding images from being drawn outside the poster's bounds during the switch.
        setClipChildren(true);
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);
    }

    @Override
    protected void addPostImgView() {
        // Built once; later calls reuse the switcher instead of stacking another one.
        if (mImgSwitcher == null) {
            mImgSwitcher = new ImageSwitcher(getContext());
            mImgSwitcher.setFactory(this);
            // Slides in from one parent width to the right (x 1.0 to 0) in 300 ms; only this
            // animation has the listener, so onAnimationEnd fires once per switch.
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            in.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
            in.setDuration(300);
            in.setAnimationListener(this);
            mImgSwitcher.setInAnimation(in);
            // Moves the old image from x 0 to one parent width to the left, in step with the
            // in-animation.
            Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            out.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
            out.setDuration(300);
            mImgSwitcher.setOutAnimation(out);
            addView(mImgSwitcher, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void loadImg(ElementInfo itemBean) {
        initImgList();
        loadCurrent();
    }

    @Override
    protected void loadImgUrl(String url) {

    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // Drops any pending LOAD_NEXT so no switch runs on a recycled view.
        mHandler.removeCallbacksAndMessages(null);
        recycleView((ImageView) mImgSwitcher.getNextView());
        recycleView((ImageView) mImgSwitcher.getCurrentView());
        mImgList.clear();
        mImgSwitcher.clearAnimation();
    }

    private void loadCurrent() {
        // With no data or an empty list nothing is shown and no timer is started.
        if (getData() == null || getData().getData() == null || mImgSwitcher == null || mImgList == null || mImgList.isEmpty())
            return;
        if (getData().getData() != null)
            index = getData().getData().carouselIndex;
        // A stale carouselIndex is reset in both the field and the data, so the next bind also
        // starts at 0.
        if (index < 0 || index >= mImgList.size()) {
            index = 0;
            getData().getData().carouselIndex = 0;
        }
        PosterImageLoader.display(getConverter(), (NetFocusImageView) mImgSwitcher.getCurrentView(), mImgList.get(index), getImgRecyleTag(), getRoundArray());
        // getNextLoadIndex advances index here, e.g. 3 images with carouselIndex 2 shows image 2
        // and preloads image 0; with 1 image both views get image 0.
        PosterImageLoader.display(getConverter(), (NetFocusImageView) mImgSwitcher.getNextView(), mImgList.get(getNextLoadIndex()), getImgRecyleTag(), getRoundArray());
        if(mOnDrawListener != null){
            mOnDrawListener.onPosterCardLoad(getCurrentCardInfo());
        }
        // Removing first keeps at most one LOAD_NEXT queued.
        mHandler.removeMessages(LOAD_NEXT);
        mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
    }

    private void loadNext() {
        mHandler.removeMessages(LOAD_NEXT);
        // When off screen the timer is not rescheduled, so the carousel pauses until onScrollState
        // restarts it.
        if (visiableOnScreen(false)) {
            mImgSwitcher.showNext();
            // index still names the image just shown, since it only advances in onAnimationEnd
            // after the slide.
            getData().getData().carouselIndex = index;
            mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
            if(mOnDrawListener != null){
                mOnDrawListener.onPosterCardLoad(getCurrentCardInfo());
            }
        }
    }

    /**
     * Advances the shared index and wraps it to 0 past the last image.
     */
    private int getNextLoadIndex() {
        index++;
        if (index < 0 || index >= mImgList.size())
            index = 0;
        return index;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initImgList() {
        mImgList.clear();
        for (CardInfo info : getData().getData().childrenInfos) {
            mImgList.add(info.imgUrl);
        }
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        // resume the carousel once scrolling has stopped
        if (state == 0 && !mHandler.hasMessages(LOAD_NEXT)) {
            if (visiableOnScreen(false)) {
                mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
            }
        }
    }

    @Override
    public View makeView() {
        NetFocusImageView imageView = new NetFocusImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setFocusable(false);
        return imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After the slide the old image is now the hidden view, so the following URL is loaded
        // into it, e.g. with 3 images and image 0 shown, index becomes 1.
        if (mImgList != null && mImgList.size() > 0) {
            PosterImageLoader.display(getConverter(), (NetFocusImageView) mImgSwitcher.getNextView(), mImgList.get(getNextLoadIndex()), getImgRecyleTag(), getRoundArray());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
