/*
 * Presents a cyclic gallery of stills using two stacked layouts that take turns: the hidden layout
 * loads the next image, and a Scroller-driven runnable slides it in while the visible one slides
 * out. setData stores the URL list, and up and down keys move a large counter whose remainder
 * picks the image. The mFirstImage flag, flipped when each slide ends, records which layout is on
 * screen. setStagePhotoViewInAnimaror slides the panel in, fades in a dimming mask and arrows, and
 * arms the dismiss path that the right or back key triggers; that path slides the panel out and
 * then reports onDismiss.
 */
package com.app.basic.star.home.view.stagePhotoView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.app.basic.R;
import com.app.basic.star.home.view.stagePhotoImageView.StagePhotoImageView;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import android.animation.AnimatorListenerAdapter;
import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 剧照显示
 */
public class StagePhotoView extends FocusRelativeLayout {

    private final String TAG = "StagePhotoView";

    private ArrayList<FocusLinearLayout> layouts;
    private FocusImageView mArrowUpImageView;
    private FocusImageView mArrowDownImageView;
    private FocusRelativeLayout mPhotoShowLayout;
    private StagePhotoImageView mFirstImageView;
    private StagePhotoImageView mSecondImageView;
    private FocusTextView mStagePhotoCurrentCount;
    private FocusTextView mStagePhotoSumCount;

    private FocusImageView mImageViewMask;

    private FocusLinearLayout mFirstLinearLayout;
    private FocusLinearLayout mSecondLinearLayout;

    /**
     * Drives the vertical slide between the two layouts; its scrolling flag also gates key
     * handling, so no second move starts mid-slide.
     */
    private FlingRunnable mFlingRunnable;


    /**
     * True while mFirstLinearLayout is the one on screen; it flips only when a slide completes, so
     * during a slide it still names the outgoing layout.
     */
    private boolean mFirstImage = true;
    private ObjectAnimator mUpArrowInAnimator;
    private ObjectAnimator mDownArrowInAnimator;
    private ObjectAnimator mUpArrowOutAnimator;
    private ObjectAnimator mDownArrowOutAnimator;
    private ObjectAnimator mStagePhotoViewInAnimator;
    private ObjectAnimator mStagePhotoViewOutAnimator;
    private Interpolator mInInterpolator = new BezierInterpolator(0.0F, 0.0F, 0.2F, 1.0F);
    private Interpolator mOutInterpolator = new BezierInterpolator(0.4, 0, 1, 1);
    private OnDismissStagePhotoClickListener mOnDismissStagePhotoClickListener;

    private PosterviewSwichListener mViewShowListener;
    /**
     * Called before each image load with the still's position, its URL and the layout that is
     * about to receive it.
     */
    public interface PosterviewSwichListener {
        void onPosterViewSwitch(int index, String imageUrl, FocusLinearLayout showImageLayout);
    }

    private List<String> mStillInfo;
    /**
     * Ever-growing counter; only its remainder modulo the list size is used as the image position.
     */
    private int mPosterUrlIndex;
    /**
     * Keys are the 1-based positions shown since the last showStagePhotoView; values mirror the
     * keys, so only the key count matters.
     */
    private Map<Integer, Integer> stillMap = new HashMap<Integer, Integer>();

    public StagePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StagePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StagePhotoView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Every findViewById below depends on this layout having been inflated into this view
        // first.
        ResManager.getInstance().inflate(R.layout.star_photo_image_view, this, true);

        mPhotoShowLayout = (FocusRelativeLayout) findViewById(R.id.stage_manager_layout);

        mFirstLinearLayout = (FocusLinearLayout) findViewById(R.id.stage_image_lay_1);
        mSecondLinearLayout = (FocusLinearLayout) findViewById(R.id.stage_image_lay_2);
        mFirstImageView = (StagePhotoImageView) findViewById(R.id.photo_1);
        mSecondImageView = (StagePhotoImageView) findViewById(R.id.photo_2);

