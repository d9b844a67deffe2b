package com.melsanix.common.networklibrary.download;

import com.melsanix.common.networklibrary.download.callback.IDownloadCallBack;

public interface IDownloadManager {
    /**
     * Saves the URL's body to fileSavePath, reporting progress and the end to the callback.
     */
    void download(String url, String fileSavePath, IDownloadCallBack iDownloadCallBack);
}
