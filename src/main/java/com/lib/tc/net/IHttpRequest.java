package com.lib.tc.net;

/**
 * Callbacks of the HTTP layer.
 */
public interface IHttpRequest {

    /**
     * Download progress in percent (0 to 100), called when it has grown by at least one.
     */
    interface DownloadProgressCallback {
        void onProgressChanged(double progress);
    }
}
