package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A transformation that can transform either {@link com.bumptech.glide.load.resource.gif.b} or
 * {@link Bitmap}s.
 *
 */
public class f implements Transformation<a_2> {

    /**
     * Either transformation may be null through the package-private constructor. transform checks
     * each one before use.
     */
    private final Transformation<Bitmap> a;
    private final Transformation<com.bumptech.glide.load.resource.gif.b> b;

    /**
     * Constructor that wraps a {@link Bitmap} {@link Transformation}, and constructs a
     * {@link com.bumptech.glide.load.resource.gif.e} of the same type through the provided {@link com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool}
     * to use as a {@link com.bumptech.glide.load.resource.gif.b} {@link Transformation}.
     *
     * @param bitmapPool The {@link com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool} to pass to the
     * {@link com.bumptech.glide.load.resource.gif.e}.
     * @param wrapped The {@link com.bumptech.glide.load.Transformation} to use for both {@link android.graphics.Bitmap}s
     * and {@link com.bumptech.glide.load.resource.gif.b}s.
     */
    public f(BitmapPool bitmapPool, Transformation<Bitmap> wrapped) {
        this(wrapped, new com.bumptech.glide.load.resource.gif.e(wrapped, bitmapPool));
    }

    f(Transformation<Bitmap> bitmapTransformation, Transformation<com.bumptech.glide.load.resource.gif.b> gifTransformation) {
        this.a = bitmapTransformation;
        this.b = gifTransformation;
    }

    @Override
    public Resource<a_2> transform(Resource<a_2> resource, int outWidth, int outHeight) {
        // Bitmap content takes precedence. The GIF transformation runs only when there is no
        // bitmap resource or no bitmap transformation, so at most one side is transformed.
        final Resource<Bitmap> bitmapResource =  resource.get().b();
        final Resource<com.bumptech.glide.load.resource.gif.b> gifResource = resource.get().c();
        Resource<a_2> result = resource;

        if (bitmapResource != null && a != null) {
            final Resource<Bitmap> transformed = a.transform(bitmapResource, outWidth, outHeight);
            // If the transformation returns the same resource, the original is returned untouched
            // and no new wrapper is built.
            if (!bitmapResource.equals(transformed)) {
                // The untouched GIF side is carried over, so the new wrapper differs from the old
                // one only in the bitmap.
                final a_2 wrapper = new a_2(transformed, resource.get().c());
                result = new b(wrapper);
            }
        } else if (gifResource != null && b != null) {
            final Resource<com.bumptech.glide.load.resource.gif.b> transformed = b.transform(gifResource, outWidth, outHeight);
            if (!gifResource.equals(transformed)) {
                // The bitmap side is carried over as is, whether null or not.
                final a_2 wrapper = new a_2(resource.get().b(), transformed);
                result = new b(wrapper);
            }
        }

        return result;
    }

    @Override
    public String getId() {
        // Only the bitmap transformation's id counts. The public constructor derives the GIF
        // transformation from that same bitmap transformation.
        return a.getId();
    }
}
