/*
 * Adapts the SnmLogin contract to the LoginManager library. It wraps the caller's callback,
 * measures total memory and storage, and forwards everything to LoginManager.login together with
 * the OS SDK level.
 */
package com.lib.external;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.gd.snm.tvmanager.LoginManager;
import cn.gd.snm.tvmanager.LoginResultCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class SnmLoginImpl extends SnmLogin{

    @Override
    public void login(Application context, final String source, final String accountId, final String userId, final String productLine, final String channel, final String versionName,
                      final String videoVersion, final String vendorInfo, final String modelNum, final String boardNum, final String macAddress, final String ip,
                      final String playerVersion, final String ChannelId, final String deviceName, final String resolution,
                      final SnmLoginCallBack callback) {
        // Passes the library's result and error straight to the caller's SnmLoginCallBack.
        LoginResultCallBack loginCallback = new LoginResultCallBack() {
            @Override
            public void onResult(String result) {
                callback.onResult(result);
            }

            @Override
            public void onError(String errorInfo) {
                callback.onError(errorInfo);
            }
        };
        // Kept as the value when /proc/meminfo cannot be read or parsed.
        String memoryVolume = "512M"; // unit: M
        try{
            FileReader mfreader = new FileReader("/proc/meminfo");
            BufferedReader mBufreader = new BufferedReader(mfreader);
            // The second whitespace-separated token of the first line is the total in kB. For
            // "MemTotal:  2048000 kB" that token is 2048000, and 2048000 / 1024 gives "2000M".
            String memorySize = mBufreader.readLine().split("\\s+")[1];
            memoryVolume = Long.valueOf(memorySize) / 1024 + "M";
            mBufreader.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
        // Used if the storage size cannot be read; its unit is G, while measured values are given
        // in M.
        String romVolume = "4G";
        try{
            File path = null;
            // Below API 29 the shared external storage root is measured; from API 29 the app's own
            // external files directory is used, and a null from it lands in the catch, which keeps
            // the default.
            if(Build.VERSION.SDK_INT < 29)
                path = Environment.getExternalStorageDirectory();
            else
                path = context.getExternalFilesDir(null);
            StatFs stat = new StatFs(path.getAbsolutePath());
            // getTotalBytes exists only from API 18, so older devices multiply block count by
            // block size; 8589934592 bytes becomes "8192M".
            if(Build.VERSION.SDK_INT < 18){
                long blockCount = stat.getBlockCount();
                long blockSize  = stat.getBlockSize();
                romVolume = (blockCount *blockSize/1024/1024) + "M";
            }else{
                romVolume = stat.getTotalBytes()/1024/1024 + "M";
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        // The argument order differs from this method's: productLine and channel come before
        // accountId and userId, and several slots receive empty strings.
        LoginManager.login(context, source, productLine, channel, accountId,userId, macAddress, ip, versionName,
                videoVersion,vendorInfo, modelNum, boardNum, playerVersion, ChannelId, deviceName, "",
                resolution, memoryVolume, romVolume,"", "", "", "", Integer.toString(android.os.Build.VERSION.SDK_INT) , loginCallback);
    }

}
