/*
 * Small static helpers: the current Unix time in seconds, lowercase hex MD5 and SHA-1 digests of a
 * string's UTF-8 bytes, and a random int.
 */
package com.tordevel.tvmonitor;

import java.security.MessageDigest;

public class MZUtility {
	public static long currentUnixTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	private static String toHexString(final byte[] b, final String s) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			final String s2 = Integer.toHexString(b[i] & 0xff);
			// Pads single-digit bytes, so 0x0a becomes "0a" and each byte yields two chars. MD5
			// therefore gives 32 chars and SHA-1 gives 40.
			sb.append(s2.length() == 1 ? "0" + s2 : s2);
		}
		return sb.toString();
	}

	public static String MD5(String str) {
		String encrytedText = "";
		try {
			// Null or empty input skips hashing and returns "". Any exception is printed, and ""
			// is returned as well.
			if (str != null && str.length() != 0) {
				MessageDigest md5Digest = MessageDigest.getInstance("MD5");
				md5Digest.reset();
				md5Digest.update(str.getBytes("UTF-8"));
				byte[] md5Hash = md5Digest.digest();
				encrytedText = toHexString(md5Hash, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrytedText;
	}

	public static String SHA1(final String str) {
		String encrytedText = "";
		try {
			if (str != null && str.length() != 0) {
				final MessageDigest digest = MessageDigest.getInstance("SHA-1");
				final byte[] bytes = str.getBytes("UTF-8");
				digest.update(bytes, 0, bytes.length);
				final byte[] sha1hash = digest.digest();
				encrytedText = toHexString(sha1hash, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrytedText;
	}

	public static int getRandomNum() {
		// Truncation gives a value from 0 to 9999.
		return (int) (Math.random() * 10000);
	}

}
