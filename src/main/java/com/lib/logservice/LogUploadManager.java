/*
 * Streams the device's logcat output and uploads it in chunks over HTTP POST through a single
 * process-wide instance. startUploadLog puts a LogcatReader on a four-thread pool; the reader
 * clears logcat, then appends each new line to a shared StringBuffer that startUploadLog also
 * flushes. Once the buffer passes MAX_CHUNK_SIZE, its text is handed to a LogUploadTask on the
 * same pool, which posts it with the device info from setUserInfo. stopUploadLog only sets flags,
 * so the reader finishes on its own thread: it appends an end marker, uploads the remainder and
 * closes the logcat process.
 */
package com.lib.logservice;

import android.util.Log;

import com.app.tools.AppUtil;
import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志上传管理类
 */

public class LogUploadManager {
    private static final String TAG = "ServiceLogcatHelper";

    private static final int POOL_SIZE = 4;  //线程池数量

    private static final String LOG_BEGIN_MARKER = "MORETV_LOG_BEGIN";
    private static final String LOG_END_MARKER = "MORETV_LOG_END";

    private static final String TEXT_KEY = "text";
    private static final String FILENAME_KEY = "filename";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String MAC_KEY = "mac";
    private static final String DEVICE_KEY = "device";
    private static final String APP_VERSION_KEY = "appVersion";

    private static final int MAX_CHUNK_SIZE = 1024 * 10;

    private static LogUploadManager instance;
    private LogcatReader reader;
    private ExecutorService executor;

    /**
     * Static, so it carries across reader instances: the reader moves it from 1 to 0 when it
     * writes the begin marker and from 2 back to 1 when it writes the end marker.
     */
    private static int logState = 1; //记录 log 状态，0表示 log active，1表示 log inactive，2表示已请求停止

    private boolean paused = false;
    private String fileName = "";
    private String versionName = "";
    private String mac = "";
    private String deviceId = "";
    private String sid = "";
    /**
     * fileName, sid and errorType are read by the reader thread each time it uploads a chunk, so a
     * chunk goes out under whatever values are current then.
     */
    private int errorType;

    /**
     * Shared by the reader thread and startUploadLog callers, and guarded by synchronizing on the
     * buffer object itself; the reader replaces it with a new object after each full chunk.
     */
    private StringBuffer buffer;

    public static LogUploadManager getInstance() {
        synchronized (LogUploadManager.class) {
            if(instance == null) {
                instance = new LogUploadManager();
            }
        }
        return instance;
    }

    private LogUploadManager() {
        if (executor == null) {
            // The reader holds one pool thread for as long as it runs, so uploads share the other
            // three. When they are busy, up to 100 uploads wait in LogStrategyQueue and the oldest
            // are dropped.
            executor = new ThreadPoolExecutor(POOL_SIZE, //core size
                    POOL_SIZE,  //max size
                    0L,    // keep alive time
                    TimeUnit.MILLISECONDS, //time unit
                    new LogStrategyQueue());  //handle over flow
        }
    }

    //开启线程监听日志
    public void startUploadLog(String fileName, String sid, int errorType) {
        Log.d(TAG, "startUploadLogFile : fileName = " + fileName + " sid = " + sid + " errorType = " + errorType);
        // The first call starts a reader. Later calls keep the running reader and first flush over
        // 100 buffered characters under the old name, sid and errorType, since those fields are
        // only reassigned below.
        if (reader == null) {
            reader = new LogcatReader();
            executor.execute(reader);
        } else {
            //using same reader
            if(buffer != null && buffer.length() > 100) {
                //将buffer里的缓存的日志先上传
                synchronized (buffer) {
                    uploadChunk(buffer.toString(), this.fileName, this.sid, this.errorType);
                    // Empties the same object the reader locks on, so lines the reader appends
                    // after this belong to the new file name.
                    buffer.setLength(0);
                }
            }
        }

        this.fileName = fileName;
        this.sid = sid;
        this.errorType = errorType;

    }

    public void stopUploadLog() {
        Log.d(TAG, "stopUploadLogFile");
        if (reader != null) {
            // Tells the reader's exit path to append the end marker. stop() only clears a flag,
            // and clearing reader lets the next start create a fresh reader even while this one is
            // still blocked reading.
            logState = 2;  //退出时记录到 log
            reader.stop();
            reader = null;
        }
        // A stop also clears any pause, so the next session starts out buffering lines.
        paused = false;
    }

    public void pauseUploadLog(boolean isPause) {
        Log.d(TAG, "pauseUploadLogFile : isPause = " + isPause);
        paused = isPause;
    }

    //更新用户信息
    public void setUserInfo(String mac, String deviceId, String versionName) {
        Log.d(TAG, "setUserInfo : mac = " + mac + " deviceId = " + deviceId + " versionName = " + versionName);
        this.mac = mac;
        this.deviceId = deviceId;
        this.versionName = versionName;
    }

