/*
 * Decodes an image source into a wrapper that holds either a bitmap resource or a gif resource.
 * decode borrows a temporary byte buffer from a shared pool and always returns it. If the source
 * carries an InputStream, the stream is wrapped in a buffered stream, its header is read to find
 * the image type, and the stream is rewound. A GIF goes to the gif decoder first, and anything
 * else, or a gif decode that yields null, falls back to the bitmap decoder. Sources without a
 * stream go straight to the bitmap decoder.
 */
package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource decoder that can decode {@link com.bumptech.glide.load.model.f}s that
 * contain {@link InputStream}s that either represent
 * an {@link com.bumptech.glide.load.resource.gif.b} or {@link android.graphics.Bitmap}s.
 */
public class c implements ResourceDecoder<com.bumptech.glide.load.model.f, com.bumptech.glide.load.resource.d.a_2> {
    /**
     * Shared default parser and stream factory used by the public constructor; the package-private
     * constructor lets other instances be supplied in their place.
     */
    private static final b b = new b();
    private static final a_2 c = new a_2();
    /**
     * Mark limit in bytes: the header parser has to stay within this many bytes of the mark, so
     * that reset can rewind the stream to its start.
     */
    static final int a = 2048;

    private final ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.b> e;
    private final ResourceDecoder<com.bumptech.glide.load.model.f, Bitmap> d;
    private final BitmapPool f;

    private final b g;
    private final a_2 h;
    /**
     * Combined decoder id, built on the first getId call and then reused.
     */
    private String i;

    /**
     * Puts header parsing behind a replaceable object, so type detection can be swapped through
     * the constructor.
     */
    static class b {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            return new ImageHeaderParser(is).b();
        }
    }

    /**
     * Wraps the stream in a RecyclableBufferedInputStream backed by the caller's buffer, which
     * gives the mark/reset that the type check needs.
     */
    static class a_2 {
        public InputStream a(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }

    public c(ResourceDecoder<com.bumptech.glide.load.model.f, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.b> gifDecoder, BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, b, c);
    }

    c(ResourceDecoder<com.bumptech.glide.load.model.f, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.b> gifDecoder, BitmapPool bitmapPool, b parser,
            a_2 streamFactory) {
        this.d = bitmapDecoder;
        this.e = gifDecoder;
        this.f = bitmapPool;
        this.g = parser;
        this.h = streamFactory;
    }

    @Override
    public Resource<com.bumptech.glide.load.resource.d.a_2> decode(com.bumptech.glide.load.model.f source, int width, int height) throws IOException {
        return a(source, width, height);
    }

    public Resource<com.bumptech.glide.load.resource.d.a_2> a(com.bumptech.glide.load.model.f source, int width, int height) throws IOException {
        // The buffer is handed back in the finally block, so it returns to the pool even when
        // decoding throws; a null wrapper becomes a null resource.
        com.bumptech.glide.d.a_2 pool = com.bumptech.glide.d.a_2.a();
        byte[] tempBytes = pool.c();
        try {
            com.bumptech.glide.load.resource.d.a_2 wrapper = a(source, width, height, tempBytes);
            return wrapper != null ? new com.bumptech.glide.load.resource.d.b(wrapper) : null;
        } finally {
            pool.a(tempBytes);
        }
    }

    private com.bumptech.glide.load.resource.d.a_2 a(com.bumptech.glide.load.model.f source, int width, int height, byte[] bytes) throws IOException {
        final com.bumptech.glide.load.resource.d.a_2 result;
        // A non-null stream from the source takes the sniff-and-dispatch path; without one, only
        // the bitmap decoder is tried.
        if (source.a() != null) {
            result = b(source, width, height, bytes);
        } else {
            result = b(source, width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.model.f source, int width, int height, byte[] bytes) throws IOException {
        // The same buffered stream serves for type parsing and for decoding, so the header bytes
        // the parser consumed are read again after reset.
        final InputStream bis = h.a(source.a(), bytes);
        bis.mark(a);
        final ImageHeaderParser.ImageType type = g.a(bis);
        bis.reset();

        com.bumptech.glide.load.resource.d.a_2 result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        // Decoding the gif may fail even if the type matches.
        if (result == null) {
            // The new source wraps the rewound buffered stream rather than the original, so the
            // bitmap decoder sees the data from its start, and it keeps the source's second value
            // b().
            final com.bumptech.glide.load.model.f forBitmapDecoder = new com.bumptech.glide.load.model.f(bis, source.b());
            result = b(forBitmapDecoder, width, height);
        }

        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 a(InputStream is, int width, int height) throws IOException {
        final com.bumptech.glide.load.resource.d.a_2 result;

        // A null resource from the gif decoder makes this method return null, which sends the
        // caller to the bitmap fallback.
        final Resource<com.bumptech.glide.load.resource.gif.b> gifResource = e.decode(is, width, height);
        if (gifResource != null) {
            final com.bumptech.glide.load.resource.gif.b gifData = gifResource.get();
            // If f() on the decoded value exceeds 1, the gif resource is kept; otherwise b() is
            // wrapped as a bitmap resource with the pool. For example, f() = 1 gives a bitmap-only
            // wrapper and f() = 3 gives a gif-only wrapper.
            if (gifData.f() > 1) {
                result = new com.bumptech.glide.load.resource.d.a_2(null, gifResource);
            } else {
                final com.bumptech.glide.load.resource.bitmap.c bitmapResource =
                        new com.bumptech.glide.load.resource.bitmap.c(gifData.b(), f);
                result = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null);
            }
        } else {
            result = null;
        }

        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.model.f source, int width, int height) throws IOException {
        final com.bumptech.glide.load.resource.d.a_2 result;

        // A null bitmap resource yields a null wrapper, which decode turns into a null result.
        final Resource<Bitmap> bitmapResource = d.decode(source, width, height);
        if (bitmapResource != null) {
            result = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null);
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public String getId() {
        // The id is the gif decoder's id followed by the bitmap decoder's id; for example "G" and
        // "B" give "GB".
        if (i == null) {
            i = e.getId() + d.getId();
        }
        return i;
    }
}
