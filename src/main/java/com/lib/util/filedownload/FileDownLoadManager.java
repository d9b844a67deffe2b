/*
 * Starts download jobs and fans out their results. Each entry point registers its listener under a
 * key in pendingListeners. Only the first registration builds FileDownLoadParams and queues a
 * linked task chain on the app's event helper; later callers join the waiting set. When the chain
 * reports back, feedbackListener removes the whole set and notifies it, so the key can be fetched
 * again afterwards.
 */
package com.lib.util.filedownload;

import android.text.TextUtils;

import com.lib.core.AppInitializer;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class FileDownLoadManager {
	public static final String TAG = "fileDownLoad";
	/**
	 * Keyed by URL, or by file name for writeBytes; an entry lives from the first registration
	 * until that job's feedback arrives.
	 */
	private static Hashtable<String, Set<FileDownLoadListener>> pendingListeners = new Hashtable<String, Set<FileDownLoadListener>>();

	private static EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
		@Override
		public <T> void processFeedback(int status, String result, boolean boolValue, T t) {
			if (t != null && t instanceof FileDownLoadParams) {
				final FileDownLoadParams fileParams = (FileDownLoadParams) t;
				Set<FileDownLoadListener> listenerList;
				synchronized (FileDownLoadManager.class) {
					// Removing under the class lock pairs with the synchronized registration, so a
					// later caller starts a fresh job instead of joining a set that is never
					// notified again.
					listenerList = pendingListeners.remove(fileParams.getUrl());
				}
				if (listenerList != null) {
					// Listeners run outside the lock, on whatever thread delivers feedback.
					for (FileDownLoadListener listener : listenerList) {
						if (listener != null) {
							listener.onFileLoad(boolValue, fileParams);
						}
					}
					for (FileDownLoadListener listener : listenerList) {
						if (listener != null) {
							listener.onFileLoadEnd(boolValue, fileParams);
						}
					}
				}
				// The maker listener also receives the tag and file path, independent of the
				// per-URL listeners.
				if (fileParams.getListener() != null) {
					fileParams.getListener().onFileMake(boolValue, fileParams.getTag(), fileParams.getFilePath());
				}
			}
		}
	};

	public static void download(final String url, String fileName, FileDownLoadListener listener) {
		startDownload(false, 0, url, fileName, null, listener);
	}

	public static void download(final String url, String fileName, String md5, FileDownLoadListener listener) {
		startDownload(false, 0, url, fileName, md5, listener);
	}

	public static void downloadAndUnzip(int mode, final String url, String filePath, FileDownLoadListener listener) {
		startDownload(true, mode, url, filePath, null, listener);
	}

	public static void downloadAndUnzip(int mode, final String url, String filePath, String md5,
			FileDownLoadListener listener) {
		startDownload(true, mode, url, filePath, md5, listener);
	}

	public synchronized static void startDownload(boolean unzip, int mode, final String url, String fileName,
			String md5, FileDownLoadListener listener) {
		if (registerListener(url, listener)) {
			FileDownLoadParams params = new FileDownLoadParams(md5, url, fileName, mode);
			// A non-empty md5 enables the cache, so a matching existing file is reused without a
			// request.
			if (!TextUtils.isEmpty(md5)) {
				params.setUseCache(true);
			}
			params.setUnzip(unzip);
			runTasks(params);
		}
	}

	/**
	 * If the URL is already pending, these params are dropped and only the listener is kept.
	 */
	public synchronized static void submit(FileDownLoadParams params, FileDownLoadListener listener) {
		if (registerListener(params.getUrl(), listener)) {
			runTasks(params);
		}
	}

	public synchronized static void downloadWithMaker(final String url, String tag, String fileName, String md5,
			boolean useCache, FileDownLoadListener listener, FileMakeListener makerListener) {
		if (registerListener(url, listener)) {
			// This constructor leaves unzip false, so with a file path the chain is download then
			// in-memory read.
			FileDownLoadParams params = new FileDownLoadParams(md5, url, fileName);
			params.setLoadToMemory(true);
			params.setTag(tag);
			params.setUseCache(useCache);
			params.setListener(makerListener);
			runTasks(params);
		}
	}

	public synchronized static void downloadToMemory(final String url, long size, FileDownLoadListener listener) {
		if (registerListener(url, listener)) {
			FileDownLoadParams params = new FileDownLoadParams(url, size);
			params.setLoadToMemory(true);
			runTasks(params);
		}
	}

	public synchronized static void writeBytes(byte[] bs, final String fileName, String md5,
			FileDownLoadListener listener) {
		// Keyed by file name; the params' url is set to the same name, so feedback removes this
		// entry.
		if (registerListener(fileName, listener)) {
			FileDownLoadParams params = new FileDownLoadParams(bs, fileName, md5);
			ArrayList<InputOutputTask> tasks = new ArrayList<InputOutputTask>();
			tasks.add(new FileWriteTask());
			EventParams eventParams = new EventParams(tasks, params, feedbackListener, EventParams.EVENT_PRIORITY.NORMAL);
			AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
		}
	}

	private synchronized static void runTasks(FileDownLoadParams params) {
		ArrayList<InputOutputTask> tasks = new ArrayList<InputOutputTask>();
		// Cases: path plus unzip gives download then unzip; path plus loadToMemory gives download
		// then cache read; no path plus loadToMemory gives memory download; otherwise, with no
		// path, the chain is empty.
		if (params.getFilePath() != null) {
			tasks.add(new FileDownloadTask());
			if (params.isUnzip()) {
				tasks.add(new UnZipTask());
			} else {
				if (params.isLoadToMemory()) {
					tasks.add(new CacheReadTask());
				}
			}
		} else {
			if (params.isLoadToMemory()) {
				tasks.add(new MemoryDownloadTask());
			}
		}
		EventParams eventParams = new EventParams(tasks, params, feedbackListener, EventParams.EVENT_PRIORITY.NORMAL);
		AppInitializer.getEventHelper().executeLinkedEvent(eventParams);
	}

	/**
	 * True only for a key's first registration. A null listener is stored but skipped at feedback;
	 * the HashSet drops a listener already waiting, so it is called once.
	 */
	private synchronized static boolean registerListener(final String url, FileDownLoadListener listener) {
		if (pendingListeners.containsKey(url)) {
			pendingListeners.get(url).add(listener);
			return false;
		} else {
			Set<FileDownLoadListener> listSet = new HashSet<FileDownLoadListener>();
			pendingListeners.put(url, listSet);
			listSet.add(listener);
		}
		return true;
	}
}
