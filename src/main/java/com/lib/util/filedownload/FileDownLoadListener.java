/*
 * Result callbacks: the manager calls onFileLoad on every listener for a URL before any
 * onFileLoadEnd.
 */
package com.lib.util.filedownload;

public abstract class FileDownLoadListener {
    public abstract void onFileLoad(boolean isSuccess, FileDownLoadParams params);
    public abstract void onFileLoadEnd(boolean isSuccess, FileDownLoadParams params);
}
