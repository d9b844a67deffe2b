/*
 * Encodes the bitmap-or-gif wrapper by delegating to one of two encoders. If the wrapper holds a
 * bitmap resource, the bitmap encoder writes it; otherwise the gif encoder writes the wrapper's
 * gif resource c(). The id is built once from both encoder ids.
 */
package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.OutputStream;

/**
 * An encoder that can write either {@link com.bumptech.glide.load.resource.gif.b} or
 * {@link android.graphics.Bitmap}s to an {@link OutputStream}.
 */
public class d implements ResourceEncoder<a_2> {
    private final ResourceEncoder<com.bumptech.glide.load.resource.gif.b> b;
    private final ResourceEncoder<Bitmap> a;
    private String c;

    public d(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<com.bumptech.glide.load.resource.gif.b> gifEncoder) {
        this.a = bitmapEncoder;
        this.b = gifEncoder;
    }

    @Override
    public boolean encode(Resource<a_2> data, OutputStream os) {
        return a(data, os);
    }

    public boolean a(Resource<a_2> data, OutputStream os) {
        final a_2 wrapper = data.get();

        // The bitmap resource takes priority, and the returned boolean is whatever the chosen
        // encoder reports.
        final Resource<Bitmap> bitmapResource = wrapper.b();
        return bitmapResource != null
                ? a.encode(bitmapResource, os)
                : b.encode(wrapper.c(), os);
    }

    @Override
    public String getId() {
        if (c == null) {
            // The order here is the bitmap id and then the gif id, for example "B" + "G" gives
            // "BG".
            c = a.getId() + b.getId();
        }

        return c;
    }
}
