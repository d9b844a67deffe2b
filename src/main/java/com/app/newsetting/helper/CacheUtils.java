/*
 * Removes cached and stored app data from disk: the image loader's disk cache plus a gif directory
 * under the cache dir, and WebView directories and databases by fixed names. clearAllCache runs
 * the image step first and then the WebView step. Both steps rely on the deletion helpers below.
 * Failures never reach callers: deleteFolder and deleteDatabaseByName catch and log exceptions,
 * and the other helpers ignore the boolean results of File.delete.
 */
package com.app.newsetting.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class CacheUtils {

    private static final String tag = "FileCacheUtils";

    private static final String gifDirName = "/gifDir";
    private static final String webviewDirName = "webview";
    private static final String webviewCacheDirName = "/webviewCacheChromium";
    private static final String webviewCacheStagingDirName = "/webviewCacheChromiumStaging";

    /**
     * 清除图片缓存 包含 Universalimageloader 的磁盘缓存及 gif 缓存目录
     */
    public static void clearImageCache(Context context) {
        ImageLoader.getInstance().clearDiscCache();
        // The gif directory is the cache dir path with "/gifDir" appended; deleteFilesInDir
        // empties it but keeps the directory itself.
        File gifDir = new File(context.getCacheDir().toString() + gifDirName);
        deleteFilesInDir(gifDir);

    }

    /**
     * 清除 webview 缓存 包含 cookie 及数据库
     */

    public static void clearWebviewData(Context context) {
        // getDir creates the directory if it is missing, so this call may create the folder and
        // then empty and remove it; every folder here is passed with deleteRoot true.
        deleteFolder(context.getDir(webviewDirName, 0).toString(), true);
        deleteFolder(context.getCacheDir().toString() + webviewCacheDirName, true);
        deleteFolder(context.getCacheDir().toString() + webviewCacheStagingDirName, true);

        // Context.deleteDatabase resolves each name in the app's database directory; the
        // shared-memory and write-ahead files are passed as their own names.
        deleteDatabaseByName(context, "webview.db");
        deleteDatabaseByName(context, "webview" + ".db-shm");
        deleteDatabaseByName(context, "webview" + ".db-wal");

        deleteDatabaseByName(context, "webviewCookiesChromium.db");
        deleteDatabaseByName(context, "webviewCookiesChromiumPrivate.db");

    }

    public static void clearAllCache(Context context) {
        clearImageCache(context);
        clearWebviewData(context);
    }

    /**
     * Works one level deep: plain files are removed, and a subdirectory goes only if it is already
     * empty, because File.delete fails on a non-empty directory.
     */
    private static void deleteFilesInDir(File path) {
        if (path == null || !path.exists() || !path.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, so this guard avoids iterating null; the list is
        // then fetched a second time for the loop.
        if (path.listFiles() == null) {
            return;
        }
        for (File file : path.listFiles()) {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * 删除文件夹下所有文件 删除文件夹
     */
    public static void deleteFolder(String filePath, boolean deleteRoot) {
        ServiceManager.getLogService().develop(tag, "deleteFolderFile filePath---" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // Deletion is depth first: every child is deleted with deleteRoot true before this
                // directory is checked, so a directory is removed only once it is empty. With
                // deleteRoot false only the contents go, e.g. clearing "/a" leaves an empty "/a".
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File files[] = file.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                deleteFolder(files[i].getAbsolutePath(), true);
                            }
                        }
                    }
                    if (deleteRoot) {
                        if (!file.isDirectory()) {
                            file.delete();
                        } else if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends only this call's work; the parent's loop goes on with the next
                // sibling because each recursive call has its own catch.
                ServiceManager.getLogService().develop(tag, "deleteFolderFile -- " + e);
            }
        }
    }

    public static void deleteDatabaseByName(Context context, String prefix_name) {
        try {
            String dbName = prefix_name;
            // The name is used as given, and a thrown exception is logged instead of propagated.
            context.deleteDatabase(dbName);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "cleanDatabaseByName -- " + e);
        }
    }

}
