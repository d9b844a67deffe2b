/*
 * Writes a downloaded byte array from FileDownLoadParams to its file path and, when an expected
 * MD5 is set, checks the written file against it. inputs must supply the params before doTask
 * runs. outputs hands back the same object, so later tasks see the same path and bytes.
 */
package com.lib.util.filedownload;

import android.text.TextUtils;

import com.lib.file.Md5Utils;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileWriteTask extends InputOutputTask {
	public static final String TAG = "FileWriteTask";
	private FileDownLoadParams fileInfo;

	@Override
	public <Params> void inputs(Params in) {
		fileInfo = (FileDownLoadParams) in;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <TResult> TResult outputs() {
		return (TResult) fileInfo;
	}

	@Override
	public boolean doTask() {
		// Stays false when no params were given or when any step below throws, including an MD5
		// mismatch.
		boolean result = false;
		if (fileInfo != null) {
			try {
				final byte[] bytes = fileInfo.getBytes();
				File file = new File(fileInfo.getFilePath());
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = new ByteArrayInputStream(bytes);
				try {
					byte[] buf = new byte[1024];
					int length = -1;
					// Copies in 1024-byte chunks: 2500 bytes are written as 1024, 1024 and 452.
					while ((length = is.read(buf)) != -1) {
						fos.write(buf, 0, length);
					}
				} finally {
					fos.close();
				}
				is.close();
				// Runs after fos is closed, so the hash covers the complete file.
				validateMd5();
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	private void validateMd5() throws FileDownLoadException {
		if (!TextUtils.isEmpty(fileInfo.getMd5())) {
			String md5 = null;
			try {
				md5 = Md5Utils.md5File(new File(fileInfo.getFilePath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			ServiceManager.getLogService().develop(TAG,
					"file path: " + fileInfo.getFilePath() + "| original md5: " + md5 + " | downLoad md5: "
							+ fileInfo.getMd5());
			// A null hash from a failed read counts as a mismatch. The file is deleted so no
			// unverified file stays, and the exception makes doTask return false.
			if (md5 == null || !md5.equalsIgnoreCase(fileInfo.getMd5())) {
				deleteFile(fileInfo.getFilePath());
				throw new FileDownLoadException("md5 check failed,need retry");
			}
		}
	}

	private void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
