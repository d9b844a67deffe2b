/*
 * Reports ad exposure and click events to third-party monitoring services. For the two recognised
 * monitor names, the report goes through that service's SDK, and the admaster SDK is initialised
 * on first use. Any exception from the SDK path falls back to a plain HTTP GET of the monitor URL.
 * The three-argument rUploadMonitorApi runs that GET on a shared thread pool, picks HTTPS or HTTP
 * by the URL prefix and can set a User-Agent header.
 */
package com.lib.ad.open;

import android.text.TextUtils;

import com.admaster.sdk.api.AdmasterSdk;
import com.hm.playsdk.log.ThreadPoolHelper;
import com.lib.ad.open.define.AdDefine;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.tordevel.tvmonitor.MZTVMonitor;

import java.util.HashMap;

public class AdUtil {
    private static final String TAG = "AdUtil";
    /**
     * Set after the first initAdMasterSdk call so that later reports skip re-initialising the SDK.
     */
    private static boolean sFlagAdMasterSdkInit = false;

    public static void uploadExposeMonitor(AdDefine.TvbOpenScreenItem adInfo) {
    }

    public static void uploadClickMonitor(AdDefine.TvbOpenScreenItem adInfo) {
    }

    public static void rUploadExposeMonitorSdk(String mMonitorCompany, String mUrl) {
        try {
            // A company name other than these two is ignored: nothing is sent and no fallback
            // runs, since no exception occurs.
            if ("tordevel".equals(mMonitorCompany)) {
                ServiceManager.getLogService().develop(TAG,"rUploadExposeMonitorSdk: " + mMonitorCompany + ", " + mUrl);
                MZTVMonitor.adTrack(CommonUtil.getAppContext(), mUrl);
            } else if ("admaster".equals(mMonitorCompany)) {
                ServiceManager.getLogService().develop(TAG,"rUploadExposeMonitorSdk: " + mMonitorCompany + ", " + mUrl);
                AdUtil.initAdMasterSdk();
                AdmasterSdk.onExpose(mUrl);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG,"rUploadExposeMonitorSdk failed try api: " + mMonitorCompany + ", " + mUrl);
            AdUtil.rUploadMonitorApi(mUrl,"","");
        }
    }

    public static void rUploadClickMonitorSdk(String mMonitorCompany, String mUrl) {
        try {
            if ("tordevel".equals(mMonitorCompany)) {
                ServiceManager.getLogService().develop(TAG,"rUploadClickMonitorSdk: " + mMonitorCompany + ", " + mUrl);
                MZTVMonitor.adTrack(CommonUtil.getAppContext(), mUrl);
            } else if ("admaster".equals(mMonitorCompany)) {
                ServiceManager.getLogService().develop(TAG,"rUploadClickMonitorSdk: " + mMonitorCompany + ", " + mUrl);
                AdUtil.initAdMasterSdk();
                AdmasterSdk.onClick(mUrl);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG,"rUploadClickMonitorSdk failed try api: " + mMonitorCompany + ", " + mUrl);
            AdUtil.rUploadMonitorApi(mUrl,"","");

        }
    }

    /**
     * Unlike the three-argument overload, this one calls HttpRequest directly instead of through
     * the thread pool, and it adds no headers; a null or empty URL sends nothing.
     */
    public static void rUploadMonitorApi(String monitorApiUrl) {
        if (!TextUtils.isEmpty(monitorApiUrl)) {
            if (monitorApiUrl.toLowerCase().startsWith("https")) {
                ServiceManager.getLogService().develop(TAG,"rUploadMonitorApi: " + monitorApiUrl);
                HttpRequest.getHttpsRequest(monitorApiUrl, null);
            } else {
                ServiceManager.getLogService().develop(TAG,"rUploadMonitorApi: " + monitorApiUrl);
                HttpRequest.getRequest(monitorApiUrl, null);
            }
        }
    }

    /**
     * UAType "custom", in any case, sets User-Agent to UAValue, and "no" sets it to an empty
     * string; any other value, including null, adds no header.
     */
    public static void rUploadMonitorApi(final String url, final String UAType, final String UAValue) {
        ThreadPoolHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The empty check runs inside the task, so an empty URL still submits a task that
                // then does nothing.
                if (!TextUtils.isEmpty(url)) {
                    //need to add header info
                    HashMap<String, String> header = new HashMap<>();
                    if ("custom".equalsIgnoreCase(UAType)) {
                        header.put("User-Agent", UAValue);
                    } else if ("no".equalsIgnoreCase(UAType)) {
                        header.put("User-Agent", "");
                    }

                    if (url.toLowerCase().startsWith("https")) {
                        ServiceManager.getLogService().develop(TAG, "rUploadMonitorApi: " + url);
                        HttpRequest.getHttpsRequestWithHeader(url, header, null);
                    } else {
                        ServiceManager.getLogService().develop(TAG, "rUploadMonitorApi: " + url);
                        HttpRequest.getRequestWithHeader(url, header, null);
                    }
                }
            }
        });
    }

    private static void initAdMasterSdk() {
        if (!sFlagAdMasterSdkInit) {
            ServiceManager.getLogService().develop(TAG, "initAdMasterSdk");
            AdmasterSdk.setLogState(true);
            AdmasterSdk.init(CommonUtil.getAppContext(), "");
            sFlagAdMasterSdkInit = true;
        }
    }

}
