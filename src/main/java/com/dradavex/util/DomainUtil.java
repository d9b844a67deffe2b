/*
 * Small helpers for domain caching: validity and freshness checks, looking up the current process
 * name, and storing or loading one Java-serialized object per file under the app cache's
 * domainCache folder. saveDomain and readDomain both go through checkFileExists, which creates the
 * folder and file when writing but reports failure when reading a missing one. Both swallow their
 * errors and log them instead.
 */
package com.dradavex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DomainUtil {

    private static final String TAG = "DomainUtil";
    private static final String CACHE_DIR = "domainCache";

    /**
     * Returns true when the value is unusable: null, empty, or the text "null" in any case.
     */
    public static boolean checkDomain(String oWUUrl){
        return TextUtils.isEmpty(oWUUrl) || "null".equalsIgnoreCase(oWUUrl);
    }

    /**
     * Both times must be non-negative and the gap is absolute, so with a threshold of 600, times
     * 1000 and 1500 give true in either order, while a gap of exactly 600 gives false.
     */
    public static boolean isInTime(long lastingTime, long curTime, long timeThreshold){
        return lastingTime >= 0 && curTime >= 0 && Math.abs(curTime - lastingTime) < timeThreshold;
    }
    //get process name
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running app list and returns null when no entry
        // has it.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /*
     * store server address list
     */
    public static void saveDomain(Context ctx,Serializable addr, String fileName) {
        ObjectOutputStream oos = null;
        try {
            if (!checkFileExists(ctx, fileName, true)) {
                return;
            }
            oos = new ObjectOutputStream(new FileOutputStream(
                    ctx.getCacheDir() + "/" + CACHE_DIR + "/" + fileName));
            oos.writeObject(addr);
        } catch (Exception e) {
            Log.d(TAG, "save error:" + e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /*
     * read server address list
     */
    public static Object readDomain(Context ctx, String fileName) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        Object obj = null;
        try {
            // A missing folder or file yields null without opening anything, and a failed
            // deserialization also leaves null.
            if (!checkFileExists(ctx, fileName, false)) {
                return obj;
            }
            fis = new FileInputStream(
                    ctx.getCacheDir() + "/" + CACHE_DIR + "/" + fileName);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
        } catch (Exception e) {
            Log.d(TAG, "read error:" + e);
            //TODO:if the read file show error,del the file?
        } finally {
            // Closing the object stream also closes the file stream it wraps; fis is closed
            // directly only when wrapping it failed.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {

                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }
        return obj;
    }

    private static boolean checkFileExists(Context ctx, String fileName, boolean bCreate) {
        try {
            File dir = new File(ctx.getCacheDir(), CACHE_DIR);
            if (!dir.exists()) {
                if (bCreate) {
                    dir.mkdirs();
                } else {
                    return false;
                }
            }
            File file = new File(dir, fileName);
            if (!file.exists()) {
                if (bCreate) {
                    file.createNewFile();
                } else {
                    return false;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "creat file error:" + e);
            return false;
        }
        return true;
    }
}
