/*
 * Keeps a dex file in the app's private files directory in step with a required version.
 * checkDexVersion drops the stored file and records the new version when the stored version is
 * empty or lower. dexFileExists reports presence, and copyDexFromAssets writes the bundled asset
 * of the same name. Together they let a stale copy be removed and replaced from assets.
 */
package com.lib.util.dex;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.PluginReporter;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DexLoadUtil {
	private static final String TAG = "DexLoadUtil";

	public static void checkDexVersion(String prefVersion, String dexFileVersion, String dexFile) {
		try {
			ServiceManager.getLogService().publish(TAG,
					"check current dex version is:" + prefVersion + ", need use version is:" + dexFileVersion);
			// 当前版本为空或低于所需版本时，删除旧的dex文件并保存新版本号
			if (TextUtils.isEmpty(prefVersion) || prefVersion.compareTo(dexFileVersion) < 0) {
				// Same path construction as the other two methods, so all three act on one file.
				String filePath = CommonUtil.getAppContext().getFilesDir().getPath() + File.separator + dexFile;
				File dexFile1 = new File(filePath);
				if (dexFile1 != null) {
					if (dexFile1.exists()) {
						dexFile1.delete();
					}
					ServiceManager.getLogService().publish(TAG, "save dex version is:" + dexFileVersion);
					// Recorded even when no file existed, so a later check against the same
					// version does nothing.
					DataStore.putPref("bestv_auth_dex_version", dexFileVersion);
				}
			}
		} catch (Exception e) {
			// Failures are logged and swallowed; callers get no signal.
			ServiceManager.getLogService().publish(TAG, "check DexFile version error：", e);
		}
	}

	public static boolean dexFileExists(String aDexFileName) {
		String filePath = CommonUtil.getAppContext().getFilesDir().getPath() + File.separator + aDexFileName;
		File dexFile = new File(filePath);
		if (dexFile != null && dexFile.exists()) {
			return true;
		}
		return false;
	}

	public static void copyDexFromAssets(String aDexFileName) {
		ServiceManager.getLogService().publish(TAG, "ready to copy Dex!");
		InputStream myInput = null;
		FileOutputStream myOutput = null;
		try {
			// The asset name doubles as the target file name; FileOutputStream overwrites any
			// existing file.
			myInput = CommonUtil.getAppContext().getResources().getAssets().open(aDexFileName);
			String filePath = CommonUtil.getAppContext().getFilesDir().getPath() + File.separator + aDexFileName;
			myOutput = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
            int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			PluginReporter.report("bestv", "copy", true, "success");
		} catch (Exception e) {
			// The partial file is closed and deleted so dexFileExists will not report a truncated
			// copy.
			PluginReporter.report("bestv", "copy", false, e.getMessage());
			ServiceManager.getLogService().publish(TAG, "copy dex error = ", e);
			if (myOutput != null) {
				IoUtils.closeSilently(myOutput);
				new File(CommonUtil.getAppContext().getFilesDir(), aDexFileName).delete();
			}
		} finally {
			if (myOutput != null) {
				IoUtils.closeSilently(myOutput);
			}
			if (myInput != null) {
				IoUtils.closeSilently(myInput);
			}
		}
	}

}
