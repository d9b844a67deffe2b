/*
 * Plain data model of an upgrade response: a status and a message, then apps with host and plugin
 * versions, each listing its files by size, MD5, URL and CPU type, all kept as strings.
 */
package com.quadarix.android.config.modle;

import java.util.List;

public class UpgradeConfig {
	public int status;
	public String message;
	public List<AppItem> apps;

	public static class AppItem {
		public String name;
		public String hostVersion;
		public String pluginVersion;
		public String description;
		public List<FileItem> files;
	}

	public static class FileItem {
		public String fileSize;
		public String fileMd5;
		public String fileUrl;
		public String cpuType;
	}
}
