/*
 * Loads images from a path into this FocusImageView subclass through the ImageLoader singleton,
 * each overload building its display options with DisplayOptionsFactory from resource ids,
 * drawables, a roundPExp value or a BitmapDisplayer. Some overloads also take an
 * ImageLoadingListener for load callbacks, or an ImageViewAware that becomes the target instead of
 * this view. Separately, fade-in and fade-out steps from the base class are relayed to one stored
 * OnDrawAnimationListener after the base step has run. That listener field is the only state the
 * class adds, and setOnDrawAnimationListener is the only way to set it.
 */
package com.lib.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.tc.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * FocusImageView that loads images through the shared ImageLoader, using options from
 * DisplayOptionsFactory. It also relays its fade animation steps to an optional listener.
 */
public class NetFocusImageView extends FocusImageView {

    /**
     * Each constructor only hands its arguments to the matching base constructor, so no animation
     * listener exists yet and fade steps are not relayed until setOnDrawAnimationListener gets a
     * non-null listener.
     */
    public NetFocusImageView(Context context) {
        super(context);
    }

    public NetFocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the factory's default options, so this overload chooses no placeholders and no rounding
     * itself. ImageLoader does the loading and may finish after this method returns.
     */
    public void loadNetImg(String path) {
        ImageLoader.getInstance().displayImage(path, this, DisplayOptionsFactory.getInstance().getDefaultOptions());
    }

    /**
     * Passes 0 for the pre-load, loading and fail image ids, so only roundPExp is set.
     */
    public void loadNetImg(String path, int roundPExp) {
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(0, 0, 0, roundPExp));
    }

    /**
     * roundPExp is passed as 0 here.
     */
    public void loadNetImg(String path, int preDefResId, int loadingResId, int failResId) {
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, loadingResId, failResId,0));
    }

    /**
     * The BitmapDisplayer goes to createOptions in place of roundPExp, so it decides how the
     * loaded bitmap is drawn.
     */
    public void loadNetImg(String path, int preDefResId, int loadingResId, int failResId, BitmapDisplayer bitmapDisplayer) {
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, loadingResId, failResId,bitmapDisplayer));
    }

    public void loadNetImg(String path, int roundPExp, int preDefResId, int loadingResId, int failResId) {
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, failResId, loadingResId, roundPExp));
    }

    /**
     * Takes the placeholders as Drawable objects instead of resource ids, with roundPExp passed to
     * createOptions beside them.
     */
    public void loadNetImg(String path, int roundPExp, Drawable preDefResId,
                           Drawable loadingResId, Drawable failResId) {
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, failResId, loadingResId, roundPExp));
    }

    /**
     * No display options are passed here, only the listener.
     */
    public void loadNetImg(String path, ImageLoadingListener imageLoadingListener) {
        ImageLoader.getInstance().displayImage(path, this, imageLoadingListener);
    }

    public void loadNetImg(String path, int roundPExp, int preDefResId, int loadingResId,
                           int failResId, ImageLoadingListener imageLoadingListener) {
        // Passes the listener together with the built options, so the caller gets load callbacks
        // while still using the placeholders and rounding value.
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, failResId, loadingResId, roundPExp),
                imageLoadingListener);
    }

    /**
     * Drawable placeholders combined with a BitmapDisplayer, with this view as the target.
     */
    public void loadNetImg(String path, Drawable preDefResId, Drawable loadingResId,
                           Drawable failResId, BitmapDisplayer bitmapDisplayer) {
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, failResId, loadingResId, bitmapDisplayer));
    }

    public void loadNetImg(String path, int roundPExp, Drawable preDefResId,
                           Drawable loadingResId, Drawable failResId, ImageLoadingListener imageLoadingListener) {
        ImageLoader.getInstance().displayImage(path, this,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, failResId, loadingResId, roundPExp),
                imageLoadingListener);
    }

    /**
     * Displays into the given imageAware rather than into this view.
     */
    public void loadNetImg(String path, ImageViewAware imageAware, int roundPExp,
                           Drawable preDefResId, Drawable loadingResId, Drawable failResId) {
        ImageLoader.getInstance().displayImage(path, imageAware,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, failResId, loadingResId, roundPExp));
    }

    public void loadNetImg(String path, ImageViewAware imageAware,
                           Drawable preDefResId, Drawable loadingResId, Drawable failResId, BitmapDisplayer bitmapDisplayer) {
        // Same as the Drawable and BitmapDisplayer overload with this view as target, except that
        // the image goes to imageAware.
        ImageLoader.getInstance().displayImage(path, imageAware,
                DisplayOptionsFactory.getInstance().createOptions(preDefResId, failResId, loadingResId, bitmapDisplayer));
    }

    /**
     * Like the rounding-only overload above, but the target is imageAware.
     */
    public void loadNetImg(String path, ImageViewAware imageAware, int roundPExp) {
        ImageLoader.getInstance().displayImage(path, imageAware,
                DisplayOptionsFactory.getInstance().createOptions(0, 0, 0, roundPExp));
    }
    /**
     * The base animation step runs first, then the listener gets the same alpha and duration.
     */
    @Override
    public void onDrawFadeInAnimation(int alpha, int durationMillis) {
        super.onDrawFadeInAnimation(alpha, durationMillis);
        // The listener may never have been set, so it is checked on each step before use.
        if (mOnDrawAnimationListener != null) {
            mOnDrawAnimationListener.fadeInAnimation(alpha, durationMillis);
        }
    }

    /**
     * The base animation step runs first, then the listener gets the same alpha and duration.
     */
    @Override
    public void onDrawFadeOutAnimation(int alpha, int durationMillis) {
        super.onDrawFadeOutAnimation(alpha, durationMillis);
        // Runs after the base fade-out step, so the listener sees each step only once the view has
        // already handled it.
        if (mOnDrawAnimationListener != null) {
            mOnDrawAnimationListener.fadeOutAnimation(alpha, durationMillis);
        }
    }

    /**
     * Called on every fade step while set.
     */
    private OnDrawAnimationListener mOnDrawAnimationListener;

    /**
     * fadeInAnimation is called from onDrawFadeInAnimation and fadeOutAnimation from
     * onDrawFadeOutAnimation, each with the alpha and duration the base class received.
     */
    public interface OnDrawAnimationListener {
        void fadeInAnimation(int alpha, int durationMillis);

        void fadeOutAnimation(int alpha, int durationMillis);

    }

    /**
     * Null is ignored, so this method can't clear a listener that is already set.
     */
    public void setOnDrawAnimationListener(OnDrawAnimationListener onDrawAnimationListener) {
        // Once a listener is set, a later non-null call replaces it, so only the latest listener
        // gets fade steps.
        if (onDrawAnimationListener != null) {
            mOnDrawAnimationListener = onDrawAnimationListener;
        }
    }

}
