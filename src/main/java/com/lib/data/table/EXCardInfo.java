/*
 * Plain holder of card fields with no behaviour of its own. ElementInfo.converte passes an
 * instance, together with layout and sign-group data, to CardInfo.converte to build the CardInfo
 * that ElementInfo then reads.
 */
package com.lib.data.table;

import java.util.List;

public class EXCardInfo{

    public String subContentType;
    public int linkType;
    public String linkValue;
    public String title;
    public String score;
    public String programInfo;
    public String imgUrl;
    public String gifUrl;
    public String contentType;
    /**
     * 直播类型
     */
    public String liveType;
    public String liveType2;
    public String markUrl;
    public String markCode;
    /**
     * tag
     */
    public String tag;
    public String tagUrl;
    /**
     * 打标签
     */
    public String tagIconCode;
    public int updateInfoType;
    public int titleType;
    public int rightTagType;
    public String recommandInfo;
    public String activityId;
    public String sid;
    public String packageName;
    public String styleType;

    /**
     * jump parameter
     */
    public String jumpParameter;
    public int autoRefresh;
    public String dataType;
    public String elementCode;
    public  String tableCode;
    public int clickBehavier;
    public String clickUrl;
    public int sign;
    public String dataSource;
    public String parentSid;
    public String selectSid;
    public String recommendType;
    /**
     * virtualList and posterImg hold nested EXVirtualCardInfo and EXPosterImgInfo entries and stay
     * null until assigned.
     */
    public List<EXVirtualCardInfo> virtualList;
    public String isCoverTag;
    public String prefectureCode;
    public String subType;
    public String isCloseBarrage;
    public List<EXPosterImgInfo> posterImg;
    //window flag
    public int windowLinkType;
    public String windowContentType;
    public String windowLinkValue;
    
    public String restUri;
}
