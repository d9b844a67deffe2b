/*
 * Checks a server for a newer build of the app, downloads the APK and an optional background image
 * into filesDir/rec, and prompts the user to install. startAutoCheck arms a timer that runs
 * CheckNewVersionRequest after 20 seconds and then hourly. mCheckFeedback reads the UpgradeInfo
 * from memory storage and, when its state is 1, calls startDownloadTasks; startUiDownload starts
 * the same downloads for a UI. The AppManager callbacks in mDownloadFeedback join the two
 * downloads through two flags and call reportDownloadResult. That method notifies
 * OtaUpdateStatusMonitor and then either hands the result to the UI callback or shows the update
 * dialog. The dialog listeners install the update, stop further checks, or, for a forced update,
 * close all activities.
 */
package com.lib.ota;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.app.tools.app.AppManager;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.model.ApkInfo;
import com.app.tools.app.model.ApkStatus;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.https.HttpRequest;
import com.lib.bi.BiLogHelper;
import com.lib.core.AppInitializer;
import com.lib.file.Md5Utils;
import com.lib.monitor.OtaUpdateStatusMonitor;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.BaseTimer;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.FeatureSwitch;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

import java.io.File;
import java.util.Map;

public class OtaUpdateManager {
    private static final String TAG = "OtaUpdateManager";

    private static final String APP_PACKAGE_NAME = "com.quadarix.android";
    private static final String APK_FILE_NAME = "MoreTV.apk";

    private static final String BACKGROUND_IMAGE_KEY = "backgroundImage";

    public static final String OTA_CHECK_NEW_VERSION_INFO = "com.lib.ota.CHECK_NEW_VERSION_INFO";
    
    /**
     * Dialog 正在显示时的标志
     */
    public static final String KEY_UPDATE_DIALOG_IS_SHOWING = "update_dialog_is_showing";

    /**
     * 需要稍后弹出更新对话框的标志
     */
    public static final String OTA_NEED_SHOW_DIALOG = "ota_need_show_dialog";

    private static final int CHECK_INTERVAL_MS = 3600 * 1000; // 1 hour

    private OtaDownloadCallback            mDownloadCallback;

    private int                            mDownloadProgress                        = 0;

    private BaseTimer                      mAutoCheckTimer                          = new BaseTimer();

    /**
     * True from startUiDownload until the next reportDownloadResult, or until the download task
     * finds no stored check. While set, the result goes to mDownloadCallback instead of the
     * automatic dialog.
     */
    private boolean                        mUiCalled                                = false;

    // apk下载完毕
    private boolean                        mApkDownloaded                           = false;

    // 背景图片下载完毕
    private boolean                        mBackgroundDownloaded                    = false;

    // 是否已经启动定时检查
    private boolean                        mAutoCheckStarted                        = false;
    
    // 是否显示升级对话框
    private boolean                        mShowDialog                              = true;
    
    // 上报的对话框样式
    private String                         mDialogStyle;
    
    /**
     * Bound to the main looper, so the delayed dialog is built on the UI thread whichever thread
     * calls showUpdateDialog.
     */
    private Handler                        mHandler                                 = new Handler(Looper.getMainLooper());

    /**
     * Latest UpgradeInfo read from memory storage, and null until a check has been read.
     * hasNewVersion treats state 1 as a new version, and isForceUpdate treats updateType 1 as
     * forced.
     */
    private UpgradeInfo                    mCheckInfo;

