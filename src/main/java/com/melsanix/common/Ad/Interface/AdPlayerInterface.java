package com.melsanix.common.Ad.Interface;

/**
 * Controls of the ad that plays, for the host.
 */
public interface AdPlayerInterface {
    void adstart();

    void adpause();

    int getAdVolume();

    /**
     * VolumeState: mute, or one step down (1) or up (2).
     */
    void setAdVolume(int volume);

    void closePicAd();

    void closeVideoAd();

    void setAdSeekTo(int seekState, int time);

    void setMute();

    void closeAllAd();

    /**
     * state is a PublicAdsState.HINT_TYPE_* group.
     */
    void closeAd(int state);
}
