package com.app.basic.detail.data;

/**
 * 数据对象
 */
public class DetailStateInfo {
    /**
     * One entry of the episode navigation: the episodes startIndex..endIndex (list indices, both
     * included) titled by the episode numbers fromEpisode-toEpisode or by their month, or the
     * order toggle.
     */
    public String title;
    public int startIndex;
    public int endIndex;
    public int fromEpisode;
    public int toEpisode;
    public boolean isOrderToggle;
    public boolean isDateRange;
}
