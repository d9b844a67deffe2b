package com.hm.playsdk.info.impl.webcast;

import com.hm.playsdk.info.base.PlayInfo;

/**
 * 网络直播节目: sid, pid, title, source and the streams (play list) come from PlayInfo.
 */
public class WebCastPlayInfo extends PlayInfo {

    public String discribe;
    /**
     * epoch milliseconds, as text
     */
    public String startTime;
    public String endTime;
    public String liveType;
    public String subSortName;
    public String anchorName;
    public int playStatus;
    public int needPay;
    /**
     * startTime as "HH:mm", or "" when it is not a number
     */
    public String year;
}
