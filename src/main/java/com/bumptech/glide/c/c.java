/*
 * Cache key made from a string, a long and an int. Two keys are equal only when all three match,
 * and a null string equals only a null string. The disk cache digest receives the number fields
 * first, then the string.
 */
package com.bumptech.glide.c;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class c implements Key
{

    private final String a;
    private final long b;
    private final int c;

    public c(String id, long time, int index)
    {
        this.a = id;
        this.b = time;
        this.c = index;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(o == null || getClass() != o.getClass())
        {
            return false;
        }

        c other = (c)o;

        if(b != other.b)
        {
            return false;
        }
        if(c != other.c)
        {
            return false;
        }
        return a != null ? a.equals(other.a) : other.a == null;
    }

    @Override
    public int hashCode()
    {
        int result = a != null ? a.hashCode() : 0;
        // Folds the long's high 32 bits into its low 32 bits, the same value Long.hashCode gives.
        result = 31 * result + (int)(b ^ (b >>> 32));
        result = 31 * result + c;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) throws UnsupportedEncodingException
    {
        // The 8 bytes of b and the 4 bytes of c fill the 12-byte buffer in big-endian order,
        // ByteBuffer's default; for example, b=1 and c=2 give seven zero bytes, 01, three zero
        // bytes, then 02.
        ByteBuffer buffer = ByteBuffer.allocate(12).putLong(b).putInt(c);
        digest.update(buffer.array());
        digest.update(a.getBytes("UTF-8"));
    }
}
