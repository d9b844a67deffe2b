/*
 * Manages plugin packages on disk under the app's files/plugins folder. It creates the apk and opt
 * folders plus a private config folder, copies a package bundled in assets out to disk, unpacks a
 * package with zip4j into a per-plugin folder, and removes plugin files. extractPlugin is the
 * entry point: it either copies from assets first or goes straight to unzipPlugin, and both paths
 * end in unzipPlugin, which writes the dex path, folder and native-library list back into the
 * PluginInfo. Every path is built from packageName followed by apkPath, so that concatenation is
 * the key shared by extraction, deletion, dex lookup and stale-file cleanup.
 */
package com.renleria.loader.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.renleria.loader.core.PluginException;
import com.renleria.loader.modle.PluginInfo;
import com.lib.service.ServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 文件工具类
 */
public class FileUtils {

    static final String TAG = "jigsaw.FileUtils";
    /**
     * assets目录名
     */
    public static final String ASSETS_PATH = "assets";
    /**
     * 插件路径
     */
    public static final String APK_ASSETS_PATH = "plugins";
    /**
     * apk存放路径
     */
    public static final String APK_PATH = "apk";
    /**
     * assets路径下apk
     */
    public static final String ASSETS_PREFIX_APK = "file:///";
    /**
     * dex存放路径
     */
    public static final String DEX_PATH = "dex";
    /**
     * dex扩展名
     */
    public static final String EXT_NAME_DEX = ".dex";
    /**
     * 优化的impl文件夹
     */
    public static final String OPT_PATH = "opt";
    /**
     * 插件的lib路径
     */
    public static final String LIBS_PATH = "libs";
    /**
     * 插件的res路径
     */
    public static final String RES_PATH = "res";
    /**
     * Chunk size for the copy loop in copyAssetApk; copyToFile uses its own 1024-byte buffer.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * 初始化目录 （files/plugins/apk/、files/plugins/opt/、config）
     */
    public static void initDirs(Context context) {
        // Resolves to files/plugins/apk. The same expression is rebuilt in extractPlugin,
        // deletePlugin and removeStaleFiles, so they must stay in step.
        String apkDirPath = context.getFilesDir().getAbsolutePath()
                + File.separator + APK_ASSETS_PATH + File.separator
                + APK_PATH;
        File apkDir = new File(apkDirPath);
        if (!apkDir.exists()) {
            // mkdirs also creates the intermediate plugins folder when it is missing.
            apkDir.mkdirs();
        }

        String implDirPath = context.getFilesDir().getAbsolutePath()
                + File.separator + APK_ASSETS_PATH + File.separator + OPT_PATH;
        File implDir = new File(implDirPath);
        if (!implDir.exists()) {
            implDir.mkdirs();
        }

        // Context.getDir creates the folder if needed, so the mkdir below runs only when that
        // creation did not happen.
        File configDir = context.getDir("config", Context.MODE_PRIVATE);
        if (!configDir.exists()) {
            configDir.mkdir();
        }

        // Recursively sets mode 755 on the three folders. exec only starts the process and its
        // result is not awaited, so the change may land after initDirs returns.
        String[] cmd = {"chmod", "-R", "755", apkDir.getAbsolutePath(),
                implDir.getAbsolutePath(), configDir.getAbsolutePath()};
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (Throwable e) {
            // Any Throwable from starting chmod is only logged, so initDirs does not fail because
            // of it.
            ServiceManager.getLogService().publish("PluginManager", "-chmod : " + e.getMessage());
        }
    }

    /**
     * 解压插件文件
     *
     * @param context    上下文
     * @param pluginInfo 插件信息
     */
    public static void extractPlugin(Context context, PluginInfo pluginInfo) throws PluginException {
        String apkDirPath = context.getFilesDir().getAbsolutePath()
                + File.separator + APK_ASSETS_PATH + File.separator
                + APK_PATH;

        // Per-plugin extraction folder. For packageName "foo" and apkPath "2" it is
        // files/plugins/apk/foo2.
        String dexFileLoc = apkDirPath + File.separator
                + pluginInfo.packageName + pluginInfo.apkPath;

        // 处理assets中的apk文件
        if (pluginInfo.entryClass.startsWith(ASSETS_PREFIX_APK)) {
            copyAssetApk(context, pluginInfo, apkDirPath, dexFileLoc);
        } else {
            // 处理其他路径的apk文件
            unzipPlugin(pluginInfo, dexFileLoc);
        }
    }

