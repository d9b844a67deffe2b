/*
 * Parses the device login reply and persists the returned device and user identifiers. doTask
 * reads the JSON in params. On a non-negative status it compares the ids with those in
 * preferences, and only when either changed does it update preferences and call
 * saveDeviceIdentity, which writes "deviceId;userId" to a file in up to three public storage
 * folders and to a system setting. It also starts push setup after a first login, records an
 * account id and the open time, and clears the stored userId on a negative status. Failures are
 * logged rather than thrown.
 */
package com.lib.external.device;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.lib.control.PageManager;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.PushManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 设备登录解析，获取设备id和userId
 */
public class DeviceLoginTask extends ControlledTask {

    /**
     * Tag for every log line published by this parser.
     */
    private String logTag = "DeviceLoginParser";

    @Override
    public boolean doTask() {
        boolean success = false;
        JSONObject jsonObject;
        try {
            // params is inherited from ControlledTask and holds the raw response body; malformed
            // JSON or a missing status throws and lands in the catch below.
            jsonObject = new JSONObject(params.getMessage());
            int status = jsonObject.getInt("status");
            // Zero counts as success, as do positive values.
            if (status >= 0) {
                // If data is absent, json is null and the first optString call throws, which the
                // catch logs as a parse error with success still false.
                JSONObject json = jsonObject.optJSONObject("data");
                //获取deviceId和userId
                String oldDeviceId = (String) DataStore.getPref("key_device_id", (Object) "");
                String oldUserId = (String) DataStore.getPref("userId", (Object) "");
                // Read before any write below, so an empty or missing stored userId marks this as
                // the first login even after the new userId is saved.
                boolean isFistLogin = TextUtils.isEmpty(oldUserId);//是否是首次登录
                String deviceId = json.optString("deviceId");
                String userId = json.optString("userId");
                // Both ids must match the stored ones to skip the writes; a change in either
                // rewrites both preferences and the external copies.
                if(oldDeviceId.equals(deviceId) && oldUserId.equals(userId)) {
                    //未改变
                }else{
                    //已更改
                    DataStore.putPref("userId", userId);
                    DataStore.putPref("key_device_id", deviceId);
                    saveDeviceIdentity(deviceId, userId);
                }
                ServiceManager.getLogService().publish(logTag, "userId = " + userId + ", device id = " + deviceId);

                //首次登录时初始化推送
                if(isFistLogin) {
                    // Push is initialized against the current top activity.
                    PushManager.getInstance().init(PageManager.getInstance().getTopActivity());
                }
                //SNM账号单独记录
                if(!TextUtils.isEmpty(userId)) {
                    // Set whenever the reply carries a userId, but derived from deviceId: deviceId
                    // "8821" is stored as "SNM_8821".
                    DataStore.putPref("snm_account_id", "SNM_" + deviceId);
                }

                //记录应用打开时间，每通过设备登录接口获取一次记录一次
                long deviceLoginTime = json.optLong("openTime");
                // optLong yields 0 when openTime is missing; the value is kept in memory only and
                // replaced on each successful login.
                DataStore.putMemory("device_login_open_time", deviceLoginTime);
                success = true;
            } else {
                //登录失败，清空userId
                DataStore.putPref("userId", "");
                ServiceManager.getLogService().publish(logTag, "006-002-0001-status error, status =  " + status);
            }
        } catch (Exception e) {
            // This also catches failures after the preferences were written, such as during push
            // setup, so a reply that was partly applied still returns false.
            ServiceManager.getLogService().publish(logTag, "006-002-0002-parse error, exception: " + e.toString());
        }
        return success;
    }

    /**
     * Copies the identity to external storage and to system settings. Each folder lookup is
     * guarded separately, so an Error from one does not stop the others. The settings write runs
     * whether or not storage is mounted, and anything thrown overall is logged, not propagated.
     */
    private void saveDeviceIdentity(String deviceId, String userId) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = null;
                try {
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                } catch (Error er) {
                    ServiceManager.getLogService().publish(logTag, "006-008-0004-DIRECTORY_DOCUMENTS, error: " + er.toString());

                }
                if (file != null) {
                    saveInfoToFile(file, deviceId, userId);
                }
                // Reset before each lookup so a failed lookup cannot reuse the previous folder and
                // write to it twice.
                file = null;
                try {
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                } catch (Error er) {
                    ServiceManager.getLogService().publish(logTag, "006-008-0004-DIRECTORY_DCIM, error: " + er.toString());

                }
                if (file != null) {
                    saveInfoToFile(file, deviceId, userId);
                }
                file = null;
                try {
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                } catch (Error er) {
                    ServiceManager.getLogService().publish(logTag, "006-008-0004-DIRECTORY_PICTURES, error: " + er.toString());
                }
                if (file != null) {
                    saveInfoToFile(file, deviceId, userId);
                }
            } else {
                ServiceManager.getLogService().publish(logTag, "setDeviceIdToSD, sd card is not mounted.");
            }
            Context context = CommonUtil.getAppContext();
            if (context != null) {
                // Same format as the files, e.g. "8821;u42".
                String content = deviceId + ";" + userId;
                // If the system refuses this write, the exception is caught by the handlers below,
                // after the file copies were already made.
                Settings.System.putString(context.getContentResolver(),
                        DeviceLoginRequest.KEY_SETTING_SYSTEM_DEVICE_ID, content);
                ServiceManager.getLogService().publish(logTag, "save, content = " + content);
            } else {
                ServiceManager.getLogService().publish(logTag, "setSettingsSystem, context is null.");
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "006-008-0006-setDeviceIdToSD" + e.toString());
        } catch (Error errer) {
            ServiceManager.getLogService().publish(logTag, "006-008-0006-setDeviceIdToSD" + errer.toString());
        }
    }

    /**
     * Writes "deviceId;userId" to the device id file inside folder leiFile, creating the file when
     * absent. An existing file is opened without append, so it ends up holding only the latest
     * pair.
     */
    private void saveInfoToFile(File leiFile, String deviceId, String userId) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            ServiceManager.getLogService().publish(logTag, "saveInfo，sdCard path = " + leiFile.getPath());
            if (leiFile != null) {
                // For the Documents folder this gives <Documents path>/YouSeeMoreID.txt.
                File file = new File(leiFile.getPath() + "/" + DeviceLoginRequest.FILE_NAME_DEVICE_ID);
                boolean canWrite = true;
                // canWrite stays true for an existing file and becomes false only when creation
                // reports the file was not made.
                if (!file.exists()) {
                    canWrite = file.createNewFile();
                }
                ServiceManager.getLogService().publish(logTag, "saveInfo, canWrite = " + canWrite);
                if (canWrite) {
                    out = new FileOutputStream(file);
                    // Bytes come from the platform default charset.
                    out.write((deviceId + ";" + userId).getBytes());
                }
            } else {
                ServiceManager.getLogService().publish(logTag, "006-008-0005-saveInfo, sd card is not mounted.");

            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "006-008-0005-saveInfo" + e.toString());
        } finally {
            // Closes whatever stream was opened; a close failure is logged and not rethrown.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                ServiceManager.getLogService().publish(logTag, "006-008-0005-saveInfo，" + " close file exception: " + e.toString());
            }
        }

    }


}
