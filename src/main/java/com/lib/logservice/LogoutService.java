/*
 * Exposes an AIDL stub whose every method does nothing. Its binder gives LogcatService a
 * connection to hold, and losing that connection makes LogcatService stop uploading.
 */
package com.lib.logservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lib.service.ILogServiceAidlInterface;

/**
 * 空服务：供 LogcatService 绑定，用于感知其断开
 */

public class LogoutService extends Service {

    ILogServiceAidlInterface.Stub stubBinder = new ILogServiceAidlInterface.Stub() {
        @Override
        public void connectionService() throws RemoteException {

        }

        @Override
        public void startUploadLog(String fileName, String sid, int errorType) throws RemoteException {

        }

        @Override
        public void stopUploadLogFile() throws RemoteException {

        }

        @Override
        public void pauseUploadLogFile(boolean isPause) throws RemoteException {

        }

        @Override
        public void setUserInfo(String serialNum, String userId, String versionName) throws RemoteException {

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return stubBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills this service it is not recreated, so LogcatService's binding is not
        // restored.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
