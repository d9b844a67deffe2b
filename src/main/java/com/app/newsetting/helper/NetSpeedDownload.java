package com.app.newsetting.helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the download speed: fetches a file on its own thread for at most TEST_MILLIS and
 * reports the bytes per second about every REPORT_MILLIS. The callbacks run on that thread.
 */
public class NetSpeedDownload {

    public interface NetSpeedCallBack {
        /**
         * Current speed in bytes per second.
         */
        void speed(long speedNum);

        /**
         * The server could not be reached or the connection broke.
         */
        void noNet();

        /**
         * The server answered, but not with the file.
         */
        void fileNotFound();

        /**
         * The test ended: the file is complete or the test time is over.
         */
        void speedFinish();
    }

    private static final long TEST_MILLIS = 10000;
    private static final long REPORT_MILLIS = 500;
    private static final int TIMEOUT_MILLIS = 10000;

    private final NetSpeedCallBack callBack;

    /**
     * Each start takes a new run number; a run that is no longer the current one stops reading
     * and reports nothing more.
     */
    private volatile int currentRun;

    public NetSpeedDownload(NetSpeedCallBack callBack) {
        this.callBack = callBack;
    }

    public void start(final String url) {
        final int run = ++currentRun;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, run);
            }
        }, "NetSpeedDownload").start();
    }

    public void stop() {
        currentRun++;
    }

    private boolean isCurrent(int run) {
        return run == currentRun;
    }

    private void download(String url, int run) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (isCurrent(run)) {
                    callBack.fileNotFound();
                }
                return;
            }
            in = connection.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            long start = System.currentTimeMillis();
            long lastReport = start;
            long total = 0;
            long sinceReport = 0;
            int read;
            while (isCurrent(run) && (read = in.read(buffer)) != -1) {
                total += read;
                sinceReport += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= REPORT_MILLIS) {
                    callBack.speed(sinceReport * 1000 / (now - lastReport));
                    sinceReport = 0;
                    lastReport = now;
                }
                if (now - start >= TEST_MILLIS) {
                    break;
                }
            }
            if (isCurrent(run)) {
                long elapsed = Math.max(1, System.currentTimeMillis() - start);
                callBack.speed(total * 1000 / elapsed);
                callBack.speedFinish();
            }
        } catch (IOException e) {
            if (isCurrent(run)) {
                callBack.noNet();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
