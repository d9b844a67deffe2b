/*
 * Runs a configurable set of integrity and signature checks over each file listed in a
 * ValidateInfo and reports the first failure. For each file, the checks run in a fixed order: dex
 * CRC, whole-file MD5, whole-file SHA-1, manifest against dex SHA-1, package signature against
 * CERT.RSA, then the host signature against the package signature and/or CERT.RSA. Digests come
 * from FileDigests, ApkDigests and SignatureHashes. Each computed value is appended to a buffer
 * that is logged at verbose level after the loop.
 */
package com.quadarix.android.config.validate;

import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import com.quadarix.android.config.validate.ValidateInfo.ValidateResult;
import com.quadarix.android.config.validate.ValidateInfo.ValidateType;

public final class ApkValidator {
    /**
     * Also used by ApkDigests as its log tag.
     */
    static final String TAG = "APKValidate";

    /**
     * The result starts valid. The first failing check sets valid false, records the file and the
     * check type, then breaks out of the whole loop, so later files are not checked. An empty path
     * list returns valid with a null file and type.
     */
    public static ValidateResult validate(ValidateInfo info) {
        StringBuilder sb = new StringBuilder();
        ValidateResult result = new ValidateResult();
        result.setValid(true);
        for (int i = 0; i < info.paths.size(); i++) {
            String dst = info.paths.get(i);

            // crc and sha1 are single expected values applied to every path, unlike md5s, which is
            // matched by index. An empty or null value skips the check.
            if (!TextUtils.isEmpty(info.crc)) {
                String local = FileDigests.getDexCrc(dst);
                sb.append("apkAcr:").append(local).append("\r\n");
                // getDexCrc returns the CRC in decimal, so the expected value must be decimal as
                // well: a CRC of 0x1A2B3C4D is compared as "439041101".
                if (!local.equalsIgnoreCase(info.crc)) {
                    result.setValid(false);
                    result.setFailedFile(dst);
                    result.setType(ValidateType.APKCRC);
                    break;
                }
            }

            String md5 = "";
            // MD5s pair with paths by index. With three paths and two MD5s, the third file gets no
            // MD5 check.
            if (info.md5s.size() > 0 && i < info.md5s.size()) {
                md5 = info.md5s.get(i);
            }

            if (!TextUtils.isEmpty(md5)) {
                String local = FileDigests.getFileMd5(dst);
                sb.append("apkMD5:").append(local).append("\r\n");
                // getFileMd5 returns lowercase hex; equalsIgnoreCase also accepts an uppercase
                // expected value.
                if (!local.equalsIgnoreCase(md5)) {
                    result.setValid(false);
                    result.setFailedFile(dst);
                    result.setType(ValidateType.APKMD5);
                    break;
                }
            }

            if (!TextUtils.isEmpty(info.sha1)) {
                String local = FileDigests.getFileSha1(dst);
                sb.append("apkSHA:").append(local).append("\r\n");
                if (!local.equalsIgnoreCase(info.sha1)) {
                    result.setValid(false);
                    result.setFailedFile(dst);
                    result.setType(ValidateType.APKSHA);
                    break;
                }
            }

            if (info.checkMfDex) {
                String mf = ApkDigests.getManifestSha1(dst);
                String dex = ApkDigests.getDexSha1Base64(dst);
                sb.append("mfSHA:").append(mf).append(" dexSHA:").append(dex).append("\r\n");
                // Case-sensitive equals is required here, because Base64 letters differ by case.
                if (!mf.equals(dex)) {
                    result.setValid(false);
                    result.setFailedFile(dst);
                    result.setType(ValidateType.MFDEX);
                    break;
                }
            }

            // Compares the certificate that verifiably signed classes.dex with the first
            // certificate in CERT.RSA, parsed directly. Both are hashed over the same DER bytes,
            // and both MD5 and SHA-1 must match.
            if (info.checkRsaAndSign) {
                Signature signature = ApkDigests.getJarSignature(dst);
                String signMD5 = SignatureHashes.md5Hex(signature.toByteArray());
                String signSHA1 = SignatureHashes.certificateSha1(signature.toByteArray());
                sb.append("signMD5:").append(signMD5).append(" signSHA:").append(signSHA1).append("\r\n");
                String RSAMD5 = ApkDigests.getRsaSignatureMd5(dst);
                String RSASHA1 = ApkDigests.getRsaCertificateSha1(dst);
                sb.append("rsaMD5:").append(RSAMD5).append(" rsaSHA:").append(RSASHA1).append("\r\n");
                if (!signMD5.equals(RSAMD5) || !signSHA1.equals(RSASHA1)) {
                    result.setValid(false);
                    result.setFailedFile(dst);
                    result.setType(ValidateType.RSAANDSIGN);
                    break;
                }
            }

            // The host value is the running app's first signing certificate. checkSign and
            // checkRsa are only read inside this branch, so they have no effect unless
            // checkHostSign is set.
            if (info.checkHostSign) {
                Signature hostSigature = SignatureHashes.getSignature(info.context);
                String hostMD5 = SignatureHashes.signatureMd5(hostSigature);
                String hostSHA1 = SignatureHashes.signatureSha1(hostSigature);
                sb.append("hostMD5:").append(hostMD5).append(" hostSHA:").append(hostSHA1).append("\r\n");
                if (info.checkSign) {
                    Signature signature = ApkDigests.getJarSignature(dst);
                    String signMD5 = SignatureHashes.md5Hex(signature.toByteArray());
                    String signSHA1 = SignatureHashes.certificateSha1(signature.toByteArray());
                    sb.append("signMD5:").append(signMD5).append(" signSHA:").append(signSHA1).append("\r\n");
                    if (!hostMD5.equals(signMD5) || !hostSHA1.equals(signSHA1)) {
                        result.setValid(false);
                        result.setFailedFile(dst);
                        result.setType(ValidateType.SIGN);
                        break;
                    }
                }
                // Compares the running app's certificate hashes with the first certificate in the
                // file's CERT.RSA.
                if (info.checkRsa) {
                    String RSAMD5 = ApkDigests.getRsaSignatureMd5(dst);
                    String RSASHA1 = ApkDigests.getRsaCertificateSha1(dst);
                    sb.append("rsaMD5:").append(RSAMD5).append(" rsaSHA:").append(RSASHA1).append("\r\n");
                    if (!hostMD5.equals(RSAMD5) || !hostSHA1.equals(RSASHA1)) {
                        result.setValid(false);
                        result.setFailedFile(dst);
                        result.setType(ValidateType.RSA);
                        break;
                    }
                }
            }
        }
        // Runs once after the loop, so the values gathered before a failing check are still
        // logged.
        Log.v(TAG, sb.toString());
        return result;
    }


}
