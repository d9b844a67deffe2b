/*
 * Runs plugin install jobs as chains of step tasks and keeps a static map of the jobs by plugin
 * name. submit builds each chain from the job's fields and hands it to the app's event helper;
 * start and startUnzip only build the PluginInfo for it. A repeat submit for a plugin that is
 * downloading or unzipping only swaps its listener. The file helpers create parent directories,
 * move files and run chmod as shell commands, writing the output to the log service.
 */
package com.lib.download;

import android.text.TextUtils;

import com.lib.core.AppInitializer;
import com.lib.download.model.PluginInfo;
import com.lib.download.step.CheckPluginTask;
import com.lib.download.step.CopyAssetTask;
import com.lib.download.step.DexDownloadTask;
import com.lib.download.step.UnZipDexTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    /**
     * Keyed by pluginName. submit puts entries here and this class never removes them, so a
     * finished job stays visible to getTask and isRunning.
     */
    public static HashMap<String, PluginInfo> tasks = new HashMap<String, PluginInfo>();

    public static void start(String pkg,
                              File zipFile,
                              String assetPlugin,
                              String md5,
                              String key,
                              String delFiles,
                              DownloadCallback callback) {
        DownloadManager.submit(new PluginInfo(pkg, zipFile, assetPlugin, md5, key, delFiles, callback));
    }

    public static void startUnzip(String pkg,
                                   File unzipDir,
                                   String assetPlugin,
                                   String md5,
                                   String key,
                                   String delFiles,
                                   DownloadCallback callback) {
        DownloadManager.submit(new PluginInfo(pkg, true, assetPlugin, md5, unzipDir, key, delFiles, callback));
    }

    public static void submit(final PluginInfo pluginInfo) {
        if (tasks.containsKey(pluginInfo.pluginName)) {
            PluginInfo task = tasks.get(pluginInfo.pluginName);
            // The newest caller's listener replaces the old one, so an earlier caller no longer
            // receives the final result.
            task.listener = pluginInfo.listener;

            // A job already at the unzip stage reports success to the new listener at once.
            // Because the check below then returns, that listener hears onFinished again when the
            // running chain ends.
            if (task.state == DownloadCallback.STATUS_UNZIP && task.listener != null) {
                task.listener.onFinished(true, task);
            }

            // Only a job that is downloading or unzipping is left running. A job in any other
            // state is replaced by the new PluginInfo and started again.
            if (task.state == DownloadCallback.STATUS_DOWANLOAD || task.state == DownloadCallback.STATUS_UNZIP) {
                return;
            }
        }
        tasks.put(pluginInfo.pluginName, pluginInfo);

        // Set before the chain starts, so isRunning and any repeat submit already treat the job as
        // active.
        pluginInfo.state = DownloadCallback.STATUS_DOWANLOAD;

        ArrayList<InputOutputTask> list = new ArrayList<InputOutputTask>();
        // Steps are added in a fixed order: asset copy, download, unzip, then a check that is
        // always last. For example, a job with a key and zipped set but no asset path runs
        // download, unzip, check.
        if(!TextUtils.isEmpty(pluginInfo.assetPath)) {
            list.add(new CopyAssetTask());
        }

        if(!TextUtils.isEmpty(pluginInfo.key)) {
            list.add(new DexDownloadTask());
        }

        if(pluginInfo.zipped) {
            list.add(new UnZipDexTask());
        }

        list.add(new CheckPluginTask());

        // Steps run one after another as a linked event with NORMAL priority. The end goes to the
        // task's listener at that time, so a repeat request that moved it gets the result.
        EventParams event = new EventParams(list, pluginInfo, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int eventType, String error, boolean success, T data) {
                if (pluginInfo.listener != null) {
                    pluginInfo.listener.processFeedback(eventType, error, success, data);
                }
            }
        }, EventParams.EVENT_PRIORITY.NORMAL);
        AppInitializer.getEventHelper().executeLinkedEvent(event);
    }

    public static PluginInfo getTask(String pkg) {
        return tasks.get(pkg);
    }

    public static void prepareParentDir(String pluginName, File file) {
        File parentFile = file.getParentFile();
        // After a successful mkdir or mkdirs the grandparent exists, so the recursive call ends at
        // once. It climbs further only when creation failed.
        if (!parentFile.exists()) {
            parentFile.mkdir();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            chmodFile(pluginName, parentFile.getAbsolutePath());
            prepareParentDir(pluginName, parentFile);
        }
    }

    public static void moveFile(String pluginName, File src, File dst) {
        prepareParentDir(pluginName, dst);
        src.renameTo(dst);
        chmodFile(pluginName, dst.getAbsolutePath());
    }

    public static void chmodFile(String pluginName, String file) {
        try {
            // Both forms are tried. execCommand catches its own failures, so the second command
            // still runs when the first fails.
            execCommand(pluginName, "chmod 755 " + file);
            execCommand(pluginName,"busybox chmod 755 " + file);
        } catch (Exception e) {

        }
    }

    public static void execCommand(String pluginName, String cmd) throws IOException {
        Process process = null;
        BufferedReader buf = null;

        try {

            ServiceManager.getLogService().develop(pluginName, "cmd:" + cmd);

            // Runtime.exec(String) splits the command on whitespace, so the path must contain no
            // spaces to arrive as a single argument.
            process = Runtime.getRuntime().exec(cmd);
            buf = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String str;
            // Reads stdout to its end and logs each line before the process is destroyed. stderr
            // is not read.
            while ((str = buf.readLine()) != null) {
                ServiceManager.getLogService().develop(pluginName, "burrerfer:  " + str);
            }
        } catch (Throwable e) {
            // Any failure, including a command that cannot be started, is only printed, so the
            // caller gets no exception.
            e.printStackTrace();
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable throwable) {
                }
            }

            if (buf != null) {
                try {
                    buf.close();
                } catch (Throwable throwable) {
                }
            }
        }
    }

    public static boolean isRunning(String key) {

        for (Map.Entry<String, PluginInfo> entrySet:tasks.entrySet()){
            PluginInfo task = entrySet.getValue();
            // Matches on the job's key, not its plugin name, and the first entry whose key matches
            // decides. key must not be null, since equals is called on it.
            if(key.equals(task.key)){
                return task.state == DownloadCallback.STATUS_DOWANLOAD
                        || task.state == DownloadCallback.STATUS_UNZIP;
            }
        }
        // Reached when no job has that key, which includes an empty map.
        return false;
    }
}
