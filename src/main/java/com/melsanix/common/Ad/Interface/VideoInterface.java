package com.melsanix.common.Ad.Interface;

import com.melsanix.common.Ad.Model.SdkInitModel;

/**
 * Controls of the content video, for the host.
 */
public interface VideoInterface {
    /**
     * Plays from the given position at the given bit stream.
     */
    void start(int seconds, int bitrate);

    void start();

    void pause();

    void stop();

    void release();

    /**
     * Releases the current video and its ads and starts the given one.
     */
    void next(SdkInitModel sdkInitModel);

    void setHeaderTailer(int headerTailer);

    void setVideoSeekTo(int seekState, int time);

    int getCurrentPosition();

    int getDuration();

    int getCachePercent();

    boolean isPlaying();

    void setMute(boolean isMute);

    void switchBitStream(int bitstream);

    void setVideoRatio(int videoRatio);

    void setVideoVolume(int videoVolume);

    /**
     * 1 when the player took the speed, else 0.
     */
    int setPlayRate(float speed);
}
