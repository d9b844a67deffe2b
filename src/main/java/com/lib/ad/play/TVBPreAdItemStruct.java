package com.lib.ad.play;

/**
 * A pre-roll ad of the TVB player, with the link it may offer while it plays.
 */
public class TVBPreAdItemStruct extends PreAdItemStruct {
    public MetaData metaData;

    public static class MetaData {
        /**
         * 1 when the ad offers a link; copyLink is the notice shown for it.
         */
        public int supportLink;
        public String copyLink;
    }
}
