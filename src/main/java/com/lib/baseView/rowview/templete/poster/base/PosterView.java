/*
 * A focusable poster tile for a row of reused items. setData prepares the card data, builds the
 * image view and red badge views, and loads the poster through PosterImageLoader. It also takes
 * focus padding, the focus frame and the resting shadow from an IConverter, falling back to a
 * shared default converter. initPosition turns the item's design rect into layout params and picks
 * the focus scale from its size. The focus framework's fade callbacks store animation progress,
 * which postDrawerAndItem turns into frame alpha, while onDraw paints the shadow only while
 * unfocused. Failed image loads retry by replaying setData, and recycleImg cancels pending work
 * and resets the view for reuse.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.util.ShakeUtils;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.rowview.imageloader.FocusShadowConverter;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.interpolator.BlendInterpolator;
import com.lib.baseView.rowview.interpolator.PowerInterpolator;
import com.lib.common.R;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.service.ServiceManager;
import com.lib.util.SubjectCardLoader;
import com.lib.util.VirtualProgramHelper;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.rowreuse.baseview.RowItemView;
import com.quadarix.rowreuse.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.plugin.res.ResManager;

public class PosterView extends RowItemView<ElementInfo> implements IItemFocusPositionListener, IShakeView, IConverterPosterView {
    /**
     * Last value passed to onScrollState. Anything other than 0 makes visiableOnScreen(true)
     * report false and holds back the unfocused redraw.
     */
    protected int mScrollState;
    protected RelativeLayout.LayoutParams mLayoutParams;
    protected RelativeLayout.LayoutParams mImgParams;
    protected NetFocusImageView mImgView;
    protected int mWidth;
    protected int mHeight;
    protected Rect mRect;
    /**
     * Progress of the current fade, currentFrame divided by frameCount, read by postDrawerAndItem
     * to interpolate the frame alpha.
     */
    protected float mInterpolator;
    protected IOnDrawListener mOnDrawListener;
    /**
     * Shadow painted by onDraw while the view is unfocused; setData takes it from the converter.
     */
    protected Drawable mUnFocusDrawable;
    /**
     * Installed as the fade-out interpolator in initFocus and fed the fade-in progress on every
     * fade-in frame.
     */
    protected BlendInterpolator ip_allback = new BlendInterpolator();
    protected Interpolator ip_trans = new PowerInterpolator(4.0);
    protected Interpolator ip_alpha = new PowerInterpolator();
    protected Interpolator ip_height = new PowerInterpolator(4.0);
    protected Interpolator ip_scale = new BezierInterpolator(0.4f, 0.6f, 0.64f, 1.07f);
    /**
     * True while the latest fade callback was a fade-in; only then does postDrawerAndItem rewrite
     * the frame alpha.
     */
    private boolean mIsAniIn;
    private boolean mIsCircle;
    /**
     * Cached shadow bounds, computed on the first unfocused draw and cleared by recycleImg so a
     * reused view measures them again.
     */
    private Rect shadowRect;
    private FocusRecyclerView mRecycleView;
    private IItemFocusListener mItemFocusListener;
    private FocusTextView mRedpointMessage;
    private ImageView mRedpointUpdateImg;
    private boolean mGainFocus;
    private int[] mUserArray;
    private IConverter mConverter;
    /**
     * Height in design units of a title area below the poster. When non-zero it extends the focus
     * padding, the shadow bounds and the pivot, and moves shaking to the parent view.
     */
    private int mFocusTitleHeight;
    /**
     * Delayed reload attempts since the last recycleImg.
     */
    private int mRetryTimes;

    public PosterView(Context context) {
        super(context);
        init();
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean canInside() {
        return false;
    }

    protected void init() {
        // Children are not clipped to this view's bounds.
        setClipChildren(false);
        initFocus();
    }

    protected void initFocus() {
        setFocusable(true);
        // initPosition later overwrites this scale with a size-based factor.
        mFocusParams = new FocusParams(1.15f, 1.15f, 0, 1);
        mFocusParams.setFadeInInterpolator(ip_scale);
        mFocusParams.setFadeOutInterpolator(ip_allback);
        setFocusParams(mFocusParams);
    }

    @Override
    public void setData(ElementInfo itemBean) {
        // Both helpers adjust the card data before super.setData stores it, so everything below
        // reads the prepared card.
        dealSubjectCard(itemBean);
        dealVirtualCard(itemBean);
        super.setData(itemBean);
        setTag(R.id.item_data_tag, itemBean);
        if (getConverter() != null && mFocusParams != null) {
            // With a title height, the focus padding grows at the bottom by that height; a
            // converter bottom padding of 20 with a title of 60 gives 80.
            if (mFocusTitleHeight != 0) {
                Rect padding = getConverter().getFocusPaddingRect(isCircle());
                Rect r = new Rect(padding.left, padding.top, padding.right, padding.bottom + mFocusTitleHeight);
                setFocusPadding(r);
            } else {
                // A new Rect is built so the view keeps its own copy rather than the instance the
                // converter returned.
                setFocusPadding(new Rect(getConverter().getFocusPaddingRect(isCircle())));
            }
            mFocusParams.setFocusDrawable(new FocusDrawable(getConverter().getFocusDrawable(isCircle())));
            mUnFocusDrawable = getConverter().getShadowDrawable(isCircle());
        }

        // The image view must exist before loadImg hands it to the loader.
        addContentView(itemBean.getData());
        loadImg(itemBean);
        if (itemBean.needShowRedPointMessage()) {
            // The badge is shown only while the converter reports isOnResume; otherwise its
            // visibility is left as it was.
            if (getConverter().isOnResume()) {
                if (mRedpointMessage == null) {
                    addRedpointMessageTag();
                }
                mRedpointMessage.setVisibility(VISIBLE);
                // Counts above 99 are capped: 120 unread shows "99+", while 7 shows "7".
                if (itemBean.getData().unreadMessageSize > 99) {
                    mRedpointMessage.setText("99+");
                } else {
                    mRedpointMessage.setText(itemBean.getData().unreadMessageSize + "");
                }
            }
        } else {
            if (mRedpointMessage != null) {
                mRedpointMessage.setVisibility(INVISIBLE);
            }
        }
        if (itemBean.needShowRedPointUpdate()) {
            if (getConverter().isOnResume()) {
                if (mRedpointUpdateImg == null) {
                    addRedpointUpdateTag();
                }
                mRedpointUpdateImg.setVisibility(VISIBLE);
            }
        } else {
            if (mRedpointUpdateImg != null) {
                mRedpointUpdateImg.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Applies VirtualProgramHelper to the card and to each child in childrenInfos. A null item,
     * null data or null child list is skipped.
     */
    protected void dealVirtualCard(ElementInfo itemBean) {
        if (itemBean != null && itemBean.getData() != null) {
            VirtualProgramHelper.applyVirtualProgram(itemBean.getData());
            if (itemBean.getData().childrenInfos != null) {
                for (GlobalModel.ProgramInfo programInfo : itemBean.getData().childrenInfos) {
                    VirtualProgramHelper.applyVirtualProgram(programInfo);
                }
            }
        }
    }

    protected void dealSubjectCard(ElementInfo itemBean) {
        if (itemBean != null && itemBean.getData() != null) {
            SubjectCardLoader.fillCardInfo(itemBean.getData());
        }
    }

    protected void loadImg(ElementInfo infoElement) {
        loadImgUrl(infoElement.getData().imgUrl);
    }

    /**
     * The loader gets the current converter, the corner radii and mPostLoadListener, whose failure
     * path schedules the retries.
     */
    protected void loadImgUrl(String url) {
        PosterImageLoader.display(getConverter(), mImgView, url, getImgRecyleTag(), getRoundArray(), mPostLoadListener);
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // Dropping a pending retry and zeroing the count gives a reused view a fresh set of
        // attempts.
        removeCallbacks(retyrRunnable);
        mRetryTimes = 0;
        recycleView(mImgView);
        shadowRect = null;
        mRecycleView = null;
    }

    protected void recycleView(ImageView img) {
        recycleView(img, true);
    }

    /**
     * Cancelling the pending display task stops an image still loading for earlier data from
     * appearing on this view. The view then shows the rounded placeholder, or nothing when
     * isToDefault is false.
     */
    protected void recycleView(ImageView img, boolean isToDefault) {
        if (img != null) {
            ImageLoader.getInstance().cancelDisplayTask(img);
            if (isToDefault) {
                loadDefaultPosterImg(img);
            } else {
                img.setImageDrawable(null);
            }
        }
    }

    protected void loadDefaultPosterImg(ImageView img) {
        img.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
    }

    protected void addContentView(CardInfo data) {
        addPostImgView();
        // Badges are created here only while the converter is on resume; setData also creates them
        // lazily when it needs to show one.
        if (getConverter().isOnResume()) {
            addRedpointMessageTag();
            addRedpointUpdateTag();
        }
    }

    protected void addPostImgView() {
        // Created once and reused across setData calls. It is sized from mWidth and mHeight, which
        // stay 0 until initPosition runs; redressImgParams then corrects the size.
        if (mImgView == null) {
            mImgView = new NetFocusImageView(getContext());
            mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
            addView(mImgView, mImgParams);
            mImgView.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
        }
    }

    @Override
    public void initPosition(Rect r) {
        // The unscaled rect is kept. Width, height and margins go through ScaleUtil.scale into
        // layout params.
        mRect = r;
        mWidth = ScaleUtil.scale(r.width());
        mHeight = ScaleUtil.scale(r.height());

        int l = ScaleUtil.scale(r.left);
        int t = ScaleUtil.scale(r.top);

        mLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        mLayoutParams.leftMargin = l;
        mLayoutParams.topMargin = t;

        // Resizes an already-created image view to the new size.
        redressImgParams();

        if (mFocusParams != null) {
            float factor = 1;

            // focus scale depends on the poster's unscaled width and area
            float area = r.width() * r.height();
            // The width test runs first; otherwise the int product of width and height decides.
            // For example, width 1100 gives 1.05 at any area, 200x200 (40000) gives 1.18, 600x500
            // (300000) gives 1.1 and 400x300 (120000) gives 1.15.
            if (r.width() >= 1016) {
                factor = 1.05f;
            } else if (area < 52900) {
                factor = 1.18f;
            } else if (area > 240000) {
                factor = 1.1f;
            } else {
                factor = 1.15f;
            }
            mFocusParams.setScaleX(factor);
            mFocusParams.setScaleY(factor);
        }

        setLayoutParams(mLayoutParams);
    }

    protected void redressImgParams() {
        // Does nothing until addPostImgView has created the image view and its params.
        if (mImgParams != null) {
            mImgParams.width = mWidth;
            mImgParams.height = mHeight;
            mImgView.setLayoutParams(mImgParams);
        }
    }

    /**
     * For carousel cards with children, returns the child at carouselIndex; without children,
     * returns the card itself. An out-of-range index, such as 5 with three children or -1, is
     * first written back as 0, so later reads also see a valid index.
     */
    public CardInfo getCurrentCardInfo() {
        CardInfo data = getData().getData();
        if (data.childrenInfos != null && data.childrenInfos.size() != 0) {
            if (data.carouselIndex < 0 || data.carouselIndex >= data.childrenInfos.size()) {
                data.carouselIndex = 0;
            }
            data = data.childrenInfos.get(data.carouselIndex);
        }
        return data;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The listener is told first, then the local flag is updated; losing focus also stops any
        // running shake.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mItemFocusListener != null) {
            mItemFocusListener.onItemFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }

        onFocusChange(gainFocus);
        if (!gainFocus) {
            ShakeUtils.cancelShake(this);
        }
    }

    protected void onFocusChange(boolean gainFocus) {
        // Read by onDraw to decide on the shadow and by onScrollState to decide on a redraw.
        mGainFocus = gainFocus;
    }

    @Override
    public void onDrawFadeInAnimation(int currentFrame, int frameCount) {
        super.onDrawFadeInAnimation(currentFrame, frameCount);

        // Frame 6 of 12 gives 0.5.
        mInterpolator = (float) currentFrame / frameCount;

        // The fade-out interpolator receives the progress the fade-in has reached.
        ip_allback.setProgress(mInterpolator);

        mIsAniIn = true;

        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawFadeInAnimation(currentFrame, frameCount);
        }
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item) {
        super.postDrawerAndItem(drawer, item);

        if (mFocusTitleHeight != 0) {
            // The pivot moves down so scaling centres on the poster plus title. Height 300 with a
            // scaled title of 60 gives pivotY 180, and pivotX is half the width.
            setPivotX((float) getWidth() / 2);
            setPivotY(((float) (getHeight() + ScaleUtil.scale(mFocusTitleHeight))) / 2);
        }
        if (mIsAniIn) {
            // Only during a fade-in and when the item alpha is non-negative: alpha = from + (to −
            // from) × ip_alpha(progress).
            if (item != null && item.alpha >= 0) {
                item.alpha = mFocusParams.getAlphaFrom() + (mFocusParams.getAlphaTo() - mFocusParams.getAlphaFrom()) * ip_alpha.getInterpolation(mInterpolator);
            }
        }

        if (mOnDrawListener != null) {
            mOnDrawListener.postDrawerAndItem(drawer, item);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int currentFrame, int frameCount) {
        super.onDrawFadeOutAnimation(currentFrame, frameCount);

        mInterpolator = (float) currentFrame / frameCount;

        // Clearing the flag keeps postDrawerAndItem from overriding alpha during the fade-out.
        mIsAniIn = false;
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawFadeOutAnimation(currentFrame, frameCount);
        }
    }

    /**
     * Returns the cached recycler if there is one. Otherwise it walks up through View parents
     * until a FocusRecyclerView is found, returning null when a parent is missing or is not a
     * View.
     */
    protected FocusRecyclerView peekRecycleView(View view) {
        if (mRecycleView != null) {
            return mRecycleView;
        }

        if (view != null && view instanceof FocusRecyclerView) {
            return (FocusRecyclerView) view;
        } else {
            ViewParent parent = view.getParent();
            return (parent != null && parent instanceof View) ? peekRecycleView((View) parent) : null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow is drawn only while unfocused and while the converter reports isOnResume.
        if (!mGainFocus && getConverter().isOnResume()) {
            if (mUnFocusDrawable != null) {
                if (shadowRect == null) {
                    shadowRect = getFocusFrameRect();
                }
                mUnFocusDrawable.setBounds(shadowRect);
                mUnFocusDrawable.draw(canvas);
            }
        }
    }

    /**
     * Expands the view bounds by the scaled shadow padding. For a 200x300 view with padding (15,
     * 7, 15, 24), no title and scale 1, the result is (-15, -7, 215, 324).
     */
    protected Rect getFocusFrameRect() {
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        Rect padding = null;
        if (getConverter() != null) {
            padding = getConverter().getShadowPaddingRect(isCircle());
        } else {
            // Fallback padding used when there is no converter.
            padding = new Rect(15, 7, 15, 24);
        }
        // The title height is added to the bottom padding before scaling.
        Rect paddingRect = new Rect(ScaleUtil.scale(padding.left), ScaleUtil.scale(padding.top), ScaleUtil.scale(padding.right), ScaleUtil.scale(padding.bottom + mFocusTitleHeight));
        return new Rect(rect.left - paddingRect.left, rect.top - paddingRect.top, rect.right + paddingRect.right, rect.bottom + paddingRect.bottom);
    }

    @Override
    public void setContentListener(IRowItemListener indexListener, int index) {
        // One listener handles click, focus and key events; the row position is kept in a tag.
        setOnClickListener(indexListener);
        setOnFocusChangeListener(indexListener);
        setOnKeyListener(indexListener);
        setTag(R.id.item_position_tag, index);
    }

    @Override
    public View getShakeView() {
        // With a title area, the parent view is shaken instead of this one.
        return mFocusTitleHeight != 0 ? ((View) getParent()) : this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        // With a title area, neutral FocusParams are returned for shaking the parent.
        return mFocusTitleHeight == 0 ? getFocusParams() : new FocusParams(1, 1, 0, 1);
    }

    @Override
    public boolean isShakeAble(int keyCode) {
        return true;
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        mScrollState = state;
        // When the scroll state returns to 0 while unfocused, a redraw lets onDraw paint the
        // shadow again.
        if (!mGainFocus && mScrollState == 0) {
            postInvalidate();
        }
    }

    /**
     * True when this view's drawing rect, mapped into the recycler's coordinates, overlaps the
     * recycler's drawing rect. It is false while scrolling if checkScroll is set, when no recycler
     * ancestor exists, or when the mapping throws, which is logged.
     */
    protected boolean visiableOnScreen(boolean checkScroll) {
        if (checkScroll && mScrollState != 0) {
            return false;
        }
        // The found recycler is cached in mRecycleView until recycleImg clears it.
        mRecycleView = peekRecycleView(this);
        if (mRecycleView != null) {
            try {
                Rect rect = new Rect();

                getDrawingRect(rect);

                mRecycleView.offsetDescendantRectToMyCoords(this, rect);

                Rect rc = new Rect();
                mRecycleView.getDrawingRect(rc);

                // Rect.intersect also changes rc; only the boolean is used.
                return rc.intersect(rect);
            } catch (Exception e) {
                ServiceManager.getLogService().publish("posterview", "checkVisiable", e);
            }
        }
        return false;
    }

    @Override
    public void onShakeCancle() {
        // Resets the same view that getShakeView handed to the shake.
        View v = getShakeView();
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setScaleX(1);
        v.setScaleY(1);
    }

    public boolean isCircle() {
        return mIsCircle;
    }

    public void setCircle(boolean isCircle) {
        mIsCircle = isCircle;
    }

    @Override
    public void setConverter(IConverter converter) {
        this.mConverter = converter;
    }

    @Override
    public IConverter getConverter() {
        // When no converter was set, the shared FocusShadowConverter instance is used.
        return mConverter == null ? FocusShadowConverter.getInstance() : mConverter;
    }

    /**
     * Logs every stage of the poster load; only a failure triggers further work.
     */
    private SimpleImageLoadingListener mPostLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ServiceManager.getLogService().publish("poster", "start loading : " + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ServiceManager.getLogService().publish("poster", "load failed:" + ((failReason == null) ? "unknow" : (failReason.getType())) + " :: " + imageUri);
            // retry a few times after a delay
            if (mRetryTimes <= 3) {
                // Each failure while the count is 0 to 3 schedules a reload 5000 ms later. The
                // count rises only when that reload actually runs, so at most four retries follow
                // one another before recycleImg resets it.
                postDelayed(retyrRunnable, 5000);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ServiceManager.getLogService().publish("poster", "complete : " + imageUri);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ServiceManager.getLogService().publish("poster", "onLoadingCancelled: " + imageUri);
        }
    };

    private Runnable retyrRunnable = new Runnable() {
        @Override
        public void run() {
            // Replays setData with the current data, which reloads the image. It does nothing
            // while the converter is not on resume, which ends the retry chain.
            if (getConverter() != null && getConverter().isOnResume()) {
                mRetryTimes++;
                setData(getData());
            }
        }
    };

    public int[] getRoundArray() {
        return getUserRoundArray(true);
    }

    public int[] getUserRoundArray(boolean needLoadImgUrl) {
        // Radii set by setUserRoundArray take priority only when needLoadImgUrl is true.
        if (needLoadImgUrl && mUserArray != null) {
            return mUserArray;
        }
        if (isCircle()) {
            // Circle posters get a one-element array holding Integer.MAX_VALUE instead of four
            // radii.
            return new int[]{Integer.MAX_VALUE};
        } else {
            if (getConverter() != null) {
                // A converter round of 8 gives {8, 8, 8, 8}.
                int round = getConverter().getRound(getData());
                return new int[]{round, round, round, round};
            } else {
                return null;
            }
        }
    }

    public void setUserRoundArray(int[] arrays) {
        mUserArray = arrays;
    }

    public void setOnDrawListener(IOnDrawListener onDrawListener) {
        mOnDrawListener = onDrawListener;
    }

    @Override
    public int getPreviewTopLength() {
        // Each preview length delegates to the bound data when it implements
        // IItemFocusPositionListener, and otherwise returns Integer.MAX_VALUE.
        return (getData() instanceof IItemFocusPositionListener) ? ((IItemFocusPositionListener) getData()).getPreviewTopLength() : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return (getData() instanceof IItemFocusPositionListener) ? ((IItemFocusPositionListener) getData()).getPreviewBottomLength() : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        return (getData() instanceof IItemFocusPositionListener) ? ((IItemFocusPositionListener) getData()).getPreviewLeftLength() : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return (getData() instanceof IItemFocusPositionListener) ? ((IItemFocusPositionListener) getData()).getPreviewRightLength() : Integer.MAX_VALUE;
    }

    public void setOnItemFocusListener(IItemFocusListener onItemFocusListener) {
        mItemFocusListener = onItemFocusListener;
    }

    /**
     * Built once and placed top-right with scaled 4 and 12 margins; it stays hidden until setData
     * shows it.
     */
    private void addRedpointMessageTag() {
        if (mRedpointMessage == null) {
            mRedpointMessage = new FocusTextView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.topMargin = ScaleUtil.scale(4);
            layoutParams.rightMargin = ScaleUtil.scale(12);
            mRedpointMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(23));
            mRedpointMessage.setTextColor(Color.parseColor("#FFFFFF"));
            mRedpointMessage.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.redpoint_messge));
            // Horizontal padding is 12 scaled by screen width over 1920, and vertical padding is
            // 10 scaled by screen height over 1080. On a 1280x720 screen that gives 8 and 6.
            float x_factor = ((float) ScaleUtil.screenHeight / 1080);
            float y_factor = ((float) ScaleUtil.screenWidth / 1920);
            mRedpointMessage.setPadding((int) (y_factor * 12), (int) (x_factor * 10), (int) (y_factor * 12), (int) (x_factor * 10));
            addView(mRedpointMessage, layoutParams);
            mRedpointMessage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Built once at a scaled 67x52 in the same top-right spot, and hidden until setData shows it.
     */
    private void addRedpointUpdateTag() {
        if (mRedpointUpdateImg == null) {
            mRedpointUpdateImg = new NetFocusImageView(getContext());
            mRedpointUpdateImg.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(67), ScaleUtil.scale(52));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.topMargin = ScaleUtil.scale(4);
            layoutParams.rightMargin = ScaleUtil.scale(12);
            mRedpointUpdateImg.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.redpoint_update));
            addView(mRedpointUpdateImg, layoutParams);
            mRedpointUpdateImg.setVisibility(INVISIBLE);
        }
    }

    /**
     * Given in design units. Call it before setData so the focus padding includes it;
     * getFocusFrameRect and postDrawerAndItem also read it.
     */
    public void setFocusPaddingHeight(int height) {
        mFocusTitleHeight = height;
    }
}
