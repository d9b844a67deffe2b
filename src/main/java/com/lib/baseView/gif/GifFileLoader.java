/*
 * Downloads a GIF from a URL into a "gif" folder of the app cache directory and reports the result
 * to the given listener.
 */
package com.lib.baseView.gif;

import android.content.Context;

import com.lib.file.Md5Utils;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadManager;

import java.io.File;

/**
 * 下载GIF文件到缓存目录并读入内存；缓存文件已存在（且md5相符）时不再下载
 */
public class GifFileLoader {

    private static final String GIF_DIR = "gif";

    public static void load(Context context, String url, String md5, FileDownLoadListener listener) {
        File dir = new File(context.getCacheDir(), GIF_DIR);
        dir.mkdirs();
        // Naming the file by the md5 of the URL gives each URL one fixed cache path.
        String fileName = new File(dir, Md5Utils.md5(url)).getPath();
        FileDownLoadManager.downloadWithMaker(url, url, fileName, md5, true, listener, null);
    }
}
