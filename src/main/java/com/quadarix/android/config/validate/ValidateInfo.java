/*
 * Request object with final fields, telling ApkValidator which files to check and which checks to
 * run. It is built through the nested Builder, and its ValidateResult and ValidateType report the
 * outcome. Builder defaults turn every check off: empty path and MD5 lists, empty crc and sha1
 * strings, false flags and a null context. The constructor assigns the builder's list references
 * directly, so changes made to those lists later are visible through this object.
 */
package com.quadarix.android.config.validate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ValidateInfo {
    //验证文件路径
    public final List<String> paths;

    //文件MD5，与paths按下标对应
    public final List<String> md5s;

    //classes.dex在zip中的CRC
    public final String crc;

    //文件sha1
    public final String sha1;

    //是否校验MANIFEST.MF中记录的classes.dex SHA1
    public final boolean checkMfDex;

    //是否校验CERT.RSA
    public final boolean checkRsa;

    //是否校验apk包签名
    public final boolean checkSign;

    //是否校验本app签名
    public final boolean checkHostSign;

    //APK包签名信息，CERT.RSA证书信息 一致性检查
    public final boolean checkRsaAndSign;

    /**
     * Only read when checkHostSign is set, to look up the running app's signing certificate.
     */
    public final Context context;

    /**
     * Reads the builder's private fields directly, which the nested class allows.
     */
    public ValidateInfo(Builder builder) {
        md5s = builder.md5s;
        crc = builder.crc;
        sha1 = builder.sha1;
        checkMfDex = builder.checkMfDex;
        checkRsa = builder.checkRsa;
        checkSign = builder.checkSign;
        checkHostSign = builder.checkHostSign;
        checkRsaAndSign = builder.checkRsaAndSign;
        paths = builder.paths;
        context = builder.context;
    }


    public static class Builder {
        private List<String> paths = new ArrayList<String>();
        private List<String> md5s = new ArrayList<String>();

        /**
         * An empty or null string makes validate skip the check, since it tests with
         * TextUtils.isEmpty.
         */
        private String crc = "";
        private String sha1 = "";
        private boolean checkMfDex;
        private boolean checkRsa;
        private boolean checkSign;
        private boolean checkHostSign;
        private boolean checkRsaAndSign;
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPaths(List<String> paths) {
            this.paths = paths;
            return this;
        }

        /**
         * Matched to paths by index. A shorter list leaves the remaining files without an MD5
         * check.
         */
        public Builder setMd5s(List<String> md5s) {
            this.md5s = md5s;
            return this;
        }

        public Builder setCrc(String crc) {
            this.crc = crc;
            return this;
        }

        public Builder setSha1(String sha1) {
            this.sha1 = sha1;
            return this;
        }

        public Builder setCheckMfDex(boolean checkMfDex) {
            this.checkMfDex = checkMfDex;
            return this;
        }

        /**
         * Honoured only together with checkHostSign, because validate reads this flag inside that
         * branch. The same holds for checkSign.
         */
        public Builder setCheckRsa(boolean checkRsa) {
            this.checkRsa = checkRsa;
            return this;
        }

        public Builder setCheckSign(boolean checkSign) {
            this.checkSign = checkSign;
            return this;
        }

        public Builder setCheckHostSign(boolean checkHostSign) {
            this.checkHostSign = checkHostSign;
            return this;
        }

        public Builder setCheckRsaAndSign(boolean checkRsaAndSign) {
            this.checkRsaAndSign = checkRsaAndSign;
            return this;
        }

        public ValidateInfo build() {
            return new ValidateInfo(this);
        }
    }


    /**
     * valid defaults to false until validate sets it true. On success, failedFile and type stay
     * null.
     */
    public static class ValidateResult {
        private boolean valid;

        //失败的文件路径
        private String failedFile;
        //失败的类型
        private ValidateType type;

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getFailedFile() {
            return failedFile;
        }

        public void setFailedFile(String failedFile) {
            this.failedFile = failedFile;
        }

        public ValidateType getType() {
            return type;
        }

        public void setType(ValidateType type) {
            this.type = type;
        }
    }

    /**
     * Names the check that ended validation. RSA and SIGN compare against the host app's
     * certificate, while RSAANDSIGN compares the file's CERT.RSA with its own dex signer.
     */
    public enum ValidateType {
        APKCRC, APKMD5, APKSHA, MFDEX, RSA, SIGN, RSAANDSIGN;
    }


}
