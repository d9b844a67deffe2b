/*
 * Adapts a plain InputStream to a decoder that takes the model f source type. It wraps the stream
 * in an f with a null second argument and delegates both decoding and the id to the wrapped
 * decoder.
 */
package com.bumptech.glide.load.resource.d;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ResourceDecoder} that decodes {@link a_2} objects
 * from {@link java.io.InputStream}s.
 */
public class e implements ResourceDecoder<InputStream, a_2> {

    private final ResourceDecoder<com.bumptech.glide.load.model.f, a_2> a;

    public e(ResourceDecoder<com.bumptech.glide.load.model.f, a_2> decoder) {
        this.a = decoder;
    }

    @Override
    public Resource<a_2> decode(InputStream source, int width, int height) throws IOException {
        return a(source, width, height);
    }

    public Resource<a_2> a(InputStream source, int width, int height) throws IOException {
        // Only the stream is supplied here, and the second constructor argument of the source is
        // left null.
        return a.decode(new com.bumptech.glide.load.model.f(source, null), width, height);
    }

    @Override
    public String getId() {
        // The wrapped decoder's id is returned unchanged, so this adapter and that decoder report
        // the same id.
        return a.getId();
    }

}
