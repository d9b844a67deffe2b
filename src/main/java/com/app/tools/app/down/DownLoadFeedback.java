package com.app.tools.app.down;

/**
 * Progress and outcome of one APK download, keyed by package name. ApkDownloadTask reports to
 * AppManager, which forwards each call to the feedback set with setDownLoadFeedback.
 */
public interface DownLoadFeedback {
    /**
     * progress is a percentage, 0 to 100, in whole-percent steps.
     */
    void onProgressChanged(String packageName, double progress);

    void onError(String packageName, String errorMsg);

    void onDownloadEnd(String packageName);

    /**
     * The package manager has reported the package as added (AppInstallerReceiver).
     */
    void onInstallFinished(String packageName);
}
