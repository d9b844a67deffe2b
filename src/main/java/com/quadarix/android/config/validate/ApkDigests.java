/*
 * Reads integrity and signing values out of an APK or JAR on disk as strings, for ApkValidator to
 * compare. Each method opens its own ZipFile or JarFile and extracts one value: the classes.dex
 * digest recorded in MANIFEST.MF, a freshly computed dex SHA-1 in Base64, the MD5 or SHA-1 of the
 * META-INF/CERT.RSA certificate, or the certificate that signed classes.dex. The archive is closed
 * in finally via closeQuietly. Caught exceptions are logged through the log service, and the
 * method returns its default, an empty string or null. No state is kept between calls.
 */
package com.quadarix.android.config.validate;

import android.content.pm.Signature;
import android.util.Base64;

import com.lib.service.ServiceManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

final class ApkDigests {


    /**
     * 得到MANIFEST.MF中记录的classes.dex的SHA1
     */
    public static String getManifestSha1(String apk) {
        ZipFile zipfile = null;
        Manifest mf;
        // Returned unchanged when the archive or manifest cannot be read.
        String sha1 = "";
        try {
            zipfile = new ZipFile(apk);
            InputStream is = zipfile.getInputStream(zipfile
                    .getEntry("META-INF/MANIFEST.MF"));
            mf = new Manifest(is);

            // getEntries holds the per-file sections of the manifest, keyed by entry path.
            java.util.Map<String, Attributes> map = mf.getEntries();
            Attributes entry = map.get("classes.dex");
            // The manifest stores the digest Base64-encoded, which is why getDexSha1Base64 encodes
            // its own digest the same way before the two are compared.
            sha1 = entry.getValue("SHA1-Digest");

            is.close();
        } catch (IOException e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        } finally {
            closeQuietly(zipfile);
        }
        return sha1;
    }

    /**
     * 得到classes.dex文件SHA1的Base64值
     */
    public static String getDexSha1Base64(String apk) {
        ZipFile zipfile = null;
        String sha1Base64 = "";

        try {
            zipfile = new ZipFile(apk);
            InputStream is = zipfile.getInputStream(zipfile.getEntry("classes.dex"));
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The entry is streamed in 1 KB chunks, so large dex files are never held in memory
            // whole.
            byte buf[] = new byte[1024];
            int numRead = 0;

            while ((numRead = is.read(buf)) != -1) {
                md.update(buf, 0, numRead);
            }
            byte[] bytes = md.digest();
            // Flag 0 is Base64.DEFAULT, which appends line breaks; stripping them gives one line
            // comparable to the manifest value. A 20-byte SHA-1 becomes 28 characters, ending in
            // one '=' of padding.
            sha1Base64 = Base64.encodeToString(bytes, 0)
                    .replace("\n", "");
            is.close();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        } finally {
            // Closing the ZipFile also closes any stream still open from it.
            closeQuietly(zipfile);
        }
        return sha1Base64;

    }

    /**
     * 获取CERT.RSA签名文件中的MD5值
     */
    public static String getRsaSignatureMd5(String apk) {
        ZipFile zipfile = null;
        String signMD5 = "";
        try {
            zipfile = new ZipFile(apk);
            X509Certificate x509Cert = null;
            InputStream is = zipfile.getInputStream(zipfile
                    .getEntry("META-INF/CERT.RSA"));
            CertificateFactory certFactory;
            certFactory = CertificateFactory.getInstance("X.509");
            // For a PKCS#7 blob such as CERT.RSA, the X.509 factory returns the first certificate
            // it contains.
            x509Cert = (X509Certificate) certFactory.generateCertificate(is);

            // The certificate's DER bytes are wrapped in a Signature so the hashed bytes match
            // what getJarSignature yields for the same certificate.
            Signature signature = new Signature(x509Cert.getEncoded());
            is.close();
            signMD5 = SignatureHashes.md5Hex(signature.toByteArray());
        } catch (Exception e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        } finally {
            closeQuietly(zipfile);
        }


        return signMD5;
    }