        // Starts the second layout scrolled 1080 pixels, the same distance each slide travels,
        // while the first rests at zero.
        mSecondLinearLayout.scrollTo(0, 1080);
        mStagePhotoCurrentCount = (FocusTextView) findViewById(R.id.star_stage_photo_current_count);
        mStagePhotoSumCount = (FocusTextView) findViewById(R.id.star_stage_photo_sum_count);

        mImageViewMask = (FocusImageView) findViewById(R.id.stage_mask_img);
        // The mask fill is black at alpha 255*3/5 = 153; a view alpha of 0 keeps it unseen until
        // changeMaskAlpha(true).
        mImageViewMask.setBackgroundColor(Color.argb(255 * 3 / 5, 0, 0, 0));
        mImageViewMask.setAlpha(0);

        mFlingRunnable = new FlingRunnable(context, new BezierInterpolator(0.4, 0, 0.2, 1));

        mArrowUpImageView = (FocusImageView) findViewById(R.id.up);
        mArrowDownImageView = (FocusImageView) findViewById(R.id.down);
        mArrowUpImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.gallery_up));
        mArrowDownImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.gallery_down));

        // These four animators are reused by every showArrow call, and each call wraps them in a
        // fresh AnimatorSet.
        mUpArrowInAnimator = ObjectAnimator.ofFloat(mArrowUpImageView, "alpha", 0, 1).setDuration(200);
        mDownArrowInAnimator = ObjectAnimator.ofFloat(mArrowDownImageView, "alpha", 0, 1).setDuration(200);

        mUpArrowOutAnimator = ObjectAnimator.ofFloat(mArrowUpImageView, "alpha", 1, 0).setDuration(150);
        mDownArrowOutAnimator = ObjectAnimator.ofFloat(mArrowDownImageView, "alpha", 1, 0).setDuration(150);

        // The panel slides horizontally between -1920 and 0; entering takes 700 ms and leaving
        // takes 400 ms.
        mStagePhotoViewInAnimator = ObjectAnimator.ofFloat(mPhotoShowLayout,"translationX", -1920, 0).setDuration(700);
        mStagePhotoViewInAnimator.setInterpolator(mInInterpolator);

        mStagePhotoViewOutAnimator = ObjectAnimator.ofFloat(mPhotoShowLayout,"translationX", 0, -1920).setDuration(400);
        mStagePhotoViewOutAnimator.setInterpolator(mOutInterpolator);

        setAnimationListener();
    }

    /**
     * Showing sets the view alpha to 1 so the view animation, which is applied on top of it, can
     * run from 0 to 1. Hiding leaves the view alpha at 1 and relies on fillAfter to hold the
     * animation's 0 end state.
     */
    public void changeMaskAlpha(boolean isShow) {
        if (isShow) {
            mImageViewMask.setAlpha(1);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(200);
            mImageViewMask.startAnimation(alphaAnimation);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0); //分别表示开始透明度，结束透明度
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(300);
            mImageViewMask.startAnimation(alphaAnimation);
        }
    }

    private void setAnimationListener() {
        // One listener on the down animator handles both arrows, because showArrow always plays
        // the up and down animators together. Cancel is handled too, so an interrupted fade still
        // ends hidden.
        mDownArrowOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mArrowDownImageView.setVisibility(INVISIBLE);
                mArrowUpImageView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mArrowDownImageView.setVisibility(INVISIBLE);
                mArrowUpImageView.setVisibility(INVISIBLE);
            }

        });

        // Arrows become visible as the fade-in begins, undoing the INVISIBLE state set when a
        // fade-out ended.
        mDownArrowInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mArrowDownImageView.getVisibility() != VISIBLE) {
                    mArrowDownImageView.setVisibility(VISIBLE);
                }
                if (mArrowUpImageView.getVisibility() != VISIBLE) {
                    mArrowUpImageView.setVisibility(VISIBLE);
                }
            }
        });

    }

    /**
     * delayTime is in milliseconds; when hiding, it is applied only if it is positive.
     */
    public void showArrow(boolean show, int delayTime) {
        AnimatorSet animatorSet = new AnimatorSet();
        ServiceManager.getLogService().develop("DetailPageFocusManagerLayout", "showArrow     show = " + show);
        if (show) {
            animatorSet.setStartDelay(delayTime);
            // 同时播放动画
            animatorSet.playTogether(mDownArrowInAnimator,mUpArrowInAnimator);
            animatorSet.start();
        } else {
            if (delayTime > 0) {
                animatorSet.setStartDelay(delayTime);
            }
            animatorSet.playTogether(mDownArrowOutAnimator,mUpArrowOutAnimator);
            animatorSet.start();
        }
    }

    public void setData(List<String> stillData) {
        // Null or empty input keeps the previous list, so a list is stored here only when it has
        // at least one entry.
        if (stillData == null || stillData.size() <= 0) {
            return;
        }

        mStillInfo = stillData;
        // Starting at a multiple of the size gives remainder 0 while leaving room to decrement.
        // E.g. with 5 stills the counter starts at 5,000,000; one UP gives 4,999,999 % 5 = 4
        // (shown as 5), and one DOWN from the start gives 5,000,001 % 5 = 1 (shown as 2).
        mPosterUrlIndex = 1000000 * mStillInfo.size();//保证初始时为0
        if (mViewShowListener != null) {
            // The first image goes straight into whichever layout mFirstImage marks as on screen,
            // with no slide.
            mViewShowListener.onPosterViewSwitch(0, stillData.get(0), mFirstImage ? mFirstLinearLayout : mSecondLinearLayout);
        }
        int resId = R.color.black;
        if (mFirstImage) {
            mFirstImageView.loadNetImg(stillData.get(0), resId, resId, resId);
        } else {
            mSecondImageView.loadNetImg(stillData.get(0), resId, resId, resId);
        }

        mStagePhotoCurrentCount.setText("1");
        // The total is shown as "/" plus the count, beside the 1-based current number.
        mStagePhotoSumCount.setText("/"+mStillInfo.size());

    }

    // 设置剧照
    private void setSoure(int keyCode) {
        if (mStillInfo == null || mStillInfo.size() <= 0) {
            return;
        }

        // Any other key code leaves the counter unchanged and reloads the current position.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            mPosterUrlIndex++;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            mPosterUrlIndex--;
        }
        int tempIndex = mPosterUrlIndex % mStillInfo.size();
        mStagePhotoCurrentCount.setText(""+(tempIndex+1));
        // Records the 1-based position for getHasShowedStillNum; a repeat overwrites the same key.
        stillMap.put(tempIndex+1,tempIndex+1);
        int resId = R.color.black;
        // The image goes into the layout that is not on screen, which the following fling then
        // brings in; the fade displayer runs over 200 ms.
        if (mFirstImage) {
            if (mViewShowListener != null) {
                mViewShowListener.onPosterViewSwitch(tempIndex, mStillInfo.get(tempIndex), mSecondLinearLayout);
            }
            ServiceManager.getLogService().develop("SVM", "Second    mTempIndex = " + tempIndex + "    url = " + mStillInfo.get(tempIndex));
            mSecondImageView.loadNetImg(mStillInfo.get(tempIndex), resId, resId, resId, new FadeInBitmapDisplayer(200));
        } else {
            if (mViewShowListener != null) {
                mViewShowListener.onPosterViewSwitch(tempIndex, mStillInfo.get(tempIndex), mFirstLinearLayout);
            }
            ServiceManager.getLogService().develop("SVM", "First    mTempIndex = " + tempIndex + "    url = " + mStillInfo.get(tempIndex));
            mFirstImageView.loadNetImg(mStillInfo.get(tempIndex), resId, resId, resId, new FadeInBitmapDisplayer(200));
         }
    }

    public void showStagePhotoView() {
        // The mask fades in only when the view was not already visible, so repeated calls do not
        // restart the fade.
        if (this.getVisibility()!=VISIBLE){
            setVisibility(VISIBLE);
            changeMaskAlpha(true);
        }

        // Resets the seen set to just the current position. This step reads mStillInfo, so setData
        // must have stored a list before this is called.
        if (stillMap!=null){
            stillMap.clear();
            int tempIndex = mPosterUrlIndex % mStillInfo.size();
            stillMap.put(tempIndex+1,tempIndex+1);
        }
    }

    /**
     * Counts the distinct positions shown since the last showStagePhotoView.
     */
    public int getHasShowedStillNum(){
        return stillMap!=null?stillMap.keySet().size():0;
    }

    /**
     * Acts only on the layout's first child, and only when that child is a StagePhotoImageView;
     * otherwise nothing happens.
     */
    public void showPosterView(FocusLinearLayout contentLayout) {
        if (contentLayout.getChildCount() > 0) {
            if (contentLayout.getChildAt(0) instanceof StagePhotoImageView) {
                ServiceManager.getLogService().develop("poster", "showPosterView  ok...");
                contentLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    public void hidePosterView(FocusLinearLayout contentLayout) {
        if (contentLayout.getChildCount() > 0) {
            if (contentLayout.getChildAt(0) instanceof StagePhotoImageView) {
                ServiceManager.getLogService().develop("poster", "hidePosterView  ok---");
                StagePhotoImageView contentImg = (StagePhotoImageView) contentLayout.getChildAt(0);
                // Besides hiding the child, it passes a null URL to loadNetImg.
                contentImg.setVisibility(View.GONE);
                contentImg.loadNetImg(null);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.getKeyCode(event);
        ServiceManager.getLogService().develop(TAG, "dispatchKeyEvent   keyCode = " + keyCode);
        // Only key-down events are handled here; key-up events and other keys fall through to the
        // parent.
        if (event.getAction()== KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right and back both dismiss: the mask fades over 300 ms and the dismiss listener
                // runs, which after setStagePhotoViewInAnimaror slides the panel out. The event is
                // consumed even when no listener is set.
                case KeyEvent.KEYCODE_BACK:
                    changeMaskAlpha(false);
                    if (mOnDismissStagePhotoClickListener != null) {
                        mOnDismissStagePhotoClickListener.dismiss();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // While a slide runs, the press is consumed but ignored, so the counter
                    // advances at most once per slide.
                    if (!mFlingRunnable.isScrolling()){
                        setSoure(keyCode);
                        // DOWN passes true as the up argument, which the runnable stores as
                        // forward; the slide covers 1080 pixels in 600 ms.
                        mFlingRunnable.startFling(true, 600, 1080);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (!mFlingRunnable.isScrolling()){
                        setSoure(keyCode);
                        mFlingRunnable.startFling(false, 600, 1080);
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Steps a Scroller from 0 to the given distance, reposting itself on mPhotoShowLayout each
     * frame and applying the offset to both layouts. The layout named by mFirstImage moves out
     * while the other moves in from the opposite side.
     */
    private class FlingRunnable implements Runnable {
        Scroller scroller;
        private boolean forward;
        private boolean scrolling;
        private Context context;

        public FlingRunnable(Context context, Interpolator interpolator) {
            this.context = context;
            scroller = new Scroller(context, interpolator);
        }

        public void startFling(boolean up, int time, int curY) {
            forward = up;
            scrolling = true;
            // The scroll runs from 0 to curY over time milliseconds, and the Scroller's
            // interpolator shapes the progress.
            scroller.startScroll(0, 0, 0, curY, time);
            mPhotoShowLayout.post(this);
        }

        public boolean isScrolling() {
            return scrolling;
        }

        @Override
        public void run() {
            // computeScrollOffset returns true while the scroll is unfinished and once more when
            // it snaps to the end, so the final offsets are applied before the else branch runs.
            if (scroller.computeScrollOffset()) {
                // Going forward, the outgoing content scrolls from 0 to curY and the incoming
                // content from curY - finalY up to 0. E.g. with 1080, the incoming layout starts
                // at -1080, and halfway through they sit at 540 and -540.
                if (forward) {
                    if (mFirstImage) {
                        mFirstLinearLayout.scrollTo(0, scroller.getCurrY());
                        mSecondLinearLayout.scrollTo(0, scroller.getCurrY() - scroller.getFinalY());
                    } else {
                        mSecondLinearLayout.scrollTo(0, scroller.getCurrY());
                        mFirstLinearLayout.scrollTo(0, scroller.getCurrY() - scroller.getFinalY());
                    }
                } else {
                    // Going backward mirrors this: the outgoing content goes from 0 to -curY and
                    // the incoming content from finalY down to 0, so it enters from the other
                    // side.
                    if (mFirstImage) {
                        mFirstLinearLayout.scrollTo(0, -scroller.getCurrY());
                        mSecondLinearLayout.scrollTo(0, scroller.getFinalY() - scroller.getCurrY());
                    } else {
                        mSecondLinearLayout.scrollTo(0, -scroller.getCurrY());
                        mFirstLinearLayout.scrollTo(0, scroller.getFinalY() - scroller.getCurrY());
                    }
                }
                mSecondLinearLayout.invalidate();
                mFirstLinearLayout.invalidate();
                // Reposting keeps the slide going one message at a time on the view's thread, with
                // no separate timer.
                mPhotoShowLayout.post(this);
            } else {
                // The flag flips and key input unlocks only after the last offsets have been
                // applied.
                mFirstImage = !mFirstImage;
                scrolling = false;
            }
        }
    }

    public void setOnDismissStagePhotoClickListener(OnDismissStagePhotoClickListener onDismissStagePhotoClickListener) {
        this.mOnDismissStagePhotoClickListener = onDismissStagePhotoClickListener;
    }

    public interface OnDismissStagePhotoClickListener {
        void dismiss();
    }

    public void setPosterviewSwichListener(PosterviewSwichListener viewShowListener) {
        this.mViewShowListener = viewShowListener;
    }

    /**
     * Each call replaces any dismiss listener set earlier through
     * setOnDismissStagePhotoClickListener with one that runs the slide-out.
     */
    public void setStagePhotoViewInAnimaror() {
        showStagePhotoView();
        // The arrows fade in 600 ms after the 700 ms slide-in starts.
        showArrow(true, 600);
        mStagePhotoViewInAnimator.start();
        setOnDismissStagePhotoClickListener(new OnDismissStagePhotoClickListener() {
            @Override
            public void dismiss() {
                setStagePhotoViewOutAnimaror();
            }
        });
    }

    private void setStagePhotoViewOutAnimaror() {
        showArrow(false, 0);
        // Clearing earlier listeners first keeps repeated dismissals from stacking end callbacks
        // and calling onDismiss more than once per slide-out.
        mStagePhotoViewOutAnimator.removeAllListeners();
        mStagePhotoViewOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel becomes INVISIBLE only after it has slid out, so the next
                // showStagePhotoView sees it hidden and fades the mask in again.
                StagePhotoView.this.setVisibility(View.INVISIBLE);
                if (mDismissListener != null){
                    mDismissListener.onDismiss();
                }
            }
        });
        mStagePhotoViewOutAnimator.start();
    }

    /**
     * Notified once the slide-out ends, not when the dismiss key is pressed.
     */
    private OnDismissListener mDismissListener;

    public void setOnDismissListener(OnDismissListener mDismissListener) {
        this.mDismissListener = mDismissListener;
    }
    public interface OnDismissListener {
        void onDismiss();
    }

}
