/*
 * Renders a poster as stacked image layers that react to focus: the base poster image, a hidden
 * focus-frame image, and two overlay images drawn above it. After init, converter change and data
 * binding the focus drawable is swapped for a transparent one, so the visible frame comes from
 * mFocusImgView, which fades in with the focus animation. loadImg fills the layers from the
 * element's posterImgs list and sets pivots and focus offsets for each image. postDrawerAndItem
 * then uses the focus animation's progress to scale the overlays and set the frame's alpha. The
 * extra layers are created only while the converter reports isOnResume.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.PosterImg;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;

public class LayerPosterView extends PosterView {

    /**
     * Shows the focus frame as a shadow drawable; it starts at alpha 0 and its shadow is set
     * lazily in postDrawerAndItem.
     */
    private NetShadowFocusImageView mFocusImgView;
    private RelativeLayout.LayoutParams mFocusImgParams;

    /**
     * First overlay layer, loaded from the second poster image; initNestView creates all three
     * extra layers together, so a null here means none of them exist yet.
     */
    private NetFocusImageView mNestView;
    private RelativeLayout.LayoutParams mNestViewParams;

    private NetFocusImageView mNestSecView;
    private RelativeLayout.LayoutParams mNestSecViewParams;

    public LayerPosterView(Context context) {
        super(context);
    }

    public LayerPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayerPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initFocus() {
        super.initFocus();
        clearFocusDrawable();
    }

    @Override
    public void setConverter(IConverter converter) {
        super.setConverter(converter);
        clearFocusDrawable();
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);
        clearFocusDrawable();

    }

    /**
     * Runs last in initFocus, setConverter and setData, so the transparent drawable is what
     * mFocusParams holds after those calls and the frame is left to mFocusImgView.
     */
    private void clearFocusDrawable() {
        mFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
    }

    @Override
    public void initPosition(Rect rect) {
        super.initPosition(rect);

        // Layers exist only after addNestView; this re-syncs them to the base image's new size and
        // top margin.
        if (mNestView != null) {
            changePosition(mFocusImgView, mFocusImgParams, 0);
            changePosition(mNestView, mNestViewParams, ScaleUtil.scale(50));
            changePosition(mNestSecView, mNestSecViewParams, 0);
        }
    }

    @Override
    protected void addContentView(CardInfo data) {
        super.addContentView(data);

        // Layers are created only while the converter reports isOnResume; loadImg skips them under
        // the same check.
        if (getConverter().isOnResume()) {
            addNestView();
        }
    }

    private void addNestView() {
        if (mNestView == null) {
            initNestView();
        }
        changePosition(mFocusImgView, mFocusImgParams, 0);
        changePosition(mNestView, mNestViewParams, ScaleUtil.scale(50));
        changePosition(mNestSecView, mNestSecViewParams, 0);
    }


    /**
     * Copies the base image's width and grows the layer upward by margin while keeping its bottom
     * edge fixed, e.g. base height 300 and topMargin 20 with margin 50 give height 350 and
     * topMargin -30, bottom still at 320.
     */
    private void changePosition(NetFocusImageView imageView, RelativeLayout.LayoutParams params, int margin) {
        params.width = mImgParams.width;
        params.height = mImgParams.height + margin;
        params.topMargin = mImgParams.topMargin - margin;
        imageView.setLayoutParams(params);
    }

    /**
     * Add order sets drawing order: the focus frame sits below both overlays and mNestSecView is
     * drawn on top. addNestView replaces these sizes through changePosition right after.
     */
    private void initNestView() {
        mFocusImgView = new NetShadowFocusImageView(getContext());
        mFocusImgView.setShadowDrawable(null);
        mFocusImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Stays invisible until postDrawerAndItem sets alpha from the focus progress.
        mFocusImgView.setAlpha(0);
        mFocusImgParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        addView(mFocusImgView, mFocusImgParams);

        mNestView = new NetFocusImageView(getContext());
        mNestView.setScaleType(ImageView.ScaleType.FIT_XY);
        mNestViewParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        addView(mNestView, mNestViewParams);

        mNestSecView = new NetFocusImageView(getContext());
        mNestSecView.setScaleType(ImageView.ScaleType.FIT_XY);
        mNestSecViewParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        addView(mNestSecView, mNestSecViewParams);
    }

    @Override
    protected void loadImg(ElementInfo itemBean) {
        ArrayList<PosterImg> imgList = itemBean.getData().posterImgs;
        if (imgList.size() > 0) {
            PosterImg img;
            img = imgList.get(0);
            // Only the first image passes focus=true, so only it writes the focus offsets into
            // mFocusParams.
            loadNestImgview(true, mImgView, img, mImgParams);
        }
        if (getConverter().isOnResume()) {

            if (mNestView == null) {
                addNestView();
            }
            if (imgList.size() > 1) {
                PosterImg img;
                img = imgList.get(1);
                loadNestImgview(false, mNestView, img, mNestViewParams);
            }
            if (imgList.size() > 2) {
                PosterImg img;
                img = imgList.get(2);
                loadNestImgview(false, mNestSecView, img, mNestSecViewParams);
            }

            // The alpha set by an earlier focus animation persists, so reloading while unfocused
            // hides the frame again.
            if (!isFocused()) {
                if (mFocusImgView != null) {
                    mFocusImgView.setAlpha(0);
                }
            }
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        recycleView(mNestView, false);
        recycleView(mNestSecView, false);
        if (mFocusImgView != null) {
            // With the shadow cleared, postDrawerAndItem fetches the focus drawable from the
            // converter again on the next focus.
            mFocusImgView.setShadowDrawable(null);
        }
    }

    private void loadNestImgview(boolean focus, NetFocusImageView imageView, PosterImg img, RelativeLayout.LayoutParams layoutParams) {
        float translationX = 0, translationY = 0;
        // With an empty childrenViewUrl nothing is loaded and the pivot and offsets stay as they
        // were.
        if (!TextUtils.isEmpty(img.childrenViewUrl)) {
            PosterImageLoader.display(getConverter(), imageView, img.childrenViewUrl, getImgRecyleTag(), getRoundArray());
            float width = layoutParams.width;
            float height = layoutParams.height;
            // pivot and focus translation depend on where the layer animates from
            switch (img.animationPosition) {
                // Position 0 centres the pivot; 1, 2 and 3 anchor it at bottom-left, bottom-centre
                // and bottom-right. Other values leave the pivot unchanged, but for the focused
                // image they still write zero offsets.
                case 0:
                    imageView.setPivotX(width / 2);
                    imageView.setPivotY(height / 2);
                    break;
                case 1:
                    imageView.setPivotX(0);
                    imageView.setPivotY(height);
                    if (focus) {
                        // The offsets cancel the focus scale's growth on the anchored sides:
                        // mWidth 200, mHeight 300 and scale 1.1 give translationX 10 and
                        // translationY -15, which keeps the bottom-left corner in place.
                        translationX = mWidth * (mFocusParams.getScaleX() - 1) / 2;
                        translationY = -(mFocusParams.getScaleY() - 1) * mHeight / 2;
                    }
                    break;
                case 2:
                    imageView.setPivotX(width / 2);
                    imageView.setPivotY(height);
                    if (focus) {
                        translationY = -(mFocusParams.getScaleY() - 1) * mHeight / 2;
                    }
                    break;
                case 3:
                    imageView.setPivotX(width);
                    imageView.setPivotY(height);
                    if (focus) {
                        translationX = -mWidth * (mFocusParams.getScaleX() - 1) / 2;
                        translationY = -(mFocusParams.getScaleY() - 1) * mHeight / 2;
                    }
                    break;
            }
            if (focus) {
                mFocusParams.setOffsetX(translationX);
                mFocusParams.setOffsetY(translationY);
            }
        }
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer baseFocusDrawer, FocusItem focusItem) {
        super.postDrawerAndItem(baseFocusDrawer, focusItem);
        // initNestView creates mFocusImgView together with mNestView, so this check covers both.
        if (mNestView != null && focusItem != null) {

            if (mFocusImgView.getShadowDrawable() == null) {
                // The stored padding is scaled to the screen before it is passed along with the
                // converter's focus drawable.
                Rect focusPaddingRect = new Rect(ScaleUtil.scale(mFocusPadding.left), ScaleUtil.scale(mFocusPadding.top), ScaleUtil.scale(mFocusPadding.right), ScaleUtil.scale(mFocusPadding.bottom));
                mFocusImgView.setShadowDrawable(getConverter().getFocusDrawable(isCircle()), focusPaddingRect);
            }

            // progress of the focus scale animation, 0 to 1
            float currentScale = (focusItem.scaleX - 1) / (mFocusParams.getScaleX() - 1);
            // Same ratio for the vertical axis; e.g. a focusItem.scaleX of 1.05 with a target
            // scale of 1.1 gives 0.5.
            float focusScaleY = (focusItem.scaleY - 1) / (mFocusParams.getScaleY() - 1);

            // The frame fades in as the scale animation advances.
            mFocusImgView.setAlpha(currentScale);
            // A factor of 1 holds the frame and base image at scale 1 at any progress, while the
            // two overlays grow toward their own larger factors.
            offset(mFocusImgView, focusItem, currentScale, focusScaleY, 1f);
            offset(mImgView, focusItem, currentScale, focusScaleY, 1f);
            offset(mNestView, focusItem, currentScale, focusScaleY, 1.0608696f);
            offset(mNestSecView, focusItem, currentScale, focusScaleY, 1.0434784f);
        }
    }

    /**
     * Interpolates linearly from scale 1 at progress 0 to scale at progress 1; for example,
     * 1.0608696 at progress 0.5 gives about 1.0304.
     */
    private void offset(View view, FocusItem focusItem, float focusW, float focusH, float scale) {
        view.setScaleX((scale - 1) * focusW + 1);
        view.setScaleY((scale - 1) * focusH + 1);
    }

}
