/*
 * Installs a plugin bundled in the app's assets when its version differs from the stored one. The
 * asset is streamed from the top activity's AssetManager to targetFile, or for zipped plugins to
 * baseDir under the asset's file name, which is recorded in zipFileName for UnZipDexTask.
 * Non-zipped copies get chmodFile and their version saved here. Zipped ones only set
 * currentVersion, and the save is left to the unzip step.
 */
package com.lib.download.step;

import android.text.TextUtils;

import com.hm.push.util.MLog;
import com.lib.control.PageManager;
import com.lib.download.DownloadManager;
import com.lib.download.model.PluginInfo;
import com.lib.trans.event.task.InputOutputTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * copy asset file to dir.
 */
public class CopyAssetTask extends InputOutputTask {

    private static final String TAG = "CopyAssetTask";

    private PluginInfo pluginInfo;

    @Override
    public <Params> void inputs(Params params) {
        pluginInfo = (PluginInfo) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) pluginInfo;
    }

    @Override
    public boolean doTask() {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // With no asset path or an unchanged version nothing is copied, and the step still
            // returns true.
            if (!TextUtils.isEmpty(pluginInfo.assetPath) && pluginInfo.needsUpdate(pluginInfo.version)) {
                in = PageManager.getInstance().getTopActivity().getResources().getAssets().open(pluginInfo.assetPath);
                File target = pluginInfo.targetFile;
                if (pluginInfo.zipped) {
                    // Example: "plugins/demo.zip" yields "demo.zip"; a path without '/' is used
                    // whole, since lastIndexOf returns -1.
                    String zipFileName = pluginInfo.assetPath.substring(pluginInfo.assetPath.lastIndexOf("/") + 1);
                    pluginInfo.zipFileName = zipFileName;
                    // If the file is zipped, we will unzip it to target dir, so modify the target file.
                    target = new File(pluginInfo.baseDir, zipFileName);
                }
                DownloadManager.prepareParentDir(pluginInfo.key, target);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                // Set only after the whole stream is written, so a failed copy leaves the previous
                // version in place.
                pluginInfo.currentVersion = pluginInfo.version;
                if (!pluginInfo.zipped) {
                    DownloadManager.chmodFile(pluginInfo.key, target.getAbsolutePath());
                    pluginInfo.saveVersion();
                }
            }
        } catch (Exception e) {
            // Any exception, such as no top activity or a missing asset, ends with state 3 and
            // false; both streams are still closed in finally.
            MLog.e(TAG, "copy asset error = " + e.toString());
            pluginInfo.state = 3;
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }
}
