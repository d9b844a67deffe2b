/*
 * Downloads each resource in a RegeditInfo and unpacks it into its own folder under the app's
 * files directory. Each item gets its own request chain, a download followed by an unzip, and
 * every chain reports to the same feedback.
 */
package com.lib.external.resource;

import android.content.Context;

import com.lib.data.model.RegeditInfo;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.filedownload.FileDownLoadParams;
import com.lib.util.filedownload.FileDownloadTask;
import com.lib.util.filedownload.UnZipTask;

import java.io.File;

public class RegeditResourceDownloader {
    static final String RESOURCE_DIR = "/regeditresource/";

    public static void download(EventParams.IFeedback feedback, RegeditInfo resource, Context context) {
        for (RegeditInfo.Data.Resource item : resource.data.resources) {
            // The path is filesDir + "/" + "/regeditresource/" + "/" + item.name, so two items
            // with the same name share one directory.
            String dir = context.getFilesDir().getAbsolutePath()
                    + File.separator + RESOURCE_DIR + File.separator + item.name;
            FileDownLoadParams fileDownLoadParams = new FileDownLoadParams(item.url, item.md5, dir);
            fileDownLoadParams.setUseCache(true);
            FileDownloadTask downloadTask = new FileDownloadTask();
            downloadTask.inputs(fileDownLoadParams);
            // The tasks run in array order, so the unzip step comes after the download task.
            HttpRequest.execute(feedback, new InputOutputTask[]{downloadTask, new UnZipTask()});
        }
    }
}
