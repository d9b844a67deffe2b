/*
 * Persists single Java-serialized objects as files in a domainCache folder under the app cache
 * directory, plus small helpers for blank strings, time windows and the current process name.
 * Saving creates the folder and file on demand before writing, while loading first checks that
 * both exist and returns null otherwise. Read and write errors are logged at debug level and not
 * rethrown, so callers see only a skipped save or a null load.
 */
package com.bi.domain.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class DomainFileCache {
    private static final String LOG_TAG = "DomainUtil";
    private static final String CACHE_DIR_NAME = "domainCache";

    /**
     * Treats the literal text null, in any letter case, as blank, besides null and empty strings.
     */
    public static boolean isBlankOrNull(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    /**
     * Negative start or end gives false; the order of st and et does not matter because the
     * absolute difference is used, and the bound is exclusive: st 1000, et 1500, tem 500 gives
     * false.
     */
    public static boolean isWithinInterval(long st, long et, long tem) {
        if (st < 0 || et < 0) {
            return false;
        }
        return Math.abs(et - st) < tem ? true : false;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list; returns an empty
     * string if the list is null, no entry matches, or anything is thrown.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int currentProcessId = Process.myPid();// 获取当前进程ID
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            if (null == appList) {
                return "";
            }
            Iterator<ActivityManager.RunningAppProcessInfo> i = appList.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo processinfo = i.next();
                if (processinfo.pid == currentProcessId) {
                    return processinfo.processName;
                }
            }
        } catch (Throwable e) {
        }

        return "";
    }

    public static void saveObject(Context ctx, Serializable ser, String file) {
        ObjectOutputStream oos = null;
        try {
            // Writing is skipped when the folder or file could not be created; an existing file is
            // overwritten by the new object.
            if(!_ensureCacheFile(ctx, file, true)) {
                return;
            }

            oos = new ObjectOutputStream(new FileOutputStream(ctx.getCacheDir() + "/" + CACHE_DIR_NAME + "/" + file));
            oos.writeObject(ser);
        } catch (Exception e) {
            Log.d(LOG_TAG, "save error:" + e);
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Object loadObject(Context ctx, String file) {
        Object ser = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {

            // Passing false means nothing is created, so an absent cache yields null without
            // touching the disk.
            if(!_ensureCacheFile(ctx, file, false)) {
                return null;
            }


            fis = new FileInputStream(ctx.getCacheDir() + "/" + CACHE_DIR_NAME + "/" + file);
            ois = new ObjectInputStream(fis);
            ser = ois.readObject();
        } catch (Exception e) {
            Log.d(LOG_TAG, "read error:" + e);
        } finally {
            // Closing the object stream also closes the file stream beneath it, so the file stream
            // is closed directly only when the object stream was never built.
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            } else if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return ser;
    }

    /**
     * Returns true when both the folder and the file exist, creating each one first if create is
     * true; any IOException is logged and gives false.
     */
    private static boolean _ensureCacheFile(Context context, String file, boolean create) {
        try {
            File curFile = new File(context.getCacheDir(), CACHE_DIR_NAME);
            if (!curFile.exists()) {

                if(!create)
                    return false;

                curFile.mkdirs();
            }

            curFile = new File(curFile, file);
            if (!curFile.exists()) {

                if(!create)
                    return false;

                curFile.createNewFile();
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, "creat file error:" + e);
            return false;
        }

        return true;
    }
}
