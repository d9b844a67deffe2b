package com.quadarix.android.config.modle;

import java.util.List;

public class UpgradeConfig {
	public int version;
	public String message;
	public List<AppItem> apps;

	public static class AppItem {
		public String name;
		public String url;
		public String md5;
		public String sha1;
		public List<FileItem> files;
	}

	public static class FileItem {
		public String name;
		public String path;
		public String md5;
		public String sha1;
	}
}
