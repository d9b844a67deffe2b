/*
 * Shows a rotating poster carousel for one rec element. Image URLs come from the element's child
 * cards, and the two NetFocusImageView children of an ImageSwitcher hold the shown image and the
 * upcoming one. A Handler message fires every 5000 ms to slide to the next image. Two pieces of
 * state are shared: index, which loadCurrent and onAnimationEnd advance as they preload the hidden
 * view, and mHasReset, which lets loadCurrent reload both views only after setData or recycleImg.
 * Rotation stops while the widget is off screen or detached, resumes on attach or when scrolling
 * goes idle, and the shown position is kept in carouselIndex.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.SizedImageViewAware;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.common.R;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播海报rec
 */
public class RecCarouselPosterWidget extends BaseRowRecView<ElementInfo> implements ViewSwitcher.ViewFactory {

    /**
     * Corner radius in scaled pixels for network images; mRound repeats it for the four corners of
     * the placeholder drawable.
     */
    int round = ScaleUtil.scale(8);
    int[] mRound = new int[]{round, round, round, round};
    protected Rect mRect;
    private FocusRecyclerView mRecycleView;
    private FocusRelativeLayout mWrapLayoutView;
    private ImageSwitcher mImgSwitcher;
    private int mWidth;
    private int mHeight;
    /**
     * Position in mImgList. After loadCurrent or onAnimationEnd it points at the image preloaded
     * into the hidden view, and once loadNext shows that view it is the displayed image.
     */
    private int index = 0;
    private final static int LOAD_NEXT = 0;
    /**
     * True when both switcher views need loading. It is set by initImgList and recycleImg and
     * cleared by loadCurrent, so repeated loadCurrent calls, such as setData followed by attach,
     * load the images only once.
     */
    private boolean mHasReset = true;
    /**
     * Messages run on the looper of the thread that builds the widget; each LOAD_NEXT drives one
     * carousel step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_NEXT:
                    loadNext();
                    break;
            }
        }
    };
    /**
     * Last value passed to onScrollState, where 0 is treated as idle.
     */
    private int mScrollState;
    private List<String> mImgList;

    public RecCarouselPosterWidget(Context context) {
        super(context);
        initView();
    }

