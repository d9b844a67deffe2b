/*
 * Cache key that wraps one non-null string. Equality and the hash come from that string, and the
 * disk cache key digest receives its UTF-8 bytes.
 */
package com.bumptech.glide.c;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class StringSignature implements Key
{

    private final String signature;

    public StringSignature(String signature)
    {
        if(signature == null)
        {
            // Rejecting null here means equals, hashCode and updateDiskCacheKey never see a null
            // string.
            throw new NullPointerException("Signature cannot be null!");
        }
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        // Comparing getClass means a subclass instance is never equal to this one, even with the
        // same string.
        if(o == null || getClass() != o.getClass())
        {
            return false;
        }

        StringSignature signature1 = (StringSignature)o;

        return signature.equals(signature1.signature);
    }

    @Override
    public int hashCode()
    {
        return signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) throws UnsupportedEncodingException
    {
        digest.update(signature.getBytes("UTF-8"));
    }

    @Override
    public String toString()
    {
        return "StringSignature{" + "signature='" + signature + '\'' + '}';
    }
}
