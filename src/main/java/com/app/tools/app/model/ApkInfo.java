/*
 * Mutable description of one APK to fetch: its source URL, expected MD5, version and where it is
 * saved. By default the download task builds the file name itself and installs after download, and
 * status starts at NOT_INSTALLED.
 */
package com.app.tools.app.model;

public class ApkInfo {
    public String fileName;
    public String packageName;
    public String downloadUrl;
    public String versionName;
    public String filePath;
    public boolean installAfterDownload = true;
    public ApkStatus status = ApkStatus.NOT_INSTALLED;
    public String md5;
    public boolean generatedName = true;
    public int versionCode;

    public ApkInfo(String fileName, String versionName, String packageName, String downloadUrl,
                   String md5, int versionCode) {
        this.fileName = fileName;
        this.versionName = versionName;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.versionCode = versionCode;
    }
}
