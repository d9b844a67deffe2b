package com.lib.tc.net;

/**
 * One way of sending requests; HttpRequestFactory hands out the implementation. Each call blocks
 * until the answer is read and never returns null.
 */
public interface BaseHttpRequest {
    HttpResponse sendGetRequest(HttpRequest request);

    HttpResponse sendPostRequest(HttpRequest request);

    HttpResponse sendHttpsRequest(HttpRequest request);

    HttpResponse sendPostHttpsRequest(HttpRequest request);

    /**
     * Saves the body to the file path of the settings; the content of the response is that path.
     */
    HttpResponse downLoadFileRequest(HttpRequest request);

    HttpResponse downLoadFileRequest(HttpRequest request, IHttpRequest.DownloadProgressCallback callback);
}
