/*
 * Computes MD5 digests of strings, byte arrays and files, each rendered by toHex as 32 lowercase
 * hex characters.
 */
package com.lib.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	protected static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
	    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Hashes the string's bytes in the platform default charset.
	 */
	public static String md5(String url) {
		return md5Bytes(url.getBytes());
	}

	/**
	 * Exact comparison, so an uppercase expected digest never matches.
	 */
	public static boolean md5Matches(String url, String md5) {
		String md5New = md5(url);
		return md5New.equals(md5);
	}

	/**
	 * Streams the file in 1 KB blocks and closes it even if a read throws.
	 */
	public static String md5File(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[1024];
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md5.reset();
		int numRead = 0;
		try {
		while ((numRead=in.read(buf)) > 0) {
			md5.update(buf, 0, numRead);
		}
		} finally {
			in.close();
		}

		byte[] digested = md5.digest();
		md5.reset();
		return toHex(digested);
	}

    public static String md5Bytes(byte[] data) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(data);
        byte[] digested = md5.digest();
        md5.reset();
        return toHex(digested);
    }

	private static String toHex(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	private static String toHexRange(byte[] bytes, int offset, int length) {
		// Two hex characters per byte, so 16 digest bytes give 32 characters.
		StringBuffer buf = new StringBuffer(length * 2);
		int end = offset + length;
		for (int i = offset; i < end; i++) {
			appendHexByte(bytes[i], buf);
		}
		return buf.toString();
	}
	private static void appendHexByte(byte b, StringBuffer buf) {
		// Masking before shifting avoids sign extension: byte 0xA7 (-89) gives 'a' then '7'.
		char hi = HEX_DIGITS[(b & 0xf0) >> 4];
		char lo = HEX_DIGITS[(b & 0x0f)];
		buf.append(hi);
		buf.append(lo);
	}
}
