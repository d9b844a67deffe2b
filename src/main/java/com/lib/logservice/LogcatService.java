/*
 * Hosts the AIDL binder that remote clients call; each call is passed on to the LogUploadManager
 * instance in this service's process. connectionService also binds LogoutService, and when that
 * connection is lost the service stops any running upload and drops the binding. The uploading
 * flag records whether an upload was started, so a lost connection stops only an upload that is
 * running.
 */
package com.lib.logservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lib.service.ILogServiceAidlInterface;

/**
 * 日志服务：定义 AIDL
 */

public class LogcatService extends Service {
    private final static String TAG = "LogcatService";

    private boolean uploading = false;  //上传标记

    /**
     * Checked and cleared before each unbindService, so the disconnect callback and onDestroy do
     * not both unbind; unbinding a connection that is not bound throws IllegalArgumentException.
     */
    private volatile boolean bound = false;

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "LogoutService service connection");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the bound service's process goes away, so losing
            // LogoutService stops the upload here.
            Log.d(TAG, "LogoutService service is logout");
            if (uploading) {
                LogUploadManager.getInstance().stopUploadLog();
                uploading = false;
            }

            if (bound) {
                bound = false;
                unbindService(connection);
            }
        }
    };

    ILogServiceAidlInterface.Stub binder = new ILogServiceAidlInterface.Stub() {

        @Override
        public void connectionService() throws RemoteException {
            Log.d(TAG, "connectionService");
            Intent intent = new Intent(LogcatService.this, LogoutService.class);
            // bound is set only when the bind succeeds, so a failed bind is never unbound later.
            if (bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                bound = true;
            }
        }

        @Override
        public void startUploadLog(String fileName, String sid, int errorType) throws RemoteException {
            Log.d(TAG, "startUploadLog");
            LogUploadManager.getInstance().startUploadLog(fileName, sid, errorType);
            uploading = true;
        }

        @Override
        public void stopUploadLogFile() throws RemoteException {
            Log.d(TAG, "stopUploadLogFile");
            LogUploadManager.getInstance().stopUploadLog();
            uploading = false;
        }

        @Override
        public void pauseUploadLogFile(boolean isPause) throws RemoteException {
            Log.d(TAG, "pauseUploadLogFile");
            LogUploadManager.getInstance().pauseUploadLog(isPause);
        }

        @Override
        public void setUserInfo(String mac, String userId, String versionName) throws RemoteException {
            Log.d(TAG, "getUserInfo");
            // The userId argument becomes the manager's deviceId.
            LogUploadManager.getInstance().setUserInfo(mac, userId, versionName);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        // Releases the LogoutService binding if the disconnect callback has not already done so.
        if (bound) {
            bound = false;
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

}
