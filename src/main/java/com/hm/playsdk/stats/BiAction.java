/*
 * Holds BI timing and source data for one program's play. Construction starts the init clock and
 * makes a random session id. markInitEnd and markRequestInfo turn clock readings into durations,
 * and -1 marks any time not yet taken.
 */
package com.hm.playsdk.stats;

import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.UUID;

public class BiAction {
    /**
     * content_type
     */
    public String contentType;
    public String videoId;
    /**
     * 节目ID
     */
    public String sid;
    /**
     * 初始化耗时
     */
    public long initDuration = -1L;
    /**
     * 视频流请求耗时
     */
    public long requestDuration = -1L;
    /**
     * 播放会话ID
     */
    public String playSessionId;
    /**
     * start_time
     */
    public long startTime = -1L;
    /**
     * end_time
     */
    public long requestTime = -1L;
    public long bufferDuration;
    public double bufferRatio;
    public int bufferCount;
    /**
     * 源清单
     */
    public ArrayList<String> urls;
    public String sourceType;
    public String eid;
    /**
     * 是否已上报BI
     */
    public boolean hasReported;
    public int errorCount;
    /**
     * Set to -1 once markInitEnd has consumed it; resetInitTime restarts the clock.
     */
    private long initTime = -1L;
    public String isPlayAll;


    public String videoName;

    public String episodeName;

    public String liveType;

    public BiAction() {
        initTime = ServiceManager.getTimeService().getMillis();
        urls = new ArrayList<>();
        playSessionId = UUID.randomUUID().toString();
    }

    public void resetInitTime() {
        initTime = ServiceManager.getTimeService().getMillis();
    }

    public void markInitEnd() {
        if (initTime != -1) {
            initDuration = ServiceManager.getTimeService().getMillis() - initTime;
            // Cleared so that a second markInitEnd without resetInitTime logs an error instead of
            // measuring again.
            initTime = -1;
        } else {
            PlayUtil.logError("BIAction--> error,no initDuration");
        }
    }

    public void markStart(){
        startTime = ServiceManager.getTimeService().getMillis();
    }

    public void markRequestInfo(String requestInfo) {
        // Taken only once and relies on markStart for startTime: for example, start 1000 and
        // request 1350 give a requestDuration of 350.
        if (requestTime == -1) {
            requestTime = ServiceManager.getTimeService().getMillis();
            requestDuration = requestTime - startTime;
        } else {
            PlayUtil.logError("BIAction--> error,has getRequestInfo");
        }
    }

}
