package com.lib.ad.play;

import com.lib.ad.util.AdItemStruct;

/**
 * One pre-roll ad before a video: the creative the player plays.
 */
public class PreAdItemStruct extends AdItemStruct {
    public String creativeUrl;
}
