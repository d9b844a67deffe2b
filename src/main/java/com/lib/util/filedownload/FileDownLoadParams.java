/*
 * Mutable job description shared by every task in one chain: inputs such as url, target path,
 * expected md5, extract mode and flags, plus loaded bytes as output. Each constructor fills only
 * its own fields; the rest keep the defaults below.
 */
package com.lib.util.filedownload;

public class FileDownLoadParams {

	/**
	 * An empty md5 makes FileDownloadTask skip the hash check.
	 */
	private String md5 = "";
	private String url = "";
	private String filePath;
	/**
	 * 0 extracts beside the zip; other values extract into a folder named after it.
	 */
	private int extractMode = 0;
	private byte[] bytes;
	private boolean useCacheFlag;
	private boolean unzip;
	private boolean loadToMemory;
	/**
	 * Stays -1 unless the in-memory constructor or setSize sets it.
	 */
	private long size = -1;
	private String tag;
	private FileMakeListener listener;



	public FileDownLoadParams(String url, long aSize) {
		this.url = url;
		this.size = aSize;
	}

	public FileDownLoadParams(String md5, String url, String filePath) {
		this.md5 = md5;
		this.url = url;
		this.filePath = filePath;
	}

	public FileDownLoadParams(String md5, String url, String filePath, int mode) {
		this.md5 = md5;
		this.url = url;
		this.filePath = filePath;
		this.extractMode = mode;
	}

	/**
	 * For a write job the file name fills both filePath and url, since the manager keys listeners
	 * by url.
	 */
	public FileDownLoadParams(final byte[] bytes, String fileName, String md5) {
		this.bytes = bytes;
		this.filePath = fileName;
		this.url = fileName;
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Download target before the final rename, deleted at the start of each attempt.
	 */
	public String getTempFilePath() {
		return filePath + ".tmp";
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getExtractMode() {
		return extractMode;
	}

	public void setExtractMode(int extractMode) {
		this.extractMode = extractMode;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * When true, a non-empty file already at filePath that passes the md5 check replaces the
	 * download.
	 */
	public boolean isUseCache() {
		return useCacheFlag;
	}

	public void setUseCache(boolean useCache) {
		this.useCacheFlag = useCache;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public FileMakeListener getListener() {
		return listener;
	}

	public void setListener(FileMakeListener listener) {
		this.listener = listener;
	}

	public boolean isUnzip() {
		return unzip;
	}

	public void setUnzip(boolean unzip) {
		this.unzip = unzip;
	}

	public boolean isLoadToMemory() {
		return loadToMemory;
	}

	public void setLoadToMemory(boolean loadToMemory) {
		this.loadToMemory = loadToMemory;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long aSize) {
		this.size = aSize;
	}
}