    public RecCarouselPosterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecCarouselPosterWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The ImageSwitcher is added to this full-size wrapper later, in setData; clipping is turned
     * off so children may draw outside this view's bounds.
     */
    private void initView() {
        mWrapLayoutView = new FocusRelativeLayout(getContext());
        mFocusLayoutView.addView(mWrapLayoutView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public void setContentListener(IRowItemListener listener, int position) {
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

    /**
     * Keeps the order of the child cards and turns null or empty URLs into an empty string, so
     * list positions still match card positions.
     */
    private void initImgList() {
        index = 0;
        mHasReset = true;
        mImgList = new ArrayList<>();
        List<CardInfo> tempList = getData().getData().childrenInfos;
        for (CardInfo cardInfo : tempList) {
            mImgList.add(TextUtils.isEmpty(cardInfo.imgUrl) ? "" : cardInfo.imgUrl);
        }
    }

    /**
     * Loads index into the shown view and the following image into the hidden one;
     * getNextLoadIndex advances index as a side effect. For example, with 3 images and index 2,
     * the shown view gets image 2, the hidden view gets image 0, and index becomes 0.
     */
    private void loadCurrent() {
        if (!mHandler.hasMessages(LOAD_NEXT) && mHasReset) {//防止重复刷
            Drawable placeHolder = VodTemplateUtils.createCornerDrawable();
            NetFocusImageView currentView = (NetFocusImageView) mImgSwitcher.getCurrentView();
            NetFocusImageView nextView = (NetFocusImageView) mImgSwitcher.getNextView();
            SizedImageViewAware currentAware = new SizedImageViewAware(currentView);
            currentView.loadNetImg(mImgList.get(index), currentAware, round, placeHolder, placeHolder, placeHolder);
            SizedImageViewAware nextAware = new SizedImageViewAware(nextView);
            nextView.loadNetImg(mImgList.get(getNextLoadIndex()), nextAware, round, placeHolder, placeHolder, placeHolder);
            mHasReset = false;
        }
        // This runs even when loading is skipped, so any call restarts a full 5000 ms wait before
        // the next slide.
        mHandler.removeMessages(LOAD_NEXT);
        mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        super.setData(elementInfo);
        mFocusLayoutView.setDrawFocusAboveContent(true);
        ElementRecycler.recycleTree(elementInfo);
        Context context = getContext();
        // The switcher is built only on the first bind; the incoming view slides from one width to
        // the right and the outgoing one slides one width to the left, each over 300 ms.
        if (mImgSwitcher == null) {
            mImgSwitcher = new ImageSwitcher(context);
            mImgSwitcher.setFactory(this);
            TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            inAnimation.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
            inAnimation.setDuration(300);
            // Only the incoming animation reports to this widget, so onAnimationEnd runs once per
            // slide.
            inAnimation.setAnimationListener(this);
            mImgSwitcher.setInAnimation(inAnimation);
            TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            outAnimation.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
            outAnimation.setDuration(300);
            mImgSwitcher.setOutAnimation(outAnimation);
            mImgSwitcher.setFocusable(false);
            mWrapLayoutView.addView(mImgSwitcher, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            //防止切换过度的两张图片都是最新的
            recycleView((ImageView) mImgSwitcher.getNextView());
            // Together with the call above, this cancels pending loads in both views and shows the
            // rounded placeholder, so no image of the previously bound element arrives after
            // rebinding.
            recycleView((ImageView) mImgSwitcher.getCurrentView());
        }
        initImgList();
        // Replaces the 0 set by initImgList with the stored carouselIndex, so a rebound element
        // resumes at the image it last showed.
        index = elementInfo.data.carouselIndex;
        // Clearing any pending step lets loadCurrent's hasMessages check pass, so with mHasReset
        // true both views are reloaded.
        mHandler.removeMessages(LOAD_NEXT);
        loadCurrent();
    }

    @Override
    public FocusParams getRecFocusParams() {
        // A new focus drawable and a new params object are built on every call.
        FocusDrawable drawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams params = new FocusParams(1.1f, 1.1f, 0f, 1.0f, 0, 0,
                12, 200);
        params.setFocusDrawable(drawable);
        return params;
    }

    @Override
    public void initPosition(Rect rect) {
        this.mRect = rect;
        this.mWidth = ScaleUtil.scale(rect.width());
        this.mHeight = ScaleUtil.scale(rect.height());
        int left = ScaleUtil.scale(rect.left);
        int top = ScaleUtil.scale(rect.top);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

    @Override
    public int getPreviewTopLength() {
        // Delegates only when the bound data implements IItemFocusPositionListener; otherwise it
        // returns Integer.MAX_VALUE.
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewTopLength() : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return getData() instanceof IItemFocusPositionListener ? getData().getPreviewBottomLength() : Integer.MAX_VALUE;
    }

    @Override
    public void recycleImg() {
        mHandler.removeCallbacksAndMessages(null);
        mHasReset = true;
    }

    protected void recycleView(ImageView view) {
        recycleView(view, true);
    }

    /**
     * Cancels any pending display for the view, then shows the rounded placeholder when clear is
     * true or removes the drawable otherwise; a null view is ignored.
     */
    protected void recycleView(ImageView imageView, boolean clear) {
        if (imageView != null) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            if (clear) {
                imageView.setImageDrawable(PosterImageLoader.createPlaceholder(mRound));
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onScrollState(int scrollState) {
        // When scrolling stops and the widget is at least partly on screen, the timer restarts
        // unless a step is already pending, so rotation stopped by loadNext resumes.
        mScrollState = scrollState;
        if (scrollState == 0) {
            //多次add判断
            if (!mHandler.hasMessages(LOAD_NEXT) && visiableOnScreen(false)) {
                mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
            }
        }
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NetFocusImageView netFocusImageView = (NetFocusImageView) mImgSwitcher.getNextView();
        Drawable placeHolder = VodTemplateUtils.createCornerDrawable();
        netFocusImageView.loadNetImg(mImgList.get(getNextLoadIndex()), round, placeHolder, placeHolder, placeHolder);
    }

    @Override
    public View makeView() {
        NetFocusImageView nfv = new NetFocusImageView(getContext());
        nfv.setScaleType(ImageView.ScaleType.FIT_XY);
        nfv.setImageDrawable(PosterImageLoader.createPlaceholder(mRound));
        nfv.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nfv.setFocusable(false);
        return nfv;
    }

    private void loadNext() {
        // Slides only while visible, storing index in carouselIndex so a rebind resumes there.
        // When off screen, no new step is scheduled until onScrollState or attach restarts the
        // timer.
        mHandler.removeMessages(LOAD_NEXT);
        if (visiableOnScreen(false)) {
            this.mImgSwitcher.showNext();
            getData().getData().carouselIndex = index;
            mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
        }
    }

    /**
     * Adds one and wraps to 0 when the result leaves the list's range: with 3 items, 2 becomes 3
     * and then 0, and with one item index stays 0.
     */
    private int getNextLoadIndex() {
        index++;
        if (index < 0 || index >= mImgList.size()) {
            index = 0;
        }
        return index;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer; images reload only if mHasReset was set while the widget was
        // detached.
        loadCurrent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mHasReset is left unchanged, so reattaching reschedules rotation without reloading the
        // images.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected boolean visiableOnScreen(boolean checkScrollState) {
        // Passing true also requires idle scrolling; the calls in this class pass false, so only
        // the on-screen length counts.
        return (!checkScrollState || mScrollState == 0) && visialbeLength() > 0;
    }

    // 控件在屏幕上可见的纵向长度
    private int visialbeLength() {
        // Above the screen top, the visible part is the height plus y: height 300 at y -100 gives
        // 200, while y -400 gives -100 and counts as hidden. Otherwise the result is the scaled
        // 1080 height minus y, without the widget's own height. It also caches mRecycleView.
        int visiabe;
        int locationY;
        int[] location = new int[2];
        getLocationOnScreen(location);
        locationY = location[1];
        mRecycleView = peekRecycleView(this);
        if (locationY < 0) {
            visiabe = getHeight() + locationY;
        } else {
            int mScreenHeight = ScaleUtil.scale(1080);
            visiabe = mScreenHeight - locationY;
        }
        return visiabe;
    }

    /**
     * Returns the cached mRecycleView when set, ignoring the given view. Otherwise it walks up the
     * parents until it finds a FocusRecyclerView, and returns null when a parent is missing or not
     * a View.
     */
    protected FocusRecyclerView peekRecycleView(View view) {
        FocusRecyclerView recyclerView;
        if (mRecycleView != null) {
            recyclerView = mRecycleView;
        } else if (view != null && view instanceof FocusRecyclerView) {
            recyclerView = (FocusRecyclerView) view;
        } else {
            ViewParent viewParent = view.getParent();
            if (viewParent != null && viewParent instanceof View) {
                recyclerView = peekRecycleView((View) viewParent);
            } else {
                recyclerView = null;
            }

        }
        return recyclerView;
    }
}
