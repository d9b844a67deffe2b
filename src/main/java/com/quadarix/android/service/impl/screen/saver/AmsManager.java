/*
 * Fetches one screensaver ad at a time and keeps its image file on disk until a caller takes it.
 * requestAd asks AdAccess for a material, and on success the material becomes pending.
 * cleanupCache then either finds its file already cached or trims old "ams_" files, and
 * startDownload fetches the file only when no cached copy was found. isReady turns true once the
 * file is on disk, and takeMaterial hands the material over and clears the pending state, so each
 * successful request serves at most one take.
 */
package com.quadarix.android.service.impl.screen.saver;

import com.lib.ad.util.AdAccess;
import com.lib.ad.util.IMaterial;
import com.lib.ad.util.RequestCallback;
import com.lib.service.ServiceManager;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadManager;
import com.lib.util.filedownload.FileDownLoadParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmsManager {
    private static final String TAG = "AmsManager";
    private static final boolean DEBUG = false;

    private AmsMaterial pendingMaterial;
    private File cacheDir;
    private boolean idle = true;
    /**
     * True once the pending material's file is in cacheDir, either reused from the cache or just
     * downloaded.
     */
    private boolean ready;

    private FileDownLoadListener downloadListener = new FileDownLoadListener() {
        @Override
        public void onFileLoad(boolean result, FileDownLoadParams params) {
            idle = true;
            if (result) {
                ServiceManager.getLogService().develop(TAG, "download success: " + params.getFilePath());
                ready = true;
            } else {
                ServiceManager.getLogService().develop(TAG, "download fail: " + params.getFilePath());
                // A failed download leaves isReady false until another requestAd succeeds.
                ready = false;
            }
        }

        @Override
        public void onFileLoadEnd(boolean result, FileDownLoadParams params) {
            idle = true;
        }
    };

    public AmsManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void release() {
    }

    public IMaterial takeMaterial() {
        // Clearing both fields means a second call returns null and isReady reports false until a
        // new request finishes.
        AmsMaterial material = pendingMaterial;
        pendingMaterial = null;
        ready = false;
        return material;
    }

    public boolean isReady() {
        return ready;
    }

    public void requestAd() {
        AdAccess.ins().requestScreenSaverAd(new RequestCallback() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleResult(success, (IMaterial) result);
            }

            public void handleResult(boolean success, IMaterial material) {
                if (success) {
                    ServiceManager.getLogService().develop(TAG, "ams json success");
                    // The cast needs AdAccess to deliver an AmsMaterial. cleanupCache must run
                    // before startDownload, so that a cached file marks the material ready and the
                    // download is skipped.
                    pendingMaterial = (AmsMaterial) material;
                    cleanupCache();
                    startDownload();
                } else {
                    idle = true;
                    ServiceManager.getLogService().develop(TAG, "ams json success");
                }
            }
        });
    }

    private void cleanupCache() {
        Map<String, File> files = new HashMap<>();
        // listFiles returns null when cacheDir is not an existing directory, so the directory must
        // exist before a request succeeds.
        for (File file : cacheDir.listFiles()) {
            if (file.isFile()) {
                String name = file.getName();
                if (name.startsWith("ams_")) {
                    files.put(name, file);
                }
            }
        }
        String pendingFileName = pendingMaterial.getFileName();

        // Only the exact name built by the material counts as a hit, and on a hit no file is
        // deleted.
        if (files.containsKey(pendingFileName)) {
            // 缓存命中，直接复用
            ServiceManager.getLogService().develop(TAG, "reuse cache: " + pendingFileName);
            pendingMaterial.setReady();
            files.remove(pendingFileName);
            idle = true;
            ready = true;
        } else if (files.size() >= 2) {
            // 按修改时间从新到旧排序，只保留最新的两个
            List<File> mostFiles = new ArrayList<>(files.values());
            // Sorts newest first: a negative delta (o1 older) returns 1, pushing o1 later. With
            // files modified at 300, 200 and 100, the order is 300, 200, 100, and the loop below
            // deletes only the file at 100. With exactly two files, nothing is deleted.
            Collections.sort(mostFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long delta = o1.lastModified() - o2.lastModified();
                    return delta < 0 ? 1 : (0 == delta ? 0 : -1);
                }
            });
            for (int i = 2; i < mostFiles.size(); i++) {
                File file = mostFiles.get(i);
                ServiceManager.getLogService().develop(TAG, "delete unused: " + file.getName());
                file.delete();
            }
        }
    }

    private void startDownload() {
        // On a cache hit the material is already ready, so this check is what skips the download.
        if (pendingMaterial != null && !pendingMaterial.isReady()) {
            ServiceManager.getLogService().develop(TAG, "download start: " + pendingMaterial.getFileName());
            File file = new File(cacheDir, pendingMaterial.getFileName());
            FileDownLoadManager.download(pendingMaterial.getUrl(), file.getAbsolutePath(), pendingMaterial.getMd5(), downloadListener);
        }
    }
}
