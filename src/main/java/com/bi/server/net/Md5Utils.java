/*
 * Computes MD5 digests of strings, byte arrays and files and renders each as 32 lowercase hex
 * characters. The string form delegates to the byte form, the file form streams into a
 * MessageDigest, and every path ends in toHex, which writes two characters per byte through
 * appendHex.
 */
package com.bi.server.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5摘要算法，可取得任意字符串、文件的摘要
 * 
 */
public class Md5Utils
{
    
    /**
     * 取得字符串的MD5摘要
     * @param info 目标字符串
     * @return 字符串的MD5摘要
     */
    public static String md5(String info)
    {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently under
        // another charset.
        return md5(info.getBytes());
    }
    
    /**
     * Comparison is case sensitive, so the expected value must be lowercase hex to match.
     */
    public static boolean verify(String info, String md5)
    {
        String infoMd5 = md5(info);
        return infoMd5.equals(md5);
    }
    
    protected static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
        'f'};
    
    /**
     * Streams the file in 1024-byte blocks so it is never held whole in memory; the stream is
     * closed even if reading fails.
     */
    public static String md5File(File file)
        throws IOException
    {
        InputStream is = new FileInputStream(file);
        
        byte[] bytes = new byte[1024];
        int n;
        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        try
        {
            md.reset();
            // Stops when read returns 0 or -1.
            while ((n = is.read(bytes)) > 0)
            {
                md.update(bytes, 0, n);
            }
        }
        finally
        {
            is.close();
        }
        byte digest[] = md.digest();
        md.reset();
        return toHex(digest);
    }
    
    /**
     * 取得字节数组的MD5摘要
     * @param infobytes 目标字节数组
     * @return 字节数组的MD5摘要
     */
    public static String md5(byte[] infobytes)
    {
        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        md.update(infobytes);
        byte digest[] = md.digest();
        md.reset();
        return toHex(digest);
    }
    
    /**
     * 将字节数组转成16进制字符串
     */
    private static String toHex(byte bytes[])
    {
        return toHex(bytes, 0, bytes.length);
    }
    
    /**
     * 将从offset开始的length个字节转成16进制字符串
     */
    private static String toHex(byte[] bytes, int offset, int length)
    {
        // Capacity is twice the length because each byte becomes two hex characters; a 16-byte
        // digest gives 32.
        StringBuffer sb = new StringBuffer(length * 2);
        int end = offset + length;
        for (int i = offset; i < end; i++)
        {
            appendHex(bytes[i], sb);
        }
        return sb.toString();
    }
    
    /**
     * 在stringbuffer中追加16进制字符串表示的字节
     * @param b 字节
     * @param sb 字符串缓存buffer
     */
    private static void appendHex(byte b, StringBuffer sb)
    {
        // Masking removes sign extension: byte 0xAB is -85, b & 0xF0 is 0xA0, shifted right by 4
        // gives 10, so 'a', and b & 0xF is 11, so 'b', giving "ab".
        char c0 = HEX_DIGITS[(b & 0xF0) >> 4];
        char c1 = HEX_DIGITS[b & 0xF];
        sb.append(c0);
        sb.append(c1);
    }
    
}
