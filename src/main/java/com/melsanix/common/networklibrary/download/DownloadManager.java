/*
 * Downloads a URL to a file path in the background and reports progress, completion and failure
 * through an IDownloadCallBack. One lazily created instance shares a single OkHttpClient. Each
 * download call builds a request and a fresh AsyncTask: its doInBackground streams the response
 * body to disk and publishes byte counts, onProgressUpdate forwards those counts, and
 * onPostExecute turns the boolean result into onComplete, or into onFailed followed by
 * onException.
 */
package com.melsanix.common.networklibrary.download;

import android.os.AsyncTask;

import com.melsanix.common.networklibrary.download.callback.IDownloadCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager implements IDownloadManager {


    private DownloadManager() {

    }

    /**
     * The JVM initializes the holder class on the first call here, so the single instance and its
     * client are created lazily and only once.
     */
    public static DownloadManager getInstance() {
        return DownloadManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private OkHttpClient downloadClient;


    {
        // Runs as part of the private constructor; every download reuses this client with OkHttp's
        // default settings.
        downloadClient = new OkHttpClient.Builder().build();
    }


    @Override
    public void download(final String url, final String fileSavePath, final IDownloadCallBack iDownloadCallBack) {

        final Request request = new Request.Builder()
                .url(url)
                .build();

        // A new anonymous task is made per call, so the fields below belong to this download only.
        // AsyncTask runs onProgressUpdate and onPostExecute on the main thread, which is where the
        // callback is invoked.
        final AsyncTask<Void, Long, Boolean> fileDownloadTask = new AsyncTask<Void, Long, Boolean>() {

            FileOutputStream fileOutputStream = null;
            OutputStream outputStream = null;
            Throwable exception = null;

            @Override
            protected void onProgressUpdate(Long... values) {
                if (iDownloadCallBack != null && values.length >= 2) {
                    iDownloadCallBack.onProgress(values[0], values[1]);
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {

                if (iDownloadCallBack != null) {
                    // When the task is cancelled, AsyncTask calls onCancelled instead of this
                    // method, so a cancelled download reaches none of the callback methods.
                    if (aBoolean) {
                        iDownloadCallBack.onComplete(url, new File(fileSavePath));
                    } else {
                        iDownloadCallBack.onFailed(url, "");

                        // A non-successful HTTP status returns false with no exception, so
                        // onException fires only after an IOException was caught in the
                        // background.
                        if (this.exception != null) {
                            iDownloadCallBack.onException(url, exception);
                        }
                    }
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                Response response = null;
                try {
                    response = downloadClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        //下载成功
                        InputStream is = response.body().byteStream(); //输入流
                        File file = new File(fileSavePath);
                        // An existing file is not deleted, but it is truncated because the
                        // FileOutputStream is opened without append.
                        if (!file.exists()) {
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            file.createNewFile();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        outputStream = new BufferedOutputStream(fileOutputStream);

                        long total = 0; //当前下载量
                        long read_len = -1; //每次读取量
                        byte[] buff = new byte[1024 * 10];

                        // OkHttp reports -1 when the length is unknown, and that -1 is passed on
                        // as the total.
                        long fileSize = response.body().contentLength(); //总大小

                        // Each read returns at most 10240 bytes; for example, a 25,000-byte body
                        // read in full chunks publishes totals of 10240, 20480 and 25000, each
                        // with the same fileSize.
                        while ((read_len = is.read(buff)) != -1) {
                            total += read_len;

                            // 将数据写入硬盘
                            outputStream.write(buff, 0, (int) read_len);

                            //调用回调方法通知进度
                            Long[] progress = new Long[2];
                            progress[0] = total;
                            progress[1] = fileSize;
                            publishProgress(progress);

                            // Cancellation is checked only after a chunk is written, so the bytes
                            // already read stay in the file.
                            if (isCancelled()) {
                                //任务被取消时停止下载
                                return false;
                            }
                        }

                        outputStream.flush();
                        return true;

                    } else {
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    exception = e;
                    return false;
                } finally {
                    // Closing the buffered stream also closes the FileOutputStream beneath it.
                    // Flush sits in its own try, so close still runs if flushing fails.
                    try {
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Releases the connection on every path, including non-successful responses
                    // and exceptions.
                    if (response != null) {
                        response.close();
                    }

                }

            }

        };

        // execute() must be called on the main thread and uses AsyncTask's serial default
        // executor, so overlapping downloads run one after another.
        fileDownloadTask.execute();

    }
}
