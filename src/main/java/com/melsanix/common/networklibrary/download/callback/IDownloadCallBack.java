package com.melsanix.common.networklibrary.download.callback;

import java.io.File;

public interface IDownloadCallBack {
    /**
     * total is -1 when the answer gives no length.
     */
    void onProgress(long current, long total);

    void onComplete(String url, File file);

    void onFailed(String url, String message);

    void onException(String url, Throwable throwable);
}
