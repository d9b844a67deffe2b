/*
 * Resolves a domain over HTTP: the domain is DES-encrypted with a fixed key, hex-encoded and sent
 * as the dn query of a GET, and the response body is hex-decoded and decrypted in place. Both
 * directions use the same key and cipher mode, so encrypt and decrypt round-trip. Failures are
 * logged and turned into a null response or an empty string instead of being thrown.
 */
package com.bi.domain.client.dns;

import com.bi.domain.http.HttpResponse;
import com.bi.domain.http.HttpUtil;
import com.bi.domain.log.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DnsParser{

    private static final String TAG = "DNSPARSER";
    private static final String appId = "YOUR_DNS_APP_ID";
    private static final String desKey = "CHANGEME";


    public static HttpResponse resolveDomain(String domain){
        HttpResponse response ;
        // The host is the tv.server system property or else the default shown; if encrypt failed,
        // dn is sent empty.
        String resultUrl = String.format("http://%s/d?dn=%s&id=%s",System.getProperty("tv.server", "119.29.29.29"),encrypt(domain),appId);
        try{
            response = HttpUtil.get(resultUrl,null);
            // A body that can't be decrypted becomes "", since decrypt catches its own errors;
            // only a failed request or a null response lands in the catch and yields null.
            response.setBody(decrypt(response.getBody()));
        }catch (Exception e){

            Logger.errorWithCause(TAG,"get dns error",e);
            response = null;
        }

        return response;
    }


    public static String encrypt(String str) {
        String strEncrypt = "";
        try {

            SecretKeySpec key = new SecretKeySpec(desKey.getBytes("utf-8"),"DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding fills whole 8-byte blocks, so an 11-byte domain encrypts to 16 bytes,
            // 32 hex characters.
            byte[] cByte = cipher.doFinal(str.getBytes("utf-8"));
            strEncrypt = toHex(cByte);
        }
        catch (Exception e) {
            Logger.errorWithCause(TAG,"dns encrypt error",e);
        }
        return strEncrypt;

    }

    public static String decrypt(String str) {

        String strDecrypt = "";

        try {

            SecretKeySpec key = new SecretKeySpec(desKey.getBytes("utf-8"),"DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] cByte = cipher.doFinal(fromHex(str));
            strDecrypt = new String(cByte,"UTF-8");

        }
        catch (Exception e) {
            Logger.errorWithCause(TAG,"dns encrypt error",e);
        }

        return strDecrypt;
    }


    public static String toHex(byte[] b) {
        // A null or empty array gives null rather than "".
        String result = null;

        StringBuilder hexString = new StringBuilder("");
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                // The mask maps a negative byte to 0-255; 0x0a gives "a", padded to "0a".
                String hex = Integer.toHexString(0xFF & b[i]);
                if (hex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(hex);
            }
            result = hexString.toString();
        }
        return result;
    }

    public static byte[] fromHex(String hexString) {
        byte[] result = null;
        if (!(hexString == null || hexString.equals(""))) {
            // Uppercased so that toHex's lowercase digits match the uppercase lookup table.
            hexString = hexString.toUpperCase();
            // Integer division means an odd-length string loses its last character.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            result = new byte[length];

            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                result[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
            }
        }
        return result;
    }

    private static byte hexCharToByte(char c) {
        // A digit's position in the table is its value.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
