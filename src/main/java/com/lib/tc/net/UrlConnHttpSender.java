/*
 * Sends HTTP and HTTPS requests and file downloads over HttpURLConnection and returns their
 * outcome as an HttpResponse. Each public method first calls buildConnection, which sets headers
 * and, for POST, writes the body. If that step marked the response HTTP_ERROR, the method returns
 * it at once; otherwise it reads the reply into a string or a file. Text requests arm a 15-second
 * timer before reading and cancel it in reportResult. Every path that gets past buildConnection
 * passes the URL, status code and elapsed milliseconds to HttpManager's listener if one is set.
 */
package com.lib.tc.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 系统自带的urlConnection发送http请求
 *
 */
public class UrlConnHttpSender implements BaseHttpRequest {
    static final String TAG = "UrlConnHttpSend";
    private HttpSettings settings;//网络参数设置
    /**
     * The timer, its task and the start time are shared by every request on this instance; each
     * scheduleTimeout call replaces all three.
     */
    Timer timer; //请求超时定时器
    TimeoutTask timeoutTask;
    long startTimeMillis = 0;
    static final int TIMEOUT_MS = 15 * 1000;//请求超时时间15000毫秒

    public UrlConnHttpSender(HttpSettings settings) {
        this.settings = settings;
    }

    //启动超时定时器
    private void scheduleTimeout(final RequestHolder holder) {
        // A new Timer is made per request because a cancelled Timer cannot schedule again. The
        // clock starts here, after buildConnection, so the timeout and the reported time cover
        // only the read, not the connect or POST write.
        timer = new Timer();
        timeoutTask = new TimeoutTask(holder);
        startTimeMillis = System.currentTimeMillis();
        timer.schedule(timeoutTask, TIMEOUT_MS);
    }

