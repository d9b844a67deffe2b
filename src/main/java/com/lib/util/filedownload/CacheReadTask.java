/*
 * Reads the whole file at the params' path into memory and stores the bytes on the same params,
 * which it returns as output for later steps and feedback. Read failures are ignored and doTask
 * returns true regardless. If opening the file fails, os stays null and the params keep their
 * earlier bytes.
 */
package com.lib.util.filedownload;

import com.lib.trans.event.task.InputOutputTask;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class CacheReadTask extends InputOutputTask {

	private FileDownLoadParams params;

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
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			is = new FileInputStream(params.getFilePath());
			os = new ByteArrayOutputStream();
			IoUtils.copyStream(is, os, null);
			params.setBytes(os.toByteArray());
		} catch (Exception e) {
			// 读取失败时忽略
		} finally {
			IoUtils.closeSilently(os);
			IoUtils.closeSilently(is);
		}
		if (os != null) {
			params.setBytes(os.toByteArray());
		}
		return true;
	}

}