    private void uploadChunk(String text, String fileName, String sid, int errorType) {
        LogUploadTask reportTask = new LogUploadTask(text, fileName, sid, errorType);
        // Each chunk becomes its own pool task, so chunks can be sent concurrently and in any
        // order.
        executor.execute(reportTask);
    }

    public class LogcatReader implements Runnable {

        private BufferedReader reader = null;
        private volatile boolean running = false;
        /**
         * Clearing first means the dump below holds only lines logged after the reader starts; "-v
         * time" prefixes each line with a timestamp.
         */
        private String clearCommand = "logcat -c";
        private String dumpCommand = "logcat -v time";

        private Process logcatProcess;

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            int logNum = 0;
            running = true;
            try {

                Process clearProcess = Runtime.getRuntime().exec(clearCommand);
                // Waiting for the clear to finish keeps older lines out of the dump that starts
                // next.
                clearProcess.waitFor();
                clearProcess.destroy();
                logcatProcess = Runtime.getRuntime().exec(dumpCommand);
                reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 1024);

                String line;
                // readLine blocks until a line arrives, so running is checked again after it; a
                // stop takes effect only once the next line arrives or the stream ends, and that
                // line is discarded.
                while (running && (line = reader.readLine()) != null && running) {
                    if (line.length() == 0) {
                        continue;
                    }

                    logNum++;

                    // The begin marker is written only when the buffer is created here while
                    // logState is 1.
                    if (buffer == null) {
                        buffer = new StringBuffer();

                        //添加日志开始标识
                        if(logState == 1) {
                            logState = 0;
                            buffer.append(LOG_BEGIN_MARKER).append("\r\n");
                        }
                    }


                    //buffer 会被其他线程读取，加锁访问
                    synchronized (buffer) {
                        // While paused, lines are dropped rather than held, but the size check
                        // below still runs.
                        if (paused) {   //暂停上传日志
                            Log.d(TAG, "Log isPause : " + paused);
                        } else {
                            buffer.append(line).append("\r\n");
                        }

                        // With MAX_CHUNK_SIZE 10240, the append that brings the length to 10241 or
                        // more sends the whole buffer as one chunk and swaps in an empty
                        // StringBuffer.
                        if (buffer.length() > MAX_CHUNK_SIZE) {
                            uploadChunk(buffer.toString(), fileName, sid, errorType);
                            buffer = new StringBuffer();
                        }
                    }

                }

                Log.d(TAG, "get logs num  is " + logNum);

                //最后上传剩余buffer内容
                if(logState == 2 && buffer != null) {
                    buffer.append(LOG_END_MARKER).append("\r\n");
                    logState = 1;
                }

                // Remainders of 10 characters or fewer are not uploaded.
                if (buffer != null && buffer.length() > 10) {
                    uploadChunk(buffer.toString(), fileName, sid, errorType);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Clears the manager's reader only if it still points to this instance, so a
                // reader started after a stop is not lost.
                if (LogUploadManager.this.reader == this) {
                    LogUploadManager.this.reader = null;
                }
            } finally {
                // Runs after a normal exit and after an exception, so the logcat process and its
                // stream are released either way.
                if (logcatProcess != null) {
                    logcatProcess.destroy();
                    logcatProcess = null;
                }

                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public class LogUploadTask implements Runnable {
        private String uploadUrl = UrlBuilder.joinUrl(DomainUtil.httpHost("help"), "/log/logUpload", null);
        private String text = null;
        private String fileName = null;
        private String sid = null;
        private int errorType;


        public LogUploadTask(String text, String fileName, String sid, int errorType) {
            this.text = text;
            this.fileName = fileName;
            this.sid = sid;
            this.errorType = errorType;
        }

        @Override
        public void run() {
            // The endpoint comes from the "help" domain key and the resource path, sent by POST
            // over http.
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setMethod("post");
            requestInfo.setVisibleDomain(false);
            requestInfo.setScheme("http://");
            requestInfo.setResource("/log/logUpload");
            requestInfo.setDomainKey("help");

            Map<String, String> params = new HashMap<String, String>();
            // The text is URL-encoded; deviceId, mac and versionName are read from the manager
            // when the task runs, so they reflect the latest setUserInfo.
            params.put(TEXT_KEY, URLEncoder.encode(text));
            params.put(DEVICE_ID_KEY, deviceId);
            params.put(MAC_KEY, mac);
            params.put(DEVICE_KEY, AppUtil.getDeviceName());
            params.put(FILENAME_KEY, fileName);
            params.put(APP_VERSION_KEY,versionName);
            requestInfo.setParams(params);

            // The response code is only logged; a failed chunk is not retried.
            new DomainClient(new RequestListener() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    Log.d(TAG, "onFinish : stateCode = " +resultInfo.getStateCode());
                }
            }).request(requestInfo);

        }
    }
}