    //结束定时器
    private void cancelTimeout() {
        // Safe to call twice: the fields are nulled, so a second call does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    //返回结果后回调
    private void reportResult(String url, HttpResponse response) {
        // Elapsed time is measured from scheduleTimeout's start time. The timer is cancelled only
        // after readResponseBody has returned, so the timeout task can still fire during the whole
        // read.
        if(HttpManager.getInstance().getListener() != null) {
            long time = (System.currentTimeMillis() - startTimeMillis);
            HttpManager.getInstance().getListener().handle(url, response.getStatusCode(), time);
        }
        cancelTimeout();
    }

    //http请求通用封装类
    class RequestHolder {
        /**
         * Carries the connection from buildConnection to the reader, and collects the result:
         * every step writes its status, net code and content into this response.
         */
        protected HttpURLConnection connection;
        protected HttpResponse response;

        RequestHolder() {
            response = new HttpResponse();
        }
    }

    /**
     * http get请求
     *
     * @param post 请求参数
     * @return
     */
    @Override
    public HttpResponse sendGetRequest(HttpRequest post) {
        // The three false flags give a GET with a form Content-Type. Errors from building the
        // connection are returned without timing or listener calls.
        RequestHolder holder = buildConnection(false, false, false, post);
        if (isErrorResponse(holder.response)) {
            return holder.response;
        } else {
            scheduleTimeout(holder);//启动超时定时器
            HttpResponse response = readResponseBody(holder);//获取http返回结果
            reportResult(post.getUrl(), response);//回调结果
            return response;
        }
    }

    /**
     * http post请求
     *
     * @param post 请求参数
     * @return
     */
    @Override
    public HttpResponse sendPostRequest(HttpRequest post) {
        // Same flow as sendGetRequest, but buildConnection sends the POST body before the timer
        // starts.
        RequestHolder holder = buildConnection(true, false, false, post);
        if (isErrorResponse(holder.response)) {
            return holder.response;
        } else {
            scheduleTimeout(holder);
            HttpResponse response = readResponseBody(holder);
            reportResult(post.getUrl(), response);
            return response;
        }
    }

    /**
     * https get请求
     *
     * @param post 请求参数
     * @return
     */
    @SuppressLint("TrulyRandom")
    @Override
    public HttpResponse sendHttpsRequest(HttpRequest post) {
        // Builds an HttpsURLConnection and then swaps in a socket factory from createSslContext.
        RequestHolder holder = buildConnection(false, true, false, post);
        try {
            // If createSslContext returned null, getSocketFactory throws here and the catch turns
            // it into an HTTP_ERROR response with the exception's message.
            SSLContext sslContext = createSslContext();
            ((HttpsURLConnection) holder.connection).setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        }
        // This check covers both a failure in buildConnection and a failure installing the socket
        // factory.
        if (isErrorResponse(holder.response)) {
            return holder.response;
        } else {
            scheduleTimeout(holder);
            HttpResponse response = readResponseBody(holder);
            reportResult(post.getUrl(), response);
            return response;
        }
    }

    /**
     * https post请求
     *
     * @param post 请求参数
     * @return
     */
    @Override
    public HttpResponse sendPostHttpsRequest(HttpRequest post) {
        // POST over HTTPS: the body is written in buildConnection before the socket factory is set
        // below.
        RequestHolder holder = buildConnection(true, true, false, post);
        try {
            SSLContext sslContext = createSslContext();
            ((HttpsURLConnection) holder.connection).setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        }
        if (isErrorResponse(holder.response)) {
            return holder.response;
        } else {
            scheduleTimeout(holder);
            HttpResponse response = readResponseBody(holder);
            reportResult(post.getUrl(), response);
            return response;
        }
    }

    /**
     * 文件下载请求
     *
     * @param post 请求参数
     * @return
     */
    @Override
    public HttpResponse downLoadFileRequest(HttpRequest post) {
        // The download flag sets Content-Type to multipart/form-data; no timeout timer is armed on
        // this path.
        RequestHolder holder = buildConnection(false, false, true, post);
        if (isErrorResponse(holder.response)) {
            return holder.response;
        } else {
            // The start time is reused from the shared field, so the listener's time covers
            // connect and file transfer; reportResult is not called because no timer was started.
            startTimeMillis = System.currentTimeMillis();
            HttpResponse response = downloadToFile(holder, post);
            if(HttpManager.getInstance().getListener() != null) {
                long time = (System.currentTimeMillis() - startTimeMillis);
                HttpManager.getInstance().getListener().handle(post.getUrl(), response.getStatusCode(), time);
            }
            return response;
        }
    }

    /**
     * 文件下载请求
     *
     * @param post 请求参数
     * @param callback 下载进度回调
     * @return
     */
    @Override
    public HttpResponse downLoadFileRequest(HttpRequest post, IHttpRequest.DownloadProgressCallback callback) {
        // Timing here uses a local start taken before buildConnection, so it includes connect
        // time, unlike the other methods.
        long start = System.currentTimeMillis();
        RequestHolder holder = buildConnection(false, false, true, post);
        if (isErrorResponse(holder.response)) {
            return holder.response;
        } else {
            InputStream is = null;
            FileOutputStream fos = null;
            // Any existing file at the configured path is deleted first; unlike downloadToFile, an
            // empty path is not checked and missing parent directories are not created.
            File targetFile = new File(settings.getConfig().getFilePath());
            if (targetFile.exists()) {
                targetFile.delete();
            }

            try {
                // getResponseCode sends the request; only 200 counts as success.
                int code = holder.connection.getResponseCode();
                holder.response.setStatusCode(code);
                if (code != HttpURLConnection.HTTP_OK) {
                    holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
                    holder.response.setContent("server internal error status code is: " + code);
                } else {
                    holder.response.setNetCode(HttpNetCode.HTTP_SUCCESS);
                    //带进度的文件下载

                    is = holder.connection.getInputStream();
                    fos = new FileOutputStream(targetFile);
                    // getContentLength is -1 when the server sends no length. A float total allows
                    // fractional progress.
                    float total = holder.connection.getContentLength();
                    float sum = 0;
                    float progress = 0;
                    byte[] buff = new byte[4096];
                    // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes; at or above it the
                    // buffer grows from 4,096 to 131,072 bytes.
                    if(isLargeFile(total)) {
                        //文件大于10M,加大buff到128KB
                        buff = new byte[128 * 1024];
                    }
                    int hasRead = 0;
                    // 固定使用点作为小数分隔符,保证Float.valueOf能解析
                    final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    // read returns -1 at end of stream; each chunk is written immediately, so the
                    // file is never held in memory.
                    while ((hasRead = is.read(buff)) != -1) {
                        fos.write(buff, 0, hasRead);
                        sum += hasRead;

                        // A zero total would divide by zero, so progress is skipped when the
                        // length is zero.
                        if(total != 0) {
                            // 当前进度
                            float currProgress = Float.valueOf(df.format(sum / total)) * 100;

                            // 为了作优化,没超过1%的进度更新不作回调更新
                            if(((progress + 1) <= currProgress) && (callback != null)) {
                                // Progress is rounded to two decimals of the fraction, giving
                                // whole-percent steps: 2,621,440 of 10,485,760 bytes formats to
                                // 0.25, i.e. 25. With progress at 25 the next callback fires once
                                // currProgress reaches 26.
                                progress = currProgress;
                                callback.onProgressChanged(progress);
                            }
                        }
                    }
                    // On success the content is the absolute file path, not the body.
                    holder.response.setContent(targetFile.getAbsolutePath());
                }

            } catch (IOException e) {
                holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
                holder.response.setContent(e.getMessage());
            } catch (Exception e) {
                holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
                holder.response.setContent(e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }

                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e2) {
                }

                // Streams are closed before disconnect; a close failure is ignored so disconnect
                // still runs.
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
            }

            // The status code is whatever the response holds, so on an exception before
            // getResponseCode it is the response's initial value.
            if(HttpManager.getInstance().getListener() != null) {
                long time = (System.currentTimeMillis() - start);
                HttpManager.getInstance().getListener().handle(post.getUrl(), holder.response.getStatusCode(), time);
            }
            return holder.response;
        }
    }

