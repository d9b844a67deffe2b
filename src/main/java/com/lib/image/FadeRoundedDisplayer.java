package com.lib.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the bitmap with rounded corners and can fade the view in. Whether it fades depends on
 * where the image was loaded from.
 */
public class FadeRoundedDisplayer extends RoundedBitmapDisplayer {

    private final int duration;

    private final boolean animateFromNetwork;
    private final boolean animateFromDisc;
    private final boolean animateFromMemory;

    /**
     * @param cornerRadiusPixels Minimum image's corner radius (in pixels). Otherwise image will be displayed as a rectangle with sharp corners.
     * @param durationMillis Duration for fade-in animation (in milliseconds)
     */
    public FadeRoundedDisplayer(int cornerRadiusPixels, int durationMillis) {
        // Uses no margin and fades on every load source: network, disc cache and memory cache.
        this(cornerRadiusPixels, 0, durationMillis, true, true, true);
    }

    /**
     * @param cornerRadiusPixels Minimum image's corner radius (in pixels). Otherwise image will be displayed as a rectangle with sharp corners.
     * @param marginPixels Margin around the image (in pixels)
     * @param durationMillis Duration for fade-in animation (in milliseconds)
     * @param animateFromNetwork Whether animation should be played if image is loaded from network
     * @param animateFromDisc Whether animation should be played if image is loaded from disc cache
     * @param animateFromMemory Whether animation should be played if image is loaded from memory cache
     */
    public FadeRoundedDisplayer(int cornerRadiusPixels, int marginPixels, int durationMillis, boolean animateFromNetwork, boolean animateFromDisc,
            boolean animateFromMemory) {
        super(cornerRadiusPixels, marginPixels);
        this.duration = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisc = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The drawable is set before the fade check, so the image appears whether or not the
        // animation plays.
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
        // Each flag applies only to its own LoadedFrom value. Any other source shows the image
        // with no animation.
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) || (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE)
                || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            fadeIn(imageAware.getWrappedView(), duration);
        }
    }

    /**
     * Fades from fully transparent to opaque over durationMillis, slowing towards the end. A null
     * view is ignored.
     */
    public static void fadeIn(View view, int durationMillis) {
        if (view != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeImage);
        }
    }
}
