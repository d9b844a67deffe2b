/*
 * Stand-in for com.peersless.security.Security, the device security library of the TV box (not
 * served). It keeps a module key and the device's signing key pair and does the work its callers
 * need with the JDK's cryptography: RSA signatures of request strings, AES encryption of stored
 * values, and an HMAC app key.
 */
package com.peersless.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Security {

    /** Signing with the user's (device's) key pair. */
    public static final int ALG_USER = 1;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    private static Security instance;

    private byte[] moduleKey;
    private String userId = "";
    private PrivateKey signKey;

    private Security() {
    }

    public static synchronized Security GetInstance() {
        if (instance == null) {
            instance = new Security();
        }
        return instance;
    }

    /**
     * Derives the module key (AES-128) from the application's package and the module mode.
     */
    public synchronized void InitModule(Context context, int mode) {
        moduleKey = truncate(digest("SHA-256", context.getPackageName() + "#" + mode), 16);
    }

    public synchronized void SetUserID(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /**
     * HMAC-SHA256 of the input under the given key, as hex.
     */
    public String getMoretvKey(String key, String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
            return hex(mac.doFinal(input.getBytes(UTF8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AES/CBC encryption under the module key and the user id: "base64(iv) base64(cipher text)",
     * or "" before InitModule.
     */
    public synchronized String getEncrypt(String source) {
        if (moduleKey == null || source == null) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, dataKey(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(source.getBytes(UTF8));
            return Base64.encodeToString(iv, Base64.NO_WRAP) + " " + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses getEncrypt; "" when the text does not decrypt under the current keys.
     */
    public synchronized String getDecrypt(String iv, String data) {
        if (moduleKey == null || iv == null || data == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, dataKey(), new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Takes the device key pair (base64 PKCS#8 private key, base64 X.509 public key, both RSA) for
     * later signatures. Refuses a pair whose halves do not belong together.
     */
    public synchronized boolean initSignParam(String privateKey, String publicKey, int alg) {
        if (alg != ALG_USER || privateKey == null || publicKey == null) {
            return false;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PrivateKey priv = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            PublicKey pub = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            byte[] probe = digest("SHA-256", String.valueOf(System.nanoTime()));
            Signature signer = Signature.getInstance(SIGN_ALGORITHM);
            signer.initSign(priv);
            signer.update(probe);
            byte[] sign = signer.sign();
            Signature verifier = Signature.getInstance(SIGN_ALGORITHM);
            verifier.initVerify(pub);
            verifier.update(probe);
            if (!verifier.verify(sign)) {
                return false;
            }
            signKey = priv;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * SHA256withRSA signature of the data with the device key, base64; null before initSignParam.
     */
    public synchronized String getSign(String data, int alg) {
        if (alg != ALG_USER || signKey == null || data == null) {
            return null;
        }
        try {
            Signature signer = Signature.getInstance(SIGN_ALGORITHM);
            signer.initSign(signKey);
            signer.update(data.getBytes(UTF8));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private SecretKeySpec dataKey() {
        byte[] user = digest("SHA-256", userId);
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (moduleKey[i] ^ user[i]);
        }
        return new SecretKeySpec(key, "AES");
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] truncate(byte[] bytes, int length) {
        byte[] out = new byte[length];
        System.arraycopy(bytes, 0, out, 0, length);
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
