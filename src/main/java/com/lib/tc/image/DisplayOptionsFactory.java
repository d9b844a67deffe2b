/*
 * Keeps one shared factory that configures the global ImageLoader and builds DisplayImageOptions
 * from the current ImageOptions. Every options object it builds shares the same compressor
 * pre-processor. It also gets a wrapping displayer. The compressor reads the volatile
 * compressScale when a bitmap is decoded, and the displayer reads the volatile task listener after
 * each display. So setCompressRatio and setExecutorTaskQueueListener also affect options built
 * earlier. A new ImageOptions passed to init only reaches options built afterwards.
 */
package com.lib.tc.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ExecutorTaskQueueListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Sets up the image loader from the app's image settings and makes its display options. A round
 * of 0 shows the image as it is; above 0 rounds the corners by that many pixels
 * (Integer.MAX_VALUE for round ends). The images are shown for an empty url, on failure and while
 * loading, in that order of the arguments, when useBackground is set. Decoded bitmaps are scaled
 * down by the compress ratios set for the current page (low-memory devices) before they are cached.
 */
public class DisplayOptionsFactory {
    private static final DisplayOptionsFactory instance = new DisplayOptionsFactory();

    /**
     * Builder defaults until init supplies options: both caches on, background images on, rounding
     * off, sizes and resource ids 0.
     */
    private ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().build();
    /**
     * Built lazily by getDefaultOptions and cleared by init, so that it follows the current
     * imageOptions.
     */
    private DisplayImageOptions defaultOptions;
    /**
     * Volatile because the setter writes it while ReportingDisplayer reads it outside any
     * synchronized method.
     */
    private volatile ExecutorTaskQueueListener taskListener;
    /**
     * Volatile for the same reason: setCompressRatio writes it and the compressor reads it on
     * whatever thread decodes.
     */
    private volatile float compressScale = 1f;

    public static DisplayOptionsFactory getInstance() {
        return instance;
    }

