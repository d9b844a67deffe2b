/*
 * Plain holder for one video's format, name, play address, path and index.
 */
package com.hm.playsdk.define;

public class MediaInfo {
    public String format; //视频格式
    public String name;   //视频名称
    public String url;    //视频播放地址
    public String path;
    public int index;
}
