/*
 * Reports a single upload failure as a JSON payload posted to the platform's error-log URL, and
 * does so only while remote config has set errorLogEnabled. Each payload is {"base_info": the
 * object given to setBaseInfo, "logs": [one fail_log entry]}, built and posted inside one
 * synchronized call.
 */
package com.bi.server;

import android.os.Build;
import android.util.Log;

import com.bi.config.common.ServerUrlConfig;
import com.bi.domain.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  上传错误日志
 */

public class UploadErrorLogHelper {
    private static final String TAG = "UploadErrorLogHelper";
    private static UploadErrorLogHelper instance;

    /**
     * If setBaseInfo has not been called this is null, and org.json's put with a null value leaves
     * base_info out of the payload.
     */
    private JSONObject baseInfo;

    public static synchronized UploadErrorLogHelper getInstance() {
        if (instance == null) {
            instance = new UploadErrorLogHelper();
        }
        return instance;
    }

    private UploadErrorLogHelper() {

    }

    public void setBaseInfo(JSONObject baseInfo){
        this.baseInfo = baseInfo;
    }

    public synchronized void uploadErrorLog(int networkStrategy, String domain, String failPhase, String stackTrace, String netContent){
        Log.d(TAG,"uploadErrorLog : strategy = " + networkStrategy + " domain = " + domain
                + " failPhase = " + failPhase + " stackTrace = " + stackTrace);
        // Checked first, so nothing is built or sent until BIConfigManager has applied a config
        // with errorLogUploadSwitch equal to 1.
        if (!BIManager.getInstance().getConfig().errorLogEnabled) return;
        try {

            JSONObject data = new JSONObject();
            JSONArray logs = new JSONArray();
            JSONObject log = new JSONObject();
            log.put("log_type", "fail_log");
            log.put("log_strategy", networkStrategy);
            log.put("log_domain_name", domain);
            log.put("fail_phase", failPhase);
            log.put("stack_trace", stackTrace);

            log.put("system_version", Build.VERSION.SDK_INT);
            // Reports the value last passed to BIManager.setStrategy.
            log.put("is_long_conn_available", BIManager.getInstance().getStrategy());
            log.put("app_code", BIManager.getInstance().getConfig().platform);
            // 发生时间
            log.put("happen_time", System.currentTimeMillis());
            data.put("base_info",baseInfo);
            logs.put(log);
            data.put("logs",logs);
            postData(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is resolved from the current platform on each call; both maps passed to
     * HttpUtil.post are empty.
     */
    private void postData(String data) {
        Log.d(TAG, "postData = " + data);
        HttpUtil.post( ServerUrlConfig.getInstance().getBlueerrUrl(BIManager.getInstance().getConfig().platform), new HashMap(), new HashMap(), data);
    }
}
