/*
 * Encrypts strings with DES under the fixed key field and carries the ciphertext as lowercase hex
 * text. encrypt turns the string into UTF-8 bytes, passes them through encryptBytes and then
 * toHex; decrypt runs fromHex, then decryptBytes, then rebuilds a UTF-8 string. Both methods catch
 * every exception and then return their input unchanged, so a caller can't tell a failure from a
 * pass-through.
 */
package com.lib.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
	private static final String charset = "UTF-8";
	/**
	 * DESKeySpec takes the first 8 bytes of this string's UTF-8 encoding as the key.
	 */
	private static String key = "DES_KEY_PLACEHOLDER";

	public static String encrypt(String data) {
		String result = data;
		try {
			byte[] encryteData = encryptBytes(data.getBytes(charset));
			result = toHex(encryteData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String decrypt(String data) {
		String result = data;
		try {
			byte[] decryptData = decryptBytes(fromHex(data));
			result = new String(decryptData, charset); // 字节数组转换为原始字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A new Cipher is built on every call, so no cipher state is shared between calls. "DES" alone
	 * means the provider's default mode and padding, which encrypting and decrypting sides must
	 * agree on.
	 */
	private static Cipher createCipher(int opmode) throws Exception {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key.getBytes(charset));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(opmode, securekey, sr);
		return cipher;
	}

	private static byte[] encryptBytes(byte[] rawBytes) throws Exception {
		Cipher encryptCipher = createCipher(Cipher.ENCRYPT_MODE);
		return encryptCipher.doFinal(rawBytes);
	}

	private static byte[] decryptBytes(byte[] encryptedBytes) throws Exception {
		Cipher decryptCipher = createCipher(Cipher.DECRYPT_MODE);
		return decryptCipher.doFinal(encryptedBytes);
	}

	/**
	 * Writes two lowercase hex digits per byte. Byte -1 becomes 255 and prints "ff"; byte 10
	 * prints "a" and is padded to "0a".
	 */
	private static String toHex(byte[] bytes) {
		int size = bytes.length;
		StringBuffer buffer = new StringBuffer(size * 2);
		for (int i = 0; i < size; i++) {
			int number = bytes[i];
			while (number < 0) {
				number += 256;
			}
			if (number < 16) {
				buffer.append("0");
			}
			buffer.append(Integer.toString(number, 16));
		}
		return buffer.toString();
	}

	/**
	 * Reads the text two characters at a time. "ff" parses to 255, and the cast turns it into byte
	 * -1. Input of odd length or with non-hex characters throws, and decrypt then returns its
	 * argument.
	 */
	private static byte[] fromHex(String arg) throws Exception {
		byte[] bytes = arg.getBytes(charset);
		int size = bytes.length;
		byte[] result = new byte[size / 2];
		for (int i = 0; i < size; i += 2) {
			String item = new String(bytes, i, 2);
			result[i / 2] = (byte) Integer.parseInt(item, 16);
		}
		return result;
	}

}
