package com.app.basic.detail.data;

/**
 * One episode of an album, as the program info answer gives it.
 */
public class Episode {
    public String eid;
    public String title;
    /** 0 when the episode cannot be played. */
    public int status;
    /** The episode number, or its date (yyyyMMdd) for albums with isTimeItem 1; "0" for extras. */
    public String episode;
    public String episodeTitle;
    public String episodeIndex;
    public String verticalIcon;
    public String horizontalIcon;
    public String markUrl;
    public String markCode;
    public String tagIconCode;
    public String brief;
    /** Marks the episode that plays now in the episode list. */
    public boolean isPlaying;
}
