/*
 * Fetches open-screen ad images into app-private storage. Each file is named by the material's md5
 * and kept in one image directory under the app files dir. downLoadFile saves a file and reports
 * the outcome to OpenScreenBILogHelper. downLoadByte instead keeps the fetched bytes, decodes them
 * into a Bitmap for an AdDownloadCallback, then writes them to the same path. Because downLoadByte
 * stores its callback and material in fields that the shared listener mDownloadFeedback reads,
 * each result goes to the most recent caller. syncOpenScreenAdList lists local files, deletes
 * those whose id is not an md5 in the given list, then downloads every item.
 */
package com.lib.ad.open;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lib.ad.open.define.AdDefine;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.filedownload.FileDownLoadListener;
import com.lib.util.filedownload.FileDownLoadManager;
import com.lib.util.filedownload.FileDownLoadParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenScreenAdFileDownLoad {

    private static final String TAG = "OpenScreenAdFileDownLoad";

    private static final String TYPE_MORETV_AD = "moretv_ad";

    private static OpenScreenAdFileDownLoad mOpenScreenAdFileDownload;

    private List<AdDefine.TvbOpenScreenItem> mAdvertisementList = null;

    /**
     * Maps a local file id (the file name before its last dot) to its absolute path. getAdDirFile
     * fills it, and syncOpenScreenAdList reads it to find the file to delete.
     */
    private Map<String, String> mAdFiles = null;

    /**
     * Set by every downLoadByte call, even for invalid input, and read later by mDownloadFeedback.
     * A call that starts before an earlier download ends replaces both, so the earlier result goes
     * to the newer callback and is written under the newer material's md5.
     */
    private AdDownloadCallback mAdDownloadCallback=null;

    private AdDefine.Material mInfo;

    private OpenScreenAdFileDownLoad() {
        mAdFiles = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static OpenScreenAdFileDownLoad getInstance() {
        if (mOpenScreenAdFileDownload == null) {
            mOpenScreenAdFileDownload = new OpenScreenAdFileDownLoad();
        }
        return mOpenScreenAdFileDownload;
    }

    public void downLoadFile(final AdDefine.Material info) {

        // Both the URL and the md5 are required, since the md5 names the target file and is passed
        // to the download. Otherwise nothing is fetched and nothing is reported.
        if(info==null ||TextUtils.isEmpty(info.getImageUrl())|| TextUtils.isEmpty(info.md5)){
            return;
        }

        ServiceManager.getLogService().develop(TAG, "downLoadFile : url = " + info.getImageUrl());

        // The target path is <files dir>/image/<md5>. The creative id is sent as both id and
        // extra, with "success" or "failure" as the status. onFileLoadEnd does nothing.
        FileDownLoadManager.download(info.getImageUrl(), getAdFilePath(info),info.md5, new FileDownLoadListener() {
            @Override
            public void onFileLoad(boolean success, FileDownLoadParams fileTask) {
                if (success) {
                    OpenScreenBILogHelper.uploadAdMaterialDownload("" + info.creativeId, ""+info.creativeId, "success");
                } else {
                    OpenScreenBILogHelper.uploadAdMaterialDownload("" + info.creativeId,""+ info.creativeId, "failure");
                }
            }

            @Override
            public void onFileLoadEnd(boolean success, FileDownLoadParams fileTask) {

            }
        });
    }

    /**
     * Unlike downLoadFile, an empty md5 is not rejected here. Invalid input gets onBitMap(null) at
     * once; otherwise the result arrives through mDownloadFeedback.
     */
    public void downLoadByte(final AdDefine.Material info,final AdDownloadCallback adDownloadCallback) {
        // Stored before validation so mDownloadFeedback can reach them when the download
        // completes.
        mAdDownloadCallback=adDownloadCallback;
        mInfo=info;

        if(info==null ||TextUtils.isEmpty(info.getImageUrl())){
            if(mAdDownloadCallback!=null){
                mAdDownloadCallback.onBitMap(null);
            }
            return;
        }

        ServiceManager.getLogService().develop(TAG, "downLoadFile : url = " + info.getImageUrl());

        // The file is kept under its md5 as a cache and read back into memory for the feedback.
        FileDownLoadManager.downloadWithMaker(info.getImageUrl(), null, getAdFilePath(info), info.md5, true, mDownloadFeedback, null);
    }

    /**
     * Shared by every downLoadByte call. On success with non-empty bytes, the bytes are decoded
     * and handed to the callback first, then written to the md5 path of mInfo. A failed download,
     * a null task or empty bytes each give onBitMap(null).
     */
    private FileDownLoadListener mDownloadFeedback=new FileDownLoadListener() {
        @Override
        public void onFileLoad(boolean success, FileDownLoadParams fileTask) {
            ServiceManager.getLogService().develop(TAG, "mDownloadFeedback : success = " + success);
            if(success){
                if(fileTask!=null){
                    byte[] bytes=fileTask.getBytes();
                    if(bytes!=null &&bytes.length>0){
                        // decodeByteArray returns null when the bytes are not a decodable image,
                        // so the callback can still get null on this path.
                        Bitmap bmpDefaultPic = BitmapFactory.decodeByteArray(fileTask.getBytes(), 0, fileTask.getBytes().length);
                        if(mAdDownloadCallback!=null){
                            mAdDownloadCallback.onBitMap(bmpDefaultPic);
                        }
                        if(mInfo!=null){
                            // Runs only after the callback has been given the bitmap. The path and
                            // md5 come from mInfo, the material of the latest downLoadByte call.
                            FileDownLoadManager.writeBytes(bytes,getAdFilePath(mInfo),mInfo.md5,null);
                        }
                    }else {
                        if(mAdDownloadCallback!=null){
                            mAdDownloadCallback.onBitMap(null);
                        }
                    }
                }else {
                    if(mAdDownloadCallback!=null){
                        mAdDownloadCallback.onBitMap(null);
                    }
                }
            }else {
                if(mAdDownloadCallback!=null){
                    mAdDownloadCallback.onBitMap(null);
                }
            }

        }

        @Override
        public void onFileLoadEnd(boolean success, FileDownLoadParams fileTask) {

        }
    };

    /**
     * Example: md5 "abc" gives "<files dir>/image/abc", with no extension. A null material gives
     * an empty string.
     */
    public String getAdFilePath(AdDefine.Material adInfo) {
        return adInfo != null ? getFileDirPath(AdDefine.PICTURE) + "/" + adInfo.md5 : "";
    }

    /**
     * The type argument is not used, so every type maps to the same image directory.
     */
    private String getFileDirPath(String type) {
        String adPath = CommonUtil.getAppContext().getFilesDir().getAbsolutePath() + "/image";
        File file = new File(adPath);
        // The permission command runs only when the directory is missing, right after it is
        // created. An exception from exec is logged and the path is still returned.
        if (!file.exists()) {
            file.mkdir();
            try {
                exec("chmod" + " " + "777" + " " + file);
            } catch (Exception e) {
                e.printStackTrace();
                ServiceManager.getLogService().develop(TAG, "file Permission: " + e.toString());
            }
        }
        return adPath;
    }

    /**
     * Does nothing for a null or empty list, so no local file is deleted then. Deletion runs
     * before the downloads, so the listing reflects only the files present before this sync.
     */
    private void syncOpenScreenAdList(List<AdDefine.TvbOpenScreenItem> list) {
        if (list != null && list.size() > 0) {
            for (String itemDelete : needDeleteFileList(list)) {
                // needDeleteFileList has just refreshed mAdFiles through getAdDirFile, so each id
                // resolves to a path found in this listing.
                deleteFile(mAdFiles.get(itemDelete));
            }
            for (AdDefine.TvbOpenScreenItem item : list) {
                downLoadFile(item.getMaterial());
            }
        }
    }

    private void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Example: local ids [a, b] and list md5s [b, c] give [a]. The md5 is converted with "" +, so
     * a null md5 becomes the string "null".
     */
    private List<String> needDeleteFileList(List<AdDefine.TvbOpenScreenItem> list) {
        List<String> fileList = getLocalAdFiles();
        List<String> adMd5List = new ArrayList<>();
        for (AdDefine.TvbOpenScreenItem item : list) {
            adMd5List.add("" + item.getMaterial().md5);
        }
        fileList.removeAll(adMd5List);
        return fileList;
    }

    private ArrayList<String> getLocalAdFiles() {
        ArrayList<String> adVideoList = new ArrayList<>();
        List<String> pictureList = getAdDirFile(getFileDirPath(AdDefine.PICTURE));
        adVideoList.addAll(pictureList);
        return adVideoList;
    }

    private List<String> getAdDirFile(String path) {
        List<String> fileIds = new ArrayList<>();
        File fileDir = new File(path);
        // listFiles returns null when the path is not a readable directory, which yields an empty
        // list.
        File[] files = fileDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.isDirectory()) {
                    // Only plain files with a dot in the name count: "abc.jpg" gives id "abc", and
                    // a name without a dot is skipped. Each counted file is also recorded in
                    // mAdFiles.
                    int pos = f.getName().lastIndexOf(".");
                    if (pos >= 0) {
                        String fileId = f.getName().substring(0, pos);
                        mAdFiles.put(fileId, f.getAbsolutePath());
                        fileIds.add(fileId);
                    }
                }
            }
        }
        return fileIds;
    }

    /**
     * Wraps the command in an ExecTask and passes it to HttpRequest.execute as a one-element task
     * array, with null as the first argument.
     */
    public void exec(final String cmd) {
        HttpRequest.execute(null, new InputOutputTask[]{new ExecTask(cmd)});
    }

    public class ExecTask extends InputOutputTask {

        private String mCmd;

        public ExecTask(String cmd) {
            mCmd = cmd;
        }

        @Override
        public boolean doTask() {
            ServiceManager.getLogService().develop(TAG, "cmd:" + mCmd);
            Process process = null;
            BufferedReader reader = null;
            try {
                // Runtime.exec(String) splits the command on whitespace, so the chmod string
                // becomes the program plus its two arguments.
                process = Runtime.getRuntime().exec(mCmd);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                // Standard output is read to its end and each line is logged; the error stream is
                // not read.
                while ((line = reader.readLine()) != null) {
                    ServiceManager.getLogService().develop(TAG, "burrerfer:  " + line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
            // Returns false on every path, whatever the command's result.
            return false;
        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        @Override
        public <Params> void inputs(Params params) {

        }
    }

    /**
     * onBitMap receives the decoded image, or null when the material is invalid or the download,
     * the bytes or the decoding fails.
     */
    public interface AdDownloadCallback{
        public void onBitMap(Bitmap bmp);
    }

}