    /**
     * 复制Asset目录下的apk
     *
     * @param context    上下文
     * @param pluginInfo 插件信息
     * @param dir        dir
     * @param dexFileLoc dex位置
     */
    private static void copyAssetApk(Context context, PluginInfo pluginInfo, String dir, String dexFileLoc) throws PluginException {
        InputStream in = null;
        FileOutputStream out = null;
        String fileName = pluginInfo.entryClass.split(ASSETS_PREFIX_APK)[1];
        // Despite its name, this is the on-disk copy of the package: dir/foo2.apk, a sibling of
        // the extraction folder dir/foo2.
        String dexPath = dir + File.separator + pluginInfo.packageName + pluginInfo.apkPath + ".apk";

        File file = new File(dexPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            in = context.getAssets().open(fileName);
            // FileOutputStream truncates any earlier copy, so a re-extraction overwrites the old
            // package.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Points entryClass at the copied file, so unzipPlugin opens it instead of the asset
            // URL.
            pluginInfo.entryClass = dexPath;
        } catch (IOException e) {
            // Clearing entryClass makes any later unzipPlugin call on this record return without
            // doing anything.
            pluginInfo.entryClass = "";
            ServiceManager.getLogService().publish("PluginManager", "-handleAssetsApk : " + e.getMessage());
            throw new PluginException("复制" + dexPath + "文件出错" + e.getMessage(), e);
        } finally {
            // Close errors are only logged; the copy still counts as done.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ServiceManager.getLogService().publish("PluginManager", "-handleAssetsApk : " + e.getMessage());
            }
        }
        // Reached only after a successful copy, because the catch block rethrows.
        unzipPlugin(pluginInfo, dexFileLoc);
    }


    /**
     * 解压插件信息
     *
     * @param pluginInfo 插件信息
     * @param dexFileLoc 解压的dex路径
     */
    public static void unzipPlugin(PluginInfo pluginInfo, String dexFileLoc) throws PluginException {
        // An empty entryClass leaves the record unchanged and raises no error.
        if (!TextUtils.isEmpty(pluginInfo.entryClass)) {
            try {
                ZipFile zipFile = new ZipFile(pluginInfo.entryClass);
                // Writes every entry of the package under dexFileLoc, including classes.dex and
                // any lib folder.
                zipFile.extractAll(dexFileLoc);

                // 重命名为自定义的dex文件
                File classesDex = new File(dexFileLoc + File.separator + "classes.dex");
                // The target is dexFileLoc/foo2.dex. PluginLoader.loadPlugin checks for exactly
                // this path to decide whether to extract again.
                File pluginDex = new File(dexFileLoc + File.separator + pluginInfo.packageName + pluginInfo.apkPath + EXT_NAME_DEX);
                classesDex.renameTo(pluginDex);
                // The code stores the dex path in signature and the extraction folder in
                // downloadUrl; PluginLoader.loadRes later passes downloadUrl to setPluginFile.
                pluginInfo.signature = pluginDex.getAbsolutePath();
                pluginInfo.downloadUrl = dexFileLoc;


                File libDir = new File(dexFileLoc + File.separator + "lib");


                StringBuffer buffer = new StringBuffer();
                if (libDir.exists()) {
                    appendFilePaths(libDir, buffer);
                }
                // md5 receives every file under lib, each followed by File.pathSeparator, for
                // example ".../lib/arm64-v8a/a.so:". It is the empty string when the package has
                // no lib folder.
                pluginInfo.md5 = buffer.toString();
            } catch (ZipException e) {
                // Only ZipException is caught and wrapped; the rename and the directory walk raise
                // no checked exceptions.
                ServiceManager.getLogService().publish("PluginManager", "-handleNormalApk : " + e.getMessage());
                throw new PluginException("解压" + pluginInfo.entryClass + "出错" + e.getMessage(), e);
            }
        }
    }

    /**
     * 追加文件路径信息
     *
     * @param libDir 　dex路径
     * @param buffer 　缓冲区
     */
    public static void appendFilePaths(File libDir, StringBuffer buffer) {
        // Depth-first walk that appends only regular files. Their order follows listFiles and is
        // not sorted.
        if (libDir.isDirectory()) {
            File[] files = libDir.listFiles();
            for (File file : files) {
                appendFilePaths(file, buffer);
            }
        } else {
            buffer.append(libDir.getAbsolutePath());
            buffer.append(File.pathSeparator);
        }
    }


    /**
     * 删除插件信息
     *
     * @param context    上下文
     * @param pluginInfo 插件信息
     */
    public static void deletePlugin(Context context, PluginInfo pluginInfo) {
        String apkDirPath = context.getFilesDir().getAbsolutePath()
                + File.separator + APK_ASSETS_PATH + File.separator
                + APK_PATH;
        // Base path without an extension; the .apk copy and the extraction folder both derive from
        // it.
        String apkPath = apkDirPath + File.separator
                + pluginInfo.packageName + pluginInfo.apkPath;
        // 删除apk文件
        new File(apkPath + ".apk").delete();
        // 删除解压的文件
        deletePath(apkPath);
    }

    /**
     * 删除对应的文件路径
     *
     * @param apkPath apk路径
     */
    public static void deletePath(String apkPath) {
        File file = new File(apkPath);
        // deleteRecursively already removes the root itself, so the following delete changes
        // nothing unless that first attempt left it in place.
        deleteRecursively(file);
        file.delete();
    }

    /**
     * 递归删除文件
     *
     * @param file 目录
     */
    private static void deleteRecursively(File file) {
        // Children are removed first because File.delete does not remove a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File dirFile : files) {
                deleteRecursively(dirFile);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * 复制文件
     *
     * @param is     输入流
     * @param output 输出文件
     * @throws IOException IO异常
     */
    public static void copyToFile(InputStream is, File output) throws IOException {
        // An existing output is removed first; otherwise missing parent folders are created.
        if (output.exists()) {
            output.delete();
        } else {
            output.getParentFile().mkdirs();
        }
        // Data goes to output.temp and is renamed only after a full copy, so output does not
        // appear half-written.
        File temp = new File(output.getAbsolutePath() + ".temp");
        try {
            FileOutputStream fos = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[1024];
                int offset = -1;
                while (-1 != (offset = is.read(buffer))) {
                    fos.write(buffer, 0, offset);
                }
            } finally {
                // Both streams are closed even when a read or write throws, and the input stream
                // is closed by this method, not by the caller.
                fos.close();
            }
        } finally {
            is.close();
        }
        temp.renameTo(output);
    }

    /**
     * 删除文件
     *
     * @param file 待删除的文件
     * @return 是否删除
     */
    public static boolean deleteFile(File file) {
        // Null gives false. Any other file gives true, whether it was missing or not, and the
        // result of delete is not reported.
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

    /**
     * 清除过时的文件
     *
     * @param context                上下文
     * @param currentConfigPlugins   当前的插件
     */
    public static void removeStaleFiles(Context context, List<PluginInfo> currentConfigPlugins) {
        String baseDir = context.getFilesDir().getAbsolutePath() + File.separator + APK_ASSETS_PATH;
        String apkDirPath = baseDir + File.separator + APK_PATH;
        String implDirPath = baseDir + File.separator + OPT_PATH;
        File apkFiles = new File(apkDirPath);
        File implFiles = new File(implDirPath);

        // For each configured plugin, entries whose names start with its packageName but not with
        // the packageName+apkPath of any configured plugin are removed. With "foo" at version "2",
        // "foo1.apk" and the directory "foo1" go, while "foo2.apk" and "foo2" stay.
        for (PluginInfo info : currentConfigPlugins) {
            String apkPath = apkDirPath + File.separator + info.packageName
                    + info.apkPath;
            // The prefix is packageName alone, so a plugin "foobar" is also scanned under "foo".
            // Its entries survive only if they match some configured packageName+apkPath, because
            // isCurrentVersion checks the whole list.
            String apkPrefix = info.packageName;
            for (File apkFile : apkFiles.listFiles()) {
                if (apkFile.isFile() && apkFile.getName().startsWith(apkPrefix)) {
                    if (!isCurrentVersion(apkFile.getName(), currentConfigPlugins)) {
                        deleteFile(apkFile);
                    }
                } else if (apkFile.isDirectory() && apkFile.getName().startsWith(apkPrefix)) {
                    if (!isCurrentVersion(apkFile.getName(), currentConfigPlugins)) {
                        deleteRecursively(apkFile);
                    }

                }
            }
            // Optimized output in the opt folder is cleaned with the same rule, but through
            // deleteFile rather than deleteRecursively.
            for (File implFile : implFiles.listFiles()) {
                if (implFile.getName().startsWith(apkPrefix)) {
                    if (!isCurrentVersion(implFile.getName(), currentConfigPlugins)) {
                        deleteFile(implFile);
                    }
                }
            }
        }
    }

    /**
     * Prefix test against every configured packageName+apkPath: with "foo"+"2", the entries
     * "foo2.apk", "foo2" and "foo2.dex" all match, and so does "foo21".
     */
    private static boolean isCurrentVersion(String name, List<PluginInfo> plugins) {
        for (PluginInfo p : plugins) {
            if (name.startsWith(p.packageName + p.apkPath)) {
                return true;
            }
        }
        return false;
    }
}
