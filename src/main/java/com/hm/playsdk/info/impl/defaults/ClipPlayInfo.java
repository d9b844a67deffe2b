package com.hm.playsdk.info.impl.defaults;

import com.hm.playsdk.info.base.PlayInfo;

/**
 * 片段(花絮、预告、正片分集) of a program, as listed in the titbits groups and the menu. sid,
 * vid, title, contentType, linkType (95 plays by vid in the current program, 96 an episode) and
 * linkValue come from PlayInfo.
 */
public class ClipPlayInfo extends PlayInfo {

    /**
     * position in its group
     */
    public int index;
    public String id;
    public String episodeId;
    public String contentId;
    public String trailerType;
    public String sourceVideoType;
    public String duration;
    public String date;
    public String dateText;
    public String reportInfo;
    public boolean useSid;
    public boolean isMainVideo;
    public boolean isDirectPlay;
    public boolean enabled;
    public boolean selected;
    public boolean isPlaying;

    /**
     * The play request for this clip: its sid and vid, in the program parentSid, at its index.
     */
    public PlayInfo toPlayInfo() {
        PlayInfo info = new PlayInfo();
        info.sid = sid;
        info.vid = vid;
        info.pid = parentSid;
        info.title = title;
        info.contentType = contentType;
        info.linkType = linkType;
        info.linkValue = linkValue;
        info.imgUrl = imgUrl;
        info.playIndex = index;
        return info;
    }
}
