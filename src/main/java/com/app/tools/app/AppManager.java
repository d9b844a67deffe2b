/*
 * Singleton that tracks APKs being downloaded, keyed by package name, runs their download tasks
 * and opens the system installer when a download finishes. initialize must run first: it stores
 * the context, creates the main-looper Handler that installApk posts to, registers a receiver for
 * package-added broadcasts and deletes leftover APK files. startDownload puts the ApkInfo into
 * apkInfos and queues an ApkDownloadTask whose callbacks reach the private taskFeedback.
 * taskFeedback forwards each callback to the optional external DownLoadFeedback, then either
 * starts an install or drops the entry. getApkStatus prefers a tracked entry's status and
 * otherwise asks the package manager.
 */
package com.app.tools.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.app.tools.app.task.ApkDownloadTask;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.down.InstallFeedback;
import com.app.tools.app.model.ApkInfo;
import com.app.tools.app.model.ApkStatus;
import com.lib.trans.event.EventHelper;
import com.lib.trans.event.EventParams;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManager {

    public static final String REC_APP_PATH = "rec";
    static final String TAG = "AppManager";

    /**
     * Shared with ApkDownloadTask, which fetches its ApkInfo here by package name. An entry is
     * removed on download error, on download end without install, by finishInstall and by
     * removeTask. The synchronized wrapper only makes each single put, get or remove atomic.
     */
    public Map<String, ApkInfo> apkInfos = Collections.synchronizedMap(new HashMap<String, ApkInfo>());
    public Context context;
    /**
     * Read and set only inside the synchronized initialize, so only the first context passed in is
     * kept.
     */
    boolean initialized = false;
    /**
     * One-shot: installApk calls afterInstall once after starting the installer and then clears
     * this field, so each install needs a fresh setInstallFeedback.
     */
    InstallFeedback installFeedback;
    private AppInstallerReceiver installerReceiver;
    private Handler handler;
    private DownLoadFeedback downLoadFeedback;

    private static AppManager instance;

    private AppManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * first callers from each creating one.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized(AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }

        return instance;
    }


    /**
     * Must run before launchApp, installApk and the package-manager fallback in getApkStatus,
     * which all use context or handler; later calls do nothing.
     */
    public synchronized void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            this.context = context;
            handler = new Handler(this.context.getMainLooper());

            registerInstallReceiver(context);
            // deleteOldApks reads the context through getInstance(), so the assignment above has
            // to happen before this call.
            deleteOldApks();
        }
    }

    public void setDownLoadFeedback(DownLoadFeedback feedback) {
        this.downLoadFeedback = feedback;
    }

    public DownLoadFeedback getDownLoadFeedback() {
        return downLoadFeedback;
    }

    public void setInstallFeedback(InstallFeedback feedback) {
        this.installFeedback = feedback;
    }

    /**
     * The entry must be in the map before the task runs, because ApkDownloadTask.download looks it
     * up by packageName; a second call for the same package replaces the stored ApkInfo.
     */
    public synchronized void startDownload(ApkInfo apkInfo) {
        apkInfos.put(apkInfo.packageName, apkInfo);
        ApkDownloadTask task = new ApkDownloadTask(apkInfo.packageName, taskFeedback);
        executeEvent(new EventParams(null, null, EventParams.EVENT_PRIORITY.NORMAL, task));
    }


    /**
     * Given versionCode 5 for an untracked, installed package at version 4, this returns
     * TO_UPDATE; at version 5 or higher it returns LATEST. While the download is running, the
     * tracked entry's DOWNLOADING wins.
     */
    public ApkStatus getApkStatus(String packageName, int versionCode) {

        ApkStatus apkStatus;
        if (apkInfos.containsKey(packageName)) {
            ApkInfo apkInfo = apkInfos.get(packageName);
            // A null here, a null value or an entry removed after containsKey, is reported as
            // NOT_INSTALLED.
            apkStatus = (apkInfo == null) ? ApkStatus.NOT_INSTALLED : apkInfo.status;
        } else {
            apkStatus = isInstalled(packageName) ? (needsUpdate(packageName, versionCode) ? ApkStatus.TO_UPDATE : ApkStatus.LATEST) : ApkStatus.NOT_INSTALLED;
        }

        return apkStatus;
    }


    /**
     * Returns false when the package manager has no launch intent, for example when the package is
     * absent.
     */
    public boolean launchApp(String packageName) {
        boolean result = false;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
            result = true;
        }

        return result;
    }

    public void finishInstall(String packageName) {
        // External feedback hears about the finished install before the entry is dropped.
        taskFeedback.onInstallFinished(packageName);
        apkInfos.remove(packageName);
    }


    private void registerInstallReceiver(Context context) {
        installerReceiver = new AppInstallerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // The package scheme is needed because package-added broadcasts carry package: data, and a
        // filter with no data scheme does not match intents that have data.
        intentFilter.addDataScheme("package");
        context.registerReceiver(installerReceiver, intentFilter);
    }


    /**
     * Deletes files ending in .apk under filesDir/rec, unless the lowercase name contains the
     * fixed substring; files without the .apk suffix are kept.
     */
    private void deleteOldApks() {
        File file = new File(AppManager.getInstance().context.getFilesDir() + File.separator + REC_APP_PATH);
        if (file.exists()) {
            for (File child : file.listFiles()) {
                String name = child.getName();

                if (name.endsWith(".apk") && !name.toLowerCase().contains("moretv")) {
                    child.delete();
                }
            }
        }
    }

    public void removeTask(String packageName) {
        apkInfos.remove(packageName);
    }

    private void executeEvent(EventParams event) {
        EventHelper.getInstance().executeLinkedWork(event);
    }

     /**
      * Posts the install 10 ms later on the main looper. It needs the entry still present with
      * filePath set, and checkMd5 in the task sets filePath. FLAG_ACTIVITY_NEW_TASK is required
      * for startActivity from a non-activity context.
      */
     public synchronized void installApk( final String packageName) {

         handler.postDelayed(new Runnable() {
             @Override
             public void run() {
                 ApkInfo apkInfo = apkInfos.get(packageName);
                 File file = new File(apkInfo.filePath);
                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                 context.startActivity(intent);
                 if (installFeedback != null) {
                     installFeedback.afterInstall();
                     installFeedback = null;
                 }
             }
         } , 10l);

    }

    private boolean isInstalled(String packageName) {
        // Linear scan over every installed application, once per call.
        List<ApplicationInfo> packageInfoList = context.getPackageManager().getInstalledApplications(0);
        boolean hasInstalled = false;
        for (ApplicationInfo packageInfo : packageInfoList) {
            if (packageName.equals(packageInfo.packageName)) {
                hasInstalled = true;
                break;
            }
        }

        return hasInstalled;
    }

    /**
     * Starts at true, so a NameNotFoundException still reports that an update is needed; e.g.
     * versionCode 12 against installed 10 gives true, and 10 against 10 gives false.
     */
    private boolean needsUpdate(String packageName, int versionCode) {
        boolean needsUpdate = true;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                needsUpdate = versionCode > packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        return needsUpdate;
    }


    /**
     * Sits between the tasks and the external feedback so apkInfos can be updated after
     * forwarding. downLoadFeedback is read when each callback fires, so a listener set
     * mid-download still receives the later events.
     */
    private DownLoadFeedback taskFeedback = new DownLoadFeedback() {
        @Override
        public void onProgressChanged(String packageName, double progress) {
            if (downLoadFeedback != null) {
                downLoadFeedback.onProgressChanged(packageName, progress);
            }
        }

        @Override
        public void onError(String packageName, String errorMsg) {
            if (downLoadFeedback != null) {
                downLoadFeedback.onError(packageName, errorMsg);
            }
            apkInfos.remove(packageName);
        }

        @Override
        public void onDownloadEnd(String packageName) {
            if (downLoadFeedback != null) {
                downLoadFeedback.onDownloadEnd(packageName);
            }
            // The entry is kept when an install follows, because the posted install runnable later
            // reads filePath from it.
            ApkInfo apkInfo = apkInfos.get(packageName);
            if (apkInfo != null && apkInfo.installAfterDownload) {
                installApk(packageName);
            } else {
                apkInfos.remove(packageName);
            }
        }

        // Only forwards the event; finishInstall removes the entry.
        @Override
        public void onInstallFinished(String packageName) {
            if (downLoadFeedback != null) {
                downLoadFeedback.onInstallFinished(packageName);
            }

        }
    };

}
