/*
 * Holds an immutable set of image settings, made only through ImageOptionsBuilder. The private
 * constructor copies each builder field into a final field, so later builder calls leave an
 * ImageOptions already built unchanged. DisplayOptionsFactory reads these fields when it
 * configures the loader and builds display options.
 */
package com.lib.tc.image;

/**
 * The image settings of the app's config: caches (sizes in bytes, 0 for the loader's default),
 * rounding, and the images shown for an empty url, while loading and on failure (resource ids, 0
 * for none) when useBackground is set.
 */
public class ImageOptions {
    public final boolean cacheInMemory;
    public final boolean cacheOnDisc;
    /**
     * Sizes of 0 or less are not passed to the loader, which then uses its own defaults.
     */
    public final int memoryCacheSize;
    public final int discCacheSize;
    /**
     * In the default display options this takes effect only when enabledRound is true; otherwise 0
     * is used.
     */
    public final int roundPixels;
    public final boolean enabledRound;
    public final boolean useBackground;
    public final int emptyImageRes;
    /**
     * Used as the image shown while loading, not as the one for an empty url.
     */
    public final int defaultImageRes;
    public final int failImageRes;

    private ImageOptions(ImageOptionsBuilder b) {
        cacheInMemory = b.cacheInMemory;
        cacheOnDisc = b.cacheOnDisc;
        memoryCacheSize = b.memoryCacheSize;
        discCacheSize = b.discCacheSize;
        roundPixels = b.roundPixels;
        enabledRound = b.enabledRound;
        useBackground = b.useBackground;
        emptyImageRes = b.emptyImageRes;
        defaultImageRes = b.defaultImageRes;
        failImageRes = b.failImageRes;
    }

    /**
     * Each setter returns the builder for chaining. build can be called more than once, and each
     * call gives a fresh ImageOptions with the values set so far.
     */
    public static class ImageOptionsBuilder {
        /**
         * Defaults: both caches and background images are on, while sizes, rounding pixels and
         * resource ids start at 0 with rounding off.
         */
        private boolean cacheInMemory = true;
        private boolean cacheOnDisc = true;
        private int memoryCacheSize;
        private int discCacheSize;
        private int roundPixels;
        private boolean enabledRound;
        private boolean useBackground = true;
        private int emptyImageRes;
        private int defaultImageRes;
        private int failImageRes;

        public ImageOptionsBuilder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public ImageOptionsBuilder setCacheOnDisc(boolean cacheOnDisc) {
            this.cacheOnDisc = cacheOnDisc;
            return this;
        }

        public ImageOptionsBuilder setMemoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        public ImageOptionsBuilder setDiscCacheSize(int discCacheSize) {
            this.discCacheSize = discCacheSize;
            return this;
        }

        public ImageOptionsBuilder setRoundPixels(int roundPixels) {
            this.roundPixels = roundPixels;
            return this;
        }

        public ImageOptionsBuilder setEnabledRound(boolean enabledRound) {
            this.enabledRound = enabledRound;
            return this;
        }

        public ImageOptionsBuilder setUseBackground(boolean useBackground) {
            this.useBackground = useBackground;
            return this;
        }

        public ImageOptionsBuilder setEmptyImageRes(int emptyImageRes) {
            this.emptyImageRes = emptyImageRes;
            return this;
        }

        public ImageOptionsBuilder setDefaultImageRes(int defaultImageRes) {
            this.defaultImageRes = defaultImageRes;
            return this;
        }

        public ImageOptionsBuilder setFailImageRes(int failImageRes) {
            this.failImageRes = failImageRes;
            return this;
        }

        /**
         * Values are copied at this point, so reusing the builder afterwards does not change the
         * returned object.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
