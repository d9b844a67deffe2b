/*
 * States an APK can report, from install checks and download progress.
 */
package com.app.tools.app.model;

public enum  ApkStatus {
	NOT_INSTALLED,
	TO_UPDATE,
	LATEST,
	DOWNLOADING,
	DOWNLOADED,
	UNKNOWN
}
