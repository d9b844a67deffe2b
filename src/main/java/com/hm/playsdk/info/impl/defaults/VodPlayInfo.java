/*
 * Carries the data for one on-demand title or episode on top of PlayInfo: its episode list, video
 * and media items, rows of sub items, a titbits group with a position in it, ranking and several
 * type strings. An episode can point at its detail entry through parentInfo, and getPTitle then
 * returns that parent's title instead of the value from PlayInfo.
 */
package com.hm.playsdk.info.impl.defaults;

import com.hm.playsdk.define.MediaInfo;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.base.PlayInfo;

import java.util.List;

public class VodPlayInfo extends PlayInfo {

    public List<PlayInfo> episodes;
    public boolean isVip = false;
    public boolean isSeries = false;
    public boolean isFree;

    public VideoItem playInfo;
    public List<MediaInfo> mediaList;

    public int totalCount;
    public int episodeCount;
    public List<RowItem> subItems;
    public RowItem mainItem;

    public VodPlayInfo parentInfo; //用于级联获取
    public String listType;
    public String subTitle;
    public int rank;
    public int index;

    /**
     * 花絮分组 (subItems) shown with this item, the group playing and the clip playing in it
     */
    public RowItem titbitsGroup;
    public int titbitsIndex;

    public String programType;
    public String videoType;
    public String episodeStyle;
    public int isTimeItem;
    public String titbitsStyle;
    public String playSource;

    @Override
    public String getPTitle() {
        if (parentInfo != null) {
            return parentInfo.getTitle();
        } else
        return super.getPTitle();
    }
}