    // 监听键退出
    private DialogInterface.OnCancelListener mCancelListener                        = new DialogInterface.OnCancelListener() {
        // Runs when the dialog is cancelled. For a forced update every activity is finished. In
        // all cases the showing flag is cleared and the action is reported.
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mCheckInfo != null && mCheckInfo.updateType == 1) {
                // 如果取消，并且是强制更新，则退出程序
                ServiceManager.getLogService().develop(TAG, "exit");
                PageManager manager = PageManager.getInstance();
                manager.finishAllActivities();
            }
            DataStore.putMemory(KEY_UPDATE_DIALOG_IS_SHOWING, false);
            reportDialogAction("click", "menu_back");
        }
    };

    // 监听更新
    private DialogInterface.OnClickListener mUpdateClickListener                     = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            installApk();
            DataStore.putMemory(KEY_UPDATE_DIALOG_IS_SHOWING, false);
            reportDialogAction("click", "update_now");
        }
    };

    // 监听忽略
    private DialogInterface.OnClickListener mIgnoreClickListener                     = new DialogInterface.OnClickListener() {
        // Cancels the hourly timer, so no further checks run in this process.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 停止自动检查更新
            stopAutoCheck();
            DataStore.putMemory(KEY_UPDATE_DIALOG_IS_SHOWING, false);
            reportDialogAction("click", "update_later");
        }
    };

    // 检查新版本的回调
    private EventParams.IFeedback          mCheckFeedback                           = new EventParams.IFeedback() {
        // result only says whether the request succeeded. The UpgradeInfo itself is read back from
        // memory storage under OTA_CHECK_NEW_VERSION_INFO, and downloads start only when its state
        // is 1. On failure, mCheckInfo keeps its previous value.
        @Override
        public <T> void processFeedback(int type, String errorMessage, boolean result,
                T output) {
            ServiceManager.getLogService().develop(TAG,
                    "mCheckFeedback : message = " + errorMessage + " success = " + result);
            if (result) {
                mCheckInfo = (UpgradeInfo) AppInitializer.getStorageManager()
                        .getMemoryData(OTA_CHECK_NEW_VERSION_INFO);
                if (mCheckInfo != null) {
                    ServiceManager.getLogService().publish(TAG, "isUpdate = " + mCheckInfo.state
                            + " updateType = " + mCheckInfo.updateType);
                    if (mCheckInfo.state == 1) {
                        startDownloadTasks();
                    }
                }
            }
        }
    };

    // 下载状态回调
    private DownLoadFeedback               mDownloadFeedback                        = new DownLoadFeedback() {
        // Only APK progress is forwarded. The double is truncated and stored for
        // getDownloadProgress; for example, 42.7 becomes 42.
        @Override
        public void onProgressChanged(String packageName, double progress) {
            if (APP_PACKAGE_NAME.equals(packageName)) {
                ServiceManager.getLogService().publish(TAG, "onProgressChanged : progress = " + progress);
                mDownloadProgress = (int) progress;
                if (mDownloadCallback != null) {
                    mDownloadCallback.onProgressChanged(mDownloadProgress);
                }
            }
        }

        // An APK error reports failure at once. A background-image error counts as completion, so
        // the update still succeeds with the APK alone, and the dialog falls back to the universal
        // style because getBackgroundImagePath finds no valid file. Errors for any other key are
        // only logged.
        @Override
        public void onError(String packageName, String error) {
            ServiceManager.getLogService().publish(TAG,
                    "onError : packageName = " + packageName + " errorMsg = " + error);
            if (APP_PACKAGE_NAME.equals(packageName)) {
                reportDownloadResult(false, error);
            } else if (BACKGROUND_IMAGE_KEY.equals(packageName)) {
                mBackgroundDownloaded = true;
                if (mApkDownloaded) {
                    // 背景下载失败就不管他了，只要apk文件下载成功
                    reportDownloadResult(true, "");
                }
            }
        }

        @Override
        public void onInstallFinished(String packageName) {
        }

        // Success is reported only once both flags are set, by whichever download ends last. For
        // example, if the APK ends first, mApkDownloaded becomes true and nothing is reported;
        // when the background ends, both flags are true and reportDownloadResult(true) runs.
        @Override
        public void onDownloadEnd(String packageName) {
            ServiceManager.getLogService().publish(TAG,
                    "onDownloadEnd : packageName = " + packageName);
            if (APP_PACKAGE_NAME.equals(packageName)) {
                mApkDownloaded = true;
                if (mBackgroundDownloaded) {
                    // 背景已经下载成功才能通知
                    reportDownloadResult(true, "");
                }
            } else if (BACKGROUND_IMAGE_KEY.equals(packageName)) {
                mBackgroundDownloaded = true;
                if (mApkDownloaded) {
                    // apk已经下载成功
                    reportDownloadResult(true, "");
                }
            }
        }
    };

    // 定时检查的实现
    private BaseTimer.TimerCallBack        mAutoCheckCallback                       = new BaseTimer.TimerCallBack() {
        // The timer is re-armed after each check, giving a fixed hourly cadence until
        // stopAutoCheck cancels it.
        @Override
        public void callback() {
            CheckNewVersionRequest.checkServerNewVersion(mCheckFeedback);
            mAutoCheckTimer.startTimer(CHECK_INTERVAL_MS, mAutoCheckCallback);
        }
    };

    /**
     * Result type passed to OtaDownloadCallback.onDownedFinish, chosen by reportDownloadResult.
     */
    public enum OtaDownloadType {
        // DOWNLOADED_SUCCESS_NORMAL 意味着常规升级下载成功
        // DOWNLOADED_SUCCESS_FOCUS_INSTALL 意味着强制升级下载成功
        // DOWNLOAD_FALSE_URL_ERR 意味着URL错误 DOWNLOAD_FALSE_MD5_CHECK_FALSE 意味着MD5 校验失败
        // DOWNLOAD_FALSE 意味着其他错误
        DOWNLOADED_SUCCESS_NORMAL, DOWNLOADED_SUCCESS_FOCUS_INSTALL, DOWNLOAD_FALSE_URL_ERR, DOWNLOAD_FALSE_MD5_CHECK_FALSE, DOWNLOAD_FALSE,
    }

    private static OtaUpdateManager sInstance;

    /**
     * The first call needs a top activity, because the constructor initializes AppManager with
     * that activity's application context.
     */
    public static OtaUpdateManager getInstance() {
        if (sInstance == null)
            sInstance = new OtaUpdateManager();
        return sInstance;
    }

    private OtaUpdateManager() {
        AppManager.getInstance().initialize(PageManager.getInstance().getTopActivity().getApplicationContext());
    }

    /**
     * 启动自动检查升级线程
     */
    public void startAutoCheck() {
        // Runs only when FeatureSwitch.isEnabled() and only once per instance. The first check
        // happens 20,000 ms after this call.
        if(FeatureSwitch.isEnabled() && !mAutoCheckStarted) {
            mAutoCheckStarted = true;
            ServiceManager.getLogService().develop(TAG, "startAutoCheck");
            mAutoCheckTimer.startTimer(20 * 1000, mAutoCheckCallback);
        }
    }

    public void setDownloadCallback(OtaDownloadCallback callback) {
        mDownloadCallback = callback;
    }

    /**
     * Receives results only for downloads started through startUiDownload. onProgressChanged gets
     * the truncated integer percent.
     */
    public interface OtaDownloadCallback {
        public void onDownedFinish(OtaDownloadType downloadType);

        public void onProgressChanged(double progress);
    }

    /**
     * Appends the build number when the name alone does not carry it. A 5-character name gains
     * "_ver" unless ver is a multiple of 100, and a 7-character name unless ver is a multiple of
     * 10. For example, "3.1.2" with 30102 gives "3.1.2_30102", while with 30100 it stays "3.1.2".
     * versionName must be non-null.
     */
    public String buildVersionLabel(String versionName, int ver) {
        if ((versionName.length() == 5 && ver % 100 != 0)
                || (versionName.length() == 7 && ver % 10 != 0)) {
            return versionName + "_" + ver;
        }
        return versionName;
    }

    /**
     * Holds the last value from onProgressChanged, or 100 after a success. It is not reset when a
     * new download starts.
     */
    public int getDownloadProgress() {
        ServiceManager.getLogService().develop(TAG, "mDownloadProgress : " + mDownloadProgress);
        return mDownloadProgress;
    }

    /**
     * Returns the path only when the upgrade info names an image and its MD5, the file exists and
     * its hash matches; otherwise it returns "". The file is re-hashed on every call, and an empty
     * result makes showUpdateDialog use the universal style.
     */
    public String getBackgroundImagePath() {
        String retString = "";

        if (mCheckInfo != null && !TextUtils.isEmpty(mCheckInfo.upgradeImage)
                && !TextUtils.isEmpty(mCheckInfo.upgradeImageMd5)) {
            File bgFile = new File(PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec" + File.separator + BACKGROUND_IMAGE_KEY);
            if (bgFile.exists() && checkMd5(bgFile, mCheckInfo.upgradeImageMd5)) {
                retString = PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec" + File.separator + BACKGROUND_IMAGE_KEY;
            }
        }

        return retString;
    }

    public void installApk() {
        ServiceManager.getLogService().develop(TAG, "start install apk");
        try {
            File filesDir = PageManager.getInstance().getTopActivity().getFilesDir();
            execAndWait("chmod 775 " + filesDir);
            execAndWait("chmod 775 " + filesDir.getAbsolutePath() + File.separator + "rec");
            execAndWait("chmod 775 " + filesDir.getAbsolutePath() + File.separator + "rec"
                    + File.separator + APK_FILE_NAME);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "chmod error : " + e);
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.parse("file://" + new File(PageManager.getInstance().getTopActivity().getFilesDir() + File.separator
                +  "rec" + File.separator + APK_FILE_NAME).toString()), "application/vnd.android.package-archive");
        PageManager.getInstance().getTopActivity().startActivity(installIntent);
    }

    /**
     * Blocks until the command exits and destroys the process in finally, including when waitFor
     * is interrupted. The exit code is not checked, so a failed chmod does not throw.
     */
    private static void execAndWait(String command) throws Exception {
        Process process = Runtime.getRuntime().exec(command);
        try {
            process.waitFor();
        } finally {
            process.destroy();
        }
    }

    /**
     * Cancels only the timer. mAutoCheckStarted stays true, so a later startAutoCheck does
     * nothing.
     */
    public void stopAutoCheck() {
        if (mAutoCheckTimer != null) {
            mAutoCheckTimer.cancel();
        }
    }

    // UI启动更新
    public void startUiDownload() {
        // Marks the run as UI-initiated, so reportDownloadResult sends the outcome to
        // mDownloadCallback and shows no dialog.
        ServiceManager.getLogService().develop(TAG, "ui call download");
        mUiCalled = true;
        startDownloadTasks();
    }

    /**
     * Reflects only the check most recently read into mCheckInfo by mCheckFeedback or a download
     * task.
     */
    public boolean hasNewVersion() {
        return mCheckInfo != null && mCheckInfo.state == 1;
    }

    public boolean isForceUpdate() {
        return mCheckInfo != null && mCheckInfo.updateType == 1;
    }

    /**
     * Read when the delayed dialog runnable fires, 3000 ms after showUpdateDialog, so a change
     * within that window still suppresses or allows the dialog.
     */
    public void setShowDialog(boolean needShowDialog) {
        mShowDialog = needShowDialog;
    }

    /**
     * The upgrade info is re-read inside the task rather than taken from mCheckInfo, so the timer
     * path and startUiDownload both use the latest stored check.
     */
    private void startDownloadTasks() {
        InputOutputTask checkNewVersionThread = new InputOutputTask() {
            @Override
            public <Params> void inputs(Params params) {
            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }

            @Override
            public boolean doTask() {
                mCheckInfo = (UpgradeInfo) AppInitializer.getStorageManager()
                        .getMemoryData(OTA_CHECK_NEW_VERSION_INFO);
                // With no stored check, nothing is downloaded and no result is reported. mUiCalled
                // is cleared here so the next automatic result does not go to the UI callback.
                if (mCheckInfo == null) {
                    mUiCalled = false;
                } else {
                    AppManager.getInstance().setDownLoadFeedback(mDownloadFeedback);
                    // 如果apk已经在下载了，什么都不用做
                    if (AppManager.getInstance().getApkStatus(APP_PACKAGE_NAME, 0)
                            != ApkStatus.DOWNLOADING) {
                        // A running APK download is left alone. Otherwise both completion flags
                        // are reset, so the join in mDownloadFeedback starts fresh.
                        mApkDownloaded = false;
                        mBackgroundDownloaded = false;

                        // 如果本地apk的md5不一致，删除本地重新下载
                        File localApk = new File(PageManager.getInstance().getTopActivity().getFilesDir()
                                + File.separator + "rec" + File.separator + APK_FILE_NAME);
                        // A local APK whose MD5 differs from fileHash is deleted together with the
                        // background image, so both are fetched again. A matching APK is kept, but
                        // both downloads are still started.
                        if (localApk.exists()) {
                            if (!checkMd5(localApk, mCheckInfo.fileHash)) {
                                // 删除已经下载的文件，重新下载
                                localApk.delete();
                                // 删除对应的背景图片
                                localApk = new File(PageManager.getInstance().getTopActivity().getFilesDir()
                                        + File.separator + "rec" + File.separator + BACKGROUND_IMAGE_KEY);
                                if (localApk.exists()) {
                                    localApk.delete();
                                }
                            }
                        }
                        
                        // 启动背景下载
                        ServiceManager.getLogService().publish(TAG,
                                "background url = " + mCheckInfo.upgradeImage);
                        // Without both an image URL and its MD5, the background counts as done and
                        // completion depends on the APK alone.
                        if (!TextUtils.isEmpty(mCheckInfo.upgradeImage) && !TextUtils.isEmpty(mCheckInfo.upgradeImageMd5)) {
                            mBackgroundDownloaded = false;
                            ApkInfo downloadInfo = new ApkInfo(BACKGROUND_IMAGE_KEY, "",
                                    BACKGROUND_IMAGE_KEY, mCheckInfo.upgradeImage, mCheckInfo.upgradeImageMd5, 0);
                            downloadInfo.installAfterDownload = false;
                            downloadInfo.generatedName = false; // keeps the file name installApk and getBackgroundImagePath look for
                            AppManager.getInstance().startDownload(downloadInfo);
                        } else {
                            mBackgroundDownloaded = true;
                        }

                        // 启动apk下载
                        ServiceManager.getLogService().publish(TAG,
                                "apk url = " + mCheckInfo.filePath);
                        // A URL shorter than 10 characters is treated as missing. Its "file not
                        // found" message maps to DOWNLOAD_FALSE_URL_ERR in reportDownloadResult.
                        if (!TextUtils.isEmpty(mCheckInfo.filePath)
                                && mCheckInfo.filePath.length() >= 10) {
                            ApkInfo downloadInfo = new ApkInfo(APK_FILE_NAME,
                                    mCheckInfo.versionNumber, APP_PACKAGE_NAME, mCheckInfo.filePath,
                                    mCheckInfo.fileHash, 0);
                            downloadInfo.installAfterDownload = false;
                            downloadInfo.generatedName = false; // keeps the file name installApk and getBackgroundImagePath look for
                            AppManager.getInstance().startDownload(downloadInfo);
                        } else {
                            reportDownloadResult(false, "file not found");
                        }
                    }
                }
                return true;
            }
        };

        HttpRequest.execute(null, new InputOutputTask[] { checkNewVersionThread });
    }

    /**
     * Success sets progress to 100 and picks NORMAL, or FOCUS_INSTALL for updateType 1. A failure
     * message containing "md5 error" maps to the MD5 type, one containing "not found" maps to
     * URL_ERR, and any other message gives DOWNLOAD_FALSE. An empty message also gives
     * DOWNLOAD_FALSE but sends no monitor notification.
     */
    private void reportDownloadResult(boolean downloadSuccess, String errorMsg) {
        OtaDownloadType otaDownloadType = OtaDownloadType.DOWNLOAD_FALSE;
        if (downloadSuccess) {
            mDownloadProgress = 100;
            otaDownloadType = OtaDownloadType.DOWNLOADED_SUCCESS_NORMAL;
            if (mCheckInfo != null && mCheckInfo.updateType == 1) {
                otaDownloadType = OtaDownloadType.DOWNLOADED_SUCCESS_FOCUS_INSTALL;
            }
            OtaUpdateStatusMonitor.getInstance().notifyUpdateStatusChanged(true);
            if (!mUiCalled) {
                // 自动检查下载的情况，显示提示框
                showUpdateDialog();
            }
        } else {
            // download error
            if (!TextUtils.isEmpty(errorMsg)) {
                if (errorMsg.contains("md5 error")) {
                    otaDownloadType = OtaDownloadType.DOWNLOAD_FALSE_MD5_CHECK_FALSE;
                } else if (errorMsg.contains("not found")) {
                    otaDownloadType = OtaDownloadType.DOWNLOAD_FALSE_URL_ERR;
                }
                OtaUpdateStatusMonitor.getInstance().notifyUpdateStatusChanged(false);
            }
        }
        ServiceManager.getLogService().develop(TAG, "reportDownloadResult : mIsUICalled = " + mUiCalled + " otaDownloadType = " + otaDownloadType);
        // Only UI-started runs reach the callback. mUiCalled is then cleared, so the next
        // automatic result shows the dialog instead.
        if (mUiCalled && mDownloadCallback != null) {
            mDownloadCallback.onDownedFinish(otaDownloadType);
        }
        mUiCalled = false;
    }

    /**
     * Shows the dialog only on a SingleActivity; elsewhere OTA_NEED_SHOW_DIALOG is saved in memory
     * storage instead. The showing flag is set at once. After 3000 ms the runnable either builds
     * the dialog or, if mShowDialog is false, clears the flag. With mCheckInfo null nothing
     * happens.
     */
    public void showUpdateDialog() {
        final Activity activity = PageManager.getInstance().getTopActivity();
        if (activity instanceof SingleActivity) {
            if (mCheckInfo != null) {
                ServiceManager.getLogService().publish(TAG, "show update dialog");
                DataStore.putMemory(KEY_UPDATE_DIALOG_IS_SHOWING, true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShowDialog) {
                            String imagePath = getBackgroundImagePath();
                            // An empty path (no image, or a failed MD5 check) selects the
                            // universal DialogWindow, and a verified image selects
                            // OtaUpdateDialog. mDialogStyle records the choice for every later
                            // reportDialogAction.
                            if (TextUtils.isEmpty(imagePath)) {
                                //通用样板
                                mDialogStyle = "universal";
                                DialogWindow.DialogBuilder builder = new DialogWindow.DialogBuilder(activity);
                                builder.setTitle("发现新版本 " + buildVersionLabel(mCheckInfo.versionNumber, mCheckInfo.baseVersionId))
                                .setMessage(mCheckInfo.description);
                                builder.setNegativeButton(ResManager.getInstance()
                                        .getString(R.string.APP_UPDATE_NOW),
                                        mUpdateClickListener);
                                // Only updateType 0 gets the ignore button. Any other value,
                                // including 1, leaves update as the only button.
                                if (mCheckInfo.updateType == 0) {
                                    builder
                                        .setPositiveButton(
                                                ResManager.getInstance().getString(
                                                        R.string.APP_UPDATE_IGNORE),
                                                mIgnoreClickListener);
                                }
                                builder.setOnCancelListener(mCancelListener);
                                builder.show();
                            } else {
                                // 添加full 样板
                                mDialogStyle = "full";
                                OtaUpdateDialog dialog = new OtaUpdateDialog(activity);
                                // The cancel listener is stored as a view tag because
                                // OtaUpdateDialog has no setter for it. setData comes last because
                                // it shows the dialog.
                                dialog.setTag(com.lib.view.R.id.pop_cancle_listener,
                                        mCancelListener);
                                dialog.setUpdateOnClickListener(mUpdateClickListener);
                                dialog.setIgnoreOnClickListener(mIgnoreClickListener);
                                dialog.setData(imagePath, mCheckInfo.updateType == 1);
                            }
                            reportDialogAction("view", "");
                        } else {
                            DataStore.putMemory(KEY_UPDATE_DIALOG_IS_SHOWING, false);
                        }
                    }
                }, 3000);
            }
        } else {
            // 当前页面不是SingleActivity，保存标志以便稍后显示
            AppInitializer.getStorageManager().saveMemoryData(OTA_NEED_SHOW_DIALOG, true);
        }
    }
    
    /**
     * Sends one asynchronous BI event per dialog action. mDialogStyle is the style of the most
     * recently shown dialog, and it is null if no dialog has been shown yet.
     */
    private void reportDialogAction (String event, String buttonInfo) {
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        params.put("dialog_style",
                mDialogStyle);
        params.put("event",
                event);
        params.put("dialog_type",
                "update");
        params.put("button_info",
                buttonInfo);
        BiLogHelper.getInstance().sendEventAsync(
                "pop_up_dialog_action", false,
                params);
    }

    /**
     * The comparison ignores case. Any exception from hashing yields false and is only printed.
     */
    private boolean checkMd5(File checkFile, String md5) {
        boolean result = false;
        try {
            String fileMd5 = Md5Utils.md5File(checkFile);
            if (fileMd5.equalsIgnoreCase(md5)) {
                result = true;
                ServiceManager.getLogService().publish(TAG, "md5 checkout success");
            } else {
                ServiceManager.getLogService().publish(TAG, "file MD5 in server is  " + md5);
                ServiceManager.getLogService().publish(TAG, "file downloaded md5 is   " + fileMd5);
                ServiceManager.getLogService().publish(TAG, "md5 checkout failure");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike buildVersionLabel, only 5-character names get the "_versionCode" suffix, and a null
     * name is returned unchanged. For example, "3.1.2" with code 30105 gives "3.1.2_30105".
     */
    public String getCurrentVersionName() {
        String versionName = AppUtil.getVersionName(CommonUtil.getAppContext());
        int versionCode = AppUtil.getVersionCode(CommonUtil.getAppContext());
        if ((versionName != null && versionName.length() == 5 && versionCode % 100 != 0)) {
            versionName = versionName + "_" + versionCode;

        }
        return versionName;
    }
}
