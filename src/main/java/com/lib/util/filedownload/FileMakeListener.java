package com.lib.util.filedownload;

/**
 * Told when a download started with downloadWithMaker has ended: whether it worked, the caller's
 * tag and the path of the file.
 */
public interface FileMakeListener {
    void onFileMake(boolean isSuccess, String tag, String filePath);
}
