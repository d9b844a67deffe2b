/*
 * Resolves a host name through an HTTP lookup service and hides the request and reply with DES.
 * getDnsParser encrypts the host with encrypt and puts it in the query with the id. It sends the
 * GET and decrypts the body in place with decrypt. bytesToHex and hexToBytes carry the cipher
 * bytes as text in both directions.
 */
package com.dradavex.client.dns;

import com.dradavex.network.Response;
import com.dradavex.network.UrlConnectionHelp;
import com.dradavex.util.DomainLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DNSParser {
    /** 日志 tag */
    private static final String TAG = "DNSPARSER";
    /** 解析的 id */
    private static final String id = "YOUR_ID";
    private static final String encKey = "YOUR_KEY";

    public static Response getDnsParser(String host) {
        Response rsp = null;
        try {
            /** 把域名解析成 ip */
            String url = String.format("http://%s/d?dn=%s&id=%s", System.getProperty("tv.server", "119.29.29.29"), encrypt(host), id);
            rsp = UrlConnectionHelp.sendGet(url, null);
            // The body is replaced by its plaintext. Any exception on the way, including a null
            // response, is logged and turns the result into null.
            rsp.setMsg(decrypt(rsp.getMsg()));
        } catch (Exception e) {
            DomainLog.e(TAG, "get dns error", e);
            rsp = null;
        }
        return rsp;
    }

    public static String encrypt(String data) {
        // Returns "" when any cipher step throws.
        String result = "";
        try {
            SecretKeySpec sks = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            // ECB with PKCS5 padding pads the plaintext to a multiple of 8 bytes, so the hex
            // output always has a length that is a multiple of 16.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            byte[] bConversion = cipher.doFinal(data.getBytes("utf-8"));
            result = bytesToHex(bConversion);
        } catch (Exception e) {
            DomainLog.e(TAG, "dns encrypt error", e);
        }
        return result;
    }

    public static String decrypt(String data) {
        String result = "";
        try {
            SecretKeySpec sks = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            // A body that is not valid hex, or not a multiple of the block size, makes doFinal
            // throw, and "" is returned.
            byte[] bConversion = cipher.doFinal(hexToBytes(data));
            result = new String(bConversion, "utf-8");
        } catch (Exception e) {
            DomainLog.e(TAG, "dns encrypt error", e);
        }
        return result;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null || data.length <= 0)
            return null;
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            // Masking turns a negative byte into 0–255, e.g. -1 becomes 255, which gives "ff".
            int value = data[i] & 0xFF;
            String hv = Integer.toHexString(value);
            // Pads values below 16 to two characters, e.g. 10 gives "0a".
            if (hv.length() < 2)
                stringBuilder.append(0);
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] hexToBytes(String data) {
        if (data == null || data.equals(""))
            return null;
        // Upper-casing lets lowercase input, such as bytesToHex output, match the uppercase lookup
        // table.
        data = data.toUpperCase();
        // An odd length drops the last character.
        int length = data.length() / 2;
        char[] hexChars = data.toCharArray();
        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    private static byte charToByte(char data) {
        return (byte) "0123456789ABCDEF".indexOf(data);
    }
}