    /**
     * 得到CERT.RSA签名证书文件中的SHA1值
     */
    public static String getRsaCertificateSha1(String apk) {
        String signSHA1 = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apk);

            X509Certificate x509Cert = null;
            InputStream is = zipfile.getInputStream(zipfile
                    .getEntry("META-INF/CERT.RSA"));
            CertificateFactory certFactory;
            certFactory = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) certFactory.generateCertificate(is);
            PublicKey pbKey = x509Cert.getPublicKey();
            String pbKeyStr = pbKey.toString();
            String name = x509Cert.getSerialNumber().toString();
            is.close();
            // Hashes the certificate's DER encoding, the same bytes certificateSha1 hashes after
            // re-parsing a Signature, so the two results are directly comparable.
            signSHA1 = SignatureHashes.encodedSha1(x509Cert);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        } finally {
            closeQuietly(zipfile);
        }

        return signSHA1;
    }

    /**
     * 返回jar文件签名证书
     *
     * @param jarFile jar压缩文件
     * @return 签名证书
     */
    public static Signature getJarSignature(String jarFile) {
        // Opening by name makes JarFile verify entries as they are read, which is what lets
        // readCertificates report the signers of classes.dex.
        JarFile jarf = null;
        try {
            jarf = new JarFile(jarFile);
            JarEntry jarEe = jarf.getJarEntry("classes.dex");
            byte[] readBuffer = new byte[8192];

            Certificate[] certs = readCertificates(jarf, jarEe, readBuffer);
            // An unsigned entry, or a read failure inside readCertificates, leaves certs null, and
            // the method falls through to return null.
            if (certs != null && 0 < certs.length) {
                Certificate cert = certs[0];
                return new Signature(cert.getEncoded());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        } finally {
            closeQuietly(jarf);
        }
        return null;
    }

    public static String getJarSignatureMd5(String jarFile) {
        JarFile jarf = null;
        try {
            jarf = new JarFile(jarFile);
            JarEntry jarEe = jarf.getJarEntry("classes.dex");
            byte[] readBuffer = new byte[8192];

            Certificate[] certs = readCertificates(jarf, jarEe, readBuffer);
            if (certs != null) {
                for (Certificate cert : certs) {
                    Signature signature = new Signature(cert.getEncoded());
                    String code = SignatureHashes.md5Hex(signature.toByteArray());
                }

            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        } finally {
            closeQuietly(jarf);
        }

        return "";
    }

    public static String getJarSignatureSha1(String jarFile) {
        JarFile jarf = null;
        try {
            jarf = new JarFile(jarFile);
            JarEntry jarEe = jarf.getJarEntry("classes.dex");
            byte[] readBuffer = new byte[8192];

            Certificate[] certs = readCertificates(jarf, jarEe, readBuffer);
            if (certs != null) {
                for (Certificate cert : certs) {
                    Signature signature = new Signature(cert.getEncoded());
                    String code = SignatureHashes.certificateSha1(signature.toByteArray());
                }

            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        } finally {
            closeQuietly(jarf);
        }

        return "";
    }

    /**
     * Accepts null so callers can use it in finally even when opening the file threw. FileDigests
     * uses it too. A close failure is only logged.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
            }
        }
    }

    /**
     * Drains the entry through the caller's buffer and then asks it for its signer certificates.
     * On IOException it returns null, so a read failure looks the same to callers as an unsigned
     * entry.
     */
    private static Certificate[] readCertificates(JarFile jarf, JarEntry jarEe,
                                                  byte[] readBuffer) {
        try {
            InputStream is = jarf.getInputStream(jarEe);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // 条目须完整读取后才能取得证书
            }
            is.close();
            // Certificates are only filled in once the stream has reached its end, hence the drain
            // loop before this call.
            return jarEe != null ? jarEe.getCertificates() : null;
        } catch (IOException e) {
            ServiceManager.getLogService().develop(ApkValidator.TAG, e.getMessage());
        }
        return null;
    }
}
