/*
 * Downloads the params' URL to a ".tmp" file beside the target, checks its md5 when one is
 * expected, then renames it to the target path. With caching on, a non-empty target that passes
 * the same check skips the network. Failures surface as FileDownLoadException, which doTask
 * catches and retries by recursion before returning false. The params pass through unchanged to
 * the next task.
 */
package com.lib.util.filedownload;

import android.text.TextUtils;

import com.app.domain.DomainHttpTask;
import com.lib.file.Md5Utils;
import com.lib.service.ServiceManager;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;

import java.io.File;
import java.io.IOException;

public class FileDownloadTask extends InputOutputTask {

	public static final String TAG = "resourceDownLoadCheck";

	private FileDownLoadParams params; // 输入参数
	/**
	 * With 1, doTask makes at most two attempts: the first failure sees 1 > 0 and retries, the
	 * second sees 0.
	 */
	private int retryCount = 1; // 重试次数
	private IHttpRequest.DownloadProgressCallback progressCallback;

	public FileDownloadTask() {
	}

	public FileDownloadTask(IHttpRequest.DownloadProgressCallback callback) {
		progressCallback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <Params> void inputs(Params params) {
		this.params = (FileDownLoadParams) params;
	}

	@Override
	public <TResult> TResult outputs() {
		return (TResult) this.params;
	}

	@Override
	public boolean doTask() {
		boolean result = false;
		// Null params give false without any attempt.
		if (this.params != null) {
			try {
				downloadFile();
				result = true;
			} catch (FileDownLoadException e) {
				if (this.retryCount-- > 0) {
					result = doTask();
				}
			}
		}
		return result;
	}

	private void downloadFile() throws FileDownLoadException {
		try {
			File tmpFile = new File(params.getTempFilePath());
			// Removes a temp file left by an earlier attempt before downloading again.
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			if (!useCacheIfValid()) {
				HttpTaskParams httpTaskParams = new HttpTaskParams();
				httpTaskParams.url = params.getUrl();
				httpTaskParams.userAgent = params.getTempFilePath();
				httpTaskParams.requestType = HttpTaskParams.RequestType.DOWNLOAD;
				HttpTaskResult result = new DomainHttpTask(progressCallback).sendRequest(httpTaskParams);
				// Only status 200 succeeds; any other code or a null result fails with the server
				// message or a generic one.
				if (result != null && result.getStatusCode2() == 200) {
					// Checked on the temp file, so a bad download never replaces the target; the
					// mismatching temp file is deleted.
					verifyMd5(this.params.getTempFilePath());
					renameToFinal();
				} else {
					if (result != null)
						throw new FileDownLoadException(result.getMessage());
					else
						throw new FileDownLoadException("file download failed");
				}
			}
		} catch (Exception e) {
			// Folds every failure, including md5 and rename ones, into the single type doTask
			// retries on.
			throw new FileDownLoadException(e.getMessage());
		}
	}

	private void renameToFinal() throws FileDownLoadException {
		File tmpFile = new File(params.getTempFilePath());
		File finalFile = new File(params.getFilePath());
		try {
			if (tmpFile.exists()) {
				tmpFile.renameTo(finalFile);
			}
		} catch (Exception e) {
			throw new FileDownLoadException("file rename failed");
		}
		// Success is judged here, by the target existing and being non-empty.
		if (!finalFile.exists() || finalFile.length() == 0) {
			throw new FileDownLoadException("file rename failed,not exists or zero");
		}
	}

	private boolean useCacheIfValid() {
		boolean result = false;
		if (this.params.isUseCache()) {
			try {
				File cacheFile = new File(params.getFilePath());
				if (cacheFile.exists() && cacheFile.length() > 0) {
					ServiceManager.getLogService().develop(TAG,
							"downLoad cache: " + params.getFilePath() + " check md5");
					// A mismatch deletes the cached file and leads to a fresh download.
					verifyMd5(this.params.getFilePath());
					result = true;
				}
			} catch (Exception e) {
				ServiceManager.getLogService().develop(TAG, "load cache error");
				result = false;
			}
		}
		return result;
	}

	private void verifyMd5(String fileName) throws FileDownLoadException {
		String fileMd5 = null;
		// An empty expected md5 skips the check; the comparison ignores hex-digit case.
		if (!TextUtils.isEmpty(params.getMd5())) {
			try {
				fileMd5 = Md5Utils.md5File(new File(fileName));
			} catch (IOException e) {
				e.printStackTrace();
			}
			ServiceManager.getLogService()
					.develop(TAG, "downLoad url: " + params.getUrl() + "| original md5: " + fileMd5 + " | downLoad md5: "
							+ params.getMd5());
			if (fileMd5 == null || !fileMd5.equalsIgnoreCase(params.getMd5())) {
				deleteFile(fileName);
				throw new FileDownLoadException("md5 check failed,need retry");
			}
		}
	}

	private void deleteFile(String fileName) {
		File check = new File(fileName);
		if (check.exists()) {
			check.delete();
		}
	}

}
