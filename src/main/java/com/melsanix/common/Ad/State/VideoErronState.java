package com.melsanix.common.Ad.State;

/**
 * Errors of the ad player, next to ErronCode's player codes.
 */
public class VideoErronState {
    /**
     * The ad player reported an error state.
     */
    public static int VIDEOERRON = 3201;
    /**
     * adSeekTo got a seek state that is neither forward nor back.
     */
    public static int NOTSEEKTYPEERRON = 3202;
}
