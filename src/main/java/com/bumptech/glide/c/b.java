package com.bumptech.glide.c;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Singleton key that adds nothing to the disk cache key.
 */
public final class b implements Key {

    private static final b a = new b();

    /**
     * There is only this one instance and equals is not overridden, so every use compares equal by
     * identity.
     */
    public static b a() {
        return a;
    }

    private b() {
        // Empty.
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // Do nothing.
    }
}
