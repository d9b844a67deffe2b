package com.lib.ad.subject;

import com.lib.ad.util.AdItemStruct;

/**
 * An ad placed among the videos of a subject (a video ad at list position index, or a guide
 * picture under the player), with the app it may ask to install.
 */
public class SequenceAdItemStruct extends AdItemStruct {
    public int index;
    public String sid;
    public int adOwnerId;
    public String adCreativeUrlPic;
    public String adCreativeUrlVideo;
    public String adCreativeURLGuidePic;
    /**
     * 1 when the linked app is downloaded without asking.
     */
    public int quietDownload;
    public MetaData metaData;

    public static class MetaData {
        public String recommendInfo;
        public int supportLink;
        public String copyLink;
        public int linkType;
        public String packageName;
        public int packageVersion;
        public String packageUrl;
        public String packageMd5;
    }
}
