/*
 * Loads the list of screensaver materials from a content service, keeps their image files in
 * cacheDir, and rotates through the ones on disk. The constructor starts the HTTP request right
 * away, and CmsParseTask turns the response into materials. On success, CmsCacheTask matches
 * cached "cms_" files, then downloads the rest one at a time. nextMaterial hands out ready
 * materials in round-robin order, and stop ends the download chain after the file in flight.
 */
package com.quadarix.android.service.impl.screen.saver;

import com.lib.ad.util.IMaterial;
import com.lib.core.AppInitializer;
import com.lib.entry.R;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadManager;
import com.lib.util.filedownload.FileDownLoadParams;
import com.plugin.res.ResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmsManager {
    private static final String TAG = "CmsManager";

    protected List<IMaterial> materials = new ArrayList<>();
    protected File cacheDir;

    /**
     * Grows by one per material checked or downloaded and is never reset. Its value modulo the
     * list size names the material being downloaded, and the listener relies on this to mark the
     * right one ready.
     */
    private int downloadIndex;
    private boolean anyReady;
    private int rotateIndex;
    private boolean stopped;
    private long duration;

    public CmsManager(File cacheDir, long duration) {
        this.cacheDir = cacheDir;
        this.duration = duration;
        requestCms();
    }

    public boolean isReady() {
        return anyReady;
    }

    public void resetRotation() {
        rotateIndex = 0;
    }

    /**
     * Needs at least one material, which holds whenever isReady is true. Scans at most size
     * entries from rotateIndex, returns the first ready one or null, then moves rotateIndex one
     * past where the scan stopped. Example: three materials, only 0 and 2 ready, rotateIndex 1.
     * Index 1 is skipped, index 2 is returned, and rotateIndex wraps to 0, so the next call
     * returns index 0.
     */
    public IMaterial nextMaterial() {
        IMaterial material = null;
        int size = materials.size();
        int limit = size + rotateIndex;
        while (rotateIndex < limit) {
            IMaterial candidate = materials.get(rotateIndex % size);
            if (candidate.isReady()) {
                material = candidate;
                break;
            }
            rotateIndex++;
        }
        rotateIndex++;
        rotateIndex = rotateIndex % size;
        return material;
    }

    public void stop() {
        stopped = true;
    }

    public void clearExposeFlags() {
        for (IMaterial imaterial : materials) {
            imaterial.clearExposeFlag();
        }
    }

    private void requestCms() {
        // The query carries code=screensaver and the app version, and the host and path come from
        // DomainUtil and a string resource.
        String url = UrlBuilder.joinUrl(
                DomainUtil.httpHost("vod"),
                ResManager.getInstance().getString(R.string.screen_saver_service),
                new com.lib.util.UrlBuilder().addParam("code", "screensaver")
                        .addParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()))
        );
        HttpRequest.getRequest(url, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int resultCode, String errorMsg, boolean success, T object) {
                if (success) {
                    ServiceManager.getLogService().develop(TAG, "cms json success");
                    @SuppressWarnings("unchecked")
                    List<IMaterial> materials = (List<IMaterial>) object;
                    CmsManager.this.materials = materials;

                    // Cache matching and downloading are queued through the event helper instead
                    // of running inside this callback.
                    EventParams eventParams = new EventParams(null, null, EventParams.EVENT_PRIORITY.NORMAL, new CmsCacheTask());
                    AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
                } else {
                    ServiceManager.getLogService().develop(TAG, "cms json error");
                }
            }
        }, new InputOutputTask[] {
                new CmsParseTask(duration)
        });
    }

    /**
     * "cms_" files that match a material are kept and mark it ready, and every other "cms_" file
     * is deleted, so the cache holds only files for the current list. cacheDir must exist, since
     * listFiles returns null otherwise.
     */
    protected void cleanupCache() {
        Map<String, File> unused = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        for (File file : cacheDir.listFiles()) {
            if (file.isFile()) {
                String name = file.getName();
                if (name.startsWith("cms_")) {
                    unused.put(name, file);
                    files.put(name, file);
                }
            }
        }

        for (IMaterial material : materials) {
            String fileName = material.getFileName();
            if (files.containsKey(fileName)) {
                ServiceManager.getLogService().develop(TAG, "reuse cache: " + fileName);
                material.setReady();
                unused.remove(fileName);
                anyReady = true;
            }
        }

        for (Map.Entry<String, File> entry : unused.entrySet()) {
            ServiceManager.getLogService().develop(TAG, "delete unused: " + entry.getKey());
            entry.getValue().delete();
        }
    }

    private void downloadNext() {
        if (!stopped) {
            int size = materials.size();
            // Because downloadIndex is never reset, the scan covers at most two passes over the
            // list in total. With three materials it checks indices 0 to 5, giving each unready
            // material up to two tries. An empty list gives a limit of 0, and nothing starts.
            int limit = size * 2;
            while (downloadIndex < limit) {
                IMaterial material = materials.get(downloadIndex % size);
                if (!material.isReady()) {
                    ServiceManager.getLogService().develop(TAG, "download start: " + material.getFileName());
                    File file = new File(cacheDir, material.getFileName());
                    // Only one download is started here; the listener resumes the loop.
                    FileDownLoadManager.download(material.getUrl(), file.getAbsolutePath(), downloadListener);
                    break;
                }
                downloadIndex++;
            }
        }
    }

    private FileDownLoadListener downloadListener = new FileDownLoadListener() {
        @Override
        public void onFileLoad(boolean result, FileDownLoadParams params) {
            if (result) {
                ServiceManager.getLogService().develop(TAG, "download success: " + params.getFilePath());
                // downloadIndex is read before it is advanced below, since it still points at the
                // material whose download just ended.
                materials.get(downloadIndex % materials.size()).setReady();
                anyReady = true;
            } else {
                ServiceManager.getLogService().develop(TAG, "download fail: " + params.getFilePath());
            }
            downloadIndex++;
            downloadNext();
        }

        @Override
        public void onFileLoadEnd(boolean result, FileDownLoadParams params) {

        }
    };

    class CmsCacheTask extends InputOutputTask {
        @Override
        public <Params> void inputs(Params params) {}

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        @Override
        public boolean doTask() {
            cleanupCache();
            downloadNext();
            return true;
        }
    }
}
