/*
 * Every entry point locks the class, and the upload callbacks take the same lock, so pending,
 * uploading and the stored times are changed by one thread at a time. init has to run first:
 * before it the table is not created and isOpen keeps its false default, so eventDot drops
 * everything. eventDot only queues rows. Rows reach the table and the network through saveToDB,
 * which eventDot itself calls once a full batch is queued. Only one upload is in flight at a time.
 */
package com.melsanix.common.log;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsanix.common.BuildConfig;
import com.melsanix.common.Util.SPUtils;
import com.melsanix.common.Util.SaveLogToFile;
import com.melsanix.common.log.bean.LogInfo;
import com.melsanix.common.networklibrary.RequestFactory;
import com.melsanix.common.networklibrary.callback.IRequestCallback;
import com.melsanix.common.networklibrary.entity.RequestEntity;
import com.melsanix.common.networklibrary.entity.ResponseEntity;
import com.video.player.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's dot log: while the config service turns it on (isOpen), each event becomes a JSON row
 * with the device's common data; rows wait in memory, go to DotDBUtils' table with saveToDB, and
 * are uploaded to the log service in batches of UPLOAD_COUNT_LIMIT, at most every
 * READ_COUNT_WAIT_TIME ms unless a full batch is waiting. Uploaded rows are deleted.
 */
public class MddLogApi {
    private static final String TAG = "MddLogApi";
    private static final int TYPE_EVENT = 1;

    public static boolean isOpen = false;
    public static int UPLOAD_COUNT_LIMIT = 50;
    /**
     * Five minutes, that is 300000 ms.
     */
    public static long READ_COUNT_WAIT_TIME = 5 * 60 * 1000;

    private static Context appContext;
    private static final ArrayList<LogInfo> pending = new ArrayList<>();
    /**
     * Starts at 0, so the first due check after start-up uploads any non-empty batch.
     */
    private static long lastUploadTime;
    private static long lastRowTime;
    private static boolean uploading;

    /**
     * Opens the table, and takes the switch the last config left in the SDK's preferences.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DotDBUtils.getInstance().createDB(appContext);
        SPUtils.init(appContext);
        // The stored value wins, and the current isOpen is only the fallback when no config has
        // been stored.
        isOpen = SPUtils.getBoolean("logIsOpen", isOpen);
    }

    public static synchronized void eventDot(Context context, String page, String event, String label, String value) {
        // While the log is closed, events are dropped rather than queued for later.
        if (!isOpen || context == null) {
            return;
        }
        long time = System.currentTimeMillis();
        JSONObject log = new JSONObject();
        log.put("logId", LogExtraInfoUtil.getLogId(context));
        log.put("appId", LogExtraInfoUtil.getAppId());
        log.put("uuid", LogExtraInfoUtil.getAccountUUID());
        log.put("devId", LogExtraInfoUtil.getDevId(context));
        log.put("mac", LogExtraInfoUtil.getAddressMAC(context));
        log.put("model", LogExtraInfoUtil.getDeviceModel());
        log.put("network", LogExtraInfoUtil.getNetworkType(context));
        log.put("screen", LogExtraInfoUtil.getScreenSize(context));
        log.put("package", LogExtraInfoUtil.getPackageName());
        log.put("sdkVersion", LogExtraInfoUtil.getVersionCodename());
        log.put("platform", BuildConfig.PLATFORM);
        log.put("os", BuildConfig.OS);
        log.put("page", page);
        log.put("event", event);
        log.put("label", label);
        log.put("value", value);
        log.put("time", time);
        // Row times rise strictly, even within one millisecond: two events at 1000 ms get 1000 and
        // 1001. The time doubles as the row's id and as the key the upload later deletes by.
        long rowTime = Math.max(time, lastRowTime + 1);
        lastRowTime = rowTime;
        pending.add(new LogInfo(rowTime, TYPE_EVENT, log.toJSONString(), rowTime));
        LogUtil.d(TAG + "-->eventDot " + page + "/" + event + " " + label);
        if (pending.size() >= UPLOAD_COUNT_LIMIT) {
            saveToDB();
        }
    }

    /**
     * Writes the waiting rows to the table, then uploads a batch when one is due.
     */
    public static synchronized void saveToDB() {
        if (!pending.isEmpty()) {
            // The queue is handed over as a copy and emptied, so the same rows are never inserted
            // twice.
            ArrayList<LogInfo> rows = new ArrayList<>(pending);
            pending.clear();
            DotDBUtils.getInstance().insertAllArrList(rows);
            if (BuildConfig.IS_DOT_LOG) {
                SaveLogToFile.saveLogToFile(rows);
            }
        }
        uploadIfDue();
    }

    private static void uploadIfDue() {
        if (!isOpen || uploading) {
            return;
        }
        final List<LogInfo> batch = DotDBUtils.getInstance().getLogInfos(UPLOAD_COUNT_LIMIT);
        if (batch.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // A short batch waits for the interval. With a limit of 50, 30 rows two minutes after the
        // last upload stay put, while the same 30 rows after five minutes are sent.
        if (batch.size() < UPLOAD_COUNT_LIMIT && now - lastUploadTime < READ_COUNT_WAIT_TIME) {
            return;
        }
        JSONArray logs = new JSONArray();
        // The times of exactly this batch are kept, so that on success only these rows are deleted
        // and not rows stored meanwhile.
        final Long[] times = new Long[batch.size()];
        for (int i = 0; i < batch.size(); i++) {
            logs.add(JSONObject.parse(batch.get(i).getLog()));
            times[i] = batch.get(i).getTime();
        }
        JSONObject body = new JSONObject();
        body.put("timestamp", now);
        body.put("logs", logs);
        RequestEntity entity = new RequestEntity();
        entity.setRequestBodyJson(body.toJSONString());
        // Set before posting, so saveToDB calls made while this request is in flight do not send
        // the same rows again.
        uploading = true;
        lastUploadTime = now;
        RequestFactory.getRequestManager().post(BuildConfig.LOG_API_URL, entity, new IRequestCallback() {
            @Override
            public void onSuccess(ResponseEntity responseEntity) {
                // onSuccess runs on the main thread, so it takes the class lock to change state
                // shared with the synchronized methods.
                synchronized (MddLogApi.class) {
                    uploading = false;
                    // Rows are kept for the next upload unless the service took them.
                    if (responseEntity.getCode() == 200) {
                        DotDBUtils.getInstance().deleteByTime(times);
                    }
                }
            }

            @Override
            public void onSuccessInBackground(ResponseEntity responseEntity) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                synchronized (MddLogApi.class) {
                    uploading = false;
                }
                LogUtil.i(TAG + "-->upload failed: " + throwable);
            }
        });
    }
}
