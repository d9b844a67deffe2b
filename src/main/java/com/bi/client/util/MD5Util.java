/*
 * Produces lowercase hexadecimal MD5 digests of strings, byte arrays and files. digestString,
 * verify, digestFile and digest share one static MessageDigest created in the static block. Each
 * final digest call on it returns the hash and resets it, so every call starts fresh. md5 creates
 * its own MessageDigest and turns chars into bytes differently from digestString, so the two can
 * give different results for non-ASCII text.
 */
package com.bi.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5Util.java
 */
public class MD5Util {

    /**
     * Lookup table indexed by a nibble value from 0 to 15, giving lowercase hex characters.
     */
    protected static char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Stays null if MD5 is unavailable; every method that uses it then throws
     * NullPointerException.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            System.err.println(MD5Util.class.getName()
                    + "\u521d\u59cb\u5316\u5931\u8d25\uff0cMessageDigest\u4e0d\u652f\u6301MD5Util\u3002");
            nsaex.printStackTrace();
        }
    }

    public static String digestString(String s) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        return digest(s.getBytes());
    }


    public static boolean verify(String data2check, String md5) {
        String md5Checked = digestString(data2check);
        // Exact string comparison, so the expected hash must be 32 lowercase hex characters to
        // match.
        return md5Checked.equals(md5);
    }


    public static String digestFile(File f) throws IOException {
        InputStream is = new FileInputStream(f);
        byte[] buffer = new byte[1024];
        int read;
        try {
        // Feeds the file in chunks of at most 1024 bytes. read returns -1 at end of file, which
        // ends the loop.
        while ((read = is.read(buffer)) > 0) {
            digest.update(buffer, 0, read);
        }
        } finally {
            is.close();
        }
        // digest() finishes the hash and resets the shared instance for the next call.
        byte[] md5bytes = digest.digest();

        return toHex(md5bytes);
    }


    public static String digest(byte[] data) {
        digest.update(data);

        byte[] bs = digest.digest();

        return toHex(bs);
    }

    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int offset, int length) {
        StringBuffer result = new StringBuffer(2 * length);

        // Each byte becomes exactly two characters, so a 16-byte MD5 result gives 32.
        for (int i = offset, end = offset + length; i < end; i++) {
            byte b = bytes[i];
            appendHexByte(b, result);
        }

        return result.toString();
    }

    public static String md5(String initialStr) {

        MessageDigest md;

        try {
            // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        // 输入的字符串转换成字符数组
        char[] inputByteArray = initialStr.toCharArray();

        byte[] byteArray = new byte[inputByteArray.length];

        // The cast keeps only the low eight bits of each char: 'A' (0x41) stays 0x41, while the
        // char 0x4E2D becomes 0x2D.
        for (int i = 0; i < inputByteArray.length; i++) {
            byteArray[i] = (byte) inputByteArray[i];
        }
        // byteArray是输入字符串转换得到的字节数组
        md.update(byteArray);
        // 转换并返回结果，也是字节数组，包含16个元素
        byte[] resultByteArray = md.digest();
        // 字节数组转换成十六进制字符串返回
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < resultByteArray.length; i++) {
            int intTmp = resultByteArray[i] & 0xff;// 之所以用int，是因为byte的范围是-128到127，不在0~255之内
            if (intTmp < 0x10) { // 不到0x10（16进制），前面补0
                sb.append("0");
            }
            sb.append(Integer.toHexString(intTmp));
        }

        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer result) {
        // Masking before shifting removes sign extension. For the byte 0xA5 (-91), b & 0x00f0 is
        // 0xA0, which shifts to 10 ('a'), and b & 0x000f is 5, so "a5" is appended.
        char high = hexDigits[(b & 0x00f0) >> 4];
        char low = hexDigits[b & 0x000f];
        result.append(high);
        result.append(low);
    }
}
