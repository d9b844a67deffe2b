/*
 * Checked failure signal that FileDownloadTask uses to trigger its retry.
 */
package com.lib.util.filedownload;

class FileDownLoadException extends Exception {

	public FileDownLoadException(String detailMessage) {
		super(detailMessage);
	}

}
