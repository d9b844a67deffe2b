/*
 * Parses the time-sync response: on status 200 it saves the datestamp as a decimal string under
 * time_stamp through the storage manager and puts the date text in DataStore memory under
 * time_sync_date. Any other status or any exception returns false.
 */
package com.lib.external.timesync;

import com.lib.core.AppInitializer;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import org.json.JSONObject;

/**
 * Time Syncronize Parser
 */
public class TimeSyncParser extends ControlledTask {

    private String logTag = "TimeSyncParser";

    @Override
    public boolean doTask() {
        // Starts true and is cleared only on the failure paths.
        boolean result = true;
        try {
            JSONObject rootJson = new JSONObject(params.getMessage());
            int status = rootJson.optInt("status");
            if (STATUS_OK == status) {
                JSONObject dataObj = rootJson.optJSONObject("data");
                // optLong gives 0 for a missing datestamp, so 12345 is stored as "12345" and a
                // missing one as "0"; a missing data object throws and is caught.
                long longDateStamp = dataObj.optLong("datestamp");
                String timeStamp = longDateStamp + "";
                ServiceManager.getLogService().publish(logTag, "timeStamp:" + timeStamp);
                AppInitializer.getStorageManager().saveMemoryData("time_stamp", timeStamp);
                DataStore.putMemory("time_sync_date", dataObj.optString("date"));
            } else {
                ServiceManager.getLogService().publish(logTag, "006-001-0001-status error, status = " + status);
                result = false;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "006-001-0002-parse error, exception: " + e.toString());
            result = false;
        }
        return result;
    }
}