    /**
     * Null options keep the current ones. Cache sizes of 0 or less are not passed, leaving the
     * loader's own defaults.
     */
    public synchronized void init(Context context, ImageOptions options) {
        if (options != null) {
            imageOptions = options;
        }
        // Cleared before getDefaultOptions is called just below, so the defaults handed to the
        // loader are rebuilt from the new imageOptions.
        defaultOptions = null;
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(getDefaultOptions());
        if (imageOptions.memoryCacheSize > 0) {
            builder.memoryCacheSize(imageOptions.memoryCacheSize);
        }
        if (imageOptions.discCacheSize > 0) {
            builder.diskCacheSize(imageOptions.discCacheSize);
        }
        // The loader is configured only once. A later init still replaces imageOptions and the
        // cached defaults here, but not the loader's cache sizes or its default display options.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(builder.build());
        }
    }

    /**
     * Told of every image shown with options of this factory.
     */
    public void setExecutorTaskQueueListener(ExecutorTaskQueueListener listener) {
        taskListener = listener;
    }

    /**
     * The view and bitmap compress ratios of the page: decoded bitmaps are scaled by their
     * product. A ratio that is not between 0 and 1 counts as 1 (no compressing).
     */
    public void setCompressRatio(float viewRatio, float bitmapRatio) {
        // Example: (0.5, 0.8) gives 0.4. (0.5, 1.5) gives 0.5 because 1.5 counts as 1. (0, 0)
        // gives 1, which switches compressing off.
        compressScale = validRatio(viewRatio) * validRatio(bitmapRatio);
    }

    /**
     * Exactly 0 and exactly 1 also map to 1, as do negatives and NaN, since every comparison with
     * NaN is false.
     */
    private static float validRatio(float ratio) {
        return ratio > 0f && ratio < 1f ? ratio : 1f;
    }

    public synchronized DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            ImageOptions o = imageOptions;
            // Argument order matters: defaultImageRes is passed as the loading image. Rounding
            // applies only when enabledRound is set, whatever roundPixels holds.
            defaultOptions = build(o.emptyImageRes, o.failImageRes, o.defaultImageRes,
                    roundDisplayer(o.enabledRound ? o.roundPixels : 0), o.useBackground);
        }
        return defaultOptions;
    }

    public DisplayImageOptions createOptions(int emptyRes, int failRes, int loadingRes, int round) {
        // The background setting is taken from the current imageOptions at the time of the call.
        return createOptions(emptyRes, failRes, loadingRes, round, imageOptions.useBackground);
    }

    public DisplayImageOptions createOptions(int emptyRes, int failRes, int loadingRes, int round, boolean useBackground) {
        return build(emptyRes, failRes, loadingRes, roundDisplayer(round), useBackground);
    }

    public DisplayImageOptions createOptions(int emptyRes, int failRes, int loadingRes, BitmapDisplayer displayer) {
        return createOptions(emptyRes, failRes, loadingRes, displayer, imageOptions.useBackground);
    }

    public DisplayImageOptions createOptions(int emptyRes, int failRes, int loadingRes, BitmapDisplayer displayer, boolean useBackground) {
        return build(emptyRes, failRes, loadingRes, displayer, useBackground);
    }

    public DisplayImageOptions createOptions(Drawable empty, Drawable fail, Drawable loading, int round) {
        return createOptions(empty, fail, loading, roundDisplayer(round));
    }

    /**
     * Unlike the resource-id variants, the Drawable ones have no overload to override
     * useBackground.
     */
    public DisplayImageOptions createOptions(Drawable empty, Drawable fail, Drawable loading, BitmapDisplayer displayer) {
        DisplayImageOptions.Builder builder = baseBuilder(displayer);
        if (imageOptions.useBackground) {
            builder.showImageForEmptyUri(empty).showImageOnFail(fail).showImageOnLoading(loading);
        }
        return builder.build();
    }

    private DisplayImageOptions build(int emptyRes, int failRes, int loadingRes, BitmapDisplayer displayer, boolean useBackground) {
        DisplayImageOptions.Builder builder = baseBuilder(displayer);
        if (useBackground) {
            builder.showImageForEmptyUri(emptyRes).showImageOnFail(failRes).showImageOnLoading(loadingRes);
        }
        return builder.build();
    }

    private DisplayImageOptions.Builder baseBuilder(BitmapDisplayer displayer) {
        // The cache flags are read from imageOptions at build time. A null displayer falls back to
        // SimpleBitmapDisplayer, and the chosen one is always wrapped so the task listener hears
        // of each display.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(imageOptions.cacheInMemory)
                .cacheOnDisk(imageOptions.cacheOnDisc)
                .preProcessor(compressor)
                .displayer(new ReportingDisplayer(displayer != null ? displayer : new SimpleBitmapDisplayer()));
    }

    private static BitmapDisplayer roundDisplayer(int round) {
        // Zero or a negative value means no rounding.
        return round > 0 ? new RoundedBitmapDisplayer(round) : new SimpleBitmapDisplayer();
    }

    private final BitmapProcessor compressor = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            float scale = compressScale;
            // The scale is read once into a local, so a concurrent setCompressRatio cannot change
            // it mid-way. A scale of 1 returns the bitmap untouched.
            if (scale >= 1f || bitmap == null) {
                return bitmap;
            }
            // Example: a 1920x1080 bitmap at scale 0.4 becomes 768x432. Math.max keeps a tiny
            // image at least 1x1 rather than 0.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // createScaledBitmap can return the source itself when the size is unchanged.
            // Recycling it then would free the bitmap being returned, so only a distinct source is
            // recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
    };

    /**
     * Shows the image through the given displayer, then tells the task listener.
     */
    private class ReportingDisplayer implements BitmapDisplayer {
        private final BitmapDisplayer displayer;

        ReportingDisplayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // The image is shown before the listener is told. The listener is read once into a
            // local, so a concurrent setter cannot null it between the test and the call.
            displayer.display(bitmap, imageAware, loadedFrom);
            ExecutorTaskQueueListener listener = taskListener;
            if (listener != null) {
                listener.tasksFinish(loadedFrom);
            }
        }
    }
}
