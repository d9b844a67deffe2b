/*
 * Runs in the app and drives log collection through LogcatService over AIDL. Creating the single
 * instance starts LogoutService and LogcatService and binds to LogcatService. When the binding
 * connects, the helper asks the service to bind LogoutService, pushes the user info and starts an
 * upload if enableUpload was called earlier. Until then, or whenever the app context is null,
 * service stays null and every forwarding method does nothing; remote exceptions are printed and
 * swallowed.
 */
package com.lib.logservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.app.tools.AppUtil;
import com.lib.control.PageManager;
import com.lib.service.ILogServiceAidlInterface;
import com.lib.util.CommonUtil;
import com.lib.util.DateTimeUtil;

/**
 * 创建一个后台服务进行日志收集
 */

public class LogcatHelper {
    private static final String TAG = "LogcatHelper";

    private ILogServiceAidlInterface service;

    private static LogcatHelper instance;

    private boolean uploadEnabled = false;

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "logcatService onServiceConnected");
            // connectionService runs before setUserInfo and the upload start, so the remote
            // service already watches LogoutService by the time uploading begins.
            service = ILogServiceAidlInterface.Stub.asInterface(iBinder);
            try {
                service.connectionService();
                service.setUserInfo(CommonUtil.getBluetoothMac(), CommonUtil.getStoredDeviceId() ,
                        AppUtil.getVersionName(PageManager.getInstance().getTopActivity()));
                if (uploadEnabled) {
                    // An upload started here uses a generated file name, an empty sid and
                    // errorType 0.
                    service.startUploadLog(buildLogFileName(), "", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "logcatService onServiceDisconnected");
        }
    };

    public static LogcatHelper getInstance() {
        if(instance == null) {
            synchronized (LogcatHelper.class) {
                if (instance == null) {
                    instance = new LogcatHelper();
                }
            }
        }
        return instance;
    }

    private LogcatHelper() {
        Context context = CommonUtil.getAppContext();
        // With no context nothing is started or bound, so every later call is a no-op.
        if(context != null) {
            Intent logoutIntent = new Intent(context, LogoutService.class);
            context.startService(logoutIntent);

            Intent intent = new Intent(context, LogcatService.class);
            // The service is both started and bound, so it keeps running as a started service even
            // if this binding goes away.
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    //上传日志
    public void startUploadLog(String fileName, String sid, int errorType) {
        if(service != null) {
            try {
                service.startUploadLog(fileName, sid, errorType);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void enableUpload() {
        // Only affects the next onServiceConnected; it does not start an upload over a connection
        // that already exists.
        uploadEnabled = true;
    }

    //停止上传
    public void stopUploadLog() {
        if(service!= null) {
            try {
                service.stopUploadLogFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //暂停上传日志
    public void pauseUploadLog(boolean isPause) {
        if(service != null) {
            try {
                service.pauseUploadLogFile(isPause);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //更新用户信息
    public void updateUserInfo() {
        if(service != null) {
            try {
                service.setUserInfo(CommonUtil.getBluetoothMac(), CommonUtil.getStoredDeviceId() ,
                        AppUtil.getVersionName(PageManager.getInstance().getTopActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String buildLogFileName() {
        String mac = CommonUtil.getBluetoothMac();
        // For example, a mac of "AA" yields "AA_" followed by the current timestamp and ".txt".
        return mac + "_" + DateTimeUtil.currentTimestamp() + ".txt";
    }
}
