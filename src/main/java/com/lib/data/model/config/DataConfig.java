package com.lib.data.model.config;

/**
 * The member-try shade (the pop-up offering a member trial) that the launcher shows, as
 * MemberTryParser reads it and AppShareManager keeps it: its texts, its background (image or gif,
 * each with its md5), how many days must pass before it shows again, and where it leads.
 */
public class DataConfig {
    public String shadeId;
    public int intervalDay;
    public String btnCancel;
    public String btnEnter;
    public String backImg;
    public String backImgMd5;
    public String backGif;
    public String backGifMd5;
    public String defaultDesc;
    public int linkType;
    public String linkValue;
    public int dataSource;
    public String parentSid;
    public String restUri;
    public String packageName;
}
