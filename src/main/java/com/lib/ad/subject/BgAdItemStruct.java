package com.lib.ad.subject;

import com.lib.ad.util.AdItemStruct;

/**
 * The background picture ad of a subject page.
 */
public class BgAdItemStruct extends AdItemStruct {
    public String backgroundImage;
}
