package com.lib.ad.live;

import com.lib.ad.util.AdItemStruct;

/**
 * The ad played before a webcast: the URL the player plays first.
 */
public class WebcastAdItemStruct extends AdItemStruct {
    public String playUrl;
}
