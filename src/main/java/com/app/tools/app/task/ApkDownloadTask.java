/*
 * Downloads one APK that AppManager is tracking, checks it by MD5 and reports progress, end or
 * error through DownLoadFeedback. doTask calls download, which reads the ApkInfo from
 * AppManager.apkInfos and names and locates the file under filesDir/rec. If a file already there
 * matches the MD5, no request is made; otherwise it requests up to MAX_RETRY times. checkMd5 also
 * sets filePath, which startRequest and the later install rely on, so it must run before the first
 * request. outputs returns the result of the last request.
 */
package com.app.tools.app.task;

import android.text.TextUtils;

import com.app.tools.app.AppManager;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.model.ApkInfo;
import com.app.tools.app.model.ApkStatus;
import com.lib.file.Md5Utils;
import com.lib.tc.net.HttpRequest;
import com.lib.tc.net.HttpRequestFactory;
import com.lib.tc.net.HttpResponse;
import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;

import java.io.File;
import java.io.IOException;

public class ApkDownloadTask extends InputOutputTask {

    /**
     * Total number of attempts: the loop makes two requests at most.
     */
    static final int MAX_RETRY = 2;
    private String packageName;
    private DownLoadFeedback feedback;
    /**
     * Package-visible and set in download; progressCallback reads its packageName.
     */
    ApkInfo apkInfo;
    private HttpTaskResult requestTask;

    public ApkDownloadTask(String packageName, DownLoadFeedback feedback) {
        this.packageName = packageName;
        this.feedback = feedback;

    }

    @Override
    public <Params> void inputs(Params params) {

    }

    @Override
    public <TResult> TResult outputs() {
        // Stays null when no request was made, for example when a cached file already matched.
        return (TResult) requestTask;
    }

    @Override
    public boolean doTask() {
        download();
        // Always true; success or failure goes out through feedback instead.
        return true;
    }


    private void download() {
        boolean downloaded = false;
        // startDownload must have stored the entry before this runs.
        apkInfo = AppManager.getInstance().apkInfos.get(packageName);
        apkInfo.status = ApkStatus.DOWNLOADING;
        // Generated names follow package-version.apk, for example "com.x.y-1.2.apk" for package
        // com.x.y at version 1.2.
        if (apkInfo.generatedName) {
            apkInfo.fileName = apkInfo.packageName + "-" + apkInfo.versionName + ".apk";
            apkInfo.fileName = apkInfo.packageName + "-" + apkInfo.versionName + ".apk";
        } else if (TextUtils.isEmpty(apkInfo.fileName)){
            failDownload("文件名不能为空");
            return;
        }
        // resolveApkFile rejects names that resolve outside the directory, such as "../x.apk".
        if (resolveApkFile() == null) {
            failDownload("文件名无效");
            return;
        }
        String errorMsg = "";
        // This first check creates the directory when needed and sets filePath. A file that does
        // not match the MD5 is deleted, so the request writes a fresh one.
        if (!checkMd5()) {
            for (int i = 0; i < MAX_RETRY; i++) {
                HttpResponse response = startRequest();
                // Any status other than 200 stores the response body as the error, and only the
                // last attempt's error is reported. For example, a 200 with a bad hash followed by
                // a 404 reports the 404 body.
                if (response.getStatusCode() == 200) {
                    downloaded = checkMd5();
                    if (!downloaded) {
                        errorMsg ="md5 error....";
                    }
                    if (downloaded) {
                        break;
                    }
                } else {
                    errorMsg = response.getContent();
                }
            }

            if (downloaded) {
                onDownloadSuccess();
            } else {
                failDownload(errorMsg);
            }
        } else {
          onDownloadSuccess();
        }

    }

    private HttpResponse startRequest() {
        apkInfo.status = ApkStatus.DOWNLOADING;
        HttpRequest request = new HttpRequest();
        request.setUrl(apkInfo.downloadUrl);
        // Redirects are not followed, so a 3xx response falls into the non-200 branch and counts
        // as a failed attempt.
        request.setFollowRedirects(false);

        requestTask = new HttpTaskResult();
        HttpSettings httpSettings = new HttpSettings();
        // Writes to the filePath that checkMd5 set.
        httpSettings.getConfig().setFilePath(apkInfo.filePath);
        HttpResponse httpResponse = HttpRequestFactory.createRequest(httpSettings).downLoadFileRequest(request, progressCallback);
        requestTask.setFromResponse(httpResponse);

        return httpResponse;
    }

    private IHttpRequest.DownloadProgressCallback progressCallback = new IHttpRequest.DownloadProgressCallback() {
        @Override
        public void onProgressChanged(double progress) {
            if (feedback != null) {
                feedback.onProgressChanged(apkInfo.packageName, progress);
            }
        }
     };

    /**
     * Sets chmod 755 on the file before signalling the end; that signal leads AppManager either to
     * install the file or to drop the entry.
     */
    private void onDownloadSuccess() {
        if (apkInfo != null) {
            apkInfo.status = ApkStatus.DOWNLOADED;
        }

        chmodFile(apkInfo.filePath);
        if (feedback != null) {
            feedback.onDownloadEnd(apkInfo.packageName);
        }
    }

    /**
     * Runtime.exec only starts the process and does not wait for it; an IOException is printed and
     * ignored.
     */
    private void chmodFile(String path) {
        String[] command = {"chmod", "755", path};
         try {
             Runtime.getRuntime().exec(command);
         } catch (IOException e) {
             e.printStackTrace();
         }
    }

    /**
     * The trailing separator makes the prefix check exact, so a sibling folder such as "rec2" does
     * not pass as "rec". An IOException returns null.
     */
    private File resolveApkFile() {
        File dir = new File(AppManager.getInstance().context.getFilesDir() + File.separator + AppManager.REC_APP_PATH);
        File file = new File(dir, apkInfo.fileName);
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(dirPath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void failDownload(String errorMsg) {
        // A partial file is deleted only when the name is non-empty and resolves inside the
        // directory.
        File file = TextUtils.isEmpty(apkInfo.fileName) ? null : resolveApkFile();
        if (file != null) {
            file.delete();
        }
        if (feedback != null) {
            feedback.onError(apkInfo.packageName, errorMsg);
        }
    }

    /**
     * Returns false when the file does not resolve, is missing or cannot be read, or when its hash
     * differs. The hash is compared ignoring case, and a mismatching file is deleted.
     */
    private boolean checkMd5() {
        File file = resolveApkFile();
        String md5;
        boolean matched = false;
        if (file == null) {
            return matched;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            chmodFile(file.getParentFile().getAbsolutePath());
        }
        apkInfo.filePath = file.getAbsolutePath();
        if (file.exists()) {
            try {
                md5 = Md5Utils.md5File(file);
            } catch (IOException e) {
                e.printStackTrace();
                return matched;
            }

            if (md5.equalsIgnoreCase(apkInfo.md5)) {
                matched = true;
            } else {
                file.delete();
            }

        }

        return matched;
    }
}
