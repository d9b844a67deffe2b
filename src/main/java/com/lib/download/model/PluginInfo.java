/*
 * Mutable record of one plugin that each pipeline step takes as input and returns as output. It
 * holds where the plugin comes from (a bundled asset path, or a server key and host name), where
 * it goes (a single targetFile, or a baseDir for zipped bundles), and the outcome fields the steps
 * fill in. The installed version is kept in DataStore under a key built from key or pluginName.
 * needsUpdate loads that version lazily into currentVersion, and steps set currentVersion before
 * calling saveVersion.
 */
package com.lib.download.model;

import android.text.TextUtils;

import com.lib.download.DownloadCallback;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.io.File;

public class PluginInfo {
    // asset version
    public String version;
    /**
     * Version last installed. It is filled from DataStore only by needsUpdate when empty, and
     * steps overwrite it before saveVersion persists it.
     */
    public String currentVersion;
    // asset path
    public String assetPath;
    // fixed target file
    public File targetFile;
    // Base directory of zip file
    public File baseDir;
    /**
     * Archive name inside baseDir, set by CopyAssetTask or DexDownloadTask; UnZipDexTask does
     * nothing while it is empty.
     */
    public String zipFileName;
    // plugin name
    public String pluginName;
    // host name
    public String hostName;
    /**
     * Server-side identifier, preferred over pluginName for the stored version key, and used as
     * the tag for logs and PluginReporter.
     */
    public String key;
    public boolean zipped = false;

    public int progress;
    /**
     * CheckPluginTask sets 2 when the installed file exists and is non-empty, otherwise 3;
     * CopyAssetTask also sets 3 when copying throws.
     */
    public int state;
    /**
     * Outcome of the latest step, paired with msg and read by the listener on each onStatusChanged
     * call.
     */
    public boolean status;
    public String msg;
    public DownloadCallback listener;


    public PluginInfo(String pluginName, File targetFile, String key, String hostName, DownloadCallback listener) {
        this.pluginName = pluginName;
        this.targetFile = targetFile;
        this.key = key;
        this.hostName = hostName;
        this.listener = listener;
        this.zipped = false;
    }

    public PluginInfo(String pluginName, File targetFile, String assetPath, String version, String key, String hostName, DownloadCallback listener) {
        this.pluginName = pluginName;
        this.assetPath = assetPath;
        this.version = version;
        this.targetFile = targetFile;
        this.key = key;
        this.hostName = hostName;
        this.listener = listener;
        this.zipped = false;
    }

    public PluginInfo(String pluginName, String assetPath, String version, File targetFile, DownloadCallback listener) {
        this.pluginName = pluginName;
        this.assetPath = assetPath;
        this.version = version;
        this.targetFile = targetFile;
        this.listener = listener;
        this.zipped = false;
    }

    /**
     * In the constructors taking a zipped flag, the File argument goes to baseDir and targetFile
     * stays null, so paths are built from that directory.
     */
    public PluginInfo(String pluginName, boolean zipped, String assetPath, String version, File targetFile, DownloadCallback listener) {
        this.pluginName = pluginName;
        this.assetPath = assetPath;
        this.version = version;
        this.baseDir = targetFile;
        this.zipped = zipped;
        this.listener = listener;
    }


    public PluginInfo(String pluginName, boolean zipped, File targetFile, String key, String hostName, DownloadCallback listener) {
        this.pluginName = pluginName;
        this.baseDir = targetFile;
        this.key = key;
        this.hostName = hostName;
        this.zipped = zipped;
        this.listener = listener;
    }


    public PluginInfo(String pluginName, boolean zipped, String assetPath, String version, File targetFile, String key, String hostName, DownloadCallback listener) {
        this.pluginName = pluginName;
        this.assetPath = assetPath;
        this.version = version;
        this.baseDir = targetFile;
        this.key = key;
        this.hostName = hostName;
        this.zipped = zipped;
        this.listener = listener;
    }

    /**
     * Checks whether the given version differs from the stored one. Versions may be checksums, so
     * any change counts as an update.
     *
     * @param version version to compare with
     * @return true if an update is needed
     */
    public boolean needsUpdate(String version) {
        // The stored value is read only while currentVersion is empty, so a version a step has
        // already set in memory takes precedence over DataStore. Example: stored "a1", server "a2"
        // returns true.
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = DataStore.getPref(versionKey(), "");
        }

        // If version differs from 'currentVersion', return true.
        // else return false.
        if (!this.currentVersion.equals(version)) {
            ServiceManager.getLogService().publish(this.key, "version is :" + version + ",current is:" + currentVersion + ", return");
            return true;
        }
        return false;
    }

    private String versionKey() {
        // Example: key "fr" gives "fr_version"; with key null and pluginName "demo" it gives
        // "demo_version".
        return (this.key != null ? this.key : this.pluginName) + "_version";
    }

    public void saveVersion() {
        // Callers must set currentVersion first, or this writes back whatever needsUpdate loaded.
        DataStore.putPref(versionKey(), this.currentVersion);
    }

    public String loadVersion() {
        return DataStore.getPref(versionKey(), "");
    }

    public String getJarName() {
        // Example: baseDir "/data/p/demo" gives "demo_classes.jar". Non-zipped constructors leave
        // baseDir null, so targetFile's own name is used.
        return this.baseDir == null ? this.targetFile.getName() : (this.baseDir.getName() + "_classes.jar");
    }

    @Override
    public String toString() {
        // JSON-like text with four fields; values are appended as they are, so a null zipFileName
        // or msg prints as null inside the quotes.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"zipFileName\":\"")
                .append(zipFileName).append('"');
        sb.append(",\"progress\":")
                .append(progress);
        sb.append(",\"status\":")
                .append(status);
        sb.append(",\"msg\":\"")
                .append(msg).append('"');
        sb.append('}');
        return sb.toString();
    }
}
