/*
 * Extracts the zip at the params' file path with zip4j into a destination chosen by the extract
 * mode, then hands the same params on. An IOException from extraction is retried once; doTask logs
 * any remaining failure and returns false.
 */
package com.lib.util.filedownload;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;

import java.io.IOException;

public class UnZipTask extends InputOutputTask {
    private static final String TAG = "UnZipTask";

    FileDownLoadParams params;
    private int retryCount = 1; // 重试次数

    public final static int UNZIP_OK = 1001;
    public final static int DOWNLOAD_FAILED = 1002;
    public final static int MD5_CHECK_FAILED = 1003;
    public final static int UNZIP_FAILED = 1004;

    public UnZipTask() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public <Params> void inputs(Params params) {
        this.params = (FileDownLoadParams) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) this.params;
    }

    @Override
    public boolean doTask() {
        boolean suc = false;
        try {
            unzipWithRetry();
            suc = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, e.getMessage());
        }
        return suc;
    }


    private void unzipWithRetry() throws Exception {
        try {
            doUnzip();
        } catch (IOException e) {
            // retryCount starts at 1, so the first failure extracts again; an exception from that
            // second try propagates directly.
            if (this.retryCount-- <= 0) {
                ServiceManager.getLogService().develop(TAG, "unzip file failed ------> filename: " + params.getFilePath());
                throw new Exception("file unzip exception");
            } else {
                doUnzip();
            }
        }
    }


    private void doUnzip() throws IOException {
        try {
            // sd卡/title.zip
            String filePath = params.getFilePath();
            int extractionMode = params.getExtractMode();
            String destPath = filePath;
            net.lingala.zip4j.core.ZipFile loader = new net.lingala.zip4j.core.ZipFile(params.getFilePath());
            // Mode 0: "/sd/title.zip" extracts into "/sd/"; other modes use "/sd/title/", and
            // replace affects every ".zip" in the path, not just the suffix.
            if (extractionMode == 0) {//实现不包含压缩目录的解压
                // sd卡/
                destPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            } else {
                // sd卡/title/
                destPath = filePath.replace(".zip", "/");
            }

            loader.extractAll(destPath);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "unzip --> " + e.getMessage());
            // Every extraction error becomes an IOException so the retry logic catches it.
            throw new IOException(e);
        }
    }
}