    //使用系统默认的证书校验
    @SuppressLint("TrulyRandom")
    private SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            // Null key and trust managers make init use the platform defaults. Any exception
            // leaves sslContext null, which callers see as an error when they use it.
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
        }

        return sslContext;
    }

    //判断http返回是否错误
    private boolean isErrorResponse(HttpResponse response) {
        // Only HTTP_ERROR counts; any other net code, including one never set, is treated as not
        // an error.
        return response.getNetCode() == HttpNetCode.HTTP_ERROR;
    }

    //下载请求返回内容
    private HttpResponse downloadToFile(RequestHolder holder, HttpRequest params) {
        InputStream is = null;
        FileOutputStream fos = null;
        // For a GET, buildConnection has not yet connected, so this replaces the Keep-Alive header
        // before the request is sent by getResponseCode.
        holder.connection.setRequestProperty("Connection", "close");
        // An empty path fails early, before any network I/O, with a fixed message.
        if (TextUtils.isEmpty(settings.getConfig().getFilePath())) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent("Please config the download path");
            return holder.response;
        }

        // A path with no parent directory gives a null parent, so nothing is created.
        File targetFile = new File(settings.getConfig().getFilePath());
        File parentDir = targetFile.getParentFile();
        if(parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        try {
            int code = holder.connection.getResponseCode();
            holder.response.setStatusCode(code);
            if (code != HttpURLConnection.HTTP_OK) {
                holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
                holder.response.setContent("server internal error status code is: " + code);
            } else {
                holder.response.setNetCode(HttpNetCode.HTTP_SUCCESS);
                is = holder.connection.getInputStream();

                // When caching is on, the file is written by name into the app's private file area
                // through the Context, and the rest of the configured path is not used.
                if (params.isCacheEnabled()) {
                    fos = params.getContext().openFileOutput(targetFile.getName(), params.getRetryCount());
                } else {
                    fos = new FileOutputStream(targetFile);
                }

                byte[] buff = new byte[4096];
                int hasRead = 0;
                while ((hasRead = is.read(buff)) != -1) {
                    fos.write(buff, 0, hasRead);
                }

                // The returned path matches where the bytes were written: the Context's file path
                // in cache mode, otherwise the configured path.
                holder.response.setContent(params.isCacheEnabled()
                        ? params.getContext().getFileStreamPath(targetFile.getName()).getAbsolutePath()
                        : targetFile.getAbsolutePath());
            }
        } catch (IOException e) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        } catch (Exception e) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e2) {
            }

            if (holder.connection != null) {
                holder.connection.disconnect();
            }
        }

        return holder.response;
    }

    //读取http请求返回内容
    private HttpResponse readResponseBody(RequestHolder holder) {
        InputStream is = null;
        StringBuffer res = new StringBuffer();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Status 201, 204 or any code other than 200 is reported as HTTP_ERROR with the code
            // in the message, and the body is not read.
            int code = holder.connection.getResponseCode();
            holder.response.setStatusCode(code);
            if (code != HttpURLConnection.HTTP_OK) {
                holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
                holder.response.setContent("server internal error status code is: " + code);
            } else {
                holder.response.setNetCode(HttpNetCode.HTTP_SUCCESS);
                is = holder.connection.getInputStream();
                // Gzip is unwrapped only when the option is on and Content-Encoding is exactly
                // "gzip".
                if (isGzipEncoded(settings, holder.connection)) {
                    is = new GZIPInputStream(is);
                }

                // The body is always decoded as UTF-8, whatever charset the server names.
                isr = new InputStreamReader(is, "utf-8");
                br = new BufferedReader(isr);
                String line = null;
                // readLine drops line terminators, so lines are joined with no separator: "a\nb"
                // becomes "ab".
                while ((line = br.readLine()) != null) {
                    res.append(line);
                }
                holder.response.setContent(res.toString());
            }
        } catch (IOException e) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        } catch (Exception e) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e2) {
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e2) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }

            // The connection is disconnected on every path, which also ends any later use of it by
            // the timeout task.
            if (holder.connection != null) {
                holder.connection.disconnect();
            }
        }

        return holder.response;
    }

    //根据请求参数建立http连接
    private RequestHolder buildConnection(boolean post, boolean https, boolean download, HttpRequest params) {
        RequestHolder holder = new RequestHolder();

        PrintWriter out = null;
        try {
            // A malformed URL throws here and is caught below as an HTTP_ERROR response.
            URL requestUrl = new URL(params.getUrl());
            if (https) {
                holder.connection = (HttpsURLConnection) requestUrl.openConnection();
            } else {
                holder.connection = (HttpURLConnection) requestUrl.openConnection();
            }

            // These connect and read timeouts come from the settings and apply inside
            // HttpURLConnection, separate from the 15-second timer.
            holder.connection.setConnectTimeout(settings.getOptions().getConnectTimeout());
            holder.connection.setReadTimeout(settings.getOptions().getReadTimeout());
            // Caller headers are set first. The Content-Type, Accept-Charset and Connection values
            // below replace any caller header with the same name.
            // The tasks put their headers into the request's params and their form fields into its
            // headers (see HttpRequest), so params are sent as headers and headers as the body.
            if (!params.getParams().isEmpty()) {
                Iterator<String> keys = params.getParams().keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String header = params.getParams().get(key);
                    holder.connection.setRequestProperty(key, header);
                }
            }

            // isFollowRedirects selects the JSON mode: JSON Content-Type here and getTag as the
            // body below. It only applies to POST; a GET with the flag falls to the form type.
            if (post && params.isFollowRedirects()) {
                holder.connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            } else if (download) {
                holder.connection.setRequestProperty("Content-Type", "multipart/form-data");
            } else {
                holder.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }

            holder.connection.setRequestProperty("Accept-Charset", "utf-8");
            holder.connection.setRequestProperty("Connection", "Keep-Alive");
            // For GET nothing is sent yet; the request goes out when a reader calls
            // getResponseCode.
            if (!post) {
                holder.connection.setRequestMethod("GET");
            } else {
                // 发送POST请求必须设置如下两行
                holder.connection.setRequestMethod("POST");
                holder.connection.setDoOutput(true);
                holder.connection.setDoInput(true); // 默认是true

                StringBuffer content = new StringBuffer();
                // In JSON mode the body is getTag written as-is; otherwise it is form fields
                // joined as key=value pairs.
                if (params.isFollowRedirects()) {
                    content.append(params.getTag());//获取json数据
                } else if (params != null && !params.getHeaders().isEmpty()) {
                    // Keys and values are written without URL encoding, in the map's iteration
                    // order.
                    Iterator<Map.Entry<String, String>> iterator = params.getHeaders().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        content.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                    }
                    // Removes the trailing "&": {a=1, b=2} gives "a=1&b=2&" and then "a=1&b=2".
                    // The isEmpty check above keeps this from running on an empty buffer.
                    content.deleteCharAt(content.length() - 1);
                }

                // getOutputStream opens the connection and sends the headers; the finally block
                // closes the writer, so the body is complete before any response is read.
                out = new PrintWriter(holder.connection.getOutputStream());
                out.print(content);
                out.flush();
            }

            // Success returns here; the finally block still closes the writer.
            return holder;
        } catch (IOException e) {
            // Errors are recorded rather than thrown; the holder is still returned and callers
            // detect it with isErrorResponse.
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        } catch (Exception e) {
            holder.response.setNetCode(HttpNetCode.HTTP_ERROR);
            holder.response.setContent(e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e2) {
            }
        }

        // Only reached after an exception; the connection may be null or half set up, so callers
        // must check the net code first.
        return holder;
    }

    //请求超时处理
    private class TimeoutTask extends TimerTask {
        public RequestHolder holder;

        public TimeoutTask(RequestHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Runs on the Timer's thread after 15 seconds and disconnects the connection, which
            // readResponseBody may still be reading from. Exceptions are only logged.
            if (holder != null && holder.connection != null) {
                try {
                    holder.connection.disconnect();
                } catch (Exception e) {
                    Log.v(TAG, "disconnect exception");
                }
            }
        }
    }

    /**
     * 是否是gzip编码
     *
     * @param urlConnection
     * @return
     */
    private boolean isGzipEncoded(HttpSettings settings, HttpURLConnection urlConnection) {
        // Both the gzip option and the server's Content-Encoding must agree; a missing header
        // returns false.
        if (settings.getOptions().isGzipEnabled() && "gzip".equals(urlConnection.getContentEncoding())) {
            return true;
        }

        return false;
    }

    //文件大于10M,加大buff到128KB
    private boolean isLargeFile(float total) {
        // Compared as a float, so a -1 unknown length is never large.
        return total >= 10 * 1024 * 1024;
    }
}
