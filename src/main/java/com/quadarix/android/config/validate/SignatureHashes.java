/*
 * Turns Android Signature objects and X.509 certificates into comparable hash strings. The host
 * app's first signing certificate is read through PackageManager with GET_SIGNATURES. md5Hex
 * hashes raw bytes, while certificateSha1 parses the bytes as an X.509 certificate and encodedSha1
 * hashes its DER encoding. MD5 and SHA-1 results both go through toHex, so they share one format:
 * uppercase byte pairs joined by colons. ApkValidator compares host, package and CERT.RSA values
 * through that shared format.
 */
package com.quadarix.android.config.validate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

final class SignatureHashes {
    /**
     * 得到签名文件的MD5 HEX值。
     */
    public static String getSignatureMd5(Context mContext) {
        String checkMD5 = "";
        try {
            // 精确获取用于签名的证书
            PackageInfo pis = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature target = pis.signatures[0];// 签名后的App
            checkMD5 = md5Hex(target.toByteArray());


        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return checkMD5;
    }

    /**
     * Returns the app's first signing certificate, or null if the package lookup fails.
     */
    public static Signature getSignature(Context mContext) {
        Signature signature = null;
        try {
            // 精确获取用于签名的证书
            PackageInfo pis = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            signature = pis.signatures[0];// 签名后的App
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return signature;
    }


    public static String signatureMd5(Signature signature) {
        return md5Hex(signature.toByteArray());

    }

    public static String signatureSha1(Signature signature) {
        // The Signature bytes are an encoded X.509 certificate, so certificateSha1 can re-parse
        // them.
        return certificateSha1(signature.toByteArray());
    }


    /**
     * 得到签名文件的SHA1值.
     */
    public static String getSignatureSha1(Context mContext) {

        String checkSHA1 = "";
        try {
            // 精确获取用于签名的证书
            PackageInfo pis = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature target = pis.signatures[0];// 签名后的App
            checkSHA1 = certificateSha1(target.toByteArray());


        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }


        return checkSHA1;
    }


    /**
     * A 16-byte MD5 becomes 47 characters through toHex: 32 hex digits and 15 colons. It returns
     * an empty string if MD5 is unavailable.
     */
    public static String md5Hex(byte[] sigBytes) {
        StringBuilder sb = new StringBuilder("");
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(sigBytes);
            byte[] digest = md5.digest();
            sb.append(toHex(digest));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        return sb.toString();

    }


    /**
     * Re-parses the bytes into a certificate so the SHA-1 is taken over getEncoded(), matching
     * ApkDigests.getRsaCertificateSha1. It returns an empty string if parsing fails.
     */
    public static String certificateSha1(byte[] signature) {
        String sha1Code = "";
        InputStream certStream;
        try {
            certStream = new ByteArrayInputStream(signature);
            // 签名的类型，默认是X.509
            CertificateFactory certFactory;
            certFactory = CertificateFactory.getInstance("X509");
            X509Certificate x509Cert = (X509Certificate) certFactory
                    .generateCertificate(certStream);
            PublicKey pbKey = x509Cert.getPublicKey();
            String pbKeyStr = pbKey.toString();
            String CertMgr = x509Cert.getSerialNumber().toString();
            sha1Code = encodedSha1(x509Cert);


        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return sha1Code;

    }

    /**
     * 证书编码的SHA1值
     */
    public static String encodedSha1(X509Certificate c) {
        String signCode = "";
        try {

            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            signCode = toHex(sha1.digest(c.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return signCode;
    }

    private static String toHex(byte[] salt) {
        final StringBuilder hexString = new StringBuilder(2 * salt.length);
        for (int i = 0; i < salt.length; i++) {
            // Integer.toHexString sign-extends a negative byte. For example, (byte)0xA7 gives
            // "ffffffa7", cut below to its last two characters, "a7". Small values such as 5 give
            // "5", padded to "05". Since l is taken before padding, a padded value is never
            // trimmed.
            String hex = Integer.toHexString(salt[i]);
            int l = hex.length();
            if (l == 1) {
                hex = "0" + hex;
            }
            if (l > 2) {
                hex = hex.substring(l - 2, l);
            }
            hexString.append(hex.toUpperCase());
            // Colons go between bytes only, so there is none after the last byte.
            if (i < salt.length - 1) {
                hexString.append(':');
            }
        }
        return hexString.toString();
    }
}
